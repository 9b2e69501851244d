/*
 * Wizard page that asks for a task name and, once a non-blank name is entered, copies it onto the
 * scheduled event and onto that event's first action. The event comes from the wizard through
 * panelWizard; validatePanel is the only method that writes to it, and on success it also turns on
 * the wizard's Finish button.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class deleteShowNamePanel extends abstractWizardPanel
{

	/** Creates new form deleteShowNamePanel */
	public deleteShowNamePanel()
	{
		super("Name this task", "Choose a descriptive name for this scheduled task.  This name will help you identify" +
			  " this scheduled task later, should you need to change or remove it.<BR><P>It's best to use" +
			  " description with the shows name in it, if that makes sense (i.e. \"Delete archived Simpsons Episodes\")");
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents()//GEN-BEGIN:initComponents
	{
		eventNameField = new JTextField();
		jLabel1 = new JLabel();

		// Single row, two columns: the label sits in column 0, right-aligned, and the text field
		// in column 1 takes all spare width (weightx 1.0) and stretches horizontally.
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(4, 4, 4, 20);
		add(eventNameField, constraints);

		jLabel1.setFont(new Font("Dialog", 0, 12));
		jLabel1.setText("Name of this Task");
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(4, 20, 4, 0);
		add(jLabel1, constraints);

	}//GEN-END:initComponents

	public boolean validatePanel()
	{
		// Trimming means input of only spaces counts as empty and is rejected below, and the
		// stored name never has leading or trailing blanks.
		String name = eventNameField.getText().trim();

		if (name.equals(""))
		{
			JOptionPane.showMessageDialog( this, "You really need to give this task a name.  You'll appreciate " +
										   "it later on if you want to make changes to it", "Name is required", JOptionPane.ERROR_MESSAGE );
			return false;
		}
		panelWizard.getEvent().setDescription(name);
		// The event and its action 0 get the same description.
		panelWizard.getEvent().getAction(0).setDescription(name);
		// Finish is enabled only after a valid name; the empty-name branch returns false before
		// this and leaves the button as it was.
		panelWizard.setFinishButtonEnabled(true);
		return true;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JTextField eventNameField;
	private JLabel jLabel1;
	// End of variables declaration//GEN-END:variables
}
