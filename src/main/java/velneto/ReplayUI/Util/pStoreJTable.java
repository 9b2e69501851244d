package velneto.ReplayUI.Util;

import velneto.Persistance.pStoreNodeI;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * pStoreJTable is a JTable which can preserve its layout (column widths,
 * column positions and, for a SortableTableModel, the sort column) in a
 * pStoreNodeI, and restore it again later.
 *
 * The attribute names are built from the table prefix, so several tables can
 * share one store node as long as each uses a different prefix.
 */


public class pStoreJTable extends JTable
{
  private pStoreNodeI tableStore;
  private String tablePrefix;

  public pStoreJTable()
  {
    tableStore = null;
    tablePrefix = "";
    this.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  }

  /**
   * Set the storage object used for the table layout
   */

  public void setPStore( pStoreNodeI pStoreObject )
  {
    tableStore = pStoreObject;
  }

  /**
   * Return the table store object
   */

  public pStoreNodeI getPStore()
  {
    return tableStore;
  }

  /**
   * Set the prefix for table elements (for instance: searchtabPane1Table.)
   */

  public void setTablePrefix( String prefixName )
  {
    tablePrefix = prefixName;
  }

  /**
   * Return the prefix for table elements
   */

  public String getTablePrefix()
  {
    return tablePrefix;
  }

  /**
   * Set the default column widths of the JTable object.
   */

  public void setColumnWidths( int columnWidths[] )
  {
    TableColumnModel columnModel;
    TableColumn column;
    int n_cols;

    n_cols = this.getColumnCount();

    // Extra widths are ignored, and columns beyond the array keep their current widths.
    if (n_cols > columnWidths.length)
      n_cols = columnWidths.length;

    columnModel = this.getColumnModel();

    for (int column_count=0; column_count < n_cols; column_count++)
    {
      column = columnModel.getColumn(column_count);
      // Both are set so the width applies now and is kept on later resizes.
      column.setPreferredWidth(columnWidths[column_count]);
      column.setWidth(columnWidths[column_count]);
    }
  }

   /**
    * Return the column showing the given model index, or null if none does
    */

  private TableColumn getModelColumn(TableColumnModel columnModel, int modelIndex)
  {
    // Looks a column up by model index regardless of where it is shown. Null means no visible
    // column has that index.
    TableColumn column=null;

    for (int i=0, n = columnModel.getColumnCount(); i<n; i++)
    {
      column = columnModel.getColumn(i);
      if (column.getModelIndex() == modelIndex)
         return column;
    }

    return null;
  }

  /**
   * Preserve the arrangement of the JTABLE into the table store, using the
   * table prefix for the attribute names.
   *
   * \see pStoreJTable#restoreLayout() restoreLayout()
   */

  public void preserveLayout()
  {
    TableColumnModel columnModel;
    TableModel model;
    TableColumn column;
    String columnLen_preserve;
    String columnLoc_preserve;
    int n_cols;

    columnModel = this.getColumnModel();
    n_cols = columnModel.getColumnCount();

    /* The attribute names start with the prefix, so that each table
     * sharing a store node keeps its own names.
     */

    columnLen_preserve = tablePrefix + "width_";
    // Keys are built per column, for example prefix "searchtabPane1Table." gives
    // "searchtabPane1Table.width_2".
    columnLoc_preserve = tablePrefix + "loc_";

    // Without a store nothing is written.
    if (tableStore == null)
     return;

    /*
     * loop inside for each column in this class
     */

    for (int mcol=0; mcol<n_cols; mcol++)
    {
      column = getModelColumn(columnModel, mcol);
      if (column == null)
        continue;
      tableStore.setAttribute(columnLen_preserve+mcol, column.getWidth());

      tableStore.setAttribute(columnLoc_preserve+mcol,
        convertColumnIndexToView(column.getModelIndex()));
    }

    /* See what we can do with sorting if there is a sortable column
     * table model installed
     */

    if ((model = this.getModel()) instanceof SortableTableModel)
    {
      int sortCol = ((SortableTableModel)model).getSortColumn();

      // -999 means unsorted and is never written, so an earlier stored sort column stays in the
      // store.
      if (sortCol != SortableTableModel.NO_COLUMN_SORTED)
        tableStore.setAttribute(tablePrefix+"sortByColumn", sortCol);
    }

  }

   /**
    * Restore the arrangement of any preserveLayout() calls back into a JTABLE
    */

  public void restoreLayout()
  {
    TableColumnModel columnModel;
    TableModel model;
    TableColumn column;
    String columnLen_preserve;
    String columnLoc_preserve;
    int n_cols, iwidth, iloc, sortCol;

    columnModel = this.getColumnModel();
    n_cols = columnModel.getColumnCount();

    /* The attribute names start with the prefix, so that each table
     * sharing a store node keeps its own names.
     */

    columnLen_preserve=tablePrefix+"width_";
    columnLoc_preserve=tablePrefix+"loc_";

    /*
     * loop inside for each column in this class
     *
     * Only positive widths are applied, and a location is only applied
     * when one has been stored.
     */

    if (tableStore == null)
      return;

    // Moves are made in model order, each from the column's current view position.
    for (int mcol=0; mcol<n_cols; mcol++)
    {
      column = getModelColumn(columnModel, mcol);

      if (column == null)
        continue;

      if ((iwidth = tableStore.getIntAttribute(columnLen_preserve+mcol)) > 0)
        column.setPreferredWidth(iwidth);

      if ((iloc = tableStore.getIntAttribute(columnLoc_preserve+mcol, -1)) != -1)
        moveColumn(convertColumnIndexToView(column.getModelIndex()), iloc);
    }

    /*
     * Restore the sort column if the model is sortable and one was stored.
     */

    if ((model = this.getModel()) instanceof SortableTableModel)
    {
      SortableTableModel sortableModel = (SortableTableModel) model;
      // -999 as default means nothing was stored, and the model's sort is left as it is.
      sortCol = tableStore.getIntAttribute(tablePrefix+"sortByColumn", SortableTableModel.NO_COLUMN_SORTED);

      if (sortCol != SortableTableModel.NO_COLUMN_SORTED)
        sortableModel.setSortColumn(sortCol);
    }

  }

}
