/*
 * Enables a menu item when at least one show is selected; null and empty arrays both disable it.
 */
package velneto.ReplayUI.Menu;

public class HasSelectedShows
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
        VelneToMenuElement theMenuElement,
        VelneToMenuContext theContext
	)
	{
		return theContext.theShows == null || theContext.theShows.length == 0 ? false : true;
	}
}
