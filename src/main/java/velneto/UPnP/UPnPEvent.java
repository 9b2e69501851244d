package velneto.UPnP;

import velneto.ReplayDevice.ReplayDevice;

/**
 *  The type of event that is sent to listeners when 
 *  something happens with a UPnP replay device.
 */
public class UPnPEvent
{
	//	Constants defining the type of event that has occured
	public static final 		int DEVICE_DISCOVERED = 1;
	public static final 		int DEVICE_UPDATED = 2;
	public static final 		int DEVICE_SHUTDOWN = 3;
	public static final 		int DEVICE_DIED = 4;
	public static final 		int DEVICE_ALIVE = 5;
		
	ReplayDevice eventDevice	= null;
	int			eventCode		= 0;
	
	/**
	 * The constructor and configureEvent are package-private, so only this package creates and
	 * fills events.
	 */
	UPnPEvent()
	{
	}
	
	void configureEvent(ReplayDevice theDevice, int eventCode)
	{
		eventDevice = theDevice;
		this.eventCode = eventCode;
	}
	
	//-------------------------------------------------------------------------
	/**
	 *  The ReplayDevice that has caused this UPnPEvent to be fired.
	 */
	public ReplayDevice getReplayDevice()
	{
		return eventDevice;	
	}
	
	//-------------------------------------------------------------------------
	/**
	 *  The Local Replay Device Event ID, one of DEVICE_DISCOVERED, 
	 *	DEVICE_UPDATED, DEVICE_SHUTDOWN, DEVICE_DIED, or DEVICE_ALIVE.
	 */
	public int getEventCode()
	{
		return eventCode;
	}
	
	//-------------------------------------------------------------------------
	/**
	 *	Frees up resources associated with this Event, only to be called
	 *	once all consumers of the event have gone out of scope.
	 */
	void releaseEventResources()
	{
		eventDevice = null;
		// -1 matches none of the DEVICE_ codes, which marks a released event.
		eventCode = -1;
	}
}
