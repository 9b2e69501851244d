/*
 * Defines the six columns of the upload table, each with a model index, a preferred width, a
 * header and the shared green-bar renderer.
 */
package velneto.ReplayUI.Uploader;

import velneto.ReplayUI.Util.GreenBarTableCellRenderer;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UploadTableColumnModel extends DefaultTableColumnModel
{
    GreenBarTableCellRenderer defaultRenderer = new GreenBarTableCellRenderer();

    public UploadTableColumnModel()
    {
        addColumn(0,    120,    "To DVR");
        addColumn(1,    70,     "Size");
        addColumn(2,    70,     "Sent");
        addColumn(3,    70,     "Progress");
        addColumn(4,    160,    "File Being Sent");
        addColumn(5,    90,     "Start Time");
    }

    TableColumn addColumn(int column, int size, String columnHeader, TableCellRenderer renderer)
    {
        // The first argument is the model column index and the second is the width. The null
        // editor leaves editing to the table's default editor.
        TableColumn newCol = new TableColumn(column, size, renderer, null);
        newCol.setHeaderValue(columnHeader);
        addColumn(newCol);
        return newCol;
    }

    TableColumn addColumn(int column, int size, String columnHeader)
    {
        return addColumn(column, size, columnHeader, defaultRenderer);
    }
}
