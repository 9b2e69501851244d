package velneto.ReplayUI.Scheduler;

import javax.swing.JComponent;

/**
 * One page of a wizard, shown as a card in the wizard's layout panel.
 */
public interface schdWizardPanelI
{
	/**
	 * Used as the CardLayout key, so it must be unique within one wizard or cards will replace
	 * each other.
	 */
	public String getPanelName();
	
	//Gets the title of the panel, a short text style
	//string usually.
	public String getPanelTitle();

	//Gets the description of the panel.  This would
	//usually the be a lengthier explanation of what
	//the panel is about.
	public String getPanelDescription();
	
	//Called whenever the active panel in the wizard is
	//changed.  The most common use of this is to re-populate
	//the panels content with the new event data.
	public boolean makePanelActive();
	
	//Returns true if the input parameters are correct
	//and the next button should be enabled.
	public boolean validatePanel();
	
	//Returns true if this panel should be viewable when
	//marching through the wizard.  This can be used to
	//conditionally hide this panel
	public boolean isViewable();
	
	//Gets the actual panel component.  This is so
	//it can be added as a card to the wizard's
	//layout panel.
	public JComponent getPanel();
	
	/**
	 * abstractWizard.addPanel sets this when the panel is added.
	 */
	public void setWizard(schdWizardI panelWizard);
	public schdWizardI getWizard();
}
