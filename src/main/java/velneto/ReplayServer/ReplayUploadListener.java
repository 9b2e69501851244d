package velneto.ReplayServer;

/**
 * Receives the events of show files that the server sends to DVRs.
 */
public interface ReplayUploadListener
{
   /**
    * The event object is reused for all of one file's events, so a listener copies what it needs
    * and does not keep it.
    */
   public void handleUploadEvent( ReplayUploadEvent uploadEvent );
}
