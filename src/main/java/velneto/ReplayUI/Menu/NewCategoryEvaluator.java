/*
 * Enables the new-category item only for a local DVR whose guide is a LocalGuideI holding fewer
 * than 33 categories.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.LocalGuideI;

public class NewCategoryEvaluator
extends LocalItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		// Tested before the superclass call, which dereferences dvrInfo without a null test.
		if (theContext.dvrInfo == null)
			return false;

		if (!super.isEnabled(theMenuElement,theContext))
			return false;

		if (theContext.dvrInfo.getGuide() == null || !(theContext.dvrInfo.getGuide() instanceof LocalGuideI))
			return false;

        LocalGuideI localGuide = (LocalGuideI)theContext.dvrInfo.getGuide();
        // A count of 32 passes; 33 or more disables the item.
        if (localGuide.getCategoryCount() >= 33)
            return false;

		return true;
	}
}
