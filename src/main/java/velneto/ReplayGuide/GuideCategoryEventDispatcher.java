package velneto.ReplayGuide;

import velneto.Util.ListenerDispatchable;

/**
 * Wraps one GuideCategoryEvent so a generic dispatcher can deliver it to each listener. Every
 * listener must be a GuideListener, or the cast throws.
 */
class GuideCategoryEventDispatcher implements ListenerDispatchable {

	// Event to dispatch.
	GuideCategoryEvent theEvent = null;

	/**
	 * Constructor for the guide category change event dispatcher.
	 * @param theEvent Event to dispatch.
	 */
	GuideCategoryEventDispatcher(GuideCategoryEvent theEvent) {
		this.theEvent = theEvent;
	}
	
	/**
	 * Implementation of ListenerDispatchable.fireEvent.
	 */
	public void fireEvent(Object l) {
		((GuideListener)l).guideCategoryChanged(theEvent);
	}
	
	/**
	 * Implementation of ListenerDispatchable.releaseResources
	 */
	public void releaseResources() {
		// Only this dispatcher's reference is dropped. The event's own fields are cleared
		// separately, by its releaseEventResources.
		theEvent = null;
	}
}
