package velneto.ReplayStreamer;

import static org.junit.Assert.*;

import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayDevice;
import velneto.TestSetup;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The streaming server relaying shows of the stand-in DVR of stubs/ (named Den, holding
 * GuideRoundTripTest's sample guide), both on free loopback ports, to a player's HTTP GET.
 */
public class StreamingServerTest
{
   static Process standIn;

   static byte[] movie = new byte[300 * 1024];

   static int streamerPort;

   @BeforeClass
   public static void startServers() throws Exception
   {
      File tmp = Files.createTempDirectory("streaming").toFile();
      TestSetup.programStore(new File(tmp, "VelneTo.xml"));
      TestSetup.programField("localServerDevice", new LocalReplayDevice());

      File folder = TestSetup.standInFolder(new File(tmp, "Den"));
      new Random(1).nextBytes(movie);
      Files.write(new File(folder, "Video/1000000020.mpg").toPath(), movie);
      TestSetup.StandIn started = TestSetup.startStandIn(folder);
      standIn = started.process();
      ReplayDevice.getReplayDevice("127.0.0.1", started.port());

      // Binding to port 0 picks a free port; the socket closes before the streamer binds to that
      // port.
      try (ServerSocket free = new ServerSocket(0))
      {
         streamerPort = free.getLocalPort();
      }
      StreamingServer streamer = StreamingServer.getStreamingServer();
      streamer.setStreamerPort(streamerPort);
      assertTrue(streamer.startServer());
   }

   @AfterClass
   public static void stopStandIn()
   {
      standIn.destroy();
   }

   /**
    * Builds the player's request from the DVR name and show ID; the connection is sent when the
    * response code or the stream is first read.
    */
   static HttpURLConnection get(String dvr, String showID) throws Exception
   {
      return (HttpURLConnection) new URL("http://127.0.0.1:" + streamerPort
         + "/replayShow.mpg?DVR=" + dvr + "&ShowID=" + showID).openConnection();
   }

   @Test
   public void showIsRelayedByteForByte() throws Exception
   {
      HttpURLConnection player = get("Den", "1000000020");
      assertEquals(200, player.getResponseCode());
      assertEquals("video/mpeg", player.getContentType());
      try (InputStream in = player.getInputStream())
      {
         assertArrayEquals(movie, in.readAllBytes());
      }
   }

   @Test
   public void unknownShowOrDVRIsNotFound() throws Exception
   {
      // A show the DVR lacks and a DVR that is not known both answer 404.
      assertEquals(404, get("Den", "1000000600").getResponseCode());
      assertEquals(404, get("Attic", "1000000020").getResponseCode());
   }
}
