/*
 * Asks the user, through Swing dialogs, to pick a category of a LocalGuideI or to create a new
 * named one, and leaves the result in lastSelectedCategory. chooseCategory lists the guide's
 * categories and adds a "<New Category...>" entry while the guide holds fewer than 33. Choosing
 * that entry, or a guide with no categories, leads to newCategory, which loops until the user
 * gives a unique non-blank name or cancels.
 */
package velneto.ReplayUI.Util;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalGuideI;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class CategoryChooser
{
	/**
	 * Result of the latest chooseCategory call; null after a cancel.
	 */
	public LocalCategoryI lastSelectedCategory = null;
	LocalGuideI           guide = null;
	Frame      parent;
	
	/**
	 * Runs the dialog at once; callers read the result from lastSelectedCategory.
	 */
	public CategoryChooser(Frame parent, LocalGuideI guide, String prompt)
	{
		this.parent = parent;
		chooseCategory(guide, prompt);
	}
	
	/**
	 * Leaves the dialog for a later chooseCategory call.
	 */
	public CategoryChooser(Frame parent)
	{
		this.parent = parent;
	}
	
	public LocalCategoryI chooseCategory(LocalGuideI localGuide, String prompt)
	{
		Object[] categoryOptions;
		guide = localGuide;
		int ix, categoryCount = guide.getCategoryCount();
		// With 33 or more categories the new-category entry is left out, so the array is typed
		// CategoryI[] and holds categories only.
		boolean includeNewOption = (localGuide.getCategoryCount() < 33);
		Object chosenVal = null;
		
		lastSelectedCategory = null;
		
		// If no categories, force creation of a new category
		if (categoryCount == 0)
			newCategory(guide, "A new category must be created. Enter a name.");
		else {	
			// Compose a list of possible categories to which the selected items may be added		
			if (includeNewOption)
				categoryOptions = new Object[categoryCount + 1];
			else
				categoryOptions = new CategoryI[categoryCount];
			
			for (ix = 0; ix < categoryCount; ix++)
				categoryOptions[ix] = guide.getCategoryAt(ix);
			
			if (includeNewOption)
				categoryOptions[categoryCount] = "<New Category...>";
			
			chosenVal = JOptionPane.showInputDialog(parent, prompt, "Choose a category", JOptionPane.QUESTION_MESSAGE, 
								null, categoryOptions, null);
						
			if (chosenVal == null)
				lastSelectedCategory = null;
			else if (chosenVal instanceof String) {
				newCategory(guide, "Enter the name of the new category");
			}
			else // A category
				lastSelectedCategory = (LocalCategoryI) chosenVal;			
		}
		
		return lastSelectedCategory;
	}
		private void newCategory(LocalGuideI localGuide, String prompt)
	{
		while (true) {
			String selectedVal = JOptionPane.showInputDialog(parent, prompt, "New Category", JOptionPane.QUESTION_MESSAGE);
			if (selectedVal == null) // User cancelled
				break;
			
			// Names are trimmed before the checks, so "  News " is stored and compared as "News".
			selectedVal = selectedVal.trim();
			if (selectedVal.length() == 0)
				UIUtils.showError(parent, "Category names cannot be blank", "Empty Category Name");
			else if (localGuide.getCategoryNamed(selectedVal) != null)
				UIUtils.showError(parent, "There is already a category by that name, please choose another", "Duplicate Category Name");
			else {
				// The category is created only after both checks pass; a cancel leaves
				// lastSelectedCategory null, as chooseCategory reset it.
				lastSelectedCategory = localGuide.createNewCategory();
				lastSelectedCategory.setName(selectedVal);
				break;
			}			
		}
	}
}
