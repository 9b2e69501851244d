package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.copyShowAction;
import velneto.Util.KnownDVRManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Wizard step that picks the source ReplayTV for the copyShowAction at action index 0. The "All
 * ReplayTVs" entry stands for an empty sourceDeviceName.
 */
public class newShowReplayPanel extends abstractWizardPanel
{
    public newShowReplayPanel()
    {
        super("Choose ReplayTV", "Choose which ReplayTV unit you wish to check for new shows.<BR>  <P>If you have many ReplayTV units or are unsure " +
            "of the name, leave this set to <B>All ReplayTVs</B> and VelneTo will check any ReplayTVs it can find.");
        initComponents();
    }

    private void initComponents()
    {
        jLabel1 = new JLabel();
        replayTVComboBox = new JComboBox<>();

        setLayout(new GridBagLayout());

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setText("Check for new shows from which ReplayTV ");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(4, 4, 4, 0);
        add(jLabel1, gridBagConstraints1);

        replayTVComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        replayTVComboBox.setMinimumSize(new Dimension(120, 26));
        replayTVComboBox.setPreferredSize(new Dimension(120, 26));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 0.5;
        gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
        add(replayTVComboBox, gridBagConstraints2);
    }

    // be called whenever THIS panel become the active one
    public boolean makePanelActive()
    {
        String selectedName = null;
        String[] dvrNames = null;
        int numDvrs = 0;
        int selectedIndex = 0;
        int i = 0;

        // This is refreshed on every activation, before the once-only check below, so it always
        // refers to the current event's first action. The cast requires that action to be a
        // copyShowAction.
        theAction = (copyShowAction) panelWizard.getEvent().getAction(0);

        //
        // Initialize this panel ONLY once...

        if ( replayTVComboBox.getItemCount() != 0 )
        {
            // A filled list means an earlier visit built it, so returning here keeps the user's
            // current selection.
            return true;
        }


        //
        // Get the last choice from the action that we are altering...
        selectedName = theAction.sourceDeviceName;
        if ( selectedName.equals("") )
        {
            //
            // This action is NEW, use the last one that the user used
            //
            selectedName = panelWizard.getPrefsStore().getAttribute("LAST_REPLAY_DEVICE");
        }

        // The label becomes "", which matches no DVR name, so selectedIndex stays 0, the "All
        // ReplayTVs" entry.
        if (selectedName.equals("All ReplayTVs"))
        {
            selectedName = "";
        }


        //
        // Build a list of choices in the combobox
        //
        dvrNames = KnownDVRManager.getDVRManager().getKnownDVRNames();
        // A null name list counts as no DVRs, which leaves only the "All ReplayTVs" choice.
        if (dvrNames != null)
        {
            numDvrs = dvrNames.length;
        }

        // Slot 0 is reserved for "All ReplayTVs". With two known DVRs the array holds 3 items and
        // the DVRs sit at 1 and 2.
        String[] string = new String[1 + numDvrs];
        int arrayIndex = 0;

        string[arrayIndex++] = "All ReplayTVs";
        for( i = 0; i < numDvrs; i++ )
        {
            // Names match ignoring case. If several match, the last one is selected.
            string[arrayIndex] = dvrNames[i];


            // Find out if the last used device name is the same as
            // this one in the DVR Manager, and if so, select it in the list when the
            // user is done
            if ( string[arrayIndex].equalsIgnoreCase(selectedName) )
                selectedIndex = arrayIndex;

            arrayIndex++;
        }

        replayTVComboBox.setModel( new DefaultComboBoxModel<String>(string) );
        replayTVComboBox.setSelectedIndex(selectedIndex);

        return true;
    }

    public boolean validatePanel()
    {
        String replayName = null;
        copyShowAction action;


        replayName = (String) replayTVComboBox.getSelectedItem();
        // The selection is null when nothing is selected, and the panel then stays open.
        if (replayName == null)
            return false;


        action = (copyShowAction) panelWizard.getEvent().getAction(0);
        // The display label itself goes into the preferences, and makePanelActive turns it back
        // into "" the next time it is used.
        if (replayName.equals("All ReplayTVs"))
            action.sourceDeviceName = "";
        else action.sourceDeviceName = replayName;

        //
        // Save this value as the last one we used for next time...
        panelWizard.getPrefsStore().setAttribute("LAST_REPLAY_DEVICE", replayName);

        return true;
    }

    private JComboBox replayTVComboBox;
    private JLabel jLabel1;

    copyShowAction theAction = null;
}
