/*
 * Wizard page that edits three match filters (show title, category and ReplayTV channel) on the
 * wizard event's first action, which it casts to exportShowAction. On its first activation,
 * makePanelActive copies the action's current filter strings into the text fields. validatePanel
 * writes the trimmed field text back to the action and always accepts, so any mix of filled and
 * blank fields, including all blank, is stored.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.exportShowAction;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class exportShowTitlePanel extends abstractWizardPanel
{
	/**
	 * Makes the fields load from the action only once, so returning to this page keeps what the
	 * user typed.
	 */
	public boolean panelInitialized = false;
	
    public exportShowTitlePanel()
    {
        super( "Choose Show",
        	"Choose the name of the show you want to export and what ReplayTV channel you want to export it from.  Leave a field blank to mean to search all shows, categories and/or channels.<BR><P>VelneTo will choose any new show that matches your show title, Category and ReplayTV channel.  The show must match ALL of these in order to be exported.  If you leave them all blank, all new shows will be exported." );
        initComponents();
    }

    public boolean makePanelActive()
    {
    	if(!panelInitialized)
    	{
    		// Requires action 0 of the event to be an exportShowAction; exportShowWizard adds an
    		// "Export Show" action when it starts a new event.
    		exportShowAction theAction = (exportShowAction)panelWizard.getEvent().getAction(0);
    		showTitle.setText(theAction.sourceShowTitle);
    		showCategory.setText(theAction.sourceCategory);
    		showChannel.setText(theAction.sourceReplayChannel);
			
    		
    		panelInitialized = true;
    	}

    	// Hands off to the base class after the fields are filled, and returns the base class's
    	// result.
    	return super.makePanelActive();
    }
    
    public boolean validatePanel()
    {
    	exportShowAction theAction = (exportShowAction)panelWizard.getEvent().getAction(0);
    	// Trimming means a field that holds only spaces is stored as an empty string, the same as
    	// a field left blank.
    	theAction.sourceShowTitle = showTitle.getText().trim();
    	theAction.sourceCategory = showCategory.getText().trim();
    	theAction.sourceReplayChannel = showChannel.getText().trim();

        // No field is checked, so this page never blocks the wizard from moving on.
        return true;
    }
    

    private JLabel jLabel1;
    private JLabel jLabel3;
    private JTextField showChannel;
    private JLabel jLabel2;
    private JTextField showTitle;
    private JTextField showCategory;
    private JSeparator jSeparator1;

    /**
     * Rows: 0 holds the title label and field, 1 holds a separator spanning both columns, 2 holds
     * category and 3 holds channel. Components are added out of row order; their position comes
     * from gridy, not from the order of the add calls.
     */
    private void initComponents()
    {
        GridBagConstraints constr;
        
        jLabel1 = new JLabel();
        showTitle = new JTextField();
        jLabel2 = new JLabel();
        showChannel = new JTextField();
        showCategory = new JTextField();
        jLabel3 = new JLabel();
        jSeparator1 = new JSeparator();

        setLayout(new GridBagLayout());

        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("Name of show(s) to export");
        jLabel1.setMaximumSize(new java.awt.Dimension(144, 19));
        jLabel1.setMinimumSize(new java.awt.Dimension(144, 19));
        // The title label is fixed at 144 by 19 pixels, while the category and channel labels keep
        // their natural size.
        jLabel1.setPreferredSize(new java.awt.Dimension(144, 19));
        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.EAST;
        constr.weightx = 0.5;
        constr.insets = new Insets(10, 20, 7, 2);
        add(jLabel1, constr);

        showTitle.setMinimumSize(new java.awt.Dimension(136, 21));
        showTitle.setPreferredSize(new java.awt.Dimension(136, 21));
        constr = new GridBagConstraints();
        constr.gridx = 1;
        constr.gridy = 0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        constr.weightx = 0.5;
        constr.insets = new Insets(10, 4, 7, 20);
        add(showTitle, constr);
        
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("ReplayTV Channel to export from");
        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 3;
        constr.anchor = GridBagConstraints.EAST;
        constr.weightx = 0.5;
        constr.insets = new Insets(4, 10, 0, 0);
        add(jLabel2, constr);

        showChannel.setMinimumSize(new java.awt.Dimension(136, 21));
        showChannel.setPreferredSize(new java.awt.Dimension(136, 21));
        constr = new GridBagConstraints();
        constr.gridx = 1;
        constr.gridy = 3;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        constr.weightx = 0.5;
        constr.insets = new Insets(4, 4, 0, 20);
        add(showChannel, constr);
        
        // The category field and its label use SansSerif, while the other fields use Dialog.
        showCategory.setFont(new Font("SansSerif", 0, 12));
        constr = new GridBagConstraints();
        constr.gridx = 1;
        constr.gridy = 2;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        constr.weightx = 0.5;
        constr.insets = new Insets(7, 4, 0, 20);
        add(showCategory, constr);
        
        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setText("ReplayTV Category to export from");
        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 2;
        constr.anchor = GridBagConstraints.EAST;
        constr.weightx = 0.5;
        constr.insets = new Insets(7, 10, 0, 0);
        add(jLabel3, constr);

        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 1;
        constr.gridwidth = 2;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.weightx = 1.0;
        constr.insets = new Insets(0, 10, 0, 20);
        add(jSeparator1, constr);
        }
    
}
