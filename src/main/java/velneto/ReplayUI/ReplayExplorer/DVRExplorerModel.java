package velneto.ReplayUI.ReplayExplorer;

import velneto.Logger.Logger;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.GuideCategoryEvent;
import velneto.ReplayGuide.GuideChannelEvent;
import velneto.ReplayGuide.GuideEvent;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideListener;
import velneto.ReplayGuide.GuideShowEvent;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoEvent;
import velneto.ReplayPhoto.ReplayPhotoListener;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model of the DVR explorer: root, then one node per DVR (the local one first), holding its
 * guide's categories and their channels, and for photo-capable DVRs a photo manager node with the
 * photo folders. Every node is a DVRExplorerNode. Guide and photo events bring each DVR's subtree
 * in line with its guide and photo manager; the tree itself only changes on the Swing thread.
 */
public class DVRExplorerModel extends DefaultTreeModel
implements GuideListener, ReplayPhotoListener
{
   DVRExplorerNode dvrRoot = null;

   LocalReplayActions localActions = null;
   RemotePhotoActions photoActions = null;

   public DVRExplorerModel(DVRExplorerNode root)
   {
      super(root);
      dvrRoot = root;
   }

   /**
    * In-place renames in the tree go to these handlers. The remote handler has no tree action.
    */
   public void setActionHandlers(LocalReplayActions localActions, RemoteReplayActions remoteActions,
                                 RemotePhotoActions photoActions)
   {
      this.localActions = localActions;
      this.photoActions = photoActions;
   }

   /**
    * Runs the job on the Swing thread and waits for it, so the tree has changed when this returns.
    */
   static void onSwing(Runnable job)
   {
      if( SwingUtilities.isEventDispatchThread() )
      {
         job.run();
         return;
      }

      try
      {
         SwingUtilities.invokeAndWait(job);
      }
      catch( Exception e )
      {
         Logger.error("DVR_EXPLR:: Tree update failed: " + e);
      }
   }

   // ------------------------------------------------------------
   // DVRs

   public DVRExplorerDevice addDVR(ReplayDevice device)
   {
      final DVRExplorerDevice dvr = new DVRExplorerDevice();

      dvr.dvrDevice = device;
      dvr.isLocalDevice = (device instanceof LocalReplayDevice);
      dvr.dvrClient = ReplayClient.getReplayClient(device);
      // A remote guide is the client's cached one, which the refresher updates in place.
      if( dvr.isLocalDevice )
         dvr.dvrGuide = LocalGuideManager.getLocalGuide();
      else
         dvr.dvrGuide = dvr.dvrClient.getCachedGuide();

      if( dvr.dvrGuide == null )
         return null;

      if( device.getDeviceType().isPhotoCapable() )
      {
         dvr.photoManager = ReplayPhotoManager.getPhotoManager(device);
         dvr.photoManager.addListener(this);
      }
      if( !dvr.isLocalDevice )
         dvr.guideRefresher = new GuideRefresher(dvr.dvrClient);
      dvr.dvrGuide.addListener(this);

      onSwing(new Runnable()
      {
         public void run()
         {
            DVRExplorerNode dvrNode = new DVRExplorerNode(dvr);

            insertNodeInto(dvrNode, dvrRoot, dvrRoot.getChildCount());
            syncDVR(dvrNode);
         }
      });

      return dvr;
   }

   public boolean removeDVR(ReplayDevice device)
   {
      DVRExplorerDevice dvr = findDVRByDevice(device);

      if( dvr == null )
         return false;

      if( dvr.guideRefresher != null )
         dvr.guideRefresher.releaseRefresherResources();
      if( dvr.photoManager != null )
         dvr.photoManager.removeListener(this);
      dvr.dvrGuide.removeListener(this);

      final DVRExplorerNode dvrNode = getDVRTreeNode(dvr);
      onSwing(new Runnable()
      {
         public void run()
         {
            removeNodeFromParent(dvrNode);
         }
      });

      return true;
   }

   public int getDVRCount()
   {
      return dvrRoot.getChildCount();
   }

   public DVRExplorerDevice getDVRAt(int index)
   {
      if( index < 0 || index >= dvrRoot.getChildCount() )
         return null;

      return (DVRExplorerDevice)((DVRExplorerNode)dvrRoot.getChildAt(index)).getUserObject();
   }

   public DVRExplorerNode getDVRTreeNode(DVRExplorerDevice dvr)
   {
      return findNode(dvrRoot, dvr);
   }

   public DVRExplorerDevice findDVRByGuide(GuideI guide)
   {
      for( int lcv = 0; lcv < getDVRCount(); lcv++ )
      {
         if( getDVRAt(lcv).dvrGuide == guide )
            return getDVRAt(lcv);
      }

      return null;
   }

   public DVRExplorerDevice findDVRByDevice(ReplayDevice device)
   {
      for( int lcv = 0; lcv < getDVRCount(); lcv++ )
      {
         if( getDVRAt(lcv).dvrDevice == device )
            return getDVRAt(lcv);
      }

      return null;
   }

   public DVRExplorerDevice getDVR(ReplayDevice device)
   {
      return findDVRByDevice(device);
   }

   // ------------------------------------------------------------
   // Paths for the in-place renames

   public TreePath getLocalDVRPath()
   {
      for( int lcv = 0; lcv < getDVRCount(); lcv++ )
      {
         if( getDVRAt(lcv).isLocalDevice )
            return new TreePath(((DVRExplorerNode)dvrRoot.getChildAt(lcv)).getPath());
      }

      return null;
   }

   public TreePath getLocalCategoryPath(LocalCategoryI category)
   {
      return getPath(category);
   }

   public TreePath getLocalChannelPath(LocalChannelI channel)
   {
      return getPath(channel);
   }

   public TreePath getPhotoFolderPath(ReplayPhotoDir dir)
   {
      return getPath(dir);
   }

   TreePath getPath(Object userObject)
   {
      DVRExplorerNode node = findNode(dvrRoot, userObject);

      return (node == null) ? null : new TreePath(node.getPath());
   }

   /**
    * The node below from (itself included) that holds this very object, or null.
    */
   static DVRExplorerNode findNode(DVRExplorerNode from, Object userObject)
   {
      for( Enumeration e = from.breadthFirstEnumeration(); e.hasMoreElements(); )
      {
         DVRExplorerNode node = (DVRExplorerNode)e.nextElement();

         if( node.getUserObject() == userObject )
            return node;
      }

      return null;
   }

   public void setDNDNode(DVRExplorerNode node)
   {
      DVRExplorerNode oldNode = DVRExplorerRenderer.getDNDNode();

      DVRExplorerRenderer.setDNDNode(node);
      // both repaint: the old one loses the drop highlight, the new one gets it
      if( oldNode != null )
         nodeChanged(oldNode);
      if( node != null )
         nodeChanged(node);
   }

   /**
    * An edit in the tree renames the object through the action handlers instead of putting the
    * text in place of the node's object.
    */
   public void valueForPathChanged(TreePath path, Object newValue)
   {
      DVRExplorerNode node = (DVRExplorerNode)path.getLastPathComponent();
      Object obj = node.getUserObject();
      String newName = newValue.toString();

      if( obj instanceof DVRExplorerDevice )
         localActions.renameDVR(newName);
      else if( obj instanceof LocalCategoryI )
         localActions.renameCategory(LocalGuideManager.getLocalGuide(), (LocalCategoryI)obj, newName);
      else if( obj instanceof LocalChannelI )
         localActions.renameChannel(LocalGuideManager.getLocalGuide(),
            (LocalCategoryI)((LocalChannelI)obj).getCategory(), (LocalChannelI)obj, newName);
      // the folder's own name counts as taken, so an unchanged name is no rename
      else if( obj instanceof ReplayPhotoDir && !newName.equals(((ReplayPhotoDir)obj).getName()) )
         photoActions.renamePhotoFolder((ReplayPhotoDir)obj, newName);

      nodeChanged(node);
   }

   // ------------------------------------------------------------
   // Keeping the subtrees in step

   /**
    * Brings the children of a DVR node in line with its guide's categories and channels and its
    * photo manager's folders. Kept nodes stay (with their expansion) and are repainted for new
    * names and counts.
    */
   void syncDVR(DVRExplorerNode dvrNode)
   {
      DVRExplorerDevice dvr = (DVRExplorerDevice)dvrNode.getUserObject();
      Vector wanted = new Vector();

      for( CategoryI category : dvr.dvrGuide.getCategories() )
         wanted.add(category);
      if( dvr.photoManager != null )
         wanted.add(dvr.photoManager);

      syncChildren(dvrNode, wanted.toArray());
   }

   void syncChildren(DVRExplorerNode parent, Object[] wanted)
   {
      for( int lcv = parent.getChildCount() - 1; lcv >= 0; lcv-- )
      {
         DVRExplorerNode child = (DVRExplorerNode)parent.getChildAt(lcv);
         boolean isWanted = false;

         for( Object obj : wanted )
            isWanted |= (obj == child.getUserObject());
         if( !isWanted )
            removeNodeFromParent(child);
      }

      for( int lcv = 0; lcv < wanted.length; lcv++ )
      {
         DVRExplorerNode child = findNode(parent, wanted[lcv]);

         if( child == null )
         {
            child = new DVRExplorerNode(wanted[lcv]);
            insertNodeInto(child, parent, lcv);
         }
         else if( parent.getIndex(child) != lcv )
         {
            // moved, e.g. a category the guide sorted elsewhere
            removeNodeFromParent(child);
            insertNodeInto(child, parent, lcv);
         }
         else
            nodeChanged(child);

         if( wanted[lcv] instanceof CategoryI )
            syncChildren(child, ((CategoryI)wanted[lcv]).getChannels());
         else if( wanted[lcv] instanceof ReplayPhotoManager )
            syncChildren(child, ((ReplayPhotoManager)wanted[lcv]).getPhotoDirs());
      }
   }

   void syncGuide(GuideI guide)
   {
      DVRExplorerDevice dvr = findDVRByGuide(guide);

      if( dvr != null )
         syncDVR(getDVRTreeNode(dvr));
   }

   // Guide events come on the Swing thread.

   public void guideChanged(GuideEvent e)
   {
      syncGuide(e.getGuide());
   }

   public void guideCategoryChanged(GuideCategoryEvent e)
   {
      syncGuide(e.getGuide());
   }

   /**
    * Only a deleted channel changes the tree; the other channel events change its name or show
    * count.
    */
   public void guideChannelChanged(GuideChannelEvent e)
   {
      if( e.getEventCode() == GuideChannelEvent.CHANNEL_DELETED )
      {
         syncGuide(e.getGuide());
         return;
      }

      DVRExplorerNode node = findNode(dvrRoot, e.getChannel());
      if( node != null )
         nodeChanged(node);
   }

   public void guideShowChanged(GuideShowEvent e)
   {
   }

   /**
    * Photo events come on the thread that made the change, with an event object that is reused
    * at once, so only the manager is kept for the update on the Swing thread.
    */
   public void handlePhotoEvent(ReplayPhotoEvent e)
   {
      final ReplayPhotoManager manager = e.getReplayPhotoManager();
      Runnable sync = new Runnable()
      {
         public void run()
         {
            for( int lcv = 0; lcv < getDVRCount(); lcv++ )
            {
               if( getDVRAt(lcv).photoManager == manager )
                  syncDVR((DVRExplorerNode)dvrRoot.getChildAt(lcv));
            }
         }
      };

      // The manager releases a removed folder once its listeners return, so on the Swing thread
      // the tree drops it now, before a repaint can draw it
      if( SwingUtilities.isEventDispatchThread() )
         sync.run();
      else
         SwingUtilities.invokeLater(sync);
   }
}
