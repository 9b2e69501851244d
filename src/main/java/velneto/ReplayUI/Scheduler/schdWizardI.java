package velneto.ReplayUI.Scheduler;

import velneto.Persistance.pStoreNodeI;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.schdEventI;

import javax.swing.JPanel;

/**
 * This interface defines the wizard components necessary to control an
 * application wizard, including changing panels.
 *
 */
public interface schdWizardI
{
	/**
	 * Indices cover every panel in the list, hidden ones included. The frame walks 0 to
	 * getPanelCount() - 1.
	 */
	public boolean setPanel(int panelIndex);
	
	public schdWizardPanelI getPanel(int panelIndex);
	
	public schdWizardPanelI getCurrentPanel();
	
	public int getCurrentPanelIndex();
	
	/**
	 * Only displayable panels are listed as steps and visited by next and back.
	 */
	public boolean isPanelDisplayable(int panelIndex);
	
	public int getPanelCount();
	
	/**
	 * The frame disables Back when this is true. It should ignore hidden panels before the current
	 * one.
	 */
	public boolean isOnFirstPanel();
	
	/**
	 * The frame disables Next when this is true. It should ignore hidden panels after the current
	 * one.
	 */
	public boolean isOnLastPanel();
	
	//Sets/gets the pStore node holding the wizard's prefs.
	public void setPrefsStore(pStoreNodeI prefsStore);
	public pStoreNodeI getPrefsStore();
	
	//Increments/decrements to the next or previous panel in the list.
	//Will return failure if we're at the end of the list
	//Will perform panel.validatePanel() before switching
	public boolean moveToNextPanel();
	public boolean moveToPrevPanel();
	
	//Sets/gets whether the finish button may be used.
	public boolean isFinishButtonEnabled();
	public void setFinishButtonEnabled(boolean finishButtonOK);
	
	public String getWizardTitle();
	public String getWizardDescription();
	
	
	//Adds the necessary components to the argument panel.  This
	//is called by whatever pulls up the wizard.
	public void setWizardPanel(JPanel cardPanel);
	public JPanel getWizardPanel();
	
	//Sets/gets the event the wizard is working with.
	public void setEvent(schdEventI event);
	public schdEventI getEvent();
	
	//Sets/gets the event queue the wizard is working with.
	public void setEventQueue(schdEventQueue schdQueue);
	public schdEventQueue getEventQueue();
	
	//Called to cause wizard to go into action.  Default action
	//should be to start at panel 0.  This won't actually work
	//until all necessary components are in place, such as the
	//wizard container and possible context stuff.
	public boolean startWizard(int panelIndex);
	
	//Called when the wizard has been completed (or cancelled).
	//Completing also performs input validation.
	public boolean completeWizard(boolean showFirstInvalid);
	/**
	 * Called by the frame for both the Cancel button and the window close.
	 */
	public void cancelWizard();
}
