/*
 * Combo box that shows a table of choices by their display text, while callers set and read the
 * selection by a separate code string. A subclass or same-package caller fills the table once with
 * setSchemeOptions, which also rebuilds the model. After that, setSelectedScheme and
 * getSelectedScheme translate between codes and the ComboItem entries.
 */
package velneto.ReplayUI.Util;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class BaseSchemeComboBox extends JComboBox	{
	/**
	 * Static, so every instance renders in the same 12-point sans-serif font.
	 */
	static Font	comboFont = new Font("SansSerif", Font.PLAIN, 12);
	
	/** Defines the scheme options - (displayed text, item code)
	 * Sort of a lookup table
	 **/
	ComboItem[]		schemeOptions = null;

	//-------------------------------------------------------------------------
	BaseSchemeComboBox() {
		setFont(comboFont);
	}

	//-------------------------------------------------------------------------
	void setSchemeOptions(ComboItem[] fromTheseOptions) {
		schemeOptions = fromTheseOptions;
		// The model wraps the same array, so the order of the table is the order shown in the
		// list.
		setModel(new DefaultComboBoxModel(schemeOptions));
	}

	//-------------------------------------------------------------------------
	public void setSelectedScheme(String whichScheme) {
		// Linear search by code where the first match wins. An unknown code leaves the current
		// selection unchanged. setSchemeOptions must have run first.
		for (int iScheme = 0; iScheme < schemeOptions.length; iScheme++) {
			if (schemeOptions[iScheme].itemCode.equals(whichScheme)) {
				setSelectedItem(schemeOptions[iScheme]);
				return;
			}
		}
	}

	//-------------------------------------------------------------------------
	public String getSelectedScheme() {
		ComboItem selItem = (ComboItem)getSelectedItem();
		if (selItem == null) return (null);
		return (selItem.itemCode);
	}

	
	class ComboItem	{
		String		displayedText = "";
		String		itemCode = "";
		
		//---------------------------------------------------------------------
		ComboItem(String text, String code) {
			displayedText = text;
			itemCode = code;
		}

		/**
		 * The combo's default renderer shows toString, so the list displays the text and hides the
		 * code.
		 */
		public String toString() {
			return (displayedText);
		}
	}
}
