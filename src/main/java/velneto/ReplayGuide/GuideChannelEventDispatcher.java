package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.Util.ListenerDispatchable;

/**
 * Delivers one GuideChannelEvent to each listener as guideChannelChanged.
 */
class GuideChannelEventDispatcher implements ListenerDispatchable {

	// Event to dispatch.
	GuideChannelEvent theEvent = null;

	/**
	 * Constructor for the guide channel change event dispatcher.
	 * @param theEvent Event to dispatch.
	 */
	GuideChannelEventDispatcher(GuideChannelEvent theEvent) {
		this.theEvent = theEvent;
	}
	
	/**
	 * Implementation of ListenerDispatchable.fireEvent.
	 */
	public void fireEvent(Object l) {
		// This only logs. Dispatch still continues below, so a null listener shows up as a
		// NullPointerException after the log entry.
		if (l == null) {
			Logger.error("Attempt to dispatch to null listener!!!");
		}
		((GuideListener)l).guideChannelChanged(theEvent);
	}
	
	/**
	 * Implementation of ListenerDispatchable.releaseResources
	 */
	public void releaseResources() {
		theEvent = null;
	}
}
