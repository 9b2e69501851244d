package velneto.ReplayUI.Menu;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class VelneToMenuItem extends JMenuItem implements VelneToMenuElement
{
	private static Font menuFont = new Font("SansSerif", Font.PLAIN, 12);
	
	VelneToMenuItemEvaluator itemEvaluator = null;
	/**
	 * The menu or popup this item was added to. getVelneToPopupMenu expects it to be a
	 * VelneToPopupMenu.
	 */
	JComponent menuParent = null;
	
	public static Font getMenuFont()
	{
		return menuFont;
	}
	
	/**
	 * Package-private, so only classes in this package can create items.
	 */
	VelneToMenuItem(String itemName, JComponent parent)
	{
		super(itemName);
		
		setFont(menuFont);
		
		menuParent = parent;
	}
	
	public JComponent getMenuParent()
	{
		return menuParent;
	}
	
	/**
	 * Sets the list of criteria needed to be met in order for this 
	 * menu item to be enabled.
	 */
	public void setMenuItemEvaluator (VelneToMenuItemEvaluator itemEvaluator)
	{
		this.itemEvaluator = itemEvaluator;
	}
	
	public VelneToMenuItemEvaluator getMenuItemEvaluator()
	{
		return itemEvaluator;
	}
	
	VelneToPopupMenu getVelneToPopupMenu()
	{
		// Throws ClassCastException if the parent is some other kind of component; a null parent
		// returns null.
		return (VelneToPopupMenu)menuParent;
	}
}
