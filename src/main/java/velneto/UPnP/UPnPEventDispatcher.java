/*
 * Carries one UPnPEvent to each UPnPListener it is given, then clears that event's fields.
 */
package velneto.UPnP;

import velneto.Util.ListenerDispatchable;

class UPnPEventDispatcher implements ListenerDispatchable
{
	UPnPEvent theEvent = null;
	
	UPnPEventDispatcher(UPnPEvent theEvent)
	{
		this.theEvent = theEvent;
	}	
	
	public void fireEvent(Object theListener)
	{
		((UPnPListener)theListener).handleUPnPEvent(theEvent);
	}
	
	/**
	 * A second call does nothing, since theEvent is null afterwards.
	 */
	public void releaseResources()
	{
		if (theEvent != null)
			theEvent.releaseEventResources();
		
		theEvent = null;	
	}
}
