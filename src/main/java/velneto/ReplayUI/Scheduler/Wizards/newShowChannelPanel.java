/*
 * Wizard page that chooses the VelneTo category and channel into which the copyShowAction at
 * action 0 copies shows. On its first activation, makePanelActive builds a CatChannelChooserPanel,
 * preselects a channel found by name and sets the "use show's channel" box. validatePanel stores
 * CHANNEL_AUTO_CREATE when the box is checked. Otherwise it requires a valid chooser selection and
 * stores that channel's name. In both cases the stored name is saved as LAST_DEST_CHANNEL.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayUI.Util.CatChannelChooserPanel;
import velneto.Scheduler.actions.copyShowAction;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class newShowChannelPanel extends abstractWizardPanel
{
	/**
	 * Stays null until the first activation, and also marks whether the page has been built.
	 */
	CatChannelChooserPanel theChooser = null;
	
	public newShowChannelPanel()
	{
		super("Choose Destination",
			"Choose which category and channel in VelneTo you want to save the newly copied shows to.  If you want to use the category/channel of each show as it's downloaded, check the \"Use Shows Channel\" box");
        initComponents();
	}

    public boolean makePanelActive()
    {
    	// Once built, the chooser is reused, so repeated activations never add a second chooser to
    	// chanChooserPanel.
    	if(theChooser != null)
    		return super.makePanelActive();
    	
    	// Get the action
    	copyShowAction theAction = (copyShowAction)panelWizard.getEvent().getAction(0);
    	
    	LocalChannelI localChan = null;
    	String destReplayName = theAction.destReplayChannelName;
    	
    	// If they don't have a default startup channel, try taking the last selected
    	// channel for startup...
    	if(destReplayName.equals(""))
    	{
    		// An empty destination falls back to the channel saved by a previous validatePanel.
    		destReplayName = (panelWizard.getPrefsStore().getAttribute("LAST_DEST_CHANNEL"));
    	}
    	
    	// The looked-up channel preselects the chooser. When the action's name is empty, the box
    	// starts checked, but the chooser still holds the saved channel, ready in case the user
    	// unchecks it.
    	localChan = (LocalChannelI)LocalGuideManager.getLocalGuide().getChannelNamed(destReplayName);
    	
    	// Build the cat/channel chooser panel
    	theChooser = new CatChannelChooserPanel();
    	theChooser.setChannel(localChan);
    	theChooser.setupChooser(null, localChan);
    	theChooser.hideTitle();
    	
    	// Add it to the panel
    	chanChooserPanel.add(theChooser, BorderLayout.CENTER);
    	
    	// Default to each show's own channel unless the action already names a destination
    	boolean useShowChan = theAction.destReplayChannelName.equals("") || theAction.destReplayChannelName.equals(copyShowAction.CHANNEL_AUTO_CREATE);
    	theChooser.setEnabled(!useShowChan);
    	// setSelected does not fire the action listener, so the chooser is set explicitly
    	// above to match the box.
    	useShowChannelCheckBox.setSelected(useShowChan);
    	
    	return super.makePanelActive();
    }
    
    public boolean validatePanel()
    {
    	copyShowAction theAction = (copyShowAction)panelWizard.getEvent().getAction(0);

    	// A checked box overrides any chooser selection.
    	if(useShowChannelCheckBox.isSelected() == true)
    	{
    		theAction.destReplayChannelName = copyShowAction.CHANNEL_AUTO_CREATE;
    	}
    	else
    	{
    		// Make sure and select a channel
    		if(theChooser.isPanelValid() == false)
    		{
    			JOptionPane.showMessageDialog(this,
									"You must select a channel the shows will be copied into",
									"Missing VelneTo Channel",
									JOptionPane.ERROR_MESSAGE);
    			return false;
    		}
    		
        	// Reached only after isPanelValid succeeds, so getChannel is expected to return a
        	// selection.
        	theAction.destReplayChannelName = theChooser.getChannel().getName();
    	}
    	
    	// Runs in both branches, so LAST_DEST_CHANNEL can hold CHANNEL_AUTO_CREATE, and
    	// makePanelActive may later look that value up as a channel name.
    	panelWizard.getPrefsStore().setAttribute("LAST_DEST_CHANNEL", theAction.destReplayChannelName);
		return true;
    }
	
    private JPanel chanChooserPanel;
    private JCheckBox useShowChannelCheckBox;

    private void initComponents()
    {
        GridBagConstraints constr;
        
        chanChooserPanel = new JPanel();
        useShowChannelCheckBox = new JCheckBox();

        setLayout(new GridBagLayout());

        chanChooserPanel.setLayout(new BorderLayout());

        constr = new GridBagConstraints();
        constr.gridx = 0;
        // The chooser sits in row 1 under the checkbox and fills both directions. It is added to
        // chanChooserPanel later, in makePanelActive.
        constr.gridy = 1;
        constr.fill = GridBagConstraints.BOTH;
        constr.weightx = 1.0;
        constr.weighty = 0.5;
        constr.insets = new Insets(16, 6, 8, 6);
        add(chanChooserPanel, constr);

        useShowChannelCheckBox.setFont(new Font("Dialog", 0, 12));
        useShowChannelCheckBox.setText("Use same channel show was recorded in?");
        useShowChannelCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                useShowChannelCheckBoxActionPerformed(evt);
            }
        });

        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.WEST;
        constr.weighty = 0.5;
        constr.insets = new Insets(12, 20, 0, 10);
        add(useShowChannelCheckBox, constr);

    }

    private void useShowChannelCheckBoxActionPerformed(ActionEvent evt)
    {
    	// Keeps the chooser enabled exactly when the box is unchecked. It uses theChooser, which
    	// exists only after the page's first activation.
    	theChooser.setEnabled(!useShowChannelCheckBox.isSelected());
    }
}
