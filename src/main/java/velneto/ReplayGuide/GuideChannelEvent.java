package velneto.ReplayGuide;

/**
* Event that is dispatched to all GuideListeners when something
* changes that's specific to a channel or to a show (use getEventCode), but
* it's not entirely clear which.  The event code is one of:
*    CHANNEL_CHANGED (show is null, isShowParentageChange() == false)
*    CHANNEL_SHOW_ASSIGNED (show points to show affected)
*    CHANNEL_SHOW_DEASSIGNED (show points to show affected)
*    CHANNEL_DELETED (could be a show or channel - if show is null, then
*                     channel was deleted, else show was deleted.)
*    CHANNEL_PARENTAGE_CHANGED (show is null, isShowParentageChange() == true)
* The indexes of the category, channel and show can also be obtained from
* this class.
* @see GuideListener
* @see GuideEvent
* @see GuideShowEvent
* @see GuideCategoryEvent
*/
public class GuideChannelEvent {

	/**
	* Event code in the event object meaning that scheduling information
	* change or some other information has changed for the channel.
	* The channel and category are present in this object, but the
	* show is null.
	*/
	public final static int CHANNEL_CHANGED = 1;

	/**
	* Event code from the event object meaning the show has been scheduled
	* on this channel.  Also present are the channel and category information.
	*/
	public final static int CHANNEL_SHOW_ASSIGNED = 2;
	
	/**
	* Event code from the event object meaning that a show has been
	* unscheduled from this channel.
	*/
	public final static int CHANNEL_SHOW_DEASSIGNED = 3;
	
	/**
	* Event code from the event object meaning that the channel has been
	* deleted from the guide.  If a show is present in the event, the
	* show is the one that was deleted instead.
	*/
	public final static int CHANNEL_DELETED = 4;
	
	/**
	* Event code saying that the parentage has been changed on a show in
	* this guide for the channel & category given.  The show parameter
	* will be null.
	*/
	public final static int CHANNEL_PARENTAGE_CHANGED = 5;

	// Entire guide pointer.
	GuideI eventGuide = null;
	
	// Category pointer that this is an event for.
	CategoryI eventCategory = null;
	// Channel pointer that this is an event for.
	ChannelI eventChannel = null;
	// Show pointer that this is an event for.
	ShowI eventShow = null;

	/**
	* True if this is an event notice specifically for a change
	* to the parentage of a show.  Otherwise, it's a general event
	* affecting the channel as a whole (no show present).
	*/
	boolean isShowParentageChange = false;

	// Indexes of the category / channel / show.
	int categoryIndex = -1;
	/**
	 * -1 means the index was never resolved. Only configureEvent sets these, and only when the
	 * matching pointer is non-null.
	 */
	int channelIndex = -1;
	int showIndex = -1;

	// Actual type of event that this is.
	int eventCode = -1;

	/**
	* Constructor for the event.
	* @param eventGuide Guide that the event belongs to.
	*/
	GuideChannelEvent(Guide eventGuide) {
		// The guide is fixed for the event's lifetime. releaseEventResources leaves it in place so
		// the same instance can be configured again.
		this.eventGuide = eventGuide;
	}

	/**
	* Configure the event for shipping.  The pointer is kept.
	* @param eventCode -> Code that corresponds to the action that was taken.
	* @param eventChannel -> Channel pointer that this event relates to.
	* @param eventShow -> Show pointer that this event relates to or null.
	*/
	void configureEvent(int eventCode,
	                    ChannelI eventChannel,
	                    ShowI eventShow) {
		// configureEvent writes the indexes but never resets them. A reused event must go through
		// releaseEventResources first. Otherwise an index from the previous configuration survives
		// whenever the category or show here is null.
		this.eventCode = eventCode;
		
		// Convert the pointers to indexes.
		eventCategory = eventChannel.getCategory();
		// The channel must not be null, because its category is read before any null check. A
		// channel with no category leaves both categoryIndex and channelIndex at -1.
		if (eventCategory != null) {
			categoryIndex = eventGuide.getIndexOfCategory(eventCategory);
		}

		this.eventChannel = eventChannel;
		// The channel index is looked up within the channel's own category, not across the whole
		// guide.
		if (eventCategory != null && eventChannel != null) {
			channelIndex = eventCategory.getIndexOfChannel(eventChannel);
		}

		// The show and its index are recorded only when a channel is present. A null show leaves
		// showIndex at -1.
		if (eventChannel != null) {
			this.eventShow = eventShow;
			if (eventShow != null) {
				showIndex = eventChannel.getIndexOfShow(eventShow);
			}
		}
	}

	/**
	* Sets this flag.  Must be used with a CHANNEL_CHANGED event
	* code when the parentage on a show has changed and no other
	* event would normally be fired (no show was deassigned/assigned).
	*/
	void setShowParentageChange() {
		// configureEvent does not clear this flag. Once set, it stays true until
		// releaseEventResources runs.
		isShowParentageChange = true;
	}

	/**
	* Method to release internal event resources upon completion of
	* stepping through the events.
	*/
	void releaseEventResources() {
		// Resets everything except the guide, so that the next configureEvent starts from the
		// unresolved -1/null state.
		eventCategory = null;
		eventChannel = null;
		eventShow = null;
		eventCode = -1;
		categoryIndex = -1;
		channelIndex = -1;
		showIndex = -1;
		isShowParentageChange = false;
	}

	/**
	* Indicate what type of change has occurred.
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
	* @return Pointer to the category containing the channel or null.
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

	/**
	* @return Pointer to the channel that had the event happen to it.
	*/
	public ChannelI getChannel() {
		return eventChannel;
	}

	/**
	* @return Index of the channel in the category (and guide).
	*/
	public int getChannelIndex() {
		return channelIndex;
	}

	/**
	* @return Pointer to the show when this event has to do with a show.
	* @see #getShowIndex getShowIndex
	*/
	public ShowI getShow() {
		return eventShow;
	}

	/**
	* @return Index of the show in the channel or -1 if no show was
	*         given to the event.
	*/
	public int getShowIndex() {
		return showIndex;
	}

	/**
	* @return True if this event pertains to a change in parentage on a show,
	*         otherwise it's a scheduling/channel change notification.
	*/
	public boolean isShowParentageChange() {
		return isShowParentageChange;
	}
}
