/*
 * Swing form, shown as two tabs, for viewing and changing one deleteShowAction: its enabled flag
 * and description, seven text criteria that are either ignored or matched against a pattern, an
 * optional minimum age in days, and duplicate-deletion options. A caller hands in the action with
 * setAction and calls startEdit to copy the action's values onto the controls. It later calls
 * saveEdits to validate the controls and, when asked, copy them back, or calls resetEdits or
 * cancelEdits to reload or drop the changes. The two copy directions are syncDisplayToAction and
 * syncActionToDisplay, and both share one encoding: an empty string means the all-button is
 * chosen, and -1 means no age limit. The public methods read and write the current action and the
 * editActive flag inside blocks synchronized on the editor, and the action cannot be swapped while
 * an edit is active.
 */
package velneto.Scheduler.actions;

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
 * Being a JTabbedPane itself, the editor is placed straight into a container; initComponents adds
 * its two tabs. Invalid input is reported by a modal error dialog, and text fields that fail are
 * also tinted with errorColor.
 */
public class deleteShowEditor extends JTabbedPane implements schdEventActionEditorI {

    /**
     * Light red background for a control that failed validation; each control tinted this way is
     * set back to normalColor once it passes on a later save.
     */
    Color errorColor = new Color(255,200,200);
    /**
     * Background restored on controls that pass validation, so a corrected field loses its red
     * tint on the next save attempt.
     */
    Color normalColor = Color.white;
    /**
     * Action being edited; only setAction replaces it, and only with a deleteShowAction, so once
     * set it is never null again.
     */
    private deleteShowAction currentAction = null;
    /**
     * True from a successful startEdit until a successful saveEdits or a cancelEdits; while true,
     * setAction is refused and resetEdits reloads the display.
     */
    private boolean editActive = false;
    private boolean newAction = false;
    /**
     * Pairs scanAllReplayChannels with scanMatchingReplayChannels, so only one of them is selected
     * at a time.
     */
    private ButtonGroup themeButtonGroup;
    private JPanel agePanel;
    private JRadioButton scanAllDevices;
    private JRadioButton scanAllDescriptions;
    private JRadioButton scanMatchingCategories;
    /**
     * Each ButtonGroup holds the all-button and the matching button of a single criterion, which
     * makes the two exclusive; setupRadioBox selects through the group.
     */
    private ButtonGroup tvChannelButtonGroup;
    private JPanel tvChannelPanel;
    private JRadioButton scanMatchingEpisodes;
    private JCheckBox dupCheckTitles;
    private JRadioButton scanMatchingShowTitles;
    private JTextField deleteShowAge;
    private JTextField episodePattern;
    private JRadioButton scanMatchingTVChannels;
    private JTextField tvChannelPattern;
    private JRadioButton scanMatchingDevices;
    private JPanel showTitlePanel;
    private JTextField devicePattern;
    private JPanel jPanel1;
    private JPanel devicePanel;
    private ButtonGroup descriptionButtonGroup;
    private JRadioButton scanAllTVChannels;
    private JTextField categoryPattern;
    private JRadioButton scanAllShowTitles;
    private JPanel advancedPanel;
    private JTextField replayChannelPattern;
    private JRadioButton scanMatchingDescriptions;
    private JLabel jLabel1;
    private JCheckBox deleteDuplicatesCheckBox;
    private JTextField actionDescription;
    private ButtonGroup categoryButtonGroup;
    private JLabel jLabel2;
    private JCheckBox dupCheckDescriptions;
    private JPanel basicsChannel;
    private JCheckBox actionEnabledCheckBox;
    private JPanel duplicatePanel;
    private JPanel descriptionPanel;
    private ButtonGroup deviceButtonGroup;
    private JLabel descLabel;
    private JCheckBox dupCheckEpisodes;
    private JCheckBox deleteByAgeCheckBox;
    private JTextField showTitlePattern;
    private JRadioButton scanAllEpisodes;
    private ButtonGroup titleButtonGroup;
    private JRadioButton scanAllCategories;
    private ButtonGroup episodeButtonGroup;
    private JTextField descriptionPattern;
    private JPanel episodePanel;
    private JPanel replayChannelPanel;
    private JRadioButton scanMatchingReplayChannels;
    private JPanel categoryPanel;
    private JRadioButton scanAllReplayChannels;

    /** Creates new form deleteShowEditor */
    public deleteShowEditor() {
        // UIManager.put changes a look-and-feel default shared by the whole application, not just
        // this editor, so any tabbed pane whose UI reads it afterwards gets the same grey selected
        // tab.
        UIManager.put("TabbedPane.selected", new Color(204,204,204));

        // Builds and places every control; the sync methods dereference these fields, so they rely
        // on this having run first.
        initComponents();
    }

    /**
     * Ends the edit without touching the action or the display; typed changes stay on screen until
     * the next startEdit overwrites them from the action.
     */
    public void cancelEdits() {
        synchronized (this) {
            editActive = false;
        }
    }

    /**
     * Returns the action last accepted by setAction, or null if none was; edits reach it only
     * through a saveEdits(true) that succeeds.
     */
    public schdEventActionI getAction() {
        synchronized (this) {
            return currentAction;
        }
    }

    /**
     * Lets the caller see whether the controls currently hold an edit that has not been saved or
     * cancelled.
     */
    public boolean isEditActive() {
        synchronized (this) {
            return editActive;
        }
    }

    /**
     * Throws away unsaved changes by copying the action back onto the controls; outside an edit it
     * does nothing.
     */
    public void resetEdits() {
        synchronized (this) {
            if (editActive) {
                syncDisplayToAction();
            }
        }
    }

    /**
     * Returns false without doing anything when no edit is active. The first pass only validates,
     * so an error found halfway never leaves the action partly overwritten. Only when every check
     * passes and apply is set does a second pass run the same checks again and write the values.
     * With apply false, a successful check still ends the edit but leaves the action unchanged.
     * Any failure keeps the edit open so the user can correct the reported control and save again.
     */
    public boolean saveEdits(boolean apply) {
        boolean success = false;

        synchronized (this) {
            if (! editActive)
                return success;

            // Validation pass: on the first invalid control it shows a dialog and returns false,
            // and nothing is written.
            success = syncActionToDisplay(false);
            if (success && apply) {
                // re-run this, but this time set the values into the action!
                success = syncActionToDisplay(true);
            }
            // Only a fully successful save ends the edit; after a failure editActive stays true
            // and the display keeps the user's input.
            if (success)
                editActive = false;
        }
        return success;
    }

    /**
     * Accepts a new action only between edits, and ignores anything that is not a
     * deleteShowAction, null included, because instanceof is false for null. It does not refresh
     * the controls; that happens at the next startEdit.
     */
    public void setAction(schdEventActionI action) {
        synchronized (this) {
            // can't swap actions during an edit
            if (editActive)
                return;

            if (! (action instanceof deleteShowAction)) {
                return;
            }
            currentAction = (deleteShowAction) action;
        }
    }

    /**
     * Returns false only when no action has been set. A repeated call during an edit returns true
     * without reloading, so unsaved changes survive it. Otherwise the controls are filled from the
     * action before editActive is set.
     */
    public boolean startEdit() {
        synchronized (this) {
            if (currentAction == null)
                return false;

            // can't start a second edit...
            if (editActive)
                return true;

            // Fill the controls first, so the edit starts from the action's stored values rather
            // than whatever a cancelled edit left on screen.
            syncDisplayToAction();
            editActive = true;
            return true;
        }
    }

    /** This method resets the gui to display the given string */
    public void setupRadioBox(String value,
                              JTextField field,
                              ButtonGroup group,
                              JRadioButton allButton,
                              JRadioButton matchButton) {
        // value must be non-null, since equals is called on it. The empty string encodes "ignore
        // this criterion": "" selects the all-button and clears and disables the field, while
        // "News" selects the matching button and shows News in an enabled field. The enabled state
        // is set here because selecting through the ButtonGroup does not fire the buttons' action
        // listeners, which otherwise keep the field in step.
        if (value.equals("")) {
            group.setSelected(allButton.getModel(), true);
            field.setText("");
            field.setEnabled(false);
        } else {
            group.setSelected(matchButton.getModel(), true);
            field.setText(value);
            field.setEnabled(true);
        }
    }

    /** This method resets the gui to display the given category string */
    public void setupRadioBox(String value,
                              String[] items,
                              JComboBox box,
                              ButtonGroup group,
                              JRadioButton allButton,
                              JRadioButton matchButton) {
        // Replaces the box's list with items, or with an empty list when items is null, before
        // choosing a selection, so the selection below is made against the new list.
        if (items != null)
            box.setModel(new DefaultComboBoxModel(items));
        else
            box.setModel(new DefaultComboBoxModel());

        // As in the text version, "" means all: index -1 leaves the box with no selection, and
        // disabling it blocks a choice until the matching button is picked.
        if (value.equals("")) {
            group.setSelected(allButton.getModel(), true);
            box.setSelectedIndex(-1);
            box.setEnabled(false);
        } else {
            group.setSelected(matchButton.getModel(), true);
            // A non-empty value is passed to setSelectedItem, and the box is enabled so the user
            // can change it.
            box.setSelectedItem(value);
            box.setEnabled(true);
        }
    }

    /** Reads the text field value; "" when all is selected, null (after an error dialog) when missing */
    public String readRadioBox(String label,
                               JTextField field,
                               JRadioButton allButton,
                               JRadioButton matchButton) {
        // When the all-button is chosen, the field's text is ignored even if some remains, and ""
        // is returned; this is the same encoding setupRadioBox reads back.
        if (allButton.isSelected()) {
            field.setBackground(normalColor);
            return "";
        }
        // Surrounding blanks are dropped, so "  News " comes back as "News", and a field holding
        // only spaces counts as empty.
        String value = field.getText().trim();
        if (value.equals("")) {
            // error!
            field.setBackground(errorColor);
            // The dialog is modal, so the save pass waits for the user to close it before
            // returning null, which is the value the callers test to stop.
            JOptionPane.showMessageDialog(this,
                                          "You must supply a value for " + label,
                                          "Missing required value",
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // Clears any red left on the field by an earlier failed save.
        field.setBackground(normalColor);
        return value;
    }

    /** Reads the combo box selection; "" when all is selected, null (after an error dialog) when missing */
    public String readRadioBox(String label,
                               JComboBox box,
                               JRadioButton allButton,
                               JRadioButton matchButton) {
        // Same contract as the text version: "" for the all-button, the trimmed choice when it is
        // valid, null after an error dialog.
        if (allButton.isSelected()) {
            box.setBackground(normalColor);
            return "";
        }
        // The selected item is cast to String, so the box's list must hold strings; with no
        // selection getSelectedItem gives null, which is then treated like a blank entry.
        String value = (String) box.getSelectedItem();
        if (value != null)
            value = value.trim();

        // Both null and blank fail, with the same dialog and red tint as the text version.
        if (value == null || value.equals("")) {
            // error!
            box.setBackground(errorColor);
            JOptionPane.showMessageDialog(this,
                                          "You must choose a value for " + label,
                                          "Missing required value",
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }
        box.setBackground(normalColor);
        return value;
    }

    /** Validates the screen and, when update is set, copies its settings into the current action */
    private boolean syncActionToDisplay(boolean update) {
        // fields are translated onlt either first test or last so we don't put it twice if
        // there are edit errors
        deleteShowAction action = null;
        // Checks the controls in screen order (description, the seven criteria, age, duplicates)
        // and stops at the first failure, so at most one error is reported per attempt. With
        // update false it only validates; with update true each value is written right after its
        // own check, which is why saveEdits runs a validation pass first. actionEnabled needs no
        // check, so the update pass writes it before anything else.
        if (update) {
            // always the same...
            currentAction.actionEnabled = actionEnabledCheckBox.isSelected();
        }

        // The description is trimmed before both the check and the store, so leading and trailing
        // blanks never reach the action.
        String value = actionDescription.getText().trim();
        if (value.equals("")) {
            // this is a fatal error
            actionDescription.setBackground(errorColor);
            JOptionPane.showMessageDialog(this,
                                          "You must supply a value for this actions description",
                                          "Missing required value",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (update) {
            currentAction.setDescription(value);
        }
        // The red tint is cleared only after the description has passed.
        actionDescription.setBackground(normalColor);

        // Each criterion yields "" for the all-button or the trimmed pattern, and null stops the
        // save; the stored field then holds exactly what setupRadioBox expects to read back on the
        // next edit.
        if ((value = readRadioBox("Show Titles",
                                  showTitlePattern,
                                  scanAllShowTitles,
                                  scanMatchingShowTitles)) == null)
            return false;
        if (update)
            currentAction.deleteShowTitle = value;

        if ((value = readRadioBox("Episode Titles",
                                  episodePattern,
                                  scanAllEpisodes,
                                  scanMatchingEpisodes)) == null)
            return false;
        if (update)
            currentAction.deleteEpisodeTitle = value;

        if ((value = readRadioBox("Episode Descriptions",
                                  descriptionPattern,
                                  scanAllDescriptions,
                                  scanMatchingDescriptions)) == null)
            return false;
        if (update)
            currentAction.deleteEpisodeDescription = value;

        // The label passed to readRadioBox is used only in the error message text.
        if ((value = readRadioBox("ReplayTV Devices",
                                  devicePattern,
                                  scanAllDevices,
                                  scanMatchingDevices)) == null)
            return false;
        if (update)
            currentAction.deleteDeviceName = value;

        if ((value = readRadioBox("ReplayTV Categories",
                                  categoryPattern,
                                  scanAllCategories,
                                  scanMatchingCategories)) == null)
            return false;
        if (update)
            currentAction.deleteCategory = value;

        // This criterion is stored in deleteReplayChannel and shown through themeButtonGroup in
        // syncDisplayToAction, so both directions must keep using the same pair of buttons.
        if ((value = readRadioBox("ReplayTV Channels/themes",
                                  replayChannelPattern,
                                  scanAllReplayChannels,
                                  scanMatchingReplayChannels)) == null)
            return false;
        if (update)
            currentAction.deleteReplayChannel = value;

        // Last text criterion; a failure here still leaves the action untouched, because the first
        // pass runs with update false.
        if ((value = readRadioBox("TV Channels",
                                  tvChannelPattern,
                                  scanAllTVChannels,
                                  scanMatchingTVChannels)) == null)
            return false;
        if (update)
            currentAction.deleteTVChannel = value;

        // Age limit: when the box is checked, the field must hold a whole number of days above
        // zero; when it is unchecked, -1 is stored, the value syncDisplayToAction reads as no age
        // limit.
        if (deleteByAgeCheckBox.isSelected()) {
            int ageDays = 0;
            try {
                // parseInt does not trim, so " 30" fails just like "abc" or an empty field, while
                // "30" gives 30 days; numbers beyond the int range also land in the catch.
                ageDays = Integer.parseInt(deleteShowAge.getText());
            } catch (Exception ex) {
                deleteShowAge.setBackground(errorColor);
                JOptionPane.showMessageDialog(this,
                                              "You must enter the # of days old a show must be before it can be deleted",
                                              "Missing show age",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // A number that parses but is zero or negative, such as "0" or "-5", is rejected
            // separately, so the message can say what is wrong.
            if (ageDays <= 0) {
                deleteShowAge.setBackground(errorColor);
                JOptionPane.showMessageDialog(this,
                                              "You must enter a positive, non-zero # of days old the show must be before it can be deleted",
                                              "Invalid show age days",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (update)
                currentAction.deleteOlderThanDays = ageDays;
        } else {
            // With the box unchecked, any text left in the age field is ignored and never
            // validated.
            if (update)
                currentAction.deleteOlderThanDays = -1;
        }
        // Reached only when the age is valid or not in use, so any red from a previous attempt is
        // cleared.
        deleteShowAge.setBackground(normalColor);

        // Deleting duplicates needs at least one criterion to compare shows by; when the main box
        // is unchecked, the three boxes are not checked at all. Only a dialog is shown here, and
        // no control is tinted.
        if (deleteDuplicatesCheckBox.isSelected() &&
            (! dupCheckTitles.isSelected()) &&
            (! dupCheckEpisodes.isSelected()) &&
            (! dupCheckDescriptions.isSelected())) {
            JOptionPane.showMessageDialog(this,
                                          "You must select at least item to use for duplicate checking",
                                          "Missing duplicate check criteria",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The three criterion flags are stored even when duplicate deletion is off, so the choices
        // come back, greyed out, when the action is shown again.
        if (update) {
            currentAction.deleteDuplicates = deleteDuplicatesCheckBox.isSelected();
            currentAction.dupCheckShowTitle = dupCheckTitles.isSelected();
            currentAction.dupCheckEpisode = dupCheckEpisodes.isSelected();
            currentAction.dupCheckDescription = dupCheckDescriptions.isSelected();
        }
        // true means every check passed and, when update is set, every value has been written into
        // the action.
        return true;
    }

    private void syncDisplayToAction() {
        // Copies the action onto the controls, the reverse of syncActionToDisplay; with no action
        // set, the controls keep whatever they show.
        if (currentAction == null)
            return;

        actionEnabledCheckBox.setSelected(currentAction.actionEnabled);
        // The description is shown as stored; syncActionToDisplay trims it again on save.
        actionDescription.setText(currentAction.actionDescription);

        // Each criterion string must be non-null for setupRadioBox: "" shows the all-button with
        // an empty disabled field, anything else shows the matching button and the pattern.
        setupRadioBox(currentAction.deleteShowTitle,
                      showTitlePattern,
                      titleButtonGroup,
                      scanAllShowTitles,
                      scanMatchingShowTitles);

        setupRadioBox(currentAction.deleteEpisodeTitle,
                      episodePattern,
                      episodeButtonGroup,
                      scanAllEpisodes,
                      scanMatchingEpisodes);

        setupRadioBox(currentAction.deleteEpisodeDescription,
                      descriptionPattern,
                      descriptionButtonGroup,
                      scanAllDescriptions,
                      scanMatchingDescriptions);

        setupRadioBox(currentAction.deleteDeviceName,
                      devicePattern,
                      deviceButtonGroup,
                      scanAllDevices,
                      scanMatchingDevices);

        setupRadioBox(currentAction.deleteCategory,
                      categoryPattern,
                      categoryButtonGroup,
                      scanAllCategories,
                      scanMatchingCategories);

        setupRadioBox(currentAction.deleteReplayChannel,
                      replayChannelPattern,
                      themeButtonGroup,
                      scanAllReplayChannels,
                      scanMatchingReplayChannels);

        setupRadioBox(currentAction.deleteTVChannel,
                      tvChannelPattern,
                      tvChannelButtonGroup,
                      scanAllTVChannels,
                      scanMatchingTVChannels);

        // -1 is the no-age-limit marker written by syncActionToDisplay; any other value, for
        // example 14, checks the box and shows 14 in an enabled field.
        if (currentAction.deleteOlderThanDays == -1) {
            deleteByAgeCheckBox.setSelected(false);
            deleteShowAge.setText("");
            deleteShowAge.setEnabled(false);
        } else {
            deleteByAgeCheckBox.setSelected(true);
            deleteShowAge.setText(String.valueOf(currentAction.deleteOlderThanDays));
            deleteShowAge.setEnabled(true);
        }

        // The three criteria are restored before their enabled state is set, so with duplicate
        // deletion off the saved choices still show, just greyed out.
        dupCheckTitles.setSelected(currentAction.dupCheckShowTitle);
        dupCheckEpisodes.setSelected(currentAction.dupCheckEpisode);
        dupCheckDescriptions.setSelected(currentAction.dupCheckDescription);
        // The enabling here mirrors deleteDuplicatesCheckBoxActionPerformed, because setSelected
        // does not fire that listener.
        if (currentAction.deleteDuplicates) {
            deleteDuplicatesCheckBox.setSelected(true);
            dupCheckTitles.setEnabled(true);
            dupCheckEpisodes.setEnabled(true);
            dupCheckDescriptions.setEnabled(true);
        } else {
            deleteDuplicatesCheckBox.setSelected(false);
            dupCheckTitles.setEnabled(false);
            dupCheckEpisodes.setEnabled(false);
            dupCheckDescriptions.setEnabled(false);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // All controls are created first; the blocks below then configure and place them one panel
        // at a time.
        titleButtonGroup = new ButtonGroup();
        episodeButtonGroup = new ButtonGroup();
        descriptionButtonGroup = new ButtonGroup();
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
        agePanel = new JPanel();
        deleteByAgeCheckBox = new JCheckBox();
        deleteShowAge = new JTextField();
        jLabel2 = new JLabel();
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
        duplicatePanel = new JPanel();
        deleteDuplicatesCheckBox = new JCheckBox();
        dupCheckTitles = new JCheckBox();
        dupCheckEpisodes = new JCheckBox();
        dupCheckDescriptions = new JCheckBox();
        jLabel1 = new JLabel();

        //======== basicsChannel ========
        {
            // First tab grid: the action controls sit in row 0, the title, episode and description
            // criteria in rows 1 to 3, and the age panel in row 4.
            basicsChannel.setLayout(new GridBagLayout());

            //======== showTitlePanel ========
            {
                // The criterion panels share one grid: the all-button on row 0 spanning both
                // columns, the matching button on row 1 column 0, and the pattern field beside it
                // in column 1.
                showTitlePanel.setLayout(new GridBagLayout());

                showTitlePanel.setBorder(new TitledBorder("Select Shows to Delete by Shows Title"));
                scanMatchingShowTitles.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingShowTitles.setText("Delete only shows whose title matches");
                // Joining the group makes the two buttons exclusive; the listener keeps the
                // pattern field's enabled state in step with a user click.
                titleButtonGroup.add(scanMatchingShowTitles);
                scanMatchingShowTitles.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingShowTitlesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.gridx = 0;
                gridBagConstraints1.gridy = 1;
                gridBagConstraints1.fill = GridBagConstraints.BOTH;
                gridBagConstraints1.insets = new Insets(4, 4, 4, 0);
                showTitlePanel.add(scanMatchingShowTitles, gridBagConstraints1);

                scanAllShowTitles.setFont(new Font("Dialog", Font.PLAIN, 12));
                // The all-button starts selected, so the fresh form ignores this criterion until
                // syncDisplayToAction shows the action's value.
                scanAllShowTitles.setSelected(true);
                scanAllShowTitles.setText("Don't consider show titles");
                titleButtonGroup.add(scanAllShowTitles);
                scanAllShowTitles.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllShowTitlesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.gridwidth = 2;
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.insets = new Insets(4, 4, 0, 4);
                showTitlePanel.add(scanAllShowTitles, gridBagConstraints2);

                GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
                gridBagConstraints3.gridx = 1;
                gridBagConstraints3.gridy = 1;
                gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints3.anchor = GridBagConstraints.WEST;
                // weightx 1 gives the pattern field all spare width, so it stretches with the
                // panel while the button keeps its own size.
                gridBagConstraints3.weightx = 1.0;
                gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
                showTitlePanel.add(showTitlePattern, gridBagConstraints3);

            }
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.gridwidth = 3;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            // Criterion panels stretch across the tab horizontally but keep their preferred
            // height.
            gridBagConstraints4.weightx = 1.0;
            gridBagConstraints4.insets = new Insets(4, 4, 0, 4);
            basicsChannel.add(showTitlePanel, gridBagConstraints4);

            //======== episodePanel ========
            {
                episodePanel.setLayout(new GridBagLayout());

                // Same layout and wiring as the title panel, applied to episode titles.
                episodePanel.setBorder(new TitledBorder("Select Shows To Delete by Episode Title"));
                scanMatchingEpisodes.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingEpisodes.setText("Delete only shows with episodes matching");
                episodeButtonGroup.add(scanMatchingEpisodes);
                scanMatchingEpisodes.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingEpisodesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
                gridBagConstraints5.gridx = 0;
                gridBagConstraints5.gridy = 1;
                gridBagConstraints5.fill = GridBagConstraints.BOTH;
                gridBagConstraints5.insets = new Insets(4, 4, 4, 0);
                episodePanel.add(scanMatchingEpisodes, gridBagConstraints5);

                scanAllEpisodes.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanAllEpisodes.setSelected(true);
                scanAllEpisodes.setText("Don't consider episode titles");
                episodeButtonGroup.add(scanAllEpisodes);
                scanAllEpisodes.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllEpisodesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
                gridBagConstraints6.gridx = 0;
                gridBagConstraints6.gridy = 0;
                gridBagConstraints6.gridwidth = 2;
                gridBagConstraints6.fill = GridBagConstraints.BOTH;
                gridBagConstraints6.insets = new Insets(4, 4, 0, 4);
                episodePanel.add(scanAllEpisodes, gridBagConstraints6);

                GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
                gridBagConstraints7.gridx = 1;
                gridBagConstraints7.gridy = 1;
                gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints7.anchor = GridBagConstraints.WEST;
                gridBagConstraints7.weightx = 1.0;
                gridBagConstraints7.insets = new Insets(4, 4, 4, 4);
                episodePanel.add(episodePattern, gridBagConstraints7);

            }
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.gridy = 2;
            gridBagConstraints8.gridwidth = 3;
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.weightx = 1.0;
            gridBagConstraints8.insets = new Insets(4, 4, 0, 4);
            basicsChannel.add(episodePanel, gridBagConstraints8);

            //======== descriptionPanel ========
            {
                descriptionPanel.setLayout(new GridBagLayout());

                // Same layout and wiring again, for episode descriptions; its slot in the tab adds
                // a larger top inset.
                descriptionPanel.setBorder(new TitledBorder("Select Shows to Delete by Episode Description"));
                scanMatchingDescriptions.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingDescriptions.setText("Delete only shows with descriptions matching");
                descriptionButtonGroup.add(scanMatchingDescriptions);
                scanMatchingDescriptions.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingDescriptionsActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
                gridBagConstraints9.gridx = 0;
                gridBagConstraints9.gridy = 1;
                gridBagConstraints9.fill = GridBagConstraints.BOTH;
                gridBagConstraints9.insets = new Insets(4, 4, 4, 0);
                descriptionPanel.add(scanMatchingDescriptions, gridBagConstraints9);

                scanAllDescriptions.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanAllDescriptions.setSelected(true);
                scanAllDescriptions.setText("Don't consider episode descriptions");
                descriptionButtonGroup.add(scanAllDescriptions);
                scanAllDescriptions.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllDescriptionsActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
                gridBagConstraints10.gridx = 0;
                gridBagConstraints10.gridy = 0;
                gridBagConstraints10.gridwidth = 2;
                gridBagConstraints10.fill = GridBagConstraints.BOTH;
                gridBagConstraints10.insets = new Insets(4, 4, 0, 4);
                descriptionPanel.add(scanAllDescriptions, gridBagConstraints10);

                GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
                gridBagConstraints11.gridx = 1;
                gridBagConstraints11.gridy = 1;
                gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints11.anchor = GridBagConstraints.WEST;
                gridBagConstraints11.weightx = 1.0;
                gridBagConstraints11.insets = new Insets(4, 4, 4, 4);
                descriptionPanel.add(descriptionPattern, gridBagConstraints11);

            }
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 3;
            gridBagConstraints12.gridwidth = 3;
            gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints12.weightx = 1.0;
            gridBagConstraints12.insets = new Insets(8, 4, 0, 4);
            basicsChannel.add(descriptionPanel, gridBagConstraints12);

            //======== jPanel1 ========
            {
                jPanel1.setLayout(new GridBagLayout());

                // Action controls row: the enabled check box, then the label, then the description
                // field, which takes the spare width.
                jPanel1.setBorder(new TitledBorder("Actions Controls"));
                actionEnabledCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
                actionEnabledCheckBox.setText("Enabled?");
                GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
                gridBagConstraints13.gridx = 0;
                gridBagConstraints13.gridy = 0;
                gridBagConstraints13.anchor = GridBagConstraints.WEST;
                gridBagConstraints13.insets = new Insets(4, 4, 0, 0);
                jPanel1.add(actionEnabledCheckBox, gridBagConstraints13);

                descLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                descLabel.setText("Description");
                GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
                gridBagConstraints14.gridx = 1;
                gridBagConstraints14.gridy = 0;
                gridBagConstraints14.anchor = GridBagConstraints.EAST;
                // The 20-pixel left inset separates the label from the check box.
                gridBagConstraints14.insets = new Insets(4, 20, 0, 0);
                jPanel1.add(descLabel, gridBagConstraints14);

                GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
                gridBagConstraints15.gridx = 2;
                gridBagConstraints15.gridy = 0;
                gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints15.anchor = GridBagConstraints.WEST;
                gridBagConstraints15.weightx = 1.0;
                gridBagConstraints15.insets = new Insets(4, 4, 0, 4);
                jPanel1.add(actionDescription, gridBagConstraints15);

            }
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 0;
            gridBagConstraints16.gridy = 0;
            gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints16.anchor = GridBagConstraints.WEST;
            gridBagConstraints16.weightx = 1.0;
            gridBagConstraints16.insets = new Insets(4, 4, 0, 4);
            basicsChannel.add(jPanel1, gridBagConstraints16);

            //======== agePanel ========
            {
                agePanel.setLayout(new GridBagLayout());

                // Age row: check box, day-count field and "days" label, with the field enabled
                // only while the box is checked.
                agePanel.setBorder(new TitledBorder("Select Shows to Delete by Age"));
                deleteByAgeCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
                deleteByAgeCheckBox.setText("Delete only shows older than");
                deleteByAgeCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        deleteByAgeCheckBoxActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
                gridBagConstraints17.gridx = 0;
                gridBagConstraints17.gridy = 0;
                gridBagConstraints17.anchor = GridBagConstraints.WEST;
                gridBagConstraints17.insets = new Insets(4, 4, 4, 0);
                agePanel.add(deleteByAgeCheckBox, gridBagConstraints17);

                // The age field's cell has no fill, so fixed minimum and preferred sizes keep it
                // at a set width whatever its text.
                deleteShowAge.setMinimumSize(new Dimension(64, 21));
                deleteShowAge.setPreferredSize(new Dimension(64, 21));
                GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
                gridBagConstraints18.gridx = 1;
                gridBagConstraints18.gridy = 0;
                gridBagConstraints18.anchor = GridBagConstraints.WEST;
                gridBagConstraints18.insets = new Insets(4, 0, 4, 4);
                agePanel.add(deleteShowAge, gridBagConstraints18);

                jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
                jLabel2.setText("days");
                GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
                gridBagConstraints19.gridx = 2;
                gridBagConstraints19.gridy = 0;
                gridBagConstraints19.anchor = GridBagConstraints.WEST;
                // The days label takes the spare width, which keeps the check box, field and label
                // packed at the left.
                gridBagConstraints19.weightx = 1.0;
                gridBagConstraints19.insets = new Insets(4, 4, 4, 0);
                agePanel.add(jLabel2, gridBagConstraints19);

            }
            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            gridBagConstraints20.gridx = 0;
            gridBagConstraints20.gridy = 4;
            gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints20.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints20.weightx = 1.0;
            // weighty 1 gives this last row all spare height, so the rows above stay packed at the
            // top, and NORTHWEST keeps the age panel at the top of its tall cell.
            gridBagConstraints20.weighty = 1.0;
            gridBagConstraints20.insets = new Insets(4, 4, 0, 4);
            basicsChannel.add(agePanel, gridBagConstraints20);

        }
        // Added first, so it is the tab selected when the editor appears.
        addTab("Show To Delete", basicsChannel);

        //======== advancedPanel ========
        {
            // Second tab grid: device, category, Replay channel and TV channel criteria in rows 0
            // to 3, and duplicate handling in row 4.
            advancedPanel.setLayout(new GridBagLayout());

            //======== devicePanel ========
            {
                devicePanel.setLayout(new GridBagLayout());

                // Same layout and wiring as the title panel, for device names; the result is
                // stored in deleteDeviceName.
                devicePanel.setBorder(new TitledBorder("Select and Delete Shows from ReplayTV Device"));
                scanMatchingDevices.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingDevices.setText("Scan only ReplayTVs matching");
                deviceButtonGroup.add(scanMatchingDevices);
                scanMatchingDevices.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingDevicesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
                gridBagConstraints21.gridx = 0;
                gridBagConstraints21.gridy = 1;
                gridBagConstraints21.fill = GridBagConstraints.BOTH;
                gridBagConstraints21.insets = new Insets(4, 4, 4, 0);
                devicePanel.add(scanMatchingDevices, gridBagConstraints21);

                scanAllDevices.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanAllDevices.setSelected(true);
                scanAllDevices.setText("Scan All Known ReplayTVs");
                deviceButtonGroup.add(scanAllDevices);
                scanAllDevices.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllDevicesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
                gridBagConstraints22.gridx = 0;
                gridBagConstraints22.gridy = 0;
                gridBagConstraints22.gridwidth = 2;
                gridBagConstraints22.fill = GridBagConstraints.BOTH;
                gridBagConstraints22.insets = new Insets(4, 4, 0, 4);
                devicePanel.add(scanAllDevices, gridBagConstraints22);

                GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
                gridBagConstraints23.gridx = 1;
                gridBagConstraints23.gridy = 1;
                gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints23.anchor = GridBagConstraints.WEST;
                gridBagConstraints23.weightx = 1.0;
                gridBagConstraints23.insets = new Insets(4, 4, 4, 4);
                devicePanel.add(devicePattern, gridBagConstraints23);

            }
            GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
            gridBagConstraints24.gridx = 0;
            gridBagConstraints24.gridy = 0;
            gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints24.weightx = 1.0;
            gridBagConstraints24.insets = new Insets(4, 4, 0, 4);
            advancedPanel.add(devicePanel, gridBagConstraints24);

            //======== categoryPanel ========
            {
                categoryPanel.setLayout(new GridBagLayout());

                // The categories use the text field categoryPattern, so they go through the text
                // versions of setupRadioBox and readRadioBox.
                categoryPanel.setBorder(new TitledBorder("Select and Delete Shows Filed under Replay Category/Folder"));
                scanMatchingCategories.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingCategories.setText("Scan only categories matching");
                categoryButtonGroup.add(scanMatchingCategories);
                scanMatchingCategories.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingCategoriesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
                gridBagConstraints25.gridx = 0;
                gridBagConstraints25.gridy = 1;
                gridBagConstraints25.fill = GridBagConstraints.BOTH;
                gridBagConstraints25.insets = new Insets(4, 4, 4, 0);
                categoryPanel.add(scanMatchingCategories, gridBagConstraints25);

                scanAllCategories.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanAllCategories.setSelected(true);
                scanAllCategories.setText("Scan All Categories");
                categoryButtonGroup.add(scanAllCategories);
                scanAllCategories.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllCategoriesActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
                gridBagConstraints26.gridx = 0;
                gridBagConstraints26.gridy = 0;
                gridBagConstraints26.gridwidth = 2;
                gridBagConstraints26.fill = GridBagConstraints.BOTH;
                gridBagConstraints26.insets = new Insets(4, 4, 0, 4);
                categoryPanel.add(scanAllCategories, gridBagConstraints26);

                GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
                gridBagConstraints27.gridx = 1;
                gridBagConstraints27.gridy = 1;
                gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints27.anchor = GridBagConstraints.WEST;
                gridBagConstraints27.weightx = 1.0;
                gridBagConstraints27.insets = new Insets(4, 4, 4, 4);
                categoryPanel.add(categoryPattern, gridBagConstraints27);

            }
            GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
            gridBagConstraints28.gridx = 0;
            gridBagConstraints28.gridy = 1;
            gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints28.weightx = 1.0;
            gridBagConstraints28.insets = new Insets(4, 4, 0, 4);
            advancedPanel.add(categoryPanel, gridBagConstraints28);

            //======== tvChannelPanel ========
            {
                tvChannelPanel.setLayout(new GridBagLayout());

                // Built before the Replay channel panel but placed in row 3, below it, because
                // that panel takes row 2.
                tvChannelPanel.setBorder(new TitledBorder("Select and Delete Shows recorded from TV Channel Name"));
                scanMatchingTVChannels.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingTVChannels.setText("Delete shows recorded on TV channels matching");
                tvChannelButtonGroup.add(scanMatchingTVChannels);
                scanMatchingTVChannels.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingTVChannelsActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
                gridBagConstraints29.gridx = 0;
                gridBagConstraints29.gridy = 1;
                gridBagConstraints29.fill = GridBagConstraints.BOTH;
                gridBagConstraints29.insets = new Insets(4, 4, 4, 0);
                tvChannelPanel.add(scanMatchingTVChannels, gridBagConstraints29);

                scanAllTVChannels.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanAllTVChannels.setSelected(true);
                scanAllTVChannels.setText("Don't consider shows TV Channel");
                tvChannelButtonGroup.add(scanAllTVChannels);
                scanAllTVChannels.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllTVChannelsActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
                gridBagConstraints30.gridx = 0;
                gridBagConstraints30.gridy = 0;
                gridBagConstraints30.gridwidth = 2;
                gridBagConstraints30.fill = GridBagConstraints.BOTH;
                gridBagConstraints30.insets = new Insets(4, 4, 0, 4);
                tvChannelPanel.add(scanAllTVChannels, gridBagConstraints30);

                GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
                gridBagConstraints31.gridx = 1;
                gridBagConstraints31.gridy = 1;
                gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints31.anchor = GridBagConstraints.WEST;
                gridBagConstraints31.weightx = 1.0;
                gridBagConstraints31.insets = new Insets(4, 4, 4, 4);
                tvChannelPanel.add(tvChannelPattern, gridBagConstraints31);

            }
            GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
            gridBagConstraints32.gridx = 0;
            gridBagConstraints32.gridy = 3;
            gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints32.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints32.weightx = 1.0;
            gridBagConstraints32.insets = new Insets(4, 4, 0, 4);
            advancedPanel.add(tvChannelPanel, gridBagConstraints32);

            //======== replayChannelPanel ========
            {
                replayChannelPanel.setLayout(new GridBagLayout());

                // Replay channel criterion, grouped by themeButtonGroup; its result is stored in
                // deleteReplayChannel.
                replayChannelPanel.setBorder(new TitledBorder("Select and Delete Shows in Replay Channel/Theme"));
                scanMatchingReplayChannels.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanMatchingReplayChannels.setText("Scan only Replay Channels matching");
                themeButtonGroup.add(scanMatchingReplayChannels);
                scanMatchingReplayChannels.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanMatchingReplayChannelsActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
                gridBagConstraints33.gridx = 0;
                gridBagConstraints33.gridy = 1;
                gridBagConstraints33.fill = GridBagConstraints.BOTH;
                gridBagConstraints33.insets = new Insets(4, 4, 4, 0);
                replayChannelPanel.add(scanMatchingReplayChannels, gridBagConstraints33);

                scanAllReplayChannels.setFont(new Font("Dialog", Font.PLAIN, 12));
                scanAllReplayChannels.setSelected(true);
                scanAllReplayChannels.setText("Scan all Replay Channels");
                themeButtonGroup.add(scanAllReplayChannels);
                scanAllReplayChannels.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        scanAllReplayChannelsActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
                gridBagConstraints34.gridx = 0;
                gridBagConstraints34.gridy = 0;
                gridBagConstraints34.gridwidth = 2;
                gridBagConstraints34.fill = GridBagConstraints.BOTH;
                gridBagConstraints34.insets = new Insets(4, 4, 0, 4);
                replayChannelPanel.add(scanAllReplayChannels, gridBagConstraints34);

                GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
                gridBagConstraints35.gridx = 1;
                gridBagConstraints35.gridy = 1;
                gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints35.anchor = GridBagConstraints.WEST;
                gridBagConstraints35.weightx = 1.0;
                gridBagConstraints35.insets = new Insets(4, 4, 4, 4);
                replayChannelPanel.add(replayChannelPattern, gridBagConstraints35);

            }
            GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
            gridBagConstraints36.gridx = 0;
            gridBagConstraints36.gridy = 2;
            gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints36.weightx = 1.0;
            gridBagConstraints36.insets = new Insets(4, 4, 0, 4);
            advancedPanel.add(replayChannelPanel, gridBagConstraints36);

            //======== duplicatePanel ========
            {
                // Duplicate panel grid: the main check box at row 0 column 0, the prompt label on
                // row 0 across columns 1 and 2, titles and episodes stacked in column 1 on rows 1
                // and 2, and descriptions in column 2 on row 1.
                duplicatePanel.setLayout(new GridBagLayout());

                duplicatePanel.setBorder(new TitledBorder("Delete Duplicate Show Handling"));
                deleteDuplicatesCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
                // Initial state: duplicate deletion on, comparing titles and episodes but not
                // descriptions; startEdit replaces these with the action's values.
                deleteDuplicatesCheckBox.setSelected(true);
                deleteDuplicatesCheckBox.setText("Delete Duplicate Shows?");
                deleteDuplicatesCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        deleteDuplicatesCheckBoxActionPerformed(e);
                    }
                });

                GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
                gridBagConstraints37.gridx = 0;
                gridBagConstraints37.gridy = 0;
                gridBagConstraints37.anchor = GridBagConstraints.WEST;
                gridBagConstraints37.insets = new Insets(4, 4, 0, 0);
                duplicatePanel.add(deleteDuplicatesCheckBox, gridBagConstraints37);

                dupCheckTitles.setFont(new Font("Dialog", Font.PLAIN, 12));
                dupCheckTitles.setSelected(true);
                dupCheckTitles.setText("Show Titles Match");
                GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
                gridBagConstraints38.gridx = 1;
                gridBagConstraints38.gridy = 1;
                gridBagConstraints38.anchor = GridBagConstraints.WEST;
                gridBagConstraints38.insets = new Insets(0, 0, 0, 4);
                duplicatePanel.add(dupCheckTitles, gridBagConstraints38);

                dupCheckEpisodes.setFont(new Font("Dialog", Font.PLAIN, 12));
                dupCheckEpisodes.setSelected(true);
                dupCheckEpisodes.setText("Episode Titles Match");
                GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
                gridBagConstraints39.gridx = 1;
                gridBagConstraints39.gridy = 2;
                gridBagConstraints39.anchor = GridBagConstraints.WEST;
                gridBagConstraints39.insets = new Insets(0, 0, 0, 4);
                duplicatePanel.add(dupCheckEpisodes, gridBagConstraints39);

                dupCheckDescriptions.setFont(new Font("Dialog", Font.PLAIN, 12));
                dupCheckDescriptions.setText("Episode Descriptions Match");
                GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
                gridBagConstraints40.gridx = 2;
                gridBagConstraints40.gridy = 1;
                gridBagConstraints40.anchor = GridBagConstraints.WEST;
                gridBagConstraints40.weightx = 1.0;
                gridBagConstraints40.insets = new Insets(0, 0, 0, 4);
                duplicatePanel.add(dupCheckDescriptions, gridBagConstraints40);

                jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
                jLabel1.setText("Consider a show duplicate if...");
                GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
                gridBagConstraints41.gridx = 1;
                gridBagConstraints41.gridy = 0;
                gridBagConstraints41.gridwidth = 2;
                gridBagConstraints41.anchor = GridBagConstraints.WEST;
                gridBagConstraints41.weightx = 1.0;
                gridBagConstraints41.insets = new Insets(4, 4, 0, 4);
                duplicatePanel.add(jLabel1, gridBagConstraints41);

            }
            GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
            gridBagConstraints42.gridx = 0;
            gridBagConstraints42.gridy = 4;
            gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints42.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints42.weightx = 1.0;
            gridBagConstraints42.weighty = 1.0;
            // weighty 1 here plays the same role as on the first tab's age panel, holding the
            // spare height below the other panels.
            gridBagConstraints42.insets = new Insets(4, 4, 4, 4);
            advancedPanel.add(duplicatePanel, gridBagConstraints42);

        }
        addTab("Advanced Deletion Selection", advancedPanel);

    }

    /**
     * Greys out the three criteria while duplicate deletion is off; their checked state is kept
     * and is still saved.
     */
    private void deleteDuplicatesCheckBoxActionPerformed(ActionEvent e) {
        boolean selected = deleteDuplicatesCheckBox.isSelected();

        dupCheckTitles.setEnabled(selected);
        dupCheckEpisodes.setEnabled(selected);
        dupCheckDescriptions.setEnabled(selected);
    }

    /**
     * Clicking the matching button enables the pattern field so a value can be typed; the
     * all-button handler below disables it again.
     */
    private void scanMatchingTVChannelsActionPerformed(ActionEvent e) {
        scanAllTVChannels.setSelected(false);
        tvChannelPattern.setEnabled(true);
    }

    /**
     * Disabling only greys the field; its text stays, but readRadioBox ignores it while the
     * all-button is chosen.
     */
    private void scanAllTVChannelsActionPerformed(ActionEvent e) {
        scanMatchingTVChannels.setSelected(false);
        tvChannelPattern.setEnabled(false);
    }

    /**
     * The Replay channel pair follows the same enable/disable rule as every other criterion pair.
     */
    private void scanMatchingReplayChannelsActionPerformed(ActionEvent e) {
        scanAllReplayChannels.setSelected(false);
        replayChannelPattern.setEnabled(true);
    }

    private void scanAllReplayChannelsActionPerformed(ActionEvent e) {
        scanMatchingReplayChannels.setSelected(false);
        replayChannelPattern.setEnabled(false);
    }

    /**
     * The category pair: enabling categoryPattern here matches what setupRadioBox does for a
     * non-empty stored category.
     */
    private void scanMatchingCategoriesActionPerformed(ActionEvent e) {
        scanAllCategories.setSelected(false);
        categoryPattern.setEnabled(true);
    }

    private void scanAllCategoriesActionPerformed(ActionEvent e) {
        scanMatchingCategories.setSelected(false);
        categoryPattern.setEnabled(false);
    }

    /**
     * The device pair: the device pattern is editable only while the matching button is chosen.
     */
    private void scanMatchingDevicesActionPerformed(ActionEvent e) {
        scanAllDevices.setSelected(false);
        devicePattern.setEnabled(true);
    }

    private void scanAllDevicesActionPerformed(ActionEvent e) {
        scanMatchingDevices.setSelected(false);
        devicePattern.setEnabled(false);
    }

    /**
     * The age text stays when the box is unchecked; syncActionToDisplay then ignores it and stores
     * -1.
     */
    private void deleteByAgeCheckBoxActionPerformed(ActionEvent e) {
        deleteShowAge.setEnabled(deleteByAgeCheckBox.isSelected());
    }

    /**
     * The description pair, on the first tab, works like the other criterion pairs.
     */
    private void scanMatchingDescriptionsActionPerformed(ActionEvent e) {
        scanAllDescriptions.setSelected(false);
        descriptionPattern.setEnabled(true);
    }

    private void scanAllDescriptionsActionPerformed(ActionEvent e) {
        scanMatchingDescriptions.setSelected(false);
        descriptionPattern.setEnabled(false);
    }

    /**
     * The episode title pair: the field is enabled only while matching is chosen.
     */
    private void scanMatchingEpisodesActionPerformed(ActionEvent e) {
        scanAllEpisodes.setSelected(false);
        episodePattern.setEnabled(true);
    }

    private void scanAllEpisodesActionPerformed(ActionEvent e) {
        scanMatchingEpisodes.setSelected(false);
        episodePattern.setEnabled(false);
    }

    /**
     * The show title pair, the first criterion on the first tab, with the same enabling rule.
     */
    private void scanMatchingShowTitlesActionPerformed(ActionEvent e) {
        scanAllShowTitles.setSelected(false);
        showTitlePattern.setEnabled(true);
    }

    /**
     * Choosing to ignore titles greys the pattern field, and the next save stores "" for
     * deleteShowTitle.
     */
    private void scanAllShowTitlesActionPerformed(ActionEvent e) {
        scanMatchingShowTitles.setSelected(false);
        showTitlePattern.setEnabled(false);
    }

}
