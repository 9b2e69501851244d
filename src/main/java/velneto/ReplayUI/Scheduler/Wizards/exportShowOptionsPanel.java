/*
 * Offers three export options: save the guide/show info, save the index files, and delete the show
 * after a successful export. On the first activation, the guide and index boxes come from the
 * wizard's preferences store, while the delete box comes from the exportShowAction itself.
 * validatePanel copies all three into the action, saves only the guide and index choices as
 * preferences, and enables Finish.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.exportShowAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

public class exportShowOptionsPanel extends abstractWizardPanel
 {
  /**
   * Ensures the checkbox states are loaded only once, so the user's changes survive moving back to
   * this step.
   */
  private boolean panelInitialized = false;
  private JCheckBox deleteAfterDownloadCheckbox;
  private JCheckBox exportGuideCheckBox;
  private JCheckBox exportIndexCheckBox;

  public exportShowOptionsPanel()
   {
    super( "Export Options", "You can choose export options such as whether or not to export the guide and index file (important if you want to re-import the shows later) and if the show is deleted after export" );
    this.initComponents();
   }

  private void initComponents()
   {
    this.exportGuideCheckBox = new JCheckBox();
    this.exportIndexCheckBox = new JCheckBox();
    this.deleteAfterDownloadCheckbox = new JCheckBox();

    this.setLayout( new GridBagLayout() );

    this.exportGuideCheckBox.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    this.exportGuideCheckBox.setText( "Export Guide/Show Info? (.xml)" );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 4 );
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    this.add( this.exportGuideCheckBox, gridBagConstraints );

    this.exportIndexCheckBox.setFont( new java.awt.Font( "SansSerif", 0, 12 ) );
    this.exportIndexCheckBox.setText( "Export Index File(s) (.ndx and .evt)?" );
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.insets = new Insets( 0, 4, 0, 4 );
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    this.add( this.exportIndexCheckBox, gridBagConstraints2 );

    this.deleteAfterDownloadCheckbox.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
    this.deleteAfterDownloadCheckbox.setText( "Delete Show from DVR after successfuly exporting it?" );
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    // The larger top inset of 12 sets the delete option apart from the two export-file options.
    gridBagConstraints3.insets = new Insets( 12, 4, 0, 4 );
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    this.add( this.deleteAfterDownloadCheckbox, gridBagConstraints3 );
   }

  public boolean makePanelActive()
   {
    if (!this.panelInitialized)
     {
      exportShowAction theAction = (exportShowAction) this.panelWizard.getEvent().getAction(0);

      // Both preference reads pass true as the second argument to getBoolAttribute.
      this.exportGuideCheckBox.setSelected( this.panelWizard.getPrefsStore().getBoolAttribute( "EXPORT_GUIDE", true ) );
      this.exportIndexCheckBox.setSelected( this.panelWizard.getPrefsStore().getBoolAttribute( "EXPORT_INDEX", true ) );
      // The delete choice is not read from preferences; it reflects the action's current
      // deleteOnSuccess.
      this.deleteAfterDownloadCheckbox.setSelected( theAction.deleteOnSuccess );

      this.panelInitialized = true;
     }

    return super.makePanelActive();
   }

  public boolean validatePanel()
   {
    exportShowAction theAction = (exportShowAction) this.panelWizard.getEvent().getAction(0);

    theAction.exportGuide = this.exportGuideCheckBox.isSelected();
    theAction.exportIndex = this.exportIndexCheckBox.isSelected();
    theAction.deleteOnSuccess = this.deleteAfterDownloadCheckbox.isSelected();

    // deleteOnSuccess is not saved here, so a new task does not inherit an earlier task's delete
    // choice.
    this.panelWizard.getPrefsStore().setAttribute( "EXPORT_GUIDE", theAction.exportGuide );
    this.panelWizard.getPrefsStore().setAttribute( "EXPORT_INDEX", theAction.exportIndex );

    this.panelWizard.setFinishButtonEnabled( true );

    return true;
   }

 }
