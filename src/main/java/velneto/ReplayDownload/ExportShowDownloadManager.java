package velneto.ReplayDownload;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.Guide;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayGuide.XMLGuideScribe;
import velneto.velneTo;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Download manager for exporting shows from a replay device. This tracks active
 * exports and keeps a cache of freed ExportShowDownloaders so that they can be
 * reused instead of creating new objects.
 */
public class ExportShowDownloadManager implements ShowDownloadListener {
	// The main ExportShowDownloadManager object
	static ExportShowDownloadManager
		exportShowDownloadManager = new ExportShowDownloadManager();
	
	// Hashtable of active downloaders so that we can return the correct downloader for a given show
	// The hashtable data is indexed by a key which is just a combination of the DVR IP address and Show ID. We generate this
	// key manually whenever we need to do a lookup, add, or remove.
	Hashtable
		trackingList = new Hashtable();
	/**
	 * Counts only new allocations. Reuse from the cache does not increment it.
	 */
	int
		showDownloadersCreatedCount = 0; // A counter incremented every time we need to do a malloc on a new ShowDownloader
	Vector
		showDownloaderCache = new Vector(); // A vector cache of freed ShowDownloader objects which we can reuse
		
	// Return the main ShowDownloadManager instance
	public static ExportShowDownloadManager getExportShowDownloadManager() { return exportShowDownloadManager; }
	
	// Export the guide for the given single show to the given XML file
	public static boolean writeShowGuideData(GuideI guide,ShowI show,File dest) {
		GuideI
			singleGuide = null;
		pStoreManager
			storeMgr = null;
		boolean
			ret = false;
		
		try {
			// Create a temporary guide with only the given show's data.
			singleGuide = ((Guide) guide).createSingleShowGuide(show);
		
			// Create our store so we can write out the file
			storeMgr = new pStoreManager(dest.getAbsolutePath());
			// The store must be created before its GUIDE domain can be written, and flushing last
			// puts the formatted XML in the file.
			storeMgr.createStore("VELNETO_GUIDE");
			XMLGuideScribe.writeGuideToXML(storeMgr.getDomain("GUIDE"),singleGuide);
			storeMgr.setWrittenXMLFormatted(true);
			storeMgr.flushStore();
			
			ret = true;
		}
		catch (Exception ex) {
			Logger.debug("Error trying to write export shows guide data -- " + ex.getMessage());
			if (velneTo.isDebugMode()) ex.printStackTrace();
			ret = false;
		}
		finally {
			// Runs on success and failure alike, so the temporary single-show guide and the store
			// are always released.
			if (singleGuide != null) singleGuide.releaseGuideInfo();
			if (storeMgr != null) storeMgr.releaseStoreResources();
		}
		return ret;
	}
	
	// Return the correct hashtable key for the associated device and show
	String getTrackerKey(ReplayDevice dvr,ShowI show) {
		// Includes the device address so the same show ID on two DVRs gets separate entries.
		return dvr.getIPAddr() + ":" + show.getID();
	}
	String getTrackerKey(ExportShowDownloadTracker tracker) {
		return getTrackerKey(tracker.getReplayDevice(),tracker.getShow());
	}
	
	// Return the tracker for the given replay device and show, or null if that show is not being exported
	public ExportShowDownloadTracker getTracker(ReplayDevice dvr,ShowI show) {
		String
			key = getTrackerKey(dvr,show);
		
		// Perform a lookup in the hashtable
		return (ExportShowDownloadTracker) trackingList.get(key);
	}
	
	// Allocate and return an ExportShowDownloader for the given replay device. We use this method
	// so that we can return ExportShowDownloader objects to the freelist and reuse them, rather
	// than re-allocing them every time.
	// IMPORTANT! This method can be called from multiple threads and so needs to be synchronized!
	public ExportShowDownloader allocExportShowDownloader(ReplayDevice dvr) {
		int
			count = 0;
		ExportShowDownloader
			sd = null;
		
		// Locks the cache rather than the manager, so freeing from event callbacks does not need
		// the manager lock.
		synchronized(showDownloaderCache) {
			// Get the last item from the cache list
			if ((count = showDownloaderCache.size()) == 0) {
				// We need to create a new one for use
				sd = new ExportShowDownloader();
				showDownloadersCreatedCount++;
			}
			else {
				// get the item from the cache
				sd = (ExportShowDownloader) showDownloaderCache.remove(count - 1);
			}
			sd.setReplayDevice(dvr);
		}
		return sd;
	}
	
	// Return an ExportShowDownloader to the ShowDownloadManager so that it can
	// be reused without reallocing an object. Downloader MUST be stopped or finished
	// before being returned to the cache.
	// IMPORTANT! This method can be called from multiple threads and so needs to be synchronized!
	public void freeExportShowDownloader(ExportShowDownloader sd) {
		if (sd == null) return;
		// Reset happens before the downloader goes back into the cache, so a later alloc never
		// gets stale state.
		sd.resetDownloader();
		synchronized(showDownloaderCache) {
			showDownloaderCache.add(sd);
		}
	}
	
	/**
	 * Queue an export the the requested destination
	 * @param replayDevice the ReplayDevice to download the show from
	 * @param guide the Guide object containing the current guide data
	 * @param show the ShowI object describing the show to export
	 * @param destDir The destination directory
	 * @param baseFilename the base filename to use.
	 * @param exportMPEG true if the MPEG data should be exported, false otherwise
	 * @param exportIndex true if index data should be exported, false otherwise
	 * @param exportGuide true if the guide data should be exported, false otherwise
	 * @param deleteOnDownload true if the show should be deleted from the DVR once exported
	 * @return The tracker object if successfully started, null if it could not be started
	 */
	public ExportShowDownloadTracker queueExport(ReplayDevice replayDevice,GuideI guide,
				ShowI show,File destDir,String baseFilename,
				boolean exportMPEG,boolean exportIndex,boolean exportGuide,
				boolean deleteOnDownload) {
		ExportShowDownloader
			downloader = null;
		ExportShowDownloadTracker
			tracker = null;
		
		// Create a new ExportShowDownloader object and add it to our hashtable. Since this code can be run from multiple threads - we sync on
		// this manager.
		synchronized(this) {
			// Make sure the file isn't already being downloaded
			if (getTracker(replayDevice,show) != null) {
				Logger.debug("Attempt to export show already being exporter");
				return null;
			}
			
			// Create the tracker and setup our export files
			tracker = new ExportShowDownloadTracker();
			tracker.setReplayDevice(replayDevice);
			tracker.setGuide(guide);
			tracker.setShow(show);
			if (exportMPEG) tracker.setMPEGFile(new File(destDir,baseFilename + ".mpg"));
			if (exportIndex) tracker.setIndexFile(new File(destDir,baseFilename + ".ndx"));
			if (exportIndex) tracker.setEventFile(new File(destDir,baseFilename + ".evt"));
			if (exportGuide) tracker.setGuideFile(new File(destDir,baseFilename + ".xml"));
			tracker.setDeleteOnDownload(deleteOnDownload);
			
			downloader = allocExportShowDownloader(replayDevice);
			downloader.setMPEGExported(exportMPEG);
			downloader.setIndexExported(exportIndex);
			// Set the show downloader's destination files
			if (!downloader.setShowDownload(guide,show)) {
				// Something blew up, get out
				Logger.debug("Unable to configure exporter as it's already started");
				freeExportShowDownloader(downloader);
				tracker.releaseTrackerResources();
				return null;
			}
			Logger.debug("Installing export dir " + destDir + ", base file name " + baseFilename);
			downloader.setExportDir(destDir);
			downloader.setExportFilename(baseFilename);
			
			// setup the tracker
			tracker.setExportShowDownloader(downloader);
			
			// Since this downloader could get used at any time after we add it to the tracking list, register for CALLBACKS!
			downloader.addListener(this);
			trackingList.put(getTrackerKey(tracker),tracker);
		}
		
		// Do the actual export download in a way that it can take time. It doesn't matter how long this takes because
		// once the downloader starts we don't care about anything other than the callback messages we get from it.
		if (!downloader.startDownload()) {
			// Something's wrong so remove the tracker and move on
			synchronized (this) {
				// Undo everything registered above and return the downloader to the cache.
				trackingList.remove(getTrackerKey(tracker));
				downloader.removeListener(this);
				Logger.debug("Export Downloader could not be started");
				freeExportShowDownloader(downloader);
			}
			return null;
		}
		
		// At this point we have tracker that's registered for actions and the downloader is configured and started.
		// It's just a matter of letting event handlers take care of things from here-on in.
		
		return tracker;
	}
	
	void exportFailed(ShowDownloadEvent event) {
		ExportShowDownloadTracker
			tracker = null;
		
		// Remove the tracker
		if ((tracker = getTracker(event.getDownloader().getReplayDevice(),event.getDownloader().getShow())) == null) return;
		
		trackingList.remove(getTrackerKey(tracker));
		
		freeExportShowDownloader(tracker.getExportShowDownloader());
		tracker.releaseTrackerResources();
	}
	
	void exportComplete(ShowDownloadEvent event) {
		boolean
			ret = true;
		ExportShowDownloadTracker
			tracker = null;
		
		// Remove the tracker
		if ((tracker = getTracker(event.getDownloader().getReplayDevice(),event.getDownloader().getShow())) == null) return;
		
		trackingList.remove(getTrackerKey(tracker));
		
		// Create the final guide file
		if (tracker.getGuideFile() != null) {
			// The guide file is written only after the downloads finish. A failure here cancels
			// the delete below.
			if (!writeShowGuideData(tracker.getGuide(),tracker.getShow(),tracker.getGuideFile())) {
				Logger.error("Unable to export guide information for DVR " + tracker.getReplayDevice().getName() + " show " + tracker.getShow());
				ret = false;
			}
		}
		
		// The show is removed from the DVR only when no guide was requested or the guide write
		// succeeded.
		if (ret && tracker.isDeleteOnDownload()) {
			// Delete the show
			ReplayClient rc = ReplayClient.getReplayClient(tracker.getReplayDevice());
			if (rc == null) {
				Logger.error("Unable to get ReplayClient to delete show for DVR " + tracker.getReplayDevice().getName());
			}
			else {
				rc.deleteShow(tracker.getShow());
			}
		}
		
		// Output success message
		Logger.info("Show " + tracker.getShow() + " successfully downloaded and exported to " + tracker.getExportShowDownloader().getExportDir());
		
		// Free the downloader resources
		freeExportShowDownloader(tracker.getExportShowDownloader());
		tracker.releaseTrackerResources();
	}
	
	// This is an implementation of the ShowDownloadListener interface, and thus finishes
	// or cleans up exports when their downloads complete, are cancelled or fail
	public void handleShowDownloadEvent(ShowDownloadEvent event) {
		// STARTED, DOWNLOADING and UPDATE events need no action here.
		switch (event.getEventCode()) {
			case ReplayDownloadEventI.DOWNLOADER_COMPLETE:
				exportComplete(event);
				break;
			case ReplayDownloadEventI.DOWNLOADER_CANCELLED:
			case ReplayDownloadEventI.DOWNLOADER_FAILED:
				exportFailed(event);
				break;
		}
	}
}
