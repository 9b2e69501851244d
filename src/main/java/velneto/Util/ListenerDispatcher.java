package velneto.Util;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A utility class used for dispatching ListenerEvents to registered target
 * classes.  
 * 
 * @see velneto.Util.ListenerDispatchable
 */
public class ListenerDispatcher implements Runnable 
{
  /**
   * Shared pool of idle dispatchers used by every ListenerManager, guarded by its own monitor.
   */
  static Vector dispatcherCache = new Vector();
  Object[] theListeners = null;
  ListenerDispatchable theDispatcher = null;

  
  /**
   * Allocates a new ListenerDispatcher, either from a global 
   * cache of existing instances, or creating a new one.
   */
  static ListenerDispatcher allocDispatcher() {
    synchronized (dispatcherCache) {
      // An empty cache yields a new instance, so allocation never fails and the cache has no size
      // limit.
      if (dispatcherCache.size() == 0) {
        return new ListenerDispatcher();
      } else {
        // Takes the last element so the removal shifts no other entries.
        return (ListenerDispatcher)dispatcherCache.remove(
                                    dispatcherCache.size()-1);
      }
    }
  }

  /**
   * This method releases a previously allocated event dispatcher, 
   * which allows it to be reused (but may cause problems in certain 
   * special cases, such as if a ListenerDispatcher runs queued on 
   * a Swing Event Thread and another thread attempts to release 
   * a dispatcher being used (without first using the userinterface 
   * lock).
   */
  static void freeDispatcher(ListenerDispatcher dispatcher) {
    // Cleared before the dispatcher goes back to the cache so a pooled instance keeps no listener
    // array or event alive.
    dispatcher.theListeners = null;
    dispatcher.theDispatcher = null;
    synchronized (dispatcherCache) { dispatcherCache.add(dispatcher); }
  }
  
  
  /**
   * The dispatchUIEvent() method is used to dispatch an event to one
   * or more listeners from within the GUI thread.  This is done by queueing
   * the dispatcher on the Swing Event Dispatch Thread.  If this routine
   * is called from within the EDT the dispatcher will still be queued at
   * the end of the EDT, so use dispatchSyncEvent() instead if the event
   * notices are time critical.
   * <p>
   * Use the dispatchUIEvent method to post events from button action 
   * fields, etc.
   */
  void dispatchUIEvent(Object[] theListeners, ListenerDispatchable theDispatcher) {
    this.theListeners = theListeners;
    this.theDispatcher = theDispatcher;  
    // Returns at once; run(), and the return of this dispatcher to the cache, happen later on the
    // Event Dispatch Thread.
    SwingUtilities.invokeLater(this);
  }

  /**
   * The dispatchSyncEvent() method is used to dispatch an event (that was not
   * queued on the Swing Event Dispatch Thread) to one or more listeners .
   * Use the dispatchSyncEvent method for UI (button action) components that do
   * not alter the userinterface space
   */
  void dispatchSyncEvent(Object[] theListeners, ListenerDispatchable theDispatcher) {
    this.theListeners = theListeners;
    this.theDispatcher = theDispatcher;  
    // Runs every callback on the calling thread; when this returns the dispatcher is already back
    // in the cache and must not be used again.
    run();
  }

  /**
   * The dispatchAsyncEvent() method is used to queue the dispatcher for
   * execution by the dispatcher thread pool, which is usually preferred for 
   * callbacks that would take long to complete.
   */
  void dispatchAsyncEvent(Object[] theListeners, ListenerDispatchable theDispatcher) {
    this.theListeners = theListeners;
    this.theDispatcher = theDispatcher;  
    velneTo.addThreadedTask(this, "Event Dispatcher");
  }


  /**
   * The run() method is the actual implementation used to manage distributing
   * the event callbacks.  This is implemented as in instance method (as opposed
   * to just calling it directly in the event dispatcher(s)) to allow for 
   * simplified queueing via invokeLater().
   */
  public void run() {
    // Walks from the last registered listener to the first, so the most recently added one is
    // called first. Each call has its own try so one failing listener does not stop the rest.
    for (int i = theListeners.length-1; i >= 0; --i) {
      try {
        if (theListeners[i] == null) {
          Logger.debug("Attempt to dispatch to null listener at index " + i + " -- skipped");
        } else {
          theDispatcher.fireEvent(theListeners[i]);
        }
      } catch (Exception e) {
        Logger.error("Error dispatching event -- " + e);
        if (velneTo.isDebugMode()) e.printStackTrace();
      }
    }

    // Called once after every listener, even when some of them threw an Exception.
    theDispatcher.releaseResources();
    theListeners = null;
    theDispatcher = null;

    // Must stay last: once cached, another thread may allocate this instance and overwrite its
    // fields.
    freeDispatcher(this);
  }


}
