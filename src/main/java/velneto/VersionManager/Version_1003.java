package velneto.VersionManager;

import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;

/**
  * Handle migration from the 2.0.x VelneTo series to version 2.1
 **/
public class Version_1003 extends AbstractVersionMigrator {
   public Version_1003() {
      targetVersion = 1003;
      migrationSummary = "V2.1 release";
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

   public boolean migrateToThisVersion(pStoreManager oldPStore) {
      // This migration only purges GUIDE_* attributes from each device's prefs and never fails.
      purgeObsoleteDeviceInfo(oldPStore.getDomain("DEVICE_PREFS"));

      return(true);
   }
}
