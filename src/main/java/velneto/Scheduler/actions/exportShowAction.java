package velneto.Scheduler.actions;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDownload.ExportShowDownloadManager;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.ShowI;
import velneto.Scheduler.schdEventI;
import velneto.Util.KnownDVR;
import velneto.Util.KnownDVRManager;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * exportShowAction is a Scheduler action that exports matching shows from
 * known DVRs straight into files of a folder on this machine, without
 * entering them into the VelneTo guide
 *
 */
public class exportShowAction extends abstractAction
{
  // Patterns the shows must match; empty matches everything
  public String sourceDeviceName = "";
  public String sourceShowTitle = "";
  public String sourceCategory = "";
  public String sourceReplayChannel = "";
  public String sourceEpisodeTitle = "";
  public String sourceEpisodeDescription = "";
  public String sourceTVChannel = "";

  /** Shows older than this are exported.  -1 means don't use this test **/
  public int exportOlderThanDays = -1;

  // Where the files go and how they are named (a LocalGuideManager naming scheme)
  public String destExportDir = "";
  public String exportNamingScheme = "SHOW_EPISODE_TITLE";
  public boolean autoNumberDups = false;

  // The guide (.xml) and index (.ndx/.evt) files are written beside the .mpg when set
  public boolean exportGuide = true;
  public boolean exportIndex = true;
  public boolean deleteOnSuccess = false;

  /**
   * Creates a new <code>exportShowAction</code> instance.
   *
   */
  public exportShowAction()
  {
    super("Export Show");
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
    sourceDeviceName = node.getAttribute ("sourceDeviceName");
    sourceShowTitle = node.getAttribute ("sourceShowTitle");
    sourceCategory = node.getAttribute ("sourceCategory");
    sourceReplayChannel = node.getAttribute ("sourceReplayChannel");
    sourceEpisodeTitle = node.getAttribute ("sourceEpisodeTitle");
    sourceEpisodeDescription = node.getAttribute ("sourceEpisodeDescription");
    sourceTVChannel = node.getAttribute ("sourceTVChannel");
    exportOlderThanDays = node.getIntAttribute ("exportOlderThanDays", -1);
    destExportDir = node.getAttribute ("destExportDir");
    exportNamingScheme = node.getAttribute ("exportNamingScheme", "SHOW_EPISODE_TITLE");
    autoNumberDups = node.getBoolAttribute ("autoNumberDups", false);
    exportGuide = node.getBoolAttribute ("exportGuide", true);
    exportIndex = node.getBoolAttribute ("exportIndex", true);
    deleteOnSuccess = node.getBoolAttribute ("deleteOnSuccess", false);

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
    node.setAttribute ("sourceShowTitle", sourceShowTitle);
    node.setAttribute ("sourceCategory", sourceCategory);
    node.setAttribute ("sourceReplayChannel", sourceReplayChannel);
    node.setAttribute ("sourceEpisodeTitle", sourceEpisodeTitle);
    node.setAttribute ("sourceEpisodeDescription", sourceEpisodeDescription);
    node.setAttribute ("sourceTVChannel", sourceTVChannel);
    node.setAttribute ("exportOlderThanDays", exportOlderThanDays);
    node.setAttribute ("destExportDir", destExportDir);
    node.setAttribute ("exportNamingScheme", exportNamingScheme);
    node.setAttribute ("autoNumberDups", autoNumberDups);
    node.setAttribute ("exportGuide", exportGuide);
    node.setAttribute ("exportIndex", exportIndex);
    node.setAttribute ("deleteOnSuccess", deleteOnSuccess);

    return true;
  }

  /**
   * Tests whether every word of the pattern is in the candidate, ignoring
   * case, as copyShowAction does.  An empty pattern matches everything.
   */
  boolean isMatchingPattern(String pattern, String candidate)
  {
    StringTokenizer st = new StringTokenizer(pattern.toUpperCase());
    String useCandidate = candidate.toUpperCase();

    while (st.hasMoreTokens())
    {
      if (useCandidate.indexOf(st.nextToken()) == -1)
        return false;
    }
    return true;
  }

  /**
   * Tests one aspect of the show, logging why a show is not exported
   */
  private boolean isMatching(String pattern, String candidate, String aspect,
                             ReplayClient theClient, ShowI theShow, boolean isLogging)
  {
    if (isMatchingPattern(pattern, candidate))
      return true;

    if (isLogging)
      Logger.info("SCHD::EXPORT_SHOWS: Not exporting show " + theShow.getShowTitle() +
                  ", Episode " + theShow.getEpisodeTitle() + " from " +
                  theClient.getClientName() + " because the " + aspect + " does not match the action");
    return false;
  }

  /**
   * This method tests whether a show matches the particulars specified by the
   * action
   *
   * @param theClient a <code>ReplayClient</code> value
   * @param theShow a <code>ShowI</code> value
   * @param isLogging a <code>boolean</code> value
   * @return a <code>boolean</code> value
   */
  boolean isMatchingShow(ReplayClient theClient, ShowI theShow, boolean isLogging)
  {
    if (!isMatching(sourceCategory, theShow.getChannel().getCategory().getName(), "CATEGORY", theClient, theShow, isLogging) ||
        !isMatching(sourceReplayChannel, theShow.getChannel().getName(), "REPLAY CHANNEL", theClient, theShow, isLogging) ||
        !isMatching(sourceTVChannel, theShow.getRecordedChannelStationID(), "TV CHANNEL", theClient, theShow, isLogging) ||
        !isMatching(sourceShowTitle, theShow.getShowTitle(), "SHOW TITLE", theClient, theShow, isLogging) ||
        !isMatching(sourceEpisodeTitle, theShow.getEpisodeTitle(), "EPISODE TITLE", theClient, theShow, isLogging) ||
        !isMatching(sourceEpisodeDescription, theShow.getEpisodeDescription(), "EPISODE DESCRIPTION", theClient, theShow, isLogging))
      return false;

    // A show must be strictly more than exportOlderThanDays whole days old
    if (exportOlderThanDays > 0)
    {
      int showAgeInDays = (int)((System.currentTimeMillis() - theShow.getRecordedDate().getTime()) / (24 * 3600 * 1000));

      if (showAgeInDays <= exportOlderThanDays)
      {
        if (isLogging)
          Logger.info("SCHD::EXPORT_SHOWS: Not exporting show " + theShow.getShowTitle() +
                      ", Episode " + theShow.getEpisodeTitle() + " from " +
                      theClient.getClientName() + " because it's not OLD enough");
        return false;
      }
    }

    return true;
  }

  /***
   * This method executes the action.  Every show of a matching known DVR
   * that matches the action is queued for export into the export folder,
   * under the name the naming scheme gives it.
   *
   * @param theEvent
   * @param isLogging
   */
  public void doAction(schdEventI theEvent, boolean isLogging)
  {
    KnownDVRManager dvrManager = KnownDVRManager.getDVRManager();
    ExportShowDownloadManager exportManager = ExportShowDownloadManager.getExportShowDownloadManager();
    File exportDir = new File(destExportDir);

    String[] allKnownDVRs = dvrManager.getKnownDVRNames();
    if (allKnownDVRs == null)
    {
      if (isLogging)
        Logger.info("SCHD::EXPORT_SHOWS: No DVRs have been found by VelneTo yet - nothing to export");
      return;
    }

    for (int i = 0; i < allKnownDVRs.length; i++)
    {
      String currDVR = allKnownDVRs[i];
      KnownDVR theDVR = null;
      ReplayClient theClient = null;
      GuideI theGuide = null;

      if (!isMatchingPattern(sourceDeviceName, currDVR))
      {
        if (isLogging)
          Logger.info("SCHD::EXPORT_SHOWS:  Not checking DVR " + currDVR + " - does not match " + sourceDeviceName);
        continue;
      }

      if ((theDVR = dvrManager.findDVRByName(currDVR)) == null)
        continue;

      try
      {
        theClient = ReplayClient.getReplayClient (theDVR.getIPAddr(), theDVR.getPort());
        if (theClient != null)
          theGuide = theClient.getCachedGuide (10000L);
      }
      catch (IOException ioe)
      {
        theGuide = null;
      }
      if (theGuide == null)
      {
        Logger.warn ("SCHD::EXPORT_SHOWS: Action for event " + theEvent +
                     " could not fetch content guide for " + currDVR + " - device skipped");
        continue;
      }

      int showCount = theGuide.getShowCount();
      for (int currShow = 0; currShow < showCount; currShow++)
      {
        ShowI theShow = theGuide.getShowAt (currShow);

        if (!isMatchingShow (theClient, theShow, isLogging))
          continue;

        // A name starting with "~" means the file exists and may not be numbered
        String baseName = LocalGuideManager.getOutputFilename(exportDir, theShow, exportNamingScheme, autoNumberDups);
        if (baseName.startsWith("~"))
        {
          if (isLogging)
            Logger.info("SCHD::EXPORT_SHOWS: Not exporting show " + theShow.getShowTitle() +
                        ", Episode " + theShow.getEpisodeTitle() + " because the file " +
                        baseName.substring(1) + ".mpg already exists");
          continue;
        }

        if (exportManager.queueExport(theClient.getReplayDevice(), theGuide, theShow, exportDir, baseName,
                                      true, exportIndex, exportGuide, deleteOnSuccess) == null)
          Logger.warn ("SCHD::EXPORT_SHOWS: Unable to export show " + theShow.getShowTitle() +
                       ", Episode " + theShow.getEpisodeTitle() + " from " + currDVR);
      }
    }
  }
}
