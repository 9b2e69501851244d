/*
 * Enables a menu item only when exactly one show is selected; null, empty or multiple selections
 * disable it.
 */
package velneto.ReplayUI.Menu;

public class HasOneSelectedShow
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
        VelneToMenuElement theMenuElement,
        VelneToMenuContext theContext
	)
	{
		if (theContext.theShows != null)
		{
			if (theContext.theShows.length == 1)
				return true;
		}

		return false;
	}
}
