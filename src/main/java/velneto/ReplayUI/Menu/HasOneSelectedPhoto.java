/*
 * Enables a menu item only when exactly one photo is selected; null, empty or multiple selections
 * disable it.
 */
package velneto.ReplayUI.Menu;

public class HasOneSelectedPhoto
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
        VelneToMenuElement theMenuElement,
        VelneToMenuContext theContext
	)
	{
		if (theContext.thePhotos != null)
		{
			if (theContext.thePhotos.length == 1)
				return true;
		}

		return false;
	}
}
