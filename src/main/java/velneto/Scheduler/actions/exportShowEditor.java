/*
 * Edits the settings of an exportShowAction in a three-tab Swing form covering show selection,
 * advanced selection and export options. The caller hands over the action with setAction, then
 * calls startEdit, which loads every control from the action through syncDisplayToAction. The edit
 * ends with saveEdits or cancelEdits. saveEdits runs syncActionToDisplay twice: first to validate
 * the form without touching the action, then, when asked to apply, to copy each value into it.
 * Each filter is a pair of radio buttons with a pattern field, and an empty string in the action
 * means "don't filter on this". currentAction and editActive are shared by these calls and are
 * read and changed inside synchronized(this) blocks.
 */
package velneto.Scheduler.actions;

import velneto.Logger.Logger;
import velneto.ReplayUI.Util.FileNamingSchemeComboBox;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Scheduler.schdEventActionEditorI;
import velneto.Scheduler.schdEventActionI;

import java.awt.Color;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Extends JTabbedPane, so initComponents adds its three tab panels straight onto this component.
 * Only the schdEventActionEditorI methods change currentAction or editActive.
 */
public class exportShowEditor extends javax.swing.JTabbedPane implements schdEventActionEditorI {

  /**
   * The action being edited. It is replaced only by setAction, and only while no edit is active.
   * The form's values reach it only through a successful saveEdits(true).
   */
  private exportShowAction  currentAction = null;
  /**
   * True from a successful startEdit until the next successful saveEdits or cancelEdits. While it
   * is true, setAction ignores new actions and resetEdits reloads the form.
   */
  private boolean           editActive = false;
  private boolean           newAction = false;
  
  /**
   * Light red background (RGB 255,200,200) put on a field that failed validation. Each check sets
   * its field back to normalColor once it passes, so a corrected field loses its mark on the next
   * save attempt.
   */
  Color             errorColor = new Color(255,200,200);
  Color             normalColor = Color.white;

  /** Creates new form exportShowEditor */
  public exportShowEditor() {
    // Builds an empty tabbed pane; the tabs themselves come from initComponents.
    super();
    // Writes the selected-tab colour into Swing's shared UIManager defaults rather than onto this
    // component. It is done before initComponents so the tabs built there can pick it up.
    UIManager.put("TabbedPane.selected", new Color(204, 204, 204));
    // Must run before any sync method, because syncDisplayToAction and syncActionToDisplay
    // dereference the component fields it creates.
    initComponents();
  }

  /***************************** schdEventActionEditorI methods ***********************************/
  public void cancelEdits() {
    // Only lowers the flag. The action keeps its old values and the controls keep whatever was
    // typed, until the next startEdit reloads them from the action.
    synchronized (this) {
      editActive = false;
    }
  }

  public schdEventActionI getAction() {
    // The reference is copied under the monitor and returned outside it. It is null until
    // setAction has been given an exportShowAction.
    exportShowAction cAction;
    synchronized (this) {
      cAction = currentAction;
    }
    return cAction;
  }

  public boolean isEditActive() {
    // Reads the flag under the same monitor that startEdit, saveEdits and cancelEdits use to
    // change it.
    boolean isActive;
    synchronized (this) {
      isActive = editActive;
    } // sync
    return isActive;
  }

  public void resetEdits() {
    synchronized (this) {
      // Reloading throws away everything typed since startEdit. Outside an edit the call does
      // nothing.
      if (editActive) {
        syncDisplayToAction();
      } // if
    } // sync
  }

  /**
   * Saving checks the form twice. The first pass, with false, only validates and marks bad fields.
   * The second pass, with true, copies the values into the action. This way no field of the action
   * is written unless every field has passed. When apply is false the form is still validated
   * and the edit still ends, but nothing is copied into the action.
   */
  public boolean saveEdits(boolean apply) {
    // The whole save, dialogs included, runs while holding the monitor, so setAction and startEdit
    // from another thread wait until it returns.
    synchronized (this) {
      // Saving with no edit in progress fails and leaves the action untouched.
      if (!editActive) {
        return false;
      } // if
      // Validation-only pass, so no action field changes. On failure the bad field is already red
      // and a dialog was shown; editActive stays true so the user can correct it and save again.
      if (!syncActionToDisplay(false)) {
        return false;
      } // if
      // With apply false this pass is skipped, and the edit ends with the action unchanged. With
      // apply true the form is read a second time and each value is written into currentAction as
      // it passes.
      if (apply && !syncActionToDisplay(true)) {
        return false;
      } // if
      // Success!
      editActive = false;
    } // sync
    
    // Reached only after every check passed and editActive was cleared.
    return true;
  }

  public void setAction(schdEventActionI src) {
    synchronized (this) {
      // While editing, a new action is ignored, so the form and currentAction stay paired until
      // the edit ends.
      if (editActive) {
        return;
      } // if
      // Any other action type is ignored, and so is null, since instanceof is false for it. The
      // previous action then stays in place.
      if (!(src instanceof exportShowAction)) {
        return;
      } // if
      // Only the reference is stored; the controls are not reloaded until startEdit.
      currentAction = (exportShowAction)src;
    } // sync
  }
  
  public boolean startEdit() {
    synchronized (this) {
      // With no action there is nothing to load, so the edit cannot start and the flag stays
      // false.
      if (currentAction == null) {
        return false;
      } // if
      // A repeated call during an edit succeeds without reloading, so values already typed
      // survive.
      if (editActive) {
        return true;
      } // if
      // The controls are loaded from the action before the flag goes up, so isEditActive never
      // reports an edit on a form that still shows old values.
      syncDisplayToAction();
      // Success!
      editActive = true;
    } // sync
    return true;
  }

  /******************************* Support Methods ************************************************/
  
  public void setupRadioBox(String value, JTextField text, ButtonGroup group, JRadioButton allButton, JRadioButton matchesButton) {
    // value must not be null, because equals is called on it. "" selects the "all" button and
    // empties and disables the pattern field. Any other value selects the "matching" button and
    // puts the value in an enabled field. For example, "News" shows "News" in the field, ready to
    // edit.
    if (value.equals("")) {
      // No value -> scan all
      group.setSelected(allButton.getModel(),true);
      text.setText("");
      text.setEnabled(false);
    } else {
      // Must scan with pattern
      group.setSelected(matchesButton.getModel(),true);
      text.setText(value);
      text.setEnabled(true);
    } // if
  }

  /**
   * Combo variant of the same setup: the combo is refilled from options, or given an empty model
   * when options is null.
   */
  public void setupRadioBox(String value, String[] options, JComboBox combo, ButtonGroup group, JRadioButton allButton, JRadioButton matchesButton) {
    if (options != null) {
      combo.setModel(new DefaultComboBoxModel(options));
    } else {
      combo.setModel(new DefaultComboBoxModel());
    } // if
    // A null options array forces the "all" button even when value is non-empty. For example,
    // value "A" with no options leaves an empty, disabled combo.
    if ((options == null) || value.equals("")) {
      // No value -> scan all
      group.setSelected(allButton.getModel(),true);
      // Index -1 clears any selection so the disabled combo shows nothing.
      combo.setSelectedIndex(-1);
      combo.setEnabled(false);
    } else {
      // Must scan with chosen value
      group.setSelected(matchesButton.getModel(),true);
      // The value is set as the selected item and the combo is enabled so the user can change it.
      combo.setSelectedItem(value);
      combo.setEnabled(true);
    } // if
  }

  /**
   * Returns "" when the "all" button is selected, the trimmed pattern when "matching" is selected
   * with text, or null after an error dialog when the pattern is blank. Callers treat null as a
   * failed check. Only allButton decides the mode; matchesButton is not read. For example, "  News
   * " gives "News", and "   " gives null with the field turned red.
   */
  public String readRadioBox(String itemName, JTextField matchText, JRadioButton allButton, JRadioButton matchesButton) {
    if (allButton.isSelected()) {
      // Scan all
      matchText.setBackground(normalColor);
      return "";
    } // if
    
    // Trimmed before the empty test, so a field of spaces counts as missing.
    String matchValue = matchText.getText().trim();
    if (matchValue.equals("")) {
      matchText.setBackground(errorColor);
      JOptionPane.showMessageDialog(this, "You must supply a value for " + itemName, "Missing required value", JOptionPane.ERROR_MESSAGE);
      return null;
    } // if
    matchText.setBackground(normalColor);
    return matchValue;
  }

  /**
   * Combo variant with the same three results: "" for "all", the trimmed chosen item, or null
   * after an error dialog.
   */
  public String readRadioBox(String itemName, JComboBox matchCombo, JRadioButton allButton, JRadioButton matchesButton) {
    if (allButton.isSelected()) {
      // Scan all
      matchCombo.setBackground(normalColor);
      return "";
    } // if
    
    // The selected item is cast to String; it is null when nothing is selected, for example after
    // setupRadioBox cleared the index to -1.
    String matchValue = (String)matchCombo.getSelectedItem();
    if (matchValue != null) {
      matchValue = matchValue.trim();
    } // if
    // A missing or blank choice falls through to the red mark and the dialog below.
    if ((matchValue != null) && (! matchValue.equals(""))) {
      matchCombo.setBackground(normalColor);
      return matchValue;
    } // if
    matchCombo.setBackground(errorColor);
    JOptionPane.showMessageDialog(this, "You must choose a value for " + itemName, "Missing required value", JOptionPane.ERROR_MESSAGE);
    return null;
  }

  /******************************** Setup Routines ************************************************/
  
  private boolean syncActionToDisplay(boolean update) {
    // Reads the form in a fixed order: enabled flag, description, the seven filters, age, export
    // directory, then checkboxes and naming scheme. It returns false at the first field that
    // fails, so later fields are neither checked nor written. With update true, each value is
    // written into currentAction right after it passes. With update false, the only effects are
    // background colours and dialogs.
    String errorStr = null;

    // Is the action enabled
    if (update) {
      // The checkbox needs no checking, so in the update pass it is written before any validation.
      currentAction.actionEnabled = actionEnabledCheckBox.isSelected();
    } // if

    // Retrieve any description we have
    String tempStr = actionDescription.getText().trim();
    // The description is required; after trim a whitespace-only entry counts as empty.
    if (tempStr.equals("")) {
      actionDescription.setBackground(errorColor);
      JOptionPane.showMessageDialog(this, "You must supply a value for this actions description", "Missing required value", JOptionPane.ERROR_MESSAGE);      
      return false;
    } // if
    if (update) {
      currentAction.setDescription(tempStr);
    } // if
    // Reached only when the description passed, which clears any red from an earlier attempt.
    actionDescription.setBackground(normalColor);

    // Each filter yields "" for "all" or a trimmed pattern. null means readRadioBox has already
    // marked the field and shown the dialog, so this method just stops.
    String showTitleRegex = readRadioBox("Show Titles", showTitlePattern, scanAllShowTitles, scanMatchingShowTitles);
    if (showTitleRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceShowTitle = showTitleRegex;
    } // if

    // The episode title filter comes from the first tab, checked after the show title.
    String episodeTitleRegex = readRadioBox("Episode Titles", episodePattern, scanAllEpisodes, scanMatchingEpisodes);
    if (episodeTitleRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceEpisodeTitle = episodeTitleRegex;
    } // if
    
    // The description filter is the last one on the first tab.
    String episodeDescRegex = readRadioBox("Episode Descriptions", descriptionPattern, scanAllDescriptions, scanMatchingDescriptions);
    if (episodeDescRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceEpisodeDescription = episodeDescRegex;
    } // if
    
    // This device filter and the category, channel/theme and TV channel filters after it come from
    // the Advanced Selection tab. They are checked in that order.
    String deviceNameRegex = readRadioBox("ReplayTV Devices", devicePattern, scanAllDevices, scanMatchingDevices);
    if (deviceNameRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceDeviceName = deviceNameRegex;
    } // if

    String categoryRegex = readRadioBox("ReplayTV Categories", categoryPattern, scanAllCategories, scanMatchingCategories);
    if (categoryRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceCategory = categoryRegex;
    } // if
    
    String replayChannelRegex = readRadioBox("ReplayTV Channels/themes", replayChannelPattern, scanAllReplayChannels, scanMatchingReplayChannels);
    if (replayChannelRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceReplayChannel = replayChannelRegex;
    } // if

    String tvChannelRegex = readRadioBox("TV Channels", tvChannelPattern, scanAllTVChannels, scanMatchingTVChannels);
    if (tvChannelRegex == null) {
      return false;
    } // if
    if (update) {
      currentAction.sourceTVChannel = tvChannelRegex;
    } // if

    // How old can a show be before it's exported?
    int ageDays = -1;
    // -1 is the stored value for "no age limit"; syncDisplayToAction turns it back into an
    // unchecked box.
    if (selectByAgeCheckBox.isSelected()) {
      try {
        // The text is parsed without trimming, so " 7" or "abc" throws NumberFormatException and
        // lands in the catch, which marks the field and stops.
        ageDays = Integer.parseInt(exportAgeField.getText());
      } catch (Exception e) {
        exportAgeField.setBackground(errorColor);
        JOptionPane.showMessageDialog(this, "You must enter the age of shows in days as a positive, valid number between 1 and 999", "Invalidate show export age", JOptionPane.ERROR_MESSAGE);
        return false;
      } // catch
      // Zero and negative numbers parse fine, so they are rejected here. Values of 1 or more pass;
      // for example, "12" is later stored as 12.
      if (ageDays <= 0) {
        exportAgeField.setBackground(errorColor);
        JOptionPane.showMessageDialog(this, "You must enter the age of shows in days as a positive, valid number between 1 and 999", "Invalidate show export age", JOptionPane.ERROR_MESSAGE);
        return false;
      } // if
      if (update) {
        currentAction.exportOlderThanDays = ageDays;
      } // if
    } else {
      // With the box unchecked, the age field's text is never parsed, whatever it holds, and -1 is
      // stored in the update pass.
      if (update) {
        currentAction.exportOlderThanDays = ageDays;
      } // if
    } // if
    // Runs in both branches, so a red mark from an earlier failed age entry is cleared once the
    // age passes or is switched off.
    exportAgeField.setBackground(normalColor);

    // What directory do we export shows to?
    String exportDir = exportDirField.getText().trim();
    // The directory is required. The field starts as a single space, which trims to empty and
    // fails here.
    if (exportDir.equals("")) {
      exportDirField.setBackground(errorColor);
      JOptionPane.showMessageDialog(this, "You must supply a directory shows will be exported to", "Missing required value", JOptionPane.ERROR_MESSAGE);      
      return false;
    } // if
    // A relative path resolves against the process working directory. The checks run in the order
    // exists, isDirectory, canWrite, so a missing path reports "does not exist" rather than "not a
    // directory".
    File destDir = new File(exportDir);
    if (!destDir.exists()) {
      exportDirField.setBackground(errorColor);
      UIUtils.showError(this, "The export directory does not exist or cannot be found", "Invalid export directory");
      return false;
    } // if
    if (!destDir.isDirectory()) {
      exportDirField.setBackground(errorColor);
      UIUtils.showError(this, "The entered export directory does not appear to actually be a directory", "Invalid export directory");
      return false;
    } // if
    if (!destDir.canWrite()) {
      exportDirField.setBackground(errorColor);
      UIUtils.showError(this, "The export directory cannot be written to", "Invalid export directory");
      return false;
    } // if
    // Only a directory that exists and is writable clears the mark and is stored, as the trimmed
    // text.
    exportDirField.setBackground(normalColor);
    if (update) {
      currentAction.destExportDir = exportDir;
    } // if
    
    // These controls need no validation, so they are written together at the end, and only in the
    // update pass.
    if (update) {
      currentAction.autoNumberDups = autoNumberDupsCheckBox.isSelected();
      currentAction.exportGuide = exportGuideCheckBox.isSelected();
      currentAction.exportIndex = exportIndexCheckBox.isSelected();
      currentAction.exportNamingScheme = ((FileNamingSchemeComboBox)namingSchemeCombo).getSelectedScheme();
      // A null scheme from the combo falls back to SHOW_EPISODE_TITLE, so this path never stores a
      // null scheme in the action.
      if (currentAction.exportNamingScheme == null) {
        currentAction.exportNamingScheme = "SHOW_EPISODE_TITLE";
      } // if
      currentAction.deleteOnSuccess = deleteAfterDownloadCheckbox.isSelected();
    } // if
       
    return true;
  }
  
  private void syncDisplayToAction() {
    // Callers hold the monitor. With no action the controls are left as they are.
    if (currentAction == null) {
      return;
    } // if

    // Data for basic options panel
    actionEnabledCheckBox.setSelected(currentAction.actionEnabled);
    // The seven setupRadioBox calls below call equals on each filter string, so the action's
    // filters must be non-null. "" stands for "all".
    actionDescription.setText(currentAction.actionDescription);
    setupRadioBox(currentAction.sourceShowTitle, showTitlePattern, titleButtonGroup, scanAllShowTitles, scanMatchingShowTitles);
    setupRadioBox(currentAction.sourceEpisodeTitle, episodePattern, episodeButtonGroup, scanAllEpisodes, scanMatchingEpisodes);
    setupRadioBox(currentAction.sourceEpisodeDescription, descriptionPattern, descriptionButtonGroup, scanAllDescriptions, scanMatchingDescriptions);
    
    // Data for Advanced options panel
    setupRadioBox(currentAction.sourceDeviceName, devicePattern, deviceButtonGroup, scanAllDevices, scanMatchingDevices);
    // The category, channel/theme and TV channel filters are on the second tab along with the
    // device filter above.
    setupRadioBox(currentAction.sourceCategory, categoryPattern, categoryButtonGroup, scanAllCategories, scanMatchingCategories);
    setupRadioBox(currentAction.sourceReplayChannel, replayChannelPattern, themeButtonGroup, scanAllReplayChannels, scanMatchingReplayChannels);
    setupRadioBox(currentAction.sourceTVChannel, tvChannelPattern, tvChannelButtonGroup, scanAllTVChannels, scanMatchingTVChannels);
    
    // -1 unchecks the box and empties and disables the field. Any other number, including 0,
    // checks the box and shows it; for example, 14 shows "14" in an enabled field.
    if (currentAction.exportOlderThanDays == -1) {
      selectByAgeCheckBox.setSelected(false);
      exportAgeField.setText("");
      exportAgeField.setEnabled(false);
    } else {
      selectByAgeCheckBox.setSelected(true);
      exportAgeField.setText(String.valueOf(currentAction.exportOlderThanDays));
      exportAgeField.setEnabled(true);
    } // if
    // Whatever directory the action holds is shown as-is; it is only checked on save.
    exportDirField.setText(currentAction.destExportDir);
    ((FileNamingSchemeComboBox)namingSchemeCombo).setSelectedScheme(currentAction.exportNamingScheme);
    // The last four checkboxes are copied straight from the action's booleans.
    autoNumberDupsCheckBox.setSelected(currentAction.autoNumberDups);
    exportGuideCheckBox.setSelected(currentAction.exportGuide);
    exportIndexCheckBox.setSelected(currentAction.exportIndex);
    deleteAfterDownloadCheckbox.setSelected(currentAction.deleteOnSuccess);
    
    // Logged only after every control has been set from the action.
    Logger.debug("EXPORT:  Restored display of action settings");
  }
  
  /******************************* Generated Code *************************************************/
  private void initComponents() {//GEN-BEGIN:initComponents
    // Each pair of radio buttons is added to one of these groups below, which keeps the two
    // choices of a filter exclusive. setupRadioBox picks a button through its group.
    titleButtonGroup = new javax.swing.ButtonGroup();
    episodeButtonGroup = new javax.swing.ButtonGroup();
    descriptionButtonGroup = new javax.swing.ButtonGroup();
    destChannelButtonGroup = new javax.swing.ButtonGroup();
    deviceButtonGroup = new javax.swing.ButtonGroup();
    categoryButtonGroup = new javax.swing.ButtonGroup();
    themeButtonGroup = new javax.swing.ButtonGroup();
    tvChannelButtonGroup = new javax.swing.ButtonGroup();
    // First tab: the actions-controls panel at row 0 and the three selection panels at rows 1 to
    // 3.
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
    advancedPanel = new javax.swing.JPanel();
    devicePanel = new javax.swing.JPanel();
    scanMatchingDevices = new javax.swing.JRadioButton();
    scanAllDevices = new javax.swing.JRadioButton();
    devicePattern = new javax.swing.JTextField();
    categoryPanel = new javax.swing.JPanel();
    scanMatchingCategories = new javax.swing.JRadioButton();
    scanAllCategories = new javax.swing.JRadioButton();
    categoryPattern = new javax.swing.JTextField();
    tvChannelPanel = new javax.swing.JPanel();
    scanMatchingTVChannels = new javax.swing.JRadioButton();
    scanAllTVChannels = new javax.swing.JRadioButton();
    tvChannelPattern = new javax.swing.JTextField();
    replayChannelPanel = new javax.swing.JPanel();
    scanMatchingReplayChannels = new javax.swing.JRadioButton();
    scanAllReplayChannels = new javax.swing.JRadioButton();
    replayChannelPattern = new javax.swing.JTextField();
    agePanel = new javax.swing.JPanel();
    selectByAgeCheckBox = new javax.swing.JCheckBox();
    exportAgeField = new javax.swing.JTextField();
    jLabel3 = new javax.swing.JLabel();
    localPanel = new javax.swing.JPanel();
    copyToChannelPanel = new javax.swing.JPanel();
    jLabel4 = new javax.swing.JLabel();
    exportDirField = new javax.swing.JTextField();
    browseDirButton = new javax.swing.JButton();
    jLabel5 = new javax.swing.JLabel();
    namingSchemeCombo = new FileNamingSchemeComboBox();
    autoNumberDupsCheckBox = new javax.swing.JCheckBox();
    exportOptionsPanel = new javax.swing.JPanel();
    exportGuideCheckBox = new javax.swing.JCheckBox();
    exportIndexCheckBox = new javax.swing.JCheckBox();
    deleteShowPanel = new javax.swing.JPanel();
    deleteAfterDownloadCheckbox = new javax.swing.JCheckBox();

    // In the Font constructor, style 0 is plain and 1 is bold; the size is 12 points here and
    // throughout.
    setFont(new java.awt.Font("Dialog", 0, 12));

    basicsChannel.setLayout(new java.awt.GridBagLayout());

    showTitlePanel.setLayout(new java.awt.GridBagLayout());

    // A null inner border lets TitledBorder use the look and feel's default border, with a bold
    // 12-point title.
    showTitlePanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows by Shows Title", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    scanMatchingShowTitles.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingShowTitles.setText("Select only shows whose title matches");
    // Joining the title group means selecting this button deselects "Don't consider show titles",
    // and the reverse.
    titleButtonGroup.add(scanMatchingShowTitles);
    // The listener enables the pattern field whenever "matching" is picked.
    scanMatchingShowTitles.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingShowTitlesActionPerformed(evt);
      }
    });

    // The "matching" button sits at column 0, row 1 of the panel, beside the pattern field in
    // column 1. The insets 4,4,4,0 are top, left, bottom and right in pixels.
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 0);
    showTitlePanel.add(scanMatchingShowTitles, gridBagConstraints1);

    scanAllShowTitles.setFont(new java.awt.Font("Dialog", 0, 12));
    // Starts in "all" mode; setupRadioBox replaces this once an action is loaded.
    scanAllShowTitles.setSelected(true);
    scanAllShowTitles.setText("Don't consider show titles");
    titleButtonGroup.add(scanAllShowTitles);
    scanAllShowTitles.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllShowTitlesActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    // Spans two columns at row 0, so the "all" option sits above both the "matching" button and
    // its field.
    gridBagConstraints2.gridwidth = 2;
    gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints2.insets = new java.awt.Insets(4, 4, 0, 4);
    showTitlePanel.add(scanAllShowTitles, gridBagConstraints2);

    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
    // weightx 1.0 gives the pattern field all of the panel's spare width.
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new java.awt.Insets(4, 4, 4, 4);
    showTitlePanel.add(showTitlePattern, gridBagConstraints3);

    java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 1;
    // Row 1 of the first tab, spanning three columns, below the actions-controls panel at row 0.
    gridBagConstraints4.gridwidth = 3;
    gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.insets = new java.awt.Insets(4, 4, 0, 4);
    basicsChannel.add(showTitlePanel, gridBagConstraints4);

    episodePanel.setLayout(new java.awt.GridBagLayout());

    episodePanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows by Episode Title", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    // The episode panel repeats the title panel's layout: "all" at row 0, "matching" and its field
    // at row 1.
    scanMatchingEpisodes.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingEpisodes.setText("Select only shows with episodes matching");
    episodeButtonGroup.add(scanMatchingEpisodes);
    scanMatchingEpisodes.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingEpisodesActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints5.insets = new java.awt.Insets(4, 4, 4, 0);
    episodePanel.add(scanMatchingEpisodes, gridBagConstraints5);

    scanAllEpisodes.setFont(new java.awt.Font("Dialog", 0, 12));
    scanAllEpisodes.setSelected(true);
    scanAllEpisodes.setText("Don't consider episode titles");
    episodeButtonGroup.add(scanAllEpisodes);
    scanAllEpisodes.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllEpisodesActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.gridwidth = 2;
    gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints6.insets = new java.awt.Insets(4, 4, 0, 4);
    episodePanel.add(scanAllEpisodes, gridBagConstraints6);

    java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 1;
    gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints7.weightx = 1.0;
    gridBagConstraints7.insets = new java.awt.Insets(4, 4, 4, 4);
    episodePanel.add(episodePattern, gridBagConstraints7);

    java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    // Row 2 of the first tab.
    gridBagConstraints8.gridy = 2;
    gridBagConstraints8.gridwidth = 3;
    gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints8.weightx = 1.0;
    gridBagConstraints8.insets = new java.awt.Insets(4, 4, 0, 4);
    basicsChannel.add(episodePanel, gridBagConstraints8);

    descriptionPanel.setLayout(new java.awt.GridBagLayout());

    descriptionPanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows by Episode Description", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    // The description panel uses the same two-row layout as the title and episode panels.
    scanMatchingDescriptions.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingDescriptions.setText("Select only shows with descriptions matching");
    descriptionButtonGroup.add(scanMatchingDescriptions);
    scanMatchingDescriptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingDescriptionsActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 1;
    gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints9.insets = new java.awt.Insets(4, 4, 4, 0);
    descriptionPanel.add(scanMatchingDescriptions, gridBagConstraints9);

    scanAllDescriptions.setFont(new java.awt.Font("Dialog", 0, 12));
    scanAllDescriptions.setSelected(true);
    scanAllDescriptions.setText("Don't consider episode descriptions");
    descriptionButtonGroup.add(scanAllDescriptions);
    scanAllDescriptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllDescriptionsActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 0;
    gridBagConstraints10.gridwidth = 2;
    gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints10.insets = new java.awt.Insets(4, 4, 0, 4);
    descriptionPanel.add(scanAllDescriptions, gridBagConstraints10);

    java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridx = 1;
    gridBagConstraints11.gridy = 1;
    gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints11.weightx = 1.0;
    gridBagConstraints11.insets = new java.awt.Insets(4, 4, 4, 4);
    descriptionPanel.add(descriptionPattern, gridBagConstraints11);

    java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    // Row 3 is the last on the first tab. weighty 1.0 with a NORTHWEST anchor puts the spare
    // height below it and keeps every panel at the top, with an 8-pixel gap above.
    gridBagConstraints12.gridy = 3;
    gridBagConstraints12.gridwidth = 3;
    gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints12.weightx = 1.0;
    gridBagConstraints12.weighty = 1.0;
    gridBagConstraints12.insets = new java.awt.Insets(8, 4, 0, 4);
    basicsChannel.add(descriptionPanel, gridBagConstraints12);

    jPanel1.setLayout(new java.awt.GridBagLayout());

    // Holds the enabled checkbox and the required description field, which syncActionToDisplay
    // checks first.
    jPanel1.setBorder(new javax.swing.border.TitledBorder(null, "Actions Controls", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    actionEnabledCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
    actionEnabledCheckBox.setText("Enabled?");
    java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
    gridBagConstraints13.gridx = 0;
    gridBagConstraints13.gridy = 0;
    gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints13.insets = new java.awt.Insets(4, 4, 0, 0);
    jPanel1.add(actionEnabledCheckBox, gridBagConstraints13);

    descLabel.setFont(new java.awt.Font("Dialog", 0, 12));
    descLabel.setText("Description");
    java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
    gridBagConstraints14.gridx = 1;
    gridBagConstraints14.gridy = 0;
    gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
    // A 20-pixel left inset separates the label from the "Enabled?" checkbox in column 0.
    gridBagConstraints14.insets = new java.awt.Insets(4, 20, 0, 0);
    jPanel1.add(descLabel, gridBagConstraints14);

    java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
    gridBagConstraints15.gridx = 2;
    gridBagConstraints15.gridy = 0;
    gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
    // weightx 1.0 lets the description field take the row's spare width.
    gridBagConstraints15.weightx = 1.0;
    gridBagConstraints15.insets = new java.awt.Insets(4, 4, 0, 4);
    jPanel1.add(actionDescription, gridBagConstraints15);

    java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
    gridBagConstraints16.gridx = 0;
    // Row 0 puts the action controls above all the selection panels.
    gridBagConstraints16.gridy = 0;
    gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints16.weightx = 1.0;
    gridBagConstraints16.insets = new java.awt.Insets(4, 4, 0, 4);
    basicsChannel.add(jPanel1, gridBagConstraints16);

    // Tabs are numbered by the order of addTab calls: this is 0, advanced selection is 1 and
    // export options is 2.
    addTab("Show To Export", null, basicsChannel, null);

    // Second tab, with device, category, channel/theme, TV channel and age panels at rows 0 to 4.
    advancedPanel.setLayout(new java.awt.GridBagLayout());

    devicePanel.setLayout(new java.awt.GridBagLayout());

    devicePanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows from ReplayTV Device", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    scanMatchingDevices.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingDevices.setText("Scan only ReplayTVs matching");
    deviceButtonGroup.add(scanMatchingDevices);
    scanMatchingDevices.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingDevicesActionPerformed(evt);
      }
    });

    // Unlike the other panels, the device buttons fill only horizontally and "all" spans a single
    // column.
    java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 1;
    gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints17.insets = new java.awt.Insets(4, 4, 4, 0);
    devicePanel.add(scanMatchingDevices, gridBagConstraints17);

    scanAllDevices.setFont(new java.awt.Font("Dialog", 0, 12));
    scanAllDevices.setSelected(true);
    scanAllDevices.setText("Scan All Known ReplayTVs");
    deviceButtonGroup.add(scanAllDevices);
    scanAllDevices.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllDevicesActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
    gridBagConstraints18.gridx = 0;
    gridBagConstraints18.gridy = 0;
    gridBagConstraints18.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints18.insets = new java.awt.Insets(4, 4, 0, 0);
    devicePanel.add(scanAllDevices, gridBagConstraints18);

    java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
    gridBagConstraints19.gridx = 1;
    gridBagConstraints19.gridy = 1;
    gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints19.weightx = 1.0;
    gridBagConstraints19.insets = new java.awt.Insets(4, 4, 4, 4);
    devicePanel.add(devicePattern, gridBagConstraints19);

    java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
    gridBagConstraints20.gridx = 0;
    // Row 0 of the advanced tab.
    gridBagConstraints20.gridy = 0;
    gridBagConstraints20.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints20.weightx = 1.0;
    gridBagConstraints20.insets = new java.awt.Insets(4, 4, 0, 4);
    advancedPanel.add(devicePanel, gridBagConstraints20);

    categoryPanel.setLayout(new java.awt.GridBagLayout());

    // The category panel follows the same two-row layout as the first-tab panels.
    categoryPanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows Filed under Replay Category/Folder", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    scanMatchingCategories.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingCategories.setText("Scan only categories matching");
    categoryButtonGroup.add(scanMatchingCategories);
    scanMatchingCategories.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingCategoriesActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
    gridBagConstraints21.gridx = 0;
    gridBagConstraints21.gridy = 1;
    gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints21.insets = new java.awt.Insets(4, 4, 4, 0);
    categoryPanel.add(scanMatchingCategories, gridBagConstraints21);

    scanAllCategories.setFont(new java.awt.Font("Dialog", 0, 12));
    scanAllCategories.setSelected(true);
    scanAllCategories.setText("Scan All Categories");
    categoryButtonGroup.add(scanAllCategories);
    scanAllCategories.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllCategoriesActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
    gridBagConstraints22.gridx = 0;
    gridBagConstraints22.gridy = 0;
    gridBagConstraints22.gridwidth = 2;
    gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints22.insets = new java.awt.Insets(4, 4, 0, 4);
    categoryPanel.add(scanAllCategories, gridBagConstraints22);

    java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
    gridBagConstraints23.gridx = 1;
    gridBagConstraints23.gridy = 1;
    gridBagConstraints23.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints23.weightx = 1.0;
    gridBagConstraints23.insets = new java.awt.Insets(4, 4, 4, 4);
    categoryPanel.add(categoryPattern, gridBagConstraints23);

    java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
    gridBagConstraints24.gridx = 0;
    // Row 1 of the advanced tab.
    gridBagConstraints24.gridy = 1;
    gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints24.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints24.weightx = 1.0;
    gridBagConstraints24.insets = new java.awt.Insets(4, 4, 0, 4);
    advancedPanel.add(categoryPanel, gridBagConstraints24);

    tvChannelPanel.setLayout(new java.awt.GridBagLayout());

    // The TV channel panel is built before the channel/theme panel but is placed below it.
    tvChannelPanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows recorded from TV Channel Name", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    scanMatchingTVChannels.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingTVChannels.setText("Select shows recorded on TV channels matching");
    tvChannelButtonGroup.add(scanMatchingTVChannels);
    scanMatchingTVChannels.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingTVChannelsActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
    gridBagConstraints25.gridx = 0;
    gridBagConstraints25.gridy = 1;
    gridBagConstraints25.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints25.insets = new java.awt.Insets(4, 4, 4, 0);
    tvChannelPanel.add(scanMatchingTVChannels, gridBagConstraints25);

    scanAllTVChannels.setFont(new java.awt.Font("Dialog", 0, 12));
    scanAllTVChannels.setSelected(true);
    scanAllTVChannels.setText("Don't consider shows TV Channel");
    tvChannelButtonGroup.add(scanAllTVChannels);
    scanAllTVChannels.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllTVChannelsActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
    gridBagConstraints26.gridx = 0;
    gridBagConstraints26.gridy = 0;
    gridBagConstraints26.gridwidth = 2;
    gridBagConstraints26.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints26.insets = new java.awt.Insets(4, 4, 0, 4);
    tvChannelPanel.add(scanAllTVChannels, gridBagConstraints26);

    java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
    gridBagConstraints27.gridx = 1;
    gridBagConstraints27.gridy = 1;
    gridBagConstraints27.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints27.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints27.weightx = 1.0;
    gridBagConstraints27.insets = new java.awt.Insets(4, 4, 4, 4);
    tvChannelPanel.add(tvChannelPattern, gridBagConstraints27);

    java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
    gridBagConstraints28.gridx = 0;
    // Row 3, under the channel/theme panel at row 2; order on screen follows gridy, not the order
    // of the add calls.
    gridBagConstraints28.gridy = 3;
    gridBagConstraints28.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints28.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints28.weightx = 1.0;
    gridBagConstraints28.insets = new java.awt.Insets(4, 4, 0, 4);
    advancedPanel.add(tvChannelPanel, gridBagConstraints28);

    replayChannelPanel.setLayout(new java.awt.GridBagLayout());

    // The channel/theme panel is the one whose buttons share themeButtonGroup.
    replayChannelPanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows in Replay Channel/Theme", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    scanMatchingReplayChannels.setFont(new java.awt.Font("Dialog", 0, 12));
    scanMatchingReplayChannels.setText("Scan only Replay Channels matching");
    themeButtonGroup.add(scanMatchingReplayChannels);
    scanMatchingReplayChannels.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanMatchingReplayChannelsActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
    gridBagConstraints29.gridx = 0;
    gridBagConstraints29.gridy = 1;
    gridBagConstraints29.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints29.insets = new java.awt.Insets(4, 4, 4, 0);
    replayChannelPanel.add(scanMatchingReplayChannels, gridBagConstraints29);

    scanAllReplayChannels.setFont(new java.awt.Font("Dialog", 0, 12));
    scanAllReplayChannels.setSelected(true);
    scanAllReplayChannels.setText("Scan all Replay Channels");
    themeButtonGroup.add(scanAllReplayChannels);
    scanAllReplayChannels.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        scanAllReplayChannelsActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
    gridBagConstraints30.gridx = 0;
    gridBagConstraints30.gridy = 0;
    gridBagConstraints30.gridwidth = 2;
    gridBagConstraints30.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints30.insets = new java.awt.Insets(4, 4, 0, 4);
    replayChannelPanel.add(scanAllReplayChannels, gridBagConstraints30);

    java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
    gridBagConstraints31.gridx = 1;
    gridBagConstraints31.gridy = 1;
    gridBagConstraints31.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints31.weightx = 1.0;
    gridBagConstraints31.insets = new java.awt.Insets(4, 4, 4, 4);
    replayChannelPanel.add(replayChannelPattern, gridBagConstraints31);

    java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
    gridBagConstraints32.gridx = 0;
    // Row 2 of the advanced tab.
    gridBagConstraints32.gridy = 2;
    gridBagConstraints32.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints32.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints32.weightx = 1.0;
    gridBagConstraints32.insets = new java.awt.Insets(4, 4, 0, 4);
    advancedPanel.add(replayChannelPanel, gridBagConstraints32);

    agePanel.setLayout(new java.awt.GridBagLayout());

    agePanel.setBorder(new javax.swing.border.TitledBorder(null, "Select Shows by Age", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    selectByAgeCheckBox.setFont(new java.awt.Font("SansSerif", 0, 12));
    selectByAgeCheckBox.setText("Consider Ony shows recorded more than");
    // The checkbox has no button group; its listener enables or disables the age field.
    selectByAgeCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectByAgeCheckBoxActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
    gridBagConstraints33.gridx = 0;
    gridBagConstraints33.gridy = 0;
    gridBagConstraints33.insets = new java.awt.Insets(0, 4, 0, 0);
    agePanel.add(selectByAgeCheckBox, gridBagConstraints33);

    // The field is held at 70x21 pixels for both minimum and preferred size, so the layout neither
    // squeezes nor stretches it.
    exportAgeField.setMinimumSize(new java.awt.Dimension(70, 21));
    exportAgeField.setPreferredSize(new java.awt.Dimension(70, 21));
    java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
    gridBagConstraints34.gridx = 1;
    gridBagConstraints34.gridy = 0;
    gridBagConstraints34.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints34.insets = new java.awt.Insets(0, 4, 0, 0);
    agePanel.add(exportAgeField, gridBagConstraints34);

    jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel3.setText("days ago");
    java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();
    gridBagConstraints35.gridx = 2;
    gridBagConstraints35.gridy = 0;
    gridBagConstraints35.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints35.weightx = 1.0;
    // The "days ago" label has weightx 1.0, so the spare width goes after it and the checkbox,
    // field and label stay packed at the left.
    gridBagConstraints35.insets = new java.awt.Insets(0, 4, 0, 0);
    agePanel.add(jLabel3, gridBagConstraints35);

    java.awt.GridBagConstraints gridBagConstraints36 = new java.awt.GridBagConstraints();
    gridBagConstraints36.gridx = 0;
    // Row 4 is the last row; weighty 1.0 with a NORTHWEST anchor pushes the spare height below the
    // age panel.
    gridBagConstraints36.gridy = 4;
    gridBagConstraints36.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints36.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints36.weightx = 1.0;
    gridBagConstraints36.weighty = 1.0;
    gridBagConstraints36.insets = new java.awt.Insets(4, 4, 6, 4);
    advancedPanel.add(agePanel, gridBagConstraints36);

    // Second tab, index 1.
    addTab("Advanced Selection", null, advancedPanel, null);

    // Third tab: destination at row 0, export options at row 1 and the delete option at row 3.
    localPanel.setLayout(new java.awt.GridBagLayout());

    copyToChannelPanel.setLayout(new java.awt.GridBagLayout());

    copyToChannelPanel.setBorder(new javax.swing.border.TitledBorder(null, "Export Destination", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel4.setText("Export Directory ");
    java.awt.GridBagConstraints gridBagConstraints37 = new java.awt.GridBagConstraints();
    gridBagConstraints37.gridx = 0;
    gridBagConstraints37.gridy = 0;
    gridBagConstraints37.insets = new java.awt.Insets(0, 6, 0, 0);
    gridBagConstraints37.anchor = java.awt.GridBagConstraints.EAST;
    copyToChannelPanel.add(jLabel4, gridBagConstraints37);

    exportDirField.setFont(new java.awt.Font("SansSerif", 0, 12));
    // Starts as a single space, which trims to empty, so saving fails until a directory is entered
    // or loaded from the action.
    exportDirField.setText(" ");
    java.awt.GridBagConstraints gridBagConstraints38 = new java.awt.GridBagConstraints();
    gridBagConstraints38.gridx = 1;
    gridBagConstraints38.gridy = 0;
    gridBagConstraints38.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints38.insets = new java.awt.Insets(0, 4, 0, 0);
    gridBagConstraints38.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints38.weightx = 1.0;
    copyToChannelPanel.add(exportDirField, gridBagConstraints38);

    browseDirButton.setFont(new java.awt.Font("SansSerif", 0, 12));
    browseDirButton.setText("Browse ...");
    // The browse button lets the user pick the export directory with a folder chooser instead of
    // typing it.
    browseDirButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        browseDirButtonActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints39 = new java.awt.GridBagConstraints();
    gridBagConstraints39.gridx = 2;
    gridBagConstraints39.gridy = 0;
    gridBagConstraints39.insets = new java.awt.Insets(0, 8, 0, 6);
    gridBagConstraints39.anchor = java.awt.GridBagConstraints.WEST;
    copyToChannelPanel.add(browseDirButton, gridBagConstraints39);

    jLabel5.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel5.setText("Export File Naming Scheme");
    java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
    gridBagConstraints40.gridx = 0;
    gridBagConstraints40.gridy = 1;
    gridBagConstraints40.insets = new java.awt.Insets(2, 6, 0, 0);
    gridBagConstraints40.anchor = java.awt.GridBagConstraints.EAST;
    copyToChannelPanel.add(jLabel5, gridBagConstraints40);

    // The combo field is declared as JComboBox but was created as a FileNamingSchemeComboBox,
    // which the casts in both sync methods rely on.
    namingSchemeCombo.setFont(new java.awt.Font("SansSerif", 0, 12));
    java.awt.GridBagConstraints gridBagConstraints41 = new java.awt.GridBagConstraints();
    gridBagConstraints41.gridx = 1;
    gridBagConstraints41.gridy = 1;
    // Spans columns 1 and 2, under the directory field and the browse button.
    gridBagConstraints41.gridwidth = 2;
    gridBagConstraints41.insets = new java.awt.Insets(2, 4, 0, 6);
    gridBagConstraints41.anchor = java.awt.GridBagConstraints.WEST;
    copyToChannelPanel.add(namingSchemeCombo, gridBagConstraints41);

    autoNumberDupsCheckBox.setFont(new java.awt.Font("SansSerif", 0, 12));
    autoNumberDupsCheckBox.setText("Auto Number Duplicate Files?");
    java.awt.GridBagConstraints gridBagConstraints42 = new java.awt.GridBagConstraints();
    gridBagConstraints42.gridx = 0;
    gridBagConstraints42.gridy = 2;
    // Spans all three columns on row 2, under the naming scheme.
    gridBagConstraints42.gridwidth = 3;
    gridBagConstraints42.insets = new java.awt.Insets(4, 6, 4, 6);
    copyToChannelPanel.add(autoNumberDupsCheckBox, gridBagConstraints42);

    java.awt.GridBagConstraints gridBagConstraints43 = new java.awt.GridBagConstraints();
    gridBagConstraints43.gridx = 0;
    gridBagConstraints43.gridy = 0;
    gridBagConstraints43.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints43.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints43.weightx = 1.0;
    gridBagConstraints43.insets = new java.awt.Insets(4, 4, 0, 4);
    localPanel.add(copyToChannelPanel, gridBagConstraints43);

    exportOptionsPanel.setLayout(new java.awt.GridBagLayout());

    exportOptionsPanel.setBorder(new javax.swing.border.TitledBorder(null, "Export Options", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    exportGuideCheckBox.setFont(new java.awt.Font("SansSerif", 0, 12));
    // The guide and index checkboxes are copied into exportGuide and exportIndex with no further
    // checks.
    exportGuideCheckBox.setText("Export Guide/Show Info? (.xml)");
    java.awt.GridBagConstraints gridBagConstraints44 = new java.awt.GridBagConstraints();
    gridBagConstraints44.gridx = 0;
    gridBagConstraints44.gridy = 0;
    gridBagConstraints44.insets = new java.awt.Insets(0, 4, 0, 4);
    gridBagConstraints44.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints44.weightx = 1.0;
    exportOptionsPanel.add(exportGuideCheckBox, gridBagConstraints44);

    exportIndexCheckBox.setFont(new java.awt.Font("SansSerif", 0, 12));
    exportIndexCheckBox.setText("Export Index File(s) (.ndx and .evt)?");
    java.awt.GridBagConstraints gridBagConstraints45 = new java.awt.GridBagConstraints();
    gridBagConstraints45.gridx = 0;
    gridBagConstraints45.gridy = 1;
    gridBagConstraints45.insets = new java.awt.Insets(0, 4, 0, 4);
    gridBagConstraints45.anchor = java.awt.GridBagConstraints.WEST;
    exportOptionsPanel.add(exportIndexCheckBox, gridBagConstraints45);

    java.awt.GridBagConstraints gridBagConstraints46 = new java.awt.GridBagConstraints();
    gridBagConstraints46.gridx = 0;
    // Row 1 of the export tab, directly under the destination panel.
    gridBagConstraints46.gridy = 1;
    gridBagConstraints46.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints46.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints46.insets = new java.awt.Insets(4, 4, 0, 4);
    localPanel.add(exportOptionsPanel, gridBagConstraints46);

    deleteShowPanel.setLayout(new java.awt.GridBagLayout());

    deleteShowPanel.setBorder(new javax.swing.border.TitledBorder(null, "Post Export Processing", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
    deleteAfterDownloadCheckbox.setFont(new java.awt.Font("Dialog", 0, 12));
    // Stored as deleteOnSuccess on save.
    deleteAfterDownloadCheckbox.setText("Delete Show from DVR after successfuly exporting it?");
    java.awt.GridBagConstraints gridBagConstraints47 = new java.awt.GridBagConstraints();
    gridBagConstraints47.gridx = 0;
    gridBagConstraints47.gridy = 0;
    gridBagConstraints47.insets = new java.awt.Insets(0, 4, 0, 4);
    gridBagConstraints47.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints47.weightx = 1.0;
    deleteShowPanel.add(deleteAfterDownloadCheckbox, gridBagConstraints47);

    java.awt.GridBagConstraints gridBagConstraints48 = new java.awt.GridBagConstraints();
    gridBagConstraints48.gridx = 0;
    // Row 3 with weighty 1.0 takes the spare height, so the three panels stay at the top of the
    // tab.
    gridBagConstraints48.gridy = 3;
    gridBagConstraints48.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints48.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints48.weightx = 1.0;
    gridBagConstraints48.weighty = 1.0;
    gridBagConstraints48.insets = new java.awt.Insets(4, 4, 4, 4);
    localPanel.add(deleteShowPanel, gridBagConstraints48);

    // Third tab, index 2.
    addTab("Export Options", null, localPanel, null);

  }//GEN-END:initComponents

	private void browseDirButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseDirButtonActionPerformed
    String dirPath = null;
    // The field is used untrimmed; the path is resolved against the working directory when it is
    // not absolute.
    File dirDir = new File(exportDirField.getText());
    // Only an existing path seeds the chooser, as an absolute path. Otherwise null is passed and
    // the chooser opens at its own default.
    if (dirDir.exists()) {
      dirPath = dirDir.getAbsolutePath();
    } // if
    String temp = FileUIUtils.getFolder(this, "Select a folder to export files to", dirPath);
    // A null result leaves the field unchanged. A chosen folder is only checked for existence and
    // write access when the form is saved.
    if (temp != null) {
      exportDirField.setText(temp);
    } // if
	}//GEN-LAST:event_browseDirButtonActionPerformed

	/**
	 * Keeps the age field's enabled state matched to the checkbox.
	 */
	private void selectByAgeCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectByAgeCheckBoxActionPerformed
    if (selectByAgeCheckBox.isSelected()) {
      exportAgeField.setEnabled(true);
      // An empty field gets 5 days as a starting value. After loading an action whose age is -1
      // the field is empty, so ticking the box shows 5.
      if (exportAgeField.getText().length() == 0) {
        exportAgeField.setText("5");
      } // if
    } else {
      // The text is kept but ignored on save while the box is unchecked, and -1 is stored.
      exportAgeField.setEnabled(false);
    } // if
	}//GEN-LAST:event_selectByAgeCheckBoxActionPerformed

	private void scanMatchingTVChannelsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingTVChannelsActionPerformed
    // Picking "matching" enables the TV channel pattern field. Text kept from before reappears and
    // is checked on save.
    scanAllTVChannels.setSelected(false);
    tvChannelPattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingTVChannelsActionPerformed

	private void scanAllTVChannelsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllTVChannelsActionPerformed
    // The pattern stays in the disabled field, but readRadioBox returns "" while "all" is
    // selected, so the text is not saved.
    scanMatchingTVChannels.setSelected(false);
    tvChannelPattern.setEnabled(false);
	}//GEN-LAST:event_scanAllTVChannelsActionPerformed

	private void scanMatchingReplayChannelsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingReplayChannelsActionPerformed
    // Enables the channel/theme pattern field for typing; it must be non-blank to save.
    scanAllReplayChannels.setSelected(false);
    replayChannelPattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingReplayChannelsActionPerformed

	private void scanAllReplayChannelsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllReplayChannelsActionPerformed
    // Disables the channel/theme pattern field; its text is ignored on save while "all" is
    // selected.
    scanMatchingReplayChannels.setSelected(false);
    replayChannelPattern.setEnabled(false);
	}//GEN-LAST:event_scanAllReplayChannelsActionPerformed

	private void scanMatchingCategoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingCategoriesActionPerformed
    // Enables the category pattern field; a blank pattern fails the save with a red mark.
    scanAllCategories.setSelected(false);
    categoryPattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingCategoriesActionPerformed

	private void scanAllCategoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllCategoriesActionPerformed
    // Disables the category pattern field; "" is stored for the category filter on save.
    scanMatchingCategories.setSelected(false);
    categoryPattern.setEnabled(false);
	}//GEN-LAST:event_scanAllCategoriesActionPerformed

	private void scanMatchingDescriptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingDescriptionsActionPerformed
    // Enables the description pattern field; the text is trimmed before it is stored.
    scanAllDescriptions.setSelected(false);
    descriptionPattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingDescriptionsActionPerformed

	private void scanAllDescriptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllDescriptionsActionPerformed
    // Disables the description pattern field; the episode description filter is saved as "".
    scanMatchingDescriptions.setSelected(false);
    descriptionPattern.setEnabled(false);
	}//GEN-LAST:event_scanAllDescriptionsActionPerformed

	private void scanMatchingShowTitlesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingShowTitlesActionPerformed
    // Enables the show title pattern field for typing.
    scanAllShowTitles.setSelected(false);
    showTitlePattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingShowTitlesActionPerformed

	private void scanAllShowTitlesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllShowTitlesActionPerformed
    // Disables the show title pattern field; the show title filter is saved as "".
    scanMatchingShowTitles.setSelected(false);
    showTitlePattern.setEnabled(false);
	}//GEN-LAST:event_scanAllShowTitlesActionPerformed

	private void scanMatchingDevicesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingDevicesActionPerformed
    // Enables the device pattern field; it must hold non-blank text to save.
    scanAllDevices.setSelected(false);
    devicePattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingDevicesActionPerformed

	private void scanMatchingEpisodesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanMatchingEpisodesActionPerformed
    // Enables the episode title pattern field for typing.
    scanAllEpisodes.setSelected(false);
    episodePattern.setEnabled(true);
	}//GEN-LAST:event_scanMatchingEpisodesActionPerformed

	private void scanAllDevicesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllDevicesActionPerformed
    // Disables the device pattern field; the device filter is saved as "".
    scanMatchingDevices.setSelected(false);
    devicePattern.setEnabled(false);
	}//GEN-LAST:event_scanAllDevicesActionPerformed

	private void scanAllEpisodesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_scanAllEpisodesActionPerformed
    // Disables the episode title pattern field; the filter is saved as "".
    scanMatchingEpisodes.setSelected(false);
    episodePattern.setEnabled(false);
	}//GEN-LAST:event_scanAllEpisodesActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JPanel basicsChannel;
  private javax.swing.JPanel showTitlePanel;
  private javax.swing.JRadioButton scanMatchingShowTitles;
  private javax.swing.JRadioButton scanAllShowTitles;
  /**
   * Each pattern field is read only while its "matching" button is selected, and is stored
   * trimmed.
   */
  private javax.swing.JTextField showTitlePattern;
  private javax.swing.JPanel episodePanel;
  private javax.swing.JRadioButton scanMatchingEpisodes;
  private javax.swing.JRadioButton scanAllEpisodes;
  private javax.swing.JTextField episodePattern;
  private javax.swing.JPanel descriptionPanel;
  private javax.swing.JRadioButton scanMatchingDescriptions;
  private javax.swing.JRadioButton scanAllDescriptions;
  private javax.swing.JTextField descriptionPattern;
  private javax.swing.JPanel jPanel1;
  /**
   * Required text, stored through setDescription rather than written to a field directly.
   */
  private javax.swing.JTextField actionDescription;
  private javax.swing.JCheckBox actionEnabledCheckBox;
  private javax.swing.JLabel descLabel;
  private javax.swing.JPanel advancedPanel;
  private javax.swing.JPanel devicePanel;
  private javax.swing.JRadioButton scanMatchingDevices;
  private javax.swing.JRadioButton scanAllDevices;
  private javax.swing.JTextField devicePattern;
  private javax.swing.JPanel categoryPanel;
  private javax.swing.JRadioButton scanMatchingCategories;
  private javax.swing.JRadioButton scanAllCategories;
  private javax.swing.JTextField categoryPattern;
  private javax.swing.JPanel agePanel;
  private javax.swing.JCheckBox selectByAgeCheckBox;
  /**
   * Holds the age in days; it is parsed only while selectByAgeCheckBox is ticked.
   */
  private javax.swing.JTextField exportAgeField;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JPanel tvChannelPanel;
  private javax.swing.JRadioButton scanMatchingTVChannels;
  private javax.swing.JRadioButton scanAllTVChannels;
  private javax.swing.JTextField tvChannelPattern;
  private javax.swing.JPanel replayChannelPanel;
  private javax.swing.JRadioButton scanMatchingReplayChannels;
  private javax.swing.JRadioButton scanAllReplayChannels;
  private javax.swing.JTextField replayChannelPattern;
  private javax.swing.JPanel localPanel;
  private javax.swing.JPanel copyToChannelPanel;
  private javax.swing.JLabel jLabel4;
  /**
   * The export directory path; on save it must name an existing, writable directory.
   */
  private javax.swing.JTextField exportDirField;
  private javax.swing.JButton browseDirButton;
  private javax.swing.JLabel jLabel5;
  /**
   * Always a FileNamingSchemeComboBox at run time; the sync methods cast to that type to get and
   * set the scheme.
   */
  private javax.swing.JComboBox namingSchemeCombo;
  private javax.swing.JCheckBox autoNumberDupsCheckBox;
  private javax.swing.JPanel exportOptionsPanel;
  private javax.swing.JCheckBox exportGuideCheckBox;
  private javax.swing.JCheckBox exportIndexCheckBox;
  private javax.swing.JPanel deleteShowPanel;
  private javax.swing.JCheckBox deleteAfterDownloadCheckbox;
  /**
   * The title, episode, description, device, category, theme and TV channel groups are each passed
   * to setupRadioBox with their own pair of buttons.
   */
  private javax.swing.ButtonGroup titleButtonGroup;
  private javax.swing.ButtonGroup episodeButtonGroup;
  private javax.swing.ButtonGroup descriptionButtonGroup;
  private javax.swing.ButtonGroup destChannelButtonGroup;
  private javax.swing.ButtonGroup deviceButtonGroup;
  private javax.swing.ButtonGroup categoryButtonGroup;
  private javax.swing.ButtonGroup themeButtonGroup;
  private javax.swing.ButtonGroup tvChannelButtonGroup;
  // End of variables declaration//GEN-END:variables

}
