package velneto.VersionManager;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.LocalGuide;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.XMLGuideScribe;
import velneto.ReplayIdent.DeviceType;
import velneto.ReplayIdent.MediaType;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Util.FileUtils;
import velneto.Util.KnownDVR;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
  * Handle migration from the V1.1.x VelneTo series to V2.0.
  *
  *<p>First, the old Local.guide is read and written into the XML store.
  *<br>Next, the entries in the "Connect" list are converted from
  *   description/host/port/type attributes to KnownDVR's.
  *<br>Finally, obsolete device and UI preferences are purged, and the old
  *   Local.guide and VelneTo.xml are kept as backups.
 **/
public class Version_1002 extends AbstractVersionMigrator {
   public Version_1002() {
      targetVersion = 1002;
      migrationSummary = "V2.0 release";
   }

   /** read the old Local.guide, then return a version of it in
       the new guide format. 
   **/
   private GuideI readOldLocalGuide(File localguide) {
      FileInputStream fi       = null;
      BufferedInputStream bi   = null;
      DataInputStream maindata = null;
      GuideI currentLocalGuide = null;

      if (!localguide.exists()) {
         Logger.debug("Guide file " + localguide + " doesn't exist and can't be parsed");
         return(null);
      }

      try {
         fi = new FileInputStream(localguide);
         bi = new BufferedInputStream(fi);

         // skip the three header lines, then the next 29 bytes
         FileUtils.readLine(bi); FileUtils.readLine(bi); FileUtils.readLine(bi);
         // The three header lines must be consumed, and the following bytes skipped, before
         // DataInputStream parsing starts, so the parser begins at the guide data.
         bi.skip(29);
         // let datainputstream do it's magic
         maindata = new DataInputStream(bi);
      } catch (IOException e) {
         Logger.error("Error trying to open guide file " + localguide + " - " + e.getMessage());

         if (maindata != null)
            try { maindata.close(); } catch (java.io.IOException w) { }
         if (bi != null)
            try { bi.close(); } catch (java.io.IOException x) { }
         if (fi != null)
            try { fi.close(); } catch (java.io.IOException y) { }

         return(null);
      }
      try {
         // Parse errors are logged and yield null. The streams below are still closed in either
         // case.
         currentLocalGuide = GuideManager.smartGuideParser(maindata);
      } catch (java.io.IOException e) {
         Logger.error("Error while parsing guide file " + localguide + " - " + e.getMessage());
         currentLocalGuide = null;
      }

      try { maindata.close(); } catch (java.io.IOException w) { }
      try { bi.close(); } catch (java.io.IOException x) { }
      try { fi.close(); } catch (java.io.IOException y) { }

      return(currentLocalGuide);
   }

   // format of the ConnectList attributes:
   //   a value of "<desc> (<host>:<port>)", followed by a
   //   Connect_Type_ attribute whose value is the device type code.
   //   each pair becomes a KnownDVR, saved under a CONNECT_x child

   private void migrateConnectionInfo(pStoreNodeI cList) {
      // Each DVR is stored as two attributes, a description value and its Connect_Type_ code, so
      // half the attribute count is one slot per DVR.
      KnownDVR[] oldStyle = new KnownDVR[cList.getAttributeCount() / 2];
      int oldStylePtr = 0;
      DeviceType dt;
      String desc = "";
      String host = "";
      int port = -1;
      String[] attrs = cList.getAttributeNames();
      if (attrs != null) {
         // Order matters: a Connect_Type_ attribute takes desc, host and port from the most recent
         // non-type attribute, so each description must come before its type.
         for (int i = 0; i < attrs.length; i++) {
            String value = cList.getAttributeAt(i);
            if (!attrs[i].startsWith("Connect_Type_")) {
               // For "Den (dvr1:8080)" this gives desc "Den" (the -1 drops the space before '('),
               // host "dvr1" and port 8080. The value must contain '(', ':' and ')' in that order,
               // and the port must be numeric, or this throws.
               desc = value.substring(0, value.indexOf('(') - 1);
               host = value.substring(value.indexOf('(') + 1, value.indexOf(':'));
               port = Integer.parseInt(value.substring(value.indexOf(':') + 1, 
                                                       value.indexOf(')')));
            } else if (attrs[i].startsWith("Connect_Type_")) {
                           dt = DeviceType.getDeviceTypeByCode(value);
                           // if the type code isn't known, assume unknown
                           if (dt == null) dt = DeviceType.getDeviceTypeByCode("UNKNOWN");
                           oldStyle[oldStylePtr++] = new KnownDVR(desc, host, port, dt);
            }
         }
      }
      // remove all attrs from the ConnectList node
      cList.removeAllAttributes();
      // now, save down all of the KnownDVR's
      for (int i = 0; i < oldStylePtr; i++) {
         // Child nodes are numbered from 1: CONNECT_1, CONNECT_2 and so on.
         pStoreNodeI n = cList.getChild("CONNECT_" + (i+1));
         oldStyle[i].saveToStore(n);
      }
   }

   /** purge any GUIDE_* attributes from each device's prefs;
       these are no longer needed.
   **/
   void purgeObsoleteDeviceInfo(pStoreNodeI devPrefs) {
      int numdev = devPrefs.getChildCount();
      for (int i = 0; i < numdev; i++) {
         pStoreNodeI device = devPrefs.getChild(i);
         // Walking backwards keeps removal by index from shifting attributes not yet checked.
         for (int j = device.getAttributeCount() - 1; j >= 0; j--)
            if (device.getAttributeNameAt(j).startsWith("GUIDE_"))
               device.removeAttribute(j);
      }
   }

   /** this will purge out old column layout nodes, the Logger
       node and obsolete UI attributes
   **/
   void purgeObsoleteUIInfo(pStoreNodeI mainUI) {
      mainUI.removeChild("downloadColumnLayout");
      mainUI.removeChild("uploadColumnLayout");
      mainUI.removeChild("showColumnLayout");
      mainUI.removeChild("Logger");
      mainUI.removeAttribute("autoRestart");
      mainUI.removeAttribute("dividerPos");
   }

   /**
    * This only informs the user. The caller still has to return false.
    */
   void badMissingGuideWarning(pStoreManager oldPStore) {
      showError(
         "VelneTo V2.0 Migration CANNOT CONTINUE\n\n" +
         "Your Local.guide file is either missing or corrupt.  This could be\n" +
         "caused by several things (using VelneTo only once before and not\n" +
         "completing the install and/or getting it working, files being\n" +
         "moved around, etc).\n\n" +
         "If you've never run VelneTo successfully before or have nothing\n" +
         "you want to preserve, you can just delete the VelneTo.xml file\n" +
         "located at " + oldPStore.getStoreFile().getAbsolutePath() +
         "\n\nIf you do have shows, be sure that the you Local.guide file is\n" +
         "in one of the existing VelneTo Local_Guide/ directories and\n" +
         "try again."
      );
   }

   public boolean migrateToThisVersion(pStoreManager oldPStore) {
      // This node holds the guide search paths and SHOW_INFO, and receives the new GUIDE_DATA.
      pStoreNodeI localGuideProps = oldPStore.getDomain("LOCAL_GUIDES").getChild("Local");
      PathList plist = PathManager.getPathList("_LOCAL_GUIDE_", "PATHS", localGuideProps.getChild("PATHS"));
      File localguide = null;
      File localguideBackup = null;
      File archiveprefs = null;

      // A missing or unreadable Local.guide aborts before anything in the store is changed.
      if ((localguide = plist.findFile("Local.guide")) == null) {
         Logger.error("Unable to find Local.guide in the local guide paths");
         badMissingGuideWarning(oldPStore);
         return(false);
      }

      GuideI oldstyle = null;
      if ((oldstyle = readOldLocalGuide(localguide)) == null) {
         Logger.error("Unable to read " + localguide + " - it appears corrupt.  Please restore a backup");
         badMissingGuideWarning(oldPStore);
         return(false);
      }

      Logger.debug("Successfully loaded existing Local.guide");
      // The copy yields LocalShowI entries, which the casts below rely on for the setters.
      LocalGuideI lg = LocalGuide.copyGuide(oldstyle);
      int numShows = lg.getShowCount();
      MediaType defaultMT = MediaType.getDefaultMediaType();
      for (int i = 0; i < numShows; i++) {
         LocalShowI ls = (LocalShowI)lg.getShowAt(i);

         // give each show the default media type
         ls.setMediaType(defaultMT);
      }

      // now migrate over the options in SHOW_INFO
      if (localGuideProps.childExists("SHOW_INFO")) {
         pStoreNodeI showInfo = localGuideProps.getChild("SHOW_INFO");

         Logger.debug("Migrating old show attributes");
         pStoreNodeI[] shows = showInfo.getChildren();

         if (shows != null) Logger.debug("There are " + shows.length + " shows with attrs");
         if (shows != null) {
            for (int i = 0; i < shows.length; i++) {
               pStoreNodeI curShow = shows[i];
               int id = -1;

               try {
                  // Child names carry a five-character prefix followed by the numeric show ID,
                  // e.g. a name ending "42" after the prefix gives 42. Short or non-numeric names
                  // are skipped with a warning.
                  id = Integer.parseInt(curShow.getName().substring(5));
               } catch (Exception e) {
                  Logger.warn("Bad Show ID Found -- " + curShow.getName() + " -- ignored");
                  continue;
               }

               LocalShowI ls = (LocalShowI)lg.getShowByID(id);
               // Attributes for shows that are not in the guide are dropped.
               if (ls == null) continue;
               // When an attribute is absent, the show is public and not read-only.
               ls.setShowPublic(curShow.getBoolAttribute("IS_PUBLIC", true));
               ls.setShowReadonly(curShow.getBoolAttribute("IS_READONLY", false));
               ls.setComment(curShow.getAttribute("COMMENT"));
            }
         }
         // SHOW_INFO is removed once its values have been moved into the guide.
         localGuideProps.removeChild("SHOW_INFO");
      }

      // write to PStore
      XMLGuideScribe.writeGuideToXML(localGuideProps.getChild("GUIDE_DATA"), lg);
      // set the local show filename format
      localGuideProps.setAttribute("LOCAL_SHOW_FILENAME_FORMAT", "SHOW_ID");
      Logger.debug("Wrote guide to XML Store");

      // DEVICE_PREF migration -- remove obsolete "USE_ENCRYPTION"
      pStoreNodeI[] devices = oldPStore.getDomain("DEVICE_PREFS").getChildren();
      // getChildren may return null when there are no devices.
      if (devices != null) {
         for (int i = 0; i < devices.length; i++)
            devices[i].removeAttribute("USE_ENCRYPTION");
         Logger.debug("Removed obsolete USE_ENCRYPTION attribute");
      }

      // now make sure that attributes in ConnectList/* are migrated over
      migrateConnectionInfo(oldPStore.getDomain("main_ui").getChild("ConnectList"));
      Logger.debug("Migrated 'Last Opened DVR' list device types");

      // remove obsolete GUIDE_* device attributes
      purgeObsoleteDeviceInfo(oldPStore.getDomain("DEVICE_PREFS"));
      oldPStore.getDomain("LOCAL_GUIDES").getChild("Local").setAttribute("LOCAL_SHOW_FILENAME_FORMAT", "SHOW_ID");
      purgeObsoleteUIInfo(oldPStore.getDomain("main_ui"));

      String warningPart1 =
         "You are about to migrate to VelneTo V2.0\n\n" +
         "This update includes a MAJOR change to the Guide and VelneTo.xml\n" +
         "file formats. Because of this, you must make sure your Guide is OK\n" +
         "before you continue.  It is also STRONGLY recommended you backup\n" +
         "your Local.guide and VelneTo.xml files before continuing\n\n" +
         "If you have **ANY** questions, stop this update and re-run VelneTo\n" +
         "V1.1a.  V1.1a provides tools to verify your guide (check the\n" +
         "TROUBLESHOOTING.txt or README.txt for how to activate and use\n" +
         "those tools).\n\n" +
         "Are you SURE you want to continue the upgrade?";

      // The store edits above are already applied to oldPStore when this is asked. Declining
      // returns false before any file is renamed.
      if (!UIUtils.allowDangerousAction(warningPart1, "Confirm V2.0 Upgrade")) {
         return(false);
      }

      // keep the old Local.guide and VelneTo.xml as -PRE20 backups
      localguideBackup = new File(localguide.getParentFile(), "Local.guide-PRE20");
      // Local.guide is renamed first. If renaming VelneTo.xml then fails, Local.guide is renamed
      // back, so no file is left half-migrated.
      if (localguide.renameTo(localguideBackup)) {
         Logger.info("Preserved original Local.guide as " + localguideBackup);
         archiveprefs = oldPStore.getStoreFile();
         File archivePrefsBackup = new File(archiveprefs.getParentFile(), "VelneTo.xml-PRE20");
         if (archiveprefs.renameTo(archivePrefsBackup)) {
            Logger.info("Preserved original VelneTo.xml as " + archivePrefsBackup);
         } else {
            Logger.error("Unable to rename/preserve VelneTo.xml to " + 
                          archivePrefsBackup);
            showError("Unable to rename/preserve VelneTo.xml to " + archivePrefsBackup);
            localguideBackup.renameTo(localguide);
            return(false);
         }
         // backups made -- purge any other Local.guide* files
         String[] fileNames = plist.getFileList();
         // This runs only after both backups succeed. Every other Local.guide* file in the paths
         // is deleted, and any name containing "Local.guide-PRE20" is kept.
         for (int i = 0; i < fileNames.length; i++)
            if (fileNames[i].startsWith("Local.guide") &&
                (fileNames[i].indexOf("Local.guide-PRE20") == -1))
               if (plist.findFile(fileNames[i]).delete())
                  Logger.info("Purged obsolete Local Guide backup file " + fileNames[i]); else
                  Logger.warn("Unable to purge obsolete Local Guide file " + plist.findFile(fileNames[i]));
         Logger.info("VelneTo V1.1 -> V2.0 Migration Complete");
      } else {
         Logger.error("Unable to rename/preserve Local.guide to file " + localguideBackup);
         showError("Unable to preserve Local.guide to " + localguideBackup + " -- please fix the problem");
         return(false);
      }

      return(true);
   }
}
