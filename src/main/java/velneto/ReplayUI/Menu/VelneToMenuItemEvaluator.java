/*
 * Decides if a menu element is enabled in a menu context.
 */
package velneto.ReplayUI.Menu;

public interface VelneToMenuItemEvaluator
{
	public boolean isEnabled(VelneToMenuElement menuElement, VelneToMenuContext menuContext);
}
