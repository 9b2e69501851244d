/*
 * Base Swing panel for wizard steps: each instance gets a unique card name and stores its own
 * title and description. By default every panel is viewable and accepts activation, while
 * validatePanel is left for subclasses to provide.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.ReplayUI.Scheduler.schdWizardI;
import velneto.ReplayUI.Scheduler.schdWizardPanelI;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class defines how a wizard panel should behave.
 *
 */
public abstract class abstractWizardPanel extends JPanel 
	implements schdWizardPanelI
{
	/**
	 * Shared by all instances, so names run PANEL_0, PANEL_1 and so on in creation order; the
	 * wizard uses them as CardLayout card names.
	 */
	private static int		lastPanelID = 0;
	
	String				panelName = "";
	
	private String		panelTitle = "";
	private String		panelDescription = "";
	
	boolean				panelLabelDirty = true;
	schdWizardI			panelWizard = null;
	
	public abstractWizardPanel() 
	{
		panelName = "PANEL_" + lastPanelID++;
		
		initComponents();
	}

	public abstractWizardPanel(String aTitle, String aDesc) 
	{
		panelName = "PANEL_" + lastPanelID++;
		
		setPanelTitle(aTitle);
		setPanelDescription(aDesc);
		
		initComponents();
	}

	public JComponent getPanel() { return(this); }

	public String getPanelDescription() { return(panelDescription); }
	public void setPanelDescription(String panelDescription) 
	{
		// Null is ignored and an equal value returns early, so panelLabelDirty only becomes true
		// on an actual change.
		if (panelDescription == null) return;
		if ((this.panelDescription != null)
			&& panelDescription.equals(this.panelDescription)) return;
		
		this.panelDescription = panelDescription;
		
		panelLabelDirty = true;
	}

	public String getPanelName() { return(panelName); }

	public String getPanelTitle() { return(panelTitle); }
	public void setPanelTitle(String panelTitle) 
	{
		if (panelTitle == null) return;
		if ((this.panelTitle != null)
			&& panelTitle.equals(this.panelTitle)) return;
		
		this.panelTitle = panelTitle;
		
		panelLabelDirty = true;
	}

	public schdWizardI getWizard() { return(panelWizard); }

	//Determines if this panel should be viewable.  The default is always
	//true, but panels may override to hide themselves.
	public boolean isViewable() { return(true); }
	public void setWizard(schdWizardI panelWizard) { this.panelWizard = panelWizard; }
	
	/**
	 * Returning true lets the wizard's setPanel switch to this panel; a subclass that returns
	 * false keeps the previous panel shown.
	 */
	public boolean makePanelActive() { return(true); }
	
	private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(new GridBagLayout());
    }//GEN-END:initComponents
}
