package velneto.Scheduler.actions;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDownload.ShowDownloadManager;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.Scheduler.schdEventI;
import velneto.Util.KnownDVR;
import velneto.Util.KnownDVRManager;
import velneto.velneTo;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A scheduled action that deletes recordings from known DVRs. A recording is deleted when it
 * matches every configured pattern, is old enough, is optionally already in the local guide, and
 * is not queued for download.
 */
public class deleteShowAction extends abstractAction {

	// ----------------- Member Variable Definitions ---------------------------
	public String deleteDeviceName = "";
	public String deleteCategory = "";
	public String deleteReplayChannel = "";
	public String deleteTVChannel = "";
	public String deleteShowTitle = "";
	public String deleteEpisodeTitle = "";
	public String deleteEpisodeDescription = "";
	public boolean deleteDuplicates = true;
	public boolean dupCheckShowTitle = true;
	public boolean dupCheckEpisode = true;
	public boolean dupCheckDescription = false;
	public int deleteOlderThanDays = -1;

	velneTo VelneTo;
	
	// ============================================================================
	/**
	 * Constructor
	 */
	// ============================================================================
	public deleteShowAction() {
		super("Delete Show");
		VelneTo = velneTo.getVelneTo();
	}
	
	
	// ============================================================================
	/**
	 * Restore yourself from the given pStore node. 
	 * 
	 * @param   pStoreNode - pStore node we're restoring ourselves from
	 * @param   pStoreMgr - pStore manager that we're restoring from
	 * @returns true 
	 */
	// ============================================================================
	public boolean restoreFromPStore(pStoreNodeI pStoreNode, pStoreManager pStoreMgr) {

		this.actionDescription = pStoreNode.getAttribute("actionDescription");
		this.actionEnabled = pStoreNode.getBoolAttribute("actionEnabled");
		// The device name is used as a pattern against known DVR names in doAction, so it can
		// select several devices or, if empty, all of them.
		this.deleteDeviceName = pStoreNode.getAttribute("deleteDeviceName");	
		this.deleteCategory = pStoreNode.getAttribute("deleteCategory");
		this.deleteReplayChannel = pStoreNode.getAttribute("deleteReplayChannel");
		this.deleteTVChannel = pStoreNode.getAttribute("deleteTVChannel");
		this.deleteShowTitle = pStoreNode.getAttribute("deleteShowTitle");
		this.deleteEpisodeTitle = pStoreNode.getAttribute("deleteEpisodeTitle");
		this.deleteEpisodeDescription = pStoreNode.getAttribute("deleteEpisodeDescription");
		this.deleteDuplicates = pStoreNode.getBoolAttribute("deleteDuplicates", true);	// Default TRUE
		this.dupCheckShowTitle = pStoreNode.getBoolAttribute("dupCheckTitle", true);	// Default TRUE
		this.dupCheckEpisode = pStoreNode.getBoolAttribute("dupCheckEpisode", true);	// Default TRUE
		this.dupCheckDescription = pStoreNode.getBoolAttribute("dupCheckDescription", false);	// Default FALSE
		this.deleteOlderThanDays = pStoreNode.getIntAttribute("deleteOlderThanDays", -1);	

		return(true);
		
	}	


	// ============================================================================
	/**
	 * Save yourself into the given pStore node. 
	 * 
	 * @param   pStoreNode - pStore node we're saving ourselves into
	 * @param   pStoreMgr - pStore manager we're saving into 
	 * @returns true
	 */
	// ============================================================================
	public boolean saveToPStore(pStoreNodeI pStoreNode, pStoreManager pStoreMgr) {

		pStoreNode.setAttribute("actionDescription", this.actionDescription);
		pStoreNode.setAttribute("actionEnabled", this.actionEnabled);
		pStoreNode.setAttribute("deleteDeviceName", this.deleteDeviceName);
		pStoreNode.setAttribute("deleteCategory", this.deleteCategory);
		pStoreNode.setAttribute("deleteReplayChannel", this.deleteReplayChannel);
		pStoreNode.setAttribute("deleteTVChannel", this.deleteTVChannel);
		pStoreNode.setAttribute("deleteShowTitle", this.deleteShowTitle);
		pStoreNode.setAttribute("deleteEpisodeTitle", this.deleteEpisodeTitle);
		pStoreNode.setAttribute("deleteEpisodeDescription", this.deleteEpisodeDescription);
		pStoreNode.setAttribute("deleteDuplicates", this.deleteDuplicates);
		// The show title flag is stored under "dupCheckTitle". restoreFromPStore must read the
		// same key, or the setting reverts to its default.
		pStoreNode.setAttribute("dupCheckTitle", this.dupCheckShowTitle);
		pStoreNode.setAttribute("dupCheckEpisode", this.dupCheckEpisode);
		pStoreNode.setAttribute("dupCheckDescription", this.dupCheckDescription);
		pStoreNode.setAttribute("deleteOlderThanDays", this.deleteOlderThanDays);

		return(true);
		
	}


	// ============================================================================
	/**
	 * Check if the given "haystack" matches the given (optional) "needle".
	 * 
	 * @param   needle - String that we're trying to match
	 * @param   haystack - String that we're trying to find needle in
	 * @return  true if haystack matches( contains) needle, otherwise false
	 */
	// ============================================================================
	public boolean isMatchingPattern(String needle, String haystack) {
		
		// If "needle" is an empty list, then assume we MATCH (this is for check match in categories)
		if (needle.equals(""))
			return(true);
		
		// Each whitespace-separated word of the needle must appear somewhere in the haystack,
		// ignoring case, and every word must be found. For example, "news local" matches "Local
		// News at 6", but "news sports" does not.
		needle = needle.trim().toUpperCase();
		haystack = haystack.trim().toUpperCase();
		StringTokenizer tok = new StringTokenizer(needle);
		String curNeedle = null;
		while (tok.hasMoreTokens()) {
			curNeedle = tok.nextToken().trim();
			if (curNeedle.equals(""))
				continue;
			if (haystack.indexOf(curNeedle)==-1)
				return(false);
		}
		return(true);
		
	}
	
	
	// ============================================================================
	/**
	 * Check if the given show matches the deletion criteria. 
	 * 
	 * @param  client = The VelneTo ReplayClient instance that we're deleting the show from
	 * @param  guide - The device's current content guide
	 * @param  show - Show being checked
	 * @param  isVerbose - operation is verbose (spills beans constantly)
	 * @returns true if the given show matches the deletion criteria, false otherwise.
	 */
	// ============================================================================
	public boolean isMatchingShow(ReplayClient client, GuideI guide, ShowI show, boolean isVerbose) {

		// Check categories
		if (!isMatchingPattern(this.deleteCategory, show.getChannel().getCategory().getName())) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because the CATEGORY does not match the action");
			return(false);
		}	
		
		// Check channels
		if (!isMatchingPattern(this.deleteReplayChannel, show.getChannel().getName())) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because the REPLAY CHANNEL does not match the action");
			return(false);
		}	
		// The TV channel pattern is tested against the recorded station ID, not the Replay channel
		// name.
		if (!isMatchingPattern(this.deleteTVChannel, show.getRecordedChannelStationID())) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because the TV CHANNEL does not match the action");
			return(false);
		}
		
		// Check show titles
		if (!isMatchingPattern(this.deleteShowTitle, show.getShowTitle())) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because the SHOW TITLE does not match the action");
			return(false);
		}

		// Check episode titles
		if (!isMatchingPattern(this.deleteEpisodeTitle, show.getEpisodeTitle())) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because the EPISODE TITLE does not match the action");
			return(false);
		}

		// Check episode description
		if (!isMatchingPattern(this.deleteEpisodeDescription, show.getEpisodeDescription())) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because the EPISODE DESCRIPTION does not match the action");
			return(false);
		}
		
		// Check Age
		if (this.deleteOlderThanDays > 0) {
			// Age counts whole days, since integer division truncates. A show recorded 7.9 days
			// ago gives 7, so with deleteOlderThanDays = 7 it is kept (7 <= 7) and goes only once
			// 8 full days have passed.
			int numDays = (int) ((System.currentTimeMillis() - show.getRecordedDate().getTime()) / 86400000);
			if (numDays <= this.deleteOlderThanDays) {
				if (isVerbose) 
					Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because it's not OLD enough");
				return(false);
			}
		}

		return(true);
		
	}
	
	
	// ============================================================================
	/**
	 * Check if the given show is queued for (import/download/copy) from the DVR
	 * 
	 * @param   client = DVR we're deleteing from
	 * @param   guide - device's current content guide
	 * @param   show - show being deleted
	 * @param   isVerbose - if verbose (ie. SPILL!)
	 * @returns true if show is queued for import, false otherwise
	 */
	// ============================================================================
	private boolean isQueuedImport(ReplayClient client, GuideI guide, ShowI show, boolean isVerbose) {
		
		ShowDownloadManager dlMgr = ShowDownloadManager.getShowDownloadManager();
		// A non-null tracker means this device and show pair is queued or in progress for
		// download.
		if (dlMgr.getTracker(client.getReplayDevice(), show) != null) {
			if (isVerbose) 
				Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because show is CURRENTLY QUEUED for DOWNLOAD into the VelneTo");
			return(true);
		}
		return(false);
		
	}
	
	// ============================================================================
	/**
	 * Check if the given show is a duplicate in the local guide cache. 
	 * 
	 * @param  client = The VelneTo ReplayClient instance that we're deleting the show from
	 * @param  guide - The device's current content guide
	 * @param  show - Show being checked
	 * @param  isVerbose - operation is verbose (spills beans constantly)
	 * @returns true if the given show exists in the LocalGuide (is a duplicate), false otherwise
	 */
	// ============================================================================
	private boolean isDuplicateShow(ReplayClient client, GuideI guide, ShowI show, boolean isVerbose) {

		LocalGuideI localGuide = LocalGuideManager.getLocalGuide();
	
		// Iterate over all shows in the LocalGuideCache
		int count = localGuide.getShowCount();
		for (int pos = 0; pos < count; pos++) {
			ShowI tmpShow = localGuide.getShowAt(pos);
			boolean showTitleMatch = show.getShowTitle().equalsIgnoreCase(tmpShow.getShowTitle());
			boolean epTitleMatch = show.getEpisodeTitle().equalsIgnoreCase(tmpShow.getEpisodeTitle());
			boolean epDescMatch = show.getEpisodeDescription().equalsIgnoreCase(tmpShow.getEpisodeDescription());
			// Is this a duplicate?
			if ((!this.dupCheckShowTitle || (dupCheckShowTitle && showTitleMatch)) &&
				(!this.dupCheckEpisode || (dupCheckEpisode && epTitleMatch)) &&
				(!this.dupCheckDescription || (dupCheckDescription && epDescMatch))) {
				Logger.debug("SCHD::DELETE_SHOWS: Selecting duplicate/existing show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName());
				return(true);
			}
		}
		
		if (isVerbose)
			Logger.info("SCHD::DELETE_SHOWS: Not deleting show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName() + " because it DOES NOT EXIST in this VelneTo");		
		return(false);
		
	}


	// ============================================================================
	/**
	 * Delete a given show from the DVR. 
	 * 
	 * @param   client = The DVR we're deleting from
	 * @param   guide - The device's current content guide
	 * @param   show - Show being deleted
	 * @param   isVerbose - operation is verbose (spills beans constantly)
	 * @returns true if show was successfully deleted, false otherwise
	 */
	// ============================================================================
	private boolean deleteShow(ReplayClient client, GuideI guide, ShowI show, boolean isVerbose) {
		
		if (client.deleteShow(show)) {					
			if (isVerbose)
				Logger.info("SCHD::DELETE_SHOWS: Deleted show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName());
			return(true);
		}
		else {
			// Failures are logged at error level whether or not verbose is set. Successes are
			// logged only when verbose.
			Logger.error("SCHD::DELETE_SHOWS: Unable to delete show " + show.getShowTitle() + ", Episode " + show.getEpisodeTitle() + " from " + client.getClientName());
			return(false);
		}
	}
	

	// ============================================================================
	/**
	 * Delete matching shows from DVRs. 
	 * 
	 * @param   event - Scheduler event that has triggered this action
	 * @param   isVerbose - operation is verbose (spills beans constantly)
	 */
	// ============================================================================
	public void doAction(schdEventI event, boolean isVerbose) {

		KnownDVRManager dvrMgr = KnownDVRManager.getDVRManager();
		KnownDVR dvr = null;
		ShowI show = null;
		ReplayClient client = null;
		GuideI guide = null;
		
		String dvrNames[] = dvrMgr.getKnownDVRNames();
		// A null list means no DVR has been discovered yet, and the action does nothing.
		if (dvrNames==null) {
			if (isVerbose)
				Logger.info("SCHD::DELETE_SHOWS: No DVRs have been found by VelneTo yet - nothing to delete");
			return;
		}
		
		int gone = 0;
		for (int pos = 0; pos < dvrNames.length; pos++) {
			String dvrName = dvrNames[pos];
			
			// Check if it matches the device name wildcard
			if (!this.isMatchingPattern(this.deleteDeviceName, dvrName)) {
				if (isVerbose)
					Logger.info("SCHD::DELETE_SHOWS:  Not checking DVR " + dvrName + " - does not match " + this.deleteDeviceName);
				continue;
			}
			
			// Handle deletion
			dvr = KnownDVRManager.getDVRManager().findDVRByName(dvrName);
			if (dvr == null) {
				if (isVerbose)
					Logger.info("SCHD::DELETE_SHOWS:  Details for DVR " + dvrName + " no longer available - skipping DVR");
				continue;
			}

			// Build client/guide stuff for this device
			try {
				client = ReplayClient.getReplayClient(dvr.getIPAddr(), dvr.getPort());
				if (client==null) {
					Logger.warn("SCHD::DELETE_SHOWS: Action for event " + event + " could not fetch client for " + dvrName + " - device skipped");
					continue;
				}
				guide = client.getCachedGuide(10000L);
				if (guide==null) {
					Logger.warn("SCHD::DELETE_SHOWS: Action for event " + event + " could not fetch content guide for " + dvrName + " - device skipped");
					continue;
				}
			}
			catch(IOException ex) {
				// we get here if we can't connect to the device -- ie. device powered off, unreachable, ETC
				Logger.error("SCHD::DELETE_SHOWS: Action for event " + event + " got an error access device " + dvrName + " - device skipped");
				continue;
			}

			// Shows to look at ...
			ShowI[] shows = guide.getShows();
			int count = (shows == null) ? 0 : shows.length;
			// Checks run cheapest and most selective first: criteria, then the local duplicate
			// scan, then the download queue, and finally the delete request to the device.
			for (int pos2 = 0; pos2 < count; pos2++) {
				show = shows[pos2];
				
				// Doesn't pass matching criteria
				if (!this.isMatchingShow(client, guide, show, isVerbose))
					continue;
					
				// Checking for duplicates?
				if (this.deleteDuplicates && !this.isDuplicateShow(client, guide, show, isVerbose))
					continue;
				
				// Are we trying to delete a show that is being imported right now? If so, skip it
				if (this.isQueuedImport(client, guide, show, isVerbose))
					continue;			
				
				// Finally check if we're /actually/ deleting the thing (ie. query the device)
				if (this.deleteShow(client, guide, show, isVerbose))
					gone++;
									
			}				
		}
		
	}
	
	
}
