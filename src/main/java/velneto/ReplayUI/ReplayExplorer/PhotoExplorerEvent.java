package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoDir;

/**
 * Photo selection in a PhotoExplorer, as ShowExplorerEvent is for shows. PhotoExplorer fills the
 * fields; it sends one only while a DVR is shown.
 */
public class PhotoExplorerEvent {
   DVRExplorerDevice eventDevice = null;
   ReplayPhotoDir selectedPhotoDir = null;
   ReplayPhoto[] selectedPhotos = null;

   /**
    * @return The DVR whose photos are shown
    */
   public DVRExplorerDevice getDVRInfo() {
      return(eventDevice);
   }

   /**
    * @return The folder shown, or null when all the DVR's photos are shown
    */
   public ReplayPhotoDir getSelectedPhotoDir() {
      return(selectedPhotoDir);
   }

   /**
    * @return The selected photos, or null if none are selected
    */
   public ReplayPhoto[] getSelectedPhotos() {
      return(selectedPhotos);
   }
}
