package velneto.Scheduler.queue;

import velneto.Logger.Logger;
import velneto.Scheduler.schdEventI;
import velneto.velneTo;

import java.util.LinkedList;

/**
 *  The Action Queue runs the actions of runnable events on one worker
 *  thread, in the order the events were enqueued.  Enqueuing only adds the
 *  event to the list, so the scheduler, which enqueues while holding its own
 *  lock, never waits for the actions.  Events enqueued before startQueue()
 *  wait until the worker starts.
 */
public class schdActionQueue implements Runnable {

    private LinkedList eventList = new LinkedList();    // Events waiting for their actions to run
    private boolean queueStarted = false;
    private schdEventI runningEvent = null;             // The event whose actions are running

    //---------------------------------------------------------------------------
    /**
     *  Starts the worker thread; later calls do nothing.
     */
    public void startQueue() {
        synchronized (eventList) {
            if (queueStarted)
                return;
            queueStarted = true;
        }

        velneTo.addThreadedTask(this, "Scheduled Actions Queue");
    }

    //---------------------------------------------------------------------------
    /**
     *  Adds an event whose actions are to run after those already enqueued.
     *  <i>Via event</i>: The runnable Event.
     */
    public void enqueueAction(schdEventI event) {
        synchronized (eventList) {
            eventList.addLast(event);
            eventList.notifyAll();
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  True when no enqueued event waits or runs, or when the worker never started.
     */
    public boolean isIdle() {
        synchronized (eventList) {
            return !queueStarted || (eventList.isEmpty() && runningEvent == null);
        }
    }

    //---------------------------------------------------------------------------
    /**
     *  The worker: takes the events in order and runs their actions outside the
     *  lock, so new events can be enqueued meanwhile.
     */
    public void run() {
        while (true) {
            schdEventI event = null;

            synchronized (eventList) {
                while (eventList.isEmpty()) {
                    try {
                        eventList.wait();
                    } catch (InterruptedException ie) {
                        // Empty -- keep waiting for an event
                    }
                }
                event = (schdEventI) eventList.removeFirst();
                runningEvent = event;
            }

            // One failing event must not stop the events behind it.
            try {
                event.executeActions(schdEventQueue.isDebugMode());
            } catch (Exception e) {
                Logger.error("SCHD:: Encountered error running the actions of task " +
                        event.getDescription() + " -- " + e.getMessage());

                if (velneTo.isDebugMode())
                    e.printStackTrace();
            }

            synchronized (eventList) {
                runningEvent = null;
            }
        }
    }
}
