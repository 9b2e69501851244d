package velneto.UPnP;

import velneto.ReplayDevice.LocalReplayDevice;
import velneto.velneTo;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 *  The purpose of this class is to 
 *  announce the Local Replay Device to any interested parties.
 */
public class UPnPAnnouncer
{	

    UPnPManager			upnpManager		= null;
    Broadcaster			upnpBroadcaster	= null;
    DatagramSocket		upnpSocket		= null;
	
	public UPnPAnnouncer(UPnPManager theManager)
    {
	    upnpManager = theManager;
    }
    
    // Takes in an open client Datagram Socket and broadcaster group Addr.
    public boolean startAnnouncer(DatagramSocket clntSocket, InetAddress bcastAddr) 
    {
    	// Already started.
    	if (upnpBroadcaster != null)
	        return false;
    	// UPnP is not running
    	if (clntSocket == null)
    		return false;
	        
	        
        LocalReplayDevice lServer = velneTo.getVelneTo().getLocalServerDevice();
		// Stored before any send, because discovery responders send their replies on this socket.
		upnpSocket = clntSocket;
		
		// Send a SIGNOFF
		if (!UPnPUtils.sendSignoffMessage(lServer,clntSocket,bcastAddr))
		{
			upnpSocket = null;
			return false;
		}
		
		// Wait 2 seconds before turning back on.
		try
		{
			// Blocks the calling thread for 2 seconds between the SIGNOFF and the ALIVE message.
			// An interrupt only shortens the pause.
			Thread.sleep(2000);
		}
		catch(Exception e) { }
		
		// Send an ALIVE message
		if (!UPnPUtils.sendAliveMessage(lServer,clntSocket,bcastAddr))
		{
			upnpSocket = null;
        	return false;	
		}
        
        // Kick off a broadcaster for this Local Server
        upnpBroadcaster = upnpManager.addBroadcaster(velneTo.getVelneTo().getLocalServerDevice(),false);
        
        return true;
    }
    
    public boolean isAnnouncerRunning() {
        return (upnpSocket != null);
    }
    
    public boolean stopAnnouncer() {
    	// Only the broadcaster marks a started announcer, so a stop after a failed start returns
    	// false.
    	if (upnpBroadcaster == null)
	        return false;
	            
        upnpBroadcaster.stopRunning();
        upnpBroadcaster = null;
        upnpSocket = null;
        
        return true;
    }
    
    public boolean respondToDiscoveryRequest(UPnPPacket newPacket)
    {
	    // Responses are sent only while a broadcaster exists, and each request gets its own
	    // thread.
	    if (upnpBroadcaster == null)
	    	return false;
	    	
	    // This starts a responder that waits a fixed delay
	    // and then finishes once it's sent the server's
	    // presence.
	    new DiscoveryResponder(newPacket);
	     
	    return true;
    }
    
    class DiscoveryResponder implements Runnable
    {
	    UPnPPacket upnpPacket = null;
	    
	    DiscoveryResponder(UPnPPacket rPacket)
	    {
		    upnpPacket = rPacket;
		    
		    velneTo.addThreadedTask(this,"Device Discovery Responder");
	    }
	    
		public void run()
		{
			// Wait 8 seconds before responding
			try
			{
				// Each responder waits 8 seconds before replying. upnpSocket is read after the
				// delay, not when the request arrived.
				Thread.sleep(8000);
			}
			catch(Exception e) { }
			
			UPnPUtils.sendDiscoveryResponse(velneTo.getVelneTo().getLocalServerDevice(),upnpSocket,upnpPacket);
			
			upnpPacket = null;
		}
    }
}
