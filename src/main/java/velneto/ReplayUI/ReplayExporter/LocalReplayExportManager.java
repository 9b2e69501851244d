/*
 * Exports shows held in the local guide to a chosen directory: each show's MPEG, index and
 * optional event files are copied or, when the show is to be deleted afterwards, renamed into
 * place, and its guide data is then written as XML. One lazily created shared instance keeps one
 * options dialog. promptAndQueueExport shows that dialog, then hands it to queueShowsForExport,
 * which reads the options and runs the per-show work as a background task. When a step fails after
 * files have been placed, those files are renamed back or deleted, an error is shown, and the
 * remaining shows are not processed.
 */
package velneto.ReplayUI.ReplayExporter;

import velneto.Archive.PathList;
import velneto.Logger.Logger;
import velneto.ReplayDownload.ExportShowDownloadManager;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.velneTo;

import java.io.File;

public class LocalReplayExportManager {
  /**
   * Shared instance, created on the first getExportManager call and returned by every later call.
   */
  static LocalReplayExportManager localReplayExportManager = null;
  /**
   * Built once and reused. It also serves as the source of options that queueShowsForExport reads.
   */
  ReplayExportOptionsDialog exportOptionsDialog = null;
  
  
  /**
   * Synchronized so that two concurrent first calls cannot create two instances.
   */
  public static synchronized LocalReplayExportManager getExportManager() {
    if (localReplayExportManager == null)
      localReplayExportManager = new LocalReplayExportManager();
    return localReplayExportManager;
  }
  
  LocalReplayExportManager() {
  }
  
  /**
   * The delete-after-export option is enabled again on every call. Callers use the field, not the
   * return value.
   */
  ReplayExportOptionsDialog configureExportOptionsDialog() {
    if (exportOptionsDialog == null)
      exportOptionsDialog = new ReplayExportOptionsDialog(dvaMainFrame.getRootFrame());
    exportOptionsDialog.setDeleteShowEnabled(true);
    return exportOptionsDialog;
  }
  
  //  Run through the files of each selected show and export them
  // to the export directory under their formatted names
  public boolean queueShowsForExport(final LocalGuideI selectedGuide, final LocalShowI selectedShows[], final ReplayExportOptionsDialog exportOptions) {
    // A null or empty selection has nothing to export and counts as success.
    if ((selectedShows == null) || (selectedShows.length == 0))
      return true;
    
    // Now let's do the show(s) export in a separate thread to not tie up the main GUI thread
    velneTo.addThreadedTask(new Runnable() {
      public void run() {
        // These are declared once for the whole run, not per show. Only the rename flags are
        // explicitly reset for each show.
        File srcMPEGFile = null, srcNDXFile = null, srcEVTFile = null, destMPEGFile = null, destNDXFile = null, destEVTFile = null, destXMLFile = null;
        String destFile;
        boolean renamedMPEG = false, renamedNDX = false, renamedEVT = false;
        // Options are read once before the loop, so every show in the batch uses the same
        // settings.
        PathList localGuidePathList = LocalGuideManager.getLocalGuidePathList();
        File destDir = exportOptions.getExportDir();
        String namingScheme = exportOptions.getNamingScheme();
        boolean exportAutoNumbered = exportOptions.isExportAutoNumbered();
        boolean exportMPEG = exportOptions.isMPEGExported();
        boolean exportNDX = exportOptions.isIndexExported();
        boolean exportXML = exportOptions.isGuideExported();
        boolean deleteAfterExport = exportOptions.isShowDeletedAfterExport();
        
        for (int i = 0; i < selectedShows.length; i++) {
          LocalShowI currShow;
          // Null entries in the selection are skipped.
          if ((currShow = selectedShows[i]) == null)
            continue;
          //  Locate the input MPEG file for this show
          if (exportMPEG) {
            // Files are looked up through the local guide path list. A missing MPEG ends the whole
            // run, not just this show.
            if ((srcMPEGFile = localGuidePathList.findFile(currShow.getMPEGFilename())) == null) {
              Logger.error("Failed to export show " + currShow.toString() + " - MPEG file not found");
              UIUtils.showError("Failed to export show " + currShow.toString() + "\nShows MPEG File not found", "Export failed");
              return;
            }
          }
          
          if (exportNDX) {
            //  Locate the input index file, and the event file if there is one
            if ((srcNDXFile = localGuidePathList.findFile(currShow.getIndexFilename())) == null) {
              Logger.error("Failed to export Index of show " + currShow.toString() + " - Index file not found");
              UIUtils.showError("Failed to export show " + currShow.toString() + "\nShows Index file not found", "Export failed");
              return;
            }
            // The event file is optional
            srcEVTFile = localGuidePathList.findFile(currShow.getEventFilename());
          }
          
          // A leading "~" from getOutputFilename marks a name whose file already exists. The rest
          // is reported, so "~News" gives "News.mpg". Only this show is skipped and the loop goes
          // on.
          if ((destFile = LocalGuideManager.getOutputFilename(destDir, currShow, namingScheme, exportAutoNumbered)).startsWith("~")) {
            Logger.error("Could not export show " + currShow.toString() + " to file " + destFile.substring(1) + ".mpg - file already exists - skipped");
            UIUtils.showError("Could not export show\n" + currShow.toString() + " to " + destFile.substring(1) + ".mpg\nas the file already exists.\nExport of this show skipped.", "Existing file found");
          } else {
            
            // All outputs share one base name and differ only by extension.
            destMPEGFile = new File(destDir, destFile + ".mpg");
            destNDXFile = new File(destDir, destFile + ".ndx");
            destXMLFile = new File(destDir, destFile + ".xml");
            if (srcEVTFile != null)
              destEVTFile = new File(destDir, destFile + ".evt");
            
            // Reset so that a rollback for this show does not act on rename results from the
            // previous show.
            renamedMPEG = renamedNDX = renamedEVT = false;
            
            Logger.info("Starting export of show " + currShow.toString() + " to " + destMPEGFile.getParent());
            if (exportMPEG) {
              // When the source will be deleted anyway, a rename moves the file without copying.
              // If renameTo returns false, the code falls back to a copy.
              if (deleteAfterExport)
                renamedMPEG = srcMPEGFile.renameTo(destMPEGFile);
              if (!renamedMPEG) {
                int statusCode;
                // A nonzero CopyFile status means failure, and the partial destination is removed.
                // Only status 1 shows an error. Any other nonzero code ends the run without a
                // message.
                if ((statusCode = FileUIUtils.CopyFile(srcMPEGFile.toString(), destMPEGFile.getAbsolutePath(), "Exporting Show " + currShow.toString() + " to " + destMPEGFile.getAbsolutePath())) != 0) {
                  destMPEGFile.delete();
                  
                  if (statusCode == 1) {
                    Logger.error("Failed to export show " + currShow.toString() + " - MPEG file could not be exported");
                    UIUtils.showError("Failed to export show " + currShow.toString() + "\nShows MPEG file count not be exported", "Export failed");
                  }
                  return;
                }
              }
            }
            //  If NDX is to be exported then copy or rename it
            if (exportNDX) {
              if (deleteAfterExport)
                renamedNDX = srcNDXFile.renameTo(destNDXFile);
              if (!renamedNDX) {
                int statusCode;
                if ((statusCode = FileUIUtils.CopyFile(srcNDXFile.toString(), destNDXFile.getAbsolutePath(), "Exporting Show " + currShow.toString() + " to " + destNDXFile.getAbsolutePath())) != 0) {
                  // Undoes the MPEG step: a moved file is renamed back to its source, a copied one
                  // is deleted, so the show keeps its original file.
                  if (renamedMPEG) {
                    if (!destMPEGFile.renameTo(srcMPEGFile))
                      Logger.warn("Unable to restore/rename failed export file from " + destMPEGFile + " back to " + srcMPEGFile);
                  } else if (!destMPEGFile.delete())
                    Logger.warn("Unable to delete partially exported file " + destMPEGFile);
                  destNDXFile.delete();
                  if (statusCode == 1) {
                    Logger.error("Failed to export show " + currShow.toString() + " - Index file could not be exported");
                    UIUtils.showError("Failed to export show " + currShow.toString() + "\nShows Index file count not be exported", "Export failed");
                  }
                  return;
                }
              }
              
              //  If EVT is to be exported then copy or rename it
              if ((destEVTFile != null) && (srcEVTFile != null)) {
                if (deleteAfterExport && !renamedEVT)
                  renamedEVT = srcEVTFile.renameTo(destEVTFile);
                if (!renamedEVT) {
                  int statusCode;
                  if ((statusCode = FileUIUtils.CopyFile(srcEVTFile.toString(), destEVTFile.getAbsolutePath(), "Exporting Show " + currShow.toString() + " to " + destEVTFile.getAbsolutePath())) != 0) {
                    // Event copy failed. The MPEG and index steps are both undone in the same way
                    // as above before the run ends.
                    if (renamedMPEG) {
                      if (!destMPEGFile.renameTo(srcMPEGFile))
                        Logger.warn("Unable to restore/rename failed export file from " + destMPEGFile + " back to " + srcMPEGFile);
                    } else if (!destMPEGFile.delete())
                      Logger.warn("Unable to delete partially exported file " + destMPEGFile);
                    if (renamedNDX) {
                      if (!destNDXFile.renameTo(srcNDXFile))
                        Logger.warn("Unable to restore/rename failed export file from " + destNDXFile + " back to " + srcNDXFile);
                    } else if (!destNDXFile.delete())
                      Logger.warn("Unable to delete partially exported file " + destNDXFile);
                    destEVTFile.delete();
                    if (statusCode == 1) {
                      Logger.error("Failed to export show " + currShow.toString() + " - Event file could not be exported");
                      UIUtils.showError("Failed to export show " + currShow.toString() + "\nShows Event file count not be exported", "Export failed");
                    }
                    return;
                  }
                }
              }
            }
            
            //  The guide data is written last
            if (exportXML && !ExportShowDownloadManager.writeShowGuideData(selectedGuide, currShow, destXMLFile)) {
              if (renamedMPEG)
                destMPEGFile.renameTo(srcMPEGFile);
              else
                destMPEGFile.delete();
              if (renamedNDX)
                destNDXFile.renameTo(srcNDXFile);
              else
                destNDXFile.delete();
              if (renamedEVT)
                destEVTFile.renameTo(srcEVTFile);
              else if (srcEVTFile != null)
                destEVTFile.delete();
              destXMLFile.delete();
              Logger.error("Failed to export show " + currShow.toString() + " -- Could not write guide data");
              UIUtils.showError("Failed to export show " + currShow.toString() + "\nUnable to export Guide info", "Export failed");
              return;
            }
            
            //  If selected as an option to delete the show after export, then lets do it now.
            if (deleteAfterExport) {
              String showName = currShow.toString();
              if (LocalGuideManager.getLocalGuide().deleteShow(currShow))
                Logger.info("Export of show " + showName + " to " + destMPEGFile.getParent() + " complete and show deleted");
              else {
                UIUtils.showError("Failed to delete show " + currShow.toString() + " after exporting it", "Delete Show Failed");
                // A failed delete stops the remaining shows, although this show's files stay
                // exported.
                return;
              }
            } else
              Logger.info("Export of show " + currShow.toString() + " exported to " + destMPEGFile.getParent() + " complete");
          }
        }
      }
    }, "Exporting Shows");
    return true;
  }
  
  /**
   * Returns false for an empty selection or a cancelled dialog. Otherwise it returns whatever
   * queueShowsForExport returns. The dialog's settings live under the EXPORT_OPTIONS child of the
   * local guide store.
   */
  public boolean promptAndQueueExport(LocalShowI[] shows) {
    if ((shows == null) || (shows.length < 1))
      return false;
    LocalGuideI localGuide = LocalGuideManager.getLocalGuide();
    configureExportOptionsDialog();
    if (!exportOptionsDialog.promptForExport(LocalGuideManager.getLocalGuideStore().getChild("EXPORT_OPTIONS"), localGuide, shows))
      return false;
    return queueShowsForExport(localGuide, shows, exportOptionsDialog);
  }
  
  /**
   * Wraps a single show in a one-element array.
   */
  public boolean promptAndQueueExport(LocalShowI show) {
    return promptAndQueueExport(new LocalShowI[] {show});
  }
}
