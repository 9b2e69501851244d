package velneto.Scheduler.queue;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.Scheduler.schdEventChangedI;
import velneto.Scheduler.schdEventI;
import velneto.Scheduler.schdEventListenerI;
import velneto.velneTo;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  The Event Queue is the class itself that contains events,
 *  maintains a list of them, and an action queue to handle
 *  replay of Events that are in a runnable state.
 */
public class schdEventQueue implements Runnable, schdEventListenerI, pStorePreservable {

    // Scheduler Queue States
    public static final int STATE_NOTSTARTED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_SHUTDOWN = 3;

    // Flag to aid in Debugging
    private static boolean schdDebugMode = false;

    // Private Members
    private Vector schdEventList = new Vector(20, 20);  // The actual list of Events
    private Vector listenerList = new Vector();         // The listeners for Queue Events

    // The action Queue -- runs actions in order of when they are enqueued using a queue
    private schdActionQueue theActionQueue = new schdActionQueue();

    /**
     * Holds one of the STATE_ constants. It is written by setSchedulerPaused and, from the
     * scheduler thread, by installNewSchdState. shutdownScheduler(true) waits on this object until
     * it reads STATE_SHUTDOWN.
     */
    private int schedulerState = STATE_NOTSTARTED;

    /**
     * Set only by startScheduler and never cleared in this class, so a second start call returns
     * without starting another thread.
     */
    private boolean schdThreadRunning = false;
    /**
     * The last pause request made through setSchedulerPaused. This, not schedulerState, is what
     * preserveState writes as "schdPaused".
     */
    private boolean schedulerLastPaused = false;
    /**
     * pauseScheduler and shutdownScheduler are requests that run() reads after each wait. run()
     * clears each flag when it acts on it.
     */
    private boolean pauseScheduler = false;
    private boolean shutdownScheduler = false;

    /**
     *  Used to turn on or off debugging for a Scheduled Event Queue.
     *  The flag is passed on to each event when it is tested for execution.
     */
    public static void setDebugMode(boolean debugBool) {
        // The field is static, so the setting applies to every queue in the process, not just one
        // instance.
        schdDebugMode = debugBool;
    }

    /**
     *  Returns whether or not debugging is turned on for the scheduled
     *  event queue.
     *
     */
    public static boolean isDebugMode() {
        return schdDebugMode;
    }

    //---------------------------------------------------------------------------
    /**
     *  Constructor that creates and empty queue and initializes it.
     *  Default constructor.
     *
     */
    public schdEventQueue() {
    }

    /**
     *  Constructor that creates and empty queue and initializes it.<br>
     *  <i>Via initialPause</i>: True to start the queue in a paused state,
     *  false to start it running.
     */
    public schdEventQueue(boolean initialPause) {
        // Save the new pause value if non-standard
        setSchedulerPaused(initialPause);
    }

    //---------------------------------------------------------------------------
    /**
     *  Fired change notifications to all EventQueueChangedListeners registered with
     *  this Event Scheduler or Queue.  This provides the ability to set listeners
     *  that can react appropriately to various events happening in the underlying
     *  Schedule Events.
     */
    private void fireQueueChangedEvent(schdEventQueueChangedEvent event) {
        // Listeners run while listenerList is locked, and for add, update and remove also while
        // this queue is locked, so they are called one at a time on the caller's thread.
        synchronized (listenerList) {
            int eCount = listenerList.size();
            int i = 0;
            // Iterates from the last index down, so the most recently added listener is told
            // first.
            for (i = eCount - 1; i >= 0; i--) {
                schdEventQueueListener eventListener =
                        (schdEventQueueListener) listenerList.elementAt(i);
                eventListener.eventQueueChanged(event);
            }
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Adds an Event to the list that will be watched by the Event Queue.<br>
     *  <i>Via event</i>: The Event to be added to the Queue.
     */
    public boolean addEvent(schdEventI event) {
        // Synchronizing on this is required for notifyAll and orders this change against run(),
        // which holds the monitor except while waiting. The duplicate check uses the events'
        // equals(); an event already present returns false and is not registered again.
        synchronized (this) {
            // Fail if the event is already in the list.
            if (schdEventList.contains(event))
                return false;

            // Register to listen to this Event
            event.addListener(this);

            // Add the new Event onto the list
            schdEventList.add(event);

            fireQueueChangedEvent(new schdEventQueueChangedEvent(
                    schdEventQueueChangedEvent.ACTION_ADDED, event));

            // Wakes run() so a newly added event that is already due is processed now rather than
            // at the next minute boundary.
            this.notifyAll();
        }

        return true;
    }

    //---------------------------------------------------------------------------
    /**
     *  Updates an Event in the queue.<br>
     *  <i>Via event</i>: The Event to be updated in the Queue.
     */
    public boolean updateEvent(schdEventI event) {
        boolean retVal = false;

        synchronized (this) {
            // Checks if the event is in the list
            if (schdEventList.contains(event)) {
                // Only events already in the list fire ACTION_UPDATED. An unknown event returns
                // false with no notification.
                fireQueueChangedEvent(new schdEventQueueChangedEvent(
                        schdEventQueueChangedEvent.ACTION_UPDATED, event));

                // Notify this thread that the event has been updated.
                this.notifyAll();

                retVal = true;
            }
        }

        return retVal;
    }

    //---------------------------------------------------------------------------
    /**
     *  Remove an Event to the list that will be watched by the Event Queue.<br>
     *  <i>Via event</i>: The Event to be removed from the Queue.
     */
    public boolean removeEvent(schdEventI event) {
        synchronized (this) {
            // Remove the item from the list
            event.removeListener(this);

            // The listener is detached even when the event was not in the list and false is
            // returned.
            if (schdEventList.remove(event) == false)
                return false;

            // Fire the removed event to any listeners.
            fireQueueChangedEvent(new schdEventQueueChangedEvent(
                    schdEventQueueChangedEvent.ACTION_REMOVED, event));

            // Notify The Scheduler that something has changed.
            this.notifyAll();

            return true;
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Event called by an Event that changed (implementing schdEventListenerI).
     *  Called by Scheduled Events implementing the schdEventI interface.
     */
    public void schdEventChanged(schdEventChangedI event) {
        synchronized (this) {
            //Call up the schedule thread to make sure it recognizes the fact that
            // This Event has changed.  It may need to adjust the next wait
            // period the Scheduler sleeps based on the new execution time for
            // this event.
            this.notifyAll();
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns the Event Object for the specified event at the given position
     *  in the Event Scheduler Queue.
     *  <i>Via index</i>: The index of the Event.<br>
     *  @return Event at index in the Queue.
     */
    public schdEventI getEvent(int index) {
        // Not synchronized. An index outside 0 to getEventCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return (schdEventI) schdEventList.elementAt(index);
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns the number of Events in the Event Queue.
     *
     *  @return The number of the Events in the Queue.
     */
    public int getEventCount() {
        return schdEventList.size();
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns an Enumeration of the current Scheduled Events in the queue.
     *
     *  @return The Enumeration of the Scheduled Events in the Queue.
     */
    public Enumeration getEvents() {
        return schdEventList.elements();
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns a Vector of the current Scheduled Events in the queue.
     *
     *  @return The Vector holding Scheduled Events in the Queue.
     */
    public Vector getEventVector() {
        // The returned Vector is the queue's own list, not a copy.
        return schdEventList;
    }

    //---------------------------------------------------------------------------
    /**
     *  A change action determined whether the given event or queue was added,
     *  updated, removed, reloaded, or saved.  Adding/Removing listeners will
     *  not cause these messages and you should make sure that listeners are
     *  adjusted properly as different events are reported.
     *  <i>Via listener</i>: The listener to add to the chain.
     */
    public void addQueueListener(schdEventQueueListener listener) {
        // Guarded by listenerList, the same lock held while listeners are notified, so a
        // registration from another thread waits until a notification pass ends. Duplicates are
        // detected with equals().
        synchronized (listenerList) {
            // Add the listener if unique.
            if (listenerList.contains(listener))
                return;

            listenerList.add(listener);
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  A change action determined whether the given event or queue was added,
     *  updated, removed, reloaded, or saved.  Adding/Removing listeners will
     *  not cause these messages and you should make sure that listeners are
     *  adjusted properly as different events are reported.
     *  <i>Via listener:</i> The listener to remove from the chain.
     */
    public void removeQueueListener(schdEventQueueListener listener) {
        synchronized (listenerList) {
            // Remove the listener
            listenerList.remove(listener);
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Starts the queue in its own thread which will
     *  read and act on events in the Event queue.
     */
    public void startScheduler() {
        // Make sure that the scheduler is not in the midst of being shutdown.
        if ((schedulerState == STATE_SHUTDOWN) || shutdownScheduler)
            return;

        // Make sure that that this scheduler has not been started
        if (schdThreadRunning) {
            return;
        }

        // The action queue starts before the scheduler thread, since the first pass of run() may
        // enqueue runnable events at once.
        theActionQueue.startQueue();

        // Start the thread for this Scheduler.
        velneTo.addThreadedTask(this, "Scheduled Events Queue");

        schdThreadRunning = true;
    }

    //---------------------------------------------------------------------------
    /**
     *  Will cause the scheduler thread to shutdown.<br>
     *  <i>Via shouldWait</i>: True if you want this method to block until the
     *  queue has completed shutting down, or False if you want to return without
     *  blocking.
     */
    public void shutdownScheduler(boolean shouldWait) {
        synchronized (this) {

            // Nothing to do if the scheduler never started or is already shut down.
            if ((schedulerState == STATE_NOTSTARTED) || !schdThreadRunning ||
                    (schedulerState == STATE_SHUTDOWN))
                return;

            // Flag the run() thread to shut down
            shutdownScheduler = true;

            // Wakes run() from its wait so it sees the flag now instead of up to a minute later,
            // or never while paused.
            this.notifyAll();

            // If we're supposed to wait, block for the Scheduler's run() thread
            // to finish
            if (shouldWait) {
                // wait() releases the monitor, which lets run() take it to install STATE_SHUTDOWN
                // and notify. The loop guards against early or spurious wakeups.
                while (schedulerState != STATE_SHUTDOWN) {
                    try {
                        this.wait();
                    } catch (InterruptedException ie) {
                        // Ignore -- keep waiting for the shutdown state.
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  True when the actions of every event enqueued so far have run.
     */
    public boolean isIdle() {
        return theActionQueue.isIdle();
    }

    //---------------------------------------------------------------------------
    /**
     *  Will cause the scheduler thread to shutdown.<br>
     *  Convenience method for shutdownScheduler(true); will shutdown the
     *  schedule and wait for it to complete and return.
     */
    public void shutdownScheduler() {
        shutdownScheduler(true);
    }

    //---------------------------------------------------------------------------
    /**
     *  Returns one of the four schedule constants STATE_NOTSTARTED,
     *  STATE_PAUSED, STATE_RUNNING, or STATE_SHUTDOWN as the current state
     *  of the scheduler.<br>
     *  @return One of the four scheduler statuses.
     */
    public int getSchedulerState() {
        return schedulerState;
    }

    //---------------------------------------------------------------------------
    /**
     *  Set whether the Scheduler should be paused, meaning events that become
     *  ready to run will wait until the Scheduler is released.<br>
     *  Does not remove Queue elements or listeners. <br>
     *  <i>Via paused</i>: True to pause the Scheduler, false to start it up or
     *  resume it.
     */
    public void setSchedulerPaused(boolean paused) {
        // May be called from the constructor before any thread exists. From STATE_NOTSTARTED it
        // moves straight to RUNNING or PAUSED and fires ACTION_UPDATED.
        synchronized (this) {
            // No state change if not necessary.
            if ((paused && schedulerState == STATE_PAUSED) ||
                    (!paused && schedulerState == STATE_RUNNING))
                return;

            if (!paused &&
                    (schedulerState != STATE_RUNNING)) {
                // We claim to be paused or starting, so unpausing simply turns the thread on.
                pauseScheduler = false;
                schedulerLastPaused = false;
                // Check for manual start up to generate the queue change event.
                if (schedulerState != STATE_RUNNING) {
                    schedulerState = STATE_RUNNING;
                    // An ACTION_UPDATED with a null event marks a change to the queue's state
                    // rather than to one event.
                    fireQueueChangedEvent(new schdEventQueueChangedEvent(
                            schdEventQueueChangedEvent.ACTION_UPDATED, null));
                }
                // Wakes run() so a resumed scheduler processes due events now instead of staying
                // in its untimed paused wait.
                this.notifyAll();
            } else if (paused &&
                    (schedulerState != STATE_PAUSED)) {
                // We claim to be running or starting up, so flag to pause
                pauseScheduler = true;
                schedulerLastPaused = true;
                // Check for manual start up to generate the queue change event.
                if (schedulerState != STATE_PAUSED) {
                    schedulerState = STATE_PAUSED;
                    fireQueueChangedEvent(new schdEventQueueChangedEvent(
                            schdEventQueueChangedEvent.ACTION_UPDATED, null));
                }
                // run() wakes, clears pauseScheduler and reinstalls STATE_PAUSED, then waits with
                // no timeout.
                this.notifyAll();
            }
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Implementation of the pStorePreservable interface -- will save the
     *  current contents of the scheduler Queue via serialization.
     *  <i>Via store</i>: The Store Manager doing the preserving.
     */
    public void preserveState(pStoreManager store) {
        // Create a new node for use if necessary
        pStoreNodeI schdNode = store.getDomain("eventScheduler").getChild("eventQueue");

        // Set the attribute before committing objects which will also
        // persist the state of the queue.
        schdNode.setAttribute("schdPaused", schedulerLastPaused);

        // Serialize all the objects out so they
        // only get saved when they're finished.
        schdNode.saveObjects(schdEventList);

        // ACTION_SAVED carries no event because it concerns the whole queue.
        fireQueueChangedEvent(new schdEventQueueChangedEvent(
                schdEventQueueChangedEvent.ACTION_SAVED, null));

        Logger.debug("SCHD_QUEUE:: Schd Queue Preserved");
    }

    //---------------------------------------------------------------------------
    /**
     *  Restore the contents of the Event Queue from Serialized versions saved
     *  to disk by a Store Manager.
     *  Returns true if the queue was restored, or false if none
     *  was found.
     */
    public boolean restoreEventQueue(pStoreNodeI preservedNode) {
        boolean retVal = false;

        // Pausing first means the scheduler thread, when it next wakes, will not process events
        // while the list is being replaced.
        setSchedulerPaused(true);

        // Restore the objects stored via serialization
        schdEventList = preservedNode.restoreObjects();

        // A null result means nothing was stored. An empty list is installed and false is
        // returned, but the pause state and the ACTION_RELOADED notice below still apply.
        if (schdEventList == null) {
            schdEventList = new Vector(20, 20);
        } else {
            retVal = true;
        }

        // Set the paused status based on the contents of the preserved Node
        setSchedulerPaused(preservedNode.getBoolAttribute("schdPaused", false));

        fireQueueChangedEvent(new schdEventQueueChangedEvent(
                schdEventQueueChangedEvent.ACTION_RELOADED, null));

        // Tell the Store to automatically preserve our contents (see above
        // preserveState method).
        velneTo.getVelneTo().getStore().addAutoPreserable(this);

        return retVal;
    }

    //---------------------------------------------------------------------------
    /**
     *  Checks all the events in the queue to determine which ones are
     *  runnable and enqueues them on the action queue.  The check is repeated
     *  as long as any event was enqueued in the last pass.
     *  <i>Via groupTag</i>: If set to anything other than null it limits the
     *  events to process on every check to events with a reference tag that
     *  matches the groupTag parameter.  Otherwise only events with no tag are checked.
     *  This allows events to be grouped by the tag so as to only issue timed
     *  actions for those members of a logical event group.
     */
    public void processRunnableEvents(String groupTag) {
        // Starts at 1 so at least one pass runs. Passes repeat until one enqueues nothing, so an
        // event made runnable by another's firing is picked up in the same call. An event that
        // stays runnable after markEventOccurance would keep this looping. run() calls this while
        // holding the queue's lock.
        int bleedCount = 1;
        // The size is read once, so the passes cover only the events present at the start of the
        // call.
        int eCount = schdEventList.size();

        while (bleedCount != 0) {
            bleedCount = 0;

            int i = 0;
            for (i = 0; i < eCount; i++) {
                schdEventI schdEvent = (schdEventI) schdEventList.elementAt(i);
                boolean allowed = true;

                // Make sure that tag qualifier is met if one is present
                if (groupTag != null) {
                    // An event with no tag is excluded, and matching is exact and case-sensitive.
                    String refTag = schdEvent.getEventTag();

                    // If none set, or we have a mismatch, fail the qualifier test
                    if ((refTag == null) || !refTag.equals(groupTag))
                        allowed = false;
                } else if (schdEvent.getEventTag() != null) {
                    // The timed pass leaves tagged events ("Startup", "Shutdown") to their moment
                    allowed = false;
                }

                // We haven't excluded the event via tags
                if (allowed) {

                    // An exception from one event is logged and skipped so the rest of the pass
                    // still runs. A failing event is not counted in bleedCount.
                    try {

                        // If the event is runnable, fire it.
                        if (schdEvent.isEventRunnable(schdDebugMode)) {
                            // Enqueue the event on the Action Queue
                            theActionQueue.enqueueAction(schdEvent);

                            // Keep track of multiple executions of this event for this
                            // timeframe.
                            schdEvent.markEventOccurance();

                            // The event has executed, check for chains that might depend
                            // on the new state of the queue.
                            bleedCount++;
                        }

                    } catch (Exception e) {
                        Logger.error("SCHD:: Encountered error trying to run task " +
                                schdEvent.getDescription() + " -- " + e.getMessage());

                        if (velneTo.isDebugMode())
                            e.printStackTrace();
                        continue;
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Private method used by the scheduler thread when it changes states
     *  during it's lifetime.
     */
    private void installNewSchdState(int newState) {
        // Called from run() while it already holds this lock; Java monitors are reentrant, so this
        // does not block. notifyAll wakes callers of shutdownScheduler(true) waiting for the new
        // state.
        synchronized (this) {
            schedulerState = newState;
            this.notifyAll();
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  Method used for the thread running the Scheduled Event Queue.  It checks
     *  each minute for events that are ready to run and enqueues them so they'll
     *  run in the order of when they became waiting.
     */
    public void run() {

        // The thread holds this lock for its whole life and releases it only inside wait(), so
        // every synchronized method on the queue runs between scheduler passes.
        synchronized (this) {
            // Install the Desired state of the scheduler
            if (pauseScheduler) {
                pauseScheduler = false;
                installNewSchdState(STATE_PAUSED);
            } else {
                pauseScheduler = false;
                installNewSchdState(STATE_RUNNING);
            }

            // Run until we die
            while (true) {
                // Holds the wait for how long we will wait for
                // notification of something that requires our attention.
                int nextCycle = 0;

                if (schedulerState == STATE_PAUSED) {
                    // If we're paused the wait time will be forever
                    nextCycle = 0;
                } else {
                    // let all runnable events run
                    processRunnableEvents(null);

                    // Find how long until the next minute to wake us up
                    long lastTime = System.currentTimeMillis() % 60000;
                    // Aligns wake-ups to the minute boundary. At 12.5 s past a minute, lastTime is
                    // 12500 and the wait is 47500 ms. The result is 1 to 60000, never 0, so a
                    // running scheduler never waits without a timeout.
                    nextCycle = (int) (60000 - lastTime);
                }

                // Wait until the next minute
                try {
                    // Caught to make sure that the Event Queue's thread can run.
                    this.wait(nextCycle);
                } catch (InterruptedException ie) {
                    // Empty -- thread determines if wait is done on it's own
                }

                // Check if we are supposed to shut down.
                if (shutdownScheduler) {
                    // Shutdown is checked before pause, so a pending pause is dropped when both
                    // are set.
                    shutdownScheduler = false;

                    installNewSchdState(STATE_SHUTDOWN);

                    this.notifyAll();

                    // The thread then exits. startScheduler refuses to start again once the state
                    // is STATE_SHUTDOWN.
                    break;
                } else if (pauseScheduler) {
                    // Pause the thread if we don't stop it.
                    pauseScheduler = false;

                    installNewSchdState(STATE_PAUSED);
                }
            }
        }
    }

}
