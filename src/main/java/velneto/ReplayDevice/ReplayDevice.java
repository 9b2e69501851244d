package velneto.ReplayDevice;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDownload.ReplayDownloader;
import velneto.ReplayDownload.ReplayDownloaderI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayIdent.DeviceType;
import velneto.ReplayIdent.MediaType;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Util.KeyedVector;
import velneto.velneTo;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/*******************************************************************************
 * This class represents a ReplayTV DVR which is on a remote IP network and can
 * be accessed using HTTP/TCP.
 ******************************************************************************/

public class ReplayDevice {
  /**
   * Keyed by the IP given at creation; nothing here re-keys an entry when setIPAddr later changes
   * the device's address.
   */
  static KeyedVector deviceCache = new KeyedVector();

  String deviceName = "";

  String deviceIP = "";

  int devicePort = 80;

  DeviceType deviceType = null;

  MediaType mediaType = null;

  // The timestamp offset indicates how many seconds to adjust the timestamps in
  // the XML files from this DVR

  int timestampOffset = 0;

  boolean timestampOffsetValid = false;

  // Remember when the timestamp offset was last computed, if at all

  long timestampLastComputed = -1;

  boolean deviceInfoLoaded = false;

  String SerialNumber = "", UUID = "";

  int createdConnectionCount = 0;

  // Created ReplayConnections which are free to be reused

  Vector connectionCache = new Vector();

  int createdDownloaderCount = 0;

  // Created ReplayDownloaders which are free to be reused

  Vector downloaderCache = new Vector();

  // For listeners which listen for device events

  Vector listenerList = null;

  ReplayDeviceEvent deviceEvent = null;

  public static ReplayDevice getReplayDevice(String deviceIP, int devicePort)
      throws IOException {
    // Lookup, creation and the first fetch all run under the cache lock, so two callers for one IP
    // never create two devices.
    synchronized (deviceCache) {
      ReplayDevice device = (ReplayDevice) deviceCache.get(deviceIP);

      if (device == null) {
        device = new ReplayDevice(deviceIP, devicePort);

        // The entry is cached before the fetch, so it stays cached even when the fetch fails and
        // the IOException is thrown.
        deviceCache.put(deviceIP, device);

        Logger.debug("REPLAY_DEVICE:: Created cache entry for " + deviceIP);

        // A port of -1 creates the entry without contacting the DVR. An existing entry is returned
        // as is, whatever port is passed.
        if (devicePort != -1) {
          Logger.debug("REPLAY_DEVICE:: Fetching device info");

          if (!device.refreshDeviceInfo()) {
            throw new IOException("Unable to fetch DVR Details for "
                + device.getURLAddr());
          }
        } else {
          Logger.debug("REPLAY_DEVICE:: Creating nominally unreal device info");

          // The constructor stored -1, so this counts as a change and fires EVENT_CHANGE, but no
          // listener can be registered yet.
          device.setPort(80);
        }
      }

      return device;
    }
  }

  public static ReplayDevice findReplayDevice(String deviceIP) {
    synchronized (deviceCache) {
      return (ReplayDevice) deviceCache.get(deviceIP);
    }
  }

  public static ReplayDevice findReplayDeviceByName(String deviceName) {
    synchronized (deviceCache) {
      // Look for a device whose name matches, ignoring case

      for (Enumeration e = deviceCache.elements(); e.hasMoreElements();) {
        ReplayDevice device = (ReplayDevice) e.nextElement();

        if (device != null && device.getName() != null
            && device.getName().equalsIgnoreCase(deviceName))
          return device;
      }
    }

    // We couldn't find the device

    return null;
  }

  public static boolean removeReplayDevice(String deviceIP) {
    synchronized (deviceCache) {
      ReplayDevice device = (ReplayDevice) deviceCache.get(deviceIP);

      if (device != null) {
        // Fire before freeResources, which clears the listener list and the shared event object.
        device.fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_REMOVED);
        device.freeResources();

        deviceCache.remove(device);

        return true;
      }

      return false;
    }
  }

  public static int getReplayDeviceCount() {
    return deviceCache.size();
  }

  public static ReplayDevice getReplayDeviceAt(int deviceIdx) {
    synchronized (deviceCache) {
      if (deviceIdx < 0 || deviceIdx >= deviceCache.size())
        return null;

      return (ReplayDevice) deviceCache.elementAt(deviceIdx);
    }
  }

  public static Enumeration getReplayDevices() {
    return deviceCache.elements();
  }

  public static void setIPReconfigMessageIgnored(boolean ignoreFlag) {
    velneTo.getVelneTo().getStore().getDomain("replayServer")
        .setAttribute("IGNORE_IP_RECONFIG_MSG", ignoreFlag);
  }

  public static boolean isIPReconfigMessageIgnored() {
    return velneTo.getVelneTo().getStore().getDomain("replayServer")
        .getBoolAttribute("IGNORE_IP_RECONFIG_MSG", false);
  }

  //
  // Called by getReplayDevice if not already in cache
  //

  ReplayDevice(String deviceIP, int devicePort) {
    // Package-private; callers go through getReplayDevice so each IP maps to one cached instance.
    this.deviceIP = deviceIP;
    this.devicePort = devicePort;

    // Always assume VelneTo type -- level 1 servers will change it

    this.deviceType = DeviceType.getDeviceTypeByCode("VELNETO");

    this.mediaType = this.deviceType.getPrimaryMediaType();
  }

  void freeResources() {
    // Remove the client from the ReplayClient interface

    ReplayClient.removeReplayClient(this);

    // After this the name, IP and caches are null, and pooled connections and downloaders have had
    // their resources released.
    Logger.debug("REPLAY_DEVICE:: Freeing Resources for " + this.deviceName
        + " (" + this.deviceIP + ":" + this.devicePort + ")");

    this.deviceName = null;
    this.deviceIP = null;
    this.SerialNumber = null;
    this.UUID = null;

    this.deviceType = null;
    this.mediaType = null;

    if (this.connectionCache != null) {
      int ccnt = this.connectionCache.size();

      for (int inx = 0; inx < ccnt; inx++)
        ((ReplayConnection) this.connectionCache.elementAt(inx))
            .releaseConnectionResources();

      this.connectionCache.removeAllElements();
      this.connectionCache = null;
    }

    if (this.downloaderCache != null) {
      int dcnt = this.downloaderCache.size();

      for (int inx = 0; inx < dcnt; inx++)
        ((ReplayDownloader) this.downloaderCache.elementAt(inx))
            .releaseDownloaderResources();

      this.downloaderCache.removeAllElements();
      this.downloaderCache = null;
    }

    if (this.listenerList != null)
      this.listenerList.removeAllElements();

    this.listenerList = null;

    if (this.deviceEvent != null)
      this.deviceEvent.releaseEventResources();

    this.deviceEvent = null;
  }

  public String getName() {
    if (this.deviceName.length() == 0)
      return "[" + this.deviceIP + "]";
    else
      return this.deviceName;
  }

  public String getURLAddr() {
    return this.deviceIP + ":" + this.devicePort;
  }

  public boolean isEncryptionRequired() {
    return this.deviceType.isEncryptionRequired();
  }

  public boolean isThrottlable() {
    return this.deviceType.isThrottlable();
  }

  public int getTimestampOffset() {
    return this.timestampOffset;
  }

  public pStoreNodeI getDeviceStore() {
    // Preferences live under a child named "DEVICE_" plus the IP, so they follow the address
    // rather than the unit.
    if (this.deviceIP != null && !(this.deviceIP.equals(""))) {
      return velneTo.getVelneTo().getStore().getDomain("DEVICE_PREFS")
          .getChild("DEVICE_" + this.deviceIP);
    }

    return null;
  }

  public void setName(String deviceName) {
    synchronized (this) {
      // Empty or unchanged values are ignored, so EVENT_CHANGE fires only on a real change. The
      // other setters follow the same rule.
      if (deviceName == null || deviceName.length() == 0)
        return;

      // Skip if the same device name

      if (deviceName.equals(this.deviceName))
        return;

      this.deviceName = deviceName;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public void setIPAddr(String deviceIP) {
    synchronized (this) {
      if (deviceIP == null || deviceIP.length() == 0)
        return;

      // Skip if the same device IP address
      if (deviceIP.equals(this.deviceIP))
        return;

      this.deviceIP = deviceIP;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public String getIPAddr() {
    return this.deviceIP;
  }

  public void setPort(int portNumber) {
    synchronized (this) {
      // Skip if the same port #

      if (portNumber == this.devicePort)
        return;

      // A port below 1 is still stored; the stack dump only records who asked for it.
      if (portNumber < 1) {
        Logger.debug("Attempt to set port # to " + portNumber + " for IP "
            + this.deviceIP);
        Thread.currentThread().dumpStack();
      }

      this.devicePort = portNumber;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public int getPort() {
    return this.devicePort;
  }

  public void setDeviceType(DeviceType deviceType) {
    synchronized (this) {
      if (deviceType == null)
        return;

      // Skip if the same device type

      if (deviceType == this.deviceType)
        return;

      this.deviceType = deviceType;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public DeviceType getDeviceType() {
    return this.deviceType;
  }

  public void setMediaType(MediaType mediaType) {
    synchronized (this) {
      if (mediaType == null)
        return;

      // Skip if the same media type

      if (mediaType == this.mediaType)
        return;

      this.mediaType = mediaType;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public MediaType getMediaType() {
    return this.mediaType;
  }

  public boolean isMediaTypeSupported(MediaType mediaType) {
    // Without a device type, only the device's own media type is supported

    if (this.deviceType != null)
      return this.deviceType.isMediaTypeSupported(this.mediaType, mediaType);
    else
      return (mediaType == this.mediaType);
  }

  public void setSerialNumber(String serialNumber) {
    synchronized (this) {
      if (serialNumber == null || serialNumber.length() == 0)
        return;

      // Skip if the same serial #

      if (serialNumber.equals(this.SerialNumber))
        return;

      this.SerialNumber = serialNumber;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public String getSerialNumber() {
    return this.SerialNumber;
  }

  public void setUUID(String UUID) {
    synchronized (this) {
      if (UUID == null || UUID.length() == 0)
        return;

      // Skip if the same UUID

      if (UUID.equals(this.UUID))
        return;

      this.UUID = UUID;
      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }
  }

  public String getUUID() {
    return this.UUID;
  }

  public void addListener(ReplayDeviceListener theListener) {
    synchronized (this) {
      if (this.listenerList == null)
        this.listenerList = new Vector();

      // Only one of each listener
      if (this.listenerList.contains(theListener))
        return;

      this.listenerList.add(theListener);
    }
  }

  public void removeListener(ReplayDeviceListener theListener) {
    if (this.listenerList == null)
      return;

    this.listenerList.remove(theListener);
  }

  void fireReplayDeviceEvent(int eventCode) {
    if (this.listenerList == null)
      return;

    synchronized (this) {
      int leCnt = this.listenerList.size();

      if (leCnt == 0)
        return;

      // One event object per device is reused for every firing; listeners get a new code each time
      // and must not keep it.
      if (this.deviceEvent == null)
        this.deviceEvent = new ReplayDeviceEvent(this);

      this.deviceEvent.setEventCode(eventCode);

      // Walking from the last index lets a listener remove itself during its callback without
      // shifting the entries not yet visited.
      for (int inx = leCnt - 1; inx >= 0; inx--) {
        ReplayDeviceListener listener = (ReplayDeviceListener) this.listenerList
            .elementAt(inx);

        listener.handleReplayDeviceEvent(this.deviceEvent);
      }
    }
  }

  //
  // ReplayDownloader methods - used to allocate a ReplayDownloader which can be
  // used to download only a single file - after it is used, it can be freed for
  // reuse later and has to be reset before reuse
  //

  public ReplayDownloaderI allocDownloader(boolean throttle) {
    synchronized (this.downloaderCache) {
      ReplayDownloader downloader;
      int downloaderCnt = this.downloaderCache.size();

      // If no free downloaders, create one...
      if (downloaderCnt == 0) {
        // Counts every downloader ever created; freed ones go back to downloaderCache and are
        // handed out last-in, first-out.
        this.createdDownloaderCount++;

        downloader = new ReplayDownloader(this);
      } else {
        // Otherwise grab the last one on the list...

        downloader = (ReplayDownloader) this.downloaderCache
            .remove(downloaderCnt - 1);
      }

      downloader.prepareForNewDownload();

      downloader.setEnableThrottling(throttle);

      return downloader;
    }
  }

  public void freeDownloader(ReplayDownloaderI downloader) {
    if (this.downloaderCache == null)
      this.downloaderCache = new Vector();

    synchronized (this.downloaderCache) {
      if (downloader == null || downloader.getReplayDevice() != this) {
        return;
      }

      // The reset runs before the duplicate check, so a second free of the same downloader resets
      // it again and is then ignored.
      if (downloader instanceof ReplayDownloader)
        ((ReplayDownloader) downloader).resetDownloader();

      if (this.downloaderCache.contains(downloader)) {
        // Uh oh, somone tried to free a downloader already freed

        Logger
            .debug("Attempt to free a REPLAY_DOWNLOADER already freed - attempt ignored");

        return;
      }

      // Add the downloader to the list of free downloaders...

      this.downloaderCache.add(downloader);
    }
  }

  //
  // Public methods for use in allocating / freeing connections
  //

  public ReplayConnection allocConnection(boolean useThrottling, boolean connect)
      throws IOException {
    synchronized (this.connectionCache) {
      // A new connection is returned as built, without the openConnection call below; the connect
      // flag applies only to reused connections.
      if (this.connectionCache.size() == 0) {
        // No free connections, so create a new one

        this.createdConnectionCount++;

        ReplayConnection conn = new ReplayConnection(this, useThrottling);

        return conn;
      }

      ReplayConnection conn = (ReplayConnection) this.connectionCache
          .remove(this.connectionCache.size() - 1);

      conn.setConnectionThrottled(useThrottling);

      if (connect)
        conn.openConnection();

      return conn;
    }
  }

  public ReplayConnection allocConnection(boolean useThrottling)
      throws IOException {
    return allocConnection(useThrottling, true);
  }

  public ReplayConnection allocConnection() throws IOException {
    return allocConnection(false, true);
  }

  public void freeConnection(ReplayConnection conn) {
    if (this.connectionCache == null)
      this.connectionCache = new Vector();

    synchronized (this.connectionCache) {
      if (conn.getReplayDevice() != this)
        return;

      // First close the connection

      conn.closeConnection();

      if (this.connectionCache == null)
        this.connectionCache = new Vector();

      if (this.connectionCache.contains(conn)) {
        // Oops, someone tried to release it more than once

        Logger
            .debug("Attempt to free a REPLAY_CONNECTION already freed - attempt ignored");

        return;
      }

      // Add it to the list...

      this.connectionCache.add(conn);

      Logger.debug(conn.getConnectionIdent() + " Connection closed/freed/released");
    }
  }

  public int getTotalConnectionsCount() {
    return this.createdConnectionCount;
  }

  public int getFreeConnectionsCount() {
    return this.connectionCache.size();
  }

  public int getInUseConnectionsCount() {
    // Created minus free, e.g. 5 created with 2 back in the pool gives 3 in use.
    return this.createdConnectionCount - this.connectionCache.size();
  }

  //
  // Methods for determining specifics about a replay device -- needs to be
  // called each time an IP address change occured
  //

  String parseXMLItem(String deviceStr, String itemName) {
    int t1 = deviceStr.indexOf("<" + itemName + ">"), t2 = deviceStr
        .indexOf("</" + itemName + ">");

    if (t1 == -1 || t2 == -1)
      return "";

    // Skips the "<", ">" and tag name, e.g. "<UDN>x</UDN>" with the tag at 0 starts at 3 and
    // yields "x". A missing tag gives "".
    t1 += itemName.length() + 2;

    return deviceStr.substring(t1, t2);
  }

  boolean parseDeviceInfo(String deviceStr) {
    setName(parseXMLItem(deviceStr, "friendlyName"));

    String UDN = parseXMLItem(deviceStr, "UDN");

    // Keeps the text between the first ":" and the last space of the UDN.
    int udnStart = UDN.indexOf(":") + 1, udnEnd = UDN.lastIndexOf(" ");

    if (udnEnd < udnStart)
      return false;

    setUUID(UDN.substring(udnStart, udnEnd));

    setSerialNumber(parseXMLItem(deviceStr, "serialNumber"));

    try {
      String replayURLStr = parseXMLItem(deviceStr, "URLBase");

      // An empty or malformed URLBase throws here and the catch makes the parse report failure.
      URL replayURL = new URL(replayURLStr);

      String URLHost = replayURL.getHost();
      int URLPort = replayURL.getPort();

      // No port in the URL means the default HTTP port
      if (URLPort == -1)
        URLPort = 80;

      // Only a non-empty host or a port above 1 that differs from the current address counts as a
      // reconfigure request.
      if (((URLHost != null) && (URLHost.length() > 0)
          && !(URLHost.equals(deviceIP)))
          || (URLPort > 1 && URLPort != devicePort)) {
        if (isIPReconfigMessageIgnored()) {
          Logger.warn("REPLAY_DEVICE:: Ignoring attempt reconfigure DVR "
              + getName() + " from IP " + getURLAddr() + " to new " + URLHost
              + ":" + URLPort);
        } else {
          Logger
              .notice("REPLAY_DEVICE:: DVR "
                  + getName()
                  + " told us to change our IP address from "
                  + getURLAddr()
                  + " to "
                  + URLHost
                  + ":"
                  + URLPort
                  + " -- change taking effect now");

          setIPAddr(URLHost);
          setPort(URLPort);
        }
      }
    } catch (Exception e) {
      return false;
    }

    return true;
  }

  public boolean refreshDeviceInfo(boolean checkCache) {
    ReplayConnection conn = null;

    // With checkCache set, a device that has loaded once is not fetched again; pass false to force
    // a fetch.
    if (checkCache && this.deviceInfoLoaded)
      return true;

    // If we don't have a valid device IP address, then bag it....

    if (this.deviceIP.length() == 0 || this.devicePort < 1)
      return false;

    synchronized (this) {
      try {
        conn = allocConnection();

        if (!conn.writeRequest(ReplayClient.DEVICE_DESCRIPTION))
          return false;
        if (!conn.writeHeaders())
          return false;

        // Captured before processHeader, which may change the device type from the response
        // header.
        DeviceType oldType = this.deviceType;

        if (!conn.processHeader())
          return false;

        //
        // Processing the header may have changed the device type; if so,
        // switch to the new type's primary media type
        //

        if (oldType != this.deviceType) {
          // A type change resets the media type to that type's primary one; the guide check below
          // may refine it.
          this.mediaType = this.deviceType.getPrimaryMediaType();
        }

        String xmlBuf;

        if ((xmlBuf = conn.processBodyAsString(false)) == null)
          return false;

        // Freed before parsing, and nulled so the finally block does not free it a second time.
        // Earlier returns rely on that finally block.
        freeConnection(conn);
        conn = null;

        if (!parseDeviceInfo(xmlBuf))
          return false;

        if (this.deviceType.isEncryptionRequired()) {
          checkEncryptionAndTimestamp();
        }

        //
        // Pick the media type which matches the guide version of the DVR
        //

        ReplayClient client = ReplayClient.getReplayClient(this);

        if (client == null) {
          return false;
        }

        GuideI guide = client.getGuide();

        if (guide == null) {
          return false;
        }

        if (this.mediaType != null
            && (guide.getGuideMajorVersion() != this.mediaType
                .getGuideMajorVersion() || guide.getGuideMinorVersion() != this.mediaType
                .getGuideMinorVersion())) {
          MediaType mediaType = MediaType.getMediaTypeByGuideVersion(
              guide.getGuideMajorVersion(), guide.getGuideMinorVersion());

          if (mediaType != null) {
            this.mediaType = mediaType;

            Logger.notice("Detected DVR firmware/media type of "
                + mediaType.getDescription() + " for " + getName() + " ("
                + getURLAddr() + ")");
          }
        }

        //
        // Check for photos
        //

        if (this.deviceType.isPhotoCapable()) {
          String refreshScheme = ReplayPhotoManager.getPhotoRefreshScheme();

          // REFRESH_ON_GUIDE reloads photos on every refresh; REFRESH_ON_DISCOVER loads them only
          // if not yet loaded.
          if (refreshScheme.equals(ReplayPhotoManager.REFRESH_TYPE_DISCOVER)
              || refreshScheme.equals(ReplayPhotoManager.REFRESH_TYPE_GUIDE)) {
            ReplayPhotoManager pMgr = ReplayPhotoManager
                .getPhotoManager(this);

            if ((refreshScheme.equals(ReplayPhotoManager.REFRESH_TYPE_GUIDE))
                || ((!(pMgr.isPhotosLoaded())) && (refreshScheme
                    .equals(ReplayPhotoManager.REFRESH_TYPE_DISCOVER)))) {
              if (!pMgr.refreshPhotos()) {
                Logger.error("Unable to read the Photos directory for DVR "
                    + getName());
              }
            }
          }
        }

        // Set only after every step succeeds, so any false return leaves the flag clear and the
        // next call fetches again.
        this.deviceInfoLoaded = true;
      } catch (IOException e) {
        Logger.error("Unable to fetch details for DVR " + getURLAddr()
            + " -- " + e.getMessage());

        if (velneTo.isDebugMode())
          e.printStackTrace();

        return false;
      } finally {
        if (conn != null)
          freeConnection(conn);
      }
    }

    return true;
  }

  public boolean refreshDeviceInfo() {
    return refreshDeviceInfo(true);
  }

  public boolean isDeviceInfoValid() {
    return this.deviceInfoLoaded;
  }

  //
  // Check encryption and figure out the timestamp offset -- this currently must
  // be a big interface which operates directly on the connection -- it can
  // NOT be mutlti threaded and any threads which use this ReplayDevice should
  // use mutex's to ensure no access during the operation
  //

  public void checkEncryptionAndTimestamp(boolean forceCheck)
      throws IOException {
    int origTimestampOffset = -1;
    int minAddress, startTime, endTime, offsetWidth;

    synchronized (this) {
      origTimestampOffset = this.timestampOffset;

      if (!forceCheck) {
        if (this.timestampOffsetValid)
          return;
      }

      // Only this prologue holds the device lock; the probes below run unlocked.
      this.timestampLastComputed = System.currentTimeMillis();
    }

    if (!this.deviceType.isEncryptionRequired()) {
      Logger.debug("DVR "
          + getName()
          + " doesn't use encryption - skipping any encryption checks");

      this.timestampOffset = 0;
      this.timestampOffsetValid = true;
      this.timestampLastComputed = System.currentTimeMillis();

      return;
    }

    Logger.debug("About to do DVR Encryption time check for DVR " + getName()
        + ", TYPE=" + getDeviceType().getCode());

    // Use the manually configured offset if automatic detection is off
    //
    pStoreNodeI pSt = getDeviceStore();

    // With automatic detection off, the stored manual offset is used, defaulting to 300 seconds.
    if (!pSt.getBoolAttribute("AUTO_TIMEOFFSET", true)) {
      this.timestampOffset = pSt.getIntAttribute("MANUAL_TIMEOFFSET", 300);
      this.timestampOffsetValid = true;
      this.timestampLastComputed = System.currentTimeMillis();
      return;
    }

    ReplayClient client = ReplayClient.getReplayClient(this.deviceIP,
        this.devicePort);

    if (client == null) {
      Logger.error("Unable to fetch client for DVR " + getName()
          + " - cannot figure timeoffset - setting to 0");

      this.timestampOffset = 0;
      // Left invalid so the next non-forced call tries the detection again.
      this.timestampOffsetValid = false;
      this.timestampLastComputed = System.currentTimeMillis();

      return;
    }

    // If we can't find the folder, we can't do the timestamp offset check...

    if (!client.checkVolinfo("SnapshotDir")) {
      Logger.error("Unable to find test files for DVR " + getName()
          + " - cannot figure timeoffset - setting to 0");

      this.timestampOffset = 0;
      this.timestampOffsetValid = false;
      this.timestampLastComputed = System.currentTimeMillis();

      return;
    }

    // This algorithm tries offsets of 0, +60, -60, +120, -120, etc. seconds
    // up to one hour until it finds one which works -- then it performs a
    // binary search to find the edges, assumes the center is the correct
    // offset and sets it...

    for (minAddress = 0; minAddress < 60; minAddress++) {
      // minAddress 0 probes 0 twice, then 60, -60, 120, -120 and so on up to plus or minus 3540
      // seconds. timestampOffset is set before each checkVolinfo probe.
      this.timestampOffset = (minAddress * 60);

      if (client.checkVolinfo("Video")) {
        break;
      }

      this.timestampOffset = -(minAddress * 60);

      if (client.checkVolinfo("Video")) {
        break;
      }
    }

    // Reached only if no probe succeeded; the valid flag and timestamp are left as they were.
    if (minAddress == 60) {
      Logger.critical("Time difference between VelneTo and " + getName()
          + " exceeds one hour - cannot automatically correct");

      // Unless running as a daemon, show an alert dialog box
      if (!velneTo.isDaemonMode()) {
        UIUtils
            .showError(
                "The clock on your computer is more than 1 hour off from\nReplayTV DVR "
                    + getName() + ".  Either adjust your computers\n"
                    + "clock or enter an appropriate time adjustment in the\n"
                    + "ReplayTV properties for this DVR.",
                "Computer and DVR clocks too far out of sync");
      }

      this.timestampOffset = origTimestampOffset;

      return;
    }

    // Find the highest and lowest working offsets...

    startTime = this.timestampOffset;
    endTime = this.timestampOffset;

    // Steps of 64, 32, 16, 8, 4, 2 and 1 push each edge out by up to 127 seconds. With a working
    // range of 40 to 100 and a first hit at 60, the edges settle at 100 and 40.
    offsetWidth = 64;

    while (offsetWidth > 0) {
      this.timestampOffset = startTime + offsetWidth;

      if (client.checkVolinfo("Video"))
        startTime += offsetWidth;

      this.timestampOffset = endTime - offsetWidth;

      if (client.checkVolinfo("Video"))
        endTime -= offsetWidth;

      offsetWidth = offsetWidth / 2;
    }

    // The midpoint of the edges, e.g. (100 + 40) / 2 = 70. Integer division truncates toward zero.
    this.timestampOffset = (startTime + endTime) / 2;

    // Listeners hear only of a changed offset or the first valid one.
    if (this.timestampOffset != origTimestampOffset
        || !this.timestampOffsetValid) {
      Logger.notice("Timestamp offset for " + getName() + " set to "
          + this.timestampOffset + " seconds.");

      fireReplayDeviceEvent(ReplayDeviceEvent.EVENT_CHANGE);
    }

    this.timestampLastComputed = System.currentTimeMillis();
    this.timestampOffsetValid = true;

    return;
  }

  public void checkEncryptionAndTimestamp() throws IOException {
    checkEncryptionAndTimestamp(false);
  }

  public String toString() {
    return this.deviceIP + ":" + this.devicePort;
  }
}
