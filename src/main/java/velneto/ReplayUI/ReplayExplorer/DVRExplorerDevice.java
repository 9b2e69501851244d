package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayPhoto.ReplayPhotoManager;

/**
 * These represent the top-level DVR's that are listed by the tree view, plus local files
 * @see velneto.ReplayUI.ReplayExplorer.DVRExplorer
 */
public class DVRExplorerDevice {
   /**
    * All fields are package-private and start out null or false; the getters hand them back as
    * they are, so a caller may get null from any of them.
    */
   boolean isLocalDevice = false;
   ReplayDevice dvrDevice = null;
   ReplayClient dvrClient = null;
   ReplayPhotoManager photoManager = null;
   GuideI dvrGuide = null;
   /**
    * Stays null unless a refresher was created and stored here for this device.
    */
   GuideRefresher guideRefresher = null;

   /**
    * Get guide info for this DVR
    *
    * @return Guide for this DVR
    */
   public GuideI getGuide() {
      return(dvrGuide);
   }


   /**
    * Get associated ReplayDevice info for this DVR
    *
    * @return Replay device info
    */
   public ReplayDevice getReplayDevice() {
      return(dvrDevice);
   }

   /**
    * Get associated ReplayClient for this DVR
    *
    * @return Replay client
    */
   public ReplayClient getReplayClient() {
      return(dvrClient);
   }


   /**
    * Get associated ReplayPhotoManager for this DVR
    *
    * @return Replay photo manager
    */
   public ReplayPhotoManager getReplayPhotoManager() {
      return(photoManager);
   }


   /**
    * Get guide refresher for this device
    *
    * @return Guide refresher, or null if guide refresher was not created for this device
    */
   public GuideRefresher getGuideRefresher() {
      return(guideRefresher);
   }


   /**
    * Is selected device a local file?
    *
    * @return True if this is the local file set, false if it's a remote DVR
    */
   public boolean isLocalDevice() {
      return(isLocalDevice);
   }


   /**
    * Get displayable string for this device -- used mainly in the tree display
    *
    * @return Displayable string for this object
    */
   public String toString() {

      // Without an attached device the tree still gets a label, so a partly built entry shows as
      // "DVR" rather than failing.
      if (dvrDevice != null) {
         return(dvrDevice.getName());
      } else {
         return("DVR");
      }
   }
}
