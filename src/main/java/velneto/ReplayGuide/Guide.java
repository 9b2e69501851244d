package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.Util.ListenerManager;

import java.util.Vector;

/**
 * The Guide class represents a core Guide Hierarchy (Remote or Local).
 * The Guide contains a set of channels, and possibly a set of schedule information
 * with show details.
 */

public class Guide implements GuideI
{
	//member variables
	public static String DEFAULT_CATEGORY_NAME = "Uncategorized";
   /**
    * ID 0 marks the category that deassignCategory refuses to remove and whose values
    * updateFromGuide never copies from a source guide.
    */
   public static final int DEFAULT_CATEGORY_ID = 0;
   public static final int CATEGORY_COUNT_MAX = 32;

	int guideMinorVersion = 3;
   int guideMajorVersion = 1;

   String guideIdent = "0"; //default for a new guide with no id

   Vector categoryList = new Vector(); //always contains at least the default category
	//which contains all channels with no parent category specified
   ListenerManager guideListeners = null;

	/**
	 * Both constructors add the default category, so a new guide starts with exactly one category.
	 */
	Guide()
	{
		addDefaultCategory();
	}

	Guide(int majorVer, int minorVer)
	{
		guideMajorVersion = majorVer;
		guideMinorVersion = minorVer;

		addDefaultCategory();
	}//end of Guide:: constructor

	/**
	 * Adds the default category directly, bypassing assignCategory, so no event is fired and no
	 * name sorting happens. The instanceof test sees the runtime class, so a subclass implementing
	 * LocalGuideI gets a LocalCategory even though this runs from the Guide constructor.
	 */
	private void addDefaultCategory()
	{
      Category defaultCategory = null;
      if(this instanceof LocalGuideI)
         defaultCategory = new LocalCategory();
      else
         defaultCategory = new Category();

      defaultCategory.categoryID = DEFAULT_CATEGORY_ID;
      defaultCategory.categoryName = Guide.DEFAULT_CATEGORY_NAME;
      defaultCategory.categoryGuide = this;
      categoryList.add(defaultCategory);
	}//end of Guide:: addDefaultCategory

   public String getGuideIdent()
   {
      return guideIdent;
   }//end of Guide:: getGuideIdent

   public void setGuideIdent(String id)
   {
      // Null, empty and unchanged identifiers are ignored, so this method can never clear the
      // ident.
      if(id == null || id.length() == 0 || id.equals(guideIdent))
         return;
      guideIdent = id;
      return;
   }//end of Guide:: setGuideIdent

	public int getGuideMajorVersion()
	{
		return guideMajorVersion;
	}//end of Guide:: getGuideMajorVersion

	public int getGuideMinorVersion()
	{
		return guideMinorVersion;
	}//end of Guide:: getGuideMinorVersion

   public boolean isEventFileUsed()
   {
      // Depends only on the version pair, which releaseGuideInfo sets to -1.
      return GuideManager.isEventFileUsed(guideMajorVersion, guideMinorVersion);
   }//end of Guide:: isEventFileUsed

   /**
    * The listener manager is created on the first non-null listener; until then every fire method
    * returns at once without building an event.
    */
   public synchronized void addListener(GuideListener l)
   {
      if(l == null)
         return;
      if(guideListeners == null)
         guideListeners = new ListenerManager();
      guideListeners.addListener(l);
   }//end of Guide:: addListener

   public void removeListener(GuideListener l)
   {
      // Does nothing when no listener was ever added.
      if(l == null || guideListeners == null)
         return;
      guideListeners.removeListener(l);
   }//end of Guide:: removeListener

	/***** Fire methods *****/
   void fireGuideEvent(int type, CategoryI eventCategory)
   {
      if(guideListeners == null)
         return;
      GuideEvent myEvent = new GuideEvent(this);
      myEvent.configureEvent(type, eventCategory);
      GuideEventDispatcher dispatcher = new GuideEventDispatcher(myEvent);
      guideListeners.uiEventDispatcher(dispatcher);
   }//end of Guide:: fireGuideEvent

   void fireCategoryEvent(int type, CategoryI eventCategory, ChannelI eventChannel, boolean isChannelParentageChange)
   {
      if(guideListeners == null)
         return;
      GuideCategoryEvent myEvent = new GuideCategoryEvent(this);
      myEvent.configureEvent(type, eventCategory, eventChannel);
      // The parentage flag is set after configureEvent, which never touches it.
      if(isChannelParentageChange)
         myEvent.setChannelParentageChange();
      GuideCategoryEventDispatcher dispatcher = new GuideCategoryEventDispatcher(myEvent);
      guideListeners.uiEventDispatcher(dispatcher);
   }//end of Guide:: fireCategoryEvent

   void fireCategoryEvent(int type, CategoryI eventCategory, ChannelI eventChannel)
   {
      fireCategoryEvent(type, eventCategory, eventChannel, false);
   }//end of Guide:: fireCategoryEvent

   void fireChannelEvent(int type, CategoryI eventCategory, ChannelI eventChannel, ShowI eventShow, boolean isShowParentageChange)
   {
      if(guideListeners == null)
         return;
      GuideChannelEvent myEvent = new GuideChannelEvent(this);
      myEvent.configureEvent(type, eventChannel, eventShow);
      if(isShowParentageChange)
         myEvent.setShowParentageChange();
      GuideChannelEventDispatcher dispatcher = new GuideChannelEventDispatcher(myEvent);
      guideListeners.uiEventDispatcher(dispatcher);
   }//end of Guide:: fireChannelEvent

   void fireChannelEvent(int type, CategoryI eventCategory, ChannelI eventChannel, ShowI eventShow)
   {
      fireChannelEvent(type, eventCategory, eventChannel, eventShow, false);
   }//end of Guide:: fireChannelEvent

   void fireShowEvent(int type, ShowI eventShow)
   {
      if(guideListeners == null)
         return;
      GuideShowEvent myEvent = new GuideShowEvent(this);
      myEvent.configureEvent(type, eventShow);
      GuideShowEventDispatcher dispatcher = new GuideShowEventDispatcher(myEvent);
      guideListeners.uiEventDispatcher(dispatcher);
   }//end of Guide:: fireShowEvent
   /*** end of Fire methods ***/

	/***** Category methods *****/

   public int getCategoryCount()
   {
      return categoryList.size();
   }//end of Guide:: getCategoryCount

   /**
    * An out-of-range index returns null rather than throwing.
    */
   public CategoryI getCategoryAt(int index)
   {
      synchronized(this)
      {
         if((index < 0) || (index >= categoryList.size()))
            return null;
         return (CategoryI)categoryList.elementAt(index);
      }
   }//end of Guide:: getCategoryAt

	/**
	 * Case-sensitive exact match; returns the first category in list order.
	 */
	public CategoryI getCategoryNamed(String name)
	{
      synchronized(this)
      {
         int size = 0;
         if ((size=categoryList.size())==0)
            return null;
         for (int i=0; i<size; i++)
         {
            CategoryI myCategory = (CategoryI)categoryList.elementAt(i);
            if (myCategory.getName().equals(name))
               return myCategory;
         }
         return null;
      }
	}//end of Guide:: getCategoryNamed

	public CategoryI getCategoryByID(int catID)
	{
      synchronized(this)
      {
         int size = 0;
         if ((size=categoryList.size())==0)
            return null;
         for (int i=0; i<size; i++)
         {
            CategoryI tempCategory = (CategoryI)categoryList.elementAt(i);
            if (tempCategory.getID() == catID)
               return tempCategory;
         }
         return null;
      }
	}//end of Guide:: getCategoryByID

	/**
	 * Returns a new array holding the current categories, or null rather than an empty array;
	 * changing the array does not change the guide.
	 */
	public CategoryI[] getCategories()
	{
		synchronized(this)
		{
			int size = 0;
			if ((size=categoryList.size())==0)
				return null;
         CategoryI[] result = new CategoryI[size];
			categoryList.copyInto(result);
			return result;
		}
	}//end of Guide:: getCategories

	/**
	 * Compares by identity, not equals, so an equal but distinct category object gives -1.
	 */
	public int getIndexOfCategory(CategoryI category)
	{
      synchronized(this)
      {
         int size = 0;
         if ((size=categoryList.size())==0)
            return -1;
         for (int i=0; i<size; i++)
         {
            if (categoryList.elementAt(i) == category)
               return i;
         }
         return -1;
      }
	}//end of Guide:: getIndexOfCategory

	public boolean assignCategory(CategoryI category)
	{
		// Rejects null, a category already in the list (by equals), and any category whose ID is
		// already used, so IDs stay unique within the guide.
		if(category == null)
			return false;

		synchronized (this)
		{
			// duplicate category check...
			if(categoryList.contains(category))
				return false;

			if (getCategoryByID(category.getID()) != null)
				return false;

			// category probably from another parent : deassign it
			if (category.getGuide() != null)
            category.getGuide().deassignCategory(category);

			// assign category to this guide
			if(category instanceof Category)
				((Category)category).categoryGuide = this;

			// re-assign all children; this category to these channels,
		   // these channels to these shows
			int countChan = category.getChannelCount();
			// The casts require concrete Channel and Show objects; any other ChannelI or ShowI
			// implementation throws ClassCastException here.
			for(int chanIndex = 0; chanIndex < countChan; chanIndex++)
			{
				Channel chan = (Channel)category.getChannelAt(chanIndex);
				chan.channelGuide= this;

				int countShows = chan.getShowCount();
				for (int showIndex = 0; showIndex < countShows; showIndex++)
					((Show)chan.getShowAt(showIndex)).showGuide = this;
			}

			// Insert before the first category whose name compares greater ignoring case; equal
			// names go after existing ones. With [Uncategorized], adding "Movies" inserts at index
			// 0, so the default category need not stay first.
			boolean inserted = false;
			int len = getCategoryCount();
			for(int i=0; i<len; i++)
			{
            // getCategoryCount and getCategoryAt take this monitor again, which Java allows for
            // the thread already holding it.
            CategoryI catAtI = getCategoryAt(i);
            if(catAtI.getName().compareToIgnoreCase(category.getName()) > 0)
				{
					categoryList.insertElementAt(category, i);
					inserted = true;
					break;
				}
			}
			if(!inserted)
				categoryList.add(category);

         // Fired after insertion so listeners can find the category at its new index.
         fireGuideEvent(GuideEvent.GUIDE_CATEGORY_ASSIGNED, category);
			return true;
		}
	}//end of Guide:: assignCategory

	public boolean deassignCategory(CategoryI category)
	{
		// The default category can never be removed, which keeps at least one category in the
		// list.
		if (category==null || category.getID()==DEFAULT_CATEGORY_ID)
			return false;

		synchronized (this)
		{
			if(!categoryList.contains(category))
				return false;
         // Fired before removal, while the category is still in the list.
         fireGuideEvent(GuideEvent.GUIDE_CATEGORY_DEASSIGNED, category);
			categoryList.remove(category);

			// unassign category.parent Guide
			if (category instanceof Category)
				((Category)category).categoryGuide = null;

			// unassign all children
			int countChan = category.getChannelCount();
			// Only the guide references of channels and shows are cleared; they stay under this
			// category.
			for(int chanIndex = 0; chanIndex < countChan; chanIndex++)
			{
            Channel chan = (Channel)category.getChannelAt(chanIndex);
				chan.channelGuide = null;

				int countShows = chan.getShowCount();
				for(int showIndex=0; showIndex < countShows; showIndex++)
					((Show)chan.getShowAt(showIndex)).showGuide = null;
			}
			return true;
		}
	}//end of Guide:: deassignCategory

	/**
	 * Precondition: category is in this guide, since catIndex is used for the removal. Returns
	 * false without moving anything when no other category name compares greater ignoring case.
	 */
	public boolean reassignCategory(CategoryI category)
	{
		synchronized (this)
		{
			String catName = category.getName();
			int catIndex = getIndexOfCategory(category);
			int len = getCategoryCount();
         for(int i = 0; i < len; i++)
			{
				if(i == catIndex)
					continue;
				if(getCategoryAt(i).getName().compareToIgnoreCase(catName) > 0)
				{
					categoryList.insertElementAt(category, i);
					categoryList.removeElementAt(i < catIndex ? catIndex + 1 : catIndex);
					fireGuideEvent(GuideEvent.GUIDE_CATEGORY_MOVED, category);
					return true;
				}
			}
			return false;
		}
	}//end of Guide:: reassignCategory

	/***** Channel methods *****/
	//no events

	public int getChannelCount()
	{
      // Guide-wide channel order is category order, then channel order within each category;
      // getChannelAt and getChannels use the same order.
      int len = 0;
		synchronized(this)
		{
			int catSize;
			if((catSize=getCategoryCount()) == 0)
				return 0;
			for(int i=0; i < catSize; i++)
            len += getCategoryAt(i).getChannelCount();
         return len;
		}//end of synch
	}//end of Guide:: getChannelCount

   /**
    * Flat index over that order. With categories holding 2 and 3 channels, index 3 is the second
    * category's channel at position 1; an index past the total returns null.
    */
   public ChannelI getChannelAt(int index)
   {
		if(index < 0)
         return null;
      synchronized(this)
      {
         int catSize;
         if((catSize=getCategoryCount()) == 0)
            return null;
         int count=0;
         for(int i=0; i<catSize; i++)
         {
            CategoryI catI = getCategoryAt(i);
            int chanSize;
            if ((chanSize=catI.getChannelCount()) != 0)
            {
					for(int j = 0; j < chanSize; j++)
						if(count == index)
                     return catI.getChannelAt(j);
						 else
                     count++;
            }
         }
         return null;
      }
   }//end of Guide:: getChannelAt

	/**
	 * A null or empty name returns null; otherwise the first case-sensitive match in guide order.
	 */
	public ChannelI getChannelNamed(String name)
	{
		if(name == null || name.length()==0)
			return null;
		ChannelI channel = null;
		synchronized (this)
		{
			int catSize = 0;
			if ((catSize=getCategoryCount())==0)
				return null;
			for (int i=0; i<catSize; i++)
			{
				CategoryI category = getCategoryAt(i);
				int chanSize = 0;
				if ((chanSize=category.getChannelCount())!=0)
				{
					for (int j=0; j<chanSize; j++)
					{
						ChannelI tempChannel = category.getChannelAt(j);
						if (tempChannel.getName().equals(name))
							return tempChannel;
					}
				}
			}
			return null;
		}
	}//end of Guide:: getChannelNamed

   public ChannelI getChannelByID(int channelID)
   {
		ChannelI channel = null;

      synchronized (this)
		{
			int catSize = 0;
			if ((catSize=getCategoryCount()) == 0)
				return null;
			for (int i = 0; i < catSize; i++)
			{
				CategoryI category = getCategoryAt(i);
				int chanSize = 0;
				if ((chanSize=category.getChannelCount()) != 0)
				{
					for (int j=0; j<chanSize; j++)
					{
                  ChannelI tempChannel = category.getChannelAt(j);
                  if (tempChannel.getID() == channelID)
							return tempChannel;
					}
				}
			}
			return null;
		}
	}//end of Guide:: getChannelByID

	/**
	 * The array is sized by getChannelCount under the same lock, so the fill loop fills it
	 * exactly; null when there are no channels.
	 */
	public ChannelI[] getChannels()
	{
		synchronized (this)
		{
			int catSize = 0;
			if ((catSize=getCategoryCount()) == 0)
				return null;
			int chanSize = 0;
			if ((chanSize=getChannelCount()) == 0)
				return null;
			int count = 0;
			ChannelI[] result = new ChannelI[chanSize];
			for (int i=0; i<catSize; i++)
			{
				CategoryI category = getCategoryAt(i);

            if ((chanSize=category.getChannelCount()) != 0)
				{
					for (int j=0; j<chanSize; j++)
						result[count++] = category.getChannelAt(j);
				}
			}
         return result;
		}
	}//end of Guide:: getChannels

   /*** Show methods ***/

	public int getShowCount()
	{
		int len = 0;
		synchronized(this)
		{
			int catSize = 0;
			if ((catSize = getCategoryCount()) == 0)
				return 0;
			for(int i=0; i < catSize; i++)
            {
				CategoryI catI = getCategoryAt(i);
				int chanSize = 0;
				if((chanSize = catI.getChannelCount()) != 0)
				{
					for(int j=0; j < chanSize; j++)
                  len += catI.getChannelAt(j).getShowCount();
				}
			}
		}//end of synch
		return len;
	}//end of Guide:: getShowCount

	/**
	 * Same flat order as getChannelAt, one level deeper; count is post-incremented, so index 0 is
	 * the first show of the first non-empty channel.
	 */
	public ShowI getShowAt(int index)
	{
		if(index < 0)
			return null;
      synchronized(this)
      {
         int catSize;
         if((catSize=getCategoryCount()) == 0)
            return null;
         int count = 0;
         for(int i = 0; i < catSize; i++)
         {
            CategoryI catI = getCategoryAt(i);
            int chanSize;
            if((chanSize=catI.getChannelCount()) == 0)
               continue;
            for(int j = 0; j < chanSize; j++)
            {
               ChannelI chanJ = catI.getChannelAt(j);
               int showSize;
               if((showSize=chanJ.getShowCount()) == 0)
                  continue;
               for(int k = 0; k < showSize; k++)
						if(count++ == index)
                     return chanJ.getShowAt(k);
            }
         }
			return null;
      }
   }//end of Guide:: getShowAt

	/**
	 * Returns the first show with the ID in guide order.
	 */
	public ShowI getShowByID(int showID)
	{
		synchronized (this)
		{
         int catSize;
         if((catSize=getCategoryCount()) == 0)
            return null;
         for(int i = 0; i < catSize; i++)
         {
            CategoryI catI = getCategoryAt(i);
            int chanSize;
            if((chanSize=catI.getChannelCount()) == 0)
               continue;
            for(int j = 0; j < chanSize; j++)
            {
               ChannelI chanJ = catI.getChannelAt(j);
               int showSize;
               if((showSize=chanJ.getShowCount()) == 0)
                  continue;
               for(int k = 0; k < showSize; k++)
						if ((chanJ.getShowAt(k)).getID() == showID)
                     return chanJ.getShowAt(k);
            }//end of channel loop
         }//end of category loop
			return null;
		}//end of synch
	}//end of Guide:: getShowByID

   /* Warning: uses extra memory */
   public ShowI[] getShows()
   {
		// Shows are gathered under the lock and copied to the array after it is released; null
		// when there are none.
		Vector tmpShows = new Vector();
		synchronized(this)
		{
         int catSize;
         if((catSize=getCategoryCount()) == 0)
            return null;
         for(int i = 0; i < catSize; i++)
			{
            CategoryI catI = getCategoryAt(i);
            int chanSize;
            if((chanSize=catI.getChannelCount()) == 0)
					continue;
            for(int j = 0; j < chanSize; j++)
				{
               ChannelI chanJ = catI.getChannelAt(j);
					int showSize;
               if((showSize=chanJ.getShowCount()) == 0)
						continue;
               for(int k = 0; k < showSize; k++)
						tmpShows.add(chanJ.getShowAt(k));
				}
			}
		}//end of synch
		int size=0;
		if((size=tmpShows.size()) == 0)
			return null;

		ShowI[] result = new ShowI[size];
		tmpShows.copyInto(result);
		return result;
	}//end of Guide:: getShows

	/**
	 * releaseGuideInfo:
	 * 		Release all internal resources, including Categories, Channels, and Shows,
	 *		and clear Listeners, if any.
	 */
	public void releaseGuideInfo()
	{
		//release Categories, Channels and Show resources
		int catSize;
		// Released last to first at every level: shows before their channel, channels before their
		// category.
		if((catSize=getCategoryCount()) != 0)
		{
			for(int categoryIndex = catSize-1; categoryIndex >= 0; categoryIndex--)
			{
				CategoryI cat = getCategoryAt(categoryIndex);
				int chanSize;
				if ((chanSize=cat.getChannelCount()) != 0)
				{
					for (int channelIndex = chanSize-1; channelIndex >= 0; channelIndex--)
					{
						ChannelI chan = cat.getChannelAt(channelIndex);
						int showSize;
						if((showSize=chan.getShowCount()) != 0)
						{
							for(int showIndex = showSize-1; showIndex >= 0; showIndex--)
								chan.getShowAt(showIndex).releaseShowInfo();
						}
						chan.releaseChannelInfo();
					}
				}
				cat.releaseCategoryInfo();
			}
		}
	
		//release Listeners
		if(guideListeners != null)
			guideListeners.releaseManagerResources();

		guideMajorVersion = -1;
      guideMinorVersion = -1;
      guideIdent = "";
		guideListeners = null;

		if(categoryList != null)
			categoryList.removeAllElements();
		// From here the list is null, so category, channel and show methods on this guide throw
		// NullPointerException.
		categoryList = null;
	}//end of Guide:: releaseGuideInfo

	/**
    * createSingleShowGuide:
    *   Returns a new Guide instance which includes only a category, channel and show
    *     corresponding to the show parameter value.
    */
	public GuideI createSingleShowGuide(ShowI show)
	{
		// Builds a plain Guide with this guide's versions; the new category, channel and show are
		// fresh objects filled through copyValues, so none of the originals is attached to it.
		GuideI tmpGuide = new Guide(guideMajorVersion, guideMinorVersion);
		ShowI tmpShow = new Show();
		ChannelI tmpChannel = new Channel();
		CategoryI tmpCategory = new Category();

		// Precondition: the show has a channel and the channel a category. A default-category show
		// goes into the new guide's own default category, since assignCategory would reject a
		// second category with ID 0.
		if (show.getChannel().getCategory().getID() != DEFAULT_CATEGORY_ID)
		{
			tmpCategory.copyValues(show.getChannel().getCategory());
	
			tmpGuide.assignCategory(tmpCategory);
		}
		else
			tmpCategory = tmpGuide.getCategoryByID(DEFAULT_CATEGORY_ID);

		tmpChannel.copyValues(show.getChannel());
		tmpCategory.assignChannel(tmpChannel);

		tmpShow.copyValues(show);
		tmpChannel.assignShow(tmpShow);
		return tmpGuide;
	}//end of Guide:: createSingleShowGuide

	/**
	 * Makes this guide match srcGuide by ID at each level: add what is missing, move items found
	 * under another parent, copy changed values, then delete items srcGuide lacks. Returns true if
	 * anything changed, false for a null srcGuide.
	 */
	public boolean updateFromGuide(GuideI srcGuide)
	{
		boolean updated = false;

		if(srcGuide == null)
			return updated;

		// Holds this guide's monitor, then srcGuide's; other code locking both guides should take
		// them in the same order.
		synchronized(this)
		{
			synchronized (srcGuide)
			{
				//at first, need to check for new categories
            int sourceCatSize = srcGuide.getCategoryCount();
				// Every source category must exist here before the channel pass, which looks up
				// catJ by ID and uses it without a null check.
				for (int catIndex = 0; catIndex < sourceCatSize; catIndex++)
				{
					CategoryI categoryJ = srcGuide.getCategoryAt(catIndex);
					CategoryI category = null;
					if ((category=getCategoryByID(categoryJ.getID())) == null)
					{
						if (this instanceof LocalGuide)
                     category = new LocalCategory();
						else
							category = new Category();

						//new category is created in the same ReplayGuide Type as *this*
						category.copyValues(categoryJ);
						assignCategory(category);

						updated = true;
						Logger.debug("UPD_GUIDE:: New Category " + category + " has beed added");
                  continue;
					}

					//category is found : check whether it changed
               if (categoryJ.getID() != DEFAULT_CATEGORY_ID &&
						 !category.equals(categoryJ))
					{
						Logger.debug("UPD_GUIDE:: Category " + category + " has changed - being updated");
						category.copyValues(categoryJ);

						updated = true;
					}
            }//end of category assignment loop

            //next, handle the category contents: channels
            for(int j = 0; j < sourceCatSize; j++)
            {
               CategoryI sourceCatJ = srcGuide.getCategoryAt(j);
					CategoryI catJ = getCategoryByID(sourceCatJ.getID());
					int sourceChanSize = sourceCatJ.getChannelCount();
					for(int chanIndex = 0; chanIndex < sourceChanSize; chanIndex++)
					{
						ChannelI sourceChanK = sourceCatJ.getChannelAt(chanIndex);
						ChannelI chanK = null;

						// Looked up first in the matching category, then anywhere in this guide; a
						// channel found elsewhere is assigned to catJ and then compared like any
						// existing one. New channels are LocalChannel when this is a LocalGuide.
						if((chanK = catJ.getChannelByID(sourceChanK.getID()))==null)
						{
							if ((chanK=getChannelByID(sourceChanK.getID()))==null)
							{
								if(this instanceof LocalGuide)
									chanK = new LocalChannel();
								else
									chanK = new Channel();

								chanK.copyValues(sourceChanK);
								catJ.assignChannel(chanK);

								updated = true;
								Logger.debug("UPD_GUIDE:: New Channel " + chanK + " has been added to category " + catJ);
                        // A channel just copied from the source needs no comparison.
                        continue;
							}
							else //channel exists in old category, change category
							{
								catJ.assignChannel(chanK);

								updated = true;
								Logger.debug("UPD_GUIDE:: Channel " + chanK + " has been moved to category " + catJ);
							}
						}

						//channel is found
                  if(!chanK.equals(sourceChanK))
						{
							Logger.debug("UPD_GUIDE:: Channel " + chanK + " has changed - being updated");
                     chanK.copyValues(sourceChanK);

							updated = true;
						}
						else
							continue;
		      	}//end of source channels loop

		      //next, handle each channel
		      //handle shows WITHIN this channel
		      //old shows are deleted, whilst new ones are added
		      //show data may be changed
            for(int k = 0; k < sourceChanSize; k++)
		      {
		         // Every source channel of this category is assigned to catJ by now, so this
		         // lookup finds it.
		         ChannelI sourceChanK = sourceCatJ.getChannelAt(k);
                  ChannelI chanK = catJ.getChannelByID(sourceChanK.getID());
		         int sourceShowSize = sourceChanK.getShowCount();
 					for(int showIndex = 0; showIndex < sourceShowSize; showIndex++)
					{
						ShowI sourceShowL = sourceChanK.getShowAt(showIndex);
						ShowI showL = null;

						//show by id within this channel not found - look outside
						if((showL = chanK.getShowByID(sourceShowL.getID())) == null)
						{
							//show by id not found at all
							if((showL = getShowByID(sourceShowL.getID())) == null)
							{
								if(this instanceof LocalGuide)
									showL = new LocalShow();
	                        else
		      						showL = new Show();

								showL.copyValues(sourceShowL);
								chanK.assignShow(showL);

								updated = true;
								Logger.debug("UPD_GUIDE:: New Show " + showL.getID() +
										" has been added to channel " + chanK);
                        continue;
							}
							else
							{
								//show found but assigned to another channel
								chanK.assignShow(showL);

								updated = true;
								Logger.debug("UPD_GUIDE:: Show " + showL.getID() +
										" has been moved to channel " + chanK);
							}
						}

						//show is found within this channel
                  if(!showL.equals(sourceShowL))
						{
							Logger.debug("UPD_GUIDE:: Show " + showL.getID() +
									" has changed - being updated");
                     showL.copyValues(sourceShowL);
	
							updated = true;
						}
						else
							continue;
					}//end of source shows loop

					//delete all shows that used to be in this channel,
		      	//but now they are not
		         int existingShowSize = chanK.getShowCount();
 					// Walked backwards so deassigning a show does not shift indexes still to
 					// visit. A show is kept if srcGuide has its ID in any channel, so one that
 					// moved to a channel handled later is moved then rather than deleted here.
 					for(int existingShowIndex = existingShowSize-1;
							existingShowIndex >= 0; existingShowIndex--)
					{
						ShowI showI = chanK.getShowAt(existingShowIndex);
                  if(srcGuide.getShowByID(showI.getID()) == null)
						{
							Logger.debug("UPD_GUIDE:: Show " + showI.getID() +
									" is obsolete and is being deleted");
		      			chanK.deassignShow(showI);
							showI.releaseShowInfo();

							updated = true;
						}
                  else //show not obsolete
							continue;
					}//end of Show deletion loop
			    }//end of simultaneous two-channel loop
		
				//delete all channels that used to be in this category, but now they're not
	      	int existingChanSize = catJ.getChannelCount();
 				// Same rules as for shows: backwards, and kept if srcGuide has the ID anywhere.
 				for(int delChanIndex = existingChanSize-1; delChanIndex >= 0; delChanIndex--)
				{
					ChannelI chanI = catJ.getChannelAt(delChanIndex);
		         if(srcGuide.getChannelByID(chanI.getID()) == null)
					{
						Logger.debug("UPD_GUIDE:: Channel " + chanI +
								" is obsolete and is being deleted");
						catJ.deassignChannel(chanI);
						chanI.releaseChannelInfo();

						updated = true;
					}
					else //channel not obsolete
						continue;
				}//end of Channel deletion loop
			}//category loop

		   //delete all the categories that used to be in this Guide,
			//but now they are not
			int existingCatsSize = getCategoryCount();
			// Backwards so removals do not shift indexes still to visit.
			for(int delIndex = existingCatsSize-1; delIndex >= 0; delIndex--)
			{
				CategoryI delJ = getCategoryAt(delIndex);
			   if(srcGuide.getCategoryByID(delJ.getID()) == null)
				{
					Logger.debug("UPD_GUIDE:: Category " + delJ +
									" is obsolete and is being deleted");
					deassignCategory(delJ);
					delJ.releaseCategoryInfo();

					updated = true;
				}
				else //category not obsolete
					continue;
			}//end of Category deletion loop
			setGuideIdent(srcGuide.getGuideIdent());
			}//end of source guide synch
		}//end of this guide synch

		return updated;
	}//end of Guide:: updateFromGuide
}//end of Guide class
