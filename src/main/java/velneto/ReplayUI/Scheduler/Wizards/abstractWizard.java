package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStoreUtils;
import velneto.ReplayUI.Scheduler.schdWizardI;
import velneto.ReplayUI.Scheduler.schdWizardPanelI;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.Scheduler.schdEventI;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base wizard. Index 0 is always the welcome panel. curPanel stays null and curPanelIndex stays -1
 * until setPanel first succeeds in switching, so moveToNextPanel and completeWizard need the
 * wizard to be started first.
 */
public abstract class abstractWizard implements schdWizardI
{
	String					wizardType = null;
	Vector					panelList = new Vector(10);
	JPanel					wizardPanel = null;
	schdEventQueue				schdQueue = null;
	schdEventI					curEvent = null;
	schdWizardPanelI			curPanel = null;
	int						curPanelIndex = -1;
	String					wizardTitle = "";
	String					wizardDescription = "";
	boolean					finishButtonOK = false;
	CardLayout				wizardLayout = null;
	pStoreNodeI				wizardPrefs = null;
	
	
	/**
	 * The prefs node is a child of the central wizard store, named from the normalized wizard
	 * type.
	 */
	public abstractWizard(String wType)
	{
		wizardType = wType;
		
		//Our wizards pref store will be a subnode of the central one.
		wizardPrefs = wizardUtils.getWizardStore().getChild(pStoreUtils.normalizeAttrName(wizardType));
		
		installWelcomePanel();
	}
	
	public abstractWizard(String wType, String title, String description)
	{
		wizardType = wType;
		this.wizardTitle = title;
		this.wizardDescription = description;
		
		//Our wizards pref store will be a subnode of the central one.
		wizardPrefs = wizardUtils.getWizardStore().getChild(pStoreUtils.normalizeAttrName(wizardType));
		
		installWelcomePanel();
	}
	
	//Installs the default panel.  All wizards have one.
	private void installWelcomePanel()
	{
		welcomeWizardPanel		welcomePanel = new welcomeWizardPanel();
		welcomePanel.setWizard(this);
		addPanel(welcomePanel);
	}
	
	public schdWizardPanelI getCurrentPanel() { return(curPanel); }
	public int getCurrentPanelIndex() { return(curPanelIndex); }
	public schdWizardPanelI getPanel(int index) 
	{ return((schdWizardPanelI)panelList.elementAt(index)); }
	
	public int getPanelCount() { return(panelList.size()); }
	
	public String getWizardDescription() { return(wizardDescription); }
	public String getWizardTitle() { return(wizardTitle); }
	
	/**
	 * Finish is usable when it was enabled explicitly, or when no viewable panel follows the
	 * current one.
	 */
	public boolean isFinishButtonEnabled() { return(finishButtonOK || isOnLastPanel()); }
	public void setFinishButtonEnabled(boolean finishButtonOK) { this.finishButtonOK = finishButtonOK; }
	
	/**
	 * True when no viewable panel comes before the current one. It is also true at index -1,
	 * because the loop never runs.
	 */
	public boolean isOnFirstPanel()
	{
		int i;
		schdWizardPanelI		thePanel;

		if (curPanelIndex == 0) return(true);
		
		for (i = curPanelIndex - 1;i >= 0;i--)
		{
			thePanel = (schdWizardPanelI)panelList.elementAt(i);
			if (thePanel.isViewable()) return(false);
		}
		return(true);
	}
	
	/**
	 * With panels [welcome, A, B] and B hidden, being on A counts as the last panel.
	 */
	public boolean isOnLastPanel()
	{
		int i, size;
		schdWizardPanelI		thePanel;

		if (curPanelIndex == (panelList.size() - 1)) return(true);
		
		for (i = curPanelIndex + 1, size = panelList.size();i < size;i++)
		{
			thePanel = (schdWizardPanelI)panelList.elementAt(i);
			if (thePanel.isViewable()) return(false);
		}
		return(true);
	}
	
	public boolean isPanelDisplayable(int index)
	{
		schdWizardPanelI		thePanel;
		
		thePanel = (schdWizardPanelI)panelList.elementAt(index);
		return(thePanel.isViewable());
	}
	
	/**
	 * curPanel and curPanelIndex change before makePanelActive runs. On false they are restored to
	 * the previous panel, and the visible card stays the same.
	 */
	public boolean setPanel(int index)
	{
		schdWizardPanelI		thePanel;
		
		thePanel = (schdWizardPanelI)panelList.elementAt(index);
		
		// Compared by identity. Asking for the current panel again is a no-op that returns false.
		if (thePanel == curPanel) return(false);
		
		schdWizardPanelI		prevPanel = curPanel;
		int						prevIndex = curPanelIndex;
		
		curPanel = thePanel;
		curPanelIndex = index;
		if (!curPanel.makePanelActive())
		{
			curPanel = prevPanel;
			curPanelIndex = prevIndex;
			return(false);
		}
		
		//Finally, switch our real panel.
		wizardLayout.show(wizardPanel, curPanel.getPanelName());
		
		return(true);
	}
	
	//For convenience
	void addPanel(schdWizardPanelI thePanel)
	{
		if (panelList.contains(thePanel)) return;		//Already exists!
		
		thePanel.setWizard(this);
		panelList.add(thePanel);
	}
	
	/**
	 * An existing CardLayout is kept and its cards removed, so the same container can be reused.
	 * Each panel is added as a card under its panel name.
	 */
	public void setWizardPanel(JPanel cardPanel)
	{
		int		i, size;
		schdWizardPanelI		thePanel = null;
		abstractWizardHeaderPanel		headerPanel = null;
		
		wizardPanel = cardPanel;
		
		//Check layout manager.  If its not a CardLayout, then install it.
		//If it is, then make sure to reset it.
		LayoutManager		layout =  wizardPanel.getLayout();
		if ((layout instanceof CardLayout) == false)
		{
			wizardLayout = new CardLayout();
			wizardPanel.setLayout(wizardLayout);
		}
		else
		{
			wizardPanel.removeAll();
			wizardLayout = (CardLayout)layout;
		}
		
		//Install each panel, wrapped in a header panel, as a card.
		for (i = 0, size = panelList.size();i < size;i++)
		{
			thePanel = (schdWizardPanelI)panelList.elementAt(i);
			headerPanel = new abstractWizardHeaderPanel(thePanel);
			
			wizardPanel.add(headerPanel, thePanel.getPanelName());
		}
		
		//Refresh all the panels so they're the proper size.
		for (i = 0, size = panelList.size();i < size;i++)
		{
			thePanel = (schdWizardPanelI)panelList.elementAt(i);
			thePanel.getPanel().invalidate();
			
			wizardLayout.show(wizardPanel, thePanel.getPanelName());
			
			wizardPanel.validate();
		}
		
	}
	public JPanel getWizardPanel() { return(wizardPanel); }
	
	//Sets/gets the event the wizard is working with.
	public schdEventI getEvent() { return(curEvent); }
	public void setEvent(schdEventI curEvent) 
	{ 
		this.curEvent = curEvent; 
	}
	
	/**
	 * The current panel must validate before moving. Hidden panels are skipped. Returns false and
	 * stays put at the end of the list or when validation fails.
	 */
	public boolean moveToNextPanel()
	{
		int		i, size;
		
		if (!curPanel.validatePanel()) return(false);
		
		for (i = curPanelIndex + 1, size = panelList.size();i < size;i++)
		{
			if (isPanelDisplayable(i)) return(setPanel(i));
		}
		
		return(false);
	}
	
	/**
	 * Moving back does not validate the current panel.
	 */
	public boolean moveToPrevPanel()
	{
		int		i;
		
		for (i = curPanelIndex - 1;i >= 0;i--)
		{
			if (isPanelDisplayable(i)) return(setPanel(i));
		}
		return(false);
	}
	
	/**
	 * Later viewable panels are activated with makePanelActive but not shown. Panels whose
	 * activation returns false are skipped without being validated.
	 */
	public boolean completeWizard(boolean showFirstInvalid)
	{
		int		i, size;
		schdWizardPanelI		thePanel = null;
		
		if (!isFinishButtonEnabled()) return(false);
		
		//First validate this panel
		
		if (!curPanel.validatePanel()) return(false);
		
		//Now validate all subsequent panels
		
		for (i = curPanelIndex + 1, size = panelList.size();i < size;i++)
		{
			if (isPanelDisplayable(i) == false) continue;
			
			thePanel = (schdWizardPanelI)panelList.elementAt(i);
			
			if (thePanel.makePanelActive())
			{
				if (!thePanel.validatePanel())
				{
					//Panel activated ok, but wouldn't validate.  Optionally
					//show the first one that failed, then bail out.
					if (showFirstInvalid) setPanel(i);
					
					return(false);
				}
			}
		}
		return(true);
	}
	
	/**
	 * Requires at least one panel and a prior setWizardPanel, otherwise returns false.
	 */
	public boolean startWizard(int panelToStart)
	{
		if (panelList.size() == 0) return(false);
		if (wizardPanel == null) return(false);
		
		return(setPanel(panelToStart));
	}
	
	public void cancelWizard()
	{
		//Do nothing right now.
	}
	
	public pStoreNodeI getPrefsStore() { return(wizardPrefs); }
	public void setPrefsStore(pStoreNodeI wizardPrefs) { this.wizardPrefs = wizardPrefs; }
	
	public schdEventQueue getEventQueue() { return(schdQueue); }
	public void setEventQueue(schdEventQueue schdQueue) 
	{
		this.schdQueue = schdQueue; 
	}
}
