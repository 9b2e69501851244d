/*
 * Provides a three-tab Swing form that shows and edits a copyShowAction: seven source filters, a
 * destination channel, age and copy limits, duplicate rules and deletion after copying. A caller
 * passes the action in with setAction, opens an edit with startEdit, and ends it with saveEdits or
 * cancelEdits; resetEdits reloads the widgets while an edit is open. syncDisplayToAction copies
 * the action's fields into the widgets, and syncActionToDisplay reads them back, checking them
 * and, if asked, writing them. The shared state is currentAction and editActive, both read and
 * written under the editor's own monitor. In every filter, an empty string stored in the action
 * stands for the "all" radio button.
 */
package velneto.Scheduler.actions;

import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.Scheduler.schdEventActionEditorI;
import velneto.Scheduler.schdEventActionI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
*  Editor/Display for copy show scheduled actions
**/
public class copyShowEditor extends JTabbedPane implements schdEventActionEditorI
{

// =================================================================================
// =================================================================================

   Color errorColor = new Color(255,200,200);
   /**
    * The light red tint marks the field that failed a check, and white is set back once that field
    * passes, so an error tint clears on the next save attempt that gets past the field.
    */
   Color normalColor = Color.white;


// =================================================================================
// =================================================================================

   public schdEventActionI getAction()
   {
      // Returns the action last accepted by setAction, or null if none has been accepted yet.
      // Unsaved widget edits are not reflected in the returned object until saveEdits writes them.
      synchronized ( this )
      {
         return currentAction;
      }
   }

// =================================================================================

   public boolean isEditActive()
   {
      // True from a successful startEdit until saveEdits succeeds or cancelEdits runs. While it is
      // true, setAction ignores new actions.
      synchronized ( this )
      {
         return editActive;
      }
   }

// =================================================================================

   public void cancelEdits()
   {
      // Only leaves edit mode. The action is not touched, and the widgets keep what the user typed
      // until the next startEdit reloads them from the action.
      synchronized ( this )
      {
         editActive = false;
      }
   }

// =================================================================================

   public void resetEdits()
   {
      synchronized ( this )
      {
         // Outside edit mode this does nothing. Inside it, the widgets go back to the action's
         // stored values and the edit stays open.
         if (editActive)
         {
            syncDisplayToAction();
         }
      }
   }

// =================================================================================

   public boolean saveEdits(boolean apply)
   {
      // Returns true only when edit mode ends. A failed check returns false with editActive still
      // true, so the user can correct the tinted field and save again. With apply false and valid
      // input, edit mode also ends, but the action keeps its old values.
      synchronized ( this )
      {
         // Nothing to save unless editing
         if (! editActive)
         {
            // A save without an open edit, or a second save after one succeeded, is refused here.
            return false;
         }

         // Validate first without touching the action
         if (! syncActionToDisplay(false))
         {
            // The check has already shown its own error dialog and tinted the field, so the caller
            // only sees false.
            return false;
         }

         // Copy to real action!
         if (apply)
         {
            // The second pass repeats every check and writes as it goes. Given the same widget
            // values as the first pass, it reaches the same verdict, so it writes every field.
            // With apply false the action is only validated, not written.
            if (! syncActionToDisplay(true))
            {
               return false;
            }
         }

         // Got this far, can leave edit mode.
         editActive = false;
         return true;
      }
   }

// =================================================================================

   public void setAction(schdEventActionI action)
   {
      synchronized ( this )
      {
         // A new action is ignored mid-edit, so a save always writes into the same action the
         // widgets were loaded from.
         if (editActive)
         {
            return;
         }

         // Any other action type, and null, is dropped silently and currentAction keeps its old
         // value.
         if ( ! (action instanceof copyShowAction) )
         {
            return;
         }

         currentAction = (copyShowAction)action;
      }
   }

// =================================================================================

   public boolean startEdit()
   {
      synchronized ( this )
      {
         // With no action there is nothing to load, so edit mode is refused and the widgets are
         // left as they are.
         if (currentAction == null)
         {
            return false;
         }

         // A repeat call during an edit returns true without reloading, so the changes in progress
         // survive.
         if (editActive)
         {
            return true;
         }

         // The widgets are filled from the action before the flag is set, so an open edit always
         // starts from the stored values.
         syncDisplayToAction();
         editActive = true;
         return true;
      }
   }


// =================================================================================
// =================================================================================

   public void setupRadioBox ( String currentVal, JTextField textEntry, ButtonGroup group, JRadioButton allButton, JRadioButton patButton )
   {
      // Maps a stored filter string onto one all/matching pair. An empty string selects the all
      // button and clears and disables the text field. Any other value, for example "News",
      // selects the matching button and puts "News" in an enabled field. The enabled state is set
      // here because selecting a button through its group fires no ActionEvent, and the listeners
      // added in initComponents only run on user clicks.
      if (currentVal.equals(""))
      {
         group.setSelected(allButton.getModel(),true);
         textEntry.setText("");
         textEntry.setEnabled(false);
      }
      else
      {
         group.setSelected(patButton.getModel(),true);
         textEntry.setText(currentVal);
         textEntry.setEnabled(true);
      }
   }

// =================================================================================

   public void setupRadioBox ( String currentVal, String[] vals, JComboBox comboBox, ButtonGroup group, JRadioButton allButton, JRadioButton patButton )
   {
      // Combo-box version, used for the destination channel. The model is rebuilt from vals on
      // every call, so the list holds the names passed at load time. When vals is null the box
      // gets an empty model, and the all button is chosen whatever currentVal holds.
      if (vals != null)
      {
         comboBox.setModel (new DefaultComboBoxModel<String> (vals));
      }
      else
      {
         comboBox.setModel (new DefaultComboBoxModel<String>());
      }


      if (vals == null || currentVal.equals(""))
      {
         group.setSelected(allButton.getModel(),true);
         // Index -1 leaves nothing selected. readRadioBox would refuse that if the user later
         // picked the matching button without choosing an item.
         comboBox.setSelectedIndex(-1);
         comboBox.setEnabled(false);
      }
      else
      {
         group.setSelected(patButton.getModel(),true);
         // Selects the stored name by value and enables the box, because the matching button is
         // now the active one.
         comboBox.setSelectedItem(currentVal);
         comboBox.setEnabled(true);
      }
   }

// =================================================================================

   public String readRadioBox ( String displayName, JTextField textEntry, JRadioButton allButton, JRadioButton patButton )
   {
      // Reverses setupRadioBox. The all button gives "" and ignores any text left in the field,
      // and the matching button gives the trimmed field text. A null return means an error dialog
      // has already been shown and the field tinted, and callers stop checking at that point.
      if (allButton.isSelected())
      {
         textEntry.setBackground(normalColor);
         return "";
      }

      String retVal = textEntry.getText().trim();
      // Whitespace-only text trims to "" and counts as missing: "   " fails, while " News " comes
      // back as "News".
      if (retVal.equals(""))
      {
         textEntry.setBackground(errorColor);
         // The modal dialog names the field through displayName, for example "You must supply a
         // value for Show Titles".
         JOptionPane.showMessageDialog(this,"You must supply a value for " + displayName,"Missing required value",JOptionPane.ERROR_MESSAGE);
         return null;
      }

      textEntry.setBackground(normalColor);
      return retVal;
   }

// =================================================================================

   public String readRadioBox ( String displayName, JComboBox textEntry, JRadioButton allButton, JRadioButton patButton )
   {
      // Same contract as the text-field version, but it reads the combo box's selected item. The
      // String cast relies on the model holding only names, as setupRadioBox builds it.
      if (allButton.isSelected())
      {
         textEntry.setBackground(normalColor);
         return "";
      }

      String retVal = (String) textEntry.getSelectedItem();
      if (retVal != null)
      {
         retVal = retVal.trim();
      }

      // Null covers the no-selection state left by setSelectedIndex(-1) in setupRadioBox.
      if (retVal == null || retVal.equals(""))
      {
         textEntry.setBackground(errorColor);
         JOptionPane.showMessageDialog(this,"You must choose a value for " + displayName,"Missing required value",JOptionPane.ERROR_MESSAGE);
         return null;
      }

      textEntry.setBackground(normalColor);
      return retVal;
   }

// =================================================================================

   private boolean syncActionToDisplay ( boolean update )
   {
      // With update false this only validates. With it true it also writes each value into
      // currentAction as it goes. Checks run tab by tab and stop at the first failure, which tints
      // that field, shows a dialog and returns false. saveEdits runs the false pass first, so a
      // failure never leaves the action half-written.
      Object copyToAction = null;

      // The enabled checkbox has no rule to check, so in the writing pass it is written before any
      // other value.
      if (update)
      {
         // Enabled flag
         currentAction.actionEnabled = actionEnabledCheckBox.isSelected();
      }

      // Action Desc
      String displayVal = actionDescription.getText().trim();
      // The description is required: blank or whitespace-only text fails here, before any filter
      // is read.
      if (displayVal.equals(""))
      {
         actionDescription.setBackground(errorColor);
         JOptionPane.showMessageDialog(this,"You must supply a value for this actions description","Missing required value",JOptionPane.ERROR_MESSAGE);
         return false;
      }
      if (update)
      {
         currentAction.setDescription(displayVal);
      }
      // The normal colour is set only after the value has passed, which clears a tint left by an
      // earlier failed save.
      actionDescription.setBackground(normalColor);

      // Handle source show title
      displayVal = readRadioBox ( "Show Titles", showTitlePattern, scanAllShowTitles, scanMatchingShowTitles );
      // Every source filter below follows this pattern: null from readRadioBox ends the check at
      // that field, and otherwise the value is stored, with "" meaning the filter is off.
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceShowTitle = displayVal;
      }

      // Handle source show Episode
      displayVal = readRadioBox ( "Episode Titles", episodePattern, scanAllEpisodes, scanMatchingEpisodes );
      // The episode filter comes from the same first tab as the title and description filters.
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceEpisodeTitle = displayVal;
      }

      // Handle source show Description
      displayVal = readRadioBox ( "Episode Descriptions", descriptionPattern, scanAllDescriptions, scanMatchingDescriptions );
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceEpisodeDescription = displayVal;
      }

      // Handle Device Name
      displayVal = readRadioBox ( "ReplayTV Devices", devicePattern, scanAllDevices, scanMatchingDevices );
      // Device, category, Replay channel and TV channel filters come from the Advanced Selection
      // tab, in that order of checking.
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceDeviceName = displayVal;
      }

      // Handle Categories
      displayVal = readRadioBox ( "ReplayTV Categories", categoryPattern, scanAllCategories, scanMatchingCategories );
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceCategory = displayVal;
      }


      // Replay Channel/Theme
      displayVal = readRadioBox ( "ReplayTV Channels/themes", replayChannelPattern, scanAllReplayChannels, scanMatchingReplayChannels );
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceReplayChannel = displayVal;
      }


      // TV Channel
      displayVal = readRadioBox ( "TV Channels", tvChannelPattern, scanAllTVChannels, scanMatchingTVChannels );
      // This is the last source filter. The checks that follow read the Local Guide tab.
      if (displayVal == null)
      {
         return false;
      }
      if (update)
      {
         currentAction.sourceTVChannel = displayVal;
      }

      // Copy to replay Channel
      displayVal = readRadioBox ( "Copy show to channel", copyToChannel, copyToSameChannel, copyToSpecificChannel );
      // Here "" means the same-channel button is selected, not that a value is missing. The
      // specific-channel button with no choice returns null above.
      if (displayVal == null)
      {
         return false;
      }
      // The auto-create box only counts with the same-channel button. Same channel with the box
      // ticked stores CHANNEL_AUTO_CREATE, and a chosen channel name is stored as is, with the box
      // ignored. syncDisplayToAction turns the constant back into a ticked box and the
      // same-channel button.
      if (displayVal.equals("") && autoCreateChannel.isSelected())
      {
         displayVal = copyShowAction.CHANNEL_AUTO_CREATE;
      }

      // Stores one of three values: a channel name, "" for same channel, or the auto-create
      // constant.
      if (update)
      {
         currentAction.destReplayChannelName = displayVal;
      }

      // Limit amount of copying?
      if (limitCopiesCheckBox.isSelected())
      {
         // The limit is only parsed and checked when its checkbox is on. Otherwise -1 is stored,
         // which syncDisplayToAction reads as no limit.
         int limit = 0;
         try
         {
            // The raw text is parsed without trimming, so anything Integer.parseInt rejects,
            // including a blank field or surrounding spaces, takes the missing-value branch. For
            // example "3" stores 3, "abc" fails here, and "0" parses but fails the check below.
            limit = Integer.parseInt(copyLimit.getText());
         }
         catch (Exception e)
         {
            copyLimit.setBackground(errorColor);
            JOptionPane.showMessageDialog(this,"You must enter a # of copies to do per run","Missing copy limit",JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // Zero and negative numbers are refused even though they parsed. A stored -1 only ever
         // comes from the unchecked box.
         if (limit <= 0)
         {
            copyLimit.setBackground(errorColor);
            JOptionPane.showMessageDialog(this,"You must enter a positive, non-zero # of copies per run","Invalid copy limit",JOptionPane.ERROR_MESSAGE);
            return false;
         }

         if (update)
         {
            currentAction.maxCopiesPerRun = limit;
         }
      }
      else if (update)
      {
          currentAction.maxCopiesPerRun = -1;
      }
      // Runs whether or not the box is checked, so unchecking it also clears an old error tint.
      copyLimit.setBackground(normalColor);

      // Only copy shows older then?
      if (selectByAgeCheckBox.isSelected())
      {
         // Same scheme as the copy limit: a positive whole number of days is stored, and -1 means
         // the age filter is off. For example "30" stores 30, while "0" or "x" shows the same
         // dialog and fails.
         int age = -1;
         try
         {
            age = Integer.parseInt(copyAgeField.getText());
         }
         catch (Exception e)
         {
            copyAgeField.setBackground(errorColor);
            JOptionPane.showMessageDialog(this,"You must enter the age of shows in days as a positive, valid number between 1 and 999","Invalidate show copy age",JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // A parsed value of 0 or below is refused with the same dialog as a parse failure.
         if (age <= 0)
         {
            copyAgeField.setBackground(errorColor);
            JOptionPane.showMessageDialog(this,"You must enter the age of shows in days as a positive, valid number between 1 and 999","Invalidate show copy age",JOptionPane.ERROR_MESSAGE);
            return false;
         }

         if (update)
         {
            currentAction.copyOlderThanDays = age;
         }
      }
      else if (update)
      {
          // An unchecked age box stores -1 whatever text is still in the disabled field.
          currentAction.copyOlderThanDays = -1;
      }
      // Clears any earlier tint on the age field once it has passed or is not in use.
      copyAgeField.setBackground(normalColor);

      // Are we skipping local duplicates
      if (skipDuplicatesCheckBox.isSelected() &&
          !dupCheckTitles.isSelected() &&
          !dupCheckEpisodes.isSelected() &&
          !dupCheckDescriptions.isSelected() )
      {
            // Duplicate skipping with none of the three criteria ticked fails. No field is tinted
            // in this case; only the dialog is shown.
            JOptionPane.showMessageDialog(this,"You must select at least item to use for duplicate checking","Missing duplicate check criteria",JOptionPane.ERROR_MESSAGE);
            return false;
      }

      // All done 
      if (update)
      {
         // These checkboxes have no rules, so they are written only after every check above has
         // passed.
         currentAction.deleteOnSuccess = deleteAfterDownloadCheckbox.isSelected();

         // The three criteria are stored as the boxes stand even when skipping is off, so they
         // come back unchanged when skipping is turned on again.
         currentAction.skipDuplicates = skipDuplicatesCheckBox.isSelected();
         currentAction.dupCheckShowTitle = dupCheckTitles.isSelected();
         currentAction.dupCheckEpisode = dupCheckEpisodes.isSelected();
         currentAction.dupCheckDescription = dupCheckDescriptions.isSelected();
      }

      // Every check passed. In the writing pass, all the edited fields of currentAction have now
      // been set.
      return true;
   }

// =================================================================================

   private void syncDisplayToAction()
   {
      // Does the reverse of syncActionToDisplay, copying the action into the widgets. With no
      // action the widgets are left as they are. startEdit and resetEdits call it while holding
      // the editor's lock.
      if (currentAction == null)
      {
         return;
      }

      // Basics
      actionEnabledCheckBox.setSelected( currentAction.actionEnabled );
      // The description is shown exactly as stored; trimming only happens when it is read back.
      actionDescription.setText( currentAction.actionDescription );

      // Show Titles
      String srcVal = currentAction.sourceShowTitle;
      // Each source filter uses the text-field setupRadioBox, so a stored "" shows the all button
      // and disables its pattern field.
      setupRadioBox ( srcVal, showTitlePattern, titleButtonGroup, scanAllShowTitles, scanMatchingShowTitles );

      // Episodes
      srcVal = currentAction.sourceEpisodeTitle;
      setupRadioBox ( srcVal, episodePattern, episodeButtonGroup, scanAllEpisodes, scanMatchingEpisodes );

      // Descriptions
      srcVal = currentAction.sourceEpisodeDescription;
      setupRadioBox ( srcVal, descriptionPattern, descriptionButtonGroup, scanAllDescriptions, scanMatchingDescriptions );

      // Devices
      srcVal = currentAction.sourceDeviceName;
      setupRadioBox ( srcVal, devicePattern, deviceButtonGroup, scanAllDevices, scanMatchingDevices );

      // Category
      srcVal = currentAction.sourceCategory;
      setupRadioBox ( srcVal, categoryPattern, categoryButtonGroup, scanAllCategories, scanMatchingCategories );

      // Replay Channel (theme)?
      srcVal = currentAction.sourceReplayChannel;
      setupRadioBox ( srcVal, replayChannelPattern, themeButtonGroup, scanAllReplayChannels, scanMatchingReplayChannels );

      // TV Channel?
      srcVal = currentAction.sourceTVChannel;
      setupRadioBox ( srcVal, tvChannelPattern, tvChannelButtonGroup, scanAllTVChannels, scanMatchingTVChannels );


      // Get current channel selections
      String destVal = currentAction.destReplayChannelName;
      // The auto-create constant is not a channel name. It ticks the auto-create box and is
      // replaced by "", so the same-channel button is shown instead of a lookup in the channel
      // list.
      if (destVal.equals(copyShowAction.CHANNEL_AUTO_CREATE))
      {
         autoCreateChannel.setSelected(true);
         destVal = "";
      }
      else
      {
         autoCreateChannel.setSelected(false);
      }
      // rebuild model?
      ChannelI[] channels = LocalGuideManager.getLocalGuide().getChannels();
      // Channel names are fetched from the local guide on every load, in the order getChannels
      // returns them, and become the combo box's items. The names array has one slot per channel.
      String[] channelNames = new String[channels.length];
      for (int i=0;i<channelNames.length;i++)
      {
         channelNames[i] = channels[i].getName();
      }
      // An empty destVal, whether stored as "" or produced from the auto-create constant, selects
      // the same-channel button.
      setupRadioBox ( destVal, channelNames, copyToChannel, destChannelButtonGroup, copyToSameChannel, copyToSpecificChannel );

      // WAS IT NOT ENABLED?
      int limitVal = currentAction.copyOlderThanDays;
      // -1 marks an unused age filter. Any other value, for example 14, ticks the box and shows
      // "14" in an enabled field.
      if (limitVal == -1)
      {
         selectByAgeCheckBox.setSelected(false);
         copyAgeField.setText("");
         copyAgeField.setEnabled(false);
      }
      else
      {
         selectByAgeCheckBox.setSelected(true);
         copyAgeField.setText(String.valueOf(limitVal));
         copyAgeField.setEnabled(true);
      }

      // WAS IT NOT ENABLED?
      limitVal = currentAction.maxCopiesPerRun;
      // The copy limit uses the same marker: -1 unticks the box and blanks the field, and any
      // other number is shown as stored.
      if (limitVal == -1)
      {
         limitCopiesCheckBox.setSelected(false);
         copyLimit.setText("");
         copyLimit.setEnabled(false);
      }
      else
      {
         limitCopiesCheckBox.setSelected(true);
         copyLimit.setText(String.valueOf(limitVal));
         copyLimit.setEnabled(true);
      }

      // post actions
      deleteAfterDownloadCheckbox.setSelected(currentAction.deleteOnSuccess);

      // Duplicate handling
      dupCheckTitles.setSelected(currentAction.dupCheckShowTitle);
      // The criteria boxes are set first and then enabled or disabled to follow the skip flag, the
      // same result skipDuplicatesCheckBoxActionPerformed gives on a click.
      dupCheckEpisodes.setSelected(currentAction.dupCheckEpisode);
      dupCheckDescriptions.setSelected(currentAction.dupCheckDescription);
      if (currentAction.skipDuplicates)
      {
         skipDuplicatesCheckBox.setSelected(true);
         dupCheckTitles.setEnabled(true);
         dupCheckEpisodes.setEnabled(true);
         dupCheckDescriptions.setEnabled(true);
      }
      else
      {
         skipDuplicatesCheckBox.setSelected(false);
         dupCheckTitles.setEnabled(false);
         dupCheckEpisodes.setEnabled(false);
         dupCheckDescriptions.setEnabled(false);
      }
   }

// ==================================================================================
// ==================================================================================

    public copyShowEditor()
    {
        // Sets the look-and-feel colour for a selected tab before the tabs are built. UIManager
        // defaults are shared, so the colour also applies to other tabbed panes whose UI is
        // created after this point.
        UIManager.put("TabbedPane.selected", new Color(204, 204, 204));
        initComponents();
    }

// ==================================================================================
// ==================================================================================

   private copyShowAction currentAction = null;
   /**
    * currentAction is the object that saves write into, and editActive records whether an edit is
    * open. Both are read and written under synchronized(this).
    */
   private boolean editActive = false;
   private boolean newAction = false;

// ==================================================================================
// ==================================================================================
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup themeButtonGroup;
    /**
     * initComponents creates and lays out each widget field once. There are eight button groups:
     * seven source filters and the destination channel, each with an all and a matching radio
     * button and a text field or combo box. Checkboxes and fields cover the age filter, copy
     * limit, duplicate rules and deletion.
     */
    private JPanel agePanel;
    private JCheckBox autoCreateChannel;
    private JRadioButton scanAllDevices;
    private JRadioButton scanAllDescriptions;
    private JRadioButton scanMatchingCategories;
    private JRadioButton copyToSameChannel;
    private ButtonGroup tvChannelButtonGroup;
    private JPanel copyLimitPanel;
    private JPanel tvChannelPanel;
    private JRadioButton scanMatchingEpisodes;
    private JCheckBox dupCheckTitles;
    private JRadioButton scanMatchingShowTitles;
    private JTextField episodePattern;
    private JRadioButton scanMatchingTVChannels;
    private JRadioButton copyToSpecificChannel;
    private JTextField tvChannelPattern;
    private JRadioButton scanMatchingDevices;
    private JTextField copyLimit;
    private JPanel showTitlePanel;
    private JTextField devicePattern;
    private JPanel jPanel1;
    private JPanel devicePanel;
    private ButtonGroup descriptionButtonGroup;
    private JCheckBox selectByAgeCheckBox;
    private JRadioButton scanAllTVChannels;
    private JTextField categoryPattern;
    private JComboBox copyToChannel;
    private JRadioButton scanAllShowTitles;
    private JPanel advancedPanel;
    private JTextField replayChannelPattern;
    private JRadioButton scanMatchingDescriptions;
    private JCheckBox skipDuplicatesCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JTextField actionDescription;
    private JLabel jLabel2;
    private ButtonGroup categoryButtonGroup;
    private JCheckBox deleteAfterDownloadCheckbox;
    private JCheckBox dupCheckDescriptions;
    private JPanel basicsChannel;
    private JCheckBox actionEnabledCheckBox;
    private JPanel duplicatePanel;
    private JPanel descriptionPanel;
    private ButtonGroup deviceButtonGroup;
    private JLabel descLabel;
    private JCheckBox dupCheckEpisodes;
    private JTextField showTitlePattern;
    private JRadioButton scanAllEpisodes;
    private JPanel localPanel;
    private ButtonGroup titleButtonGroup;
    private JRadioButton scanAllCategories;
    private ButtonGroup episodeButtonGroup;
    private JTextField descriptionPattern;
    private JPanel episodePanel;
    private JPanel deleteShowPanel;
    private JPanel copyToChannelPanel;
    private JCheckBox limitCopiesCheckBox;
    private JPanel replayChannelPanel;
    private JRadioButton scanMatchingReplayChannels;
    private JPanel categoryPanel;
    private JRadioButton scanAllReplayChannels;
    private JTextField copyAgeField;
    private ButtonGroup destChannelButtonGroup;
    // End of variables declaration//GEN-END:variables

// ==================================================================================
// ==================================================================================

    /** This method is called from within the constructor to
     * initialize the form.
     */
    //GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the three tabs. All components are created first; then each panel gets a
        // GridBagLayout and its children, with a fresh constraints object for each child. The tabs
        // are added as Show To Copy, Advanced Selection and Local Guide, which fixes their indexes
        // as 0, 1 and 2.
        titleButtonGroup = new ButtonGroup();
        episodeButtonGroup = new ButtonGroup();
        descriptionButtonGroup = new ButtonGroup();
        destChannelButtonGroup = new ButtonGroup();
        deviceButtonGroup = new ButtonGroup();
        categoryButtonGroup = new ButtonGroup();
        themeButtonGroup = new ButtonGroup();
        tvChannelButtonGroup = new ButtonGroup();
        basicsChannel = new JPanel();
        showTitlePanel = new JPanel();
        scanMatchingShowTitles = new JRadioButton();
        scanAllShowTitles = new JRadioButton();
        showTitlePattern = new JTextField();
        episodePanel = new JPanel();
        scanMatchingEpisodes = new JRadioButton();
        scanAllEpisodes = new JRadioButton();
        episodePattern = new JTextField();
        descriptionPanel = new JPanel();
        scanMatchingDescriptions = new JRadioButton();
        scanAllDescriptions = new JRadioButton();
        descriptionPattern = new JTextField();
        jPanel1 = new JPanel();
        actionEnabledCheckBox = new JCheckBox();
        descLabel = new JLabel();
        actionDescription = new JTextField();
        advancedPanel = new JPanel();
        devicePanel = new JPanel();
        scanMatchingDevices = new JRadioButton();
        scanAllDevices = new JRadioButton();
        devicePattern = new JTextField();
        categoryPanel = new JPanel();
        scanMatchingCategories = new JRadioButton();
        scanAllCategories = new JRadioButton();
        categoryPattern = new JTextField();
        tvChannelPanel = new JPanel();
        scanMatchingTVChannels = new JRadioButton();
        scanAllTVChannels = new JRadioButton();
        tvChannelPattern = new JTextField();
        replayChannelPanel = new JPanel();
        scanMatchingReplayChannels = new JRadioButton();
        scanAllReplayChannels = new JRadioButton();
        replayChannelPattern = new JTextField();
        agePanel = new JPanel();
        selectByAgeCheckBox = new JCheckBox();
        copyAgeField = new JTextField();
        jLabel3 = new JLabel();
        localPanel = new JPanel();
        copyToChannelPanel = new JPanel();
        copyToSameChannel = new JRadioButton();
        copyToSpecificChannel = new JRadioButton();
        copyToChannel = new JComboBox<String>();
        autoCreateChannel = new JCheckBox();
        duplicatePanel = new JPanel();
        skipDuplicatesCheckBox = new JCheckBox();
        dupCheckTitles = new JCheckBox();
        dupCheckEpisodes = new JCheckBox();
        dupCheckDescriptions = new JCheckBox();
        jLabel1 = new JLabel();
        copyLimitPanel = new JPanel();
        limitCopiesCheckBox = new JCheckBox();
        copyLimit = new JTextField();
        jLabel2 = new JLabel();
        deleteShowPanel = new JPanel();
        deleteAfterDownloadCheckbox = new JCheckBox();

        // Font style 0 is Font.PLAIN. The same 12-point Dialog font is set on most buttons and
        // labels below.
        setFont(new Font("Dialog", 0, 12));
        basicsChannel.setLayout(new GridBagLayout());

        showTitlePanel.setLayout(new GridBagLayout());

        // Every filter panel uses the same grid: the all button spans row 0, the matching button
        // sits at row 1 column 0, and the pattern field at row 1 column 1 takes all the extra
        // width through weightx 1.
        showTitlePanel.setBorder(new TitledBorder("Select Shows by Shows Title"));
        scanMatchingShowTitles.setFont(new Font("Dialog", 0, 12));
        scanMatchingShowTitles.setText("Select only shows whose title matches");
        titleButtonGroup.add(scanMatchingShowTitles);
        scanMatchingShowTitles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingShowTitlesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_32 = new GridBagConstraints();
        gridBagConstraints_32.gridx = 0;
        gridBagConstraints_32.gridy = 1;
        gridBagConstraints_32.fill = GridBagConstraints.BOTH;
        gridBagConstraints_32.insets = new Insets(4, 4, 4, 0);
        showTitlePanel.add(scanMatchingShowTitles, gridBagConstraints_32);

        scanAllShowTitles.setFont(new Font("Dialog", 0, 12));
        // Each filter starts on its all button. syncDisplayToAction replaces these defaults from
        // the action whenever an edit starts.
        scanAllShowTitles.setSelected(true);
        scanAllShowTitles.setText("Don't consider show titles");
        titleButtonGroup.add(scanAllShowTitles);
        scanAllShowTitles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllShowTitlesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_33 = new GridBagConstraints();
        gridBagConstraints_33.gridx = 0;
        gridBagConstraints_33.gridy = 0;
        gridBagConstraints_33.gridwidth = 2;
        gridBagConstraints_33.fill = GridBagConstraints.BOTH;
        gridBagConstraints_33.insets = new Insets(4, 4, 0, 4);
        showTitlePanel.add(scanAllShowTitles, gridBagConstraints_33);

        GridBagConstraints gridBagConstraints_34 = new GridBagConstraints();
        gridBagConstraints_34.gridx = 1;
        gridBagConstraints_34.gridy = 1;
        gridBagConstraints_34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_34.anchor = GridBagConstraints.WEST;
        gridBagConstraints_34.weightx = 1.0;
        gridBagConstraints_34.insets = new Insets(4, 4, 4, 4);
        showTitlePanel.add(showTitlePattern, gridBagConstraints_34);

        // Order inside basicsChannel comes from gridy, not from the order of the add calls: the
        // controls panel is row 0, then titles, episodes and descriptions in rows 1 to 3.
        GridBagConstraints gridBagConstraints_35 = new GridBagConstraints();
        gridBagConstraints_35.gridx = 0;
        gridBagConstraints_35.gridy = 1;
        gridBagConstraints_35.gridwidth = 3;
        gridBagConstraints_35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_35.weightx = 1.0;
        gridBagConstraints_35.insets = new Insets(4, 4, 0, 4);
        basicsChannel.add(showTitlePanel, gridBagConstraints_35);

        episodePanel.setLayout(new GridBagLayout());

        episodePanel.setBorder(new TitledBorder("Select Shows by Episode Title"));
        scanMatchingEpisodes.setFont(new Font("Dialog", 0, 12));
        scanMatchingEpisodes.setText("Select only shows with episodes matching");
        episodeButtonGroup.add(scanMatchingEpisodes);
        scanMatchingEpisodes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingEpisodesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_36 = new GridBagConstraints();
        gridBagConstraints_36.gridx = 0;
        gridBagConstraints_36.gridy = 1;
        gridBagConstraints_36.fill = GridBagConstraints.BOTH;
        gridBagConstraints_36.insets = new Insets(4, 4, 4, 0);
        episodePanel.add(scanMatchingEpisodes, gridBagConstraints_36);

        scanAllEpisodes.setFont(new Font("Dialog", 0, 12));
        scanAllEpisodes.setSelected(true);
        scanAllEpisodes.setText("Don't consider episode titles");
        episodeButtonGroup.add(scanAllEpisodes);
        scanAllEpisodes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllEpisodesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_37 = new GridBagConstraints();
        gridBagConstraints_37.gridx = 0;
        gridBagConstraints_37.gridy = 0;
        gridBagConstraints_37.gridwidth = 2;
        gridBagConstraints_37.fill = GridBagConstraints.BOTH;
        gridBagConstraints_37.insets = new Insets(4, 4, 0, 4);
        episodePanel.add(scanAllEpisodes, gridBagConstraints_37);

        GridBagConstraints gridBagConstraints_38 = new GridBagConstraints();
        gridBagConstraints_38.gridx = 1;
        gridBagConstraints_38.gridy = 1;
        gridBagConstraints_38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_38.anchor = GridBagConstraints.WEST;
        gridBagConstraints_38.weightx = 1.0;
        gridBagConstraints_38.insets = new Insets(4, 4, 4, 4);
        episodePanel.add(episodePattern, gridBagConstraints_38);

        GridBagConstraints gridBagConstraints_39 = new GridBagConstraints();
        gridBagConstraints_39.gridx = 0;
        gridBagConstraints_39.gridy = 2;
        gridBagConstraints_39.gridwidth = 3;
        gridBagConstraints_39.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_39.weightx = 1.0;
        gridBagConstraints_39.insets = new Insets(4, 4, 0, 4);
        basicsChannel.add(episodePanel, gridBagConstraints_39);

        descriptionPanel.setLayout(new GridBagLayout());

        descriptionPanel.setBorder(new TitledBorder("Select Shows by Episode Description"));
        scanMatchingDescriptions.setFont(new Font("Dialog", 0, 12));
        scanMatchingDescriptions.setText("Select only shows with descriptions matching");
        descriptionButtonGroup.add(scanMatchingDescriptions);
        scanMatchingDescriptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingDescriptionsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_40 = new GridBagConstraints();
        gridBagConstraints_40.gridx = 0;
        gridBagConstraints_40.gridy = 1;
        gridBagConstraints_40.fill = GridBagConstraints.BOTH;
        gridBagConstraints_40.insets = new Insets(4, 4, 4, 0);
        descriptionPanel.add(scanMatchingDescriptions, gridBagConstraints_40);

        scanAllDescriptions.setFont(new Font("Dialog", 0, 12));
        scanAllDescriptions.setSelected(true);
        scanAllDescriptions.setText("Don't consider episode descriptions");
        descriptionButtonGroup.add(scanAllDescriptions);
        scanAllDescriptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllDescriptionsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_41 = new GridBagConstraints();
        gridBagConstraints_41.gridx = 0;
        gridBagConstraints_41.gridy = 0;
        gridBagConstraints_41.gridwidth = 2;
        gridBagConstraints_41.fill = GridBagConstraints.BOTH;
        gridBagConstraints_41.insets = new Insets(4, 4, 0, 4);
        descriptionPanel.add(scanAllDescriptions, gridBagConstraints_41);

        GridBagConstraints gridBagConstraints_42 = new GridBagConstraints();
        gridBagConstraints_42.gridx = 1;
        gridBagConstraints_42.gridy = 1;
        gridBagConstraints_42.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_42.anchor = GridBagConstraints.WEST;
        gridBagConstraints_42.weightx = 1.0;
        gridBagConstraints_42.insets = new Insets(4, 4, 4, 4);
        descriptionPanel.add(descriptionPattern, gridBagConstraints_42);

        // Only this last row has weighty 1 and a NORTHWEST anchor, so spare height collects below
        // it and the panels stay packed at the top of the tab.
        GridBagConstraints gridBagConstraints_43 = new GridBagConstraints();
        gridBagConstraints_43.gridx = 0;
        gridBagConstraints_43.gridy = 3;
        gridBagConstraints_43.gridwidth = 3;
        gridBagConstraints_43.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_43.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_43.weightx = 1.0;
        gridBagConstraints_43.weighty = 1.0;
        gridBagConstraints_43.insets = new Insets(8, 4, 0, 4);
        basicsChannel.add(descriptionPanel, gridBagConstraints_43);

        // The controls panel holds the enabled checkbox, a Description label and the description
        // field, which takes the remaining width.
        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new TitledBorder("Actions Controls"));
        actionEnabledCheckBox.setFont(new Font("Dialog", 0, 12));
        actionEnabledCheckBox.setText("Enabled?");
        GridBagConstraints gridBagConstraints_44 = new GridBagConstraints();
        gridBagConstraints_44.gridx = 0;
        gridBagConstraints_44.gridy = 0;
        gridBagConstraints_44.anchor = GridBagConstraints.WEST;
        gridBagConstraints_44.insets = new Insets(4, 4, 0, 0);
        jPanel1.add(actionEnabledCheckBox, gridBagConstraints_44);

        descLabel.setFont(new Font("Dialog", 0, 12));
        descLabel.setText("Description");
        GridBagConstraints gridBagConstraints_45 = new GridBagConstraints();
        gridBagConstraints_45.gridx = 1;
        gridBagConstraints_45.gridy = 0;
        gridBagConstraints_45.anchor = GridBagConstraints.EAST;
        gridBagConstraints_45.insets = new Insets(4, 20, 0, 0);
        jPanel1.add(descLabel, gridBagConstraints_45);

        GridBagConstraints gridBagConstraints_46 = new GridBagConstraints();
        gridBagConstraints_46.gridx = 2;
        gridBagConstraints_46.gridy = 0;
        gridBagConstraints_46.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_46.anchor = GridBagConstraints.WEST;
        gridBagConstraints_46.weightx = 1.0;
        gridBagConstraints_46.insets = new Insets(4, 4, 0, 4);
        jPanel1.add(actionDescription, gridBagConstraints_46);

        GridBagConstraints gridBagConstraints_47 = new GridBagConstraints();
        gridBagConstraints_47.gridx = 0;
        gridBagConstraints_47.gridy = 0;
        gridBagConstraints_47.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_47.anchor = GridBagConstraints.WEST;
        gridBagConstraints_47.weightx = 1.0;
        gridBagConstraints_47.insets = new Insets(4, 4, 0, 4);
        basicsChannel.add(jPanel1, gridBagConstraints_47);

        // The first tab, index 0, holds the controls, title, episode and description panels.
        addTab("Show To Copy", basicsChannel);

        // Rows on the Advanced Selection tab: device 0, category 1, Replay channel 2, TV channel
        // 3, and age 4, which takes the spare height.
        advancedPanel.setLayout(new GridBagLayout());

        devicePanel.setLayout(new GridBagLayout());

        devicePanel.setBorder(new TitledBorder("Select Shows from ReplayTV Device"));
        scanMatchingDevices.setFont(new Font("Dialog", 0, 12));
        scanMatchingDevices.setText("Scan only ReplayTVs matching");
        deviceButtonGroup.add(scanMatchingDevices);
        scanMatchingDevices.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingDevicesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_48 = new GridBagConstraints();
        gridBagConstraints_48.gridx = 0;
        gridBagConstraints_48.gridy = 1;
        gridBagConstraints_48.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_48.insets = new Insets(4, 4, 4, 0);
        devicePanel.add(scanMatchingDevices, gridBagConstraints_48);

        scanAllDevices.setFont(new Font("Dialog", 0, 12));
        scanAllDevices.setSelected(true);
        scanAllDevices.setText("Scan All Known ReplayTVs");
        deviceButtonGroup.add(scanAllDevices);
        scanAllDevices.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllDevicesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_49 = new GridBagConstraints();
        gridBagConstraints_49.gridx = 0;
        gridBagConstraints_49.gridy = 0;
        gridBagConstraints_49.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_49.insets = new Insets(4, 4, 0, 0);
        devicePanel.add(scanAllDevices, gridBagConstraints_49);

        GridBagConstraints gridBagConstraints_50 = new GridBagConstraints();
        gridBagConstraints_50.gridx = 1;
        gridBagConstraints_50.gridy = 1;
        gridBagConstraints_50.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_50.anchor = GridBagConstraints.WEST;
        gridBagConstraints_50.weightx = 1.0;
        gridBagConstraints_50.insets = new Insets(4, 4, 4, 4);
        devicePanel.add(devicePattern, gridBagConstraints_50);

        // Row 0 here, though the TV channel panel is added to row 3 before the Replay channel
        // panel goes to row 2.
        GridBagConstraints gridBagConstraints_51 = new GridBagConstraints();
        gridBagConstraints_51.gridx = 0;
        gridBagConstraints_51.gridy = 0;
        gridBagConstraints_51.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_51.anchor = GridBagConstraints.WEST;
        gridBagConstraints_51.weightx = 1.0;
        gridBagConstraints_51.insets = new Insets(4, 4, 0, 4);
        advancedPanel.add(devicePanel, gridBagConstraints_51);

        categoryPanel.setLayout(new GridBagLayout());

        categoryPanel.setBorder(new TitledBorder("Select Shows Filed under Replay Category/Folder"));
        scanMatchingCategories.setFont(new Font("Dialog", 0, 12));
        scanMatchingCategories.setText("Scan only categories matching");
        categoryButtonGroup.add(scanMatchingCategories);
        scanMatchingCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingCategoriesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_52 = new GridBagConstraints();
        gridBagConstraints_52.gridx = 0;
        gridBagConstraints_52.gridy = 1;
        gridBagConstraints_52.fill = GridBagConstraints.BOTH;
        gridBagConstraints_52.insets = new Insets(4, 4, 4, 0);
        categoryPanel.add(scanMatchingCategories, gridBagConstraints_52);

        scanAllCategories.setFont(new Font("Dialog", 0, 12));
        scanAllCategories.setSelected(true);
        scanAllCategories.setText("Scan All Categories");
        categoryButtonGroup.add(scanAllCategories);
        scanAllCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllCategoriesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_53 = new GridBagConstraints();
        gridBagConstraints_53.gridx = 0;
        gridBagConstraints_53.gridy = 0;
        gridBagConstraints_53.gridwidth = 2;
        gridBagConstraints_53.fill = GridBagConstraints.BOTH;
        gridBagConstraints_53.insets = new Insets(4, 4, 0, 4);
        categoryPanel.add(scanAllCategories, gridBagConstraints_53);

        GridBagConstraints gridBagConstraints_54 = new GridBagConstraints();
        gridBagConstraints_54.gridx = 1;
        gridBagConstraints_54.gridy = 1;
        gridBagConstraints_54.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_54.anchor = GridBagConstraints.WEST;
        gridBagConstraints_54.weightx = 1.0;
        gridBagConstraints_54.insets = new Insets(4, 4, 4, 4);
        categoryPanel.add(categoryPattern, gridBagConstraints_54);

        GridBagConstraints gridBagConstraints_55 = new GridBagConstraints();
        gridBagConstraints_55.gridx = 0;
        gridBagConstraints_55.gridy = 1;
        gridBagConstraints_55.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_55.anchor = GridBagConstraints.WEST;
        gridBagConstraints_55.weightx = 1.0;
        gridBagConstraints_55.insets = new Insets(4, 4, 0, 4);
        advancedPanel.add(categoryPanel, gridBagConstraints_55);

        tvChannelPanel.setLayout(new GridBagLayout());

        tvChannelPanel.setBorder(new TitledBorder("Select Shows recorded from TV Channel Name"));
        scanMatchingTVChannels.setFont(new Font("Dialog", 0, 12));
        scanMatchingTVChannels.setText("Select shows recorded on TV channels matching");
        tvChannelButtonGroup.add(scanMatchingTVChannels);
        scanMatchingTVChannels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingTVChannelsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_56 = new GridBagConstraints();
        gridBagConstraints_56.gridx = 0;
        gridBagConstraints_56.gridy = 1;
        gridBagConstraints_56.fill = GridBagConstraints.BOTH;
        gridBagConstraints_56.insets = new Insets(4, 4, 4, 0);
        tvChannelPanel.add(scanMatchingTVChannels, gridBagConstraints_56);

        scanAllTVChannels.setFont(new Font("Dialog", 0, 12));
        scanAllTVChannels.setSelected(true);
        scanAllTVChannels.setText("Don't consider shows TV Channel");
        tvChannelButtonGroup.add(scanAllTVChannels);
        scanAllTVChannels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllTVChannelsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_57 = new GridBagConstraints();
        gridBagConstraints_57.gridx = 0;
        gridBagConstraints_57.gridy = 0;
        gridBagConstraints_57.gridwidth = 2;
        gridBagConstraints_57.fill = GridBagConstraints.BOTH;
        gridBagConstraints_57.insets = new Insets(4, 4, 0, 4);
        tvChannelPanel.add(scanAllTVChannels, gridBagConstraints_57);

        GridBagConstraints gridBagConstraints_58 = new GridBagConstraints();
        gridBagConstraints_58.gridx = 1;
        gridBagConstraints_58.gridy = 1;
        gridBagConstraints_58.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_58.anchor = GridBagConstraints.WEST;
        gridBagConstraints_58.weightx = 1.0;
        gridBagConstraints_58.insets = new Insets(4, 4, 4, 4);
        tvChannelPanel.add(tvChannelPattern, gridBagConstraints_58);

        GridBagConstraints gridBagConstraints_59 = new GridBagConstraints();
        gridBagConstraints_59.gridx = 0;
        gridBagConstraints_59.gridy = 3;
        gridBagConstraints_59.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_59.anchor = GridBagConstraints.WEST;
        gridBagConstraints_59.weightx = 1.0;
        gridBagConstraints_59.insets = new Insets(4, 4, 0, 4);
        advancedPanel.add(tvChannelPanel, gridBagConstraints_59);

        replayChannelPanel.setLayout(new GridBagLayout());

        replayChannelPanel.setBorder(new TitledBorder("Select Shows in Replay Channel/Theme"));
        scanMatchingReplayChannels.setFont(new Font("Dialog", 0, 12));
        scanMatchingReplayChannels.setText("Scan only Replay Channels matching");
        themeButtonGroup.add(scanMatchingReplayChannels);
        scanMatchingReplayChannels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanMatchingReplayChannelsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_60 = new GridBagConstraints();
        gridBagConstraints_60.gridx = 0;
        gridBagConstraints_60.gridy = 1;
        gridBagConstraints_60.fill = GridBagConstraints.BOTH;
        gridBagConstraints_60.insets = new Insets(4, 4, 4, 0);
        replayChannelPanel.add(scanMatchingReplayChannels, gridBagConstraints_60);

        scanAllReplayChannels.setFont(new Font("Dialog", 0, 12));
        scanAllReplayChannels.setSelected(true);
        scanAllReplayChannels.setText("Scan all Replay Channels");
        themeButtonGroup.add(scanAllReplayChannels);
        scanAllReplayChannels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanAllReplayChannelsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_61 = new GridBagConstraints();
        gridBagConstraints_61.gridx = 0;
        gridBagConstraints_61.gridy = 0;
        gridBagConstraints_61.gridwidth = 2;
        gridBagConstraints_61.fill = GridBagConstraints.BOTH;
        gridBagConstraints_61.insets = new Insets(4, 4, 0, 4);
        replayChannelPanel.add(scanAllReplayChannels, gridBagConstraints_61);

        GridBagConstraints gridBagConstraints_62 = new GridBagConstraints();
        gridBagConstraints_62.gridx = 1;
        gridBagConstraints_62.gridy = 1;
        gridBagConstraints_62.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_62.anchor = GridBagConstraints.WEST;
        gridBagConstraints_62.weightx = 1.0;
        gridBagConstraints_62.insets = new Insets(4, 4, 4, 4);
        replayChannelPanel.add(replayChannelPattern, gridBagConstraints_62);

        GridBagConstraints gridBagConstraints_63 = new GridBagConstraints();
        gridBagConstraints_63.gridx = 0;
        gridBagConstraints_63.gridy = 2;
        gridBagConstraints_63.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_63.anchor = GridBagConstraints.WEST;
        gridBagConstraints_63.weightx = 1.0;
        gridBagConstraints_63.insets = new Insets(4, 4, 0, 4);
        advancedPanel.add(replayChannelPanel, gridBagConstraints_63);

        agePanel.setLayout(new GridBagLayout());

        // The age panel uses a bold SansSerif title and plain SansSerif text, unlike the Dialog
        // font used in the other panels.
        agePanel.setBorder(new TitledBorder(null, "Select Shows by Age", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
        selectByAgeCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
        selectByAgeCheckBox.setText("Consider Ony shows recorded more than");
        selectByAgeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectByAgeCheckBoxActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_64 = new GridBagConstraints();
        gridBagConstraints_64.gridx = 0;
        gridBagConstraints_64.gridy = 0;
        gridBagConstraints_64.insets = new Insets(0, 4, 0, 0);
        agePanel.add(selectByAgeCheckBox, gridBagConstraints_64);

        // Minimum and preferred sizes are pinned so the field keeps a fixed width inside the grid
        // instead of sizing to its empty text.
        copyAgeField.setMinimumSize(new Dimension(70, 21));
        copyAgeField.setPreferredSize(new Dimension(70, 21));
        GridBagConstraints gridBagConstraints_65 = new GridBagConstraints();
        gridBagConstraints_65.gridx = 1;
        gridBagConstraints_65.gridy = 0;
        gridBagConstraints_65.anchor = GridBagConstraints.WEST;
        gridBagConstraints_65.insets = new Insets(0, 4, 0, 0);
        agePanel.add(copyAgeField, gridBagConstraints_65);

        jLabel3.setFont(new Font("SansSerif", Font.PLAIN, 12));
        jLabel3.setText("days ago");
        // The "days ago" label gets weightx 1, so extra width goes to it and the checkbox and
        // field stay on the left.
        GridBagConstraints gridBagConstraints_66 = new GridBagConstraints();
        gridBagConstraints_66.gridx = 2;
        gridBagConstraints_66.gridy = 0;
        gridBagConstraints_66.anchor = GridBagConstraints.WEST;
        gridBagConstraints_66.weightx = 1.0;
        gridBagConstraints_66.insets = new Insets(0, 4, 0, 0);
        agePanel.add(jLabel3, gridBagConstraints_66);

        GridBagConstraints gridBagConstraints_67 = new GridBagConstraints();
        gridBagConstraints_67.gridx = 0;
        gridBagConstraints_67.gridy = 4;
        gridBagConstraints_67.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_67.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_67.weightx = 1.0;
        gridBagConstraints_67.weighty = 1.0;
        gridBagConstraints_67.insets = new Insets(4, 4, 6, 4);
        advancedPanel.add(agePanel, gridBagConstraints_67);

        addTab("Advanced Selection", advancedPanel);

        // Rows on the Local Guide tab: destination channel 0, copy limit 1, duplicates 2, and
        // deletion after copying 3, which takes the spare height.
        localPanel.setLayout(new GridBagLayout());

        copyToChannelPanel.setLayout(new GridBagLayout());

        copyToChannelPanel.setBorder(new TitledBorder("Copy Shows to Local Channel"));
        copyToSameChannel.setFont(new Font("Dialog", 0, 12));
        // Same-channel starts selected. Its click handler enables the auto-create box, and the
        // specific-channel handler disables it.
        copyToSameChannel.setSelected(true);
        copyToSameChannel.setText("Use Same Channel as Show was recorded in");
        destChannelButtonGroup.add(copyToSameChannel);
        copyToSameChannel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyToSameChannelActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_68 = new GridBagConstraints();
        gridBagConstraints_68.gridx = 0;
        gridBagConstraints_68.gridy = 0;
        gridBagConstraints_68.gridwidth = 2;
        gridBagConstraints_68.anchor = GridBagConstraints.WEST;
        gridBagConstraints_68.insets = new Insets(4, 4, 0, 0);
        copyToChannelPanel.add(copyToSameChannel, gridBagConstraints_68);

        copyToSpecificChannel.setFont(new Font("Dialog", 0, 12));
        copyToSpecificChannel.setText("Copy all shows to Channel");
        destChannelButtonGroup.add(copyToSpecificChannel);
        copyToSpecificChannel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyToSpecificChannelActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_69 = new GridBagConstraints();
        gridBagConstraints_69.gridx = 0;
        gridBagConstraints_69.gridy = 1;
        gridBagConstraints_69.anchor = GridBagConstraints.WEST;
        gridBagConstraints_69.insets = new Insets(4, 4, 4, 0);
        copyToChannelPanel.add(copyToSpecificChannel, gridBagConstraints_69);

        copyToChannel.setFont(new Font("Dialog", 0, 12));
        GridBagConstraints gridBagConstraints_70 = new GridBagConstraints();
        gridBagConstraints_70.gridx = 1;
        gridBagConstraints_70.gridy = 1;
        gridBagConstraints_70.gridwidth = 2;
        gridBagConstraints_70.anchor = GridBagConstraints.WEST;
        gridBagConstraints_70.weightx = 1.0;
        gridBagConstraints_70.insets = new Insets(4, 4, 4, 4);
        copyToChannelPanel.add(copyToChannel, gridBagConstraints_70);

        // Placed in row 0 beside the same-channel button, the option it qualifies.
        autoCreateChannel.setFont(new Font("Dialog", 0, 12));
        autoCreateChannel.setText("Auto Create Channels as needed?");
        GridBagConstraints gridBagConstraints_71 = new GridBagConstraints();
        gridBagConstraints_71.gridx = 2;
        gridBagConstraints_71.gridy = 0;
        gridBagConstraints_71.insets = new Insets(4, 4, 0, 4);
        copyToChannelPanel.add(autoCreateChannel, gridBagConstraints_71);

        GridBagConstraints gridBagConstraints_72 = new GridBagConstraints();
        gridBagConstraints_72.gridx = 0;
        gridBagConstraints_72.gridy = 0;
        gridBagConstraints_72.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_72.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_72.weightx = 1.0;
        gridBagConstraints_72.insets = new Insets(4, 4, 0, 4);
        localPanel.add(copyToChannelPanel, gridBagConstraints_72);

        duplicatePanel.setLayout(new GridBagLayout());

        duplicatePanel.setBorder(new TitledBorder("Duplicate Show Handling"));
        skipDuplicatesCheckBox.setFont(new Font("Dialog", 0, 12));
        // Duplicate skipping starts on, with titles and episodes ticked as criteria and
        // descriptions off; loading an action replaces these defaults.
        skipDuplicatesCheckBox.setSelected(true);
        skipDuplicatesCheckBox.setText("Avoid Duplicate Shows?");
        skipDuplicatesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skipDuplicatesCheckBoxActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_73 = new GridBagConstraints();
        gridBagConstraints_73.gridx = 0;
        gridBagConstraints_73.gridy = 0;
        gridBagConstraints_73.anchor = GridBagConstraints.WEST;
        gridBagConstraints_73.insets = new Insets(4, 4, 0, 0);
        duplicatePanel.add(skipDuplicatesCheckBox, gridBagConstraints_73);

        dupCheckTitles.setFont(new Font("Dialog", 0, 12));
        dupCheckTitles.setSelected(true);
        dupCheckTitles.setText("Show Titles Match");
        GridBagConstraints gridBagConstraints_74 = new GridBagConstraints();
        gridBagConstraints_74.gridx = 1;
        gridBagConstraints_74.gridy = 1;
        gridBagConstraints_74.anchor = GridBagConstraints.WEST;
        gridBagConstraints_74.insets = new Insets(0, 0, 0, 4);
        duplicatePanel.add(dupCheckTitles, gridBagConstraints_74);

        dupCheckEpisodes.setFont(new Font("Dialog", 0, 12));
        dupCheckEpisodes.setSelected(true);
        dupCheckEpisodes.setText("Episode Titles Match");
        GridBagConstraints gridBagConstraints_75 = new GridBagConstraints();
        gridBagConstraints_75.gridx = 1;
        gridBagConstraints_75.gridy = 2;
        gridBagConstraints_75.anchor = GridBagConstraints.WEST;
        gridBagConstraints_75.insets = new Insets(0, 0, 0, 4);
        duplicatePanel.add(dupCheckEpisodes, gridBagConstraints_75);

        dupCheckDescriptions.setFont(new Font("Dialog", 0, 12));
        dupCheckDescriptions.setText("Episode Descriptions Match");
        GridBagConstraints gridBagConstraints_76 = new GridBagConstraints();
        gridBagConstraints_76.gridx = 1;
        gridBagConstraints_76.gridy = 3;
        gridBagConstraints_76.anchor = GridBagConstraints.WEST;
        gridBagConstraints_76.insets = new Insets(0, 0, 0, 4);
        duplicatePanel.add(dupCheckDescriptions, gridBagConstraints_76);

        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("Consider a show duplicate if...");
        GridBagConstraints gridBagConstraints_77 = new GridBagConstraints();
        gridBagConstraints_77.gridx = 1;
        gridBagConstraints_77.gridy = 0;
        gridBagConstraints_77.anchor = GridBagConstraints.WEST;
        gridBagConstraints_77.weightx = 1.0;
        gridBagConstraints_77.insets = new Insets(4, 4, 0, 4);
        duplicatePanel.add(jLabel1, gridBagConstraints_77);

        // The duplicate panel is in row 2 of the Local Guide tab, even though it is added before
        // the copy limit panel in row 1.
        GridBagConstraints gridBagConstraints_78 = new GridBagConstraints();
        gridBagConstraints_78.gridx = 0;
        gridBagConstraints_78.gridy = 2;
        gridBagConstraints_78.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_78.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_78.weightx = 1.0;
        gridBagConstraints_78.insets = new Insets(4, 4, 0, 4);
        localPanel.add(duplicatePanel, gridBagConstraints_78);

        copyLimitPanel.setLayout(new GridBagLayout());

        copyLimitPanel.setBorder(new TitledBorder("Copy Run Limits"));
        limitCopiesCheckBox.setFont(new Font("Dialog", 0, 12));
        limitCopiesCheckBox.setText("Limit Max # of shows to copy at one time?");
        limitCopiesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                limitCopiesCheckBoxActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_79 = new GridBagConstraints();
        gridBagConstraints_79.gridx = 0;
        gridBagConstraints_79.gridy = 0;
        gridBagConstraints_79.anchor = GridBagConstraints.WEST;
        gridBagConstraints_79.insets = new Insets(4, 4, 4, 0);
        copyLimitPanel.add(limitCopiesCheckBox, gridBagConstraints_79);

        // Pinned like the age field. limitCopiesCheckBoxActionPerformed enables and disables it
        // without filling in a value.
        copyLimit.setMinimumSize(new Dimension(64, 21));
        copyLimit.setPreferredSize(new Dimension(64, 21));
        GridBagConstraints gridBagConstraints_80 = new GridBagConstraints();
        gridBagConstraints_80.gridx = 2;
        gridBagConstraints_80.gridy = 0;
        gridBagConstraints_80.anchor = GridBagConstraints.WEST;
        gridBagConstraints_80.insets = new Insets(4, 4, 4, 4);
        copyLimitPanel.add(copyLimit, gridBagConstraints_80);

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Limit copies per run to");
        // Column 1 with weightx 1 and an EAST anchor pushes the label right, against the field in
        // column 2.
        GridBagConstraints gridBagConstraints_81 = new GridBagConstraints();
        gridBagConstraints_81.gridx = 1;
        gridBagConstraints_81.gridy = 0;
        gridBagConstraints_81.anchor = GridBagConstraints.EAST;
        gridBagConstraints_81.weightx = 1.0;
        gridBagConstraints_81.insets = new Insets(4, 4, 4, 0);
        copyLimitPanel.add(jLabel2, gridBagConstraints_81);

        GridBagConstraints gridBagConstraints_82 = new GridBagConstraints();
        gridBagConstraints_82.gridx = 0;
        gridBagConstraints_82.gridy = 1;
        gridBagConstraints_82.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_82.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_82.insets = new Insets(4, 4, 0, 4);
        localPanel.add(copyLimitPanel, gridBagConstraints_82);

        deleteShowPanel.setLayout(new GridBagLayout());

        deleteShowPanel.setBorder(new TitledBorder("Post Copying Processing"));
        deleteAfterDownloadCheckbox.setFont(new Font("Dialog", 0, 12));
        deleteAfterDownloadCheckbox.setText("Delete Show from DVR after successfuly downloading it?");
        GridBagConstraints gridBagConstraints_83 = new GridBagConstraints();
        gridBagConstraints_83.gridx = 0;
        gridBagConstraints_83.gridy = 0;
        gridBagConstraints_83.anchor = GridBagConstraints.WEST;
        gridBagConstraints_83.weightx = 1.0;
        gridBagConstraints_83.insets = new Insets(4, 4, 4, 4);
        deleteShowPanel.add(deleteAfterDownloadCheckbox, gridBagConstraints_83);

        GridBagConstraints gridBagConstraints_84 = new GridBagConstraints();
        gridBagConstraints_84.gridx = 0;
        gridBagConstraints_84.gridy = 3;
        gridBagConstraints_84.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_84.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_84.weightx = 1.0;
        gridBagConstraints_84.weighty = 1.0;
        gridBagConstraints_84.insets = new Insets(4, 4, 4, 4);
        localPanel.add(deleteShowPanel, gridBagConstraints_84);

        // Third tab, index 2: destination channel, duplicate rules, copy limit and deletion after
        // copying.
        addTab("Local Guide", localPanel);

    }//GEN-END:initComponents

    /**
     * Ticking the age box enables its field and fills in 5 days if the field is empty, so an
     * immediate save passes. Unticking only disables the field and keeps its text; a save then
     * stores -1.
     */
    private void selectByAgeCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectByAgeCheckBoxActionPerformed
      if (selectByAgeCheckBox.isSelected())
      {
         copyAgeField.setEnabled(true);
         // Existing text is kept, so re-ticking the box after unticking it brings back the earlier
         // value, not 5.
         if (copyAgeField.getText().length() == 0)
         {
             copyAgeField.setText("5");
         }
      }
      else
      {
         copyAgeField.setEnabled(false);
      }
    }//GEN-LAST:event_selectByAgeCheckBoxActionPerformed

    /**
     * No default is filled in here, unlike the age field, so ticking the box with a blank field
     * makes the next save fail until a number is typed.
     */
    private void limitCopiesCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_limitCopiesCheckBoxActionPerformed
       copyLimit.setEnabled(limitCopiesCheckBox.isSelected());
    }//GEN-LAST:event_limitCopiesCheckBoxActionPerformed

    /**
     * Greys out the three criteria while skipping is off. Their ticks are kept and are still
     * written by a save.
     */
    private void skipDuplicatesCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_skipDuplicatesCheckBoxActionPerformed
      dupCheckTitles.setEnabled(skipDuplicatesCheckBox.isSelected());
      dupCheckEpisodes.setEnabled(skipDuplicatesCheckBox.isSelected());
      dupCheckDescriptions.setEnabled(skipDuplicatesCheckBox.isSelected());
    }//GEN-LAST:event_skipDuplicatesCheckBoxActionPerformed

    /**
     * The matching button for TV channels deselects the all button and enables the pattern field,
     * so a pattern can be typed before saving.
     */
    private void scanMatchingTVChannelsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingTVChannelsActionPerformed
      scanAllTVChannels.setSelected(false);
      tvChannelPattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingTVChannelsActionPerformed

    /**
     * The all button disables the TV channel pattern field. Its text stays, but readRadioBox
     * returns "" for this choice.
     */
    private void scanAllTVChannelsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllTVChannelsActionPerformed
      scanMatchingTVChannels.setSelected(false);
      tvChannelPattern.setEnabled(false);
    }//GEN-LAST:event_scanAllTVChannelsActionPerformed

    /**
     * Same scheme for the Replay channel filter: matching enables the pattern field.
     */
    private void scanMatchingReplayChannelsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingReplayChannelsActionPerformed
      scanAllReplayChannels.setSelected(false);
      replayChannelPattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingReplayChannelsActionPerformed

    /**
     * The all button disables the Replay channel pattern field; any leftover text is ignored on
     * save.
     */
    private void scanAllReplayChannelsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllReplayChannelsActionPerformed
      scanMatchingReplayChannels.setSelected(false);
      replayChannelPattern.setEnabled(false);
    }//GEN-LAST:event_scanAllReplayChannelsActionPerformed

    /**
     * Category filter, matching side: enables the pattern field.
     */
    private void scanMatchingCategoriesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingCategoriesActionPerformed
      scanAllCategories.setSelected(false);
      categoryPattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingCategoriesActionPerformed

    /**
     * Category filter, all side: disables the pattern field.
     */
    private void scanAllCategoriesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllCategoriesActionPerformed
      scanMatchingCategories.setSelected(false);
      categoryPattern.setEnabled(false);
    }//GEN-LAST:event_scanAllCategoriesActionPerformed

    /**
     * Choosing a specific channel enables the channel list and disables auto-create, which
     * syncActionToDisplay only applies with the same-channel button.
     */
    private void copyToSpecificChannelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyToSpecificChannelActionPerformed
      copyToSameChannel.setSelected(false);
      copyToChannel.setEnabled(true);
      autoCreateChannel.setEnabled(false);
    }//GEN-LAST:event_copyToSpecificChannelActionPerformed

    /**
     * Back to the same channel: the list is disabled and auto-create can be ticked again. The
     * list's selection is kept but not read while this button is on.
     */
    private void copyToSameChannelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyToSameChannelActionPerformed
      copyToSpecificChannel.setSelected(false);
      copyToChannel.setEnabled(false);
      autoCreateChannel.setEnabled(true);
    }//GEN-LAST:event_copyToSameChannelActionPerformed

    /**
     * Description filter, matching side: enables the pattern field.
     */
    private void scanMatchingDescriptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingDescriptionsActionPerformed
      scanAllDescriptions.setSelected(false);
      descriptionPattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingDescriptionsActionPerformed

    /**
     * Description filter, all side: disables the pattern field.
     */
    private void scanAllDescriptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllDescriptionsActionPerformed
      scanMatchingDescriptions.setSelected(false);
      descriptionPattern.setEnabled(false);
    }//GEN-LAST:event_scanAllDescriptionsActionPerformed

    /**
     * Show title filter, matching side: enables the pattern field.
     */
    private void scanMatchingShowTitlesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingShowTitlesActionPerformed
      scanAllShowTitles.setSelected(false);
      showTitlePattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingShowTitlesActionPerformed

    /**
     * Show title filter, all side: disables the pattern field.
     */
    private void scanAllShowTitlesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllShowTitlesActionPerformed
      scanMatchingShowTitles.setSelected(false);
      showTitlePattern.setEnabled(false);
    }//GEN-LAST:event_scanAllShowTitlesActionPerformed

    /**
     * Device filter, matching side: enables the pattern field.
     */
    private void scanMatchingDevicesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingDevicesActionPerformed
      scanAllDevices.setSelected(false);
      devicePattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingDevicesActionPerformed

    /**
     * Episode filter, matching side: enables the pattern field.
     */
    private void scanMatchingEpisodesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanMatchingEpisodesActionPerformed
      scanAllEpisodes.setSelected(false);
      episodePattern.setEnabled(true);
    }//GEN-LAST:event_scanMatchingEpisodesActionPerformed

    /**
     * Device filter, all side: disables the pattern field.
     */
    private void scanAllDevicesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllDevicesActionPerformed
      scanMatchingDevices.setSelected(false);
      devicePattern.setEnabled(false);
    }//GEN-LAST:event_scanAllDevicesActionPerformed

    /**
     * Episode filter, all side: disables the pattern field. Its text stays, but readRadioBox
     * returns "" for this choice.
     */
    private void scanAllEpisodesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_scanAllEpisodesActionPerformed
      scanMatchingEpisodes.setSelected(false);
      episodePattern.setEnabled(false);
    }//GEN-LAST:event_scanAllEpisodesActionPerformed

}
