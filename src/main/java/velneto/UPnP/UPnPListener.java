/*
 * Callback that receives each UPnPEvent a dispatcher delivers about replay devices.
 */
package velneto.UPnP;

public interface UPnPListener
{
	public void handleUPnPEvent(UPnPEvent event);	
}
