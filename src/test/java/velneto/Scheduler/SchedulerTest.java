/*
 * Runs scheduled tasks and their Copy, Export and Delete actions against a DVR process that serves
 * a temporary folder on a loopback port. It also checks that a task with its actions survives a
 * round trip through the store file. openStandIn builds one store, the import and local-guide
 * paths and the DVR's three show files for the whole class; stopStandIn ends the process. The
 * tests share that DVR folder, the local guide and the program store, so a show that one test
 * deletes or copies stays so for the others. Actions run either through a started queue, polled
 * with waitFor, or directly through doAction.
 */
package velneto.Scheduler;

import static org.junit.Assert.*;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Persistance.pStoreManager;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.actions.copyShowAction;
import velneto.Scheduler.actions.deleteShowAction;
import velneto.Scheduler.actions.exportShowAction;
import velneto.Scheduler.queue.schdEvent;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.TestSetup;
import velneto.UPnP.UPnPManager;
import velneto.Util.KnownDVR;
import velneto.Util.KnownDVRManager;
import velneto.velneTo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tasks kept in the store, and a task's copy, export and delete actions run through the action
 * queue against the stand-in DVR of stubs/ on a free loopback port. Its guide holds
 * GuideRoundTripTest's sample shows Heat and Ran (channel Films) and Quiz.
 */
public class SchedulerTest {
  /**
   * This is the root of everything the class writes: the store file, the path folders, the DVR
   * folder and the export folders.
   */
  static File tmp;

  /**
   * The round-trip test reopens this file to read back what the program store flushed.
   */
  static File storeFile;

  /**
   * The DVR serves this folder; tests write into its Video directory and check which files remain.
   */
  static File folder;

  static Process standIn;

  /**
   * These bytes are written as every show's video and compared byte for byte after an export or a
   * path fallback.
   */
  static byte[] movie = "mpeg data".getBytes();

  @BeforeClass
  public static void openStandIn() throws Exception {
    tmp = Files.createTempDirectory("scheduler").toFile();
    storeFile = new File(tmp, "VelneTo.xml");
    pStoreManager store = TestSetup.programStore(storeFile);
    PathManager.configurePaths(store.getDomain("PATHS"));
    new File(tmp, "Import").mkdir();
    new File(tmp, "Local_Guide").mkdir();
    PathManager.getImportPathList().addPath(new File(tmp, "Import"));
    LocalGuideManager.getLocalGuidePathList().addPath(new File(tmp, "Local_Guide"));
    ReplayDownloadManager.restoreProperties(store.getDomain("download"));
    LocalGuideManager.getLocalGuideManager().loadLocalGuide(
        LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA"));

    folder = TestSetup.standInFolder(new File(tmp, "Den"));
    // Each of the three show IDs gets a video file holding movie and a two-byte index file.
    for (String id : new String[] {"1000000020", "1000000600", "1000001200"}) {
      Files.write(new File(folder, "Video/" + id + ".mpg").toPath(), movie);
      Files.write(new File(folder, "Video/" + id + ".ndx").toPath(), new byte[] {1, 2});
    }

    TestSetup.StandIn started = TestSetup.startStandIn(folder);
    standIn = started.process();
    int port = started.port();

    // The DVR is known as after File > Open DVR; the UPnP manager is made but never started
    new UPnPManager(null);
    // The DVR is registered at the loopback address and the port the process reported.
    KnownDVRManager.getDVRManager().addDVR(ReplayDevice.getReplayDevice("127.0.0.1", port));
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.destroy();
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    // Polls up to 300 times at 100 ms, about 30 seconds, then asserts once more so that a
    // condition that never held fails with its message.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
    assertTrue(what, condition.getAsBoolean());
  }

  /** A show whose first import path is full goes on to the next path; with none left the write fails */
  @Test(timeout = 10000)
  public void aFullImportPathPassesTheShowOnAndAWriteWithNoPathLeftFails() throws Exception {
    File full = new File(tmp, "Full");
    File free = new File(tmp, "Free");
    full.mkdir();
    free.mkdir();
    // On Linux, /dev/full refuses writes with "no space left on device", so this path acts as a
    // full disk for Den_1.mpg.
    Files.createSymbolicLink(new File(full, "Den_1.mpg").toPath(), Paths.get("/dev/full"));
    PathList paths = new PathList();
    paths.addPath(full);
    paths.addPath(free);
    OutputStream out = paths.getPathOutputStream("Den_1.mpg");
    out.write(movie);
    out.close();
    // The write landed whole in the second path.
    assertArrayEquals(movie, Files.readAllBytes(new File(free, "Den_1.mpg").toPath()));

    Files.createSymbolicLink(new File(full, "Den_2.mpg").toPath(), Paths.get("/dev/full"));
    PathList onlyFull = new PathList();
    onlyFull.addPath(full);
    try {
      // With no path after the full one, the write must throw IOException, and the empty catch is
      // the passing case.
      onlyFull.getPathOutputStream("Den_2.mpg").write(movie);
      fail("a write with no path left is an error");
    }
    catch (IOException e) {
    }
  }

  @Test
  public void taskWithItsActionsComesBackFromTheStore() throws Exception {
    schdEvent task = new schdEvent();
    task.setDescription("Movies");
    copyShowAction copy = (copyShowAction) actionUtils.getNewAction("Copy Show");
    copy.sourceShowTitle = "Heat";
    copy.destReplayChannelName = copyShowAction.CHANNEL_AUTO_CREATE;
    deleteShowAction delete = (deleteShowAction) actionUtils.getNewAction("Delete Show");
    delete.deleteShowTitle = "Quiz";
    exportShowAction export = (exportShowAction) actionUtils.getNewAction("Export Show");
    export.setDescription("To disc");
    export.setEnabled(false);
    export.sourceDeviceName = "Den";
    export.sourceShowTitle = "Ran";
    export.sourceCategory = "Movies";
    export.sourceReplayChannel = "Films";
    export.sourceEpisodeTitle = "Part";
    export.sourceEpisodeDescription = "Lear";
    export.sourceTVChannel = "KQED";
    export.exportOlderThanDays = 7;
    export.destExportDir = "/srv/shows";
    export.exportNamingScheme = "SHOW_ID";
    export.autoNumberDups = true;
    export.exportGuide = false;
    export.exportIndex = false;
    export.deleteOnSuccess = true;
    // Actions keep this order and must come back at indexes 0, 1 and 2.
    task.addAction(copy);
    task.addAction(delete);
    task.addAction(export);
    schdEventQueue queue = new schdEventQueue();
    queue.addEvent(task);
    pStoreManager store = velneTo.getVelneTo().getStore();
    // preserveState writes the queue into the program store, and flushStore saves it. The reopened
    // manager reads storeFile, so the program store must be the one opened on storeFile in
    // openStandIn.
    queue.preserveState(store);
    store.flushStore();

    pStoreManager reopened = new pStoreManager(storeFile);
    reopened.openStore();
    schdEventQueue restored = new schdEventQueue();
    assertTrue(restored.restoreEventQueue(
        reopened.getDomain("eventScheduler").getChild("eventQueue")));
    schdEventI back = restored.getEvent(0);
    assertEquals("Movies", back.getDescription());
    assertNull("an untagged task comes back untagged", back.getEventTag());
    assertEquals(3, back.getActionCount());
    assertEquals("Heat", ((copyShowAction) back.getAction(0)).sourceShowTitle);
    assertEquals(copyShowAction.CHANNEL_AUTO_CREATE,
        ((copyShowAction) back.getAction(0)).destReplayChannelName);
    assertEquals("Quiz", ((deleteShowAction) back.getAction(1)).deleteShowTitle);
    // The delete's device name was never set and must come back as the empty string.
    assertEquals("still every DVR", "", ((deleteShowAction) back.getAction(1)).deleteDeviceName);
    exportShowAction e = (exportShowAction) back.getAction(2);
    assertEquals("Export Show", e.getActionClass());
    assertEquals("To disc", e.getDescription());
    assertFalse(e.isEnabled());
    // Joining the seven source filters into one string shows every one of them on a mismatch.
    assertEquals("Den Ran Movies Films Part Lear KQED",
        e.sourceDeviceName + " " + e.sourceShowTitle + " " + e.sourceCategory + " "
            + e.sourceReplayChannel + " " + e.sourceEpisodeTitle + " "
            + e.sourceEpisodeDescription + " " + e.sourceTVChannel);
    assertEquals(7, e.exportOlderThanDays);
    assertEquals("/srv/shows", e.destExportDir);
    assertEquals("SHOW_ID", e.exportNamingScheme);
    assertTrue(e.autoNumberDups);
    assertFalse(e.exportGuide);
    assertFalse(e.exportIndex);
    assertTrue(e.deleteOnSuccess);
  }

  @Test
  public void timedTaskWaitsWhileTheSchedulerIsPausedAndRunsWhenResumed() throws Exception {
    schdEvent task = new schdEvent();
    long now = System.currentTimeMillis();
    // The window runs from now to two minutes on, so the task is due as soon as the queue may run
    // it.
    task.setTimes(new Date(now), new Date(now + 2 * 60000));
    // A queue made with true stays paused after startScheduler, so nothing runs until
    // setSchedulerPaused(false).
    schdEventQueue queue = new schdEventQueue(true);
    queue.addEvent(task);
    queue.startScheduler();
    Thread.sleep(500);
    assertEquals("paused", 0, task.getEventCount());

    queue.setSchedulerPaused(false);
    // The one run must come within waitFor's 30 seconds, inside the two-minute window.
    waitFor("the task ran in its minutes", () -> task.getEventCount() == 1);
  }

  /** A task set to one day runs all that day; a queue made paused and never started shuts down */
  @Test(timeout = 10000)
  public void aOneDayTaskRunsThatDayAndAnUnstartedQueueShutsDown() throws Exception {
    schdEvent task = new schdEvent();
    Calendar today = new GregorianCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    // Midnight today as the date makes the task runnable at any time of the current day.
    task.setDate(today.getTime());
    assertTrue(task.isEventRunnable(false));
    // A queue made paused and never started must still shut down; the 10-second timeout catches a
    // hang.
    new schdEventQueue(true).shutdownScheduler(true);
  }

  @Test
  public void startupTaskCopiesExportsAndDeletesThroughTheActionQueue() throws Exception {
    File exportDir = new File(tmp, "Export");
    exportDir.mkdir();
    copyShowAction copy = (copyShowAction) actionUtils.getNewAction("Copy Show");
    copy.sourceShowTitle = "Heat";
    copy.destReplayChannelName = copyShowAction.CHANNEL_AUTO_CREATE;
    exportShowAction export = (exportShowAction) actionUtils.getNewAction("Export Show");
    export.sourceShowTitle = "Ran";
    export.destExportDir = exportDir.getPath();
    deleteShowAction delete = (deleteShowAction) actionUtils.getNewAction("Delete Show");
    delete.deleteShowTitle = "Quiz";
    delete.deleteDuplicates = false;
    schdEvent task = new schdEvent();
    task.setEventTag("Startup");
    task.addAction(copy);
    task.addAction(export);
    task.addAction(delete);
    schdEventQueue queue = new schdEventQueue();
    queue.addEvent(task);

    // The null pass picks untimed-tag-free tasks only, so the Startup-tagged task is left alone.
    queue.processRunnableEvents(null);
    assertEquals("the timed pass leaves a startup task alone", 0, task.getEventCount());
    // As at VelneTo's start: the startup tasks are queued before the scheduler starts
    queue.processRunnableEvents("Startup");
    // The tagged pass counts the run and queues its actions, but the file checks below show that
    // nothing runs before startScheduler.
    assertEquals(1, task.getEventCount());
    File quiz = new File(folder, "Video/1000001200.mpg");
    assertTrue("nothing runs before the queue starts", quiz.exists());
    queue.startScheduler();

    waitFor("Quiz deleted", () -> !quiz.exists());
    waitFor("Ran exported", () -> new File(exportDir, "Ran.xml").exists());
    assertArrayEquals(movie, Files.readAllBytes(new File(exportDir, "Ran.mpg").toPath()));
    assertTrue(new File(exportDir, "Ran.ndx").exists());
    // The export wrote exactly three files: the video, the index and the .xml guide.
    assertEquals(3, exportDir.list().length);
    LocalGuideI local = LocalGuideManager.getLocalGuide();
    waitFor("Heat copied", () -> local.getShowCount() == 1);
    assertEquals("Heat", local.getShowAt(0).getShowTitle());
    // CHANNEL_AUTO_CREATE puts the copied show on a local channel named after its DVR channel,
    // Films.
    assertEquals("Films", local.getShowAt(0).getChannel().getName());
    // The copy removes nothing from the DVR, so this video is still there.
    assertTrue(new File(folder, "Video/1000000020.mpg").exists());
  }

  // Each delete refreshes the DVR's cached guide in place while the action walks it
  @Test
  public void deleteActionDeletesEveryShowOfTheChannel() throws Exception {
    File guideFile = new File(folder, "SnapshotDir/guide");
    GuideI guide = GuideManager.smartGuideParser(guideFile);
    // Three shows, IDs 1000003000 to 1000003002, are added to channel 102 of the DVR's guide, each
    // with its own video file.
    for (int id = 1000003000; id < 1000003003; id++) {
      GuideRoundTripTest.show(guide.getChannelByID(102), id, "News " + id);
      Files.write(new File(folder, "Video/" + id + ".mpg").toPath(), movie);
    }
    GuideManager.getGuideWriter(1, 3).writeGuideToFile(guide, guideFile);
    KnownDVR den = KnownDVRManager.getDVRManager().findDVRByName("Den");
    // Fetching the guide loads the changed guide into the client's cache before the delete walks
    // it.
    ReplayClient.getReplayClient(den.getIPAddr(), den.getPort()).getCachedGuide(0);

    deleteShowAction delete = (deleteShowAction) actionUtils.getNewAction("Delete Show");
    // The delete selects by channel name, so each of the three shows must be removed, not only the
    // first one found.
    delete.deleteReplayChannel = "Evening";
    delete.deleteDuplicates = false;
    // Running the action directly, without a queue, lets the files be checked as soon as it
    // returns.
    delete.doAction(new schdEvent(), false);
    for (int id = 1000003000; id < 1000003003; id++)
      assertFalse(id + " deleted", new File(folder, "Video/" + id + ".mpg").exists());
  }
}
