package velneto.ReplayGuide;

/**
* This listener hears about all of the changes to the Guide and
* serves as a good way to update information that the user sees.
* @see Guide
*/
public interface GuideListener {
	
	/**
	* Controls whether the show occupying a particular time slot
	* has been changed.
	* @see GuideShowEvent
	* @see Guide
	*/
	public void guideShowChanged(GuideShowEvent e);

	/**
	* Controls only whether the channel that the user's currently viewing
	* has been changed.  Specifically, this pertains to any of the
	* scheduling information in the channel or the programming itself,
	* although the time slots haven't been affected at all.  To signify
	* a change to a time slot, it's better to use the guideShowChanged
	* event.
	* @see GuideChannelEvent
	* @see Guide
	*/
	public void guideChannelChanged(GuideChannelEvent e);

	/**
	* Controls only whether the currently selected category has changed
	* for one reason or another.  Specifically, this should cover any
	* internal changes to the category, scheduling (may affect all
	* channels in the category), add/remove channels, etc.  No showChanged
	* event will be fired as a result of this (or channelChanged).
	* @see GuideCategoryEvent
	* @see Guide
	*/
	public void guideCategoryChanged(GuideCategoryEvent e);

	/**
	* Controls whether the entire guide has been changed due to a certain
	* reason: could be anything including different guide manager,
	* assignation/de-assignation of a category, moving a category, and
	* addition/removal of a channel in the current category.  No other
	* events will be dispatched when/if this event is fired.  This means
	* that the current time slot/show/channel will all be invalidated
	* as a result.
	* @see GuideEvent
	* @see Guide
	*/
	public void guideChanged(GuideEvent e);
}
