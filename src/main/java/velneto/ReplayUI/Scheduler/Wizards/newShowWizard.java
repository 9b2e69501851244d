/*
 * Builds the five-panel wizard for a scheduled task that copies new shows. When no event is
 * supplied, it seeds a new one with a single Copy Show action. The event is added to the schedule
 * queue only after the base class accepts completion.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.queue.schdEvent;

public class newShowWizard extends abstractWizard
{

    public newShowWizard()
    {
        super("COPY_NEW_SHOWS", "Copy New Shows", "This wizard will help setup a scheduled task to periodically check your ReplayTV units for new shows and copy them off to VelneTo");

        addPanel(new newShowNamePanel());
        addPanel(new newShowReplayPanel());
        addPanel(new newShowTimePanel());
        addPanel(new newShowTitlePanel());
        addPanel(new newShowChannelPanel());
    }

    public boolean startWizard(int destPanelIndex)
    {
        // if we're not starting with an existing event, create a new one here
        if (curEvent == null)
        {
            curEvent = new schdEvent();
            // This becomes action 0, which newShowTitlePanel reads and writes.
            curEvent.addAction(actionUtils.getNewAction("Copy Show"));
            finishButtonOK = false;
        }
        else
        {
            // An existing event enables Finish only if it already has a non-empty description.
            finishButtonOK = !curEvent.getDescription().equals("");
        }

        return super.startWizard(destPanelIndex);
    }

    public boolean completeWizard(boolean showFirstInvalid)
    {
        if (!super.completeWizard(showFirstInvalid))
            return false;

        schdQueue.addEvent(curEvent);

        return true;
    }

    public void cancelWizard()
    {
    }
}
