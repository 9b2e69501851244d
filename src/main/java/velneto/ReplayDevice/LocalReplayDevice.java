package velneto.ReplayDevice;

import velneto.Persistance.pStoreNodeI;
import velneto.velneTo;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/*******************************************************************************
 * This program's own DVR identity, which its server answers for and UPnP
 * announces; also the virtual DVR that each proxy announces for another unit.
 * It is not in ReplayDevice's cache, so it is never taken for a remote DVR.
 ******************************************************************************/

public class LocalReplayDevice extends ReplayDevice {
  boolean ipExplicit = false;

  // Seconds between UPnP announcements

  int broadcastInterval = 300;

  public LocalReplayDevice() {
    super(findHostAddress(), 80);

    this.deviceName = "VelneTo";
    this.UUID = getTailoredUUID();
    this.SerialNumber = getTailoredSerialNumber();
  }

  //
  // A proxy: the unit at ip:port is asked for its description, whose name and
  // UUID the announcements carry
  //

  public LocalReplayDevice(String ip, int port) throws IOException {
    super(ip, port);

    this.broadcastInterval = velneTo.getVelneTo().getLocalServerDevice()
        .getBroadcastInterval();

    ReplayConnection conn = allocConnection();

    try {
      conn.writeRequest(ReplayClient.DEVICE_DESCRIPTION);
      conn.writeHeaders();
      conn.processHeader();

      String xmlBuf = conn.processBodyAsString(false);

      if (xmlBuf == null || !parseDeviceInfo(xmlBuf))
        throw new IOException("No device description from " + getURLAddr());
    } finally {
      freeConnection(conn);
    }
  }

  // The IPv4 address of this host's first interface that is up and not the
  // loopback

  static String findHostAddress() {
    try {
      for (NetworkInterface nif : Collections.list(NetworkInterface
          .getNetworkInterfaces())) {
        if (!nif.isUp() || nif.isLoopback())
          continue;

        for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
          if (addr instanceof Inet4Address)
            return addr.getHostAddress();
        }
      }
    } catch (SocketException e) {
    }

    return "127.0.0.1";
  }

  public boolean isIPExplicit() {
    return this.ipExplicit;
  }

  public void setIPExplicit(boolean ipExplicit) {
    this.ipExplicit = ipExplicit;

    if (!ipExplicit)
      setIPAddr(findHostAddress());
  }

  public int getBroadcastInterval() {
    return this.broadcastInterval;
  }

  public void setBroadcastInterval(int seconds) {
    this.broadcastInterval = seconds;
  }

  // The UUID and serial number made for this host

  public String getTailoredUUID() {
    return java.util.UUID.nameUUIDFromBytes(
        ("VelneTo " + findHostAddress()).getBytes()).toString();
  }

  public String getTailoredSerialNumber() {
    return "VT"
        + getTailoredUUID().replace("-", "").substring(0, 14).toUpperCase();
  }

  //
  // Restores the settings from the store's replayServer domain, and saves
  // them there
  //

  public void setProperties(pStoreNodeI store) {
    setName(store.getAttribute("NAME", getName()));
    setPort(store.getIntAttribute("PORT", getPort()));
    setUUID(store.getAttribute("UUID", getUUID()));
    setSerialNumber(store.getAttribute("SERIAL_NUMBER", getSerialNumber()));

    this.broadcastInterval = store.getIntAttribute("BROADCAST_INTERVAL",
        this.broadcastInterval);

    setIPExplicit(store.getBoolAttribute("IP_EXPLICIT", false));

    if (this.ipExplicit)
      setIPAddr(store.getAttribute("IP_ADDR", getIPAddr()));
  }

  public void getProperties(pStoreNodeI store) {
    store.setAttribute("NAME", getName());
    store.setAttribute("PORT", getPort());
    store.setAttribute("UUID", getUUID());
    store.setAttribute("SERIAL_NUMBER", getSerialNumber());
    store.setAttribute("BROADCAST_INTERVAL", this.broadcastInterval);
    store.setAttribute("IP_EXPLICIT", this.ipExplicit);
    store.setAttribute("IP_ADDR", getIPAddr());
  }
}
