/*
 * Writes HTTP/1.1 responses to a client OutputStream as a status line, headers held in a
 * Hashtable, and a chunked body. There are two ways to send the body. send() flushes text gathered
 * with writeBody in an in-memory buffer as one chunk followed by a fixed footer. sendFile streams
 * a file chunk by chunk through AsyncInputHandler and reports start, throttled progress,
 * completion or failure to ReplayUploadListener objects. Those listeners are the instance's own
 * list plus static automatic listeners that sendFile merges in before it builds the shared
 * ReplayUploadEvent.
 */
package velneto.ReplayServer;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayDevice;
import velneto.velneTo;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpResponse
{
   private static final byte[] CRLF                = { 0x0d, 0x0a };
   private static final byte[] LF                  = { 0x0a };
   private static final byte[] EMPTY_FOOTER        = { 0x0d, 0x0a, 0x30, 0x0d, 0x0a,
                                                       0x0d, 0x0a };
   private static final String STUCK_CLOCK         = "Thu, 01 Jan 1970 04:36:49 GMT";
   private static final int    FIRST_CHUNK_SIZE    = 32467;
   private static final int    MAX_CHUNK_SIZE      = 32768;
   private static final int    CHUNK_OVERHEAD      = 12;      // Size of CRLF-padded ASCII hex chunk header and CRLF

   private static final String DEFAULT_RESPONSE_STATUS = "200 OK";

   /**
    * Shared by every response; sendFile copies these into each instance's listenerList when an
    * upload starts.
    */
   static Vector               automaticListeners  = null;

   public Hashtable            headers             = null;
   private byte[]              body                = null;
   private ReplayDevice        responseDevice      = null;
   private OutputStream        os                  = null;
   private ByteArrayOutputStream bos               = null;
   private String              responseStatusCode  = DEFAULT_RESPONSE_STATUS;

   Vector                      listenerList        = null;

   /**
    * Created by sendFile and reused for every dispatch from this response, so fireEvent and
    * fireErrorEvent expect sendFile to have set it.
    */
   ReplayUploadEvent           uploadEvent         = null;

   
   public static synchronized void addAutomaticListener( ReplayUploadListener rul )
   {
      // A null listener or one already registered is ignored, so each listener is held at most
      // once.
      if ( rul == null )
         return;
      if ( automaticListeners == null )
         automaticListeners = new Vector();
      if ( automaticListeners.contains (rul) )
         return;
      automaticListeners.add (rul);
   }
   
   public static void removeAutomaticListener( ReplayUploadListener rul )
   {
      if ( (automaticListeners != null) && (rul != null) )
         automaticListeners.remove (rul);
   }
   

   public HttpResponse(OutputStream os, ReplayDevice responseDevice)
   {
      headers = new Hashtable();
      this.os = os;
      this.bos = new ByteArrayOutputStream();
      this.responseDevice = responseDevice;
   }
   
   
   /**
    * Identify listeners that want to be notified of uploading from this
    * HttpResponse object.
    */
   public void addListener( ReplayUploadListener rul )
   {
      // Duplicates are ignored, so a listener is called once per event however often it is added.
      if ( rul == null )
         return;
      synchronized (this) {
         if ( listenerList == null )
            listenerList = new Vector();
   
         if ( listenerList.contains (rul) )
            return;
   
         listenerList.add (rul);
      }
   }
   
   
   /**
    * Remove a listener that no longer wants to receive upload status events.
    */
   public void removeListener( ReplayUploadListener rul )
   {
      if ( (rul != null) && (listenerList != null) ) {
         listenerList.remove (rul);
      }
   }
   
   
   /**
    * Notify all upload status listeners of an upload event.
    */
   void fireEvent( int event)
   {
      synchronized (this) {
         if ( listenerList == null )
            return;

         int size = listenerList.size();
         if ( size == 0 )
            return;

         uploadEvent.configureEvent (event, null);

         // Walks the list from the end, so the most recently added listener is notified first. An
         // exception from one listener is logged and does not stop the rest.
         for ( int i = size - 1; i >= 0; i-- ) {
            try {
               ((ReplayUploadListener) listenerList.elementAt (i)).handleUploadEvent (uploadEvent);
            }
            catch ( Exception ex ) {
               Logger.debug (new StringBuffer().append ("Error while dispatching ReplayUpload event -- ")
                     .append (ex.getMessage()).toString());
               if ( velneTo.isDebugMode() )
                  ex.printStackTrace();
            }
         }
         // Clears the event type after dispatch so the shared event does not keep describing the
         // last notification.
         uploadEvent.configureEvent (0, null);
      }
   }
   
   
   void fireErrorEvent( IOException ioError )
   {
      synchronized (this) {
         if ( listenerList == null )
            return;

         int size = listenerList.size();
         if ( size == 0 )
            return;

         // Event type 6 carries the I/O error to the listeners
         uploadEvent.configureEvent (ReplayUploadEvent.UPLOAD_FAILED, ioError);

         for ( int i = size - 1; i >= 0; i-- ) {
            try {
               ((ReplayUploadListener) listenerList.elementAt (i)).handleUploadEvent (uploadEvent);
            }
            catch ( Exception ex ) {
               Logger.debug (new StringBuffer().append ("Error while dispatching ReplayUpload error event -- ")
                     .append (ex.getMessage()).toString());
               if ( velneTo.isDebugMode() )
                  ex.printStackTrace();
            }
         }
         uploadEvent.configureEvent (0, null);
      }
   }
   
   
   public void setResponseStatus( String responseStatusCode ) {
      this.responseStatusCode = responseStatusCode;
   }
   
   
   public String getResponseStatus() {
      return responseStatusCode;
   }
   
   
   public void resetResponseStatus() {
      this.responseStatusCode = DEFAULT_RESPONSE_STATUS;
   }
   

   public void setHeader( String name, String value )
   {
      // Replaces any earlier value for the same name. Hashtable rejects null names and values with
      // a NullPointerException.
      headers.put( name, value );
   }


   public void setBody( byte[] body )
   {
      this.body = body;
   }


   public void sendHeaders() throws IOException
   {
      writeLn( os, "HTTP/1.1 "+responseStatusCode );
      // Restores the status to 200 OK once it is written, so a status set with setResponseStatus
      // applies only to the next response.
      resetResponseStatus();

      // Hashtable enumeration order is not defined, so headers may go out in a different order
      // from the one they were set in.
      Enumeration keys = headers.keys();
      while( keys.hasMoreElements() )
      {
         String key = (String)keys.nextElement();
         String value = (String)headers.get(key);

         writeLn( os, key+": "+value );
      }

      writeLn( os );
   }



   public void writeBody( String body ) throws IOException {
      Logger.debug( "HTTP_RESP:: BODY ["+body+"]" );
      // getBytes uses the platform default charset, so non-ASCII text is encoded according to the
      // JVM's locale.
      bos.write( body.getBytes() );
   }


   public void writeBody( byte[] body ) throws IOException {
      bos.write( body );
   }



   public static void writeString( OutputStream os, String str ) throws IOException
   {
      Logger.debug( "HTTP_RESP:: STRING ["+str+"]" );
      os.write( str.getBytes() );
   }


   public static void writeLn( OutputStream os ) throws IOException
   {
      Logger.debug( "HTTP_RESP:: LN \\r\\n" );
      os.write( CRLF );
   }


   public static void writeNewLine( OutputStream os ) throws IOException
   {
      Logger.debug( "HTTP_RESP:: NEWLINE \\n" );
      os.write( LF );
   }


   public static void writeLn( OutputStream os, String str ) throws IOException
   {
      Logger.debug( "HTTP_RESP:: STR_LN ["+str+"]\\r\\n" );
      os.write( str.getBytes() );
      os.write( CRLF );
   }



   public void writeLn( String str ) throws IOException
   {
      writeLn( os, str );
   }


   public void writeLn() throws IOException
   {
      writeLn( os );
   }


   public void writeNewLine() throws IOException
   {
      writeNewLine( os );
   }


   public void send() throws IOException
   {
      // Sends the whole buffered body as a single chunk. The reset runs only after every write
      // succeeds, so a failed send leaves the buffered body in place.
      sendHeaders();
      sendBody( bos.toByteArray() );
      sendFooter();
      bos.reset();
   }


   public void sendBody( byte[] body ) throws IOException
   {
      // The chunk size line is the length as 8 hex digits; for example, a 10-byte body gives
      // "0000000a".
      writeLn( os, getPaddedHex( body.length ) );
      os.write( body );
   }


   public void sendFooter() throws IOException
   {
      os.write( EMPTY_FOOTER );
   }


   /*
    * sets up default headers for HTTP responses
    */
   public void setHeaders()
   {
      // Date, Expires and Last-Modified are all set to the same fixed time string rather than the
      // current clock.
      setHeader( "Date", STUCK_CLOCK );
      setHeader( "Server", "Unknown/0.0 UPnP/1.0 Virata-EmWeb/R6_0_1" );
      setHeader( "Transfer-Encoding", "chunked" );
      setHeader( "Content-Type", "text/plain" );
      setHeader( "Expires", STUCK_CLOCK );
      setHeader( "Last-Modified", STUCK_CLOCK );
      setHeader( "Cache-Control", "no-cache" );
      setHeader( "Pragma", "no-cache" );
      
      setHeader( "X-User-Agent", "VelneTo" );
   }



   public void sendFile( String fileName, long seekPosition ) throws IOException {
      AsyncInputHandler in = null;
      long uploadEventTimer = -1L;

      // Opens the file at seekPosition. If it is missing, the client receives a small fixed error
      // chunk and the footer instead of file data, and no listener is notified.
      try {
         in = new AsyncInputHandler (fileName, seekPosition);
      }
      catch ( FileNotFoundException fnf ) {
         if (in != null)
           in.cancelReading();
         
         Logger.error (new StringBuffer().append ("Requested file ").append (fileName)
               .append (" was not found").toString());
         try {
            // Indicate reading error to client
            writeLn (os, "00000009");
            writeString (os, "80820005\n");
            sendFooter ();
            os.flush();
         }
         catch ( IOException ioe ) { 
            Logger.error (new StringBuffer().append ("Unable to even send a failure notice to remote client -- ")
                  .append (ioe.getMessage ()).toString());
         }
         return;
      }

      // Merges the static automatic listeners into this response's list, skipping any already
      // present, before the start event is fired.
      if ( automaticListeners != null ) {
         synchronized (this) {
            if ( listenerList == null )
               listenerList = new Vector();
            for ( int i = 0; i < automaticListeners.size(); i++ )
               if ( !listenerList.contains (automaticListeners.elementAt (i)) )
                  listenerList.add (automaticListeners.elementAt (i));
         }
      }
      uploadEvent = new ReplayUploadEvent (this);
      // Gives the event the device name, the file and its total size so listeners can follow
      // progress.
      uploadEvent.configureUpload( responseDevice.getName(), in.getInputFile(), in.getFilesize() );
      // Event types: 1 = upload started, 3 = progress, 4 = finished
      fireEvent( ReplayUploadEvent.UPLOAD_STARTED );

      try {
         AsyncInputHandler.replayChunk readChunk;
         do {
            readChunk = in.getNextReplayChunk ();
            // A null chunk counts as a read failure. It is thrown as an IOException and handled
            // below like any other send error.
            if ( readChunk == null ) {
               Logger.error( new StringBuffer().append( "Error reading from served file " ).append ( fileName )
                           .append( " -- Failed to read next chunk" ).toString() );
               in.cancelReading ();
               throw (new IOException("Failed to read next chunk") );
            }

            // Stop sending chunks if the chunk could not be written
            if ( !readChunk.writeChunk( os ) )
               throw (new IOException("Failed to write chunk") );
            os.flush ();
            // Report progress at most once per second, and always for the first and last chunk
            if ( readChunk.lastChunk || (uploadEventTimer == -1L) || (System.currentTimeMillis() - uploadEventTimer >= 1000L) ) {
               uploadEvent.configureStatus (in.getFileBytesSent());
               fireEvent (ReplayUploadEvent.UPLOAD_UPDATE);
               uploadEventTimer = System.currentTimeMillis();
            }
         } while ( !readChunk.lastChunk );
      }
      catch ( IOException ioe ) {
         String errMsg = ioe.getMessage();
         if ( errMsg == null ) errMsg = "";
         // These messages are treated as the client disconnecting. The upload then ends quietly
         // with a completion event and no exception, while any other error is logged, sent to
         // listeners as a failure and rethrown.
         boolean dropped = errMsg.equalsIgnoreCase( "Socket closed" );
         if ( !dropped ) dropped = errMsg.equalsIgnoreCase( "Connection reset by peer" );
         if ( !dropped ) dropped = errMsg.equalsIgnoreCase( "Broken pipe" );
         if ( !dropped ) dropped = (errMsg.indexOf( "socket write error" ) != -1);
         
         if ( !dropped ) {
         	// Unrecoverable errors sending from here out, but do our best to pass on notice to remote client
         	
         	Logger.error( new StringBuffer().append( "Error sending served file " ).append ( fileName )
                     .append( " -- " ).append( ioe.getMessage() ).toString() );
         	in.cancelReading();
         	fireErrorEvent( ioe );
         	throw (ioe);
         }
         else {
         	in.cancelReading();
         	// In the dropped-connection case the progress value is not updated, so listeners see
         	// the last bytes-sent count that was reported.
         	fireEvent( ReplayUploadEvent.UPLOAD_COMPLETE );
         	return;
         }
      }
      try {
         // Send file footer (zero-length chunk)
         writeLn( os, "0" );
         writeLn();
         os.flush();
      } 
      catch ( IOException ioe ) {
         Logger.error( new StringBuffer().append( "Error writing file footer/end chunk for " ).append ( fileName )
                 .append( " to remote client -- " ).append( ioe.getMessage() ).toString() );
         in.cancelReading();
         fireErrorEvent( ioe );
         throw (ioe);
      }

      // Sets progress to the full file size so the completion event reports the whole file as
      // sent.
      uploadEvent.configureStatus (in.getFilesize());
      fireEvent( ReplayUploadEvent.UPLOAD_COMPLETE );
   }


   private String getPaddedHex( int val )
   {
      return getPaddedHex ((long) val);
   }

   private String getPaddedHex( long val )
   {
      // Pads on the left to at least 8 hex digits; 255 becomes "ff" and then "000000ff". Values
      // needing more than 8 digits are returned unpadded and not cut.
      String str = Long.toHexString( val );
      for( int i = (8-str.length()); i > 0; i--)
         str = new StringBuffer().append ("0").append (str).toString();

      return str;
   }
}
