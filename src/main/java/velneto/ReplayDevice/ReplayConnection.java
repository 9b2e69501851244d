package velneto.ReplayDevice;

import velneto.ReplayCrypt.CryptAlgorithmI;
import velneto.ReplayCrypt.ReplayCrypt;
import velneto.ReplayIdent.DeviceType;
import velneto.Util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/*******************************************************************************
 * One HTTP connection to a DVR. A request is sent with writeRequest and
 * writeHeaders, and its reply read with processHeader and one of the
 * processBody methods. One request goes over each opened connection;
 * ReplayDevice.freeConnection closes it.
 ******************************************************************************/

public class ReplayConnection {
  static int lastConnectionID = 0;

  ReplayDevice connectionDevice = null;

  int connectionID = 0;

  boolean connectionThrottled = false;

  Socket connectionSocket = null;

  InputStream connectionIn = null;

  OutputStream connectionOut = null;

  // HTTP status of the last reply, and whether its body comes in chunks

  int replyStatus = 0;

  boolean replyChunked = false;

  // Bytes left in the current chunk; -1 once the closing chunk has been read

  long chunkLeft = 0;

  // Bytes left in a reply body of known length; -1 when the length is unknown

  long bodyLeft = -1;

  // Payload bytes moved so far, the result-code line not counted

  long currentByteCount = 0;

  Vector listenerList = new Vector();

  ReplayConnectionEvent connectionEvent = new ReplayConnectionEvent();

  public ReplayConnection(ReplayDevice device, boolean throttled)
      throws IOException {
    this.connectionID = ++lastConnectionID;
    this.connectionDevice = device;
    this.connectionThrottled = throttled;

    openConnection();
  }

  public void setConnectionThrottled(boolean throttled) {
    // Takes effect when the connection is next opened
    this.connectionThrottled = throttled;
  }

  public void openConnection() throws IOException {
    this.connectionSocket = new Socket(this.connectionDevice.getIPAddr(),
        this.connectionDevice.getPort());

    this.connectionIn = new BufferedInputStream(this.connectionSocket
        .getInputStream());

    if (this.connectionThrottled)
      this.connectionIn = new ThrottledInputStream(this.connectionDevice,
          this.connectionIn);

    this.connectionOut = new BufferedOutputStream(this.connectionSocket
        .getOutputStream());

    this.currentByteCount = 0;
  }

  public void cancelConnection() {
    // A reader blocked on the socket gets an IOException
    try {
      if (this.connectionSocket != null)
        this.connectionSocket.close();
    } catch (IOException e) {
    }
  }

  public void closeConnection() {
    cancelConnection();

    this.connectionSocket = null;
    this.listenerList.removeAllElements();
  }

  public void releaseConnectionResources() {
    closeConnection();

    this.connectionDevice = null;
  }

  public ReplayDevice getReplayDevice() {
    return this.connectionDevice;
  }

  public String getConnectionIdent() {
    return "REPLAY_CONNECTION[" + this.connectionID + "] "
        + this.connectionDevice.getURLAddr();
  }

  public long getCurrentByteCount() {
    return this.currentByteCount;
  }

  public void addListener(ReplayConnectionListener listener) {
    if (!this.listenerList.contains(listener))
      this.listenerList.add(listener);
  }

  public void removeListener(ReplayConnectionListener listener) {
    this.listenerList.remove(listener);
  }

  void fireConnectionEvent(int eventCode) {
    this.connectionEvent.setEventCode(eventCode);

    for (int inx = this.listenerList.size() - 1; inx >= 0; inx--)
      ((ReplayConnectionListener) this.listenerList.elementAt(inx))
          .handleConnectionEvent(this.connectionEvent);
  }

  void write(String text) throws IOException {
    this.connectionOut.write(text.getBytes(StandardCharsets.ISO_8859_1));
  }

  //
  // The request is a path without its leading slash, with an optional query.
  // A device that requires encryption gets the query as __Q_=<ciphertext>,
  // made with the time now plus the device's timestamp offset.
  //

  public boolean writeRequest(String request) throws IOException {
    int queryPos = request.indexOf('?');

    if (queryPos >= 0 && this.connectionDevice.isEncryptionRequired()) {
      CryptAlgorithmI crypt = ReplayCrypt.getAlgorithm(1);

      crypt.encrypt(request.substring(queryPos + 1), System
          .currentTimeMillis()
          / 1000 + this.connectionDevice.getTimestampOffset());

      request = request.substring(0, queryPos + 1) + "__Q_="
          + crypt.getCiphertext();
    }

    write("GET /" + request + " HTTP/1.1\r\nHost: "
        + this.connectionDevice.getURLAddr() + "\r\n");

    return true;
  }

  public boolean writeHeaders() throws IOException {
    // Tells a peer running this program who is asking
    write("X-User-Agent: VelneTo\r\n\r\n");
    this.connectionOut.flush();

    return true;
  }

  //
  // Reads the status line and headers of the reply. A VelneTo peer names
  // itself in X-User-Agent; a DVR of the ReplayTV family sends none.
  //

  public boolean processHeader() throws IOException {
    String line = FileUtils.readLine(this.connectionIn);
    String[] status = line.split(" ");

    if (status.length < 2 || !status[1].matches("[0-9]+"))
      throw new IOException("Bad reply from DVR: " + line);

    this.replyStatus = Integer.parseInt(status[1]);
    this.replyChunked = false;
    this.chunkLeft = 0;
    this.bodyLeft = -1;

    String userAgent = null;

    while ((line = FileUtils.readLine(this.connectionIn)).length() > 0) {
      int colon = line.indexOf(':');

      if (colon < 0)
        continue;

      String name = line.substring(0, colon).trim();
      String value = line.substring(colon + 1).trim();

      if (name.equalsIgnoreCase("X-User-Agent"))
        userAgent = value;
      else if (name.equalsIgnoreCase("Transfer-Encoding"))
        this.replyChunked = value.equalsIgnoreCase("chunked");
      else if (name.equalsIgnoreCase("Content-Length"))
        this.bodyLeft = Long.parseLong(value);
    }

    // An agent that names no known type leaves the type as it is
    if (userAgent == null)
      this.connectionDevice.setDeviceType(DeviceType
          .getDeviceTypeByCode("REPLAYTV"));
    else
      this.connectionDevice.setDeviceType(DeviceType
          .getDeviceTypeViaUserAgent(userAgent));

    return this.replyStatus == 200;
  }

  // Reads up to len bytes of the reply body, undoing the chunked framing; -1
  // at its end

  int readBody(byte[] buf, int off, int len) throws IOException {
    if (!this.replyChunked) {
      if (this.bodyLeft < 0)
        return this.connectionIn.read(buf, off, len);

      if (this.bodyLeft == 0)
        return -1;

      int count = this.connectionIn.read(buf, off, (int) Math.min(len,
          this.bodyLeft));

      if (count > 0)
        this.bodyLeft -= count;

      return count;
    }

    if (this.chunkLeft == 0) {
      this.chunkLeft = Long.parseLong(FileUtils.readLine(this.connectionIn)
          .trim(), 16);

      if (this.chunkLeft == 0)
        this.chunkLeft = -1;
    }

    if (this.chunkLeft < 0)
      return -1;

    int count = this.connectionIn.read(buf, off, (int) Math.min(len,
        this.chunkLeft));

    if (count < 0)
      throw new IOException("Reply from DVR ended inside a chunk");

    this.chunkLeft -= count;

    // Each chunk's data is followed by CRLF
    if (this.chunkLeft == 0)
      FileUtils.readLine(this.connectionIn);

    return count;
  }

  //
  // Copies the reply body to out and returns the number of payload bytes.
  // With hasResultCode, the body starts with the DVR's result line (8 hex
  // digits and a newline), which must be 00000000. Returns -2 when writing to
  // out fails, and -1 for an error status or result.
  //

  public long processBodyToStream(OutputStream out, boolean hasResultCode)
      throws IOException {
    byte[] buf = new byte[32 * 1024];
    int count;

    if (this.replyStatus != 200)
      return -1;

    if (hasResultCode) {
      StringBuffer resultCode = new StringBuffer();

      while ((count = readBody(buf, 0, 1)) > 0 && buf[0] != '\n')
        resultCode.append((char) buf[0]);

      if (!resultCode.toString().equals("00000000"))
        return -1;
    }

    this.currentByteCount = 0;

    fireConnectionEvent(ReplayConnectionEvent.EVENT_TRANSFER_STARTED);

    while ((count = readBody(buf, 0, buf.length)) > 0) {
      try {
        out.write(buf, 0, count);
      } catch (IOException e) {
        return -2;
      }

      this.currentByteCount += count;

      fireConnectionEvent(ReplayConnectionEvent.EVENT_TRANSFER_PROGRESS);
    }

    return this.currentByteCount;
  }

  public String processBodyAsString(boolean hasResultCode) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    if (processBodyToStream(body, hasResultCode) < 0)
      return null;

    return body.toString("ISO-8859-1");
  }
}
