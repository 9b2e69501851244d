/*
 * Runs each scenario as a child JVM inside a network namespace and passes or fails the JUnit test
 * by that JVM's exit code, with its output as the failure message. The scenarios share static
 * state that program() sets up: a fresh store, the local device at the given address, a local
 * guide with one channel "Shows", and a UPnPManager and ReplayServer whose events collect in
 * events. show() archives shows with the seeded movie bytes, and client() opens the server on port
 * 80 as a DVR. The UPnP test keeps Announcing running in one JVM while Finding, from the peer
 * address, discovers it.
 */
package velneto.ReplayServer;

import static org.junit.Assert.*;

import velneto.Logger.Logger;
import velneto.NetNamespace;
import velneto.TestSetup;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayIdent.MediaType;
import velneto.ReplayUI.Uploader.UploadTableModel;
import velneto.UPnP.UPnPManager;
import velneto.velneTo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * VelneTo's DVR server, on port 80 in a network namespace of its own: each test runs one of the
 * scenarios below in a child JVM there, with the program set up as velneTo.startVelneTo does it
 * and a ReplayClient of the same JVM as the DVR asking it.
 */
public class ReplayServerTest
{
   /**
    * The namespace's own address, where the server listens; every scenario gets it as its first
    * argument.
    */
   static final String ADDRESS = "10.77.0.1";

   /**
    * A second address, added to velneto1 only while the UPnP test runs and removed in its finally
    * block.
    */
   static final String PEER = "10.77.0.2";

   /**
    * One namespace serves all tests of the class: made before the first test, closed after the
    * last.
    */
   static NetNamespace namespace;

   @BeforeClass
   public static void makeNamespace() throws Exception
   {
      namespace = new NetNamespace(ADDRESS);
   }

   @AfterClass
   public static void removeNamespace() throws Exception
   {
      namespace.close();
   }

   /**
    * Runs the scenario's main in the namespace with ADDRESS as its only argument; exit code 0
    * passes, and the child's output becomes the failure message otherwise.
    */
   static void assertScenarioPasses(Class<?> scenario) throws Exception
   {
      NetNamespace.Result result = namespace.run(scenario, ADDRESS);
      assertEquals(result.output(), 0, result.exitCode());
   }

   @Test
   public void dvrReadsTheDescriptionThePublicGuideAndAShow() throws Exception
   {
      assertScenarioPasses(Serving.class);
   }

   @Test
   public void readOnlyShowIsNotDeleted() throws Exception
   {
      assertScenarioPasses(Deleting.class);
   }

   @Test
   public void portInUseFailsWithAMessage() throws Exception
   {
      assertScenarioPasses(PortInUse.class);
   }

   /** A second VelneTo at another address of the namespace finds this one by UPnP and lists its public shows */
   @Test
   public void anotherVelneToFindsTheArchiveByUPnP() throws Exception
   {
      namespace.ip("addr", "add", PEER + "/24", "dev", "velneto1");
      // The other VelneTo's search leaves from its own address
      namespace.ip("route", "replace", "224.0.0.0/4", "dev", "velneto0", "src", PEER);
      // Started with spawn rather than run because Announcing does not exit on its own; it sleeps
      // 120 s and is destroyed below.
      Process archive = namespace.spawn(Announcing.class, ADDRESS);
      try
      {
         BufferedReader output = new BufferedReader(new InputStreamReader(archive.getInputStream()));
         String line;
         while (!"serving".equals(line = output.readLine()))
            assertNotNull("the archive stopped", line);
         // Finding runs as the peer, with the archive's address as its second argument.
         NetNamespace.Result result = namespace.run(Finding.class, PEER, ADDRESS);
         assertEquals(result.output(), 0, result.exitCode());
      }
      finally
      {
         // Waiting for the destroyed process ends the archive before the route and the peer
         // address are put back.
         archive.destroy();
         archive.waitFor();
         namespace.ip("route", "replace", "224.0.0.0/4", "dev", "velneto0");
         namespace.ip("addr", "del", PEER + "/24", "dev", "velneto1");
      }
   }

   /** With no route for the UPnP group the search cannot be sent; no listener is left behind for it */
   @Test
   public void aSearchThatCannotBeSentLeavesNoListener() throws Exception
   {
      namespace.ip("route", "del", "224.0.0.0/4", "dev", "velneto0");
      // The multicast route was deleted just above; the finally block restores it so later tests
      // can still send searches.
      try
      {
         assertScenarioPasses(SearchUnsent.class);
      }
      finally
      {
         namespace.ip("route", "add", "224.0.0.0/4", "dev", "velneto0");
      }
   }

   // The scenarios, run in the namespace

   static byte[] movie = new byte[300 * 1024];

   /**
    * The static fields below belong to a single child JVM: program() fills them, and show(),
    * client() and the scenarios read them.
    */
   static File archive;

   static LocalGuideI localGuide;

   static LocalChannelI channel;

   static UPnPManager upnp;

   /**
    * A Vector, so the server listener's adds and the scenario's reads go through synchronized
    * methods; the order of events is the order they were fired.
    */
   static Vector<ReplayServerEvent> events = new Vector<>();

   /**
    * The body of a scenario, given the address it runs at.
    */
   interface Scenario
   {
      void run(String address) throws Exception;
   }

   /**
    * Exits with 0 if the scenario returns and with 1 after printing the stack trace of any
    * Throwable, failed assertions included; the parent JVM reads only this code and the output.
    */
   static void run(Scenario scenario, String[] args)
   {
      try
      {
         scenario.run(args[0]);
         System.exit(0);
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         System.exit(1);
      }
   }

   /** The store, the local device at the namespace's address and an empty local guide; returns the server, not started */
   static ReplayServer program(String address) throws Exception
   {
      // A new temporary directory per child, so the store and the archive never hold another
      // scenario's data.
      File tmp = Files.createTempDirectory("replayserver").toFile();
      TestSetup.programStore(new File(tmp, "VelneTo.xml"));
      LocalReplayDevice local = new LocalReplayDevice();
      local.setName("Archive");
      local.setIPExplicit(true);
      local.setIPAddr(address);
      TestSetup.programField("localServerDevice", local);

      archive = new File(tmp, "archive");
      archive.mkdir();
      // The archive folder becomes a guide path before the guide is loaded, so the shows' files
      // are written where the guide looks for them.
      LocalGuideManager.getLocalGuidePathList().addPath(archive);
      assertTrue(LocalGuideManager.getLocalGuideManager().loadLocalGuide(
         LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA")));
      localGuide = LocalGuideManager.getLocalGuide();
      channel = localGuide.createNewChannel();
      channel.setName("Shows");
      localGuide.getDefaultCategory().assignChannel(channel);
      // Seeded with 1, so the movie's bytes match between the file written here and the copy
      // compared later in the same JVM.
      new Random(1).nextBytes(movie);

      upnp = new UPnPManager(local);
      ReplayServer server = new ReplayServer(upnp, local);
      // Every server event is collected, so scenarios can check which events came and in what
      // order.
      server.addListener(events::add);
      return server;
   }

   /** An archived show, whose files are named after its title */
   static LocalShowI show(int id, String title, boolean isPublic, boolean readOnly) throws IOException
   {
      LocalShowI show = localGuide.createNewShow();
      show.setID(id);
      show.setShowTitle(title);
      // id * 1000L is long arithmetic, so 1000000020 becomes 1000000020000 ms with no int
      // overflow.
      show.setRecordedDate(new Date(id * 1000L));
      show.setMediaType(MediaType.getDefaultMediaType());
      show.setShowBaseFilename(title);
      show.setShowPublic(isPublic);
      show.setShowReadonly(readOnly);
      channel.assignShow(show);
      // The file is named from the base filename set above, so "Heat" is written as
      // archive/Heat.mpg, the path Deleting checks.
      Files.write(new File(archive, show.getMPEGFilename()).toPath(), movie);
      return show;
   }

   /** The server as a DVR opens, the way UPnP discovery opens one */
   static ReplayClient client(String address) throws Exception
   {
      // Registered without a port and then given port 80, the server's port; refreshDeviceInfo has
      // to succeed before a client can be made.
      ReplayDevice dvr = ReplayDevice.getReplayDevice(address, -1);
      dvr.setPort(80);
      assertTrue(dvr.refreshDeviceInfo(false));
      return ReplayClient.getReplayClient(dvr);
   }

   public static class Serving
   {
      public static void main(String[] args)
      {
         run(address -> {
            ReplayServer server = program(address);
            // Heat is public and Ran is not, so the DVR's guide should list one show and Ran's
            // video should not be visible.
            show(1000000020, "Heat", true, false);
            show(1000000600, "Ran", false, false);
            UploadTableModel served = UploadTableModel.getUploadTableModel();
            AtomicInteger rowsAdded = new AtomicInteger();
            // Counts the rows inserted into the upload table, one per file the server sends.
            served.addTableModelListener(e -> {
               if (e.getType() == TableModelEvent.INSERT)
                  rowsAdded.incrementAndGet();
            });
            assertTrue(upnp.startUPnPManager());
            assertTrue(server.startServer());
            assertTrue(server.isServerRunning());

            ReplayClient client = client(address);
            assertEquals("Archive", client.getReplayDevice().getName());
            GuideI guide = client.getGuide();
            assertEquals(1, guide.getShowCount());
            assertEquals("Heat", guide.getShowByID(1000000020).getShowTitle());
            // The private show's video is not offered: fstat returns null for its path.
            assertNull(client.fstat("/Video/1000000600.mpg"));

            File copy = File.createTempFile("copy", ".mpg");
            assertTrue(client.readFile("/Video/1000000020.mpg", copy));
            assertArrayEquals(movie, Files.readAllBytes(copy.toPath()));
            // The row goes once the server has sent the end of the file
            for (int i = 0; i < 100 && served.getUploadCount() > 0; i++)
               Thread.sleep(50);
            // An empty task run on the Swing thread lets the table events already queued there run
            // before the counts are read.
            SwingUtilities.invokeAndWait(() -> { });
            // The one file read added exactly one row, and that row is gone once the send
            // finished.
            assertEquals(1, rowsAdded.get());
            assertEquals(0, served.getRowCount());

            assertTrue(server.stopServer());
            assertFalse(server.isServerRunning());
            // The listener saw the start first and the stop second.
            assertEquals(ReplayServerEvent.SERVER_STARTED, events.get(0).getEventCode());
            assertEquals(ReplayServerEvent.SERVER_STOPPED, events.get(1).getEventCode());
         }, args);
      }
   }

   public static class Deleting
   {
      public static void main(String[] args)
      {
         run(address -> {
            ReplayServer server = program(address);
            show(1000000020, "Heat", true, true);
            show(1000000600, "Ran", true, false);
            assertTrue(server.startServer());

            ReplayClient client = client(address);
            // The show objects for deletion come from the client's cached guide.
            GuideI guide = client.getCachedGuide();
            // Heat is read-only, so deleting it is refused, and both its guide entry and its file
            // stay.
            assertFalse(client.deleteShow(guide.getShowByID(1000000020)));
            assertNotNull(localGuide.getShowByID(1000000020));
            assertTrue(new File(archive, "Heat.mpg").exists());

            // Ran is not read-only, so the delete succeeds, removes it from the local guide and
            // deletes Ran.mpg.
            assertTrue(client.deleteShow(guide.getShowByID(1000000600)));
            assertNull(localGuide.getShowByID(1000000600));
            assertFalse(new File(archive, "Ran.mpg").exists());
         }, args);
      }
   }

   /** The archive, serving and announced, until it is stopped */
   public static class Announcing
   {
      public static void main(String[] args) throws Exception
      {
         ReplayServer server = program(args[0]);
         show(1000000020, "Heat", true, false);
         show(1000000600, "Ran", false, false);
         assertTrue(upnp.startUPnPManager());
         assertTrue(server.startServer());
         // The parent waits for this line before it runs Finding.
         System.out.println("serving");
         // Keeps the server and UPnP running until the parent destroys this process.
         Thread.sleep(120000);
      }
   }

   /** The other VelneTo, which once opened the archive at another port */
   public static class Finding
   {
      public static void main(String[] args)
      {
         run(address -> {
            program(address);
            // The archive is first known at port 8080, which it does not serve; discovery has to
            // correct the port to 80.
            ReplayDevice known = ReplayDevice.getReplayDevice(args[1], -1);
            known.setPort(8080);
            assertTrue(upnp.startUPnPManager());
            // The archive answers the search after 8 seconds
            for (int i = 0; i < 300 && !known.isDeviceInfoValid(); i++)
               Thread.sleep(100);
            assertEquals(80, known.getPort());
            // The guide is read through the discovered device, so only the public show should be
            // listed.
            GuideI guide = ReplayClient.getReplayClient(known).getGuide();
            assertEquals(1, guide.getShowCount());
            assertEquals("Heat", guide.getShowByID(1000000020).getShowTitle());
         }, args);
      }
   }

   /** UPnP started where the search cannot be sent */
   public static class SearchUnsent
   {
      public static void main(String[] args)
      {
         run(address -> {
            program(address);
            // The return value is not checked; what matters is that discovery reports it is not
            // working.
            upnp.startUPnPManager();
            assertFalse(upnp.isAutoDiscoveryWorking());
            // After a second, no thread with the discovery listener's name should still be alive.
            Thread.sleep(1000);
            for (Thread thread : Thread.getAllStackTraces().keySet())
               assertNotEquals("UPnP Device Discovery Listener", thread.getName());
         }, args);
      }
   }

   /** As File > Start VelneTo Server and the start-up start it: the failure event and the Event Log's hint */
   public static class PortInUse
   {
      public static void main(String[] args)
      {
         run(address -> {
            ReplayServer server = program(address);
            // Installs this server as the program's, so velneTo's startServer starts this one.
            TestSetup.programField("replayServer", server);
            Vector<String> logged = new Vector<>();
            // Collects every logged message so the failure text can be checked.
            Logger.addLogger((level, message) -> logged.add(message));
            // Holds port 80 in this same JVM while the program tries to start; try-with-resources
            // frees it afterwards.
            try (ServerSocket taken = new ServerSocket(80))
            {
               assertFalse(velneTo.getVelneTo().startServer());
            }
            // The failed start fires a single event and no others.
            assertEquals(1, events.size());
            assertEquals(ReplayServerEvent.SERVER_START_FAILED, events.get(0).getEventCode());
            // dvaMainFrame reads the error's message to choose its dialog
            assertTrue(events.get(0).getServerError().getMessage().contains("in use"));
            // Both the general warning and, as the last message, the hint about a web server on
            // the port are logged.
            assertTrue(logged.toString(), logged.contains("VelneTo cannot start a server on port 80, and will be unable to share video"));
            assertTrue(logged.toString(), logged.get(logged.size() - 1).contains("a web server is using that port"));
            assertFalse(server.isServerRunning());
         }, args);
      }
   }
}
