package velneto.Util;

import velneto.ReplayDevice.ReplayDevice;
import velneto.UPnP.UPnPEvent;
import velneto.UPnP.UPnPListener;
import velneto.UPnP.UPnPManager;

import java.util.Vector;

/**
 * <p>This beast actually maintains the list of known DVR's, using
 * the powers of {@link ReplayDevice} and all its goofy "implicit" helpers.  There is
 * 1 and only 1 instance of this object, and it may be retrieved via {@link KnownDVRManager#getDVRManager()}.
 * This UI will perform auto-discovery through the use of UPnP, by instantiating the {@link UPnPManager} instance,
 * and placing ourselves within the listener list.</p>
 */
public class KnownDVRManager implements UPnPListener {

  /** The KnownDVRManager instance. **/
  private static KnownDVRManager theDVRManager = null;

  /** The UPnP Manager. **/
  private UPnPManager upnpManager = null;

  /**
   * List of "associations" between the known DVR's and their names.  The name is known to the
   * user as the "live" DVR connection!
   */
  private Vector knownDVRList    = new Vector();
  /** The listener manager. **/
  private ListenerManager listenerManager = new ListenerManager();

  /**
   * Get the single global instance of this stupid dude.
   * @return KnownDVRManager The one and only know DVR manager.  Use it well!
   */
  public static KnownDVRManager getDVRManager() {
    // Created lazily on the first call, and the constructor also registers with the UPnP manager.
    if (theDVRManager == null) {
      theDVRManager = new KnownDVRManager( UPnPManager.getUPnPManager() );
    }
    return (theDVRManager);
  }

  /**
   * The constructor for the manager.  Only the UPnPManager needs to be passed in; the
   * constructor is package-private, use {@link KnownDVRManager#getDVRManager()} instead.
   * @param m The {@link UPnPManager} object to use.
   */
  KnownDVRManager(UPnPManager m) {
    upnpManager = m;
    // From here on, UPnP events reach handleUPnPEvent and feed addDVR and removeDVR.
    upnpManager.addListener(this);
  }


  /**
   * Add a UI component to the collection of listeners.
   * @param theKDVRListener The KnownDVRListener object implementor to start sending events at!
   */
  public void addListener(KnownDVRListener theKDVRListener) {
    listenerManager.addListener(theKDVRListener);
  }

  /**
   * Remove another listener of the KnownDVRListener events.
   * @param theKDVRListener The specific KnownDVRListener object to remove.
   */
  public void removeListener(KnownDVRListener theKDVRListener) {
    listenerManager.removeListener(theKDVRListener);
  }

  /**
   * Fire an event at the listener collection.  This fires while
   * synchronized so no messing around will happen while we are
   * performing the listener notifications!
   * @param ec The event code.
   * @param dvr The {@link KnownDVR} object to dispatch.
   */
  private void fireEvent(int ec, KnownDVR dvr) {
    // One event object is shared by every listener in this dispatch.
    KnownDVREvent    event    = new KnownDVREvent(ec, dvr);
    KnownDVREventDispatcher dispatch = new KnownDVREventDispatcher(event);

    listenerManager.syncEventDispatcher(dispatch);
  }

  /**
   * Add a discovered DVR.  The device is stored as a {@link KnownDVR} object in our
   * internal list, unless a DVR with the same IP address is already known.
   * @param device The {@link ReplayDevice} that we are wrapping.
   * @return boolean If the device was added, and event fired, "true".  Else "false".
   */
  public synchronized boolean addDVR(final ReplayDevice device) {
    KnownDVR theDVR      = null;
    String curIP         = null;
    int    i     = 0;
    int    max   = knownDVRList.size();

    // First-thing, scan for a DVR with the same IP address.
    for (i = 0; i < max; i++)  {
      // Every listed DVR has a ReplayDevice attached, because only addDVR adds entries and
      // removeDVR detaches a device only while removing its entry.
      curIP = ((KnownDVR)knownDVRList.elementAt(i)).getReplayDevice().getIPAddr();
      if (curIP.equals(device.getIPAddr())) {
        return (false);
      }
    }
    theDVR = new KnownDVR(device);
    knownDVRList.add(theDVR);

    // Mention this to the listeners.
    fireEvent(KnownDVREvent.DVR_ADDED, theDVR);

    return (true);
  }

  /**
   * Remove every known DVR with the same IP address as the given device.
   * @param device The {@link ReplayDevice} that we are wrapping.
   * @return boolean If the device was removed, "true".  Else "false".
   */
  public synchronized boolean removeDVR(final ReplayDevice device) {
    KnownDVR theDVR      = null;
    String curIP         = null;
    int    i     = knownDVRList.size() - 1;
    boolean result = false;

    // Scan for DVRs with a matching IP address.
    for (; i >= 0; i--)  {
      theDVR = (KnownDVR)knownDVRList.elementAt(i);
      curIP = theDVR.getIPAddr();
      // The event fires before the device is detached, so listeners still read the device's live
      // values.
      if (curIP.equals(device.getIPAddr())) {
        // Mention this to the listeners.
        fireEvent(KnownDVREvent.DVR_REMOVED, theDVR);

        // Detach the ReplayDevice from the DVR
        theDVR.setReplayDevice(null);
        // and take it off the list!
        knownDVRList.remove(i);
        result = true;
      }
    }
    return (result);
  }


  /**
   * This method responds to incoming {@link UPnPEvent}s, turning
   * them into outgoing {@link KnownDVREvent}s!  Try saying that
   * three times fast.
   * @param event The incoming event that tromps into our saintly life.
   */
  public void handleUPnPEvent(UPnPEvent event)  {
    // Only codes 1, 3 and 4 are acted on; all other codes are ignored.
    switch(event.getEventCode()) {
      case UPnPEvent.DEVICE_DISCOVERED: // device discovered
          addDVR(event.getReplayDevice());
          break;

      case UPnPEvent.DEVICE_SHUTDOWN: // device said bye-bye
      case UPnPEvent.DEVICE_DIED: // device timed out
          removeDVR(event.getReplayDevice());
          break;

    }
  }
  /**
   * Get the names of all of the known DVR's.   These are the
   * given names for the Replay device.
   * @return String[] The array of DVR names.  If no DVR's exist,
   * null is returned immediately.
   */
  public String[] getKnownDVRNames() {
    Vector tmp = new Vector();
    KnownDVR dvr = null;
    int    i     = 0;
    int    max   = knownDVRList.size();
    for (i = 0; i < max; i++)  {
      dvr = (KnownDVR)knownDVRList.elementAt(i);
      tmp.add(dvr.getName());
    }
    int len = tmp.size();
    // Returns null rather than an empty array when no DVRs are known.
    if (len == 0) {
      return (null);
    }
    String[] result = new String[tmp.size()];
    tmp.copyInto(result);
    return (result);
  }

  /**
   * Found the named DVR.
   * @param name The name used to do this thing.
   * @return KnownDVR The thing we found, or null if the name was
   * wrong or whatever.
   */
  public KnownDVR findDVRByName(String name) {
    KnownDVR dvr = null;
    int    i     = 0;
    int    max   = knownDVRList.size();
    for (i = 0; i < max; i++)  {
      dvr = (KnownDVR)knownDVRList.elementAt(i);
      // The match is case-insensitive and the first one in list order wins; a null name never
      // matches.
      if ( dvr.getName().equalsIgnoreCase(name) ) {
        return (dvr);
      }
    }
    return (null);
  }

  /**
   * Return the numbers of known DVRs, for whatever purpose ...
   * @return int The number of known DVRs (zero is valid).
   */
  public int getDVRCount() {
    return (knownDVRList.size());
  }


  /**
   * Get the DVR at the given index.  -1 returns NULL.
   * @param index The 0-based index you want.
   * @return KnownDVR that item is known to the list, by the index.
   */
  public KnownDVR getDVRAt(int index) {
    if (index < 0 || index >= knownDVRList.size()) {
      return (null);
    } else {
      return ((KnownDVR)knownDVRList.elementAt(index));
    }
  }

class KnownDVREventDispatcher implements ListenerDispatchable {

    KnownDVREvent theEvent = null;
    KnownDVREventDispatcher(KnownDVREvent ev){
        theEvent = ev;
    }
    /**
     * Every registered listener must implement KnownDVRListener, or this cast throws
     * ClassCastException.
     */
    public void fireEvent(Object l) {
        ((KnownDVRListener)l).handleDVREvent(theEvent);
    }
    public void releaseResources() {
        // Clears the shared event, so its code becomes -1 and its DVR null for anyone still
        // holding it.
        if (theEvent != null) {
            theEvent.releaseEventResources();
        }
        theEvent = null;
    }
  }

}
