package velneto.Scheduler.queue;

import velneto.Scheduler.schdEventI;

/**
 *  The Event that is passed to listeners when an event occurs.  It
 *  normally indicates that the Queue has been detected to be changed.
 */
public class schdEventQueueChangedEvent {

    // Action Fields that indicate the action causing this event.
    public static final int ACTION_UNKNOWN = 0;
    /**
     * These values are passed as the action. ADDED, UPDATED and REMOVED carry the event; RELOADED,
     * SAVED and queue-state UPDATED carry null.
     */
    public static final int ACTION_ADDED = 1;
    public static final int ACTION_UPDATED = 2;
    public static final int ACTION_REMOVED = 3;
    public static final int ACTION_RELOADED = 4;
    public static final int ACTION_SAVED = 5;

    /**
     * These are defaults only. The constructor always overwrites both and does not check the
     * action against the constants.
     */
    private int eventAction = ACTION_UNKNOWN;
    private schdEventI changedSchdEvent = null;

    //---------------------------------------------------------------------------
    /**
     *  Generates a new Event.
     *  <i>Via action</i>: The action we are to take as based on the passed
     *  constants</br>
     *  <i>Via event</i>: If applicable, the Event linked to this action.
     */
    public schdEventQueueChangedEvent(int action, schdEventI event) {
        eventAction = action;
        changedSchdEvent = event;
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns the action associated with this Event, one of the ACTION_
     *  constants.
     */
    public int getAction() {
        return eventAction;
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns the Schedule Event associated with this EventQueue action.  If
     *  applicable (i.e. Added/Updated/Deleted) this is the reference to the
     *  new Event.  If not a specific Event, it will return null.
     */
    public schdEventI getEvent() {
        return changedSchdEvent;
    }
}
