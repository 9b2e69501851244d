/*
 * Shows, in one label, the latest selection reported by the DVR explorer or the show table.
 * Explorer events for the guide, a category or a channel, and show-table selections, go through
 * showSelection, which builds the text from the narrowest selection's show count. Photo events set
 * the label directly, since they have no show count. Each event replaces the whole text.
 */
package velneto.ReplayUI;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerDevice;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerListener;
import velneto.ReplayUI.ReplayExplorer.ShowExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.ShowExplorerListener;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar of the main window: what is selected in the DVR explorer (DVR, category, channel or
 * photo folder) and in the show table (the number of shows, or the selected show).
 */
public class dvaStatusBar extends JPanel implements DVRExplorerListener, ShowExplorerListener
{
   /**
    * A single space rather than empty text, so the label has a line's height before the first
    * selection arrives.
    */
   private JLabel selectionLabel = new JLabel(" ");

   public dvaStatusBar(velneTo VelneTo)
   {
      super(new BorderLayout());
      // Style 0 is Font.PLAIN, at 11 points.
      selectionLabel.setFont(new Font("SansSerif", 0, 11));
      // Pads the text by 2 pixels above and below and 6 on each side.
      selectionLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
      add(selectionLabel, BorderLayout.WEST);
   }

   /**
    * For example "DVR Den, Category Movies: 12 shows", or "...: Show Heat" when one is selected.
    */
   void showSelection(DVRExplorerDevice dvr, CategoryI category, ChannelI channel, ShowI[] shows)
   {
      StringBuffer text = new StringBuffer("DVR " + dvr);
      // Starts from the whole guide's count, and each narrower selection overrides it. With a
      // category of 12 shows and a channel of 5, the channel is checked last, so 5 is used.
      int showCount = dvr.getGuide().getShowCount();

      if( category != null )
      {
         text.append(", Category " + category.getName());
         showCount = category.getShowCount();
      }
      if( channel != null )
      {
         text.append(", Channel " + channel.getName());
         showCount = channel.getShowCount();
      }

      // A null array means no shows are picked. Exactly one pick shows its title. Any other
      // length, including an empty array, gives for example ": 3 of 12 shows selected".
      if( shows == null )
         text.append(": " + showCount + " shows");
      else if( shows.length == 1 )
         text.append(": Show " + shows[0].getShowTitle());
      else
         text.append(": " + shows.length + " of " + showCount + " shows selected");
      selectionLabel.setText(text.toString());
   }

   public void entireGuideSelected(DVRExplorerEvent event)
   {
      showSelection(event.getDVRInfo(), null, null, null);
   }

   public void entireCategorySelected(DVRExplorerEvent event)
   {
      showSelection(event.getDVRInfo(), event.getSelectedCategory(), null, null);
   }

   public void entireChannelSelected(DVRExplorerEvent event)
   {
      showSelection(event.getDVRInfo(), event.getSelectedCategory(), event.getSelectedChannel(), null);
   }

   public void entirePhotoManagerSelected(DVRExplorerEvent event)
   {
      selectionLabel.setText("DVR " + event.getDVRInfo() + ", Photos");
   }

   public void entirePhotoDirSelected(DVRExplorerEvent event)
   {
      selectionLabel.setText("DVR " + event.getDVRInfo() + ", Photo Folder "
                             + event.getSelectedPhotoDir().getName());
   }

   public void showSelected(ShowExplorerEvent event)
   {
      // The show event carries the explorer's category and channel, so "N of M" counts against the
      // same narrowed total.
      showSelection(event.getDVRInfo(), event.getSelectedCategory(), event.getSelectedChannel(),
                    event.getSelectedShows());
   }
}
