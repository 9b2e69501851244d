/*
 * Enables a menu item whenever the context carries a channel, whatever it contains.
 */
package velneto.ReplayUI.Menu;

public class HasSelectedChannel
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		return theContext.theChannel == null ? false : true;
	}
}
