package velneto.UPnP;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UPnPDiscovery implements Runnable
{
    UPnPManager		upnpManager				= null;
    DatagramSocket 	upnpSocket				= null;
    Thread			discoveryThread			= null;
    volatile boolean	discoveryRunning		= false;
    
    public UPnPDiscovery(UPnPManager theManager)
    {
	    upnpManager = theManager;
    }
    
    // Opens a discovery socket and sends a discovery request to the broadcast group Addr.
    public boolean startDiscovery(InetAddress bcastAddr) 
    {

    	// A second start while a socket exists returns false without sending another request.
    	if (upnpSocket == null)
    	{
    		try
    		{
    			upnpSocket = new DatagramSocket();
                
                // Increase receive buffer to a much larger size
                int rcvBuff = upnpSocket.getReceiveBufferSize();
                // 32767 is only a request. The OS may grant a different size, which the log line
                // shows.
                upnpSocket.setReceiveBufferSize(32767);
                Logger.debug("UPNP_DISCOVERY:: Receive buffer was " + rcvBuff + " bytes, now is " +
                            upnpSocket.getReceiveBufferSize());
    		}
    		catch(SocketException se)
    		{    			
    			// We couldn't create the socket
    			upnpSocket = null;

    			Logger.error("UPNP_DISCOVERY:: Unable to create UPnP Response socket -- " +
    						 se.getMessage() + " -- UPnP Disabled");

    			return false;
    		}
    	}
    	else
    	{
    		return false;
    	}
    	
    	// We have a socket, send the Discovery request
    	if (!UPnPUtils.sendDiscoveryRequest(upnpSocket, bcastAddr))
    	{
    		// We got here because we couldn't send it up.
    		try
    		{
    			// Closing the socket after a failed send leaves a later startDiscovery free to
    			// open a new one.
    			upnpSocket.close();
    		}
    		catch(Exception e)
    		{
    			;
    		}
    		
    		upnpSocket = null;
    		
    		return false;
    	}		
        
    	// Kick off a thread to listen for announcements
    	velneTo.addThreadedTask(this,"UPnP Device Discovery Listener");

        return true;
    }
    
    public boolean isDiscoveryRunning() {
        return discoveryRunning;
    }
    
    public boolean stopDiscovery() {
        // we need to close the thread, to make sure the socket closes
        if (discoveryRunning == false)
        	return false;
        	
        // Cleared before closing, so the exception that unblocks receive() in run() is not logged
        // and the loop ends.
        discoveryRunning = false;
        
        try
        {
	        upnpSocket.close();
	    }
	    catch(Exception e)
	    {
		    // Ignore -- we don't care
		}
        
        upnpSocket = null;
        
        return true;
    }
	public void run()
	{		
		// Each datagram is read into 2048 bytes; receive() truncates longer ones to this length.
		byte[] incomingBytes = new byte[2048];
		DatagramPacket in = new DatagramPacket(incomingBytes, incomingBytes.length);
		UPnPPacket packet = null;
		
		// Set by the thread itself, so isDiscoveryRunning and stopDiscovery report false until the
		// thread has started.
		discoveryRunning = true;
		discoveryThread = Thread.currentThread();
		discoveryThread.setPriority(Thread.MAX_PRIORITY);
		
		while (discoveryRunning == true)
		{
			try
			{
				// Get a reply packet from the server (if any)
				upnpSocket.receive(in);
				packet = new UPnPPacket(in);
				
				Logger.debug("UPNP_DISCOVERY:: Received UPNP reply packet from " + packet);

				// Queue the packet for processing in it's own thread -- so we don't get backed up by processing
				upnpManager.queuePacket(packet);
			}
			catch(Exception e)
			{
				// Ignore exception due to shutdown -- only print out if we're still
				// running
				if (discoveryRunning == true)
					Logger.debug("UPNP_DiSCOVERY:: Invalid UPnP Discovery message received: " + e.getLocalizedMessage());
			}
		}
	}
}
