/*
 * Enables a menu item when the context has channels, asking the first non-null of channel,
 * category and DVR guide.
 */
package velneto.ReplayUI.Menu;

public class HasChannelsEvaluator
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		// A selected channel is enough on its own; its channel count is not checked.
		if (theContext.theChannel != null)
			return true;

		// A category with no channels returns false here, and the guide is never consulted.
		if (theContext.theCategory != null)
			return theContext.theCategory.getChannelCount() != 0 ? true : false;

		if (theContext.dvrInfo != null)
		{
			if (theContext.dvrInfo.getGuide() != null)
				return theContext.dvrInfo.getGuide().getChannelCount() != 0 ? true : false;
		}

		return false;
	}
}
