/*
 * Table cell renderer that paints unselected rows in alternating white and light green,
 * right-aligns Integer values, shows Boolean values as a centered check box and formats Date
 * values as month/day/year with a 12-hour time. The label from DefaultTableCellRenderer is
 * configured first, then adjusted, or replaced by the check box, depending on the value type.
 */
package velneto.ReplayUI.Util;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <code>GreenBarTableCellRenderer</code> renders table cells with alternating
 * green and white row backgrounds, checkboxes for booleans and formatted dates.
 */

public class GreenBarTableCellRenderer extends DefaultTableCellRenderer 
{
	static Color greenBarColor = new Color (220, 250, 220);
	/**
	 * One check box is reused for every Boolean cell, as Swing renderers paint one cell at a time.
	 */
	JCheckBox theCheckBox = new JCheckBox();
	SimpleDateFormat theDateFormatter = new SimpleDateFormat ("MM/dd/yy h:mm a");
	
	public GreenBarTableCellRenderer()
	{
		super();
		theCheckBox.setHorizontalAlignment( JCheckBox.CENTER );
	}
	
	public Component getTableCellRendererComponent (JTable table, Object theValue,
				boolean isSelected, boolean hasFocus, int row, int column) 
	{					
		Component retComp = super.getTableCellRendererComponent(table, theValue,
				isSelected, hasFocus, row, column);

		// Selected rows keep the selection colors set by the superclass.
		if (isSelected == false) {
			// The low bit marks odd rows: row 3 gives 3 & 1 = 1 and is green, while row 4 is
			// white.
			if ((row & 0x1) != 0)  // Set green bar color for odd rows
				setBackground (greenBarColor);
			else					// Set white for even rows row
				setBackground (Color.white);
		}
		
		if (theValue instanceof Integer)
			setHorizontalAlignment(RIGHT);
		else if (theValue instanceof Boolean) {
			theCheckBox.setSelected (((Boolean) theValue).booleanValue() );
			
			// Copies the row color just chosen so the check box cell matches the stripe.
			theCheckBox.setBackground(getBackground());
			retComp = theCheckBox;
		}
		else if (theValue instanceof Date)
			setText(theDateFormatter.format ((Date) theValue));
		else	
			setHorizontalAlignment(LEFT);	
		
		return retComp;
	}
	
}
