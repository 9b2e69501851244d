/*
 * Downloads one show from a DVR as up to three remote files: video, index, and an event file when
 * the guide versions call for one. Each file is written to a local output stream that the import
 * path list supplies. startDownload checks remote sizes, opens the local streams, allocates one
 * ReplayDownloader per file with this object as its listener, then starts them in the order index,
 * event, video. handleDownloadEvent filters their events by the cancelled and failed flags and
 * marks each part done. When all three parts are done, the streams are closed and
 * ShowDownloadListener instances get a completion event.
 */
package velneto.ReplayDownload;

import velneto.Archive.PathManager;
import velneto.Archive.PathOutputStream;
import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ReplayFile;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.Util.ListenerDispatchable;
import velneto.Util.ListenerManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ShowDownloader implements ReplayDownloadListener
{
  /**
   * Counter shared by every instance; startDownload increments it under the class lock, so each
   * started downloader gets a distinct positive ID that appears in its debug output.
   */
  static int lastDownloaderID = 0;

  ReplayDownloadManager downloadManager =
                         ReplayDownloadManager.getDownloadManager();

  ReplayDownloader mpegDownloader = null;
  ReplayDownloader indexDownloader = null;
  ReplayDownloader eventDownloader = null;

  /**
   * Which parts startDownload fetches; a part that is not fetched gets its downloaded flag set at
   * once, so completion waits only on the others.
   */
  boolean downloadMPEG = true;
  boolean downloadIndex = true;
  boolean downloadEvent = true;

  /**
   * Per-part completion flags; the show completes only when all three are true.
   */
  boolean mpegDownloaded = false;
  boolean indexDownloaded = false;
  boolean eventDownloaded = false;

  ReplayDevice downloadDVR = null;
  GuideI dvrGuide = null;
  ShowI downloadShow = null;
  int downloaderID = 0;

  String localFilename = null;

  /**
   * isStarted makes the setters and a second startDownload refuse; isCancelled and isFailed make
   * handleDownloadEvent drop later downloader events.
   */
  boolean isStarted = false;
  boolean isDownloading = false;
  boolean isCompleted = false;
  boolean isCancelled = false;
  boolean isFailed = false;

  File mpegFile = null;
  File indexFile = null;
  File eventFile = null;

  /**
   * Created on first request by the getLocal*Stream methods and then reused, so the stream handed
   * to a downloader is the same one closeLocalFiles closes later.
   */
  OutputStream mpegStream = null;
  OutputStream indexStream = null;
  OutputStream eventStream = null;

  /**
   * A single event object is reconfigured for every notification, and the dispatcher holds a
   * reference to it, so firing only sets the code and error and then dispatches.
   */
  ListenerManager showListeners = new ListenerManager();
  ShowDownloadEvent showEvent = new ShowDownloadEvent(this);
  DownloadEventDispatcher showDispatcher =
                                         new DownloadEventDispatcher(showEvent);

  /**
   * Detaches this object from any downloaders, returns every field to its initial value, including
   * downloaderID 0, and drops all show listeners.
   */
  public void resetDownloader()
  {
    if (mpegDownloader != null)
      mpegDownloader.removeListener(this);

    if (indexDownloader != null)
      indexDownloader.removeListener(this);

    if (eventDownloader != null)
      eventDownloader.removeListener(this);

    downloadDVR = null;
    mpegDownloader = null;
    indexDownloader = null;
    eventDownloader = null;
    dvrGuide = null;
    downloadShow = null;
    downloadMPEG = true;
    downloadIndex = true;
    downloadEvent = true;
    mpegDownloaded = false;
    indexDownloaded = false;
    eventDownloaded = false;
    mpegFile = null;
    indexFile = null;
    eventFile = null;
    mpegStream = null;
    indexStream = null;
    eventStream = null;
    localFilename = null;
    isStarted = false;
    isDownloading = false;
    isCompleted = false;
    isCancelled = false;
    isFailed = false;

    downloaderID = 0;

    if (showListeners != null) showListeners.removeAllListeners();
  }

  /**
   * After this call showListeners, showEvent and showDispatcher are null, so addListener and
   * fireEvent would throw NullPointerException; the object must not be used again.
   */
  public void releaseDownloaderResources()
  {
    resetDownloader();

    if (showListeners != null) showListeners.releaseManagerResources();
    showListeners = null;

    if (showEvent != null) showEvent.releaseEventResources();
    showEvent = null;

    showDispatcher = null;
  }

  public void addListener(ShowDownloadListener listener)
  {
    showListeners.addListener(listener);
  }

  public void removeListener(ShowDownloadListener listener)
  {
    showListeners.removeListener(listener);
  }

  /**
   * Notifies every registered listener through the shared event with no error attached.
   */
  void fireEvent(int eventCode)
  {
    showEvent.configureEvent(eventCode, null);
    showListeners.syncEventDispatcher(showDispatcher);
  }

  /**
   * Same as fireEvent, but uses the failure code and carries the IOException to listeners.
   */
  void fireErrorEvent(IOException error)
  {
    showEvent.configureEvent(ShowDownloadEvent.DOWNLOADER_FAILED, error);
    showListeners.syncEventDispatcher(showDispatcher);
  }

  void debug(String message)
  {
    Logger.debug("SHOW_DOWNLOADER[" + downloaderID + "]:: " + message);
  }

  ////// Request metadata and parameter routines////////////////////////////////

  public boolean setReplayDevice(ReplayDevice newDVR)
  {
    // Once started, the device can no longer change, because the allocated downloaders and streams
    // are tied to it.
    if (isStarted)
    {
      debug("Unable to set ReplayDevice on show downloader because " +
            "download has alread started");
      return false;
    }

    downloadDVR = newDVR;
    return true;
  }

  public ReplayDevice getReplayDevice()
  {
    return downloadDVR;
  }

  public boolean setShowDownload(GuideI guide, ShowI show)
  {
    if (isStarted) return false;

    dvrGuide = guide;
    downloadShow = show;

    return true;
  }

  public GuideI getGuide()
  {
    return dvrGuide;
  }

  public ShowI getShow()
  {
    return downloadShow;
  }

  public boolean isStarted()
  {
    return isStarted;
  }

  public boolean isDownloading()
  {
    return isDownloading;
  }

  public boolean isCompleted()
  {
    return isCompleted;
  }

  public boolean isCancelled()
  {
    return isCancelled;
  }

  public boolean isFailed()
  {
    return isFailed;
  }

  public boolean isMPEGDownloaded()
  {
    return mpegDownloaded;
  }

  public boolean isIndexDownloaded()
  {
    return indexDownloaded;
  }

  public boolean isEventDownloaded()
  {
    return eventDownloaded;
  }

  public void setLocalFilename(String localName)
  {
    localFilename = localName;
  }

  public String getLocalFilename()
  {
    return localFilename;
  }

  public String getLocalMPEGFilename()
  {
    // Without a local name, the show's own remote filename is used; with localFilename "news" the
    // result is "news.mpg".
    if (localFilename == null)
      return downloadShow.getMPEGFilename();

    else
      return localFilename + ".mpg";
  }

  public String getLocalIndexFilename()
  {
    if (localFilename == null)
      return downloadShow.getIndexFilename();

    else
      return localFilename + ".ndx";
  }

  public String getLocalEventFilename()
  {
    if (localFilename == null)
      return downloadShow.getEventFilename();

    else
      return localFilename + ".evt";
  }

  public File getLocalMPEGFile()
  {
    // mpegFile is set by closeLocalFiles to the file the PathOutputStream actually wrote; until
    // then the File is built from the bare name.
    if (mpegFile == null)
      return new File(getLocalMPEGFilename());
    else
      return mpegFile;
  }

  public File getLocalIndexFile()
  {
    if (indexFile == null)
      return new File(getLocalIndexFilename());
    else
      return indexFile;
  }

  public File getLocalEventFile()
  {
    if (eventFile == null)
      return new File(getLocalEventFilename());
    else
      return eventFile;
  }

  OutputStream getLocalStream(File localFile, long estimatedSize)
  {
    // Only the file's name is passed on; the import path list picks where the file goes, and the
    // estimated size is passed to the stream that comes back.
    PathOutputStream dest =
                     PathManager.getImportPathList().getPathOutputStream(
                                                     localFile.getName());

    if (dest == null) return null;

    dest.setEstimatedFileSize(estimatedSize);
    return dest;
  }

  OutputStream getLocalMPEGStream(long estimatedSize)
  {
    // A cached stream is returned as is, so estimatedSize only matters on the first call.
    if (mpegStream != null) return mpegStream;

    mpegStream = getLocalStream(getLocalMPEGFile(), estimatedSize);

    if (mpegStream == null)
    {
      debug("Unable to create local stream for MPEG file of show");
      return null;
    }

    return mpegStream;
  }

  OutputStream getLocalIndexStream(long estimatedSize)
  {
    if (indexStream != null) return indexStream;

    indexStream = getLocalStream(getLocalIndexFile(), estimatedSize);

    if (indexStream == null)
    {
      debug("Unable to create local stream for Index file of show");
      return null;
    }

    return indexStream;
  }

  OutputStream getLocalEventStream(long estimatedSize)
  {
    if (eventStream != null) return eventStream;

    eventStream = getLocalStream(getLocalEventFile(), estimatedSize);

    if (eventStream == null)
    {
      debug("Unable to create local stream for Event file of show");
      return null;
    }

    return eventStream;
  }

  boolean closeLocalFiles(boolean deleteOnFailure)
  {
    // Closes each opened stream and ignores close errors, then records the real output file and,
    // with deleteOnFailure, deletes it. Returns false only if a deletion fails. The stream fields
    // are not cleared, so a later call closes the same streams again.
    boolean failed = false;

    if (mpegStream != null)
    {
      try
      {
        mpegStream.close();
      }
      catch (IOException ioe)
      {
      }

      // Read after close so that the delete below, and later getLocalMPEGFile calls, target the
      // file actually written rather than one rebuilt from the name.
      if (mpegStream instanceof PathOutputStream)
        mpegFile = ((PathOutputStream)mpegStream).getCurrentOutputFile();

      if (deleteOnFailure)
        if (getLocalMPEGFile() != null)
          if (!getLocalMPEGFile().delete()) failed = true;
    }

    if (indexStream != null)
    {
      try
      {
        indexStream.close();
      }
      catch (IOException ioe)
      {
      }

      if (indexStream instanceof PathOutputStream)
        indexFile = ((PathOutputStream)indexStream).getCurrentOutputFile();

      if (deleteOnFailure)
        if (getLocalIndexFile() != null)
          if (!getLocalIndexFile().delete()) failed = true;
    }

    if (eventStream != null)
    {
      try
      {
        eventStream.close();
      }
      catch (IOException ioe)
      {
      }

      if (eventStream instanceof PathOutputStream)
        eventFile = ((PathOutputStream)eventStream).getCurrentOutputFile();

      if (deleteOnFailure)
        if (getLocalEventFile() != null)
          if (!getLocalEventFile().delete()) failed = true;
    }

    return !failed;
  }

  /**
   * Returns -1 when fstat finds nothing; startDownload treats -1 as a missing remote file.
   */
  long getFilesize(ReplayClient client, String filename)
  {
    ReplayFile remoteFile = client.fstat(filename);
    if (remoteFile == null) return -1;

    return remoteFile.getFilesize();
  }

  /**
   * errorCancel is true when called from downloadFailed, where isFailed is already set; the guard
   * still lets that call through but ignores a manual cancel after a failure. Only a manual cancel
   * sets isCancelled, logs a notice and fires the cancel event, outside the lock.
   */
  boolean cancelDownload(boolean errorCancel)
  {
    synchronized (this)
    {
      if ((isCancelled) ||
          (isCompleted) ||
          (isFailed && !errorCancel))
      {
        debug("We don't think this show is downloading now - ignoring cancel");
        return false;
      }

      isDownloading = false;
      if (!errorCancel) isCancelled = true;

      debug("Cancelling show " + downloadShow);
      debug("Cancelling download of entire show " + downloadShow);

      // Parts that were not requested had their flags set true in startDownload, so only
      // downloaders that exist and are unfinished are cancelled here.
      if (!mpegDownloaded) downloadManager.cancelDownload(mpegDownloader);
      if (!indexDownloaded) downloadManager.cancelDownload(indexDownloader);
      if (!eventDownloaded) downloadManager.cancelDownload(eventDownloader);

      debug("All related downloads cancelled for show " + downloadShow);

      // Closes and deletes the partial local files of every part, finished ones included.
      closeLocalFiles(true);
    }

    if (!errorCancel)
    {
      Logger.notice("Download of Show " + downloadShow +
                    " was manually cancelled");
      fireEvent(ShowDownloadEvent.DOWNLOADER_CANCELLED);
    }

    return true;
  }

  public boolean cancelDownload()
  {
    return cancelDownload(false);
  }

  /**
   * Setup runs under the instance lock and sets isStarted only after every downloader is
   * allocated; the downloads are started after the lock is released. Returns false on any failure,
   * with isFailed set.
   */
  public boolean startDownload()
  {
    ReplayClient replayClient = null;
    String mpegFilename = null;
    String indexFilename = null;
    String eventFilename = null;
    long mpegSize = 0;
    long indexSize = 0;
    long eventSize = 0;
    int eventMajorVers = 0;
    int eventMinorVers = 0;
    boolean usesEventFile = false;

    synchronized (this)
    {
      if (isStarted) return false;

      // We are a go...
      synchronized (ShowDownloader.class)
      {
        // The counter is static, so the instance lock does not guard it; the class lock does.
        downloaderID = ++lastDownloaderID;
      }

      debug("About to start download for show " + downloadShow);

      replayClient = ReplayClient.getReplayClient(downloadDVR);

      if (replayClient == null)
      {
        debug("Unable to get Replay Client for DVR " +
              downloadDVR.getName() + " -- download failed");

        isFailed = true;

        return false;
      }

      // The event file is only fetched if the guide or the show's media type uses one
      eventMajorVers = dvrGuide.getGuideMajorVersion();
      eventMinorVers = dvrGuide.getGuideMinorVersion();

      // The event file is used if either the guide's version pair or the show media type's version
      // pair requires it.
      if ((GuideManager.isEventFileUsed(eventMajorVers, eventMinorVers)) ||
          (GuideManager.isEventFileUsed(
             downloadShow.getMediaType().getGuideMajorVersion(),
             downloadShow.getMediaType().getGuideMinorVersion())))
      {
        usesEventFile = true;
      }

      if (downloadMPEG)
        mpegFilename = "/Video/" + downloadShow.getMPEGFilename();

      if (downloadIndex)
        indexFilename = "/Video/" + downloadShow.getIndexFilename();

      if ((downloadEvent) && (usesEventFile))
        eventFilename = "/Video/" + downloadShow.getEventFilename();

      if (downloadMPEG)
      {
        mpegSize = getFilesize(replayClient, mpegFilename);

        // The video size is checked before any index work; a failure here returns before the index
        // stream is opened.
        if (mpegSize == -1)
        {
          debug("Unable to find MPEG file " + mpegFilename + " on DVR " +
                downloadDVR.getName() + " -- download failed");
          isFailed = true;
          return false;
        }

        if (getLocalMPEGStream(mpegSize) == null)
        {
          debug("Unable to create local MPEG file");
          isFailed = true;
          return false;
        }
      }

      if (downloadIndex)
      {
        indexSize = getFilesize(replayClient, indexFilename);
        if (indexSize == -1)
        {
          debug("Unable to find Index file " + indexFilename + " on DVR " +
                downloadDVR.getName() + " -- download failed");
          isFailed = true;
          // The video stream may already be open at this point, so it is closed and its file
          // deleted.
          closeLocalFiles(true);

          return false;
        }

        if (getLocalIndexStream(indexSize) == null)
        {
          debug("Unable to create local Index file");
          isFailed = true;
          return false;
        }
      }


      if (downloadMPEG)
      {
        // Grab a MPEG downloader
        mpegDownloader = (ReplayDownloader)downloadDVR.allocDownloader(true);

        // Offset 0L: each part is fetched from the beginning, with its full remote size.
        mpegDownloader.setSourceFilename(mpegFilename, mpegSize, 0L);
        mpegDownloader.setDestStream(getLocalMPEGStream(mpegSize));
        mpegDownloader.setDescription("MPEG/Video");
        mpegDownloader.setRelatedShow(downloadShow);
        mpegDownloader.setAutoFreeDownloader(true);

        // Registering this object routes the downloader's events to handleDownloadEvent.
        mpegDownloader.addListener(this);
      }
      else
        mpegDownloaded = true;

      if (downloadIndex)
      {
        // Grab a Index downloader
        indexDownloader = (ReplayDownloader)downloadDVR.allocDownloader(false);

        indexDownloader.setSourceFilename(indexFilename, indexSize, 0L);
        indexDownloader.setDestStream(getLocalIndexStream(indexSize));
        indexDownloader.setDescription("Index");
        indexDownloader.setRelatedShow(downloadShow);
        indexDownloader.setAutoFreeDownloader(true);

        indexDownloader.addListener(this);
      }
      else
        indexDownloaded = true;

      if ((downloadEvent) && (usesEventFile))
      {
        // Grab a Event downloader
        eventFilename = "/Video/" + downloadShow.getEventFilename();
        eventSize = getFilesize(replayClient, eventFilename);

        if (eventSize == -1)
        {
          debug("Unable to find Event file " + eventFilename + " on DVR " +
                downloadDVR.getName() + " -- download failed");
          isFailed = true;
          // Downloaders already allocated for video and index are returned to the device before
          // the local files are deleted.
          if (mpegDownloader != null)
            downloadDVR.freeDownloader(mpegDownloader);
          if (indexDownloader != null)
            downloadDVR.freeDownloader(indexDownloader);
          closeLocalFiles(true);
          return false;
        }

        if (getLocalEventStream(eventSize) == null)
        {
          debug("Unable to create local Event file");
          isFailed = true;
          return false;
        }

        eventDownloader = (ReplayDownloader)downloadDVR.allocDownloader(false);

        eventDownloader.setSourceFilename(eventFilename, eventSize, 0L);
        eventDownloader.setDestStream(getLocalEventStream(eventSize));
        eventDownloader.setDescription("Events");
        eventDownloader.setRelatedShow(downloadShow);
        eventDownloader.setAutoFreeDownloader(true);

        eventDownloader.addListener(this);
      }
      else
        eventDownloaded = true;

      // Reached only if every requested part has a downloader; any earlier return leaves isStarted
      // false.
      isStarted = true;
    }

    // Kick off the downloads outside of the synchronized section
    if ((indexDownloader != null) &&
        (!indexDownloader.startDownload()))
    {
      // We didn't do anything yet, so we won't cancel the other downloads
      // just yet
      debug("Unable to start Index download");
      // The index downloader starts first; if it fails, nothing is running yet, so every allocated
      // downloader is freed without being cancelled.
      isFailed = true;

      // Free the downloaders that haven't been started yet, and
      // clean up the local files
      downloadDVR.freeDownloader(mpegDownloader);
      downloadDVR.freeDownloader(indexDownloader);
      if (eventDownloader != null)
        downloadDVR.freeDownloader(eventDownloader);
      closeLocalFiles(true);

      debug("Unable to start Index download for show");
      fireErrorEvent(new IOException("Unable to start Index download for show"));

      return false;
    }

    if ((eventDownloader != null) &&
        (!eventDownloader.startDownload()))
    {
      debug("Unable to start Event download");
      // The index download is already running at this point, so it is cancelled through the
      // manager before the downloaders are freed.
      isFailed = true;

      // Cancel the download already started
      downloadManager.cancelDownload(indexDownloader);

      // Free the downloaders that haven't been started yet, and
      // clean up the local files
      downloadDVR.freeDownloader(mpegDownloader);
      downloadDVR.freeDownloader(indexDownloader);
      downloadDVR.freeDownloader(eventDownloader);
      closeLocalFiles(true);

      debug("Unable to start Event download for show");
      fireErrorEvent(new IOException("Unable to start Event download for show"));

      return false;
    }

    // The video downloader starts last; its failure cancels the index and event downloads already
    // running, then frees all of them.
    if ((mpegDownloader != null) &&
        (!mpegDownloader.startDownload()))
    {
      debug("Unable to start MPEG download");

      isFailed = true;

      // Cancel the downloads already started
      downloadManager.cancelDownload(indexDownloader);

      if (eventDownloader != null)
        downloadManager.cancelDownload(eventDownloader);

      // Free the downloaders that haven't been started yet, and
      // clean up the local files
      downloadDVR.freeDownloader(mpegDownloader);
      downloadDVR.freeDownloader(indexDownloader);
      if (eventDownloader != null)
        downloadDVR.freeDownloader(eventDownloader);
      closeLocalFiles(true);

      debug("Unable to start MPEG download for show");
      fireErrorEvent(new IOException("Unable to start MPEG download for show"));

      return false;
    }

    // With neither a video nor an index downloader, the show is marked complete immediately and
    // the files are closed without deletion.
    if ((mpegDownloader == null) && (indexDownloader == null))
    {
      isDownloading = false;
      isCompleted = true;
      closeLocalFiles(false); // Closes and Flushes output streams
      fireEvent(ShowDownloadEvent.DOWNLOADER_COMPLETE);
      return true;
    }

    debug("All downloaders for show " + downloadShow + " now engaged");

    return true;
  }

  //////////// Events from ReplayDownloader /////////////////////////

  void downloadStarted(ReplayDownloadEventI downloadEvent)
  {
  }

  /**
   * A cancel from any one part is handled as a manual cancel of the whole show.
   */
  void downloadCancelled(ReplayDownloadEventI downloadEvent)
  {
    cancelDownload(false);
  }

  void downloadFailed(ReplayDownloadEventI downloadEvent)
  {
    // Set before cancelDownload(true) so its guard accepts the call and handleDownloadEvent drops
    // events that arrive later; listeners get the error only after cleanup.
    isFailed = true;

    debug("Error downloading part of show with ReplayDownloader ID=" +
           ((ReplayDownloader)downloadEvent.getDownloader()).getDownloaderID() +
           ", " +
           downloadEvent.getDownloadError().getMessage());

    Logger.error("Error downloading file " +
                 downloadEvent.getDownloader().getSourceFilename() +
                 " from DVR " +
                 downloadEvent.getDownloader().getReplayDevice().getName() +
                 " -- " + downloadEvent.getDownloadError().getMessage());
    cancelDownload(true);
    fireErrorEvent(downloadEvent.getDownloadError());
  }

  void downloadDownloading(ReplayDownloadEventI downloadEvent)
  {
    // handleDownloadEvent skips this method once isDownloading is true, so listeners see
    // DOWNLOADING once per show.
    isDownloading = true;
    fireEvent(ShowDownloadEvent.DOWNLOADER_DOWNLOADING);
  }

  void downloadUpdate(ReplayDownloadEventI downloadEvent)
  {
    fireEvent(ShowDownloadEvent.DOWNLOADER_UPDATE);
  }

  void downloadComplete(ReplayDownloadEventI downloadEvent)
  {
    // Get the completing downloader
    ReplayDownloader completed = (ReplayDownloader)downloadEvent.getDownloader();
    // Matched by identity; fields for parts not requested are null, so each completing downloader
    // sets exactly one flag.
    if (completed == mpegDownloader) mpegDownloaded = true;
    if (completed == indexDownloader) indexDownloaded = true;
    if (completed == eventDownloader) eventDownloaded = true;

    debug("ReplayDownloader ID=" + completed.getDownloaderID() + " completed");

    if ((mpegDownloaded) && (indexDownloaded) && (eventDownloaded))
    {
      debug("All related ReplayDowdloaders completed - download complete");
      isDownloading = false;
      isCompleted = true;
      closeLocalFiles(false); // Closes and Flushes output streams
      fireEvent(ShowDownloadEvent.DOWNLOADER_COMPLETE);
      return;
    }
  }

  public void handleDownloadEvent(ReplayDownloadEventI downloadEvent)
  {
    // Every event except STARTED, which is a no-op, is dropped once the show is cancelled or
    // failed; codes not listed are ignored.
    switch (downloadEvent.getEventCode())
    {
      case ReplayDownloadEventI.DOWNLOADER_STARTED: // started
           downloadStarted(downloadEvent);
           break;

      case ReplayDownloadEventI.DOWNLOADER_DOWNLOADING: // downloading
           if ((isDownloading) ||
               (isCancelled) ||
               (isFailed)) break;

           downloadDownloading(downloadEvent);
           break;

      case ReplayDownloadEventI.DOWNLOADER_UPDATE: // update
           if ((isCancelled) || (isFailed)) break;
           downloadUpdate(downloadEvent);
           break;

      case ReplayDownloadEventI.DOWNLOADER_COMPLETE: // completed
           if ((isCancelled) || (isFailed)) break;
           downloadComplete(downloadEvent);
           break;

      case ReplayDownloadEventI.DOWNLOADER_CANCELLED: // cancelled
           // One of the downloaders was cancelled
           debug("Received a REPLAY_DOWNLOAD cancelled message for show " +
                  downloadShow);

           if ((isCancelled) || (isFailed))
             debug("We beleive this show was already cancelled");
           else
             downloadCancelled(downloadEvent);

           break;

      case ReplayDownloadEventI.DOWNLOADER_FAILED: // failed
           if ((isCancelled) || (isFailed)) break;
           downloadFailed(downloadEvent);
           break;
    }
  }

  ////////////// Dispatcher for local events //////////////////////

  class DownloadEventDispatcher implements ListenerDispatchable
  {
    /**
     * The shared event owned by the enclosing downloader; fireEvent reconfigures it before each
     * dispatch.
     */
    ShowDownloadEvent theEvent = null;

    DownloadEventDispatcher(ShowDownloadEvent theEvent)
    {
      this.theEvent = theEvent;
    }

    /**
     * Casts each listener to ShowDownloadListener; a listener of another type would throw
     * ClassCastException.
     */
    public void fireEvent(Object listener)
    {
      ((ShowDownloadListener)listener).handleShowDownloadEvent(theEvent);
    }

    public void releaseResources()
    {
      // Resets the shared event to code 0 with no error attached.
      theEvent.configureEvent(0, null);
    }


  }
}
