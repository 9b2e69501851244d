package velneto.ReplayGuide;

/**
* Interface for the guide class.  Doesn't care about the version of the
* Guide.
* @see Channel
* @see Category
* @see Show
* @see GuideListener
*/
public interface GuideI {

	/** Index of the built-in Unsorted category in the Guide. */
	public final static int DEFAULT_CATEGORY_INDEX = 0;

	/**
 	 * Get the guide identifying string for later use.
	 * @return Identifying string for the guide or null if not set.
	 */
	public String getGuideIdent();

	/**
	 * Set the guide identifying string for later use.
	 * @param ident Identifying string to set.
	 */
	public void setGuideIdent(String ident);

	/** 
	 * Get the major version of this guide.
	 * @return 1 for older guides, 2 for the newer ones.
	 */
	public int getGuideMajorVersion();

	/** 
	 * Get the minor version of this guide.
	 * @return 3 or 5 for 1.x guides, 0 for 2.0 guides.
	 */
	public int getGuideMinorVersion();

	/**
	 * Some older guides (with minor version < 5), do not provide enough
	 * information to be able to truly take advantage of the event file,
	 * even though it exists.
	 * @return True if this guide has an associated event file.
	 */
	 public boolean isEventFileUsed();

	/**
	 * Add a listener to the guide to detect changes to the guide.
	*/
	public void addListener(GuideListener l);

	/**
	 * Remove a listener from the guide to detect changes to the guide.
	*/
	public void removeListener(GuideListener l);

	/** 
	 * Guide size.
	 * @return Number of categories in the guide.
	 */
	public int getCategoryCount();

	/**
	 * Get the category at the given index.
	 * @param index Index of the category to get.
	 * @return Category at the index given or null if none matches.
	 */
	public CategoryI getCategoryAt(int index);

	/**
   * Get the category with the given categoryID, or null.
	 * @param categoryID categoryID of the category to get.
	 * @return Category with the categoryID given or null if not found.
   **/
  public CategoryI getCategoryByID(int categoryID);

	/**
	 * Get the category with a given name.
	 * @param name Name to search for.
	 * @return Category pointer to the first category that has the
	 *         given name or null if none match.
	 */
	public CategoryI getCategoryNamed(String name);

	/**
	 * Get an array of the categories in this guide.  Note: this 
	 * array will have zero elements only when the guide is completely
	 * empty -- at least one must always be available.
	 * @return Array of pointers to categories.
	 */
	public CategoryI[] getCategories();

	/**
	 * Get the index of the Category pointed to by cat in this Guide.
	 * @param cat -> Pointer to the object to find the index of.
	 * @return Index of the category pointed to by cat, or -1 if not found.
	 */
	public int getIndexOfCategory(CategoryI cat);

	/**
	 * Add a category to the guide.  The order is not guaranteed.  Adding
	 * categories that are present already does no harm, as it becomes a
	 * no-op.
	 * @param cat Category to add to the guide.
	 * @return True if the category assignation was successful, false
	 *         if the category was already assigned.
	 */
	public boolean assignCategory(CategoryI cat);

	/**
	 * Remove a category from the guide.  The order is not guaranteed.
	 * Removing categories that aren't present does no harm, as it
	 * becomes a no-op.
	 * @param cat Category to remove from the guide.
	 * @return True if the category deassignation was successful, false
	 *         if the category was already unassigned.
	 */
	public boolean deassignCategory(CategoryI cat);

	/**
	 * Tells the guide to rebuild its internal index mapping for the
	 * given category.
	 * @param cat Category to reassign.
	 * @return True if the ID assignments succeeded, otherwise false.
	 */
	public boolean reassignCategory(CategoryI cat);

	/** 
	 * Channel size across all categories.
	 * @return Total number of channels in the guide.
	 */
	public int getChannelCount();

	/**
	 * Get the channel at the requested index.
	 * @param index Index of the channel to get from the guide.
	 * @return Channel at the index given or null if none matches.
	 */
	public ChannelI getChannelAt(int index);

	/**
   * Get the channel with the given channelID, or null.
	 * @param channelID channelID of the channel to get.
	 * @return Channel with the channelID given or null if not found.
   **/
  public ChannelI getChannelByID(int channelID);
	
	/**
	 * Get the channel with a given name.
	 * @param name Name to search for.
	 * @return Channel pointer to the first channel that has the
	 *         given name or null if none match.
	 */
	public ChannelI getChannelNamed(String name);

	/**
	 * Get an array of all the channels in the guide.  Note: this 
	 * array might have zero elements only if the Guide is empty -- 
	 * or at least if you don't have any categories/channels.
	 * @return Array of pointers to all channels in all categories in 
	 *         the Guide.
	 */
	public ChannelI[] getChannels();

	/** 
	 * Show size across all channels and categories.
	 */
	public int getShowCount();

	/** 
	 * Get a show at the given index.
	 * @param index Index of the show across all categories and channels.
	 */
	public ShowI getShowAt(int index);

	/**
	* Get the show having the given showID.
	* @param showID ID of the show to search for.
	* @return Show with the given showID or null if not found.
	*/
	public ShowI getShowByID(int showID);

	/**
	 * Get all shows contained in this guide.
	 * @return Array of pointers to shows found in the guide.
	 */
	public ShowI[] getShows();
	
	/**
	 * This method is used to generate a new guide object containing
	 * the single show object provided.  The basic partitions of
	 * getChannelCount & getShowCount must still work for this guide.
	 * If the show pointer given is null, this method must return null.
	 * @return Guide pointer containing the single show.  Not necessarily
	 *         associated with any listeners, user changes to the guide
	 *         objects won't affect these.  This must only hold onto
	 *         show data that is still present, although it can contain
	 *         references to channel data (names, etc.)
	 */
	public GuideI createSingleShowGuide(ShowI show);
	
	/**
	 * Update this guide with all of  the show, channel, and category
	 * information from the guide that is passed in.
	 * @param guideData Guide data to update this guide with.
	 * @return True if all categories, channels and shows were created
	 *         successfully.
	 */
	public boolean updateFromGuide(GuideI guideData);

	/**
	 * Release all memory used by this guideInfo structure.
	 */
	public void releaseGuideInfo();
}
