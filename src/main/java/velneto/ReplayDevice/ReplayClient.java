package velneto.ReplayDevice;

import velneto.Logger.Logger;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.Util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*******************************************************************************
 * The commands a DVR answers, one client per device. Each command is one
 * request on a connection of the device; the DVR answers with its result line
 * (00000000 for success) and the command's data.
 ******************************************************************************/

public class ReplayClient {
  //
  // Request names, as the DVRs of the ReplayTV family and VelneTo's own server
  // answer them
  //

  public static final String DEVICE_DESCRIPTION = "Device_Descr.xml";

  public static final String GUIDE_SNAPSHOT = "http_replay_guide-get_snapshot";

  public static final String DELETE_SHOW = "http_replay_guide-delete_show";

  public static final String READ_FILE = "httpfs-readfile";

  public static final String WRITE_FILE = "httpfs-writefile";

  public static final String FSTAT = "httpfs-fstat";

  public static final String LS = "httpfs-ls";

  public static final String VOLINFO = "httpfs-volinfo";

  public static final String MKDIR = "httpfs-mkdir";

  public static final String RENAME = "httpfs-rename";

  public static final String DELETE = "httpfs-delete";

  public static final String CIO = "http_replay_cio";

  /**
   * Keyed by the device object, so a client follows its device through an IP
   * change.
   */
  static Hashtable clientCache = new Hashtable();

  ReplayDevice clientDevice = null;

  GuideI cachedGuide = null;

  long cachedGuideTime = 0;

  public static ReplayClient getReplayClient(ReplayDevice device) {
    // Cheap and without network traffic: ReplayDevice.refreshDeviceInfo calls
    // this while it holds its locks.
    if (device == null)
      return null;

    synchronized (clientCache) {
      ReplayClient client = (ReplayClient) clientCache.get(device);

      if (client == null) {
        client = new ReplayClient(device);
        clientCache.put(device, client);
      }

      return client;
    }
  }

  public static ReplayClient getReplayClient(String ip, int port)
      throws IOException {
    return getReplayClient(ReplayDevice.getReplayDevice(ip, port));
  }

  public static void removeReplayClient(ReplayDevice device) {
    clientCache.remove(device);
  }

  ReplayClient(ReplayDevice device) {
    this.clientDevice = device;
  }

  public ReplayDevice getReplayDevice() {
    return this.clientDevice;
  }

  public String getClientName() {
    return this.clientDevice.getName();
  }

  // A path or name as a quoted query value
  static String quote(String value) {
    return "\"" + FileUtils.HTTPEncode(value) + "\"";
  }

  //
  // Sends one request and copies the reply's data, after an OK result line,
  // to out. An upload (a file to send after the headers) may be given. Returns
  // the byte count, or a negative value on failure.
  //

  long sendRequest(String request, File upload, OutputStream out) {
    ReplayConnection conn = null;

    try {
      conn = this.clientDevice.allocConnection();

      conn.writeRequest(request);
      conn.writeHeaders();

      if (upload != null) {
        InputStream in = new FileInputStream(upload);

        try {
          in.transferTo(conn.connectionOut);
        } finally {
          in.close();
        }

        conn.connectionOut.flush();
      }

      conn.processHeader();

      return conn.processBodyToStream(out, true);
    } catch (IOException e) {
      Logger.debug("REPLAY_CLIENT:: Request " + request + " to DVR "
          + getClientName() + " failed -- " + e.getMessage());

      return -1;
    } finally {
      if (conn != null)
        this.clientDevice.freeConnection(conn);
    }
  }

  // Sends one request and returns the reply's data, or null on failure
  String sendRequest(String request) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    if (sendRequest(request, null, out) < 0)
      return null;

    return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
  }

  //
  // Guides
  //

  // Returns a new guide read from the DVR's snapshot, or null. Its ident is a
  // digest of the snapshot, so it changes when the DVR's guide does.
  public GuideI getGuide() {
    ByteArrayOutputStream snapshot = new ByteArrayOutputStream();

    if (sendRequest(GUIDE_SNAPSHOT, null, snapshot) < 0)
      return null;

    byte[] guideBytes = snapshot.toByteArray();

    try {
      GuideI guide = GuideManager.smartGuideParser(new DataInputStream(
          new BufferedInputStream(new ByteArrayInputStream(guideBytes))));

      if (guide != null)
        guide.setGuideIdent(Integer.toHexString(Arrays.hashCode(guideBytes)));

      return guide;
    } catch (IOException e) {
      Logger.error("Unable to read the guide of DVR " + getClientName()
          + " -- " + e.getMessage());

      return null;
    }
  }

  // The one guide object of this client, fetched on first use and then
  // updated in place
  public synchronized GuideI getCachedGuide() {
    if (this.cachedGuide == null) {
      this.cachedGuide = getGuide();
      this.cachedGuideTime = System.currentTimeMillis();
    }

    return this.cachedGuide;
  }

  public synchronized GuideI getCachedGuide(long maxAgeMillis) {
    if (this.cachedGuide != null
        && System.currentTimeMillis() - this.cachedGuideTime > maxAgeMillis)
      refreshCachedGuide();

    return getCachedGuide();
  }

  synchronized void refreshCachedGuide() {
    GuideI guide = getGuide();

    if (guide != null) {
      this.cachedGuide.updateFromGuide(guide);
      this.cachedGuideTime = System.currentTimeMillis();
    }
  }

  public boolean deleteShow(ShowI show) {
    if (sendRequest(DELETE_SHOW + "?show_id=" + show.getID()) == null)
      return false;

    // Nobody refreshes the guide after a delete, so the show leaves the cached
    // guide here
    if (this.cachedGuide != null)
      refreshCachedGuide();

    return true;
  }

  // The DVR reports no play position to this client; -1 means unknown. The
  // one caller does not use the result.
  public int getPlayPosition(ShowI show) {
    return -1;
  }

  //
  // Files
  //

  public boolean checkVolinfo(String volumeName) {
    return sendRequest(VOLINFO + "?name=" + quote(volumeName)) != null;
  }

  // Returns the file's details, or null when it does not exist
  public ReplayFile fstat(String path) {
    String reply = sendRequest(FSTAT + "?name=" + quote(path));

    if (reply == null)
      return null;

    Vector lines = new Vector();
    StringTokenizer st = new StringTokenizer(reply, "\r\n");

    while (st.hasMoreTokens())
      lines.add(st.nextToken());

    ReplayFile file = new ReplayFile();
    file.parseFstatLine(path, lines);

    return file;
  }

  // The DVR lists the names in a directory, one a line; each is then stat'ed
  public ReplayFile[] ls(String dir) {
    String reply = sendRequest(LS + "?name=" + quote(dir));

    if (reply == null)
      return null;

    Vector files = new Vector();
    StringTokenizer st = new StringTokenizer(reply, "\r\n");

    while (st.hasMoreTokens()) {
      ReplayFile file = fstat(dir + "/" + st.nextToken());

      if (file != null)
        files.add(file);
    }

    return (ReplayFile[]) files.toArray(new ReplayFile[files.size()]);
  }

  public boolean mkdir(String dir) {
    return sendRequest(MKDIR + "?name=" + quote(dir)) != null;
  }

  public boolean rm(String path) {
    return sendRequest(DELETE + "?name=" + quote(path)) != null;
  }

  public boolean mv(String from, String to) {
    return sendRequest(RENAME + "?name=" + quote(from) + "&newname="
        + quote(to)) != null;
  }

  public boolean readFile(String remotePath, File localFile) {
    ReplayFile file = fstat(remotePath);

    if (file == null)
      return false;

    try {
      OutputStream out = new FileOutputStream(localFile);

      try {
        return sendRequest(READ_FILE + "?name=" + quote(remotePath)
            + "&pos=0&size=" + file.getFilesize(), null, out) == file
            .getFilesize();
      } finally {
        out.close();
      }
    } catch (IOException e) {
      Logger.error("Unable to write " + localFile + " -- " + e.getMessage());

      return false;
    }
  }

  // The file's bytes follow the request's headers; size tells the DVR how many
  public boolean writeFile(File localFile, String remotePath) {
    return sendRequest(WRITE_FILE + "?name=" + quote(remotePath) + "&size="
        + localFile.length(), localFile, new ByteArrayOutputStream()) >= 0;
  }

  // Copies on the DVR by reading the file and writing it back under the new
  // name
  public boolean cp(String from, String to) {
    try {
      File copy = File.createTempFile("velneto", ".tmp");

      try {
        return readFile(from, copy) && writeFile(copy, to);
      } finally {
        copy.delete();
      }
    } catch (IOException e) {
      Logger.error("Unable to copy " + from + " on DVR " + getClientName()
          + " -- " + e.getMessage());

      return false;
    }
  }

  public String toString() {
    return getClientName();
  }
}
