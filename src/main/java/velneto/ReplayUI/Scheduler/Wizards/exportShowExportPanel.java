/*
 * Lets the user choose the export directory, the file-naming scheme and whether duplicate file
 * names get numbers. The first time the panel is shown, these controls are filled from the
 * wizard's preferences store. validatePanel checks the directory, writes the choices into the
 * event's first action (an exportShowAction), saves them back to the store and enables Finish. The
 * browse button opens a folder chooser that starts at the typed path when that path exists.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.ReplayUI.Util.FileNamingSchemeComboBox;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Scheduler.actions.exportShowAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class exportShowExportPanel extends abstractWizardPanel
 {
  /**
   * Ensures preferences are loaded only on the first activation, so the user's edits survive
   * moving back to this panel.
   */
  private boolean panelInitialized = false;
  private JTextField exportDirField;
  private JCheckBox autoNumberDupsCheckBox;
  private JButton browseDirButton;
  private JLabel jLabel5;
  private JComboBox namingSchemeCombo;
  private JLabel jLabel4;

  public exportShowExportPanel()
   {
    super( "Choose Destination",
      "Select which directory exported shows will be stored in.  You can also choose whether or not to expor the guide and index file (important if you want to re-import the shows later), how the export shows files will be named and if the show is deleted after export" );
    this.initComponents();
   }

  private void initComponents()
   {
    this.jLabel4 = new JLabel();
    this.exportDirField = new JTextField();
    this.browseDirButton = new JButton();
    this.jLabel5 = new JLabel();
    // The field is declared as JComboBox but always holds a FileNamingSchemeComboBox; the casts in
    // makePanelActive and validatePanel depend on this.
    this.namingSchemeCombo = new FileNamingSchemeComboBox();
    this.autoNumberDupsCheckBox = new JCheckBox();

    this.setLayout( new GridBagLayout() );

    this.jLabel4.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    this.jLabel4.setText( "Export Directory " );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets( 0, 6, 0, 0 );
    this.add( this.jLabel4, gridBagConstraints );

    this.exportDirField.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    // This placeholder is overwritten on first activation. Because validatePanel trims the text, a
    // lone space counts as empty.
    this.exportDirField.setText( " " );

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 1.0D;
    gridBagConstraints2.insets = new Insets( 0, 4, 0, 0 );
    this.add( this.exportDirField, gridBagConstraints2 );

    this.browseDirButton.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    this.browseDirButton.setText( "Browse ..." );
    this.browseDirButton.addActionListener( new java.awt.event.ActionListener()
     {
      public void actionPerformed( java.awt.event.ActionEvent evt )
       {
        exportShowExportPanel.this.browseDirButtonActionPerformed( evt );
       }
     } );

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 2;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets = new Insets( 0, 8, 0, 6 );
    this.add( this.browseDirButton, gridBagConstraints3 );

    this.jLabel5.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    this.jLabel5.setText( "Name Files Using" );
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.insets = new Insets( 20, 6, 0, 0 );
    gridBagConstraints4.anchor = GridBagConstraints.EAST;
    this.add( this.jLabel5, gridBagConstraints4 );

    this.namingSchemeCombo.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 1;
    // Spans columns 1 and 2, so the combo lines up under both the directory field and the browse
    // button.
    gridBagConstraints6.gridwidth = 2;
    gridBagConstraints6.insets = new Insets( 20, 4, 0, 6 );
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    this.add( this.namingSchemeCombo, gridBagConstraints6 );

    this.autoNumberDupsCheckBox.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    this.autoNumberDupsCheckBox.setText( "Auto Number Duplicate Files?" );
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 2;
    // Spans all three columns, giving the checkbox a full row of its own.
    gridBagConstraints7.gridwidth = 3;
    gridBagConstraints7.insets = new Insets( 4, 6, 4, 6 );
    this.add( this.autoNumberDupsCheckBox, gridBagConstraints7 );
   }

  /**
   * Opens the chooser at the typed path only when that path exists; otherwise startingDir stays
   * null. A null result from getFolder leaves the field unchanged.
   */
  private void browseDirButtonActionPerformed( java.awt.event.ActionEvent evt )
   {
    String startingDir = null;
    File exportDir = new File( this.exportDirField.getText() );
    if (exportDir.exists())
      startingDir = exportDir.getAbsolutePath();

    String newDir = FileUIUtils.getFolder( this, "Select a folder to export files to", startingDir );
    if (newDir != null)
      this.exportDirField.setText( newDir );
   }

  /**
   * On the first activation only, copies the saved directory, naming scheme and
   * duplicate-numbering flag from the preferences store into the controls, then defers to the
   * superclass.
   */
  public boolean makePanelActive()
   {
    if (!this.panelInitialized)
     {
      exportShowAction theAction = (exportShowAction) this.panelWizard.getEvent().getAction(0);

      this.exportDirField.setText( this.panelWizard.getPrefsStore().getAttribute("EXPORT_DIR") );
      ((FileNamingSchemeComboBox) this.namingSchemeCombo).setSelectedScheme( this.panelWizard.getPrefsStore().getAttribute("NAMING_SCHEME") );
      this.autoNumberDupsCheckBox.setSelected( this.panelWizard.getPrefsStore().getBoolAttribute( "AUTO_NUMBER_DUPS" ) );

      this.panelInitialized = true;
     }

    return super.makePanelActive();
   }

  /**
   * Runs the checks in order: non-empty, exists, is a directory, writable. The first failure shows
   * a dialog and returns false before the action or preferences are changed. For example, a path
   * that names a file passes the exists check but is rejected by the isDirectory check.
   */
  public boolean validatePanel()
   {
    String newDir = null;

    exportShowAction theAction = (exportShowAction) this.panelWizard.getEvent().getAction(0);

    newDir = this.exportDirField.getText().trim();
    if (newDir.equals( "" ))
     {
      JOptionPane.showMessageDialog( this, "You must supply a directory shows will be exported to", "Missing required value", JOptionPane.ERROR_MESSAGE );
      return false;
     }

    File checkDir = new File( newDir );
    if (!checkDir.exists())
     {
      UIUtils.showError( this, "The export directory does not exist or cannot be found", "Invalid export directory" );
      return false;
     }

    if (!checkDir.isDirectory())
     {
      UIUtils.showError( this, "The entered export directory does not appear to actually be a directory", "Invalid export directory" );
      return false;
     }

    if (!checkDir.canWrite())
     {
      UIUtils.showError( this, "The export directory cannot be written to", "Invalid export directory" );
      return false;
     }

    // Reached only after every check has passed, so the action never holds a directory that failed
    // validation.
    theAction.destExportDir = newDir;

    theAction.autoNumberDups = this.autoNumberDupsCheckBox.isSelected();
    theAction.exportNamingScheme = ((FileNamingSchemeComboBox) this.namingSchemeCombo).getSelectedScheme();
    // Falls back to SHOW_EPISODE_TITLE when the combo returns no scheme.
    if (theAction.exportNamingScheme == null)
      theAction.exportNamingScheme = "SHOW_EPISODE_TITLE";

    // Saving these values lets the next export wizard start with the same choices.
    this.panelWizard.getPrefsStore().setAttribute( "EXPORT_DIR", theAction.destExportDir );
    this.panelWizard.getPrefsStore().setAttribute( "NAMING_SCHEME", theAction.exportNamingScheme );
    this.panelWizard.getPrefsStore().setAttribute( "AUTO_NUMBER_DUPS", theAction.autoNumberDups );

    // Once this step is valid the user may finish without visiting later panels.
    this.panelWizard.setFinishButtonEnabled( true );

    return true;
   }

 }
