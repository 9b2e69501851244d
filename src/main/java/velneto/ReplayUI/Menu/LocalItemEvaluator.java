/*
 * Enables a menu item only for a local device; dvrInfo is dereferenced without a null test, so the
 * context must supply it.
 */
package velneto.ReplayUI.Menu;

public class LocalItemEvaluator
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		if (!theContext.dvrInfo.isLocalDevice())
			return false;
		else
			return true;
	}
}
