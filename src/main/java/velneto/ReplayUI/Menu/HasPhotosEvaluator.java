/*
 * Enables a menu item when photos exist: a selected folder decides alone, otherwise any non-empty
 * folder of the context's photo manager is enough.
 */
package velneto.ReplayUI.Menu;

public class HasPhotosEvaluator
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		if (theContext.thePhotoDir != null)
			return theContext.thePhotoDir.getPhotoCount() != 0 ? true : false;

		if (theContext.thePhotoManager != null)
		{
			// Stops at the first folder with photos; a manager with zero folders leaves the result
			// false.
			for (int theIndex = 0, theCount = theContext.thePhotoManager.getDirCount() ; theIndex < theCount ; theIndex++)
			{
				if (theContext.thePhotoManager.getDirAt(theIndex).getPhotoCount() != 0)
					return true;
			}
		}

		return false;
	}
}
