/*
 * Checks that the web server, configured through WEB_SERVER settings in the program's store,
 * reports auto-start, starts, answers an HTTP GET of /dvaWeb/ with the page of stubs/velneToWeb,
 * and stops. The settings and the program's fields have to be in place before
 * WebManager.getManager() is called.
 */
package velneto.WebServer;

import static org.junit.Assert.*;

import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.TestSetup;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The web server as the program starts it when the WEB_SERVER settings say so, on a free loopback
 * port, serving the stand-in web application of stubs/velneToWeb.
 */
public class WebManagerTest
{
   @Test
   public void autoStartedServerServesTheWebApplication() throws Exception
   {
      int port;
      // Binding to port 0 lets the system choose a free port; the try closes the socket so the web
      // server can bind that port itself.
      try (ServerSocket free = new ServerSocket(0))
      {
         port = free.getLocalPort();
      }
      // A store in a new temporary folder becomes the program's, so the settings below go into the
      // program's WEB_SERVER domain.
      pStoreManager store = TestSetup.programStore(new File(Files.createTempDirectory("webmanager").toFile(), "VelneTo.xml"));
      pStoreNodeI settings = store.getDomain("WEB_SERVER");
      settings.setAttribute("WAR_PATH", new File("stubs/velneToWeb").getAbsolutePath());
      settings.setAttribute("SERVER_ADDR", "127.0.0.1");
      settings.setAttribute("SERVER_PORT", port);
      settings.setAttribute("AUTO_START", true);
      // TestSetup.programField sets this program field by reflection.
      TestSetup.programField("localServerDevice", new LocalReplayDevice());

      WebManager manager = WebManager.getManager();
      assertTrue(manager.isAutoStart());
      try
      {
         assertTrue("every servlet of the default descriptor starts", manager.startWebServer());
         HttpURLConnection get = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/dvaWeb/").openConnection();
         assertEquals(200, get.getResponseCode());
         assertTrue(new String(get.getInputStream().readAllBytes()).contains("<h1>VelneTo Web</h1>"));
      }
      finally
      {
         // Stopping in finally shuts the server down even when an assertion above fails.
         assertTrue(manager.stopWebServer());
      }
   }
}
