/*
 * Orders table rows, each a Vector, by the sort column and direction that SortRowComparator
 * provides. Rows with equal keys are ordered by an Integer order column, so ties keep a fixed
 * sequence.
 */
package velneto.ReplayUI.Util;

import java.util.Date;
import java.util.Vector;

public class OrderedRowComparator extends SortRowComparator
{
    int orderColumn = -1;

    /**
     * orderColumn must index an Integer cell in every row, or tieBreaker fails on the cast.
     */
    public OrderedRowComparator(SortableTableModel sortModel, int orderColumn)
    {
	super(sortModel);
	this.orderColumn = orderColumn;
    }

    /**
     * Always applied to o1 and o2 in their given order, so ties rise by order number even in a
     * descending sort; e.g. 3 and 7 give -4.
     */
    int tieBreaker(Vector a, Vector b)
    {
	Integer a_int = (Integer) a.get(orderColumn);
	Integer b_int = (Integer) b.get(orderColumn);

	return(a_int.intValue() - b_int.intValue());
    }

    public int compare(Object o1, Object o2)
    {
	Object a = null, b = null;

	if(sortAscending) {
	    a = ((Vector) o1).get(sortColumn);
	    b = ((Vector) o2).get(sortColumn);
	} else {
	    a = ((Vector) o2).get(sortColumn);
	    b = ((Vector) o1).get(sortColumn);
	}

 	// Nulls sort before values when ascending and, after the swap, after them when descending.
 	if(a == null)
 	    return((b == null) ? tieBreaker((Vector) o1, (Vector) o2) : -1);

	if(b == null)
 	    return(1);

	// The class is matched by identity, so a column whose class is Integer.class rather than
	// Number.class falls through to text comparison.
	Class cl = sortModel.getColumnClass(sortColumn);

	if(cl == Number.class) {
	    long a_long = ((Number) a).longValue();
	    long b_long = ((Number) b).longValue();

	    int result = (a_long == b_long) ? 0 : ((a_long > b_long) ? 1 : -1);

	    if(result == 0)
		return(tieBreaker((Vector) o1, (Vector) o2));
	    else
		return(result);
	} else if(cl == Date.class) {
	    long a_long = ((Date) a).getTime();
	    long b_long = ((Date) b).getTime();

	    if(a_long == b_long)
		return(tieBreaker((Vector) o1, (Vector) o2));
	    else
		return((a_long > b_long) ? 1 : -1);
	} else {
	    int result = a.toString().compareToIgnoreCase(b.toString());

	    if(result == 0)
		return(tieBreaker((Vector) o1, (Vector) o2));
	    else
		return(result);
	}
    }
}
