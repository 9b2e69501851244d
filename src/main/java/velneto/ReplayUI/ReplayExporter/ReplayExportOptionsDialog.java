/*
 * Shows a modal dialog that collects options for exporting shows to a directory and writes most of
 * those options back into a preference node. A caller passes the node to promptForExport, which
 * loads the node's values into the controls, shows the dialog, and blocks until Export, Cancel or
 * the window close button hides it. Export hides the dialog only after saveSettings has validated
 * the directory and stored the choices; Cancel and close just flag the export as cancelled.
 * Afterwards the caller reads the results through the getters: most read the node, but the MPEG
 * and delete choices come from two fields that are never persisted.
 */
package velneto.ReplayUI.ReplayExporter;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The Window that gets the options for exporting shows
 * to a directory.
 */
public class ReplayExportOptionsDialog extends JDialog {
  /**
   * Owner used to centre the dialog each time it is shown.
   */
  private Frame parentFrame = null;
  /**
   * Preference node shared by restoreSettings, saveSettings and the attribute getters.
   * promptForExport sets it and clearExportContext nulls it, so the node-backed getters only work
   * between those two calls.
   */
  private pStoreNodeI exportPrefs = null;
  /**
   * Set by the button and window handlers before the modal dialog is hidden; promptForExport
   * returns its negation.
   */
  private boolean exportCancelled = false;
  /**
   * These two per-export choices live only in fields, never in the node. restoreSettings resets
   * them to true and false on every prompt, and saveSettings copies the check boxes into them on
   * Export.
   */
  private boolean exportMPEG = true;
  private boolean deleteAfterExport = false;

  public ReplayExportOptionsDialog(Frame parentFrame) {
    // Passing true makes the dialog modal, which is what lets promptForExport block inside
    // setVisible until a handler hides it.
    super(parentFrame, true);

    // Components are built before parentFrame is stored; initComponents does not read it.
    initComponents();

    this.parentFrame = parentFrame;
  }

  /**
   * After this the node-backed getters, such as getExportDirName and getNamingScheme, would
   * dereference null. Call it only once the caller has finished reading the results.
   */
  public void clearExportContext() {
    exportPrefs = null;
  }

  /**
   * Prompts the user to get export specific information that is needed when exporting replay
   * events.
   * @return true if the export was accepted, or false if the export wass cancelled.
   */
  public boolean promptForExport(pStoreNodeI exportPrefs, GuideI guideDB, ShowI[] shows) {
    // Reset so that a cancel from an earlier prompt does not carry over to this one.
    exportCancelled = false;

    this.exportPrefs = exportPrefs;
    // The node must be stored first, because restoreSettings reads it through the getters.
    restoreSettings();

    // Set before pack so the label's width counts toward the computed size. The shows array must
    // be non-null; for example, 3 shows gives "Exporting 3 shows".
    exportShowCount.setText("Exporting " + shows.length + " shows");

    pack();
    setLocationRelativeTo(parentFrame);
    // Because the dialog is modal, this call blocks until exportButtonActionPerformed,
    // cancelButtonActionPerformed or closeDialog calls setVisible(false).
    setVisible(true);

    // Export sets exportCancelled to false, and Cancel and close set it true, so a true result
    // here means saveSettings succeeded.
    return !exportCancelled;
  }

 /**
  * Gets the path of the directory events are being exported to.
  */
  public String getExportDirName() {
    // Read straight from the node with no default. The value is whatever absolute path
    // saveSettings last stored, or whatever the node already held.
    return exportPrefs.getAttribute("EXPORT_DIR");
  }

  /**
   * Gets the directory that events are being exported to.
   */
  public File getExportDir() {
    // Wraps the stored name; nothing here checks that the directory still exists.
    return new File(getExportDirName());
  }

   /**
    * Gets the naming scheme that should be used when exporting.
    * @return name of naming scheme to use.  One of the
    *         following SHOW_ID, SHOW_TITLE, EPISODE_TITLE, SHOW_EPISODE_TITLE, or SHOW_TITLE_DATE
    */
  public String getNamingScheme() {
    // Falls back to SHOW_ID when the node has no NAMING_SCHEME, matching the radio button
    // restoreSettings selects by default.
    return exportPrefs.getAttribute("NAMING_SCHEME", "SHOW_ID");
  }

  /**
   * Gets if show filenames should be auto-numbered if a file
   * with the same name already exists in the same export directory.
   */
  public boolean isExportAutoNumbered() {
    // Defaults to true when the node has no AUTO_NUMBER value; EXPORT_INDEX and EXPORT_GUIDE below
    // follow the same default-true rule.
    return exportPrefs.getBoolAttribute("AUTO_NUMBER", true);
  }

/**
   * Gets if the Show in MPEG format should be exported.
   */
  public boolean isMPEGExported() {
    // Comes from the field, not the node, so it only reflects the user's choice after
    // promptForExport returns true. A cancelled prompt leaves the reset value of true.
    return exportMPEG;
  }

  /**
   * Gets if the .ndx and .evt file of the show should be exported.
   */
  public boolean isIndexExported() {
    return exportPrefs.getBoolAttribute("EXPORT_INDEX", true);
  }

  /**
   * Gets if the showguide .xml file should be exported.
   */
  public boolean isGuideExported() {
    return exportPrefs.getBoolAttribute("EXPORT_GUIDE", true);
  }

  /**
   * Gets if the show is to be deleted after its exported.
   */
  public boolean isShowDeletedAfterExport() {
    // Comes from the field like the MPEG choice; a cancelled prompt leaves the reset value of
    // false.
    return deleteAfterExport;
  }

  /**
   * Restores the export settings from the export pref node.
   */
  private void restoreSettings() {
    // Fills the controls from the node, using the getters' defaults when the node lacks a value.
    exportDirField.setText(getExportDirName());
    autoNumberCheckBox.setSelected(isExportAutoNumbered());
    exportIndexCheckBox.setSelected(isIndexExported());
    exportGuideCheckBox.setSelected(isGuideExported());
    // Any earlier choice is ignored for these two boxes: every prompt starts with delete off and
    // MPEG on.
    deleteAfterExport = false;
    deleteAfterExportCheckBox.setSelected(deleteAfterExport);
    exportMPEG = true;
    exportMPEGCheckBox.setSelected(exportMPEG);

    // Maps the stored scheme name to its radio button, and any unrecognised name selects Show ID,
    // so exactly one button in the group ends up selected. For example, "EPISODE_TITLE" selects
    // episodeTitleRadioButton.
    String namingScheme = getNamingScheme();
    ButtonModel selected = showIDRadioButton.getModel();
    if (namingScheme.equals("SHOW_TITLE")) {
      selected = showTitleRadioButton.getModel();
    } else if (namingScheme.equals("EPISODE_TITLE")) {
      selected = episodeTitleRadioButton.getModel();
    } else if (namingScheme.equals("SHOW_EPISODE_TITLE")) {
      selected = showEpisodeTitleRadioButton.getModel();
    } else if (namingScheme.equals("SHOW_TITLE_DATE")) {
      selected = showDateTitleRadioButton.getModel();
    }
    // ButtonGroup.setSelected with true deselects the group's other buttons.
    namingButtonGroup.setSelected(selected, true);
  }

  /**
   * Save all the settings that the user has chosen and checks them for correctness.
   */
  private boolean saveSettings() {
    // Validate the Export directory has been chossen.
    String exportDirName = exportDirField.getText().trim();
    // Trimming makes a field of only spaces count as empty. Each failed check shows an error and
    // returns false before anything is written, so the node keeps its previous values and the
    // dialog stays open.
    if (exportDirName.equals("")) {
      UIUtils.showError(this, "You must choose a directory to export shows to", "Missing export directory");
      return false;
    }

    // Validate export directory exists
    File exportDir = new File(exportDirName);
    // File directory exists.
    if (!exportDir.exists() || !exportDir.isDirectory()) {
      // Both exists and isDirectory are tested, so a path naming an ordinary file is rejected
      // here.
      UIUtils.showError(this, "The export directory you choose either doesn't exist or isn't a directory", "Invalid export directory");
      return false;
    }

    // Check if the file directory can be written to.
    if (!exportDir.canWrite()) {
      UIUtils.showError(this, "The export directory cannot be written to", "Unable to write to directory");
      return false;
    }

    // Make sure user didn't export to the local guide directory
    PathList localGuideDirs = LocalGuideManager.getLocalGuidePathList();
    // Compares absolute paths ignoring case, so only the exact directory is rejected. For example,
    // "C:\Guide" matches "c:\guide", but a subfolder "C:\Guide\Shows" passes. The path count is
    // read once into max.
    for (int n=0, max = localGuideDirs.getPathCount(); n < max; n++) {
      File localGuideDir = localGuideDirs.getPathAt(n);
      if (localGuideDir.getAbsolutePath().equalsIgnoreCase(exportDir.getAbsolutePath())) {
        UIUtils.showError(this, "You cannot export shows into any of the VelneTo Local_Guide/Import directories\nPlease choose another directory", "Invalid export directory");
        return false;
      }
    }

    // Make sure user didn't export to one of the archives Import Directories.
    PathList importDirs = PathManager.getImportPathList();
    // The same exact-path, case-insensitive check, here against the archive import directories,
    // with the same message.
    for (int n=0, max = importDirs.getPathCount(); n < max; n++) {
      File importDir = importDirs.getPathAt(n);
      if (importDir.getAbsolutePath().equalsIgnoreCase(exportDir.getAbsolutePath())) {
        UIUtils.showError(this, "You cannot export shows into any of the VelneTo Local_Guide/Import directories\nPlease choose another directory", "Invalid export directory");
        return false;
      }
    }

    // Directory is valid.
    exportPrefs.setAttribute("EXPORT_DIR", exportDir.getAbsolutePath());
    // The directory was stored just above as an absolute path, so relative text in the field is
    // saved already resolved against the working directory. The three check boxes follow as
    // booleans that the getters read back.
    exportPrefs.setAttribute("AUTO_NUMBER", autoNumberCheckBox.isSelected());
    exportPrefs.setAttribute("EXPORT_INDEX", exportIndexCheckBox.isSelected());
    exportPrefs.setAttribute("EXPORT_GUIDE", exportGuideCheckBox.isSelected());
    // These two go to the fields only, never to the node.
    deleteAfterExport = deleteAfterExportCheckBox.isSelected();
    exportMPEG = exportMPEGCheckBox.isSelected();

    // Save the naming scheme
    String namingScheme = "SHOW_ID";
    // A later selected button would win here, but the button group allows only one selection, so
    // at most one assignment runs. If no button is selected, SHOW_ID is kept.
    if (showTitleRadioButton.isSelected()) {
      namingScheme = "SHOW_TITLE";
    }
    if (episodeTitleRadioButton.isSelected()) {
      namingScheme = "EPISODE_TITLE";
    }
    if (showEpisodeTitleRadioButton.isSelected()) {
      namingScheme = "SHOW_EPISODE_TITLE";
    }
    if (showDateTitleRadioButton.isSelected()) {
      namingScheme = "SHOW_TITLE_DATE";
    }
    // Written last, after all validation, so the node only changes when the whole save succeeds.
    exportPrefs.setAttribute("NAMING_SCHEME", namingScheme);

    return true;
  }

  /**
   * Sets whether the 'Delete after export' option should be enabled or not.
   */
  public void setDeleteShowEnabled(boolean enabled) {
    // Only the enabled state changes; the selection is left alone. Since restoreSettings clears
    // the box on every prompt, disabling it before promptForExport means isShowDeletedAfterExport
    // returns false, because a disabled box cannot be ticked.
    deleteAfterExportCheckBox.setEnabled(enabled);
  }

  /**
   * Tests if the DeleteShow option is enabled.
   */
  public boolean isDeleteShowEnabled() {
    // Reports the control's own state; no separate field tracks it.
    return deleteAfterExportCheckBox.isEnabled();
  }

  /**
   * Initialize all the components and layout to them.
   */
  private void initComponents() {
    // Every control is created before any is configured, so the later blocks can refer to any of
    // them in any order.
    namingButtonGroup = new ButtonGroup();
    mainPanel = new JPanel();
    namingSchemePanel = new JPanel();
    showIDRadioButton = new JRadioButton();
    showTitleRadioButton = new JRadioButton();
    episodeTitleRadioButton = new JRadioButton();
    showEpisodeTitleRadioButton = new JRadioButton();
    autoNumberCheckBox = new JCheckBox();
    showDateTitleRadioButton = new JRadioButton();
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    exportButton = new JButton();
    exportOptionsPanel = new JPanel();
    exportIndexCheckBox = new JCheckBox();
    exportGuideCheckBox = new JCheckBox();
    deleteAfterExportCheckBox = new JCheckBox();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    exportMPEGCheckBox = new JCheckBox();
    jLabel2 = new JLabel();
    exportShowCount = new JLabel();
    exportPathPanel = new JPanel();
    jLabel1 = new JLabel();
    exportDirField = new JTextField();
    browseDirButton = new JButton();

    setTitle("Export Show(s) to ...");
    // Routes the window close button to closeDialog, so closing counts as a cancel rather than an
    // accepted export.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog(e);
      }
    });

    // mainPanel rows: 0 holds the title and show count, 1 the directory row, 2 the naming scheme,
    // 3 the export options and 4 the buttons. Each row's constraints are set in its own block
    // below, not in row order.
    mainPanel.setLayout(new GridBagLayout());

    namingSchemePanel.setLayout(new GridBagLayout());

    namingSchemePanel.setBackground(new Color(153, 255, 255));
    namingSchemePanel.setBorder(new TitledBorder(null, "Export File Naming Scheme", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
    namingSchemePanel.setOpaque(false);
    showIDRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    showIDRadioButton.setText("Show ID (1020002312)");
    // Adding each radio button to namingButtonGroup is what keeps only one scheme selected at a
    // time.
    namingButtonGroup.add(showIDRadioButton);
    showIDRadioButton.setOpaque(false);
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
    namingSchemePanel.add(showIDRadioButton, gridBagConstraints1);

    showTitleRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    showTitleRadioButton.setText("Show Title (The Simpsons)");
    namingButtonGroup.add(showTitleRadioButton);
    showTitleRadioButton.setOpaque(false);
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets = new Insets(4, 4, 0, 4);
    namingSchemePanel.add(showTitleRadioButton, gridBagConstraints2);

    episodeTitleRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    episodeTitleRadioButton.setText("Episode Title (Barts dog gets an F)");
    namingButtonGroup.add(episodeTitleRadioButton);
    episodeTitleRadioButton.setOpaque(false);
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.gridwidth = 2;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets = new Insets(4, 4, 0, 4);
    namingSchemePanel.add(episodeTitleRadioButton, gridBagConstraints3);

    showEpisodeTitleRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    showEpisodeTitleRadioButton.setText("Show Title/Episode (The Simpson - Bart gets an F)");
    namingButtonGroup.add(showEpisodeTitleRadioButton);
    showEpisodeTitleRadioButton.setOpaque(false);
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 3;
    gridBagConstraints4.gridwidth = 2;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.insets = new Insets(4, 4, 0, 4);
    namingSchemePanel.add(showEpisodeTitleRadioButton, gridBagConstraints4);

    autoNumberCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
    autoNumberCheckBox.setText("Auto-number duplicate filenames?");
    autoNumberCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    // The auto-number box sits in column 1 beside the first radio button. The radio buttons in
    // rows 2 to 4 span both columns.
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.anchor = GridBagConstraints.EAST;
    gridBagConstraints5.insets = new Insets(4, 4, 0, 4);
    namingSchemePanel.add(autoNumberCheckBox, gridBagConstraints5);

    showDateTitleRadioButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    showDateTitleRadioButton.setText("Show Title/Date (The Simpsons - 2002-08-01)");
    namingButtonGroup.add(showDateTitleRadioButton);
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 4;
    gridBagConstraints6.gridwidth = 2;
    gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints6.insets = new Insets(4, 4, 0, 4);
    namingSchemePanel.add(showDateTitleRadioButton, gridBagConstraints6);

    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.gridwidth = 2;
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.anchor = GridBagConstraints.WEST;
    gridBagConstraints7.insets = new Insets(6, 4, 0, 4);
    mainPanel.add(namingSchemePanel, gridBagConstraints7);

    buttonPanel.setLayout(new GridBagLayout());

    buttonPanel.setOpaque(false);
    cancelButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    cancelButton.setText("Cancel");
    cancelButton.setOpaque(false);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButtonActionPerformed(e);
      }
    });
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 1;
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.insets = new Insets(4, 4, 4, 4);
    buttonPanel.add(cancelButton, gridBagConstraints9);

    exportButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    exportButton.setText("Export");
    exportButton.setOpaque(false);
    exportButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportButtonActionPerformed(e);
      }
    });
    // Export sits in column 0 and Cancel in column 1, so Export appears to the left. Export's
    // right inset of 0 pairs with Cancel's left inset of 4.
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 0;
    gridBagConstraints8.insets = new Insets(4, 4, 4, 0);
    buttonPanel.add(exportButton, gridBagConstraints8);

    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 4;
    gridBagConstraints10.gridwidth = 2;
    gridBagConstraints10.insets = new Insets(4, 4, 4, 4);
    mainPanel.add(buttonPanel, gridBagConstraints10);

    exportOptionsPanel.setLayout(new GridBagLayout());

    exportOptionsPanel.setBorder(new TitledBorder(null, "Export Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
    exportOptionsPanel.setOpaque(false);
    exportIndexCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
    exportIndexCheckBox.setText("Export Shows Index Files? (.ndx & .evt)");
    exportIndexCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 4;
    // The left inset of 20 indents the three file-type boxes under the note about importing back
    // into VelneTo.
    gridBagConstraints11.insets = new Insets(4, 20, 0, 4);
    gridBagConstraints11.anchor = GridBagConstraints.WEST;
    exportOptionsPanel.add(exportIndexCheckBox, gridBagConstraints11);

    exportGuideCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
    exportGuideCheckBox.setText("Export Shows Guide File? (.xml)");
    exportGuideCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 5;
    gridBagConstraints12.insets = new Insets(4, 20, 4, 4);
    gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
    // weighty 1.0 on the last row gives any extra height of the options panel to this row, and
    // NORTHWEST keeps the box at the row's top.
    gridBagConstraints12.weighty = 1.0;
    exportOptionsPanel.add(exportGuideCheckBox, gridBagConstraints12);

    deleteAfterExportCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
    deleteAfterExportCheckBox.setText("Delete Show after its successfully exported?");
    deleteAfterExportCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.gridx = 0;
    gridBagConstraints13.gridy = 0;
    gridBagConstraints13.anchor = GridBagConstraints.WEST;
    // weightx 1.0 lets column 0 of the options panel take any spare width.
    gridBagConstraints13.weightx = 1.0;
    gridBagConstraints13.insets = new Insets(4, 4, 0, 4);
    exportOptionsPanel.add(deleteAfterExportCheckBox, gridBagConstraints13);

    jLabel3.setFont(new Font("SansSerif", Font.PLAIN, 12));
    jLabel3.setText("Note: If you expect to ever import the show(s) into VelneTo,");
    GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.gridx = 0;
    gridBagConstraints14.gridy = 1;
    gridBagConstraints14.anchor = GridBagConstraints.WEST;
    gridBagConstraints14.insets = new Insets(12, 4, 0, 4);
    exportOptionsPanel.add(jLabel3, gridBagConstraints14);

    jLabel4.setFont(new Font("SansSerif", Font.PLAIN, 12));
    jLabel4.setText("you should include the Index and Guide in the export");
    GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
    gridBagConstraints15.gridx = 0;
    gridBagConstraints15.gridy = 2;
    gridBagConstraints15.anchor = GridBagConstraints.WEST;
    gridBagConstraints15.insets = new Insets(4, 4, 0, 4);
    exportOptionsPanel.add(jLabel4, gridBagConstraints15);

    exportMPEGCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
    exportMPEGCheckBox.setText("Export MPEG Video Files? (.mpg)");
    GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
    gridBagConstraints16.gridx = 0;
    gridBagConstraints16.gridy = 3;
    gridBagConstraints16.insets = new Insets(4, 20, 0, 4);
    gridBagConstraints16.anchor = GridBagConstraints.WEST;
    exportOptionsPanel.add(exportMPEGCheckBox, gridBagConstraints16);

    GridBagConstraints gridBagConstraints171 = new GridBagConstraints();
    gridBagConstraints171.gridx = 0;
    gridBagConstraints171.gridy = 3;
    gridBagConstraints171.gridwidth = 2;
    gridBagConstraints171.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints171.insets = new Insets(6, 4, 6, 4);
    mainPanel.add(exportOptionsPanel, gridBagConstraints171);

    jLabel2.setFont(new Font("SansSerif", Font.PLAIN, 18));
    jLabel2.setText("Export Show(s) Setup");
    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 0;
    gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints17.insets = new Insets(4, 4, 0, 0);
    mainPanel.add(jLabel2, gridBagConstraints17);

    exportShowCount.setFont(new Font("SansSerif", Font.PLAIN, 12));
    // promptForExport overwrites this text with the show count before each display.
    exportShowCount.setText("asdasd");
    GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
    gridBagConstraints19.gridx = 1;
    gridBagConstraints19.gridy = 0;
    gridBagConstraints19.anchor = GridBagConstraints.EAST;
    gridBagConstraints19.insets = new Insets(4, 4, 0, 4);
    mainPanel.add(exportShowCount, gridBagConstraints19);

    exportPathPanel.setLayout(new GridBagLayout());

    exportPathPanel.setOpaque(false);
    jLabel1.setFont(new Font("SansSerif", Font.PLAIN, 12));
    jLabel1.setText("Export Directory");
    GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
    gridBagConstraints20.gridx = 0;
    gridBagConstraints20.gridy = 1;
    gridBagConstraints20.ipadx = 2;
    gridBagConstraints20.anchor = GridBagConstraints.EAST;
    gridBagConstraints20.insets = new Insets(4, 4, 0, 0);
    exportPathPanel.add(jLabel1, gridBagConstraints20);

    exportDirField.setFont(new Font("SansSerif", Font.PLAIN, 12));
    // Setting the minimum and preferred sizes to the same 220 by 19 keeps the field from shrinking
    // when the dialog is packed, while the HORIZONTAL fill lets it widen if the cell is wider.
    exportDirField.setMinimumSize(new Dimension(220, 19));
    exportDirField.setPreferredSize(new Dimension(220, 19));
    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
    gridBagConstraints21.gridx = 1;
    gridBagConstraints21.gridy = 1;
    gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints21.anchor = GridBagConstraints.WEST;
    gridBagConstraints21.insets = new Insets(4, 4, 0, 0);
    exportPathPanel.add(exportDirField, gridBagConstraints21);

    browseDirButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    browseDirButton.setText("Browse ...");
    browseDirButton.setOpaque(false);
    browseDirButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseDirButtonActionPerformed(e);
      }
    });
    GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
    gridBagConstraints22.gridx = 2;
    gridBagConstraints22.gridy = 1;
    gridBagConstraints22.anchor = GridBagConstraints.WEST;
    gridBagConstraints22.insets = new Insets(4, 8, 0, 4);
    exportPathPanel.add(browseDirButton, gridBagConstraints22);

    GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
    gridBagConstraints23.gridx = 0;
    gridBagConstraints23.gridy = 1;
    gridBagConstraints23.gridwidth = 2;
    gridBagConstraints23.insets = new Insets(10, 4, 0, 4);
    mainPanel.add(exportPathPanel, gridBagConstraints23);

    // mainPanel fills the centre of the content pane; pack in promptForExport sizes the dialog to
    // fit it.
    getContentPane().add(mainPanel, BorderLayout.CENTER);

  }

  private void browseDirButtonActionPerformed(ActionEvent actionEvent) {
    // The chooser starts in the folder named by the field only if that path exists, turned into an
    // absolute path; otherwise null is passed.
    String lastFolderPath = null;
    File lastFolder = new File(exportDirField.getText());
    if (lastFolder.exists()) {
      lastFolderPath = lastFolder.getAbsolutePath();
    }
    String selectedFolderPath = FileUIUtils.getFolder(this, "Select a folder to export files to", lastFolderPath);
    // A null result counts as no selection and leaves the field unchanged. The chosen folder is
    // not validated until Export is pressed.
    if (selectedFolderPath != null) {
      exportDirField.setText(selectedFolderPath);
    }
  }

  private void exportButtonActionPerformed(ActionEvent actionEvent) {
    // On a failed check the dialog stays visible so the user can correct the entry; saveSettings
    // has already shown the error.
    if (!saveSettings()) {
      return;
    }
    // Set explicitly to false, even though promptForExport already cleared it, so the flag matches
    // the accepted outcome.
    exportCancelled = false;
    setVisible(false);
  }

  private void cancelButtonActionPerformed(ActionEvent actionEvent) {
    // setVisible(false) ends the modal wait in promptForExport, which then returns false.
    exportCancelled = true;
    setVisible(false);
  }

  /** Closes the dialog, treating it as a cancelled export */
  final void closeDialog(WindowEvent e) {
    // The flag is set before hiding, so promptForExport sees it as soon as setVisible returns.
    exportCancelled = true;
    setVisible(false);
  }

  /**
   * All of these are created and laid out in initComponents. The labels are set once there, while
   * exportShowCount changes on every prompt.
   */
  private JLabel jLabel4;
  private JRadioButton showEpisodeTitleRadioButton;
  private JCheckBox deleteAfterExportCheckBox;
  private JPanel exportOptionsPanel;
  private JRadioButton showTitleRadioButton;
  private JLabel jLabel1;
  private JCheckBox exportMPEGCheckBox;
  private JLabel jLabel3;
  private JButton exportButton;
  private JLabel jLabel2;
  private JTextField exportDirField;
  private JRadioButton showDateTitleRadioButton;
  private JButton browseDirButton;
  private ButtonGroup namingButtonGroup;
  private JRadioButton episodeTitleRadioButton;
  private JPanel mainPanel;
  private JRadioButton showIDRadioButton;
  private JCheckBox exportGuideCheckBox;
  private JButton cancelButton;
  private JCheckBox autoNumberCheckBox;
  private JPanel buttonPanel;
  private JCheckBox exportIndexCheckBox;
  private JPanel exportPathPanel;
  private JPanel namingSchemePanel;
  private JLabel exportShowCount;
}
