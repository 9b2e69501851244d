/*
 * Applies row, cell, sort and reset changes to a SortableTableModel on the Swing event thread,
 * using request objects drawn from a shared pool. A caller gets an updater from allocUpdater and
 * then calls one update method. That method stores an updateType code and its arguments. If
 * already on the event thread it runs the matching impl method at once; otherwise it passes the
 * object to SwingUtilities.invokeLater, and run() dispatches on the code later. After the impl
 * method has run, the updater is cleared and returned to the pool, so callers must not use it
 * again. Every impl method except implSortColumn holds the lock on tableModel.data while it works.
 */
package velneto.ReplayUI.Util;

import java.awt.EventQueue;
import java.util.Vector;

import javax.swing.SwingUtilities;

/*
 * This class keeps a pool of table update requests - it is used to apply
 * changes to the contents of a SortableTableModel which is bound to a JTable
 * on the UI thread.
 *
 * When called from the UI thread the update is applied immediately, otherwise
 * it is queued through SwingUtilities.invokeLater() and applied later on the
 * UI thread.  The updater is returned to the pool once the update is done.
 */


public class TableUIUpdater implements Runnable
{

  /**
   * Shared pool of idle updaters. Every access is synchronized on this Vector.
   */
  static Vector tableUpdators;

  static
  {
    tableUpdators = new Vector();
  }

  int updateType, updateCell, sortColumn;
  Vector theRow;
  SortableTableModel tableModel;

  public TableUIUpdater()
  {
    updateType = -1;
    updateCell = 0;
    sortColumn = 0;
    theRow = null;
    tableModel = null;
  }

  /**
   * Reuses the most recently freed updater from the end of the pool, or builds a new one when the
   * pool is empty. It binds the model outside the lock, because only the pool itself is shared.
   */
  public static TableUIUpdater allocUpdater(SortableTableModel tableModel)
  {
    int     usize;
    Object  theObj;

    theObj = null;

    synchronized (tableUpdators)
    {
      if ((usize = tableUpdators.size()) != 0)
        theObj = tableUpdators.remove(usize - 1);
      else
        theObj = new TableUIUpdater();
    }

    ((TableUIUpdater)theObj).tableModel = tableModel;

    return (TableUIUpdater)theObj;
  }

  /**
   * Clears every field, including the model, before pooling the object, so a reused updater starts
   * like a new one; its updateType of -1 makes run() do nothing.
   */
  public static void freeUpdater(TableUIUpdater theObj)
  {
    synchronized (tableUpdators)
    {
      theObj.updateType = -1;
      theObj.updateCell = 0;
      theObj.sortColumn = 0;
      theObj.theRow = null;
      theObj.tableModel = null;

      tableUpdators.addElement(theObj);
    }
  }

  private void releaseUpdater()
  {
    freeUpdater(this);
  }

  /*****************/

  private void implAddNewRow()
  {
    synchronized (tableModel.data)
    {
      tableModel.add(theRow);
    }
  }

  public void addNewRow(Vector theRow)
  {
    updateType = 0;
    this.theRow = theRow;

    // Off the event thread the object itself is queued, so theRow is only read when run() executes
    // later.
    if (EventQueue.isDispatchThread())
    {
      implAddNewRow();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  /*****************/

  private int getRowNum(Vector vector)
  {
    // Matches rows by reference identity, not equals(): a Vector with equal contents but a
    // different identity gives -1. The lock is re-entrant, so callers that already hold it can
    // call this.
    int    rnum;

    synchronized (tableModel.data)
    {
      rnum = tableModel.data.size();

      /* Look for this row in the table model - returns -1 if not found */

      for (int i = 0; i < rnum; i++)
        if (tableModel.data.elementAt(i) == vector)
          return i;

      return -1;
    }
  }

  /*****************/

  private void implUpdateCell()
  {
    int    rnum;

    synchronized (tableModel.data)
    {
      rnum = getRowNum(theRow);

      // A row that is gone by the time a queued request runs fires no event.
      if (rnum != -1)
      {
        tableModel.fireTableCellUpdated(rnum, updateCell);
      }
    }
  }

  public void updateCell(Vector theRow, int updateCell)
  {
    updateType = 1;
    this.theRow = theRow;
    this.updateCell = updateCell;

    if (EventQueue.isDispatchThread())
    {
      implUpdateCell();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }


  /*****************/

  private void implUpdateRow()
  {
    int    rnum;

    synchronized (tableModel.data)
    {
      rnum = getRowNum(theRow);

      if (rnum == -1)
        return;

      tableModel.fireTableRowsUpdated(rnum, rnum);

      // After the update event, a table with a sort column is resorted so the changed values end
      // up in order.
      if (tableModel.lastSortColumn != SortableTableModel.NO_COLUMN_SORTED)
        tableModel.sortByColumn(tableModel.lastSortColumn);
    }
  }

  public void updateRow(Vector theRow)
  {
    updateType = 2;
    this.theRow = theRow;

    if (EventQueue.isDispatchThread())
    {
      implUpdateRow();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  /*****************/

  public void removeRow(Vector theRow)
  {
    updateType = 3;
    this.theRow = theRow;

    if (EventQueue.isDispatchThread())
    {
      implRemoveRow();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  private void implRemoveRow()
  {
    int    rnum;

    synchronized (tableModel.data)
    {
      rnum = getRowNum(theRow);

      if (rnum == -1)
        return;

      // The deletion event names the found index before that element is removed; a row that is not
      // found leaves the model unchanged.
      tableModel.fireTableRowsDeleted(rnum, rnum);
      tableModel.data.remove(rnum);
    }
  }

  /*****************/

  private void implResetData()
  {
    int rnum;

    synchronized (tableModel.data)
    {
      // The count is read before clearing so the event can name the old range: with 5 rows, rows 0
      // to 4 are reported deleted. An empty model fires nothing.
      rnum = tableModel.getRowCount();

      if (rnum > 0)
      {
        tableModel.data.removeAllElements();
        tableModel.fireTableRowsDeleted(0, rnum-1);
      }
    }
  }

  public void resetData()
  {
    updateType = 4;

    if (EventQueue.isDispatchThread())
    {
      implResetData();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  /*****************/

  private void implAddRow()
  {
    int rnum;

    synchronized (tableModel.data)
    {
      // Unlike addNewRow, this does not insert anything. It expects the Vector to be in
      // tableModel.data already and reports its index as inserted.
      rnum = getRowNum(theRow);

      if (rnum == -1)
        return;

      tableModel.fireTableRowsInserted(rnum, rnum);

      if (tableModel.lastSortColumn != SortableTableModel.NO_COLUMN_SORTED)
        tableModel.sortByColumn(tableModel.lastSortColumn);
    }
  }

  public void addRow(Vector theRow)
  {
    updateType = 5;
    this.theRow = theRow;

    if (EventQueue.isDispatchThread())
    {
      implAddRow();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  /*****************/

  private void implInvalidateTable()
  {
    synchronized(tableModel.data)
    {
      tableModel.fireTableDataChanged();
    }

  }
  public void invalidateTable()
  {
    updateType = 6;

    if (EventQueue.isDispatchThread())
    {
      implInvalidateTable();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  /*****************/

  private void implSortColumn()
  {
    tableModel.sortByColumn(sortColumn);
  }

  public void sortColumn()
  {
    // Reapplies the model's last sort column, or does nothing when sorting is off.
    if (tableModel.isSortingEnabled() == false)
      return;

    sortColumn(tableModel.lastSortColumn);
  }

  public void sortColumn(int sortColumn)
  {
    this.sortColumn = sortColumn;
    updateType = 7;

    // The column is recorded first, but with sorting disabled nothing is applied or queued.
    if (tableModel.isSortingEnabled() == false)
      return;

    if (EventQueue.isDispatchThread())
    {
      implSortColumn();
      releaseUpdater();
    }
    else
      SwingUtilities.invokeLater(this);
  }

  /**
   * Runs on the event thread for requests queued from other threads, choosing the impl method by
   * the stored code. Any other code, such as -1, does nothing. The updater is freed in every case.
   */
  public void run()
  {
    switch (updateType)
    {
      case 0:
        implAddNewRow();
        break;
      case 1:
        implUpdateCell();
        break;
      case 2:
        implUpdateRow();
        break;
      case 3:
        implRemoveRow();
        break;
      case 4:
        implResetData();
        break;
      case 5:
        implAddRow();
        break;
      case 6:
        implInvalidateTable();
        break;
      case 7:
        implSortColumn();
        break;
      default:
        break;
    }

    releaseUpdater();
  }

}
