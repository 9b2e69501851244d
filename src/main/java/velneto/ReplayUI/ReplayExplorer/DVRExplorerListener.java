package velneto.ReplayUI.ReplayExplorer;

/**
 * Listener for events in the treeview
 * @see velneto.ReplayUI.ReplayExplorer.DVRExplorer
 */
public interface DVRExplorerListener {

   /**
    * Handle new entire guide selection
    *
    * @param event Guide object with associated DVR info
    */
   public void entireGuideSelected(DVRExplorerEvent event);

   /**
    * Handle new category selection
    *
    * @param event Category selection object with parent DVR info
    */
   public void entireCategorySelected(DVRExplorerEvent event);


   /**
    * Handle new channel selection
    *
    * @param event Channel object with parent DVR info
    */
   public void entireChannelSelected(DVRExplorerEvent event);


   /**
    * Handle new photo manager selection
    *
    * @param event Photo manager object with parent DVR info
    */
   public void entirePhotoManagerSelected(DVRExplorerEvent event);


   /**
    * Handle new photo Dir selection
    *
    * @param event Photo dir object with parent photomanager and DVR info
    */
   public void entirePhotoDirSelected(DVRExplorerEvent event);

}
