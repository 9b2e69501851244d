/*
 * Swing popup menu holding a menu context, which item handlers read back through getContext when
 * clicked.
 */
package velneto.ReplayUI.Menu;

import javax.swing.JPopupMenu;

public class VelneToPopupMenu extends JPopupMenu
{
	VelneToMenuContext menuContext = null;

	public VelneToPopupMenu()
	{
		super();
	}

	public void setContext(VelneToMenuContext menuContext)
	{
		this.menuContext = menuContext;
	}
	
	public VelneToMenuContext getContext()
	{
		return menuContext;
	}
}
