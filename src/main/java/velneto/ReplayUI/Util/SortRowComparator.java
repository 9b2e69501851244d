/*
 * Compares two table rows, each a Vector, by the value in one column. The model's declared class
 * for that column chooses a numeric, date or case-insensitive text comparison. The model's
 * sortByColumn sets the column and direction before passing this comparator to Collections.sort.
 */
package velneto.ReplayUI.Util;

import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
Sort utility class to sort table rows based upon the value in one column.
*/
public class SortRowComparator implements Comparator
{
    protected SortableTableModel sortModel = null;
    protected int sortColumn = 0;
    protected boolean sortAscending = true;

    public SortRowComparator(SortableTableModel model) { sortModel = model; }

    public void setSortColumn(int sortCol) { sortColumn = sortCol; }
    public int getSortColumn() { return sortColumn; }

    public void setSortAscending(boolean ascending) { sortAscending = ascending; }
    public boolean isSortAscending() { return sortAscending; }

    public int compare(Object o1, Object o2)
    {
    	Object value1 = null, value2 = null;
	    // Descending order swaps the operands instead of negating the result, so nulls come first
	    // ascending and last descending.
	    if (sortAscending) {
    		value1 = ((Vector)o1).get(sortColumn);
    		value2 = ((Vector)o2).get(sortColumn);
    	} else {
    		value1 = ((Vector)o2).get(sortColumn);
    		value2 = ((Vector)o1).get(sortColumn);
    	}
    	

        // A null sorts before any non-null value, and two nulls are equal.
        if (value1 == null) return (value2 == null) ? 0 : -1;
        if (value2 == null) return 1;

        Class theColumnClass = sortModel.getColumnClass(sortColumn);

        // Only a column class of exactly Number.class takes this branch; longValue truncates, so
        // 2.7 and 2.2 compare equal as 2.
        if (theColumnClass == Number.class)
        {
            long nVal1 = ((Number)value1).longValue();
            long nVal2 = ((Number)value2).longValue();
            // Explicit comparisons avoid the overflow that subtracting two longs could cause.
            return (nVal1 == nVal2) ? 0 : ((nVal1 > nVal2) ? 1 : -1);
        }

        if (theColumnClass == Date.class) {
            long lVal1 = ((Date)value1).getTime();
            long lVal2 = ((Date)value2).getTime();
            // Dates are compared by their millisecond time values.
            return (lVal1 == lVal2) ? 0 : ((lVal1 > lVal2) ? 1 : -1);
        }

        // Everything else is just a compare on the toString() of the object
        return value1.toString().compareToIgnoreCase(value2.toString());
    }
}
