/*
 * STAND-IN for a DVR of the ReplayTV family, which cannot be had here; it is not that device's
 * software. A small HTTP server over a folder that answers the requests of VelneTo's ReplayClient,
 * ReplayConnection and ReplayCIO as that family does (no X-User-Agent header, so VelneTo types it
 * as a ReplayTV: encrypted queries and photos), doing the work on the folder:
 *
 *   FOLDER/SnapshotDir/guide   its guide, in the binary form VelneTo's guide readers and writers
 *                              use (GuideManager); sent as the guide snapshot, and a deleted show
 *                              leaves it. An empty guide is made when there is none.
 *   FOLDER/Video/              show files <show id>.mpg, .ndx, .evt (fstat, ls, readfile, volinfo)
 *   FOLDER/Photo/              photo folders (ls, fstat, readfile, writefile, mkdir, rename, delete)
 *   FOLDER/cio.log             each remote-control code received, one a line
 *
 * Queries come encrypted (__Q_, velneto.ReplayCrypt) and are refused (403) when their time lies
 * more than 60 seconds from the stand-in's clock, which CLOCK_OFFSET (seconds) sets off. Only the
 * volume query for SnapshotDir answers whatever its time: ReplayDevice's clock check asks it first
 * to learn that the DVR can be reached before it searches for the offset.
 *
 * Start (after the build):  java -cp target/velneto.jar stubs/StandInDVR.java FOLDER [PORT [CLOCK_OFFSET]]
 * PORT defaults to 80; 0 takes a free one. The first line printed names the port.
 */

import velneto.ReplayCrypt.CryptAlgorithmI;
import velneto.ReplayCrypt.ReplayCrypt;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.Util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInDVR {
  static final int TIME_WINDOW = 60;

  static File root;

  static File guideFile;

  static long clockOffset = 0;

  public static void main(String[] args) throws IOException {
    root = new File(args[0]).getAbsoluteFile();
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
    if (args.length > 2)
      clockOffset = Long.parseLong(args[2]);

    new File(root, "Video").mkdirs();
    new File(root, "Photo").mkdirs();
    new File(root, "SnapshotDir").mkdirs();
    guideFile = new File(root, "SnapshotDir/guide");
    if (!guideFile.exists())
      writeGuide(GuideManager.getNewGuide());

    ServerSocket server = new ServerSocket(port);
    System.out.println("Stand-in DVR " + root.getName() + " on port " + server.getLocalPort());

    while (true) {
      Socket socket = server.accept();
      new Thread(() -> serve(socket)).start();
    }
  }

  static void serve(Socket socket) {
    try (socket) {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      String path = FileUtils.readLine(in).split(" ")[1].substring(1);
      while (FileUtils.readLine(in).length() > 0)
        ;

      String query = "";
      int queryPos = path.indexOf('?');
      if (queryPos >= 0) {
        query = path.substring(queryPos + 1);
        path = path.substring(0, queryPos);
      }
      Map<String, String> params = parse(query);

      if (params.containsKey("__Q_")) {
        CryptAlgorithmI crypt = ReplayCrypt.getAlgorithm(1);
        long now = System.currentTimeMillis() / 1000 + clockOffset;
        if (!crypt.decrypt(params.get("__Q_")) || (Math.abs(crypt.getTimestamp() - now) > TIME_WINDOW
            && !(path.equals(ReplayClient.VOLINFO) && parse(crypt.getPlaintext()).get("name").equals("SnapshotDir")))) {
          header(out, "403 Forbidden", "text/plain");
          end(out);
          out.flush();
          return;
        }
        params = parse(crypt.getPlaintext());
      }

      answer(socket, path, params, in, out);
      out.flush();
    } catch (Exception e) {
      System.err.println("Stand-in DVR: " + e);
    }
  }

  static Map<String, String> parse(String query) {
    Map<String, String> params = new HashMap<>();
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0)
        continue;
      String value = URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.ISO_8859_1);
      if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
        value = value.substring(1, value.length() - 1);
      params.put(pair.substring(0, eq), value);
    }
    return params;
  }

  static void answer(Socket socket, String path, Map<String, String> params, InputStream in, OutputStream out)
      throws IOException {
    File file = new File(root, params.getOrDefault("name", ""));

    switch (path) {
      case ReplayClient.DEVICE_DESCRIPTION:
        String uuid = UUID.nameUUIDFromBytes(root.getPath().getBytes()).toString();
        header(out, "200 OK", "text/xml");
        chunk(out, ("<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
            + "<URLBase>http://" + socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort() + "/</URLBase>\n"
            + "<device>\n<deviceType>urn:replaytv-com:device:ReplayDevice:1</deviceType>\n"
            + "<friendlyName>" + root.getName() + "</friendlyName>\n"
            + "<serialNumber>RTV" + uuid.substring(0, 8).toUpperCase() + "</serialNumber>\n"
            + "<UDN>uuid:" + uuid + " </UDN>\n</device>\n</root>\n").getBytes(StandardCharsets.ISO_8859_1));
        end(out);
        return;
      case ReplayClient.GUIDE_SNAPSHOT:
        synchronized (StandInDVR.class) {
          result(out, Files.readAllBytes(guideFile.toPath()));
        }
        return;
      case ReplayClient.DELETE_SHOW:
        result(out, deleteShow(Integer.parseInt(params.get("show_id"))) ? "" : null);
        return;
      case ReplayClient.FSTAT:
        result(out, !file.exists() ? null : "type " + (file.isDirectory() ? "d" : "f")
            + "\nperm " + (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-")
            + "\nsize " + file.length() + "\nctime " + file.lastModified() + "\n");
        return;
      case ReplayClient.LS:
        String[] names = file.list();
        if (names != null)
          Arrays.sort(names);
        result(out, names == null ? null : String.join("\n", names) + "\n");
        return;
      case ReplayClient.READ_FILE:
        readFile(file, Long.parseLong(params.get("pos")), Long.parseLong(params.get("size")), out);
        return;
      case ReplayClient.WRITE_FILE:
        try (OutputStream fileOut = new FileOutputStream(file)) {
          fileOut.write(in.readNBytes(Integer.parseInt(params.get("size"))));
        }
        result(out, "");
        return;
      case ReplayClient.VOLINFO:
        result(out, !file.isDirectory() ? null : "cap " + file.getTotalSpace() + "\nfree " + file.getUsableSpace() + "\n");
        return;
      case ReplayClient.MKDIR:
        result(out, file.mkdir() ? "" : null);
        return;
      case ReplayClient.RENAME:
        result(out, file.renameTo(new File(root, params.get("newname"))) ? "" : null);
        return;
      case ReplayClient.DELETE:
        result(out, file.delete() ? "" : null);
        return;
      case ReplayClient.CIO:
        synchronized (StandInDVR.class) {
          try (OutputStream log = new FileOutputStream(new File(root, "cio.log"), true)) {
            log.write((params.get("code") + "\n").getBytes(StandardCharsets.ISO_8859_1));
          }
        }
        result(out, "");
        return;
      default:
        result(out, (byte[]) null);
    }
  }

  // The show leaves the guide, and its files go
  static synchronized boolean deleteShow(int showID) throws IOException {
    GuideI guide = GuideManager.smartGuideParser(guideFile);
    ShowI show = guide.getShowByID(showID);
    if (show == null)
      return false;

    new File(root, "Video/" + show.getMPEGFilename()).delete();
    new File(root, "Video/" + show.getIndexFilename()).delete();
    new File(root, "Video/" + show.getEventFilename()).delete();
    show.getChannel().deassignShow(show);
    writeGuide(guide);
    return true;
  }

  static void writeGuide(GuideI guide) throws IOException {
    GuideManager.getGuideWriter(guide.getGuideMajorVersion(), guide.getGuideMinorVersion())
        .writeGuideToFile(guide, guideFile);
  }

  static void readFile(File file, long pos, long size, OutputStream out) throws IOException {
    if (!file.isFile()) {
      result(out, (byte[]) null);
      return;
    }
    header(out, "200 OK", "text/plain");
    chunk(out, "00000000\n".getBytes(StandardCharsets.ISO_8859_1));
    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
      byte[] buf = new byte[32 * 1024];
      raf.seek(pos);
      int count;
      while (size > 0 && (count = raf.read(buf, 0, (int) Math.min(buf.length, size))) > 0) {
        chunk(out, Arrays.copyOf(buf, count));
        size -= count;
      }
    }
    end(out);
  }

  // A reply of the DVR's commands: the result line (00000000, or 80820005 for a failure), then the data
  static void result(OutputStream out, String data) throws IOException {
    result(out, data == null ? null : data.getBytes(StandardCharsets.ISO_8859_1));
  }

  static void result(OutputStream out, byte[] data) throws IOException {
    header(out, "200 OK", "text/plain");
    if (data == null) {
      chunk(out, "80820005\n".getBytes(StandardCharsets.ISO_8859_1));
    } else {
      chunk(out, "00000000\n".getBytes(StandardCharsets.ISO_8859_1));
      chunk(out, data);
    }
    end(out);
  }

  static void header(OutputStream out, String status, String contentType) throws IOException {
    out.write(("HTTP/1.1 " + status + "\r\nServer: Unknown/0.0 UPnP/1.0 Virata-EmWeb/R6_0_1\r\n"
        + "Transfer-Encoding: chunked\r\nContent-Type: " + contentType + "\r\n\r\n")
        .getBytes(StandardCharsets.ISO_8859_1));
  }

  static void chunk(OutputStream out, byte[] data) throws IOException {
    if (data.length == 0)
      return;
    out.write(String.format("%08x\r\n", data.length).getBytes(StandardCharsets.ISO_8859_1));
    out.write(data);
    out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
  }

  static void end(OutputStream out) throws IOException {
    out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
  }
}
