package velneto.ReplayGuide;

/**
 * A category of a guide. It holds channels, which hold shows.
 * @see Category
 * @see GuideI
 */
public interface CategoryI
{
   // copyValues returns true if a value has changed
   boolean copyValues(CategoryI category);
   /**
    * An overload of Object.equals, not an override: compares ID and name.
    */
   boolean equals(CategoryI category);

   public int getID();
   public String getName();
   public GuideI getGuide();

   public int getChannelCount();
   /**
    * Returns null for an index out of range.
    */
   public ChannelI getChannelAt(int index);
   public ChannelI getChannelByID(int channelID);
   public ChannelI getChannelNamed(String name);
   /**
    * Never null; empty when the category has no channels.
    */
   public ChannelI[] getChannels();
   public int getIndexOfChannel(ChannelI channel);

   /**
    * Moves the channel here from its old category, if any.
    */
   public boolean assignChannel(ChannelI channel);
   public boolean deassignChannel(ChannelI channel);

   /**
    * Shows of all its channels, in channel order.
    */
   public int getShowCount();
   public ShowI[] getShows();

   public void releaseCategoryInfo();
}
