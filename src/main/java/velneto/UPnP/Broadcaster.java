package velneto.UPnP;

import velneto.Logger.Logger;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.velneTo;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 *  This thread handles the broadcasting of a device on a specific 
 *  interface.  It is, in effect, a multicaster.  It doesn't know
 *  if it's upnp or raw, but instead just follows a specific LD and
 *  handles multicasting.
 */
class Broadcaster implements Runnable
{

	// Private data for the broadcaster thread
	private	DatagramSocket	theSocket	= null;
	private	InetAddress		groupAddr	= null;
	private	boolean			broadcasterRunning = false;
	private	LocalReplayDevice	theDevice = null;
	private	Thread			broadcastThread = null;
	private	boolean			isProxy		= false;
	
	//-------------------------------------------------------------------------
	/**
	 *	Creates a new Broadcaster to announce the routes and capabilities of 
	 *	this Local Replay Device.  The alive message is repeated at the
	 *	device's broadcast interval.  If isProxy is false, the first
	 *	alive message is skipped and the broadcaster waits one interval
	 *	before broadcasting.
	 *
	 *	<i>Via theDevice</i> LocalReplayDevice running this Broadcaster
	 *	<i>Via isProxy</i> If true, broadcast immediately on start
	 *	<i>Via theSocket</i> UDP Socket to send packets out of.
	 *	<i>Via groupAddr</i> The Address of the UPnP Multicasting Group.
	 */
	public Broadcaster(LocalReplayDevice theDevice, boolean isProxy,
					   DatagramSocket theSocket, InetAddress groupAddr)
	{
		this.theDevice	= theDevice;
		this.isProxy	= isProxy;
		this.theSocket	= theSocket;
		this.groupAddr	= groupAddr;
		
		// The thread starts from the constructor, so run() may begin before the caller has the
		// object. stopRunning returns false until run() has set broadcastThread and
		// broadcasterRunning.
		velneTo.addThreadedTask(this,"UPnP Broadcaster for " + theDevice.getName());		
	}
	
	//---------------------------------------------------------------------------
	/** 
	 *	Returns the Replay Device that this Broadcaster is working for.
	 */
	public LocalReplayDevice getReplayDevice()
	{
		return theDevice;
	}
	
	//---------------------------------------------------------------------------
	/**
	 *	Returns whether this Broadcaster is a Proxy Broadcaster or a local server
	 *	applicable only if the underlying device is a Local Server device.
	 */
	public boolean isProxy()
	{
		return isProxy;
	}
	
	//---------------------------------------------------------------------------	
	private void wakeUp()
	{
		// Sync on ourself since that's who we wait on in run()
		synchronized(this)
		{
			// With no thread there is nobody waiting to wake.
			if (broadcastThread == null)
				return;
				
			this.notifyAll();
		}
	}
	
	//---------------------------------------------------------------------------
	/**
	 *	Stop this broadcast thread from running.
	 */
	public boolean stopRunning()
	{
		// The flag is cleared before the signoff is sent. If the signoff fails, wakeUp is skipped
		// and the loop ends only after its current interval elapses.
		synchronized(this)
		{
			// Make sure that we're running
			if ((broadcastThread == null) || (!broadcasterRunning))
				return false;
				
			Logger.debug("Stopping broadcaster for " + theDevice.getName());
			
			// Set stopped flag
			broadcasterRunning = false;
			
			// Send the signoff message
			if (!UPnPUtils.sendSignoffMessage(theDevice,theSocket,groupAddr))
				return false;

			// Wake up for the wait()
			wakeUp();
			
			return true;
		}
	}
	
	//-------------------------------------------------------------------------
	public void run()
	{
		// With isProxy false the first pass only waits, so the first alive message goes out one
		// interval after start.
		boolean firstExecution = isProxy ? false : true;
		
		// Set up our member variables
		broadcastThread = Thread.currentThread();
		broadcasterRunning = true;
		
		synchronized(this)
		{
			while (broadcasterRunning == true)
			{
				// Issue the packet
				if (!firstExecution)
					UPnPUtils.sendAliveMessage(theDevice,theSocket,groupAddr);
				
				// We pause immediately for a discovery request to be sent.
				firstExecution = false;	
			
				// Wait for the broadcast interval
				try
				{
					// The interval is in seconds, so 30 gives wait(30000). A notifyAll from
					// stopRunning ends the wait early. An interval of 0 waits with no timeout
					// until notified.
					wait(theDevice.getBroadcastInterval() * 1000);
				}
				catch(Exception e) { }
			}
		}		
		
		// Cleared after the loop so wakeUp and stopRunning treat the broadcaster as stopped.
		broadcastThread = null;
	}
	
}
