package velneto.ReplayGuide;

/**
 * A channel of a guide. It belongs to a category and holds shows.
 * @see Channel
 * @see GuideI
 */
public interface ChannelI
{
   // copyValues returns true if a value has changed
   boolean copyValues(ChannelI channel);
   /**
    * An overload of Object.equals, not an override: compares ID and name.
    */
   boolean equals(ChannelI channel);

   public int getID();
   public String getName();
   public CategoryI getCategory();
   public GuideI getGuide();

   public int getShowCount();
   /**
    * Returns null for an index out of range.
    */
   public ShowI getShowAt(int index);
   public ShowI getShowByID(int showID);
   /**
    * Never null; empty when the channel has no shows.
    */
   public ShowI[] getShows();
   public int getIndexOfShow(ShowI show);

   /**
    * Moves the show here from its old channel, if any.
    */
   public boolean assignShow(ShowI show);
   public boolean deassignShow(ShowI show);

   public void releaseChannelInfo();
}
