/*
 * Defines the visible columns of the download table, each tied to a DownloadTableModel column
 * constant with a header and starting width, and all drawn by one shared
 * GreenBarTableCellRenderer. The display order differs from the model order; for example, Time
 * Left (model column 6) sits fourth. The downloader and queue-order entries of each row get no
 * column, so they stay hidden.
 */
package velneto.ReplayUI.Downloader;

import velneto.ReplayUI.Util.GreenBarTableCellRenderer;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DownloadTableColumnModel extends DefaultTableColumnModel
{
    GreenBarTableCellRenderer defaultRenderer = new GreenBarTableCellRenderer();


    public DownloadTableColumnModel() {
        // NOTE:  These sizes are the default; if saved -- they'll be overwritten
        addColumn(DownloadTableModel.DVR_NAME, 120, "DVR");
        addColumn(DownloadTableModel.SHOW, 200, "Show Title");
        addColumn(DownloadTableModel.PROGRESS, 70, "Progress");
        addColumn(DownloadTableModel.REMAINING, 100, "Time Left");
        addColumn(DownloadTableModel.DESC, 140, "Description");
        addColumn(DownloadTableModel.SIZE, 70, "Size");
        addColumn(DownloadTableModel.SPEED, 100, "Speed");
        addColumn(DownloadTableModel.STATUS, 120, "Status");
    }

	TableColumn addColumn(int modelIndex, int width, String title, TableCellRenderer r)
	{
		// The editor is passed as null, so the column falls back to the table's default editor.
		TableColumn tc = new TableColumn(modelIndex, width, r, null);
		tc.setHeaderValue(title);

		addColumn(tc);
		return tc;
	}

    TableColumn addColumn(int modelIndex, int width, String title)
    {
        return addColumn(modelIndex, width, title, defaultRenderer);
    }

}
