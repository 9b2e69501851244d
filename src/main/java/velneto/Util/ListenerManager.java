package velneto.Util;

import java.util.Vector;

/**
 * The ListenerManager is used to track (and manage) event listeners. This
 * allows use to manage adding, removing and querying listeners in a 
 * consistent (and thread-safe) manner.
 * <p>
 * In addition to the standard container methods, the includes the 
 * event dispatcher methods, which simplify dispatching 'listener' callbacks
 * to registered listeners.
 */
public class ListenerManager
{
  /**
   * Never modified in place. Adding and removing build a new array and swap the reference, so an
   * array already handed to a dispatcher or returned by getListeners stays unchanged while it is
   * walked. An empty list dispatches zero callbacks.
   */
  Object[] listenerList = new Object[0];

  /** Guards adding and removing; unlike listenerList, this reference is never replaced. */
  private final Object listenerLock = new Object();
  
  
  /**
   * The addListener method adds the specified listener to this dispatchers
   * list, if this listener is not already on the list.  The method returns
   * true is the listener is actually added, and false if it was already
   * appearing in the list.
   * <p>
   * Note that each listener must be unique (i.e., the user must call 
   * removeListener() to remove the listener before calling this method to
   * add another instance of it).
   * <p>
   * Note that there is no limit on the number of listeners that can be added.
   */
  public boolean addListener(Object newListener) {
    // A null is refused, so this method never puts a null entry in the list.
    if (newListener == null) return false;
    synchronized (listenerLock) {
      // Make sure the listener doesn't already appear
      for (int i = 0; i < listenerList.length; ++i) {
        // Compares by identity, not equals(), so two equal but distinct objects are both added.
        if (listenerList[i] == newListener) return false;
      }
      // If not, copy an new array
      Object[] newListenerList = new Object[listenerList.length+1];
      System.arraycopy(listenerList, 0, newListenerList, 0, listenerList.length);
      newListenerList[listenerList.length] = newListener;
      listenerList = newListenerList;
      return true;
    }
  }

  /**
   * The addAllListeners() method is used to add all objects in the passed
   * vector to the list of listeners.  It is provided as a convenience to
   * pattern after existing Java Collection methods.
   * <p>
   * Returns true if the operation succeeds without any errors.
   */
  public boolean addAllListeners(Vector theVector) {
    int numItems = theVector.size();  
    for (int i = 0; i < numItems; ++i) {
      // Stops at the first element that is null or already registered. Earlier elements stay
      // added, so false does not mean nothing changed.
      if (addListener(theVector.elementAt(i)) != true) return false;
    }
    return true;
  }

  
  /**
   * The removeListener() method removes the passed object from the listeners
   * list if it is on the list.  This method does not stop any events in process
   * from being broadcast to the object.  The method returns true if the 
   * listener was removed, and false if it was not found in the list.
   */
  public boolean removeListener(Object listener) {
    if (listener == null) return false;

    synchronized (listenerLock) {
      for (int i = 0; i < listenerList.length; ++i) {
        if (listenerList[i] == listener) {
          // Example: removing index 1 from [a,b,c] copies a (i = 1 element), then copies c to
          // index 1 (3-1-1 = 1 element). The guards skip zero-length copies when the match is
          // first or last.
          Object[] newListenerList = new Object[listenerList.length-1];
          if (i > 0) System.arraycopy(listenerList, 0, newListenerList, 0, i);
          if (i < newListenerList.length) 
            System.arraycopy(listenerList, i+1, newListenerList, i, 
                             listenerList.length-i-1);
          listenerList = newListenerList;
          return true;
        }
      }
      return false;
    }
  }
  
  
  /**
   * The removeAllListeners() clears the listener list of this object.
   * This prevents any future events from being posted to any listeners
   * registered via the addListener method.
   * <p>
   * Note that a callback in progress on the listener may continue to
   * complete after this method is called, but no future callbacks will 
   * be processed.
   */
  public void removeAllListeners() {
    // Swaps in a fresh empty array rather than clearing the old one, so dispatches already holding
    // the old array still reach the old listeners.
    listenerList = new Object[0];
  }


  /**
   * The getListeners() method returns the array of listeners currently
   * registered on this object.  This is done to allow clients more
   * flexability in dispatching events or other actions.  Adding or removing
   * listeners replaces the internal array, so a previously returned array
   * is not updated.
   * <p>
   * Returns the Object[] array of registered listeners.
   */
  public Object[] getListeners() {
    synchronized (listenerList) { 
      // Returns the internal array itself, not a copy, so writes into it would change the
      // registered list.
      return listenerList; 
    }
  }


  /**
   * The uiEventDispatcher is used to manage dispatching a callback from within 
   * the GUI Thread. This is accomplished by queueing the dispatcher on the 
   * Swing Event Dispatch Thread.
   */
  public void uiEventDispatcher(ListenerDispatchable dispatcher) {
    synchronized (listenerList) {
      // Captures the array as it is now; a listener added before the EDT runs the dispatcher is
      // not called for this event.
      ListenerDispatcher.allocDispatcher().dispatchUIEvent(listenerList,
                                                             dispatcher);
    }
  }
  
  /**
   * The syncEventDispatcher is used to manage dispatching a callback to the 
   * listeners synchronously (running callback on calling thread). 
   */
  public void syncEventDispatcher(ListenerDispatchable dispatcher) {
    // Every callback has run on the calling thread before this returns.
    ListenerDispatcher.allocDispatcher().dispatchSyncEvent(listenerList,
                                                             dispatcher);
  }

  /**
   * The asyncEventDispatcher is used to manage dispatching a callback to the 
   * listeners asynchronously, which queues the dispatcher for execution by
   * the dispatcher thread pool.
   */
  public void asyncEventDispatcher(ListenerDispatchable dispatcher) {
    synchronized (listenerList) {
      ListenerDispatcher.allocDispatcher().dispatchAsyncEvent(listenerList,
                                                             dispatcher);
    }
  }


  /**
   * The releaseManagerResources() method can be called to release all 
   * resources tied to this listener manager.  In effect, this method is 
   * the destructor, however since this is a simple class it is expected
   * that there is normally no need to bother calling this method. Note that 
   * usually you would want to removeAllListeners() instead of
   * calling this method (since this method renders this listener manager
   * invalid).
   */
  public void releaseManagerResources() {
    // After this, adding or removing a non-null listener and every dispatch call throw
    // NullPointerException.
    listenerList = null;
  }
}
