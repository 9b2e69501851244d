package velneto.ReplayServer;

/**
 * A change of the ReplayServer's state. A new event is made for each firing, because a listener
 * (the main window) keeps it and reads it later on the Swing thread.
 */
public class ReplayServerEvent
{
   public static final int SERVER_STARTED      = 1;
   public static final int SERVER_STOPPED      = 2;
   /** The server could not start; getServerError says why */
   public static final int SERVER_START_FAILED = 4;

   private int       eventCode   = 0;
   private Exception serverError = null;

   ReplayServerEvent( int eventCode, Exception serverError )
   {
      this.eventCode = eventCode;
      this.serverError = serverError;
   }

   public int getEventCode()
   {
      return eventCode;
   }

   public Exception getServerError()
   {
      return serverError;
   }
}
