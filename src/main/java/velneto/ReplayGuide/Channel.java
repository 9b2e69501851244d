package velneto.ReplayGuide;

import java.util.Vector;

/**
 * A channel of a guide, holding its shows in list order. Readers and the local guide set the
 * package fields directly; the name starts as "" so copyValues and equals can call equals on it.
 */
public class Channel implements ChannelI
{
   int channelID = -1;
   String channelName = "";
   CategoryI channelCategory = null;
   GuideI channelGuide = null;
   Vector showList = new Vector();

   Channel()
   {
   }

   public int getID()
   {
      return channelID;
   }

   public String getName()
   {
      return channelName;
   }

   public CategoryI getCategory()
   {
      return channelCategory;
   }

   public GuideI getGuide()
   {
      return channelGuide;
   }

   public synchronized int getShowCount()
   {
      return showList.size();
   }

   public synchronized ShowI getShowAt(int index)
   {
      if((index < 0) || (index >= showList.size()))
         return null;
      return (ShowI)showList.elementAt(index);
   }

   public synchronized ShowI getShowByID(int showID)
   {
      for(int i = 0; i < showList.size(); i++)
      {
         ShowI show = (ShowI)showList.elementAt(i);
         if(show.getID() == showID)
            return show;
      }
      return null;
   }

   public synchronized ShowI[] getShows()
   {
      ShowI[] result = new ShowI[showList.size()];
      showList.copyInto(result);
      return result;
   }

   /**
    * Compares by identity, as Guide.getIndexOfCategory does.
    */
   public synchronized int getIndexOfShow(ShowI show)
   {
      for(int i = 0; i < showList.size(); i++)
         if(showList.elementAt(i) == show)
            return i;
      return -1;
   }

   /**
    * Takes the show off its old channel first, then links it to this channel and its guide and
    * appends it. Rejects null and a show already here.
    */
   public boolean assignShow(ShowI show)
   {
      if(show == null)
         return false;
      synchronized(this)
      {
         if(getIndexOfShow(show) != -1)
            return false;
         if(show.getChannel() != null)
            show.getChannel().deassignShow(show);

         ((Show)show).showChannel = this;
         ((Show)show).showGuide = channelGuide;
         showList.add(show);
      }
      // Fired after the add, so listeners find the show at its index.
      if(channelGuide != null)
         ((Guide)channelGuide).fireChannelEvent(GuideChannelEvent.CHANNEL_SHOW_ASSIGNED, channelCategory, this, show);
      return true;
   }

   public boolean deassignShow(ShowI show)
   {
      synchronized(this)
      {
         if(show == null || getIndexOfShow(show) == -1)
            return false;
         // Fired before the removal, while the show still has its index.
         if(channelGuide != null)
            ((Guide)channelGuide).fireChannelEvent(GuideChannelEvent.CHANNEL_SHOW_DEASSIGNED, channelCategory, this, show);
         showList.remove(show);

         ((Show)show).showChannel = null;
         ((Show)show).showGuide = null;
         return true;
      }
   }

   /**
    * Copies ID and name, not the links or the shows. The changed event fires only for a channel in
    * a guide that is not a LocalChannelI, as in Show.copyValues.
    */
   public boolean copyValues(ChannelI newValues)
   {
      boolean hasChanged = false;
      if(channelID != newValues.getID())
      {
         channelID = newValues.getID();
         hasChanged = true;
      }
      if(!channelName.equals(newValues.getName()))
      {
         channelName = newValues.getName();
         hasChanged = true;
      }
      if(hasChanged && channelGuide != null && !(this instanceof LocalChannelI))
         ((Guide)channelGuide).fireChannelEvent(GuideChannelEvent.CHANNEL_CHANGED, channelCategory, this, null);
      return hasChanged;
   }

   public boolean equals(ChannelI channel)
   {
      return (channel.getID() == channelID) && channel.getName().equals(channelName);
   }

   public void releaseChannelInfo()
   {
      channelID = -1;
      channelName = "";
      channelCategory = null;
      channelGuide = null;
      showList.removeAllElements();
   }

   /**
    * Combo boxes and choosers show the channel by its name.
    */
   public String toString()
   {
      return channelName;
   }
}
