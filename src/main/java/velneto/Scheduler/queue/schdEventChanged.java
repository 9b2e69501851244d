/*
 * Carries one change notice: the event that changed, a reason code and, for action changes, the
 * action involved. schdEvent builds one such object each time it fires a change and passes it to
 * every registered listener.
 */
package velneto.Scheduler.queue;

import velneto.Scheduler.schdEventActionI;
import velneto.Scheduler.schdEventChangedI;
import velneto.Scheduler.schdEventI;

public class schdEventChanged implements schdEventChangedI
{
	int changedReason = 0;
	schdEventI changedEvent = null;
	schdEventActionI changedAction = null;

	public schdEventChanged(schdEventI whatevent,
		int changereason)
	{
		this.changedEvent = whatevent;
		this.changedReason = changereason;
	}

	public schdEventChanged(schdEventI whatevent,
		int changereason, schdEventActionI changedaction)
	{
		this.changedEvent = whatevent;
		this.changedReason = changereason;
		this.changedAction = changedaction;
	}

	public schdEventI getSchdEvent()
	{
		return(this.changedEvent);
	}

	public int getChangeReason()
	{
		return(this.changedReason);
	}

	/**
	 * Null for updates, saves and restores, since schdEvent passes an action only for action
	 * added, removed or updated.
	 */
	public schdEventActionI getSchdEventAction()
	{
		return(this.changedAction);
	}
}
