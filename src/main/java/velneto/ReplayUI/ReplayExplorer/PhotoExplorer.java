package velneto.ReplayUI.ReplayExplorer;

import velneto.Format.FileSize;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoEvent;
import velneto.ReplayPhoto.ReplayPhotoListener;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.Menu.MenuManager;
import velneto.ReplayUI.Menu.VelneToMenuContext;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.Util.SortableTableModel;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.Util.ListenerDispatchable;
import velneto.Util.ListenerManager;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table of the photos of the photo manager or folder selected in the DVR explorer, the photo
 * twin of ShowExplorer. The model sorts its own rows, so table rows are model rows; the photo of
 * a row is in the hidden PHOTO_COLUMN.
 */
public class PhotoExplorer extends JPanel
implements DVRExplorerListener, ListSelectionListener, ReplayPhotoListener, pStorePreservable
{
   ListenerManager explorerListeners = new ListenerManager();
   SortableTableModel photoModel = new SortableTableModel(
      new String[] { "Photo Name", "Photo Size", "Installed Date", "Folder" },
      new Class[] { String.class, Number.class, Date.class, String.class }) { };
   pStoreJTable photoTable = new pStoreJTable();

   DVRExplorerDevice curDVR = null;
   /**
    * Null while all the DVR's photos are shown.
    */
   ReplayPhotoDir curDir = null;
   volatile boolean reloadQueued = false;

   MenuManager menuManager = null;
   RemotePhotoActions photoActions = null;

   public PhotoExplorer(DVRExplorer explorer)
   {
      super(new BorderLayout());

      photoTable.setFont(new Font("SansSerif", 0, 12));
      photoTable.setModel(photoModel);
      photoTable.setColumnModel(new PhotoTableColumnModel());
      photoTable.setShowHorizontalLines(false);
      photoModel.setupSortListener(photoTable);
      photoTable.getSelectionModel().addListSelectionListener(this);
      photoTable.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent evt)
         {
            processMouseAction(evt);
         }

         public void mouseReleased(MouseEvent evt)
         {
            processMouseAction(evt);
         }
      });

      JScrollPane scroller = new JScrollPane(photoTable);
      scroller.setBorder(BorderFactory.createEmptyBorder(4, 6, 6, 6));
      setBackground(new Color(71, 71, 71));
      scroller.setBackground(getBackground());
      add(scroller, BorderLayout.CENTER);

      explorer.addListener(this);
   }

   public void addListener(PhotoExplorerListener listener)
   {
      explorerListeners.addListener(listener);
   }

   public void setMenuManager(MenuManager menuManager)
   {
      this.menuManager = menuManager;
   }

   public void setActionHandlers(RemotePhotoActions photoActions)
   {
      this.photoActions = photoActions;
   }

   public JTable getPhotoTable()
   {
      return photoTable;
   }

   public DVRExplorerDevice getCurrentDVR()
   {
      return curDVR;
   }

   public int getSelectedPhotoCount()
   {
      return photoTable.getSelectedRowCount();
   }

   /**
    * @return the selected photos, or null if none are selected
    */
   public ReplayPhoto[] getSelectedPhotos()
   {
      int[] rows = photoTable.getSelectedRows();

      if( rows.length == 0 )
         return null;

      ReplayPhoto[] photos = new ReplayPhoto[rows.length];
      for( int lcv = 0; lcv < rows.length; lcv++ )
         photos[lcv] = (ReplayPhoto)photoModel.getValueAt(rows[lcv], PhotoTableColumnModel.PHOTO_COLUMN);
      return photos;
   }

   /**
    * The column layout is kept under the node's TABLE_LAYOUT child, as ShowExplorer keeps its own.
    */
   public void restorePrefs(pStoreNodeI uiPrefs)
   {
      photoTable.setPStore(uiPrefs.getChild("TABLE_LAYOUT"));
      photoTable.restoreLayout();
      velneTo.getVelneTo().getStore().addAutoPreserable(this);
   }

   public void preserveState(pStoreManager theStoreManager)
   {
      photoTable.preserveLayout();
   }

   // ------------------------------------------------------------
   // Following the tree

   public void entirePhotoManagerSelected(DVRExplorerEvent event)
   {
      showPhotos(event.getDVRInfo(), null);
   }

   public void entirePhotoDirSelected(DVRExplorerEvent event)
   {
      showPhotos(event.getDVRInfo(), event.getSelectedPhotoDir());
   }

   public void entireGuideSelected(DVRExplorerEvent event)
   {
   }

   public void entireCategorySelected(DVRExplorerEvent event)
   {
   }

   public void entireChannelSelected(DVRExplorerEvent event)
   {
   }

   void showPhotos(DVRExplorerDevice dvr, ReplayPhotoDir dir)
   {
      if( dvr != curDVR )
      {
         if( curDVR != null )
            curDVR.getReplayPhotoManager().removeListener(this);
         dvr.getReplayPhotoManager().addListener(this);
      }
      curDVR = dvr;
      curDir = dir;
      loadPhotos();
   }

   void loadPhotos()
   {
      ReplayPhotoManager manager = curDVR.getReplayPhotoManager();
      ReplayPhotoDir[] dirs = (curDir != null) ? new ReplayPhotoDir[] { curDir } : manager.getPhotoDirs();

      synchronized(photoModel.data)
      {
         photoModel.data.removeAllElements();
         for( ReplayPhotoDir dir : dirs )
         {
            // a folder that has left the manager has let go of its photos
            if( manager.getIndexOfDir(dir) == -1 )
               continue;

            for( ReplayPhoto photo : dir.getPhotos() )
            {
               Vector row = new Vector();

               row.add(photo.getName());
               row.add(new FileSize(photo.getReplayFile().getFilesize()));
               row.add(photo.getReplayFile().getDatestamp());
               row.add(dir.getName());
               row.add(photo);
               photoModel.data.add(row);
            }
         }
      }
      photoModel.fireTableDataChanged();
      photoModel.sortColumns();
   }

   /**
    * Photo events come on the thread that made the change, often many in a row, so they queue
    * one reload of the rows on the Swing thread.
    */
   public void handlePhotoEvent(ReplayPhotoEvent event)
   {
      if( reloadQueued )
         return;

      reloadQueued = true;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            reloadQueued = false;
            loadPhotos();
         }
      });
   }

   // ------------------------------------------------------------
   // Selection and popup menu

   /**
    * One event per change: ReplayExplorer brings the photo info back on any event that follows
    * an empty selection, so the steps of an adjusting selection are not sent.
    */
   public void valueChanged(ListSelectionEvent e)
   {
      if( e.getValueIsAdjusting() )
         return;

      PhotoExplorerEvent event = new PhotoExplorerEvent();

      event.eventDevice = curDVR;
      event.selectedPhotoDir = curDir;
      event.selectedPhotos = getSelectedPhotos();

      explorerListeners.uiEventDispatcher(new PhotoSelectedDispatcher(event));
   }

   final void processMouseAction(MouseEvent evt)
   {
      if( !evt.isPopupTrigger() || curDVR == null )
         return;

      // As in the show table, a right-click outside the selection selects that row alone
      int row = photoTable.rowAtPoint(evt.getPoint());
      if( row != -1 && !photoTable.isRowSelected(row) )
         photoTable.setRowSelectionInterval(row, row);

      VelneToMenuContext theContext = new VelneToMenuContext();
      theContext.dvrInfo = curDVR;
      theContext.thePhotoManager = curDVR.getReplayPhotoManager();
      theContext.thePhotoDir = curDir;
      theContext.thePhotos = getSelectedPhotos();

      evt.consume();
      menuManager.showPopupPhotoMenu(photoTable, evt.getX(), evt.getY(), theContext);
   }

   class PhotoSelectedDispatcher
   implements ListenerDispatchable
   {
      PhotoExplorerEvent theEvent = null;

      PhotoSelectedDispatcher(PhotoExplorerEvent event)
      {
         theEvent = event;
      }

      public void fireEvent(Object listener)
      {
         ((PhotoExplorerListener)listener).photoSelected(theEvent);
      }

      public void releaseResources()
      {
         theEvent = null;
      }
   }
}
