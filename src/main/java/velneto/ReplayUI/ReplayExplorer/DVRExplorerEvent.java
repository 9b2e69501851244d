package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;

/**
 * Event passed to listeners for selections in the treeview
 * @see velneto.ReplayUI.ReplayExplorer.DVRExplorer
 */

public class DVRExplorerEvent {
   /**
    * Only the fields that fit the selection level are filled; the rest stay null, so listeners
    * have to null-check whatever they read.
    */
   DVRExplorerDevice eventDevice = null;
   CategoryI selectedCategory = null;
   ChannelI selectedChannel = null;
   ReplayPhotoManager selectedPhotoManager = null;
   ReplayPhotoDir selectedPhotoDir = null;

   /**
    * Get base DVRInfo object for this selection
    *
    * @return Base guide object
    */
   public DVRExplorerDevice getDVRInfo() {
      return(eventDevice);
   }


   /**
    * Get category selected -- if this event happened at the category level
    *
    * @return Category object, or null if category info was not retained
    */
   public CategoryI getSelectedCategory() {
      return(selectedCategory);
   }


   /**
    * Get channel selected -- if this event happened at the channel level
    *
    * @return Channel object, or null if channel info was not retained
    */
   public ChannelI getSelectedChannel() {
      return(selectedChannel);
   }


   /**
    * Get photo manager selected -- if this event happened within a photo manager
    *
    * @return Replay photo manager for this DVR or null if no photo manager exists for this DVR
    */
   public ReplayPhotoManager getSelectedPhotoManager() {
      return(selectedPhotoManager);
   }


   /**
    * Get selected photo directory
    *
    * @return Selected photo directory, or null if no directory is selected
    */
   public ReplayPhotoDir getSelectedPhotoDir() {
      return(selectedPhotoDir);
   }


   /**
    * Everything's been referenced -- release it to prevent memory leaks.
    */
   void releaseEventResources() {
      // Clears every reference so an event that is still held does not keep the guide and photo
      // objects alive; every getter returns null afterwards.
      eventDevice = null;
      selectedCategory = null;
      selectedChannel = null;
      selectedPhotoManager = null;
      selectedPhotoDir = null;
   }
}
