package velneto.ReplayUI.Menu;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 *  Base VelneToMenu
 *
 *     (A wrapper to JMenu, used to track VelneToMenuItems)
 */
public class VelneToMenu extends JMenu implements VelneToMenuElement {

   // Evaluator (Used by VelneToMenuElement)
   VelneToMenuItemEvaluator itemEvaluator = null;
   
   // Handle to Parent Component
   //     (Maybe Null, but can be used to determine whether a menu is being
   //      built on a JMenuBar or as a JPopupMenu
   JComponent menuParent = null;
   
   // Package-private Constructor
   VelneToMenu(String text, JComponent menuParent)
   {
      super(text);
      // The font comes from VelneToMenuItem, so menus and their items share one font.
      setFont(VelneToMenuItem.getMenuFont());
      this.menuParent = menuParent;
   }

   // VelneToMenuElement Implementation
   //    (Methods are needed in all menu items.  JMenu's can define default
   //     handlers used globally in all the menu items owned by the
   //     toplevel menu elements
   
   // Method to retrieve Parent
   public JComponent getMenuParent()
   {
	return menuParent;
   }
   
   // Method to specify Evaluator
   public void setMenuItemEvaluator(VelneToMenuItemEvaluator theEval)
   {
        // Replaces any earlier evaluator; passing null clears it.
        itemEvaluator = theEval;
   }
   
   // Method to retrieve Evaluator
   public VelneToMenuItemEvaluator getMenuItemEvaluator()
   {
	return itemEvaluator;
   }
}
