package velneto.ReplayServer;

/**
 * Receives the ReplayServer's start and stop events.
 */
public interface ReplayServerListener
{
   public void handleServerEvent( ReplayServerEvent serverEvent );
}
