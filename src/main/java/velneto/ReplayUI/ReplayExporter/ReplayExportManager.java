/*
 * Queues shows held on a Replay device for export to local files. The transfer itself is left to
 * ExportShowDownloadManager. promptAndQueueExport asks for confirmation with a bypassable dialog,
 * then shows the shared options dialog, then calls queueShowsForExport. That method checks through
 * the device client that each needed file exists under /Video/ and queues every show whose output
 * name is free. Shows with missing files or taken names are skipped with a log or error message. A
 * failure to queue stops the remaining shows.
 */
package velneto.ReplayUI.ReplayExporter;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ReplayFile;
import velneto.ReplayDownload.ExportShowDownloadManager;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.Util.BypassableConfirmDialog;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;

import java.io.File;

public class ReplayExportManager {
  /**
   * Shared instance, created lazily by getExportManager.
   */
  static ReplayExportManager replayExportManager = null;
  ReplayExportOptionsDialog exportOptionsDialog = null;
  /**
   * Built once. Its preference node is switched to the current device on every
   * configureConfirmDialog call.
   */
  BypassableConfirmDialog exportConfirmDialog = null;
  
  public static synchronized ReplayExportManager getExportManager() {
    if (replayExportManager == null)
      replayExportManager = new ReplayExportManager();
    return replayExportManager;
  }
  
  ReplayExportOptionsDialog configureExportOptionsDialog(ReplayDevice inDevice) {
    if (exportOptionsDialog == null)
      exportOptionsDialog = new ReplayExportOptionsDialog(dvaMainFrame.getRootFrame());
    exportOptionsDialog.setDeleteShowEnabled(true);
    return exportOptionsDialog;
  }
  
  BypassableConfirmDialog configureConfirmDialog(ReplayDevice inDevice) {
    if (exportConfirmDialog == null)
      exportConfirmDialog = new BypassableConfirmDialog(dvaMainFrame.getRootFrame(), null);
    // Bypass choices are stored under the device's own BYPASSABLE_OPTIONS node, so skipping the
    // confirmation applies per device.
    exportConfirmDialog.setStorePrefNode(inDevice.getDeviceStore().getChild("BYPASSABLE_OPTIONS"));
    return exportConfirmDialog;
  }
  
  private boolean queueShowsForExport(ReplayDevice currDevice, GuideI selectedGuide, ShowI selectedShows[], ReplayExportOptionsDialog exportOptions) {
    File destDir = exportOptions.getExportDir();
    String namingScheme = exportOptions.getNamingScheme();
    boolean exportAutoNumbered = exportOptions.isExportAutoNumbered();
    boolean exportMPEG = exportOptions.isMPEGExported();
    boolean exportNDX = exportOptions.isIndexExported();
    boolean exportXML = exportOptions.isGuideExported();
    boolean deleteAfterExport = exportOptions.isShowDeletedAfterExport();
    ExportShowDownloadManager exportShowDownloadManager = null;
    String destFile;
    ReplayClient replayClient = null;
    
    exportShowDownloadManager = ExportShowDownloadManager.getExportShowDownloadManager();
    
    // Without a client for the device, nothing is queued and the call fails before any show is
    // checked.
    if ((replayClient = ReplayClient.getReplayClient(currDevice)) == null)
      return false;
    
    for (int i = 0; i < selectedShows.length; i++) {
      ShowI currShow = selectedShows[i];
      currShow.toString();
      if (exportMPEG) {
        String full_name = "/Video/" + currShow.getMPEGFilename();
        ReplayFile replayFile;
        // fstat returning null means the file is not on the DVR. The show is skipped with a
        // warning and the loop continues.
        if ((replayFile = replayClient.fstat(full_name)) == null) {
          Logger.warn("Cannot find " + full_name + " on DVR " + currDevice + ", skipping related show export");
          continue;
        }
      }
      if (exportNDX) {
        String full_name = "/Video/" + currShow.getIndexFilename();
        //  Check for presence of index file on the DVR
        ReplayFile replayFile;
        if ((replayFile = replayClient.fstat(full_name)) == null) {
          Logger.warn("Cannot find " + full_name + " on DVR " + currDevice + ", skipping related show export");
          continue;
        }
        // The event file is required only when the guide uses event files or when the show's media
        // type guide version does.
        if (selectedGuide.isEventFileUsed() || GuideManager.isEventFileUsed(currShow.getMediaType().getGuideMajorVersion(), currShow.getMediaType().getGuideMinorVersion())) {
          full_name = "/Video/" + currShow.getEventFilename();
          //  Check for presence of event file on the DVR
          if ((replayFile = replayClient.fstat(full_name)) == null) {
            Logger.warn("Cannot find " + full_name + " on DVR " + currDevice + ", skipping related show export");
            continue;
          }
        }
      }
      
      // A leading "~" marks an output name that already exists. The text after it is reported, and
      // this show is skipped.
      if ((destFile = LocalGuideManager.getOutputFilename(destDir, currShow, namingScheme, exportAutoNumbered)).startsWith("~")) {
        Logger.error("Could not export show " + currShow.toString() + " to file " + destFile.substring(1) + ".mpg - file already exists - skipped");
        UIUtils.showError("Could not export show\n" + currShow.toString() + " to " + destFile.substring(1) + ".mpg\nas the file already exists.\nExport of this show skipped.", "Existing file found");
      } else {
        // A null result ends the loop with false. Shows queued earlier in the loop remain queued.
        if (exportShowDownloadManager.queueExport(currDevice, selectedGuide, currShow, destDir, destFile, exportMPEG, exportNDX, exportXML, deleteAfterExport) == null) {
          Logger.debug("Unable to queue show " + currShow + " for export from " + currDevice);
          return false;
        } else
          Logger.debug("Successfully queued show " + currShow + " for export from " + currDevice);
      }
    }
    return true;
  }
  
  /**
   * Synchronized so that prompts from concurrent calls do not share the dialogs at the same time.
   * Returns false on empty input, a declined confirmation, cancelled options or a queueing
   * failure.
   */
  public synchronized boolean promptAndQueueExport(ReplayDevice device, GuideI guide, ShowI[] shows) {
    if ((shows == null) || (shows.length < 1))
      return false;
    configureConfirmDialog(device);
    // "EXPORT_SHOWS" is the key under which a bypass of this confirmation is remembered.
    if (!exportConfirmDialog.confirm("Export shows directly to files", "VelneTo is about to download these shows directly to files on your computer\nWITHOUT entering the shows into the VelneTo guide.  This is most often used\nwhen burning DVD/VCD or other non-ReplayTV activity.  If you want to have\nthe show in VelneTo, then you should use the Download or Move Show options", "EXPORT_SHOWS"))
      return false;
    configureExportOptionsDialog(device);
    // Export options are kept per device, under its EXPORT_OPTIONS store node.
    if (!exportOptionsDialog.promptForExport(device.getDeviceStore().getChild("EXPORT_OPTIONS"), guide, shows))
      return false;
    return queueShowsForExport(device, guide, shows, exportOptionsDialog);
  }
  
  /**
   * Wraps a single show in a one-element array.
   */
  public boolean promptAndQueueExport(ReplayDevice device, GuideI guide, ShowI show) {
    return promptAndQueueExport(device, guide, new ShowI[] {show});
  }
}
