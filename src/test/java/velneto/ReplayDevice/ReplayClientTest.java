/*
 * Runs the DVR jobs against one DVR process started by TestSetup.startStandIn on a loopback port.
 * It serves folder Den, which holds a 1.3 guide of the sample shows, two copies of a random 300
 * KiB movie and one photo. The tests share the static dvr and these files, so a deletion, such as
 * that of show 1000001200, holds for every later test. Photo tests make their own folders, and the
 * test that renames the photo base restores it in finally.
 */
package velneto.ReplayDevice;

import static org.junit.Assert.*;

import velneto.Persistance.pStoreManager;
import velneto.ReplayDownload.ExportShowDownloadManager;
import velneto.ReplayDownload.ReplayDownloadEventI;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayDownload.ReplayDownloaderI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.TestSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DVR jobs against the stand-in DVR of stubs/, started on a free loopback port with its clock
 * set 5 minutes ahead. Its guide holds GuideRoundTripTest's sample shows.
 */
public class ReplayClientTest {
  /**
   * Seconds ahead of this machine, passed to the DVR process as its clock offset; 300 s is the 5
   * minutes, checked within 2 s.
   */
  static final int CLOCK_OFFSET = 300;

  static File folder;

  static Process standIn;

  static ReplayDevice dvr;

  static int port;

  /**
   * 300 × 1024 = 307200 bytes, filled from Random(1) so the content repeats from run to run.
   */
  static byte[] movie = new byte[300 * 1024];

  @BeforeClass
  public static void openStandIn() throws Exception {
    File tmp = Files.createTempDirectory("replayclient").toFile();
    pStoreManager store = TestSetup.programStore(new File(tmp, "VelneTo.xml"));
    // Photos are not cached, so each is read from the DVR
    store.getDomain("PHOTOS").getChild("CACHE").setAttribute("CACHE_ROOT_DIR",
        new File(tmp, "cache").getPath());
    store.getDomain("PHOTOS").getChild("CACHE").setAttribute("CACHE_IMAGES", false);
    store.getDomain("PHOTOS").getChild("CACHE").setAttribute("CACHE_ICONS", false);
    // Download settings are read from the new store before any downloader is allocated.
    ReplayDownloadManager.restoreProperties(store.getDomain("download"));

    folder = new File(tmp, "Den");
    new File(folder, "SnapshotDir").mkdirs();
    new File(folder, "Video").mkdirs();
    new File(folder, "Photo/Trip").mkdirs();
    // The guide is written with the 1.3 writer into SnapshotDir, where the DVR process serves it
    // from.
    GuideManager.getGuideWriter(1, 3).writeGuideToFile(
        GuideRoundTripTest.sample(1, 3), new File(folder, "SnapshotDir/guide"));
    new Random(1).nextBytes(movie);
    Files.write(new File(folder, "Video/1000000020.mpg").toPath(), movie);
    // A second copy of the movie backs show 1000001200, which the delete test removes.
    Files.write(new File(folder, "Video/1000001200.mpg").toPath(), movie);
    Files.write(new File(folder, "Photo/Trip/a.jpg").toPath(), new byte[] {1, 2, 3});

    TestSetup.StandIn started = TestSetup.startStandIn(folder, String.valueOf(CLOCK_OFFSET));
    standIn = started.process();
    port = started.port();

    // The device name Den is read from the DVR, which takes it from the folder it serves.
    dvr = ReplayDevice.getReplayDevice("127.0.0.1", port);
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.destroy();
  }

  @Test
  public void openingTheDeviceReadsItsNameAndGuide() {
    assertEquals("Den", dvr.getName());
    assertEquals("REPLAYTV", dvr.getDeviceType().getCode());

    GuideI guide = ReplayClient.getReplayClient(dvr).getCachedGuide();
    // The client keeps its cached guide, so a second call returns the same object.
    assertSame(guide, ReplayClient.getReplayClient(dvr).getCachedGuide());
    assertEquals("Heat", guide.getShowByID(1000000020).getShowTitle());
  }

  @Test
  public void timeOffsetCheckFindsTheSkewedClock() throws Exception {
    // Resetting the offset to 0 makes the check measure the skew afresh instead of keeping an
    // earlier value.
    dvr.timestampOffset = 0;
    dvr.checkEncryptionAndTimestamp(true);
    assertTrue("offset " + dvr.getTimestampOffset(),
        Math.abs(dvr.getTimestampOffset() - CLOCK_OFFSET) <= 2);
  }

  // Runs a download through ReplayDownloader and returns what arrived, or null when it failed
  static byte[] download(String path, long size) throws Exception {
    // The latch is released by the listener, and the result is taken from isDownloadComplete
    // afterwards.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    CountDownLatch done = new CountDownLatch(1);
    ReplayDownloaderI downloader = dvr.allocDownloader(false);
    downloader.setSourceFilename(path, size, 0);
    downloader.setDestStream(out);
    downloader.addListener((ReplayDownloadEventI e) -> {
      // The test treats any event code of 4 or above as the end of the run, whether it succeeded
      // or not.
      if (e.getEventCode() >= 4)
        done.countDown();
    });
    assertTrue(downloader.startDownload());
    // The download must end within 20 s, or the test fails here instead of hanging.
    assertTrue(done.await(20, TimeUnit.SECONDS));
    return downloader.isDownloadComplete() ? out.toByteArray() : null;
  }

  @Test
  public void showDownloadsByteForByte() throws Exception {
    ReplayFile file = ReplayClient.getReplayClient(dvr).fstat("/Video/1000000020.mpg");
    // fstat reports the full 307200 bytes, and that size is passed to the downloader.
    assertEquals(movie.length, file.getFilesize());
    assertArrayEquals(movie, download("/Video/1000000020.mpg", file.getFilesize()));
  }

  @Test
  public void downloadOfAMissingFileFails() throws Exception {
    assertNull(ReplayClient.getReplayClient(dvr).fstat("/Video/7.mpg"));
    // A size of 100 is given for a file the DVR does not have, so the download has to fail and
    // return null.
    assertNull(download("/Video/7.mpg", 100));
  }

  @Test
  public void deleteShowRemovesItsFilesAndLeavesTheGuide() {
    ReplayClient client = ReplayClient.getReplayClient(dvr);
    ShowI show = client.getCachedGuide().getShowByID(1000001200);

    assertTrue(client.deleteShow(show));
    assertFalse(new File(folder, "Video/1000001200.mpg").exists());
    // The show must vanish from both the cached guide and a freshly fetched guide.
    assertNull(client.getCachedGuide().getShowByID(1000001200));
    assertNull(client.getGuide().getShowByID(1000001200));
    // Deleting the same show again fails because its files are gone.
    assertFalse(client.deleteShow(show));
  }

  @Test
  public void photosListWriteReadRenameAndDelete() throws Exception {
    ReplayPhotoManager photos = ReplayPhotoManager.getPhotoManager(dvr);
    assertEquals("a.jpg", photos.getDirNamed("Trip").getPhotoAt(0).getName());

    ReplayPhotoDir dir = photos.createNewPhotoDir("New");
    assertTrue(new File(folder, "Photo/New").isDirectory());
    File local = File.createTempFile("photo", ".jpg");
    Files.write(local.toPath(), movie);
    // The import copies the file under its local name into Photo/New, and both the DVR's copy and
    // the photo's file must match the bytes written.
    ReplayPhoto photo = dir.importPhoto(local);
    assertArrayEquals(movie, Files.readAllBytes(new File(folder, "Photo/New/" + local.getName()).toPath()));
    assertArrayEquals(movie, Files.readAllBytes(photo.getPhotoFile().toPath()));

    assertTrue(dir.renamePhoto(photo, "b.jpg"));
    assertTrue(new File(folder, "Photo/New/b.jpg").exists());
    assertTrue(photos.deletePhotoDir(dir));
    assertFalse(new File(folder, "Photo/New").exists());
  }

  @Test
  public void aDVRThatLeftAndCameBackHasItsPhotos() throws Exception {
    // Creating a manager for the old device object first makes the re-added device prove that it
    // gets a working manager too.
    ReplayPhotoManager.getPhotoManager(dvr);
    // as UPnP does when the DVR says byebye, then announces itself again
    assertTrue(ReplayDevice.removeReplayDevice("127.0.0.1"));
    // The new device replaces the static dvr, so later tests use it.
    dvr = ReplayDevice.getReplayDevice("127.0.0.1", port);
    assertTrue(ReplayPhotoManager.getPhotoManager(dvr).refreshPhotos());
    assertNotNull(ReplayPhotoManager.getPhotoManager(dvr).getDirNamed("Trip"));
  }

  @Test(timeout = 10000)
  public void aReplyOfKnownLengthEndsWithoutWaitingForTheServerToClose() throws Exception {
    // Port 0 takes a free port; this test talks to its own server socket, not to the DVR process.
    ServerSocket server = new ServerSocket(0);
    new Thread(() -> {
      try {
        Socket s = server.accept();
        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes());
        s.getOutputStream().flush();
        Thread.sleep(60000); // keeps the connection alive, as HTTP/1.1 allows
      } catch (Exception e) {
      }
    }).start();
    ReplayConnection conn = new ReplayConnection(new ReplayDevice("127.0.0.1", server.getLocalPort()), false);
    conn.writeRequest("Device_Descr.xml");
    conn.writeHeaders();
    assertTrue(conn.processHeader());
    // The body must end after the 5 bytes of Content-Length; the server holds the connection open
    // for 60 s, past the 10 s timeout, so waiting for it to close fails the test.
    assertEquals("hello", conn.processBodyAsString(false));
  }

  @Test
  public void anExportWhoseIndexIsMissingLeavesNoFileBehind() throws Exception {
    File dest = Files.createTempDirectory("export").toFile();
    GuideI guide = ReplayClient.getReplayClient(dvr).getCachedGuide();
    // Only the .mpg of show 1000000020 exists and no index file, so the export is refused with
    // null and no Heat.mpg is written.
    assertNull(ExportShowDownloadManager.getExportShowDownloadManager().queueExport(
        dvr, guide, guide.getShowByID(1000000020), dest, "Heat", true, true, false, false));
    assertFalse(new File(dest, "Heat.mpg").exists());
  }

  @Test
  public void remoteCodeReachesTheDVR() throws Exception {
    assertTrue(ReplayCIO.sendCIO(dvr, 201));
    // The DVR process appends each code it receives to cio.log, one per line.
    assertEquals("201\n", new String(Files.readAllBytes(new File(folder, "cio.log").toPath())));
  }

  @Test
  public void aFolderEmptiedOnTheDVRLosesItsPhotos() throws Exception {
    ReplayPhotoManager photos = ReplayPhotoManager.getPhotoManager(dvr);
    new File(folder, "Photo/Emptied").mkdirs();
    File x = new File(folder, "Photo/Emptied/x.jpg");
    Files.write(x.toPath(), new byte[] {4});
    assertTrue(photos.refreshPhotos());
    assertEquals(1, photos.getDirNamed("Emptied").getPhotoCount());

    assertTrue(x.delete());
    assertTrue(photos.refreshPhotos());
    // Deleting the only photo on the DVR and refreshing must drop it from the folder's count, from
    // 1 to 0.
    assertEquals(0, photos.getDirNamed("Emptied").getPhotoCount());
  }

  @Test
  public void anEmptiedPhotoBaseLeavesNoFolders() throws Exception {
    ReplayPhotoManager photos = ReplayPhotoManager.getPhotoManager(dvr);
    assertTrue(photos.refreshPhotos());
    assertTrue(photos.getDirCount() > 0);
    File base = new File(folder, "Photo"), away = new File(folder, "Photo.away");
    // Renaming Photo away leaves the DVR with no photo base at all.
    assertTrue(base.renameTo(away));
    try {
      assertTrue(photos.refreshPhotos());
      assertEquals(0, photos.getDirCount());
      assertNull(photos.getDirNamed("Trip"));
    } finally {
      // Restoring and refreshing in finally gives later tests the photo folders back.
      assertTrue(away.renameTo(base));
      photos.refreshPhotos();
    }
  }

  @Test
  public void importUnderATakenNameLeavesThePhotoOnTheDVR() throws Exception {
    ReplayPhotoManager photos = ReplayPhotoManager.getPhotoManager(dvr);
    new File(folder, "Photo/Kept").mkdirs();
    File onDVR = new File(folder, "Photo/Kept/k.jpg");
    Files.write(onDVR.toPath(), new byte[] {5, 6});
    assertTrue(photos.refreshPhotos());
    File local = new File(Files.createTempDirectory("import").toFile(), "k.jpg");
    Files.write(local.toPath(), new byte[] {9});
    // Kept already holds k.jpg, so the import returns null and the DVR's bytes {5, 6} stay.
    assertNull(photos.getDirNamed("Kept").importPhoto(local));
    assertArrayEquals(new byte[] {5, 6}, Files.readAllBytes(onDVR.toPath()));
  }
}
