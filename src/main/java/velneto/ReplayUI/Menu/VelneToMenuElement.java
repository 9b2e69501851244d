package velneto.ReplayUI.Menu;

/**
 * The implementation of a menu element (menu or menu item)
 */

public interface VelneToMenuElement 
{
	/**
	 * Sets the list of criteria needed to be met in order for this 
	 * menu item to be enabled.
	 */
	public void setMenuItemEvaluator (VelneToMenuItemEvaluator itemEvaluator);
	
	/**
	 * Returns the evaluator last passed to setMenuItemEvaluator.
	 */
	public VelneToMenuItemEvaluator getMenuItemEvaluator();

	// Enables / disables the menu element's UI
	public void setEnabled(boolean isEnabled);
}
