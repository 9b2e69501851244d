package velneto.ReplayGuide;

/**
* Whenever something changes in the guide as a whole (disimilar guide
* versions, move of category, [de]assign category), including the channel
* count and the show count, that's when it's supposed to be fired.
* You must re-get all of channel/show information in this case.
* Use getEventCode to determine the code of the event that occurred.
* Codes are:
*    GUIDE_CHANGED (category is null, index is -1)
*    GUIDE_CATEGORY_ASSIGNED (category & index have the assigned category info)
*    GUIDE_CATEGORY_DEASSIGNED (category & index have the first available index)
*    GUIDE_CATEGORY_MOVED (category is null, index == index to move cat to)
* @see GuideListener
* @see GuideShowEvent
* @see GuideChannelEvent
* @see GuideCategoryEvent
*/
public class GuideEvent {

	/**
	* Event code in the event object meaning can be ignored when
	* certain guide changes take place.
	* These include changes such as scheduling information, etc.
	*/
	public final static int GUIDE_CHANGED = 1;

	/**
	* Event code in the event object meaning the category has been
	* installed.
	*/
	public final static int GUIDE_CATEGORY_ASSIGNED = 2;
	
	/**
	* Event code in the event object meaning that the category has
	* been removed.
	*/
	public final static int GUIDE_CATEGORY_DEASSIGNED = 3;
	
	/**
	* Event code in the event object meaning that the category has
	* been moved from one location to another.
	*/
	public final static int GUIDE_CATEGORY_MOVED = 4;

	// Entire guide pointer.
	GuideI eventGuide = null;
	
	// Event that occurred.
	int eventCode = -1;
	
	// Category involved.
	CategoryI eventCategory = null;
	
	// Index of category involved.
	int categoryIndex = -1;

	/** Create an event given an initial guide.
	* @param eventGuide -> Guide pointer that is being changed.
	*/
	GuideEvent(GuideI eventGuide) {
		// The guide is kept for the event's lifetime. releaseEventResources does not clear it, so
		// the instance can be reconfigured.
		this.eventGuide = eventGuide;
	}
	
	/**
	* Configure the event for shipping.
	* @param eventCode -> Code to fire.
	* @param eventCategory -> Pointer to the category to associate with this event.
	*/
	void configureEvent(int eventCode, CategoryI eventCategory) {
		// The category index is not reset here. Configuring with a null category after an earlier
		// non-null one keeps the old index unless releaseEventResources ran in between.
		this.eventCode = eventCode;
		this.eventCategory = eventCategory;
		if (eventCategory != null) {
			// The index is resolved at configure time, so it reflects the guide's order at that
			// moment. A category no longer in the guide yields -1.
			categoryIndex = eventGuide.getIndexOfCategory(eventCategory);
		}
	}
	
	/**
	* Method to release internal event resources upon completion of
	* stepping through the events.
	*/
	void releaseEventResources() {
		// Returns the event to its unconfigured state (-1 code, null category, -1 index) while
		// keeping the guide pointer.
		eventCategory = null;
		eventCode = -1;
		categoryIndex = -1;
	}
	
	/**
	* @return The event code that occurred.
	* @see #GUIDE_CHANGED
	* @see #GUIDE_CATEGORY_ASSIGNED
	* @see #GUIDE_CATEGORY_DEASSIGNED
	* @see #GUIDE_CATEGORY_MOVED
	*/
	public int getEventCode() {
		return eventCode;
	}
	
	/**
	* @return Pointer to the entire user guide.
	*/
	public GuideI getGuide() {
		return eventGuide;
	}
	
	/**
	* @return Pointer to the category associated with this event or null.
	*/
	public CategoryI getCategory() {
		return eventCategory;
	}
	
	/**
	* @return Index of the category in the guide or -1.
	*/
	public int getCategoryIndex() {
		return categoryIndex;
	}
}
