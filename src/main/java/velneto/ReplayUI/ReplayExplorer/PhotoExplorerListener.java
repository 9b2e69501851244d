package velneto.ReplayUI.ReplayExplorer;

/**
 * Receives photo selection events from a PhotoExplorer.
 */
public interface PhotoExplorerListener {

   /**
    * Photo selection changed
    *
    * @param event DVR, photo folder and selected photos
    */
   public void photoSelected(PhotoExplorerEvent event);
}
