package velneto.ReplayGuide;

/**
* Event that is dispatched to all GuideListeners when a show
* changes in the guide.
* Use getEventCode to determine the code of the event that occurred.
* Codes are:
*    SHOW_CHANGED (Title/description/etc., but not scheduling, etc)
*    SHOW_DELETED (If this happens, then SHOW_CHANGED is not fired.)
*    SHOW_PARENTAGE_CHANGED (No actual show change except for parentage)
* @see GuideListener
* @see GuideManager
*/
public class GuideShowEvent {

	/**
	* Event code in the event object meaning that the show has changed.
	*/
	public final static int SHOW_CHANGED = 1;
	
	/**
	* Event code in the event object meaning that the show has been
	* deleted.
	*/
	public final static int SHOW_DELETED = 2;
	
	/**
	* Event code meaning that only the parentage of the show has changed.
	* The affected channel will receive a GuideChannelEvent, with the
	* isShowParentageChange() method returning true.
	*/
	public final static int SHOW_PARENTAGE_CHANGED = 3;

	// Entire guide pointer.
	GuideI eventGuide = null;
	
	// Category pointer that this is an event for.
	CategoryI eventCategory = null;
	// Channel pointer that this is an event for.
	ChannelI eventChannel = null;
	// Show pointer that this is an event for.
	ShowI eventShow = null;
	
	// Indexes of the category / channel / show.
	int categoryIndex = -1;
	/**
	 * Nothing in this class assigns these, so they stay -1, as do the category and channel
	 * pointers (null).
	 */
	int channelIndex = -1;
	int showIndex = -1;
	
	// Actual type of event that this is.
	int eventCode = -1;

	/** 
	* Constructor for an event.  Will be fired as a result of a method
	* on the guide.
	* @param eventGuide -> Guide pointer.
 	*/
	GuideShowEvent(GuideI eventGuide) {
		// The guide is set once. releaseEventResources leaves it so the instance can be reused.
		this.eventGuide = eventGuide;
	}
	
	/**
	* Configure the event for shipping.
	* @param eventCode -> Code of the event.
	* @param eventShow -> Show pointer that this corresponds to.
	*/
	void configureEvent(int eventCode, ShowI eventShow) {
		// Only the show and code are recorded. Category, channel and indexes are left as they
		// were.
		this.eventShow = eventShow;
		this.eventCode = eventCode;
	}
	
	/**
	* Method to release internal event resources upon completion of
	* stepping through the events.
	*/
	void releaseEventResources() {
		// Clears everything but the guide, ready for the next configureEvent.
		eventCategory = null;
		eventChannel = null;
		eventShow = null;
		eventCode = -1;
		categoryIndex = -1;
		channelIndex = -1;
		showIndex = -1;
	}

	/**
	* @return Pointer to the entire user guide.
	*/
	public GuideI getGuide() {
		return eventGuide;
	}

	/**
	* @return Pointer to the show corresponding to this event.
	*/
	public  ShowI getShow() {
		return eventShow;
	}

	/**
	* @return One of the SHOW_* codes, indicating the type
	*         of change that occurred to cause this event to dispatch.
	*/
	public int getEventCode() {
		return eventCode;
	}
}
