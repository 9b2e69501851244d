/*
 * Defines the export-new-shows wizard as six pages in a fixed order. startWizard builds a new
 * schdEvent holding an "Export Show" action when no event is being edited. completeWizard adds the
 * event to schdQueue only after the base class accepts completion.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.queue.schdEvent;

public class exportShowWizard extends abstractWizard
{
    public exportShowWizard()
    {
        super("EXPORT_NEW_SHOWS", "Export New Shows",
				"This wizard will help setup a scheduled task to periodically check your ReplayTV units for new shows and export them off to a directory of your choice");
		// Pages are added in the order they are shown.
		addPanel(new exportShowNamePanel());
		addPanel(new exportShowReplayPanel());
		addPanel(new exportShowTimePanel());
		addPanel(new exportShowTitlePanel());
		addPanel(new exportShowExportPanel());
		addPanel(new exportShowOptionsPanel());
    }
    
    public boolean startWizard(int startPage)
    {
        if(curEvent == null)
        {
        	curEvent = new schdEvent();
        	
            // Makes the new action index 0, the slot the export panels read with getAction(0).
            curEvent.addAction(actionUtils.getNewAction("Export Show"));
        	
            // A new event starts with the finish button disabled.
            finishButtonOK = false;
        }
        else
        {
            // Check to see if we have a valid description/name.  If we do, default
            // to allowing the finish button to be pushed
            finishButtonOK = !curEvent.getDescription().equals("");
        }
        
        return super.startWizard(startPage);
    }
    
	public void cancelWizard()
	{
		
	}


	public boolean completeWizard(boolean showFirstInvalid)
	{
		// If base completion fails, the method returns false before queueing, so the event is not
		// added to schdQueue.
		if(!super.completeWizard(showFirstInvalid))
			return false;
		
		schdQueue.addEvent(curEvent);

		return true;
	}
}
