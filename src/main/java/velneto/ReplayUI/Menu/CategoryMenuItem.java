/*
 * Menu item labelled with a category's name that keeps the category, so a listener can read it
 * through getCategory.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.CategoryI;

import javax.swing.JComponent;

public class CategoryMenuItem extends VelneToMenuItem {
	CategoryI itemCategory = null;
	
	CategoryMenuItem(CategoryI newCategory, JComponent menuParent) {
		super(newCategory.getName(), menuParent);
		itemCategory = newCategory;
	}
	
	public CategoryI getCategory() {
		return itemCategory;
	}

}
