package velneto.ReplayServer;

import velneto.Logger.Logger;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.UPnP.UPnPManager;
import velneto.velneTo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * VelneTo's own DVR: it answers, on the local device's port, the requests that ReplayClient sends
 * to a DVR of the ReplayTV family, from the public part of the local archive, while UPnP
 * announces the local device. Each connection is served on the upload pool.
 */
public class ReplayServer implements Runnable
{
   /** The result lines that begin a DVR's reply */
   private static final String RESULT_OK    = "00000000\n";
   private static final String RESULT_ERROR = "80820005\n";

   private UPnPManager       upnpManager  = null;
   private LocalReplayDevice serverDevice = null;
   private ServerSocket      serverSocket = null;

   Vector                    listenerList = new Vector();


   public ReplayServer( UPnPManager upnpManager, LocalReplayDevice serverDevice )
   {
      this.upnpManager = upnpManager;
      this.serverDevice = serverDevice;
   }


   public void addListener( ReplayServerListener rsl )
   {
      if ( !listenerList.contains (rsl) )
         listenerList.add (rsl);
   }


   void fireEvent( int eventCode, Exception serverError )
   {
      ReplayServerEvent serverEvent = new ReplayServerEvent (eventCode, serverError);

      for ( int i = listenerList.size() - 1; i >= 0; i-- )
         ((ReplayServerListener) listenerList.elementAt (i)).handleServerEvent (serverEvent);
   }


   public boolean isServerRunning()
   {
      return serverSocket != null;
   }


   /**
    * A port that cannot be taken fires a SERVER_START_FAILED event with the error, which is then
    * thrown.
    */
   public synchronized boolean startServer() throws IOException
   {
      ServerSocket socket = new ServerSocket();
      try {
         socket.setReuseAddress (true);
         socket.bind (new InetSocketAddress (serverDevice.getPort()));
      }
      catch ( IOException ioe ) {
         socket.close();
         fireEvent (ReplayServerEvent.SERVER_START_FAILED, ioe);
         throw ioe;
      }
      serverSocket = socket;
      velneTo.addThreadedTask (this, "VelneTo Server on port " + serverDevice.getPort());

      upnpManager.startAdvertisingServer();
      fireEvent (ReplayServerEvent.SERVER_STARTED, null);
      return true;
   }


   public synchronized boolean stopServer()
   {
      try {
         serverSocket.close();
      }
      catch ( IOException ioe ) {
         Logger.error ("Unable to close the VelneTo server's port -- " + ioe.getMessage());
         return false;
      }
      serverSocket = null;

      upnpManager.stopAdvertisingServer();
      fireEvent (ReplayServerEvent.SERVER_STOPPED, null);
      return true;
   }


   /**
    * Accepts connections until the port is closed.
    */
   public void run()
   {
      ServerSocket socket = serverSocket;

      while ( !socket.isClosed() ) {
         try {
            Socket peer = socket.accept();
            velneTo.addUploadTask (new Connection (peer), "Serving " + peer.getInetAddress().getHostAddress());
         }
         catch ( IOException ioe ) {
            if ( !socket.isClosed() )
               Logger.error ("VelneTo server cannot accept a connection -- " + ioe.getMessage());
         }
      }
   }


   /**
    * The public show whose ID names a /Video/ file, such as /Video/1000000020.mpg, and that file
    * in the archive under the show's own file name; null for anything else.
    */
   File findShowFile( String name )
   {
      if ( !name.startsWith ("/Video/") || name.lastIndexOf ('.') < 7 )
         return null;

      LocalShowI show = findPublicShow (name.substring (7, name.lastIndexOf ('.')));
      if ( show == null )
         return null;

      return LocalGuideManager.findLocalGuideFile (show.getShowBaseFilename() + name.substring (name.lastIndexOf ('.')));
   }


   LocalShowI findPublicShow( String showID )
   {
      try {
         LocalShowI show = (LocalShowI) LocalGuideManager.getLocalGuide().getShowByID (Integer.parseInt (showID));
         if ( (show != null) && show.isShowPublic() )
            return show;
      }
      catch ( NumberFormatException nfe ) { }
      return null;
   }


   /**
    * Answers one request with the DVR's reply to it.
    */
   void answer( HttpRequest request, HttpResponse response, ReplayDevice requestDevice ) throws IOException
   {
      String name = request.queryPairs.getProperty ("name", "");
      File file;

      switch ( request.requestPath ) {
         case "/" + ReplayClient.DEVICE_DESCRIPTION:
            response.setHeader ("Content-Type", "text/xml");
            // Clients keep the UDN's text between its first ':' and its last space
            response.writeBody ("<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                  + "<URLBase>http://" + serverDevice.getURLAddr() + "/</URLBase>\n<device>\n"
                  + "<deviceType>urn:replaytv-com:device:ReplayDevice:1</deviceType>\n"
                  + "<friendlyName>" + serverDevice.getName() + "</friendlyName>\n"
                  + "<serialNumber>" + serverDevice.getSerialNumber() + "</serialNumber>\n"
                  + "<UDN>uuid:" + serverDevice.getUUID() + " </UDN>\n</device>\n</root>\n");
            break;

         case "/" + ReplayClient.GUIDE_SNAPSHOT:
            // The shows the requesting device may play, in its media type's guide version
            LocalGuideManager guideManager = LocalGuideManager.getLocalGuideManager();
            GuideI publicGuide = guideManager.createPublicGuide (requestDevice);
            ByteArrayOutputStream guideBytes = new ByteArrayOutputStream();
            try {
               requestDevice.getMediaType().getGuideWriter().writeGuideToStream (publicGuide, new DataOutputStream (guideBytes));
            }
            finally {
               guideManager.freePublicGuide (publicGuide);
            }
            response.writeBody (RESULT_OK);
            response.writeBody (guideBytes.toByteArray());
            break;

         case "/" + ReplayClient.FSTAT:
            if ( (file = findShowFile (name)) == null || !file.isFile() ) {
               response.writeBody (RESULT_ERROR);
               break;
            }
            response.writeBody (RESULT_OK + "type f\nperm r-\nsize " + file.length() + "\nctime " + file.lastModified() + "\n");
            break;

         case "/" + ReplayClient.READ_FILE:
            if ( (file = findShowFile (name)) == null ) {
               response.writeBody (RESULT_ERROR);
               break;
            }
            // Streamed from pos to the end of the file; the show appears in Served Shows
            response.sendHeaders();
            response.sendFile (file.getPath(), Long.parseLong (request.queryPairs.getProperty ("pos", "0")));
            return;

         case "/" + ReplayClient.DELETE_SHOW:
            LocalGuideI localGuide = LocalGuideManager.getLocalGuide();
            LocalShowI show = findPublicShow (request.queryPairs.getProperty ("show_id", ""));
            if ( (show == null) || show.isShowReadonly() ) {
               Logger.warn ("DVR " + requestDevice.getName() + " may not delete show " + request.queryPairs.getProperty ("show_id"));
               response.writeBody (RESULT_ERROR);
               break;
            }
            Logger.notice ("DVR " + requestDevice.getName() + " deletes show " + show);
            localGuide.deleteShow (show);
            response.writeBody (RESULT_OK);
            break;

         default:
            response.writeBody (RESULT_ERROR);
      }
      response.send();
   }


   /**
    * One DVR's connection: its requests are answered until it closes the connection.
    */
   class Connection implements Runnable
   {
      Socket peer = null;

      Connection( Socket peer )
      {
         this.peer = peer;
      }

      public void run()
      {
         String peerIP = peer.getInetAddress().getHostAddress();

         try {
            // A DVR that UPnP or the explorer knows keeps its type and media type; any other
            // peer becomes a placeholder device, without network traffic
            ReplayDevice requestDevice = ReplayDevice.findReplayDevice (peerIP);
            if ( requestDevice == null )
               requestDevice = ReplayDevice.getReplayDevice (peerIP, -1);

            DataInputStream in = new DataInputStream (new BufferedInputStream (peer.getInputStream()));
            OutputStream out = new BufferedOutputStream (peer.getOutputStream(), 32 * 1024);

            while ( true ) {
               in.mark (1);
               if ( in.read() == -1 )
                  break;
               in.reset();

               HttpRequest request = new HttpRequest (requestDevice, in);
               HttpResponse response = new HttpResponse (out, requestDevice);
               response.setHeaders();
               answer (request, response, requestDevice);
               out.flush();
            }
         }
         catch ( IOException ioe ) {
            Logger.debug ("Connection from " + peerIP + " ended -- " + ioe.getMessage());
         }
         finally {
            try {
               peer.close();
            }
            catch ( IOException ioe ) { }
         }
      }
   }
}
