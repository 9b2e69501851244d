/*
 * Asks for a task name. On the first activation the field is filled with the event's current
 * description. validatePanel rejects a blank name and writes the trimmed name to both the event
 * and its first action.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class exportShowNamePanel extends abstractWizardPanel
 {
  /**
   * Ensures the event description is copied into the field only once, so text the user has typed
   * survives moving back to this step.
   */
  private boolean panelInitialized = false;
  private JTextField eventNameField;
  private JLabel jLabel1;

  public exportShowNamePanel()
   {
    super( "Name this task", "Choose a descriptive name for this scheduled task.  This name will help you identify this scheduled task later, should you need to change or remove it.<BR><P>It's best to use description with the shows name in it, if that makes sense (i.e. \"Grab New Simpsons Episodes\")" );
    this.initComponents();
   }

  private void initComponents()
   {
    this.eventNameField = new JTextField();
    this.jLabel1 = new JLabel();

    // Only row 1 is used: the label goes in column 0 and the field in column 1. The field's
    // weightx of 1.0 gives it all the extra width.
    this.setLayout( new GridBagLayout() );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets( 4, 4, 4, 20 );
    this.add( this.eventNameField, gridBagConstraints );

    this.jLabel1.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
    this.jLabel1.setText( "Name of this Task" );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets( 4, 20, 4, 0 );
    this.add( this.jLabel1, gridBagConstraints );
   }

  public boolean makePanelActive()
   {
    if (!this.panelInitialized)
     {
      this.eventNameField.setText( this.panelWizard.getEvent().getDescription() );

      this.panelInitialized = true;
     }

    return super.makePanelActive();
   }

  public boolean validatePanel()
   {
    String newName = this.eventNameField.getText().trim();

    // Whitespace-only input is trimmed to "" and rejected before the event is touched.
    if (newName.equals( "" ))
     {
      JOptionPane.showMessageDialog( this, "You really need to give this task a name.  You'll appreciate it later on if you want to make changes to it", "Name is required", JOptionPane.ERROR_MESSAGE );
      return false;
     }

    // The event and its first action get the same name, so the task is labelled the same at both
    // levels.
    this.panelWizard.getEvent().setDescription( newName );
    (this.panelWizard.getEvent().getAction(0)).setDescription( newName );

    return true;
   }
 }
