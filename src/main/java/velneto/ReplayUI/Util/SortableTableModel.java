package velneto.ReplayUI.Util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
Base class for all the models that drive the core tables on the screen.
It handles addition, removal and most all UI interaction.

It also contains most of the goo to allocate the TableUIUpdater utility
handler, which is used to perform all interaction with tables in the GUI.

However, it keeps the list easily accessible (sort of reproducing a bunch
of AbstractTableModel) but operating on the Vectors directly.

Adding and removing rows from this table are handled by the TableUIUpdater.
*/
public abstract class SortableTableModel extends AbstractTableModel
{
    /** Value for the column number when it's not known */
    public static final int NO_COLUMN_SORTED = -999;

	/**
	 * A Vector of row Vectors. Every access in this class locks on data, because the updater and
	 * the UI thread both touch it.
	 */
	public Vector data;
    protected boolean sortingEnabled = true;
    protected boolean sortAscending = true;
    protected String [] headers = null;
    protected Class [] classes = null;
    protected int lastSortColumn = NO_COLUMN_SORTED;
    protected SortRowComparator rowComparator = null;

    public SortableTableModel(String [] headers, Class [] classes)
    {
        this.headers = headers;
        this.classes = classes;
        data = new Vector();
    }
    
    /* Get the SwingUpdator for this model. Cross-thread signalling */
    public TableUIUpdater getTableUpdator()
    {
        return TableUIUpdater.allocUpdater(this);
    }

    /* Get/set the column number to sort by */
    public int getSortColumn() 
    {
        // The sign encodes direction: column 3 descending reads as -3. Column 0 has no negative
        // form, so it always reads as ascending.
        if (lastSortColumn == NO_COLUMN_SORTED) return NO_COLUMN_SORTED;
        if (!sortAscending) return (-lastSortColumn);
        return lastSortColumn;
    }
    
    public void setSortColumn(int col)
    {
        // Same sign convention as getSortColumn. The sort itself is queued through the updater,
        // not done here.
        if (col < 0) { sortAscending = false; col = -col; }
        else { sortAscending = true; }
        getTableUpdator().sortColumn(col);
    }

    public void setSortingEnabled(boolean sortingEnabled)
    {
        this.sortingEnabled = sortingEnabled;
    }
    
    public boolean isSortingEnabled()
    {
        return sortingEnabled;
    }

    /* AbstractTableModel functions */
    public String getColumnName(int column) { return headers[column]; }
    public int getColumnCount() { return headers.length; }
    public Class getColumnClass(int column) { return classes[column]; }
    public int getRowCount() { synchronized(data) { return data.size(); } }

    public Object getValueAt(int row, int col)
    {
    	Object object;
    	synchronized(data) { object = ((Vector)data.get(row)).get(col); }
        return object;
    }
    
    /** Get the vector identified by 'row' */
    public Vector get(int row)
    { 
    	Vector v;
    	synchronized(data) { v = (Vector)data.get(row); }
    	return v;
    }
    
    /** Set an indivdual object in the vector */
    public void setValueAt(Object obj, int row, int col)
    {
    	synchronized(data) { ((Vector)data.get(row)).set(col, obj); }
        // Changing a cell in the sorted column queues a re-sort so the row moves into place.
        if (col == lastSortColumn) getTableUpdator().sortColumn();
    }
    
    /** Add a vector to the list */
    public void add(Vector v)
    {
    	// The row goes into data before the updater is told, so the row already exists when the
    	// updater acts.
    	synchronized(data) { data.add(v); }
    	getTableUpdator().addRow(v);
    }

    /** Set a position in the data vector to the specified vector */
    public void set(int pos, Vector v)
    {
    	synchronized(data) { data.set(pos, v); }
        getTableUpdator().updateRow(v);
    }

    /** Remove a vector from the list */
    public void remove(Vector v)
    {
        // Only the updater is told; data is not changed here.
        getTableUpdator().removeRow(v);
    }
    
    /** Toggle the sort direction for the specified column */
    public void toggleSortDirection(int column)
    {
        // Clicking the sorted column again flips direction; any other column starts ascending.
        if (column == lastSortColumn && lastSortColumn != NO_COLUMN_SORTED) {
			sortAscending = !sortAscending;
        } else {
        	sortAscending = true;
        }
    }

    /** This is a public function that allows folks to force the sorting of 
        columns at an appropriate time. It calls the update thread to get
        this done. */
    public void sortColumns()
    {
    	if (lastSortColumn != NO_COLUMN_SORTED)
    		getTableUpdator().sortColumn(lastSortColumn);
    }

    /** Sort all columns based on the passed column value. This must be called
        from the UI thread. */
    public void sortByColumn(int sortColumn)
    {
        // With sorting disabled the request is dropped and lastSortColumn keeps its old value.
        if (!sortingEnabled) return;
        UIUtils.checkUIThread();
        
        if (rowComparator == null) rowComparator = new SortRowComparator(this);
        rowComparator.setSortColumn(sortColumn);
        rowComparator.setSortAscending(sortAscending);
        // The sort, the column record and the change event all happen under the data lock, so no
        // other reader sees a half-sorted list.
        synchronized(data) {
    	    Collections.sort(data, rowComparator);
        	lastSortColumn = sortColumn;
    	    fireTableDataChanged();
        }
    }

    /** Setup for column-header sorting when the table's model is known */
    public void setupSortListener(JTable table)
    {
        JTableHeader header = table.getTableHeader();

        // This maps a screen position to an actual column
        HeaderListener headerListener = new HeaderListener(this, header);
        header.addMouseListener(headerListener);
    }
    
    static class HeaderListener extends MouseAdapter
    {
        JTableHeader header;
        
        private final SortableTableModel model;
        
        HeaderListener(SortableTableModel model, JTableHeader header)
        { 
            this.model = model;
            this.header = header; 
        }
        
        public void mouseClicked(MouseEvent e)
        {
            // Clicks with Ctrl, Shift or Meta held do not sort.
            if (e.isControlDown() || e.isShiftDown() || e.isMetaDown()) return;
        	
            int columnNumber = header.columnAtPoint(e.getPoint());
            // The view index is converted to a model index, so the sort hits the right data after
            // columns are dragged.
            int modelColumn = header.getTable().convertColumnIndexToModel(columnNumber);
            // The table's current model is used, not the one stored at construction.
            SortableTableModel model = (SortableTableModel)header.getTable().getModel();
            // The toggle must run before the sort so the new direction is applied.
            model.toggleSortDirection(modelColumn);
            ((SortableTableModel)header.getTable().getModel()).sortByColumn(modelColumn);
        }
    }
	

}
