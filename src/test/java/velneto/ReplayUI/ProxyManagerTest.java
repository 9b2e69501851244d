/*
 * Runs the proxy tests in a network namespace at ADDRESS, where the process from
 * TestSetup.startStandIn is started once for the class on port 8080 after UNIT is added as a
 * second address on velneto1. Most checks run in separate JVMs spawned in that namespace. A
 * Listening process joins the SSDP multicast group and exits 0 once it has heard the expected
 * notifications for UNIT, in order. The program, or a Managing or Unstarted main, then makes those
 * notifications happen. assertEndsWell requires each spawned process to exit 0 within 60 seconds,
 * so any assertion failing inside it fails the test here.
 */
package velneto.ReplayUI;

import static org.junit.Assert.*;

import velneto.NetNamespace;
import velneto.DaemonStartTest;
import velneto.TestSetup;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.UPnP.UPnPManager;
import velneto.velneTo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Proxies (File > Manage Proxies), in a network namespace of their own: the stand-in DVR of
 * stubs/, at a second address of it, is the unit that the LAN's DVRs cannot discover, and a
 * listener on the UPnP group stands for those DVRs.
 */
public class ProxyManagerTest
{
   /**
    * The namespace's own address; Managing and Unstarted give it to the local device as its
    * explicit IP, and the restart test builds its store for it.
    */
   static final String ADDRESS = "10.77.9.1";

   /**
    * The address that proxies point at; the listener accepts only notifications whose LOCATION is
    * at this address, and stored proxies are keyed "PROXY_" + UNIT + "_8080".
    */
   static final String UNIT = "10.77.9.2";

   /**
    * Only the store test uses this per-test folder; the static class setup cannot reach an
    * instance rule, so it makes its own temporary directory.
    */
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   static NetNamespace namespace;

   static Process unit;

   @BeforeClass
   public static void startTheUnit() throws Exception
   {
      namespace = new NetNamespace(ADDRESS);
      namespace.ip("addr", "add", UNIT + "/24", "dev", "velneto1");
      // The unit's files go in their own temporary directory, which no test reads.
      File folder = Files.createTempDirectory("proxied").toFile();
      // Prefixing "ip netns exec" with the namespace's name runs the unit inside the namespace,
      // where UNIT exists; port 8080 matches the port of every proxy these tests make.
      unit = TestSetup.startStandIn(List.of("ip", "netns", "exec", namespace.name), folder.getPath(), "8080").process();
   }

   @AfterClass
   public static void stopTheUnit() throws Exception
   {
      // Waiting for the unit to exit before closing the namespace means no process of it is still
      // running when the namespace goes.
      unit.destroy();
      unit.waitFor();
      namespace.close();
   }

   /** Starts a listener on the UPnP group that ends well once it has heard the unit's notifications in the given order */
   static Process listen(String... notifications) throws Exception
   {
      // Each listener is a separate JVM running Listening.main with the expected NTS values as its
      // arguments.
      Process listener = namespace.spawn(Listening.class, notifications);
      // Blocking until the listener prints "listening" means it has already joined the group, so
      // notifications sent after this returns cannot be missed.
      assertEquals("listening", new BufferedReader(new InputStreamReader(listener.getInputStream())).readLine());
      return listener;
   }

   static void assertEndsWell(Process process) throws Exception
   {
      // On timeout the process is killed and reaped before failing, so no stuck JVM outlives the
      // test.
      if (!process.waitFor(60, TimeUnit.SECONDS))
      {
         process.destroyForcibly().waitFor();
         fail("still running");
      }
      // The whole output of the process becomes the failure message when the exit status is not 0;
      // it can be read to the end because the process has exited.
      assertEquals(new String(process.getInputStream().readAllBytes()), 0, process.exitValue());
   }

   @Test
   public void aProxyMadeInTheDialogIsAnnouncedAndItsDeletionSaysByebye() throws Exception
   {
      // The listener starts first and expects alive then byebye, the order in which Managing
      // creates and then deletes the proxy.
      Process listener = listen("ssdp:alive", "ssdp:byebye");
      assertEndsWell(namespace.spawn(Managing.class, ADDRESS));
      assertEndsWell(listener);
   }

   @Test
   public void aProxyKeptInTheStoreIsAnnouncedWhenTheProgramStarts() throws Exception
   {
      // The store gets an enabled proxy for UNIT:8080, and flushStore writes it to the file before
      // the program opens it.
      File storeFile = DaemonStartTest.storeWithArchive(tmp, ADDRESS);
      pStoreManager store = new pStoreManager(storeFile);
      store.openStore();
      pStoreNodeI proxy = store.getDomain("VELNETO_PROXIES").getChild("PROXY_" + UNIT + "_8080");
      proxy.setAttribute("ENABLED", true);
      proxy.setAttribute("IP_ADDRESS", UNIT);
      proxy.setAttribute("IP_PORT", 8080);
      store.flushStore();

      Process listener = listen("ssdp:alive");
      // The program runs as a daemon in the namespace on that store; the listener hears ssdp:alive
      // only if the stored proxy is started on startup.
      Process program = namespace.spawn(velneTo.class, "--daemon", "--store", storeFile.getPath());
      try
      {
         OutputStream typed = program.getOutputStream();
         // The flush pushes the typed line through to the program's standard input rather than
         // leaving it in the stream's buffer.
         typed.write("Y\n".getBytes());
         typed.flush();
         assertEndsWell(listener);
      }
      finally
      {
         // The program is stopped and reaped whether the listener ended well or not.
         program.destroy();
         program.waitFor();
      }
   }

   @Test
   public void aProxyThatDidNotStartIsListedAndCanBeDeleted() throws Exception
   {
      // Unstarted's assertions run in the spawned JVM; this passes only if it reaches
      // System.exit(0) within 60 seconds.
      assertEndsWell(namespace.spawn(Unstarted.class, ADDRESS));
   }

   // Run in the namespace

   public static class Listening
   {
      public static void main(String[] notifications) throws Exception
      {
         MulticastSocket socket = new MulticastSocket(1900);
         socket.joinGroup(new InetSocketAddress(InetAddress.getByName("239.255.255.250"), 1900),
            NetworkInterface.getByName("velneto0"));
         // With no packet for 60 seconds, receive throws, main ends on the exception, and the exit
         // status is not 0.
         socket.setSoTimeout(60000);
         System.out.println("listening");
         // One 2048-byte packet is reused; getLength gives the size of each datagram received, and
         // a longer datagram is cut to 2048 bytes.
         DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
         for (String expected : notifications)
         {
            // Resetting to "" for each expected value means a new packet must match it; e.g. with
            // alive then byebye, alive packets heard while waiting for byebye are skipped.
            String heard = "";
            // A packet counts only if it has both the expected NTS header and the LOCATION at
            // UNIT, so notifications of other devices or of other kinds are ignored.
            while (!(heard.contains("NTS: " + expected) && heard.contains("LOCATION: http://" + UNIT + "/Device_Descr.xml")))
            {
               socket.receive(packet);
               heard = new String(packet.getData(), 0, packet.getLength());
            }
            System.out.println("heard " + expected);
         }
         // Exit status 0 is the success that assertEndsWell checks.
         System.exit(0);
      }
   }

   /** The dialog, as the program sets it up, with a proxy made for the unit and then deleted */
   public static class Managing
   {
      public static void main(String[] args) throws Exception
      {
         File tmp = Files.createTempDirectory("proxies").toFile();
         // Managing and Unstarted work like the program: a program store in a fresh directory, and
         // the local device with explicit address args[0] set into the program's localServerDevice
         // field.
         pStoreManager store = TestSetup.programStore(new File(tmp, "VelneTo.xml"));
         LocalReplayDevice local = new LocalReplayDevice();
         local.setIPExplicit(true);
         local.setIPAddr(args[0]);
         TestSetup.programField("localServerDevice", local);
         // Proxies are announced through UPnP, so the UPnP manager must start here.
         assertTrue(new UPnPManager(local).startUPnPManager());

         ProxyManager manager = ProxyManager.getProxyManager();
         manager.restoreProxies(store.getDomain("VELNETO_PROXIES"));
         // The main thread stays inside manageProxies while the dialog is up, so another thread
         // drives it, posting each UI step with invokeLater.
         new Thread(() -> {
            RemoteDVRWindowsTest.waitFor(manager::isShowing);
            SwingUtilities.invokeLater(() -> {
               text(manager, "IPAddr").setText(UNIT);
               text(manager, "portNum").setText("8080");
               RemoteDVRWindowsTest.button(manager, "Create Proxy").doClick();
            });
            // The new proxy appears as a button labelled "UNIT:8080"; proxyButton is null until
            // then, hence the null check before isVisible.
            RemoteDVRWindowsTest.waitFor(() -> proxyButton(manager) != null && proxyButton(manager).isVisible());
            SwingUtilities.invokeLater(() -> proxyButton(manager).doClick());
            // LocalGuideActionsTest.answer presses "Yes" on the JDialog that clicking the proxy's
            // button brings up; once the button is hidden, the deletion has taken effect.
            LocalGuideActionsTest.answer(JDialog.class, d -> { }, "Yes");
            RemoteDVRWindowsTest.waitFor(() -> !proxyButton(manager).isVisible());
            SwingUtilities.invokeLater(() -> RemoteDVRWindowsTest.button(manager, "Close").doClick());
         }).start();
         // manageProxies returns only after the Close click.
         assertTrue(manager.manageProxies());
         System.exit(0);
      }

      static AbstractButton proxyButton(ProxyManager manager)
      {
         return RemoteDVRWindowsTest.button(manager, UNIT + ":8080");
      }

      /**
       * Reads ProxyManager's private text fields by reflection, so the names passed must match its
       * field names; reflective failures become unchecked so this can be called inside lambdas.
       */
      static JTextField text(ProxyManager manager, String field)
      {
         try
         {
            Field f = ProxyManager.class.getDeclaredField(field);
            f.setAccessible(true);
            return (JTextField) f.get(manager);
         }
         catch (ReflectiveOperationException e)
         {
            throw new RuntimeException(e);
         }
      }
   }

   /** A stored proxy that could not start, as when UPnP is not running: the dialog lists it by IP and port and deletes it */
   public static class Unstarted
   {
      public static void main(String[] args) throws Exception
      {
         File tmp = Files.createTempDirectory("proxies").toFile();
         pStoreManager store = TestSetup.programStore(new File(tmp, "VelneTo.xml"));
         // Unlike the restart test's entry, this stored proxy has no ENABLED attribute.
         pStoreNodeI stored = store.getDomain("VELNETO_PROXIES").getChild("PROXY_" + UNIT + "_8080");
         stored.setAttribute("IP_ADDRESS", UNIT);
         stored.setAttribute("IP_PORT", 8080);
         LocalReplayDevice local = new LocalReplayDevice();
         local.setIPExplicit(true);
         local.setIPAddr(args[0]);
         TestSetup.programField("localServerDevice", local);
         // The UPnP manager is constructed but never started, which is why startProxyManager is
         // expected to return false.
         new UPnPManager(local);

         ProxyManager manager = ProxyManager.getProxyManager();
         manager.restoreProxies(store.getDomain("VELNETO_PROXIES"));
         assertFalse(manager.startProxyManager());
         // Installed after the store and manager setup: an exception thrown on the helper thread,
         // or on any other thread without its own handler, ends the JVM with status 1 rather than
         // leaving main blocked until the 60-second timeout.
         Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            System.exit(1);
         });
         new Thread(() -> {
            // The dialog lists the stored proxy as soon as it shows, so one combined condition
            // waits for both the dialog and the button.
            RemoteDVRWindowsTest.waitFor(() -> manager.isShowing() && Managing.proxyButton(manager) != null && Managing.proxyButton(manager).isVisible());
            SwingUtilities.invokeLater(() -> Managing.proxyButton(manager).doClick());
            LocalGuideActionsTest.answer(JDialog.class, d -> { }, "Yes");
            RemoteDVRWindowsTest.waitFor(() -> !Managing.proxyButton(manager).isVisible());
            SwingUtilities.invokeLater(() -> RemoteDVRWindowsTest.button(manager, "Close").doClick());
         }).start();
         assertTrue(manager.manageProxies());
         System.exit(0);
      }
   }
}
