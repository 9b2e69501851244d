/*
 * Runs a small HTTP server for video players. startServer binds the port and queues run, which
 * accepts connections until the socket closes. Each connection goes to its own Relay task, which
 * reads the request, finds the DVR and the show file, and answers with a 404 or with the file read
 * from the DVR. The single instance reads its settings from the store each time they are asked
 * for.
 */
package velneto.ReplayStreamer;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayConnection;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ReplayFile;
import velneto.ReplayServer.HttpRequest;
import velneto.ReplayServer.HttpResponse;
import velneto.Util.FileUtils;
import velneto.velneTo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Plays a DVR's show in a PC video player: the player asks this server for
 * replayShow.mpg?DVR=<name>&ShowID=<id> (the URL RemoteReplayActions.playShow builds), and the
 * show's MPEG file is read from that DVR and passed on to the player as a plain HTTP reply. The
 * enabled flag and the port are kept in the store's STREAMING_SERVER domain.
 */
public class StreamingServer implements Runnable
{
   private static final int DEFAULT_PORT = 8081;

   /**
    * Made on the first getStreamingServer call; that method is synchronized so two threads cannot
    * each make one.
    */
   private static StreamingServer theStreamingServer = null;

   private pStoreNodeI  streamerStore = null;
   private ServerSocket serverSocket  = null;

   public static synchronized StreamingServer getStreamingServer()
   {
      if ( theStreamingServer == null )
         theStreamingServer = new StreamingServer();
      return theStreamingServer;
   }

   private StreamingServer()
   {
      // Only the domain is fetched here; the getters read its attributes on every call, so a
      // changed port is used at the next startServer.
      streamerStore = velneTo.getVelneTo().getStore().getDomain ("STREAMING_SERVER");
   }

   /**
    * With no stored attribute the streamer counts as enabled, and the port defaults to
    * DEFAULT_PORT.
    */
   public boolean isStreamerEnabled() { return streamerStore.getBoolAttribute ("ENABLED", true); }
   public void setStreamerEnabled( boolean enabled ) { streamerStore.setAttribute ("ENABLED", enabled); }

   public int getStreamerPort() { return streamerStore.getIntAttribute ("PORT", DEFAULT_PORT); }
   public void setStreamerPort( int port ) { streamerStore.setAttribute ("PORT", port); }

   public boolean isServerRunning()
   {
      // Becomes true once startServer has opened the socket.
      return serverSocket != null;
   }

   public synchronized boolean startServer()
   {
      try {
         // The socket is bound before run is queued because run uses it at once; if binding fails,
         // no thread is started.
         serverSocket = new ServerSocket (getStreamerPort());
      }
      catch ( IOException ioe ) {
         Logger.error ("Unable to start the streaming server on port " + getStreamerPort() + " -- " + ioe.getMessage());
         return false;
      }
      velneTo.addThreadedTask (this, "Streaming Server");
      Logger.notice ("Streaming server started on port " + getStreamerPort());
      return true;
   }

   public void run()
   {
      // The loop ends only when the socket is closed; a failed accept is logged and the loop tries
      // again.
      while ( !serverSocket.isClosed() ) {
         try {
            // Each player gets its own task, so a long show transfer does not hold up the next
            // accept.
            velneTo.addUploadTask (new Relay (serverSocket.accept()), "Streaming Show Relay");
         }
         catch ( IOException ioe ) {
            Logger.error ("Streaming server cannot accept a connection -- " + ioe.getMessage());
         }
      }
   }

   /**
    * One player's request: the show's MPEG file goes from the DVR to the player.
    */
   class Relay implements Runnable
   {
      Socket player = null;

      Relay( Socket player )
      {
         this.player = player;
      }

      public void run()
      {
         try {
            LocalReplayDevice localDevice = velneTo.getVelneTo().getLocalServerDevice();
            HttpRequest request = new HttpRequest (localDevice, new DataInputStream (new BufferedInputStream (player.getInputStream())));
            OutputStream out = new BufferedOutputStream (player.getOutputStream());
            HttpResponse response = new HttpResponse (out, localDevice);

            // Absent parameters default to empty; for example ShowID=42 gives /Video/42.mpg, and
            // an unknown DVR name gives a null dvr.
            ReplayDevice dvr = ReplayDevice.findReplayDeviceByName (request.queryPairs.getProperty ("DVR", ""));
            String showFile = "/Video/" + request.queryPairs.getProperty ("ShowID", "") + ".mpg";
            ReplayFile mpegFile = null;
            // mpegFile stays null when the DVR is unknown or the path is not /replayShow.mpg, and
            // that leads to the 404 below.
            if ( (dvr != null) && request.requestPath.equals ("/replayShow.mpg") )
               mpegFile = ReplayClient.getReplayClient (dvr).fstat (showFile);

            if ( mpegFile == null ) {
               Logger.error ("No show to stream for the request " + request.request);
               response.setResponseStatus ("404 Not Found");
               // A zero length tells the player that the empty reply is complete.
               response.setHeader ("Content-Length", "0");
               response.sendHeaders();
               out.flush();
               return;
            }

            response.setHeader ("Content-Type", "video/mpeg");
            // The header uses the DVR's file size, and the read below asks for that same size from
            // position 0, so the header and the body agree.
            response.setHeader ("Content-Length", String.valueOf (mpegFile.getFilesize()));
            response.sendHeaders();

            // The finally returns the DVR connection even when the read fails; the player socket
            // is closed by the outer finally either way.
            ReplayConnection dvrConnection = dvr.allocConnection();
            try {
               dvrConnection.writeRequest (ReplayClient.READ_FILE + "?name=\"" + FileUtils.HTTPEncode (showFile)
                                           + "\"&pos=0&size=" + mpegFile.getFilesize());
               dvrConnection.writeHeaders();
               dvrConnection.processHeader();
               dvrConnection.processBodyToStream (out, true);
            }
            finally {
               dvr.freeConnection (dvrConnection);
            }
            // The output is buffered, so the last bytes reach the player only after this flush.
            out.flush();
         }
         catch ( IOException ioe ) {
            Logger.error ("Unable to stream a show -- " + ioe.getMessage());
         }
         finally {
            try {
               player.close();
            }
            catch ( IOException ioe ) { }
         }
      }
   }
}
