package velneto.ReplayDownload;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalShowImporter;
import velneto.ReplayGuide.ShowI;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton that queues show downloads, listens for their events, then imports finished downloads
 * into the Local guide and recycles downloaders and importers.
 */
public class ShowDownloadManager implements ShowDownloadListener {
  static ShowDownloadManager showDownloadManager = new ShowDownloadManager();

  /** Return the ShowDownloadManager singleton instance.
    * 
    **/
  public static ShowDownloadManager getShowDownloadManager(
  ) {
    return (showDownloadManager);
  }
  
  /** Cache of in-progress show downloads/imports **/
  Hashtable trackingList = new Hashtable();

  /**
   * Counts only importers ever created; freeing or reusing never decrements it.
   */
  int importersCreatedCount = 0;
  Vector downloadImporters = new Vector();

  int showDownloadersCreatedCount = 0;
  Vector showDownloaderCache = new Vector();

  /* Used to calculate string key for tracking show download/import events
   */
  String getTrackerKey(
    ReplayDevice fromDevice, 
    ShowI fromShow 
  ) {
    // Key is "<device IP>:<show ID>", so the same show ID on two devices tracks separately.
    return (
      new StringBuffer()
        .append(fromDevice.getIPAddr())
        .append(":")
        .append(fromShow.getID())
        .toString());
  }//getTrackerKey()

  String getTrackerKey(ShowDownloadTracker downloadTracker) {
    return (
      getTrackerKey(
        downloadTracker.getReplayDevice(),
        downloadTracker.getShow()));
  }//getTrackerKey()

  /** Look up a ShowDownloadTracker for the input device/show.
    *
    * @param  fromDevice  Download originated from this device
    * @param  fromShow    Show that was downloaded 
    *
    * @return DownloadTracker associated with the device/show, null if not found 
    **/
  public ShowDownloadTracker getTracker(
    ReplayDevice fromDevice,
    ShowI fromShow
  ) {
    String trackerKey = getTrackerKey(fromDevice, fromShow);
    ShowDownloadTracker downloadTracker = 
        (ShowDownloadTracker) trackingList.get(trackerKey);
    return (downloadTracker);
  }//getTracker()

  LocalShowImporter allocImporter(
  ) {
    LocalShowImporter fileImporter;
    synchronized (downloadImporters) {
      int numberImporters = downloadImporters.size();
      if (numberImporters == 0) {
        importersCreatedCount++;
        fileImporter = new LocalShowImporter();
      }
      else {
        fileImporter = (LocalShowImporter) downloadImporters.remove(numberImporters-1);
      }
    }
    return (fileImporter);
  }//allocImporter()

  void freeImporter(
    LocalShowImporter fileImporter
  ) {
    if (fileImporter == null) {
      return;
    }
    synchronized (downloadImporters) {
      // Reset before pooling, so the next allocImporter caller gets an importer with no prior show
      // or files.
      fileImporter.resetImporter();
      downloadImporters.add(fileImporter);
    }
  }//freeImporter()

  /**
   * Reuses the most recently freed downloader, or creates one if the cache is empty. Either way it
   * is bound to fromDevice.
   */
  public synchronized ShowDownloader allocShowDownloader(
    ReplayDevice fromDevice
  ) {
    ShowDownloader downloader;
    synchronized (showDownloaderCache) {
      int numberDownloaders = showDownloaderCache.size();
      if (numberDownloaders == 0) {
        downloader = new ShowDownloader();
        showDownloadersCreatedCount++;
      }
      else {
        downloader = (ShowDownloader) showDownloaderCache.remove(numberDownloaders-1);
      }
      downloader.setReplayDevice(fromDevice);
    }
    return (downloader);
  }//allocShowDownloader()

  public synchronized void freeShowDownloader(
    ShowDownloader downloader
  ) {
    synchronized (showDownloaderCache) {
      if (downloader == null) {
        return;
      }
      // Reset before caching, so a reused downloader carries no state from its last show.
      downloader.resetDownloader();
      // Guards against a double free, which would let two callers later get the same downloader
      // from the cache.
      if (showDownloaderCache.contains(downloader)) {
        Logger.debug("Attempt to free already freed SHOW_DOWNLOADER - ignored");
      }
      else {
        showDownloaderCache.add(downloader);
      }
    }
  }//freeShowDownloader()

  /** Download the input show from the input DVR archive.
    *
    * @param  fromDevice     Download show from this device
    * @param  fromGuide      Guide information for this download
    * @param  fromShow       Show to download from device
    * @param  toChannel      Download into this Local.sw channel 
    * @param  deleteOnDownload  If true, delete the show from DVR archive
    *
    * @return ShowDownloadTracker used to track show download/import, null if error 
    **/
  public ShowDownloadTracker queueDownload(
    ReplayDevice fromDevice,
    GuideI fromGuide,
    ShowI fromShow,
    LocalChannelI toChannel,
    boolean deleteOnDownload
  ) {
    ShowDownloadTracker downloadTracker;
    ShowDownloader downloader = null;

    // The duplicate check and the trackingList put share one lock, so two concurrent calls for the
    // same device/show cannot both register a download.
    synchronized (this) {
      if (getTracker(fromDevice, fromShow) != null) {
        Logger.debug("Attempt to download show already being downloaded");
        return (null);
      }
      
      downloadTracker = new ShowDownloadTracker();
      downloadTracker.setReplayDevice(fromDevice);
      downloadTracker.setGuide(fromGuide);
      downloadTracker.setShow(fromShow);
      downloadTracker.setChannel(toChannel);
      downloadTracker.setDeleteOnDownload(deleteOnDownload);
      // A unique ID per download keeps local files apart; a device named "den" might get "den_17".
      downloadTracker.setLocalBaseFilename(
        new StringBuffer()
            .append(fromDevice.getName())
            .append("_")
            .append(String.valueOf(GuideManager.getNewUniqueID()))
            .toString()
      );

      // Allocate a ShowDownloader for this device
      downloader = allocShowDownloader(fromDevice);
      // On rejection nothing has been put in trackingList yet, so returning the downloader to the
      // cache and releasing the tracker is the only cleanup.
      if (! downloader.setShowDownload(fromGuide, fromShow)) {
        freeShowDownloader(downloader);
        downloadTracker.releaseTrackerResources();
        return (null);
      } 

      downloader.setLocalFilename(downloadTracker.getLocalBaseFilename());
      downloadTracker.setShowDownloader(downloader);
      // Now listening for asynchronous show download events
      downloader.addListener(this);
      
      // track this download
      trackingList.put(getTrackerKey(downloadTracker), downloadTracker);
    }
   
    // fire up the show download
    if (! downloader.startDownload()) {
      // Undoes the registration so the same device/show can be queued again; the downloader
      // returns to the cache.
      synchronized (this) {
        trackingList.remove(getTrackerKey(downloadTracker));
        downloader.removeListener(this);
        freeShowDownloader(downloader);
      }
      return (null);
    }
    return (downloadTracker);
  }//queueDownload()

  /** Download the input show from the input DVR archive.
    *
    * @param  fromDevice     Download show from this device
    * @param  fromGuide      Guide information for this download
    * @param  fromShow       Show to download from device
    * @param  toChannel      Download into this Local.sw channel 
    *
    * @return ShowDownloadTracker used to track show download/import, null if error 
    **/
  public ShowDownloadTracker queueDownload(
    ReplayDevice fromDevice,
    GuideI fromGuide,
    ShowI fromShow,
    LocalChannelI toChannel
  ) {
    return (queueDownload(fromDevice, fromGuide, fromShow, toChannel, false));
  }

  void downloadFailed(
    ShowDownloadEvent downloadEvent
  ) {
    // Cleanup download tracking
    ShowDownloader downloader = downloadEvent.getDownloader();
    ShowDownloadTracker downloadTracker =
        getTracker(downloader.getReplayDevice(), downloader.getShow());
    // A null tracker means the download was already removed, by a failed start or an earlier
    // event, so the event is dropped.
    if (downloadTracker == null) {
      // no longer interested in download completion
      return;
    }

    Logger.error(
      new StringBuffer()
        .append("Show ")
        .append(downloadTracker.getShow())
        .append(" failed to download due to previous error")
        .toString()
    );

    trackingList.remove(getTrackerKey(downloadTracker));
    freeShowDownloader(downloadTracker.getShowDownloader());

    // deallocate the resources used to track this download    
    downloadTracker.releaseTrackerResources();
  }//downloadFailed()

  void whackFile(
    File fileToDelete
  ) {
    if (fileToDelete == null) {
      return;
    }
    if (! fileToDelete.delete()) {
      Logger.warn(
        new StringBuffer()
          .append("Unable to delete temporary import file ")
          .append(fileToDelete.getAbsolutePath())
          .toString()
      );
    }  
  }//whackFile()

  void downloadComplete(
    ShowDownloadEvent downloadEvent
  ) {
    LocalShowImporter importer = null;

    ShowDownloader downloader = downloadEvent.getDownloader();
    ShowDownloadTracker downloadTracker =
        getTracker(downloader.getReplayDevice(), downloader.getShow());
    if (downloadTracker == null) {
      // no longer interested in download completion
      return;
    }

    try {
      // Removed first, so a later event for the same device/show finds no tracker and is ignored.
      // The show can also be queued again.
      trackingList.remove(getTrackerKey(downloadTracker));

      importer = allocImporter();
      importer.setSourceShow(downloadTracker.getGuide(), downloadTracker.getShow());
      importer.setDestChannel(downloadTracker.getChannel());
      importer.setMPEGFile(downloadTracker.getShowDownloader().getLocalMPEGFile());
      importer.setIndexFile(downloadTracker.getShowDownloader().getLocalIndexFile());
      if (downloadTracker.isEventFileNeeded()) {
        importer.setEventFile(downloadTracker.getShowDownloader().getLocalEventFile());
      }
      // On a failed import the downloaded files are deleted. The event file is deleted only when
      // it was handed to the importer.
      if (! importer.importShow(true)) {
        whackFile(downloadTracker.getShowDownloader().getLocalMPEGFile());
        whackFile(downloadTracker.getShowDownloader().getLocalIndexFile());
        if (downloadTracker.isEventFileNeeded()) {
          whackFile(downloadTracker.getShowDownloader().getLocalEventFile());
        }
        Logger.error(
          new StringBuffer()
            .append("Unable to import short ")
            .append(downloadTracker.getShow())
            .append(" into Local guide")
            .toString()
        );
        return;
      }
      // Deletion on the device happens only after importShow succeeded; the failed import returned
      // above.
      if (downloadTracker.isDeleteOnDownload()) {
        ReplayDevice deviceToLock = downloadTracker.getReplayDevice();
        ReplayClient replayClient = ReplayClient.getReplayClient(deviceToLock);
        if (replayClient == null) {
          Logger.error(
            new StringBuffer()
              .append("Unable to get ReplayClient to delete show for DVR ")
              .append(downloadTracker.getReplayDevice().getName())
              .toString()
          );
        }
        else {
          // After successfully importing show to DVRClient, delete show from DVRArchive
          replayClient.deleteShow(downloadTracker.getShow());
        }
      }
      Logger.info(
        new StringBuffer()
          .append("Show ")
          .append(importer.getDestLocalShow())
          .append(" successfully download/imported into Local guide")
          .toString()
        );
    }
    finally {
      freeShowDownloader(downloadTracker.getShowDownloader());
      if (importer != null) {
        freeImporter(importer);
      }
      downloadTracker.releaseTrackerResources();
    }
  }//downloadComplete()

  public void handleShowDownloadEvent(
    ShowDownloadEvent downloadEvent
  ) {
    // Event codes other than 4, 5 and 6 are ignored here.
    switch (downloadEvent.getEventCode()) {
      case ShowDownloadEvent.DOWNLOADER_COMPLETE:
        // now import into local system
        downloadComplete(downloadEvent);
        break;
      case ShowDownloadEvent.DOWNLOADER_CANCELLED:
      case ShowDownloadEvent.DOWNLOADER_FAILED:
        // clean up the failed download
        downloadFailed(downloadEvent);
        break;
    }
  }//handleShowDownloadEvent()
}
