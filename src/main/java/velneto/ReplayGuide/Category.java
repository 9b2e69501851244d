package velneto.ReplayGuide;

import java.util.Vector;

/**
 * A category of a guide, holding its channels in list order. Readers and the local guide set the
 * package fields directly; the name starts as "" so copyValues and equals can call equals on it.
 */
public class Category implements CategoryI
{
   int categoryID = -1;
   String categoryName = "";
   GuideI categoryGuide = null;
   Vector channelList = new Vector();

   Category()
   {
   }

   public int getID()
   {
      return categoryID;
   }

   public String getName()
   {
      return categoryName;
   }

   public GuideI getGuide()
   {
      return categoryGuide;
   }

   public synchronized int getChannelCount()
   {
      return channelList.size();
   }

   public synchronized ChannelI getChannelAt(int index)
   {
      if((index < 0) || (index >= channelList.size()))
         return null;
      return (ChannelI)channelList.elementAt(index);
   }

   public synchronized ChannelI getChannelByID(int channelID)
   {
      for(int i = 0; i < channelList.size(); i++)
      {
         ChannelI channel = (ChannelI)channelList.elementAt(i);
         if(channel.getID() == channelID)
            return channel;
      }
      return null;
   }

   public synchronized ChannelI getChannelNamed(String name)
   {
      for(int i = 0; i < channelList.size(); i++)
      {
         ChannelI channel = (ChannelI)channelList.elementAt(i);
         if(channel.getName().equals(name))
            return channel;
      }
      return null;
   }

   public synchronized ChannelI[] getChannels()
   {
      ChannelI[] result = new ChannelI[channelList.size()];
      channelList.copyInto(result);
      return result;
   }

   /**
    * Compares by identity, as Guide.getIndexOfCategory does.
    */
   public synchronized int getIndexOfChannel(ChannelI channel)
   {
      for(int i = 0; i < channelList.size(); i++)
         if(channelList.elementAt(i) == channel)
            return i;
      return -1;
   }

   /**
    * Takes the channel out of its old category first, then links it and its shows to this
    * category's guide and appends it. Rejects null and a channel already here.
    */
   public boolean assignChannel(ChannelI channel)
   {
      if(channel == null)
         return false;
      synchronized(this)
      {
         if(getIndexOfChannel(channel) != -1)
            return false;
         if(channel.getCategory() != null)
            channel.getCategory().deassignChannel(channel);

         Channel chan = (Channel)channel;
         chan.channelCategory = this;
         chan.channelGuide = categoryGuide;
         int countShows = chan.getShowCount();
         for(int i = 0; i < countShows; i++)
            ((Show)chan.getShowAt(i)).showGuide = categoryGuide;
         channelList.add(channel);
      }
      // Fired after the add, so listeners find the channel at its index.
      if(categoryGuide != null)
         ((Guide)categoryGuide).fireCategoryEvent(GuideCategoryEvent.CATEGORY_CHANNEL_ASSIGNED, this, channel);
      return true;
   }

   /**
    * Clears the channel's category and guide links and its shows' guide links, as
    * Guide.deassignCategory does one level up.
    */
   public boolean deassignChannel(ChannelI channel)
   {
      synchronized(this)
      {
         if(channel == null || getIndexOfChannel(channel) == -1)
            return false;
         // Fired before the removal, while the channel still has its index.
         if(categoryGuide != null)
            ((Guide)categoryGuide).fireCategoryEvent(GuideCategoryEvent.CATEGORY_CHANNEL_DEASSIGNED, this, channel);
         channelList.remove(channel);

         Channel chan = (Channel)channel;
         chan.channelCategory = null;
         chan.channelGuide = null;
         int countShows = chan.getShowCount();
         for(int i = 0; i < countShows; i++)
            ((Show)chan.getShowAt(i)).showGuide = null;
         return true;
      }
   }

   public synchronized int getShowCount()
   {
      int count = 0;
      for(int i = 0; i < channelList.size(); i++)
         count += ((ChannelI)channelList.elementAt(i)).getShowCount();
      return count;
   }

   public synchronized ShowI[] getShows()
   {
      Vector shows = new Vector();
      for(int i = 0; i < channelList.size(); i++)
      {
         ChannelI channel = (ChannelI)channelList.elementAt(i);
         for(int j = 0; j < channel.getShowCount(); j++)
            shows.add(channel.getShowAt(j));
      }
      ShowI[] result = new ShowI[shows.size()];
      shows.copyInto(result);
      return result;
   }

   /**
    * Copies ID and name, not the guide or the channels. The changed event fires only for a category
    * in a guide that is not a LocalCategoryI, as in Show.copyValues.
    */
   public boolean copyValues(CategoryI newValues)
   {
      boolean hasChanged = false;
      if(categoryID != newValues.getID())
      {
         categoryID = newValues.getID();
         hasChanged = true;
      }
      if(!categoryName.equals(newValues.getName()))
      {
         categoryName = newValues.getName();
         hasChanged = true;
      }
      if(hasChanged && categoryGuide != null && !(this instanceof LocalCategoryI))
         ((Guide)categoryGuide).fireCategoryEvent(GuideCategoryEvent.CATEGORY_CHANGED, this, null);
      return hasChanged;
   }

   public boolean equals(CategoryI category)
   {
      return (category.getID() == categoryID) && category.getName().equals(categoryName);
   }

   public void releaseCategoryInfo()
   {
      categoryID = -1;
      categoryName = "";
      categoryGuide = null;
      channelList.removeAllElements();
   }

   /**
    * Combo boxes and choosers show the category by its name.
    */
   public String toString()
   {
      return categoryName;
   }
}
