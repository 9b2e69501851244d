package velneto.Scheduler;

/**
 * Event listener for the classes that wish to receive events from scheduling event objects.  This interface
 * is used by the implementing scheduling events, the listeners themselves (see schdEventChangedI 
 * event object description for more information) and the classes/objects that wish to be notified.
 * 
 * @see schdEventChangedI for the scheduling event changed information object
 * @see schdEventI for a general description of scheduling events
 */
public interface schdEventListenerI {
   /**
    * Method used to notify the listener that a scheduling event has been changed.  This could be
    * a change to the scheduling event "details" (ie time/date info) or the action list.<br>
    * <br>
    * A derived class should never throw an exception from this method, since doing so would most
    * likely interfere with the correct operation of the events service.
    *
    * @param event The event object which details what was modified about the event
    */
   public void schdEventChanged(schdEventChangedI event);
}
