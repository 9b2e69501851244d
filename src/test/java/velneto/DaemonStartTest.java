/*
 * Runs velneTo in a separate process inside a network namespace, through QuickWriter so the store
 * is written within the test's timeouts. The test types Y for the licence, then polls the device
 * description over HTTP until it appears, checking each round that the process is still alive. It
 * then reopens the store file until the agreement flag is written. storeWithArchive prepares the
 * store file beforehand, and fetch makes the raw HTTP request from inside the namespace.
 */
package velneto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velneto.Archive.PathManager;
import velneto.Persistance.pStoreManager;

/**
 * The program as the README starts it, with --daemon, inside a network namespace: the licence is
 * agreed to by typing Y, and it keeps running, serves its description and writes its store.
 */
public class DaemonStartTest
{
   /**
    * Given to the namespace and written into the store as the DVR's address, so the description's
    * URLBase must echo it on port 80.
    */
   static final String ADDRESS = "10.77.8.1";

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /** velneTo's main, with the store writer waking every second instead of every minute */
   public static class QuickWriter
   {
      public static void main(String[] args) throws Exception
      {
         // The private static field is set by reflection before velneTo.main runs.
         Field interval = pStoreManager.class.getDeclaredField("writerInterval");
         interval.setAccessible(true);
         interval.set(null, 1000L);
         velneTo.main(args);
      }
   }

   @Test
   public void daemonAgreesKeepsRunningServesAndWritesItsStore() throws Exception
   {
      File storeFile = storeWithArchive(tmp, ADDRESS);

      try (NetNamespace namespace = new NetNamespace(ADDRESS))
      {
         Process program = namespace.spawn(QuickWriter.class, "--daemon", "--store", storeFile.getPath());
         try
         {
            OutputStream typed = program.getOutputStream();
            // Answers the licence prompt. The flush makes sure the Y reaches the program rather
            // than staying buffered.
            typed.write("Y\n".getBytes());
            typed.flush();

            String description = "";
            // Up to 40 tries, 500 ms apart, about 20 seconds in all. The liveness check each round
            // makes a crash fail at once, not after the timeout.
            for (int i = 0; i < 40 && !description.contains("friendlyName"); i++)
            {
               Thread.sleep(500);
               assertTrue("the program keeps running", program.isAlive());
               description = fetch(namespace, "/Device_Descr.xml");
            }
            assertTrue(description, description.contains("<URLBase>http://" + ADDRESS + ":80/</URLBase>"));

            // A second manager reads the file the program writes. openStore re-reads it each
            // round, for up to 20 × 500 ms = 10 seconds.
            pStoreManager written = new pStoreManager(storeFile);
            for (int i = 0; i < 20; i++)
            {
               Thread.sleep(500);
               written.openStore();
               if (written.getDomain("main_ui").getBoolAttribute("agreedToEula", false)) break;
            }
            assertTrue("the store records the agreement", written.getDomain("main_ui").getBoolAttribute("agreedToEula", false));
            assertTrue(program.isAlive());
         }
         finally
         {
            program.destroy();
            // The process gets 10 seconds to exit after destroy, and is then killed forcibly. This
            // finally block runs before the namespace is closed.
            if (!program.waitFor(10, TimeUnit.SECONDS)) program.destroyForcibly().waitFor();
         }
      }
   }

   /** A store that already names an archive folder, and the namespace's address as this DVR's */
   public static File storeWithArchive(TemporaryFolder tmp, String address) throws Exception
   {
      File storeFile = new File(tmp.getRoot(), "VelneTo.xml");
      pStoreManager store = new pStoreManager(storeFile);
      store.openStore();
      // Registers an archive folder and preserves the path list before flushStore writes the file.
      PathManager.configurePaths(store.getDomain("PATHS"));
      PathManager.getImportPathList().addPath(tmp.newFolder("archive"));
      PathManager.preservePaths();
      store.getDomain("replayServer").setAttribute("IP_EXPLICIT", true);
      store.getDomain("replayServer").setAttribute("IP_ADDR", address);
      store.flushStore();
      return storeFile;
   }

   /** An HTTP GET from inside the namespace, with bash's /dev/tcp */
   static String fetch(NetNamespace namespace, String path) throws Exception
   {
      // Bash opens descriptor 3 to port 80, sends an HTTP/1.0 GET and reads the reply, giving up
      // after 5 seconds. Errors such as a refused connection are merged into the reply, which then
      // lacks friendlyName, so the caller simply retries.
      Process get = new ProcessBuilder("ip", "netns", "exec", namespace.name, "bash", "-c",
         "exec 3<>/dev/tcp/" + ADDRESS + "/80 && printf 'GET " + path + " HTTP/1.0\\r\\n\\r\\n' >&3 && timeout 5 cat <&3")
         .redirectErrorStream(true).start();
      // ISO-8859-1 maps every byte to one character, so any reply decodes without error.
      String reply = new String(get.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
      get.waitFor();
      return reply;
   }
}
