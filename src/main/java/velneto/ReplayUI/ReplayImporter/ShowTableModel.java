package velneto.ReplayUI.ReplayImporter;

import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.Util.SortableTableModel;

import java.util.Date;
import java.util.Vector;

/**
 * The shows of an import file's guide, for the user to pick the one the file holds. Each row
 * holds its ShowI in a column that has no header, so the table does not show it.
 */
public class ShowTableModel extends SortableTableModel
{
   static final int SHOW_COLUMN = 5;

   private GuideI theGuide = null;

   public ShowTableModel()
   {
      super(
         new String[] { "Show Title", "Episode Title", "Recorded On", "Minutes", "Channel" },
         new Class[] { String.class, String.class, Date.class, Number.class, String.class });
   }

   /**
    * The guide that the listed shows come from
    */
   public void setGuide(GuideI guide)
   {
      theGuide = guide;
   }

   /**
    * Lists these shows (ShowI) in place of the earlier ones
    */
   public void replaceShows(Vector shows)
   {
      synchronized (data)
      {
         data.removeAllElements();
         for (int i = 0; i < shows.size(); i++)
         {
            ShowI show = (ShowI)shows.elementAt(i);
            Vector row = new Vector();

            row.add(show.getShowTitle());
            row.add(show.getEpisodeTitle());
            row.add(show.getRecordedDate());
            row.add(Integer.valueOf(show.getProgramTimeInSeconds() / 60));
            row.add(show.getChannel() == null ? "" : show.getChannel().getName());
            row.add(show);
            data.add(row);
         }
      }
      fireTableDataChanged();
   }

   /**
    * The show of a row; the model sorts its rows itself, so view and model rows are the same
    */
   public ShowI getShow(int row)
   {
      return (ShowI)getValueAt(row, SHOW_COLUMN);
   }
}
