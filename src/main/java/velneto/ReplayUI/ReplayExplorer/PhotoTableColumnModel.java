/*
 * Defines the photo explorer table's four fixed columns: name, size, installed date and folder.
 * Each is bound to model index 0 to 3 with a preferred width.
 */
package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayUI.Util.GreenBarTableCellRenderer;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** This is the GreenBar table column model needed for the Photo Explorer frame
 */
public class PhotoTableColumnModel extends DefaultTableColumnModel
{
    // subelements

    GreenBarTableCellRenderer defaultRenderer = new GreenBarTableCellRenderer();
    public static final int PHOTO_COLUMN = 4;
    
    public PhotoTableColumnModel()
    {
        addColumn(0, 240, "Photo Name");
        addColumn(1, 80, "Photo Size");
        addColumn(2, 140, "Installed Date");
        addColumn(3, 100, "Folder");
    }
    
    TableColumn addColumn(int idx, int width, String headerText, TableCellRenderer dr)
    {
        // Builds the column from the model index, width and renderer, with a null editor; the
        // header text is set separately.
        TableColumn tc = new TableColumn(idx, width, dr, null);
        tc.setHeaderValue(headerText);
        addColumn(tc);
        return tc;
    }
    
    TableColumn addColumn(int idx, int width, String headerText)
    {
        // Columns added without an explicit renderer fall back to the shared defaultRenderer.
        return addColumn(idx, width, headerText, defaultRenderer);
    }

}
