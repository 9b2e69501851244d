package velneto.ReplayUI.ReplayExplorer;

import velneto.Logger.Logger;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.velneTo;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * DnDManager manages the drag and drop actions of the various VelneTo components
 */
public class DnDManager
    implements DropTargetListener
    {
    // The 'Flavor' of drag items this manager (and thus the tree) supports
    static DataFlavor basicFlavor = new DataFlavor(Object.class, "application/x-java-jvm-local-objectref");
    /**
     * basicFlavor uses the JVM-local object reference MIME type, so a drag within this program
     * hands over the object itself. DVRTransferable offers only this flavor.
     */
    static DataFlavor flavorList[] = {  basicFlavor };

    // Cursors used by the various drag scenarios
    static Cursor okCopyCursor=null;
    /**
     * The four cursors are static. getDragCursor() loads them on first use, and they are then
     * shared by every drag source and every DnDManager.
     */
    static Cursor noCopyCursor=null;
    static Cursor okMoveCursor=null;
    static Cursor noMoveCursor=null;

    DVRExplorer		dvrExplorer=null;
    DVRExplorerModel 	dvrExplorerModel=null;
    ShowExplorer	showExplorer=null;
    PhotoExplorer	photoExplorer=null;

    // The actual replay actions are handled by these classes
    RemoteReplayActions	remoteActions=null;
    LocalReplayActions	localActions=null;
    RemotePhotoActions	photoActions=null;

    // Manage the currently active drag Soruces
    TreeDnDSource 	treeDnDSource=null;
    TableDnDSource 	showTableDnDSource=null;
    TableDnDSource 	photoTableDnDSource=null;

    // The following objects contain the current drag data for this manager object
    DVRExplorerDevice	curDragDevice=null;
    /**
     * These fields are shared by the drop-target listener and the inner drag sources. A drag
     * source sets them when a drag starts, and drop() clears them.
     */
    Object		curDragObject=null;
    Object		curDropSiteObject=null;

    // Some state semaphore variables
    boolean		dragIsCopy=false;
    /**
     * dragIsCopy is set by prepareDragType() at drag start. dragIsInternal is set by dragEnter()
     * from the offered flavors.
     */
    boolean		dragIsInternal=false;

    JTree		dvrTree=null;


    /**
     * Constractor for the drag manager object.
     */
    public DnDManager (DVRExplorer theExplorer, ShowExplorer theShowExplorer, PhotoExplorer thePhotoExplorer,
			RemoteReplayActions theRemoteActions, LocalReplayActions theLocalActions, RemotePhotoActions thePhotoActions)
	{
	// The explorer fields must be set before the drag sources below are built, because their
	// constructors and gesture handlers read them.
	dvrExplorer=theExplorer;
	showExplorer=theShowExplorer;
	photoExplorer=thePhotoExplorer;

	remoteActions=theRemoteActions;
	localActions=theLocalActions;
	photoActions=thePhotoActions;

	// Create all of the various drag sources
	treeDnDSource=new TreeDnDSource();
	showTableDnDSource=new TableDnDSource(showExplorer.getShowTable());
	photoTableDnDSource=new TableDnDSource(photoExplorer.getPhotoTable());

	// Manage the DnD for the DVR tree
	dvrTree=dvrExplorer.getExplorerTree();
	// The DropTarget registers this manager as the tree's drop listener, and the tree keeps it.
	new DropTarget(dvrTree, this);
	}

    /**
     * getDropTarget() return the drop site object based on a Point
     */
    public Object getDropTarget(Point ptScreen) {
        // Callers pass the drop event location, which is in the tree's own coordinates.
        TreePath dropPath = dvrTree.getClosestPathForLocation(ptScreen.x, ptScreen.y);
        // getClosestPathForLocation() picks the nearest row even when the point lies past the last
        // row, so null means the tree shows no rows.
        if (dropPath == null) return (null);

        // Handle a drop similar to a mouse click
        DVRExplorerNode selectedNode=(DVRExplorerNode)dropPath.getLastPathComponent();
        // Every tree node is cast to DVRExplorerNode. The drop site is the node's user object, not
        // the node.
        return (selectedNode.getUserObject());
        }


    /**
     * isDraggedPhotoDroppable() determine is a dragged photo object can be dropped onto the given drop site.
     */
    boolean isDraggedPhotoDroppable(Object dragItem, Object dropSiteObject) {
        // See if we can drop the object based on its type
        if (dragItem instanceof ReplayPhoto[]) {
           // Single photos can go only into a folder. Folders and whole photo managers may go onto
           // a manager or a folder.
           return(dropSiteObject instanceof ReplayPhotoDir);
           }

        if (dragItem instanceof ReplayPhotoDir) {
           return(dropSiteObject instanceof ReplayPhotoManager || dropSiteObject instanceof ReplayPhotoDir);
           }

         if (dragItem instanceof ReplayPhotoManager) {
           return(dropSiteObject instanceof ReplayPhotoManager || dropSiteObject instanceof ReplayPhotoDir);
           }
           
        return(false);
	}


    /**
     * isDroppable() determine is a dragged object can be dropped onto the given drop site.
     */
    public boolean isDroppable(Object dragItem, Object dropSiteObject) {
        // See if we can drop the object based on its type
        if (dragItem instanceof ReplayPhotoManager || dragItem instanceof ReplayPhotoDir || dragItem instanceof ReplayPhoto[]) {
            // Photo objects are checked first because their drop sites are photo managers and
            // folders, which the device/category/channel filter below would reject.
            return (isDraggedPhotoDroppable(dragItem,dropSiteObject));
            }

        // Past the photo check, only devices, local categories and local channels accept drops.
        // Remote categories, remote channels and shows are never drop sites.
        if (!(dropSiteObject instanceof DVRExplorerDevice || dropSiteObject instanceof LocalCategoryI || dropSiteObject instanceof LocalChannelI))
            return (false);

        // We can drop shows only on local channels and on targets on the local device
        if (dropSiteObject instanceof DVRExplorerDevice && !((DVRExplorerDevice)dropSiteObject).isLocalDevice()) {
            // On a remote device only arrays of shows are refused here. Other items fall through
            // to the type rules, and remote categories still reach dropDraggedCategory(), which
            // rejects non-local devices.
            if (dragItem instanceof ShowI[]) return (false);
            }

        // Do not allow drop onto the drag site object?
        if (dropSiteObject == dragItem) return (false);

        // We can always drop devices
        if (dragItem instanceof DVRExplorerDevice) return (true);

        // We can drop categories almost anywhere, but only in the same family (ie, local only or remote only)
        if (dragItem instanceof CategoryI) {
            if (dragItem instanceof LocalCategoryI) {
                // We can only drop local categories on each other
                return (dropSiteObject instanceof LocalCategoryI || dropSiteObject instanceof LocalChannelI);
                }
            // We can drop a remote category on almost anything
            return (true);
            }

        // We can drop channels on other channels or categories in the same 'family'
        if (dragItem instanceof ChannelI) {
            if (dragItem instanceof LocalChannelI) {
                // We can drop a local channel only on other local channels or categories
                return (dropSiteObject instanceof LocalCategoryI || dropSiteObject instanceof LocalChannelI);
                }
            // We can drop a remote channel only on a local channel or local category
            return (dropSiteObject instanceof LocalCategoryI || dropSiteObject instanceof LocalChannelI);
            }

        // We can drop shows only on channels
        if (dragItem instanceof ShowI[])
            {
            // Shows land only on local channels; a local device or local category is refused.
            return(dropSiteObject instanceof LocalChannelI);
            }

        // An unknow object can't be dropped
        return (false);
        }


	/**
	* dropDraggedShows() handles dropping on the events from shows onto Local Channels.
	*/
   boolean dropDraggedShows(ShowI theShows[], Object dropSiteObject, boolean moveItems){
       if (!(dropSiteObject instanceof LocalChannelI))
           return(false);

       // If a local show is getting dropped, make sure to do it in one big lump otherwise each one cault change the selection and mess it up!
       if (theShows[0] instanceof LocalShowI) {
           // To keep the moveShows() happy, we need LocalShowI[] only 
           LocalShowI thelocalShows[]=new LocalShowI[theShows.length];
           // System.arraycopy checks each element's type, so a mixed array of local and remote
           // shows throws ArrayStoreException here. The first element alone picks this branch.
           System.arraycopy(theShows, 0, thelocalShows, 0, thelocalShows.length);
           // Local shows are always moved, whatever moveItems says. prepareDragType() never makes
           // a copy drag for them.
           return (localActions.moveShows(LocalGuideManager.getLocalGuide(), thelocalShows, (LocalChannelI)dropSiteObject));
           }
       // Remote shows are moved or copied from the device recorded in curDragDevice at drag start.
       if (moveItems) {
           // Take this show off of the other channel if it is internal
           return (remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                (LocalChannelI)dropSiteObject));
           }
       else {
           return (remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                (LocalChannelI)dropSiteObject));
           }
       }

	/**
	* dropDraggedChannel() handles dropping on Channels onto Local Channels or categories.
	*/
   boolean dropDraggedChannel(ChannelI theChannel, Object dropSiteObject, boolean moveItems) {
       if (theChannel instanceof LocalChannelI) {
           // A local channel dropped on a local channel gives up its shows, and the channel itself
           // stays where it was.
           if (dropSiteObject instanceof LocalChannelI) {
               // Move the shows of this local channel onto the drop channel
               ShowI theShows[]=theChannel.getShows();

               // To keep the moveShows() happy, we need LocalShowI[] only 
               LocalShowI thelocalShows[]=new LocalShowI[theShows.length];
               System.arraycopy(theShows, 0, thelocalShows, 0, thelocalShows.length);
               return (localActions.moveShows(LocalGuideManager.getLocalGuide(), thelocalShows, (LocalChannelI)dropSiteObject));
               }
           // Dropped onto a local category, the local channel itself is reassigned from its
           // current category.
           if (dropSiteObject instanceof LocalCategoryI) {
               // We are being asked to add the items of this channel to the drop category
               return (localActions.moveChannel(LocalGuideManager.getLocalGuide(), (LocalCategoryI) theChannel.getCategory(), (LocalChannelI)theChannel, (LocalCategoryI)dropSiteObject));
               }
           // Can't drop a local channel onto some other target
           return (false);
           }

       // This is a remote Channel
       if (dropSiteObject instanceof LocalChannelI) {
           ShowI theShows[] = theChannel.getShows();
           // A remote channel with no show list counts as a successful drop with nothing to
           // transfer.
           if (theShows == null) return (true);
           if (moveItems) {
               // Take this show off of the other channel if it is internal
               return (remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                       (LocalChannelI)dropSiteObject));
               }
           else {
               return (remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                       (LocalChannelI)dropSiteObject));
               }
           }
       if (dropSiteObject instanceof LocalCategoryI) {
           // For drop onto a category, we will transfer the contents of the channel or create a new channel and move the contents
           LocalCategoryI localCategory = (LocalCategoryI)dropSiteObject;
           ShowI theShows[] = theChannel.getShows();
           if (theShows == null) return (true);
           // Channels are matched by name within the drop category, so a remote channel merges
           // into an existing local channel of the same name.
           LocalChannelI theTargetChannel=(LocalChannelI) localCategory.getChannelNamed(theChannel.getName());

           // If there is no channel of the given name, we can create one
           if (theTargetChannel == null) {
               theTargetChannel=LocalGuideManager.getLocalGuide().createNewChannel(theChannel);
               // The new channel is attached to the category before shows are transferred into it.
               localCategory.assignChannel(theTargetChannel);
               }

           if (moveItems) {
               return (remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                       theTargetChannel));
               }
           else {
               return (remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                       theTargetChannel));
               }
           }
       return (false);
       }

	/**
	* dropDraggedCategory() handles drag and drop of categories onto Channels, Local Categories or a "Local" device.
	*/
	boolean dropDraggedCategory(CategoryI theCategory, Object dropSiteObject, boolean moveItems){

       if (theCategory instanceof LocalCategoryI) {
           LocalCategoryI localCategory=(LocalCategoryI)theCategory;
           if (dropSiteObject instanceof LocalChannelI) {
               // Grab the contents of the other channel and add it to this channel
               ShowI theShows[]=localCategory.getShows();
               LocalShowI[] localShows=new LocalShowI[theShows.length];
               System.arraycopy(theShows, 0, localShows, 0, localShows.length);	// To keep the moveShows() happy, we need LocalShowI[] only 

               return (localActions.moveShows(LocalGuideManager.getLocalGuide(), localShows, (LocalChannelI)dropSiteObject));
               }
           if (dropSiteObject instanceof LocalCategoryI) {
               // Since we already have this category on the local DVR, we'll just add any missing channels
               LocalCategoryI localTarget=(LocalCategoryI)dropSiteObject;

               // Process each local channel in the existing category - may have to do recursive creates if not all the channels exist
               //  in the target category
               ChannelI theChannels[]=localCategory.getChannels();
               for (int i=0;i<theChannels.length;i++) {
                   LocalChannelI theChannel=(LocalChannelI)theChannels[i];
                   // In a local-to-local category merge, channels whose name already exists in the
                   // target give up their shows, and the others are moved over whole.
                   LocalChannelI targetChannel=(LocalChannelI)localTarget.getChannelNamed(theChannel.getName());
                   // See if we need to establish this channel in the new category
                   if (targetChannel != null) {
                       ShowI theShows[]=theChannel.getShows();
                       LocalShowI[] localShows=new LocalShowI[theShows.length];
                       System.arraycopy(theShows, 0, localShows, 0, localShows.length);	// To keep the moveShows() happy, we need LocalShowI[] only 
                       // The first failed move stops the merge and returns false; channels handled
                       // before it stay changed.
                       if (!localActions.moveShows(LocalGuideManager.getLocalGuide(), localShows, targetChannel)) return (false);
                       continue;
                       }

                   // There was no target channel of the same name - just add the entire channel to the target category
                   localTarget.assignChannel(theChannel);
                   }
               return (true);
               }
           return (false);
           }

       // We are dragging a REMOTE category - handle it
       if (dropSiteObject instanceof LocalChannelI) {
           ShowI theShows[]=theCategory.getShows();
           if (theShows == null) return (true);
           if (moveItems) {
               return (remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                       (LocalChannelI)dropSiteObject));
               }
           else {
               return (remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                       (LocalChannelI)dropSiteObject));
               }
           }
       if (dropSiteObject instanceof LocalCategoryI) {
           // Since we already have this category on the local DVR, we'll just add any missing channels
           LocalCategoryI localTarget=(LocalCategoryI)dropSiteObject;

           // Process each local channel in the existing category - may have to do recursive creates if not all the channels exist
           //  in the target category
           int channelCount=theCategory.getChannelCount();
           for (int i=0;i<channelCount;i++) {
               ChannelI theChannel=theCategory.getChannelAt(i);
               ShowI theShows[]=theChannel.getShows();

               // Avoid null or empty channels
               if (theShows != null) {
                   // Channels with a null show list are skipped entirely, so no empty local
                   // channel is created for them.
                   LocalChannelI targetChannel=(LocalChannelI)localTarget.getChannelNamed(theChannel.getName());
                   // See if we need to establish this channel in the new category
                   if (targetChannel == null) {
                       targetChannel=LocalGuideManager.getLocalGuide().createNewChannel(theChannel);
                       localTarget.assignChannel(targetChannel);
                       }
                   if (moveItems) {
                       // A failed transfer aborts the rest of the category with false; channels
                       // and shows handled earlier remain.
                       if (!remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                           targetChannel)) return(false);
                       }
                   else {
                       if (!remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                           targetChannel)) return(false);
                       }
                   }
               }
           return (true);
           }
       if (dropSiteObject instanceof DVRExplorerDevice) {
           // We are dragging a category onto the device node - we will create the category and fill it
           DVRExplorerDevice theDevice=(DVRExplorerDevice)dropSiteObject;
           // Only the local device takes a whole category. isDroppable() lets remote categories
           // through to any device, so the check is made here.
           if (!theDevice.isLocalDevice()) return (false);
           // Categories are matched by name in the local guide. A new one must also be accepted by
           // assignCategory() before channels are added to it.
           LocalCategoryI localTarget=(LocalCategoryI)LocalGuideManager.getLocalGuide().getCategoryNamed(theCategory.getName());
           if (localTarget == null) {
               localTarget=LocalGuideManager.getLocalGuide().createNewCategory(theCategory);
               if (!LocalGuideManager.getLocalGuide().assignCategory(localTarget)) {
                   Logger.error("Could not create new category "+theCategory.getName()+" in local guide - drag and drop ignored");
                   return (false);
                   }
               }

           // Process each local channel in the existing category - may have to do recursive creates if not all the channels exist
           //  in the target category
           int channelCount=theCategory.getChannelCount();
           for (int i=0;i<channelCount;i++) {
               ChannelI theChannel=theCategory.getChannelAt(i);
               ShowI theShows[]=theChannel.getShows();

               // Avoid null or empty channels
               if (theShows != null) {
                   LocalChannelI targetChannel=(LocalChannelI)localTarget.getChannelNamed(theChannel.getName());
                   // See if we need to establish this channel in the new category
                   if (targetChannel == null) {
                       targetChannel=LocalGuideManager.getLocalGuide().createNewChannel(theChannel);
                       localTarget.assignChannel(targetChannel);
                       }
                   if (moveItems) {
                       if (!remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                           targetChannel)) return(false);
                       }
                   else {
                       if (!remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                           targetChannel)) return(false);
                       }
                   }
               }
           return (true);
           }
       return(false);
       }

	/**
	* dropDraggedDVR() handles drag and drop actions for on of the 'top level' nodes in the DVR tree (representing hte entire device).
	*/
   boolean dropDraggedDVR(DVRExplorerDevice theDevice, Object dropSiteObject, boolean moveItems) {
       // The local device is never a drag source. The tree gesture refuses it, and this returns
       // false as well.
       if (theDevice.isLocalDevice())
           return(false);
       GuideI theGuide=theDevice.getGuide();

       // Dropped onto one channel, every show of the remote guide goes into it regardless of
       // category.
       if (dropSiteObject instanceof LocalChannelI) {
           // Grab the contents of the device and add it to this drop channel
           ShowI theShows[]=theGuide.getShows();

           if (moveItems) {
               // Take this show off of the other channel if it is internal
               return (remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                        (LocalChannelI)dropSiteObject));
               }
           else {
               return (remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                        (LocalChannelI)dropSiteObject));
               }
           }
       if (dropSiteObject instanceof LocalCategoryI) {
           LocalCategoryI localTarget=(LocalCategoryI)dropSiteObject;

           // Process each local channel in the existing category - may have to do recursive creates if not all the channels exist
           //  in the target category
           int categoryCount=theGuide.getCategoryCount();
           // Dropped onto a local category, the channels of all remote categories are merged by
           // name into that single category.
           for (int j=0;j<categoryCount;j++) {
               CategoryI theCategory=theGuide.getCategoryAt(j);
           
               int channelCount=theCategory.getChannelCount();
               for (int i=0;i<channelCount;i++) {
                   ChannelI theChannel=theCategory.getChannelAt(i);
                   ShowI theShows[]=theChannel.getShows();

                   // Avoid null or empty channels
                   if (theShows != null) {
                       LocalChannelI targetChannel=(LocalChannelI) localTarget.getChannelNamed(theChannel.getName());
                       // See if we need to establish this channel in the new category
                       if (targetChannel == null) {
                           targetChannel=LocalGuideManager.getLocalGuide().createNewChannel(theChannel);
                           localTarget.assignChannel(targetChannel);
                           }
                       if (moveItems) {
                           if (!remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                               targetChannel)) return(false);
                           }
                       else {
                           if (!remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                                targetChannel)) return(false);
                           }
                       }
                   }
               }
           return (true);
           }
       if (dropSiteObject instanceof DVRExplorerDevice) {
           // We are dragging a device onto the device node - we will create each matching category and fill it
           if (!((DVRExplorerDevice)dropSiteObject).isLocalDevice()) return (false);
           LocalGuideI localGuide=LocalGuideManager.getLocalGuide();
           LocalCategoryI localCategory=null;

           int categoryCount=theGuide.getCategoryCount();
           // Dropped onto a device, each remote category is found or created by name in the local
           // guide, and its channels are merged into it.
           for (int j=0;j<categoryCount;j++) {
               CategoryI theCategory=theGuide.getCategoryAt(j);

               // Find or create the local category
               localCategory=(LocalCategoryI)localGuide.getCategoryNamed(theCategory.getName());
               if (localCategory == null) {
                   localCategory=localGuide.createNewCategory(theCategory);
                   if (!localGuide.assignCategory(localCategory)) {
                       Logger.error("Unable to create new category "+theCategory.getName()+" in local guide");
                       return (false);
                       }
                   }
               
               int channelCount=theCategory.getChannelCount();
               for (int i=0;i<channelCount;i++) {
                   ChannelI theChannel=theCategory.getChannelAt(i);
                   ShowI theShows[]=theChannel.getShows();

                   // Avoid null or empty channels
                   if (theShows != null) {
                       LocalChannelI targetChannel=(LocalChannelI)localCategory.getChannelNamed(theChannel.getName());
                       // See if we need to establish this channel in the new category
                       if (targetChannel == null) {
                           targetChannel=LocalGuideManager.getLocalGuide().createNewChannel(theChannel);
                           localCategory.assignChannel(targetChannel);
                           }
                       if (moveItems) {
                           if (!remoteActions.moveShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                                targetChannel)) return(false);
                           }
                       else {
                           if (!remoteActions.copyShows(curDragDevice.getReplayDevice(), curDragDevice.getReplayClient(), curDragDevice.getGuide(), theShows,
                                targetChannel)) return(false);
                           }
                       }
                   }
               }
           return (true);
           }
       return(false);
       }

	/**
	* dropDraggedPhotoManager() handles the D&D of a photo manager object onto PhotoDirs or PhotoManagers
	*/
   boolean dropDraggedPhotoManager(ReplayPhotoManager theManager, Object dropSiteObject, boolean moveItems) {
       // Can't drop a PhotoManager on itself!
       if (dropSiteObject == theManager) return (true);

       // If no photos and no folders, can't do anything
       ReplayPhoto thePhotos[]=theManager.getPhotos();
       // An empty manager counts as a successful drop with nothing to do.
       if (thePhotos == null || thePhotos.length == 0) return (true);

       if (dropSiteObject instanceof ReplayPhotoManager) {
           // We'll just make sure all the appropriate folders exists and then add the photos to them
           ReplayPhotoManager replayPhotoManager=(ReplayPhotoManager)dropSiteObject;

           for (int i=0;i<thePhotos.length;i++) {
               ReplayPhoto thePhoto=thePhotos[i];

               // Each photo goes into a target folder named after its parent folder on the source,
               // created on demand. Photos are sent one at a time so each can go to a different
               // folder.
               ReplayPhotoDir theTargetDir=replayPhotoManager.getDirNamed(thePhoto.getParent().getName());
               if (theTargetDir == null) {
                   theTargetDir=replayPhotoManager.createNewPhotoDir(thePhoto.getParent().getName());
                   if (theTargetDir == null) {
                       Logger.error("Unable to create matching Photo Folder "+thePhoto.getParent().getName()+" on DVR "+replayPhotoManager.getReplayDevice().getName()+" -- photo not copied");
                       return(false);
                       }
                   }
               if (moveItems) {
                   // The first failed photo stops the loop; photos already sent stay where they
                   // landed.
                   if (!photoActions.movePhotos(new ReplayPhoto[]{thePhoto}, theTargetDir)) {
                       Logger.error("Unable to move photos to new directory");
                       return(false);
                       }
                   }
               else {
                   if (!photoActions.copyPhotos(new ReplayPhoto[]{thePhoto}, theTargetDir)) {
                       Logger.error("Unable to copy photos to new directory");
                       return(false);
                       }
                   }
                }
           return(true);
           }

       // Dropped onto a folder, all the manager's photos land flat in that one folder.
       if (dropSiteObject instanceof ReplayPhotoDir) {
           // Handle drop onto an existing folder
           ReplayPhotoDir theDir=(ReplayPhotoDir)dropSiteObject;
           ReplayPhotoManager replayPhotoManager=theDir.getReplayPhotoManager();

           if (moveItems) {
               if (!photoActions.movePhotos(thePhotos, theDir)) {
                   Logger.error("Unable to move photos to new directory");
                   return(false);
                   }
               return(true);
               }
           else {
               if (!photoActions.copyPhotos(thePhotos, theDir)) {
                   Logger.error("Unable to copy photos to new directory");
                   return(false);
                   }
               return(true);
               }
            }
        return(false);
        }

	/**
	* dropDraggedPhotoDir() handles D&D onto photo folders
	*/
   boolean dropDraggedPhotoDir(ReplayPhotoDir theDir, Object dropSiteObject, boolean moveItems) {
       // Can't drop a photo folder on itself!
       if (dropSiteObject == theDir) return (true);

       ReplayPhotoManager replayPhotoManager=null;

       // If no photos and no folders, can't do anything
       ReplayPhoto thePhotos[]=theDir.getPhotos();
       if (thePhotos == null || thePhotos.length == 0) return (true);

       ReplayPhotoDir theTargetDir=null;
       
       if (dropSiteObject instanceof ReplayPhotoManager) {
           // Set up the target folder - we get its name from the drag directory
           replayPhotoManager=(ReplayPhotoManager)dropSiteObject;
           // Dropped onto a manager, the photos go into a folder with the dragged folder's name,
           // created if missing.
           theTargetDir=replayPhotoManager.getDirNamed(theDir.getName());
           if (theTargetDir == null) {
               theTargetDir=replayPhotoManager.createNewPhotoDir(theDir.getName());
               if (theTargetDir == null) {
                   Logger.error("Unable to create matching Photo Folder "+theDir.getName()+" on DVR "+replayPhotoManager.getReplayDevice().getName()+" -- photos not copied");
                   return(false);
                   }
               }
           }
       else {
           if (!(dropSiteObject instanceof ReplayPhotoDir)) return (false);
           // This is an existing folder - grab it
           theTargetDir=(ReplayPhotoDir)dropSiteObject;
           }

       if (moveItems) {
           if (!photoActions.movePhotos(thePhotos, theTargetDir)) {
               Logger.error("Unable to move photos to new directory");
               return(false);
               }
           return(true);
           }
       else {
           if (!photoActions.copyPhotos(thePhotos, theTargetDir)) {
               Logger.error("Unable to copy photos to new directory");
               return(false);
               }
           return(true);
           }
       }


	/**
	* dropDraggedPhotos() handles D&D of photos on PhotoDirs
	*/
	boolean dropDraggedPhotos(ReplayPhoto theDragPhotos[], Object dropSiteObject, boolean moveItems){
       // Can only drop photos on photo dirs
       if (!(dropSiteObject instanceof ReplayPhotoDir)) return (false);
       ReplayPhotoDir theDir=(ReplayPhotoDir)dropSiteObject;
       
       // An empty selection counts as success.
       if (theDragPhotos == null || theDragPhotos.length == 0) return (true);
       
       if (moveItems) {
           if (!photoActions.movePhotos(theDragPhotos, theDir)) {
               Logger.error("Unable to move photos to new directory");
               return(false);
               }
           return(true);
           }
       else {
           if (!photoActions.copyPhotos(theDragPhotos, theDir)) {
               Logger.error("Unable to copy photos to new directory");
               return(false);
               }
           return(true);
           }
		}


	/**
	 * updateDropTarget() figure out where we are, what we are hovering over, and set the appropriate cursor
	 */
	private boolean updateDropTarget(DropTargetDragEvent dtde) {
           // Figure out the current drop target object
           curDropSiteObject = getDropTarget(dtde.getLocation());
           // Over no row there is no drop site, so the drag is rejected.
           if (curDropSiteObject == null) return(false);

           // We need to figure out which node is the 'selected' node - may be used by listeners
           //  to highlight drop sites
           DVRExplorerNode selectNode = null;

            // See if we have an internal Drag format
            if (dragIsInternal) {
                // Internal drags are accepted over every node. isDroppable() only decides whether
                // the node is highlighted, the drag source picks the cursor, and drop() repeats
                // the check before acting.
                if (isDroppable(curDragObject,curDropSiteObject)) {
                    TreePath dropPath = dvrTree.getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
                    if (dropPath != null)
                        selectNode = (DVRExplorerNode) dropPath.getLastPathComponent();
                    }
                // A null node clears any highlight left from the previous position.
                dvrExplorer.setDNDNode(selectNode);
                return (true);
                }
           // Handle 'external' drags in a more general fashion
            else if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) 
            			&& curDropSiteObject instanceof ReplayPhotoDir) {
                // Currently only supporting photo drag & drop...
                TreePath dropPath = dvrTree.getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
                // External file drags are accepted only over photo folders.
                if (dropPath != null)
                    selectNode = (DVRExplorerNode) dropPath.getLastPathComponent();
                dvrExplorer.setDNDNode(selectNode);
                return (true);
                }

           // Any other drag is not accepted here
            dvrExplorer.setDNDNode(selectNode);
            return(false);
			}


	/**
	 * dragEnter() This is called when the mouse pointer is first brought over our drop site (the tree)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
           // Remember whether the drag carries our internal object flavor
           dragIsInternal=dtde.isDataFlavorSupported(basicFlavor);
           // dragIsInternal is captured once on entry and reused by every dragOver(). It records
           // only whether the transferable offers basicFlavor.
           if (!updateDropTarget(dtde))
               dtde.rejectDrag();
           else
               dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
           }

       
	/**
	 * dragOver() This is invoked when moving along the drop site. Find what we are over and set cursor appropriately.
	 */
	public void dragOver(DropTargetDragEvent dtde) {
           // Runs on every pointer move over the tree and re-resolves the node under the pointer
           // each time.
           if (!updateDropTarget(dtde)) dtde.rejectDrag(); else dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
           }


	/**
	 * dragExit() When the drag leaves the component, cleanup
	 */
	public void dragExit(DropTargetEvent p1) {
		// Clearing the drop site lets the source-side cursor logic see that the pointer left the
		// tree.
		curDropSiteObject = null;

		dvrExplorer.setDNDNode(null);
            }


       /**
	* dropActionChanged() Nothing to do when the drop action changes.
	*/
	public void dropActionChanged(DropTargetDragEvent p1) {
            }


/**
* handleExternalDrop()
*/
	public boolean handleExternalDrop(DropTargetDropEvent dropEvent, Object dropSiteObject){
           Transferable transferable = dropEvent.getTransferable();

           // Process based on the sort of drop it is - assume it is from a file
           if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
               // Currently only handle files onto photo folders
               if (dropSiteObject instanceof ReplayPhotoDir) {
                   // OK, take the dropped list of files and add them  to the site or any sub dir
                   ReplayPhotoDir theDir=(ReplayPhotoDir)dropSiteObject;
                   ReplayPhotoManager replayPhotoManager=theDir.getReplayPhotoManager();
                   List fileList=null;

                   // Read from the transfer object - accept any exceptions gracefully
                   try {
                       // The drop must be accepted before getTransferData() may be called. A
                       // failure to read the data is reported to drop() as false.
                       dropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                       // javaFileListFlavor delivers a java.util.List of File objects.
                       fileList=(List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                       }
                   catch (Exception e) {
                       Logger.error("DND_DROP:: Unable to read the dropped file list -- "+e.getMessage());
                       return(false);
                       }

                   File theFileList[]=(File[])fileList.toArray(new File[0]);
                   // @todo should we create the dirs as the file hierarchy requires, or just go with a flat hier?
                   if (!photoActions.importPhotos(replayPhotoManager, theDir, theFileList)) {
                       Logger.error("DND_DROP:: Unable to drop all photos into VelneTo");
                       }
                   // A partly failed import is only logged; the drop is still reported as
                   // complete.
                   return(true);
                   }
               return (false);
               }

           // We don't yet support any other data flavors from external sources
           DataFlavor externalFlavors[]=dropEvent.getCurrentDataFlavors();
           // Other external flavors are only logged by MIME type, to show what the source offered.
           Logger.debug("DND_DROP:: Unsupported data drop from external source, "+externalFlavors.length+" flavors:");
           for (int i=0;i<externalFlavors.length;i++) {
               Logger.debug("DND_DROP::  Flavor #"+i+": "+externalFlavors[i].getMimeType());
               }

           return(false);
           }


   /**
    * drop() When the drop is performed, invoke the necessary actions
    */
    public void drop(DropTargetDropEvent dropEvent) {
        // Make sure the drop site object is still valid
        curDropSiteObject = getDropTarget(dropEvent.getLocation());
        if (curDropSiteObject == null) {
            dropEvent.rejectDrop();
            return;
            }

        // See if this is a 'local' (ie., within the same JVM) transfer
        if (!dropEvent.isLocalTransfer()) {
            // Non-local transfers come from outside this JVM, such as files dragged from the
            // desktop. They carry no curDragObject, so they bypass isDroppable().
            if (handleExternalDrop(dropEvent, curDropSiteObject)) {
                dropEvent.dropComplete(true);
                }
            else if (dropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && curDropSiteObject instanceof ReplayPhotoDir) {
                // This drop was already accepted before its data could not be read
                dropEvent.dropComplete(false);
                }
            else {
                dropEvent.rejectDrop();
                }
            // Drag state is cleared on this path too, so the next drag does not see this drop's
            // objects.
            curDropSiteObject = null;
            curDragObject = null;
            curDragDevice = null;
            dvrExplorer.setDNDNode(null);
            return;
            }

       // See if this 'kind' of object and the drop site object are supported by this implementation
       if (!isDroppable(curDragObject, curDropSiteObject)) {
           dropEvent.rejectDrop();
           return;
           }

	// We now have an idea of the objects involved in this drag and drop operation
	// Lets call the appropriate method based on the type of object being dragged
        if (curDragObject instanceof DVRExplorerDevice) 
            dropDraggedDVR((DVRExplorerDevice)curDragObject, curDropSiteObject, !dragIsCopy);
        // These are separate ifs, not else-ifs, and each dragged type is expected to match exactly
        // one of them. moveItems is passed as !dragIsCopy.
        if (curDragObject instanceof CategoryI)
            dropDraggedCategory((CategoryI)curDragObject, curDropSiteObject, !dragIsCopy);
        if (curDragObject instanceof ChannelI)
            dropDraggedChannel((ChannelI)curDragObject, curDropSiteObject, !dragIsCopy);
        if (curDragObject instanceof ShowI[])
            dropDraggedShows((ShowI[])curDragObject, curDropSiteObject, !dragIsCopy);

        // Photo objects can also be dragged, so D&D between replay boxes is facilitated.
        if (curDragObject instanceof ReplayPhotoManager)
            dropDraggedPhotoManager((ReplayPhotoManager)curDragObject, curDropSiteObject, !dragIsCopy);
        if (curDragObject instanceof ReplayPhotoDir)
            dropDraggedPhotoDir((ReplayPhotoDir)curDragObject, curDropSiteObject, !dragIsCopy);
        if (curDragObject instanceof ReplayPhoto[])
            dropDraggedPhotos((ReplayPhoto[]) curDragObject, curDropSiteObject, !dragIsCopy);


	// Resetting after the drop keeps the source-side dragOver() and the next updateDropTarget()
	// from acting on stale objects.
	curDropSiteObject = null;
	curDragObject = null;
	curDragDevice = null;

	dvrExplorer.setDNDNode(null);
	}


/**
 * InnerClass DVRTransferable Transferable object that carries the dragged DVR objects
 */
class DVRTransferable implements Transferable
    {
    Object	transferItem=null;

    /**
     * DVRTransferable() constructor - set the properties of the transferable object
     */
    DVRTransferable (Object theItem)
	{
	transferItem=theItem;
	}

    /**
     * getObject() return the transfer object - useful for local case.
     */
     public Object getObject() {
        return(transferItem);
        }


    /**
     * getTransferData() Return the dragged object
     */
     public Object getTransferData (DataFlavor df)
	throws UnsupportedFlavorException, IOException
	{
        // The flavor argument is ignored, and the same object reference is always returned.
        return (transferItem);
	}

    /**
     * getTransferDataFlavors() Report the types of things we support
     */
    public DataFlavor[] getTransferDataFlavors () {
        return (flavorList);
        }

    /**
     * isDataFlavorSupported() Let caller know if we support a particular data flavor
     */
    public boolean isDataFlavorSupported (DataFlavor flavor) {
        // Only basicFlavor is reported, so dragEnter() treats this transferable as internal.
        return (flavor.equals(basicFlavor));
        }
    }

    /**
     * InnerClas imageTransferable Create an image transferable objects
     */
    class imageTransferable implements Transferable  {
        Image		theImage=null;
      public DataFlavor[] getTransferDataFlavors() {
          return new DataFlavor[] { DataFlavor.imageFlavor };
          }

      public void setImage(Image i) {
          theImage=i;
          }

      public Image getImage() {
          return theImage;
          }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
          return DataFlavor.imageFlavor.equals(flavor);
          }

      public Object getTransferData(DataFlavor flavor)
              throws IOException, UnsupportedFlavorException {
          // Any flavor other than imageFlavor throws. Until setImage() is called, the data is
          // null.
          if (! isDataFlavorSupported(flavor))
              throw new UnsupportedFlavorException(flavor);
          return theImage;
      }
    }
           

/**
 * Shared drag-source behaviour: cursor loading and cursor updates during a drag. It reads and
 * writes the enclosing manager's drag state, so the sources and the drop target must belong to the
 * same DnDManager.
 */
abstract class BaseDnDSource implements DragSourceListener
    {
    DragSource 		dragSource=null;
    DragSourceContext 	dragSourceContext=null;
    /**
     * The last drop site a cursor was chosen for, compared by reference.
     */
    Object		lastDropTargetObject=null;

    Cursor		droppableCursor=null;
    Cursor		notDroppableCursor=null;

    /**
     * loadImageIcon() load an image based on the resource name.
     */
    ImageIcon loadImageIcon (String resourceName) {
        ImageIcon theIcon=null;

        // With no leading slash, the name resolves relative to the package of the velneTo
        // object's runtime class. A missing resource returns null.
        URL resourceURL = velneTo.getVelneTo().getClass().getResource("icons"+"/"+resourceName);
        if (resourceURL == null) {
            return(null);
            }

        theIcon=new ImageIcon(resourceURL);
        return (theIcon);
        }


    /**
     * loadCursor() Loads a cursor image and generates a cursor object from the image
     */
    Cursor loadCursor(String cursorFileName, Cursor defaultCursor) {
        // Try to load the cursor from an image
        ImageIcon cursorImage= loadImageIcon(cursorFileName);
        if (cursorImage == null) {
            Logger.warn("CURSOR:: Could not load image for "+cursorFileName);
            return(defaultCursor);
            }

        // Now create a custom cursor object
        Cursor theCursor=null;
        try {
            // The hotspot is at x=13, y=9 in the image. createCustomCursor() can throw, for
            // example on a headless toolkit, and then the default cursor is used.
            theCursor=Toolkit.getDefaultToolkit().createCustomCursor(cursorImage.getImage(), new Point(13, 9), cursorFileName);
            }
        catch (Exception e) {
            Logger.warn("CURSOR:: Could not migrate image to cursor for "+cursorFileName+" -- "+e.getMessage());
            theCursor=defaultCursor;
            }
        return(theCursor);
        }


     /**
      * getDragCursor() function to return a cursor appropriate for the current copy/move mode and canDrop
      */
    Cursor getDragCursor (boolean canDrop) {
        // Each cursor is cached in its static field on first use. If the image is missing, the
        // DragSource default is cached instead, so the load is not retried.
        if (dragIsCopy) {
            if (canDrop) {
                if (okCopyCursor == null)  {
                    okCopyCursor=loadCursor("dndCopy.gif", DragSource.DefaultCopyDrop);
                    }
                return(okCopyCursor);
                }
            if (noCopyCursor == null) {
                noCopyCursor=  loadCursor("dndNoCopy.gif", DragSource.DefaultCopyNoDrop);
                }
            return(noCopyCursor);
            }

        if (canDrop) {
            if (okMoveCursor == null) {
                okMoveCursor=loadCursor("dndMove.gif", DragSource.DefaultMoveDrop);
                }
            return(okMoveCursor);
            }
        if (noMoveCursor == null) {
            noMoveCursor=loadCursor("dndNoMove.gif", DragSource.DefaultMoveNoDrop);
            }
        return(noMoveCursor);
        }
        

    /**
     * dragEnter() Process a hover enter event
     */
    public void dragEnter(DragSourceDragEvent dsde) {
        }

    /**
     * dragExit() Process a hover exit event
     */
    public void dragExit(DragSourceEvent dse) {
        lastDropTargetObject=null;					// Keep the last drop target from screwing us up upon re-enter
        DragSourceContext theDragContext=dse.getDragSourceContext();
        // Leaving a drop area always shows the not-droppable cursor.
        theDragContext.setCursor(notDroppableCursor);
        }

    /**
     * dragActionChanged() Process a Hover event
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
    // Do nothing
    }

    /**
     * dragDropEnd() Process a Hover event
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Cleared so the next drag recomputes its cursor even if it starts over the same node.
        lastDropTargetObject=null;
    } 

    /**
     * dragOver() update the dragCursor based on what we are currently over
     */
    public void dragOver(DragSourceDragEvent dsde) {

        // Only change the cursor if something has changed (we are often called multiple times for the same drop site target!)
        if (lastDropTargetObject != curDropSiteObject) {
            // The target listener reports the same site on many events, so the cursor is reset
            // only when the site object changes.
            lastDropTargetObject=curDropSiteObject;
        
            // curDropSiteObject is written on the drop-target side by updateDropTarget() and
            // dragExit(), so this cursor follows whatever node the tree listener last resolved.
            if (isDroppable(curDragObject, curDropSiteObject)) {
                DragSourceContext theDragContext=dsde.getDragSourceContext();
                theDragContext.setCursor(droppableCursor);
                }
            else {
                DragSourceContext theDragContext=dsde.getDragSourceContext();
                theDragContext.setCursor(notDroppableCursor);
                }
            }
        }

       
    /**
     * prepareDragType() Set the flag variables necessary for the type of drag action initated.
     */
    public void prepareDragType(DragGestureEvent dge) {
        // Determine if this type of event implies copy or move - and look at the trigger event.
        if  (curDragObject instanceof LocalCategoryI || curDragObject instanceof LocalChannelI) {
            // We can only move local objects - no copy action available
            dragIsCopy=false;
            }
        else if (curDragObject instanceof ShowI[]) {
            // Only the first show decides the mode. An empty array would throw here; the table
            // source prevents that by returning early on an empty selection.
            if (((ShowI[])curDragObject)[0] instanceof LocalShowI) {
                // We can only move local showings - no copy action available
                dragIsCopy=false;
                }
            else {
                // Remote shows copy by default; Shift held when the gesture began turns the drag
                // into a move.
                dragIsCopy=true;
                InputEvent ie=dge.getTriggerEvent();
                if (ie instanceof MouseEvent) {
                    if (((MouseEvent)ie).isShiftDown()) dragIsCopy=false;
                    }
                }
            }
        else {
            // All the other objects are copied, but are moved with the SHIFT key down
            dragIsCopy=true;
            // Devices, remote categories, remote channels and photo objects default to copy, and
            // Shift makes them move.
            InputEvent ie=dge.getTriggerEvent();		// Grab the original event for the drag source gesture (ie., the drag and drop action)
            if (ie instanceof MouseEvent) {
                if (((MouseEvent)ie).isShiftDown()) dragIsCopy=false;
                }
            }

        // Both cursors are chosen here from dragIsCopy, which stays fixed for the whole drag.
        // dropActionChanged() does nothing, so pressing or releasing Shift after the drag starts
        // changes neither the mode nor the cursor.
        droppableCursor=getDragCursor(true);
        notDroppableCursor=getDragCursor(false);
        }


    }	// end of InnerClass BaseDnDSource


/**
 * InnerClass TreeDnDSource
 */
class TreeDnDSource extends BaseDnDSource implements DragGestureListener
    {
    // The tree that drags start from
    JTree		dvrTree=null;

    /**
     * TreeDnDSource() uses the tree to setup the drag gesture handler and aquire the drag source
     */
    TreeDnDSource () {
        dvrTree=dvrExplorer.getExplorerTree();
        dragSource=DragSource.getDefaultDragSource();
        // The recognizer starts drags with copy or move only.
        DragGestureRecognizer dgrTree=dragSource.createDefaultDragGestureRecognizer(dvrTree, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // Clear action bit 4 from the supported source actions
        dgrTree.setSourceActions(dgrTree.getSourceActions() & ~4);
        }
        


    /**
     * dragGestureRecognized() Initialize and manage a drag action
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        Object 	dragObject=null;

        // Get the object under the mouse
        Point ptDragOrigin = dge.getDragOrigin();

        TreePath selPath = dvrExplorer.getExplorerTree().getClosestPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
        if (selPath == null)
            {
            return;  // Not on any object - do not allow drag with this manager
            }

        DVRExplorerNode selNode = (DVRExplorerNode) selPath.getLastPathComponent();
        dragObject = selNode.getUserObject();

        // Local device can't be copied or moved
        if (dragObject instanceof DVRExplorerDevice && ((DVRExplorerDevice) dragObject).isLocalDevice())
            return;

        // The transferable carries the node's user object, not the tree node.
        DVRTransferable dndTrans = new DVRTransferable(dragObject);

        // Record information about the transfer for the source, target and generic drag handlers
        DVRExplorerNode deviceNode = (DVRExplorerNode) selPath.getPathComponent(1);	// get the main guide node
        // Path component 1 is the node directly under the root, taken as the device node. This
        // assumes drags start at or below a device node, because a path of length one has no
        // component 1.
        curDragDevice = (DVRExplorerDevice) deviceNode.getUserObject();
        curDragObject = dragObject;
        curDropSiteObject=null;

        // Setup the drag manager to interpret copy actions
        prepareDragType(dge);

        // prepareDragType() must run before this. It sets notDroppableCursor, used as the starting
        // cursor, and dragIsCopy, which drop() turns into moveItems.
        dragSource.startDrag(dge, notDroppableCursor, dndTrans, this);
        }
    }


/**
 * inner class TableDnDSource - a source for dragging show or photo data out of a table
 */
class TableDnDSource extends BaseDnDSource
           implements DragGestureListener {

    JTable theTable=null;

    TableDnDSource(JTable theSourceTable) {
        // Set this table up as a source
        theTable=theSourceTable;
        dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgrShowTable=dragSource.createDefaultDragGestureRecognizer(theTable, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // Clear action bit 4 from the supported source actions
        dgrShowTable.setSourceActions(dgrShowTable.getSourceActions() & ~4);

        }


        
    /**
     * dragGestureRecognized() when the source initiates a drag, manage the MOVE or COPY depending on
     * our requirements
     */
   public void dragGestureRecognized(DragGestureEvent dge) {
       // One class serves both tables. The table is identified by reference against the explorers'
       // tables.
       if (theTable == showExplorer.getShowTable()) {
           // First see if there is anything selected...
           ShowI theShows[]=showExplorer.getSelectedShows();
           // An empty selection starts no drag, which also guarantees that prepareDragType() sees
           // a non-empty array.
           if (theShows == null || theShows.length == 0) return;

           // The currently selected DVR device explorer object represents the drop device and well be needed to associate
           //  the show with a remote guide (possibly null...)
           curDragDevice=showExplorer.getCurrentDVR();
           // Without a current DVR there is no device to move or copy from, so no drag starts.
           if (curDragDevice == null) return;

           curDragObject=theShows;
           curDropSiteObject=null;

           // Drags of internal objects are done using move and copy only
           prepareDragType(dge);
           dragSource.startDrag(dge, notDroppableCursor, new DVRTransferable(theShows), this);
        } else if (theTable == photoExplorer.getPhotoTable()) {
           // There is anything selected...
           ReplayPhoto thePhotos[]=photoExplorer.getSelectedPhotos();
           if (thePhotos == null || thePhotos.length == 0) return;

           // The currently selected DVR device explorer object represents the drop device and well be needed to associate
           //  the show with a remote guide (possibly null...)
           curDragDevice=photoExplorer.getCurrentDVR();
           // Photo drags likewise need a current DVR to record as the drag device.
           if (curDragDevice == null) return;

           curDragObject=thePhotos;
           curDropSiteObject=null;

           // Drags of internal objects are done using move and copy only
           prepareDragType(dge);
           dragSource.startDrag(dge, notDroppableCursor, new DVRTransferable(thePhotos), this);
           }
        }

   }

}
