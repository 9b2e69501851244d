package velneto.Scheduler;

/**
 * Event changed object received whenever a change occurs in an scheduling event.  This event
 * provides a way for objects that can attach listeners to scheduling events.  The
 * event object produced by this interface should contain the original scheduling event
 * and either the reason the event has changed or the original action added/updated/removed.
 * 
 * @see schdEventI for the scheduling event class see and a list of methods that will result in
 * objects implementing this interface being produced
 */
public interface schdEventChangedI {
   /**
    * Indicates that the reason for the change is unknown.
    */
   public static int REASON_UNKNOWN = 0;
   
   /**
    * Indicates that a change to the information of a scheduling event occurred
    */
   public static int REASON_UPDATED = 1;
   
   /**
    * Indicates that the scheduling event was restored
    */
   public static int REASON_RESTORED = 2;

   /**
    * Indicates that the scheduling event was saved
    */
   public static int REASON_SAVED = 3;

   /**
    * Indicates that a new action was added to the scheduling event
    */
   public static int REASON_ACTION_ADDED = 4;

   /**
    * Indicates that one of the actions associated with the scheduling event was updated
    */
   public static int REASON_ACTION_UPDATED = 5;

   /**
    * Indicates that the action associated with the scheduling event was removed
    */
   public static int REASON_ACTION_REMOVED = 6;

   /**
    * This method can be used to determine the reason associated with the particular event.
    * Only one of the reason constants defined above should be returned from this method.
    *
    * @return The reason for this particular event
    */
   public int getChangeReason();
   
   /**
    * Determines the scheduling event which has been changed.  All event changed information objects
    * will provide this information, even if they have a change reason of REASON_ACTION_REMOVED for
    * which no action object is available.
    *
    * @return The scheduling event which has been changed
    */
   public schdEventI getSchdEvent();
   
   /**
    * Returns an event action that caused the schdEvent to be changed.  Should only be
    * provided if the reason is REASON_ACTION_ADDED or REASON_ACTION_UPDATED, otherwise
    * it should be returned as null.
    *
    * @return The EventAction related to this particular event
    */
   public schdEventActionI getSchdEventAction();
}
