/*
 * Enables a menu item whenever the context carries a category, whatever it contains.
 */
package velneto.ReplayUI.Menu;

public class HasSelectedCategory
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		return theContext.theCategory == null ? false : true;
	}
}
