package velneto.ReplayGuide;

import velneto.Util.ListenerDispatchable;

/**
 * Delivers one GuideShowEvent to each listener as guideShowChanged. Listeners that are not
 * GuideListener make the cast throw.
 */
class GuideShowEventDispatcher implements ListenerDispatchable {

	// Event to dispatch.
	GuideShowEvent theEvent = null;

	/**
	 * Constructor for the guide show change event dispatcher.
	 * @param theEvent Event to dispatch.
	 */
	GuideShowEventDispatcher(GuideShowEvent theEvent) {
		this.theEvent = theEvent;
	}
	
	/**
	 * Implementation of ListenerDispatchable.fireEvent.
	 */
	public void fireEvent(Object l) {
		((GuideListener)l).guideShowChanged(theEvent);
	}
	
	/**
	 * Implementation of ListenerDispatchable.releaseResources
	 */
	public void releaseResources() {
		theEvent = null;
	}
}
