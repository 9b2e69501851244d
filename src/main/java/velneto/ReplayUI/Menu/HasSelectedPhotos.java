/*
 * Enables a menu item when at least one photo is selected; null and empty arrays both disable it.
 */
package velneto.ReplayUI.Menu;

public class HasSelectedPhotos
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
        VelneToMenuElement theMenuElement,
        VelneToMenuContext theContext
	)
	{
		return theContext.thePhotos == null || theContext.thePhotos.length == 0 ? false : true;
	}
}
