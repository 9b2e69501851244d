package velneto.ReplayGuide;

/**
 * Describes a change to one category, optionally naming a channel; code and indexes stay -1 until
 * configured.
 */
public class GuideCategoryEvent
{
	public static final int CATEGORY_CHANGED=1;
	public static final int CATEGORY_CHANNEL_ASSIGNED=2;
	public static final int CATEGORY_CHANNEL_DEASSIGNED=3;
	public static final int CATEGORY_DELETED=4;

	GuideI eventGuide=null;
	CategoryI eventCategory=null;
	ChannelI eventChannel=null;
	int categoryIndex=-1;
	int channelIndex=-1;
	int eventCode=-1;
	boolean isChannelParentageChange = false;

	GuideCategoryEvent(GuideI eventGuide)
	{
		this.eventGuide=eventGuide;
	}//end of GuideCategoryEvent:: constructor

	/**
	 * Indexes are looked up here, so they reflect the guide when the event is fired; categoryIndex
	 * is -1 for a category not in the guide. A non-null channel needs a non-null category.
	 */
	void configureEvent(int eventCode, CategoryI eventCategory, ChannelI eventChannel)
	{
		this.eventCode=eventCode;
		this.eventCategory=eventCategory;
		this.categoryIndex=eventGuide.getIndexOfCategory(eventCategory);

		this.eventChannel=eventChannel;
		if(eventChannel!=null)
			this.channelIndex = this.eventCategory.getIndexOfChannel(eventChannel);
	}//end of GuideCategoryEvent:: configureEvent

	public void setChannelParentageChange()
	{
		isChannelParentageChange = true;
	}//end of GuideCategoryEvent:: setChannelParentageChange

	/**
	 * Resets everything except the guide reference.
	 */
	void releaseEventResources()
	{
		this.eventCategory=null;
		this.eventChannel=null;
		this.eventCode=-1;
		this.categoryIndex=-1;
		this.channelIndex=-1;
		isChannelParentageChange = false;
	}//end of GuideCategoryEvent:: releaseEventResources

	public int getEventCode()
	{
		return eventCode;
	}//end of GuideCategoryEvent:: getEventCode

	public GuideI getGuide()
	{
		return eventGuide;
	}//end of GuideCategoryEvent:: getGuide

	public CategoryI getCategory()
	{
		return eventCategory;
	}//end of GuideCategoryEvent:: getCategory

	public int getCategoryIndex()
	{
		return categoryIndex;
	}//end of GuideCategoryEvent:: getCategoryIndex

	public ChannelI getChannel()
	{
		return eventChannel;
	}//end of GuideCategoryEvent:: getChannel

	public int getChannelIndex()
	{
		return channelIndex;
	}//end of GuideCategoryEvent:: getChannelIndex

   public boolean isChannelParentageChange()
   {
		return isChannelParentageChange;
   }//end of GuideCategoryEvent:: isChannelParentageChange
}//end of GuideCategoryEvent class
