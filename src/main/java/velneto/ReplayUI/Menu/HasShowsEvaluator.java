/*
 * Enables a menu item when shows exist, asking the channel, else the category, else the DVR guide
 * for a non-zero show count.
 */
package velneto.ReplayUI.Menu;

public class HasShowsEvaluator
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		// The first non-null context object decides, so a channel with no shows returns false even
		// if the guide has some.
		if (theContext.theChannel != null)
			return theContext.theChannel.getShowCount() != 0 ? true : false;

		if (theContext.theCategory != null)
			return theContext.theCategory.getShowCount() != 0 ? true : false;

		if (theContext.dvrInfo != null)
		{
			if (theContext.dvrInfo.getGuide() != null)
				return theContext.dvrInfo.getGuide().getShowCount() != 0 ? true : false;
		}

		return false;
	}
}
