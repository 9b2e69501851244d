package velneto.ReplayServer;

import java.io.File;
import java.io.IOException;

/**
 * The state of one file that an HttpResponse sends to a DVR. The codes are those of
 * ReplayDownloadEventI.
 */
public class ReplayUploadEvent
{
   public final static int UPLOAD_STARTED   = 1,
                           UPLOAD_UPLOADING = 2,
                           UPLOAD_UPDATE    = 3,
                           UPLOAD_COMPLETE  = 4,
                           UPLOAD_CANCELLED = 5,
                           UPLOAD_FAILED    = 6;

   private HttpResponse eventResponse = null;
   private int          eventCode     = 0;
   private IOException  uploadError   = null;
   private String       dvrName       = null;
   private File         uploadFile    = null;
   private long         filesize      = 0;
   private long         bytesSent     = 0;

   ReplayUploadEvent( HttpResponse source )
   {
      eventResponse = source;
   }

   void configureEvent( int eventCode, IOException uploadError )
   {
      this.eventCode = eventCode;
      this.uploadError = uploadError;
   }

   void configureUpload( String dvrName, File uploadFile, long filesize )
   {
      this.dvrName = dvrName;
      this.uploadFile = uploadFile;
      this.filesize = filesize;
   }

   void configureStatus( long bytesSent )
   {
      this.bytesSent = bytesSent;
   }

   /** The response sending the file; the same object for all of that file's events */
   public HttpResponse getResponse() { return eventResponse; }

   public int getEventCode() { return eventCode; }

   /** The error of an UPLOAD_FAILED event */
   public IOException getUploadError() { return uploadError; }

   public String getDVRName() { return dvrName; }

   public File getFile() { return uploadFile; }

   /** Bytes to send: the file's size less the position the DVR asked to start at */
   public long getFilesize() { return filesize; }

   public long getBytesSent() { return bytesSent; }
}
