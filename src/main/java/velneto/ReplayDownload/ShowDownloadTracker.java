/*
 * Holds the state of one show download from a Replay device into a local channel, and lets
 * ShowDownloadManager follow it from queueing through import. The manager fills it through the
 * setters when a download is queued, then keys its tracking table on the device address and show
 * ID read back from it. When the download ends, the manager reads the guide, channel, downloader
 * files and flags to import the show, then calls releaseTrackerResources.
 */
package velneto.ReplayDownload;

import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.ShowI;

public class ShowDownloadTracker {
  ReplayDevice fromDevice = null;
  GuideI fromGuide = null;
  ShowI fromShow = null;
  LocalChannelI toChannel = null;
  ShowDownloader showDownloader = null;
  /**
   * Base name for the local download files, built by the manager as device name, "_" and a unique
   * guide ID; for example, "Den" with ID 17 gives "Den_17".
   */
  String localBaseFilename = null;
  /**
   * When true, after a successful import the manager asks the device's ReplayClient to delete the
   * show from the DVR.
   */
  boolean deleteOnDownload = false;
  /**
   * Derived only by setGuide and setShow; when true, the importer is given the event file, and
   * that file is deleted if the import fails.
   */
  boolean eventFileNeeded = false;

  public void setReplayDevice(ReplayDevice fromDevice) {
    this.fromDevice = fromDevice;
  }//setReplayDevice()

  public ReplayDevice getReplayDevice() {
    return (fromDevice);
  }//getReplayDevice()

  /**
   * Recomputes eventFileNeeded from the show's media type or, if set, the guide's version, and
   * yields false if no show is set yet. Whichever of setGuide/setShow runs last decides the flag.
   */
  public void setGuide(GuideI fromGuide) {
    this.fromGuide = fromGuide;
    this.eventFileNeeded =  (
      fromShow != null &&
      (
        GuideManager.isEventFileUsed(
          fromShow.getMediaType().getGuideMajorVersion(),
          fromShow.getMediaType().getGuideMinorVersion()
        ) ||
        (
          fromGuide != null &&
          GuideManager.isEventFileUsed(
            fromGuide.getGuideMajorVersion(),
            fromGuide.getGuideMinorVersion()
          )
        )
      )
    );
  }//setGuide()

  public GuideI getGuide() {
    return (fromGuide);
  }//getGuide()

  public void setShow(ShowI fromShow) {
    this.fromShow = fromShow;
    // Requires a non-null show because its media type is read directly; a guide set earlier can
    // also turn the flag on.
    this.eventFileNeeded =
      GuideManager.isEventFileUsed(
        this.fromShow.getMediaType().getGuideMajorVersion(),
        this.fromShow.getMediaType().getGuideMinorVersion()
      ) ||
      (
        fromGuide != null && 
        GuideManager.isEventFileUsed(
          fromGuide.getGuideMajorVersion(),
          fromGuide.getGuideMinorVersion()
        )
      );
  }//setShow()

  public ShowI getShow() {
    return (fromShow);
  }//getShow()

  public void setChannel(LocalChannelI toChannel) {
    this.toChannel = toChannel;
  }//setChannel()

  public LocalChannelI getChannel() {
    return (toChannel);
  }//getChannel()

  public void setShowDownloader(ShowDownloader showDownloader) {
    this.showDownloader = showDownloader;
  }//setShowDownloader()

  public ShowDownloader getShowDownloader(
  ) {
    return (showDownloader);
  }//getShowDownloader()

  public void setDeleteOnDownload(
    boolean deleteOnDownload
  ) {
    this.deleteOnDownload = deleteOnDownload;
  }//setDeleteOnDownload()

  public boolean isDeleteOnDownload(
  ) {
    return (deleteOnDownload);
  }//isDeleteOnDownload()

  public void setLocalBaseFilename(
    String localBaseFilename
  ) {
    this.localBaseFilename = localBaseFilename;
  }//setLocalBaseFilename()

  public String getLocalBaseFilename(
  ) {
    return (localBaseFilename);
  }//getLocalBaseFilename()

  public boolean isEventFileNeeded(
  ) {
    return (eventFileNeeded);
  }//isEventFileNeeded()

  /**
   * Clears every field, so getShow and getReplayDevice return null afterwards; the manager calls
   * this only once the tracker is out of its tracking table.
   */
  public void releaseTrackerResources(
  ) {
    fromDevice = null;
    fromGuide = null;
    fromShow = null;
    toChannel = null;
    showDownloader = null;
    deleteOnDownload = false;
    eventFileNeeded = false;
    localBaseFilename = null;
  }//releaseTrackerResources()
}
