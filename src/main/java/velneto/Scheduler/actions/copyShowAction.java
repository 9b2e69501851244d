package velneto.Scheduler.actions;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDownload.ShowDownloadManager;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.Scheduler.schdEventI;
import velneto.Util.KnownDVR;
import velneto.Util.KnownDVRManager;
import velneto.velneTo;

import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * copyShowAction is a Scheduler action that copies matching shows from
 * known DVRs into the VelneTo
 *
 */
public class copyShowAction extends abstractAction
{
  // Special tests we can use for a destination channel
  public final static String CHANNEL_AUTO_CREATE = "_AUTO_CREATE_";
  
  // Most of the members are globals for the action
  public String sourceDeviceName = "";
  public String sourceCategory = "";
  public String sourceReplayChannel = "";
  public String sourceTVChannel = "";
  public String sourceShowTitle = "";
  public String sourceEpisodeTitle = "";
  public String sourceEpisodeDescription = "";
  /**
   * Empty means the show goes to a VelneTo channel named like its source channel, which must
   * already exist. CHANNEL_AUTO_CREATE does the same but creates that channel, and its category,
   * when missing.
   */
  public String destReplayChannelName = "";
  
  public boolean deleteOnSuccess = false;
  /**
   * The three dupCheck flags choose which fields must all equal those of a show already in the
   * local guide. They are only used when skipDuplicates is true.
   */
  public boolean skipDuplicates = true;
  public boolean dupCheckShowTitle = true;
  public boolean dupCheckEpisode = true;
  public boolean dupCheckDescription = false;
  
  // Maximum # of shows copied per run
  int maxCopiesPerRun = -1;

  /** Shows older than this are copied.  -1 means don't use this test **/  
  public int copyOlderThanDays = -1;
    
  /** The VelneTo we're part of **/
  velneTo VelneTo = velneTo.getVelneTo();
    
  /** The import scheduler **/
  ShowDownloadManager theDownloadManager = ShowDownloadManager.getShowDownloadManager();
  
  /**
   * Creates a new <code>copyShowAction</code> instance.
   *
   */
  public copyShowAction()
  {
    super("Copy Show");
  }

  /**
   * This method loads configuration information from a pStore.
   *
   * @param node a <code>pStoreNodeI</code> value
   * @param store a <code>pStoreManager</code> value
   * @return a <code>boolean</code> value
   */
  public boolean restoreFromPStore (pStoreNodeI node, pStoreManager store)
  {
    actionDescription = node.getAttribute ("actionDescription");
    actionEnabled = node.getBoolAttribute ("actionEnabled");
    sourceDeviceName = node.getAttribute ("sourceDeviceName", "");
    sourceCategory = node.getAttribute ("sourceCategory");
    sourceReplayChannel = node.getAttribute ("sourceReplayChannel");
    sourceTVChannel = node.getAttribute ("sourceTVChannel");
    sourceShowTitle = node.getAttribute ("sourceShowTitle");
    sourceEpisodeTitle = node.getAttribute ("sourceEpisodeTitle");
    sourceEpisodeDescription = node.getAttribute ("sourceEpisodeDescription");
    deleteOnSuccess = node.getBoolAttribute ("deleteOnSuccess", false);
    skipDuplicates = node.getBoolAttribute ("skipDuplicates", true);
    // This is stored under "dupCheckTitle", not the field name, and saveToPStore writes the same
    // key. Missing boolean and int attributes fall back to the same defaults as the field
    // initialisers.
    dupCheckShowTitle = node.getBoolAttribute ("dupCheckTitle", true);
    dupCheckEpisode = node.getBoolAttribute ("dupCheckEpisode", true);
    dupCheckDescription = node.getBoolAttribute ("dupCheckDescription", false);
    // This is read from "destReplayChannel", the key that saveToPStore writes.
    destReplayChannelName = node.getAttribute ("destReplayChannel");
    maxCopiesPerRun = node.getIntAttribute ("maxCopiesPerRun", -1);
    copyOlderThanDays = node.getIntAttribute ("copyOlderThanDays", -1);
    
    return true;
  }

  /**
   * This method saves our configuration information to a pStore
   *
   * @param node a <code>pStoreNodeI</code> value
   * @param store a <code>pStoreManager</code> value
   * @return a <code>boolean</code> value
   */
  public boolean saveToPStore (pStoreNodeI node, pStoreManager store)
  {
    
    node.setAttribute ("actionDescription", actionDescription);
    node.setAttribute ("actionEnabled", actionEnabled);
    node.setAttribute ("sourceDeviceName", sourceDeviceName);
    node.setAttribute ("sourceCategory", sourceCategory);
    node.setAttribute ("sourceReplayChannel", sourceReplayChannel);
    node.setAttribute ("sourceTVChannel", sourceTVChannel);
    node.setAttribute ("sourceShowTitle", sourceShowTitle);
    node.setAttribute ("sourceEpisodeTitle", sourceEpisodeTitle);
    node.setAttribute ("sourceEpisodeDescription", sourceEpisodeDescription);
    node.setAttribute ("deleteOnSuccess", deleteOnSuccess);
    node.setAttribute ("destReplayChannel", destReplayChannelName);
    node.setAttribute ("skipDuplicates", skipDuplicates);
    // Key names here must stay identical to those read in restoreFromPStore, or settings are lost
    // on reload.
    node.setAttribute ("dupCheckTitle", dupCheckShowTitle);
    node.setAttribute ("dupCheckEpisode", dupCheckEpisode);
    node.setAttribute ("dupCheckDescription", dupCheckDescription);
    node.setAttribute ("maxCopiesPerRun", maxCopiesPerRun);
    node.setAttribute ("copyOlderThanDays", copyOlderThanDays);
    
    return true;
  }

  /**
   * This method tests whether the &quot;candidate&quot; string is matched
   * by the &quot;pattern&quot;.  This test allows the following
   * types of match:
   *
   * (1) If the pattern is empty, all items match
   * (2) If the pattern contains multiple words, all words must be in the candidate
   *
   * The comparison ignores case.
   *
   * @param pattern a <code>String</code> value
   * @param candidate a <code>String</code> value
   * @return a <code>boolean</code> value indicating whether the candidate
   *         is matched by the pattern
   */
  public boolean isMatchingPattern(String pattern, String candidate)
  {
    // If they didn't supply a pattern, they match everything
    if (pattern.equals(""))
      return true;
    
    // Simplify things!  Sometimes they leave accidental trailing spaces
    String usePattern = pattern.trim().toUpperCase();
    String useCandidate = candidate.trim().toUpperCase();
    
    // Loop through all the words in the pattern - fail if any is missing
    StringTokenizer st = new StringTokenizer(usePattern);
    String justOne = null;
    // The pattern is split on whitespace, and each word must appear somewhere in the candidate as
    // a substring, in any order. Both sides are uppercased first, so "news" also matches
    // "NEWSHOUR". A pattern of only spaces yields no words and matches everything, like the empty
    // pattern.
    while (st.hasMoreTokens())
    {
      justOne = st.nextToken().trim();
      
      // If it's something empty, skip it just to be nice
      if ((justOne != null) && (!justOne.equals("")))
      {
        // If the candidate does <b>not</b> match this, we fail
        if (useCandidate.indexOf(justOne) == -1)
          return false;
      }          
    }
    
    // If we're still alive, we matched!
    return true;
  }
  
  /**
   * This method tests whether a show matches the particulars specified by the
   * action
   *
   * @param theClient a <code>ReplayClient</code> value
   * @param theGuide a <code>GuideI</code> value
   * @param theShow a <code>ShowI</code> value
   * @param isLogging a <code>boolean</code> value
   * @return a <code>boolean</code> value
   */
  public boolean isMatchingShow(ReplayClient theClient, GuideI theGuide, ShowI theShow, boolean isLogging)
  {
    // For us to match up, all aspects of the show have to match what the
    // action requests
    if (!isMatchingPattern(sourceCategory, theShow.getChannel().getCategory().getName()))
    {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the CATEGORY does not match the action");
      return false;
    }
    
    if (!isMatchingPattern(sourceReplayChannel, theShow.getChannel().getName()))
    {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the REPLAY CHANNEL does not match the action");
      return false;
    }    
    
    if (!isMatchingPattern(sourceTVChannel, theShow.getRecordedChannelStationID()))
    {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the TV CHANNEL does not match the action");
      return false;
    }    
    
    if (!isMatchingPattern(sourceShowTitle, theShow.getShowTitle()))
    {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the SHOW TITLE does not match the action");
      return false;
    }    
    
    if (!isMatchingPattern(sourceEpisodeTitle, theShow.getEpisodeTitle()))
    {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the EPISODE TITLE does not match the action");
      return false;
    }    
    
    if (!isMatchingPattern(sourceEpisodeDescription, theShow.getEpisodeDescription()))
    {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the EPISODE DESCRIPTION does not match the action");
      return false;
    }    
    
    // Check the age of the show
    if (copyOlderThanDays > 0)
    {
      // Only a positive copyOlderThanDays enables the age test; 0 and -1 both skip it.
      Date currDate = new Date(System.currentTimeMillis());
      Date showDate = theShow.getRecordedDate();
      long showAgeInMillisec = currDate.getTime() - showDate.getTime();
      // Whole days, truncated toward zero. A day is 86,400,000 ms, which fits in an int. For
      // example, an age of 3 days 20 hours gives 3.
      int showAgeInDays = (int)(showAgeInMillisec / (24 * 3600 * 1000));
      
      // A show must be strictly more than copyOlderThanDays whole days old. With 3, a show aged
      // 3.9 days is refused and one aged 4.0 days is copied. A recorded date in the future gives a
      // negative age and is always refused.
      if (showAgeInDays <= copyOlderThanDays)
      {
        if (isLogging)
          Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                      ", Episode " + theShow.getEpisodeTitle() + " from " +
                      theClient.getClientName() + " because it's not OLD enough");
        return false;
      }
    }
      
    // If we are still standing, it is a match!
    return true;
  }
  
  /**
   * This method tests whether the type of show passed in is already
   * queued for import.  
   *
   * @param theClient a <code>ReplayClient</code> value
   * @param theGuide a <code>GuideI</code> value
   * @param theShow a <code>ShowI</code> value
   * @param isLogging a <code>boolean</code> value
   * @return a <code>boolean</code> value
   */
  private boolean isQueuedImport(ReplayClient theClient, GuideI theGuide, ShowI theShow, boolean isLogging)
  {
    // A tracker exists for any pending download of this show from this device, whichever action
    // queued it.
    if (theDownloadManager.getTracker(theClient.getReplayDevice(), theShow) != null) {
      if (isLogging)
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because show is ALREADY QUEUED for DOWNLOAD into the VelneTo");
      return true;
    }
    
    return false;
  }
  
  /**
   * This method tests whether the type of show passed in is a duplicate 
   * under the terms of the tests that we're using - show title,
   * episode title and/or episode description.  We search through the local
   * content guide for a duplicate of the current show.
   *
   * @param theClient a <code>ReplayClient</code> value
   * @param theGuide a <code>GuideI</code> value
   * @param theShow a <code>ShowI</code> value
   * @param isLogging a <code>boolean</code> value
   * @return a <code>boolean</code> value
   */
  private boolean isDuplicateShow(ReplayClient theClient, GuideI theGuide, ShowI theShow, boolean isLogging)
  {
    LocalGuideI localGuide = LocalGuideManager.getLocalGuide();
    
    boolean showTitleMatches = false;
    boolean episodeTitleMatches = false;
    boolean episodeDescriptionMatches = false;
    boolean foundDuplicate = false;
    
    // Walk through the guide, looking for a match on every enabled test
    // for the current show
    int showCount = localGuide.getShowCount();
    // An empty local guide never yields a duplicate.
    for (int i = 0; i < showCount; i++) 
    {
      ShowI currShow = localGuide.getShowAt (i);

      showTitleMatches = theShow.getShowTitle().equalsIgnoreCase(currShow.getShowTitle());
      episodeTitleMatches = theShow.getEpisodeTitle().equalsIgnoreCase(currShow.getEpisodeTitle());
      episodeDescriptionMatches = theShow.getEpisodeDescription().equalsIgnoreCase(currShow.getEpisodeDescription());
      
      // A disabled test places no constraint. So with all three tests off, the first show in a
      // non-empty local guide counts as a duplicate. Fields are compared whole and
      // case-insensitively, unlike the word matching in isMatchingPattern.
      if (dupCheckShowTitle && !showTitleMatches)
        continue;
      
      if (dupCheckEpisode && !episodeTitleMatches)
        continue;

      if (dupCheckDescription && !episodeDescriptionMatches)
        continue;
      
      // The first show that passes every enabled test ends the search.
      foundDuplicate = true;
      break;
    } 
    
    // Did we find a match?
    if (foundDuplicate)
    {
      if (isLogging)
      {
        Logger.info("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                    ", Episode " + theShow.getEpisodeTitle() + " from " +
                    theClient.getClientName() + " because the SHOW ALREADY EXISTS in this VelneTo (duplicate)");
      }
      return true;
    }
    
    // If we simply failed to find a duplicate, return false
    return false;
  }
  
  /**
   * This method handles the process of getting the queue actions set up
   * for queuing the specified show
   *
   * @param theClient a <code>ReplayClient</code> value
   * @param theGuide a <code>GuideI</code> value
   * @param theShow a <code>ShowI</code> value
   * @return a <code>boolean</code> value
   */
  private boolean queueShowImport(ReplayClient theClient, GuideI theGuide, ShowI theShow)
  {
    LocalGuideI localGuide = LocalGuideManager.getLocalGuide();
    LocalChannelI importChannel = null;
    String importChannelName = destReplayChannelName;
    LocalCategoryI lc = null;
    
    // See if there's a clear channel to use - if not, find the channel
    // based upon the source one in the replay.
     if ((destReplayChannelName.equals("")) ||
         (destReplayChannelName.equals(CHANNEL_AUTO_CREATE)))
       importChannelName = theShow.getChannel().getName();
     
     // See if that channel exists.  If not, create it as
     // a mirror of the show's channel, and also create a mirrored
     // category
     importChannel = (LocalChannelI)localGuide.getChannelNamed(importChannelName);
     // Only CHANNEL_AUTO_CREATE may create a missing channel. An empty or explicit destination
     // name must already exist in the local guide, or the show is skipped.
     if (importChannel == null)
     {
       // The channel is missing and we may not create it - give up on this show
       if (!destReplayChannelName.equals(CHANNEL_AUTO_CREATE))
       {
         Logger.warn("SCHD::COPY_SHOWS: Not copying show " + theShow.getShowTitle() +
                     ", Episode " + theShow.getEpisodeTitle() + " because VelneTo has no channel " +
                     importChannelName);
         return false;
       }
       
       // Find the category name and create it if nec
       lc = (LocalCategoryI)localGuide.getCategoryNamed(theShow.getChannel().getCategory().getName());
       // The category is looked up by the source show's category name. If creating or assigning a
       // new category fails, the channel goes into the default category instead.
       if (lc == null)
       {
         if (destReplayChannelName.equals(CHANNEL_AUTO_CREATE))
         {
           lc = localGuide.createNewCategory();
           if (lc == null)
             lc = localGuide.getDefaultCategory();
           else
           {
             // Set the new category name and set it
             lc.setName(theShow.getChannel().getCategory().getName());
             if (!localGuide.assignCategory(lc))
               lc = localGuide.getDefaultCategory();
             else
             {
               Logger.info("SCHD::COPY_SHOWS: Created category " +
                           lc.getName() + " as destination for show " +
                           theShow);
             }
           }
         }
         else
           lc = localGuide.getDefaultCategory();
       }

       // Get the new channel
       importChannel = localGuide.createNewChannel();
       // The new channel takes importChannelName, which for auto-create is the source channel's
       // name. A later run therefore finds it by name instead of creating another one.
       importChannel.setName(importChannelName);
       lc.assignChannel(importChannel);
       
       Logger.info("SCHD::COPY_SHOWS: Created channel " +
                   importChannelName + " as destination for show " +
                   theShow.getShowTitle() + ", Episode " + 
                   theShow.getEpisodeTitle());
     }
     
     // Add this show to the queue of import actions
     if (theDownloadManager.queueDownload(theClient.getReplayDevice(), theGuide, theShow, importChannel, deleteOnSuccess) == null)
     {
     	Logger.warn ("SCHD::COPY_SHOWS: Unable to import show " +
                    theShow.getShowTitle() + ", Episode " + 
                    theShow.getEpisodeTitle() + " - show NOT imported");
     
     	// Returning false keeps this show out of the per-run copy count.
     	return false;
     }
     
     return true;
  }
  
	/***
	 * This method executes the action.  This will run periodically, based
	 * upon the schedule in the "event".  We look for any new shows on the 
	 * selected device that are not already queued (from this or another
	 * device), or which are not duplicates.
	 * 
	 * @param theEvent
	 * @param isLogging
	 */
  public void doAction(schdEventI theEvent, boolean isLogging)
  {
    KnownDVRManager dvrManager = KnownDVRManager.getDVRManager();
    KnownDVR destDVR = null;
    ReplayClient destReplayClient = null;
    GuideI destGuide = null;
    int currShow = 0;
    int showCount = 0;
    int currCopyCount = 0;
    
    // Get a list of all known dvr names, and loop through each one, looking
    // for any matching it's pattern.  Any shows on that device that match the
    // show pattern are queued for copying
    
    String[] allKnownDVRs = dvrManager.getKnownDVRNames();
    // A null list means no DVR has been discovered yet. An empty array just skips the loop.
    if (allKnownDVRs == null) {
      if (isLogging) {
        Logger.info("SCHD::COPY_SHOWS: No DVRs have been found by VelneTo yet - nothing to copy");
      }
      return;
    }
    
    for (int i = 0; i < allKnownDVRs.length; i++) {
      String currDVR = allKnownDVRs[i];
      
      // If this device does not match the restriction pattern, skip it
      if (!isMatchingPattern(sourceDeviceName, currDVR)) 
      {
		  	if (isLogging) {
		  		Logger.info("SCHD::COPY_SHOWS:  Not checking DVR " + currDVR + " - does not match " + sourceDeviceName);
		  	}
    	  continue;
      }

      // Locate the DVR in our known list
      if ((destDVR = dvrManager.findDVRByName(currDVR)) == null) {
		  	// The name list and this lookup are separate calls, so a DVR can disappear in between.
		  	// Such a DVR is skipped rather than treated as an error.
		  	if (isLogging) {
		  		Logger.info("SCHD::COPY_SHOWS:  Details for DVR " + currDVR + " no longer available - skipping DVR");
		  	}
    	  continue;
      }
      
      // Get the cached guide for this device - if it's found, look through
      // each show
      try {
        destReplayClient = ReplayClient.getReplayClient (destDVR.getIPAddr(), destDVR.getPort());
        
        // A failure on one device only skips that device; the remaining DVRs are still scanned.
        if (destReplayClient == null) {
          Logger.warn ("SCHD::COPY_SHOWS: Action for event " + theEvent +
                       " could not fetch client for " + currDVR + " - device skipped");
          continue;
        }

        destGuide = destReplayClient.getCachedGuide (10000L);
        if (destGuide == null) {
          Logger.warn ("SCHD::COPY_SHOWS: Action for event " + theEvent +
                       " could not fetch content guide for " + currDVR + " - device skipped");
          continue;
        }
      }
      catch (IOException ioe) {
        Logger.error ("SCHD::COPY_SHOWS: Action for event " + theEvent +
                      " got an error access device " + currDVR + " - device skipped");
        continue;
      }
      
      Logger.debug("SCHD::COPY_SHOW: Scanning DVR " + currDVR + " for shows, Client=" + destReplayClient + 
    		  		", Device = " + destReplayClient.getReplayDevice());
      
      // Walk through the guide, looking for shows that we have to copy
      showCount = destGuide.getShowCount();
      for (currShow = 0; currShow < showCount; currShow++) {
        ShowI theShow = destGuide.getShowAt (currShow);
        
        // See if this show matches the specifications of the action - if so,
        // add it to our queue to be copied.
        if (isMatchingShow (destReplayClient, destGuide, theShow, isLogging)) {
          
          // Order matters here. The matching, duplicate and already-queued checks all run before
          // the limit test, so shows that are skipped never use up maxCopiesPerRun.
          if (skipDuplicates) {
            if (isDuplicateShow (destReplayClient, destGuide, theShow, isLogging)) {
              continue;
            }
          }
          
          // See if there's already a request queued for that show - if there
          // is, we don't need to queue another one
          if (isQueuedImport(destReplayClient, destGuide, theShow, isLogging))
            continue;
          
          // If we've exceeded the maximum # of copies per run, leave now
          if ((maxCopiesPerRun != -1) && (currCopyCount >= maxCopiesPerRun))
          {
            if (isLogging)
              Logger.notice ("Reached maximum # of queued shows for this action - stopping");
            // This leaves only this DVR's show loop. currCopyCount is shared across DVRs, so each
            // later DVR also stops at its first eligible show, and the limit covers the whole run.
            // -1 means no limit; 0 or any other negative value queues nothing.
            break;
          }
          
          // Only a show that was actually queued counts toward the limit.
          if (queueShowImport (destReplayClient, destGuide, theShow))
            currCopyCount++;
        }        
      }
    }
  }
}
