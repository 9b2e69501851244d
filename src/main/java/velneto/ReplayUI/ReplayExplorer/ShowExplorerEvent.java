package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.ShowI;

/***
*** ShowExplorer information received by listeners.
*** I am a generic container to pass all that information
*** (as needed, some info might be null in a given instance)
***/

public class ShowExplorerEvent	{
	/**
	 * Package-private so ShowExplorer can fill the fields directly. Any of them may be null.
	 */
	DVRExplorerDevice eventDevice = null;
	CategoryI selectedCategory = null;
	ChannelI selectedChannel = null;
	ShowI[] selectedShows = null;

	/***
	*** @return the device this event pertains to.  Could
	***  be null if no selection made
	***/
	public DVRExplorerDevice getDVRInfo()	{
		return( eventDevice );
		}
	
	/***
	*** @return the category in view, or null if all
	*** categories are shown.
	***/
	public CategoryI getSelectedCategory()	{
		return( selectedCategory );
		}

	/***
	*** @return The channel in view, or null if all
	*** channels are shown.
	***/
	public ChannelI getSelectedChannel()	{
		return( selectedChannel );
		}

	/***
	*** @return The currently selected shows, or null if
	*** none are selected.
	***/
	public ShowI[] getSelectedShows()	{
		return( selectedShows );
		}

	/***
	*** Clean up all resources in this event.  Calling this method
	*** BLOWS AWAY ALL INFO presented by this object, so it
	*** must not be called while listeners still need it.
	***/
	void releaseEventResources()	{
		// Only call this once every listener is done. ShowSelectedDispatcher.releaseResources does
		// not call it; it just drops its own reference.
		eventDevice = null;
		selectedCategory = null;
		selectedChannel = null;
		selectedShows = null;
		}
	}
