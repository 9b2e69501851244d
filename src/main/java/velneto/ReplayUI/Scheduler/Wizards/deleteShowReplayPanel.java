/*
 * Wizard page that lets the user pick one known ReplayTV unit, or all of them, for the delete
 * task. makePanelActive fetches the event's first action and, on the first visit only, fills the
 * combo box with an "All ReplayTVs" entry followed by the names from KnownDVRManager, preselecting
 * the last saved unit. validatePanel writes the choice into that action and saves it as the
 * LAST_REPLAY_DEVICE preference, so makePanelActive must have run before it to set theAction.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Persistance.pStoreNodeI;
import velneto.Scheduler.actions.deleteShowAction;
import velneto.Util.KnownDVRManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class deleteShowReplayPanel extends abstractWizardPanel
{
	/**
	 * Set on every makePanelActive call and read by validatePanel; it stays null until the page
	 * has been made active.
	 */
	deleteShowAction theAction = null;

	/** Creates new form deleteShowReplayPanel */
	public deleteShowReplayPanel()
	{
		super("Choose ReplayTV", "Choose which ReplayTV unit you wish to scan for shows to delete.<BR>  <P>If you have many" +
			  " ReplayTV units or are unsure of the name leave this set to <B>All ReplayTVs</B> and VelneTo will" +
			  " check any ReplayTVs it can find.");
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jLabel1 = new JLabel();
		replayTVComboBox = new JComboBox();

		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		jLabel1.setFont(new Font("Dialog", 0, 12));
		jLabel1.setText("Check which ReplayTVs for shows");
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(4, 4, 4, 0);
		add(jLabel1, constraints);

		replayTVComboBox.setFont(new Font("Dialog", 0, 12));
		replayTVComboBox.setMinimumSize(new Dimension(120, 26));
		replayTVComboBox.setPreferredSize(new Dimension(120, 26));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(4, 4, 4, 4);
		add(replayTVComboBox, constraints);

	}//GEN-END:initComponents

	public boolean makePanelActive()
	{
		KnownDVRManager dvrManager;
		String[] knownReplays = null;
		String[] menuItems = null;
		String lastUnit = "";
		int validMenuItims = 0;
		int selectionIndex = 0;
		int i = 0;

		theAction = (deleteShowAction)panelWizard.getEvent().getAction(0);

		// A non-empty combo means the list was already built, so revisiting the page keeps the
		// user's current selection.
		if (replayTVComboBox.getItemCount() != 0)
			return true;

		pStoreNodeI prefsStore = panelWizard.getPrefsStore();

		lastUnit = prefsStore.getAttribute("LAST_REPLAY_DEVICE");
		dvrManager = KnownDVRManager.getDVRManager();
		knownReplays = dvrManager.getKnownDVRNames();

		if (knownReplays != null)
			validMenuItims = knownReplays.length;

		// One extra slot for the "All ReplayTVs" entry at index 0; a null name list yields a
		// one-item menu.
		menuItems = new String[validMenuItims + 1];

		menuItems[i++] = "All ReplayTVs";

		for (int q = 0; q < validMenuItims; q++)
		{
			menuItems[i] = knownReplays[q];
			// Case-insensitive match against the saved unit. Example: names {"Den", "Bedroom"}
			// with saved "bedroom" give the menu All ReplayTVs, Den, Bedroom and select index 2;
			// with no match the selection stays at 0.
			if (menuItems[i].equalsIgnoreCase(lastUnit))
				selectionIndex = i;
			i++;
		}

		replayTVComboBox.setModel( new DefaultComboBoxModel( menuItems ) );
		replayTVComboBox.setSelectedIndex(selectionIndex);

		return true;
	}

	public boolean validatePanel()
	{
		String selectedDevice;

		selectedDevice = (String)replayTVComboBox.getSelectedItem();
		if (selectedDevice == null)
			return false;

		// The all-units choice becomes an empty device name on the action, while the preference
		// stores the menu text itself. On the next visit that text matches no known name, so the
		// selection falls back to index 0, the same entry.
		if (selectedDevice.equals("All ReplayTVs"))
			theAction.deleteDeviceName = "";
		else
			theAction.deleteDeviceName = selectedDevice;

		panelWizard.getPrefsStore().setAttribute("LAST_REPLAY_DEVICE", selectedDevice);
		return true;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JComboBox replayTVComboBox;
	private JLabel jLabel1;
	// End of variables declaration//GEN-END:variables
}
