package velneto.ReplayGuide;

import velneto.Util.ListenerDispatchable;

/**
 * Delivers one GuideEvent to each listener as guideChanged. Listeners that are not GuideListener
 * make the cast throw.
 */
class GuideEventDispatcher implements ListenerDispatchable {

	// Event to dispatch.
	GuideEvent theEvent = null;

	/**
	 * Constructor for the guide change event dispatcher.
	 * @param theEvent Event to dispatch.
	 */
	GuideEventDispatcher(GuideEvent theEvent) {
		this.theEvent = theEvent;
	}
	
	/**
	 * Implementation of ListenerDispatchable.fireEvent.
	 */
	public void fireEvent(Object l) {
		((GuideListener)l).guideChanged(theEvent);
	}
	
	/**
	 * Implementation of ListenerDispatchable.releaseResources
	 */
	public void releaseResources() {
		theEvent = null;
	}
}
