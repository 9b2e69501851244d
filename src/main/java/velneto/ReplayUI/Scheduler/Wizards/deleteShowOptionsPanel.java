/*
 * Wizard page that collects a minimum show age in days and whether to delete only shows already
 * present here, then writes both into the deleteShowAction at event action index 0.
 * makePanelActive fills the days field once from the saved LAST_DELETE_DAYS preference.
 * validatePanel checks the entry, updates the action and saves the number back, so the next wizard
 * run starts from the last accepted value.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Persistance.pStoreNodeI;
import velneto.Scheduler.actions.deleteShowAction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Wizard page for the age limit and the "already in this VelneTo" filter. Its results go into
 * the deleteShowAction at index 0 of the event.
 */
public class deleteShowOptionsPanel extends abstractWizardPanel
{

	/** Creates new form deleteShowOptionsPanel */
	public deleteShowOptionsPanel()
	{
		super("Additional Options", "You can choose to delete only shows that already existing on this VelneTo server." +
			  " Both the shows title (i.e. The Simpsons) and the episodes title (i.e. Monorail) must exactly match" +
			  " in order for the show to be considered already in this VelneTo server.<BR>" +
			  "<P>You can also choose to delete shows that are older than a certain number of days.  Any show that" +
			  " was recorded before that number of days won't be deleted.  If you want don'tcare about a shows age, set this to 0.");
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents()//GEN-BEGIN:initComponents
	{
		deleteOnlyImported = new JCheckBox();
		showDaysOld = new JTextField();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();

		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		deleteOnlyImported.setFont(new Font("Dialog", 0, 12));
		// Checked by default, so unless the user clears it validatePanel turns the duplicate
		// filter on.
		deleteOnlyImported.setSelected(true);
		deleteOnlyImported.setText("Delete only if show is already in this VelneTo");
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.insets = new Insets(4, 4, 8, 4);
		add(deleteOnlyImported, constraints);

		// Placeholder until makePanelActive replaces it with the saved preference, or 0 when none
		// is stored.
		showDaysOld.setText("0");
		showDaysOld.setMinimumSize( new Dimension(100, 19) );
		showDaysOld.setPreferredSize( new Dimension(100, 19) );
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets = new Insets(4, 4, 4, 0);
		add(showDaysOld, constraints);

		jLabel1.setFont(new Font("Dialog", 0, 12));
		jLabel1.setText("Delete shows that are at least");
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(4, 4, 4, 0);
		add(jLabel1, constraints);

		jLabel2.setFont(new Font("Dialog", 0, 12));
		jLabel2.setText("days old");
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.insets = new Insets(4, 4, 4, 4);
		add(jLabel2, constraints);

	}//GEN-END:initComponents

	/**
	 * Guards makePanelActive so the saved value is loaded only on the first visit; returning to
	 * this page keeps whatever the user has typed since.
	 */
	private boolean panelInitialized = false;

	public boolean makePanelActive()
	{
		if(!panelInitialized)
		{
			pStoreNodeI prefsStore = panelWizard.getPrefsStore();
			int lastDeleteDays = prefsStore.getIntAttribute("LAST_DELETE_DAYS", 0);

			showDaysOld.setText(String.valueOf(lastDeleteDays));
			panelInitialized = true;
		}
		return true;
	}

	public boolean validatePanel()
	{
		int deleteDays = 0;

		try
		{
			// Any parse failure, such as an empty field or "abc", lands in the catch and keeps the
			// wizard on this page; " 30 " is trimmed and parses to 30.
			deleteDays = Integer.parseInt(showDaysOld.getText().trim());
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog( this, "You need to choose a valid number for the # of days old a show must be"
										   ,"Invalid number", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Accepts 0 through 365 inclusive, so 400 or -1 are rejected here. Nothing is written to
		// the action or the preferences until both checks have passed.
		if ( (deleteDays < 0) || (deleteDays > 365) )
		{
			JOptionPane.showMessageDialog( this, "You need to choose a number of days between 0 and 365"
										   ,"Number of days out of range", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		deleteShowAction theAction = (deleteShowAction)panelWizard.getEvent().getAction(0);

		theAction.deleteOlderThanDays = deleteDays;

		// When checked, a show counts as already present only if both its show title and its
		// episode title match, with the description ignored. When unchecked, only deleteDuplicates
		// is cleared; the other dupCheck flags keep whatever values the action already had.
		if (deleteOnlyImported.isSelected())
		{
			theAction.deleteDuplicates = true;
			theAction.dupCheckShowTitle = true;
			theAction.dupCheckEpisode = true;
			theAction.dupCheckDescription = false;
		}
		else
			theAction.deleteDuplicates = false;

		// Saved only after success, so a rejected entry never replaces the remembered value.
		panelWizard.getPrefsStore().setAttribute("LAST_DELETE_DAYS", deleteDays);
		return true;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JCheckBox deleteOnlyImported;
	private JTextField showDaysOld;
	private JLabel jLabel2;
	private JLabel jLabel1;
	// End of variables declaration//GEN-END:variables
}
