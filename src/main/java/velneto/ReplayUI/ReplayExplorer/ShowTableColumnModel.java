/*
 * Defines the show table's columns. Each column links a model column index to a starting width and
 * header text, and all of them use one shared green-bar renderer. Columns appear in the order they
 * are added, not by index, so "Recorded On" (model index 3) is displayed first.
 */
package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayUI.Util.GreenBarTableCellRenderer;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ShowTableColumnModel
                    extends DefaultTableColumnModel
{
  GreenBarTableCellRenderer defaultRenderer;
  
	/**
	 * Equals 19, a value that none of the columns added here use.
	 */
	public static final int SHOW_COLUMN = 0x13;
	
  public ShowTableColumnModel()
  {
    defaultRenderer = new GreenBarTableCellRenderer();
    
    addColumn(3 , 140,  "Recorded On");
    addColumn(0 , 140,  "Show Title");
    addColumn(1 , 160,  "Episode Title");
    addColumn(5 , 240,  "Summary");
    
    addColumn(2 , 50,   "Minutes");
    addColumn(4 , 50,   "Station");
    addColumn(6 , 70,   "ReplayTV Channel");
    addColumn(16, 80,  "Rating");
    
    addColumn(7 , 100,  "Actors");
    addColumn(8 , 100,  "Guests");
    addColumn(9 , 100,  "Director");
    addColumn(10, 100,  "Producer");
    addColumn(11, 70,  "Part#");
    
    addColumn(12, 60,  "Movie");
    addColumn(13, 80,  "MPAA Rating");
    addColumn(14, 80,  "Stars Rating");
    addColumn(15, 70,  "Year");
    
    addColumn(17, 60,  "Quality");
    addColumn(18, 100,  "Comments");
  }
  
  TableColumn addColumn(int columnCode, int width, String headerValue, TableCellRenderer renderer)
  {
    // With a null editor, JTable falls back to its default editor for the column's class.
    TableColumn tbCol = new TableColumn(columnCode, width, renderer, null);
    tbCol.setHeaderValue(headerValue);
    addColumn(tbCol);
    return tbCol;
  }

  TableColumn addColumn(int columnCode, int width, String headerValue)
  {
    // Every column built through this overload shares the single defaultRenderer instance.
    return addColumn(columnCode, width, headerValue, defaultRenderer);
  }

}
