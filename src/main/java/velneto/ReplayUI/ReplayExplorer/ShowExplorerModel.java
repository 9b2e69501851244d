package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.GuideCategoryEvent;
import velneto.ReplayGuide.GuideChannelEvent;
import velneto.ReplayGuide.GuideEvent;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideListener;
import velneto.ReplayGuide.GuideShowEvent;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.Util.SortableTableModel;

import java.util.Date;
import java.util.Vector;

/**
 * The shows of the guide, category or channel selected in the DVR explorer, one row each, with
 * the columns ShowTableColumnModel names and the show itself in the hidden SHOW_COLUMN. Rows
 * are sorted in the model, so table rows are model rows. Events of the shown guide keep the rows
 * current; both kinds of event arrive on the Swing thread.
 */
public class ShowExplorerModel extends SortableTableModel
implements DVRExplorerListener, GuideListener
{
   static final String[] QUALITIES = { "High", "Medium", "Low" };

   GuideI curGuide = null;
   CategoryI curCategory = null;
   ChannelI curChannel = null;

   public ShowExplorerModel()
   {
      super(new String[] { "Show Title", "Episode Title", "Minutes", "Recorded On", "Station",
                           "Summary", "ReplayTV Channel", "Actors", "Guests", "Director",
                           "Producer", "Part#", "Movie", "MPAA Rating", "Stars Rating", "Year",
                           "Rating", "Quality", "Comments" },
            new Class[] { String.class, String.class, Number.class, Date.class, String.class,
                          String.class, String.class, String.class, String.class, String.class,
                          String.class, String.class, Boolean.class, String.class, String.class,
                          String.class, String.class, String.class, String.class });
   }

   public ShowI getShow(int row)
   {
      // ShowExplorer asks for rows under the mouse, which may lie past the last show
      if( row < 0 || row >= getRowCount() )
         return null;

      return (ShowI)getValueAt(row, ShowTableColumnModel.SHOW_COLUMN);
   }

   public int getShowCount()
   {
      return getRowCount();
   }

   public ShowI[] getShows()
   {
      synchronized(data)
      {
         ShowI[] shows = new ShowI[data.size()];

         for( int lcv = 0; lcv < shows.length; lcv++ )
            shows[lcv] = getShow(lcv);
         return shows;
      }
   }

   Vector makeRow(ShowI show)
   {
      Vector row = new Vector();

      row.add(show.getShowTitle());
      row.add(show.getEpisodeTitle());
      row.add(Integer.valueOf(show.getProgramTimeInSeconds() / 60));
      row.add(show.getRecordedDate());
      row.add(show.getRecordedChannelStationID());
      row.add(show.getEpisodeDescription());
      row.add((show.getChannel() != null) ? show.getChannel().getName() : "");
      row.add(show.getActors());
      row.add(show.getGuests());
      row.add(show.getDirector());
      row.add(show.getProducer());
      row.add(show.isMultiPart() ? show.getThisPartNum() + " of " + show.getTotalParts() : "");
      row.add(Boolean.valueOf(show.isMovie()));
      row.add(show.getMPAAMovieRating());
      row.add(show.getStarMovieRating());
      row.add(show.getMovieYear());
      row.add(show.getTVRating());
      // as in ShowInfoPanel, a quality other than 0-2 is left blank
      int quality = show.getRecordQuality();
      row.add((quality >= 0 && quality < QUALITIES.length) ? QUALITIES[quality] : "");
      row.add((show instanceof LocalShowI) ? ((LocalShowI)show).getComment() : "");
      row.add(show);
      return row;
   }

   /**
    * Follows a new selection: listens to its guide and lists its shows.
    */
   void showSelection(GuideI guide, CategoryI category, ChannelI channel)
   {
      if( guide != curGuide )
      {
         if( curGuide != null )
            curGuide.removeListener(this);
         guide.addListener(this);
      }
      curGuide = guide;
      curCategory = category;
      curChannel = channel;
      loadShows();
   }

   void loadShows()
   {
      ShowI[] shows = (curChannel != null) ? curChannel.getShows()
                    : (curCategory != null) ? curCategory.getShows() : curGuide.getShows();

      synchronized(data)
      {
         data.removeAllElements();
         // a guide without shows gives null
         for( ShowI show : (shows != null) ? shows : new ShowI[0] )
            data.add(makeRow(show));
      }
      fireTableDataChanged();
      sortColumns();
   }

   /**
    * Adds, updates or removes the show's row, by whether the selection holds the show now.
    */
   void showChanged(ShowI show)
   {
      int row = -1;

      for( int lcv = 0; lcv < getRowCount() && row == -1; lcv++ )
      {
         if( getShow(lcv) == show )
            row = lcv;
      }

      ChannelI channel = show.getChannel();
      boolean inView = (curChannel != null) ? (channel == curChannel)
                     : (curCategory != null) ? (channel != null && channel.getCategory() == curCategory)
                     : (show.getGuide() == curGuide);

      if( !inView && row != -1 )
         remove(get(row));
      else if( inView && row == -1 )
         add(makeRow(show));
      else if( inView )
         set(row, makeRow(show));
   }

   public void entireGuideSelected(DVRExplorerEvent event)
   {
      showSelection(event.getDVRInfo().getGuide(), null, null);
   }

   public void entireCategorySelected(DVRExplorerEvent event)
   {
      showSelection(event.getDVRInfo().getGuide(), event.getSelectedCategory(), null);
   }

   public void entireChannelSelected(DVRExplorerEvent event)
   {
      showSelection(event.getDVRInfo().getGuide(), event.getSelectedCategory(), event.getSelectedChannel());
   }

   public void entirePhotoManagerSelected(DVRExplorerEvent event)
   {
   }

   public void entirePhotoDirSelected(DVRExplorerEvent event)
   {
   }

   /**
    * Categories assigned, removed or moved. Code 1 only marks the guide modified and comes with
    * every local change.
    */
   public void guideChanged(GuideEvent event)
   {
      if( event.getEventCode() != GuideEvent.GUIDE_CHANGED )
         loadShows();
   }

   /**
    * Channels that joined or left a category, or a deleted category; a rename changes no row.
    */
   public void guideCategoryChanged(GuideCategoryEvent event)
   {
      if( event.getEventCode() != GuideCategoryEvent.CATEGORY_CHANGED )
         loadShows();
   }

   public void guideChannelChanged(GuideChannelEvent event)
   {
      if( event.getEventCode() == GuideChannelEvent.CHANNEL_SHOW_ASSIGNED
          || event.getEventCode() == GuideChannelEvent.CHANNEL_SHOW_DEASSIGNED )
         showChanged(event.getShow());
   }

   public void guideShowChanged(GuideShowEvent event)
   {
      showChanged(event.getShow());
   }
}
