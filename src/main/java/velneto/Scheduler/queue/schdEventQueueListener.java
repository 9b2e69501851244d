package velneto.Scheduler.queue;

/**
 *  One of the different methods you can use to maintain a Schedule 
 *  Event Queue is to add the current to default to your own maintenance
 *  queue.
 */
public interface schdEventQueueListener
{
    
    //---------------------------------------------------------------------------
	/**
	 * 	Called by the Event Queue to allow the users of a Schedule Event Queue
	 *	to react on changes in the queue itself.
	 *	<i>Via event</i>: The passed event containing the action and potentially
	 *	the Event.
	 */
	public void eventQueueChanged(schdEventQueueChangedEvent event);
}
