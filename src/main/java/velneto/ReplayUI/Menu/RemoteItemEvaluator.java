/*
 * Enables an item only when the context's device is not local; context and dvrInfo must be
 * non-null.
 */
package velneto.ReplayUI.Menu;

public class RemoteItemEvaluator implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(VelneToMenuElement menuElement, VelneToMenuContext context)
	{
		if (context.dvrInfo.isLocalDevice())
			return(false);
		return(true);
	}
}
