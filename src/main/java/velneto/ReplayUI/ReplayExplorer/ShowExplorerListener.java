package velneto.ReplayUI.ReplayExplorer;

/***
*** Receives show selection events from a ShowExplorer.
***/

public interface ShowExplorerListener	{
	/***
	*** Show selection changed
	*** @param event device, category, channel and selected shows
	***/
	void showSelected(
	ShowExplorerEvent event);
		
	}
