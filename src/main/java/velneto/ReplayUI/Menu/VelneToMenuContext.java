package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerDevice;

/**
 * Class represents the context of the entire set of information
 *
 *       * Holds input and output for the overall context of the MenuItemEvaluate
 *         to determine what should be enabled or disabled.   Assumes that the
 *         user of this context knows how the different fields should be used
 */
public class VelneToMenuContext {
   
   // Explicitly Selected DVRExplorerDevice
   public DVRExplorerDevice dvrInfo = null;
   
   // Explicitly Selected Category
   public CategoryI theCategory = null;
   
   // Explicitly Selected Channel
   public ChannelI theChannel = null;
   
   // Explicitly Selected Shows
   public ShowI theShows[] = null;
   
   // Explicitly Selected ReplayPhoto Manager Object
   public ReplayPhotoManager thePhotoManager = null;
   
   // Explicitly Selected ReplayPhoto Directory Object
   public ReplayPhotoDir thePhotoDir = null;
   
   // Explicitly Selected ReplayPhoto Objects
   public ReplayPhoto thePhotos[] = null;

   // Public Constructor
   public VelneToMenuContext()
   {
      // Does not do anything
   }
}
