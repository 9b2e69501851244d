/*
 * Shows the shared download table model in a scrolling table inside a panel, keeps the parent
 * tab's title showing the row count, and lets the user cancel downloads. The model is one shared
 * instance fetched from DownloadTableModel, and its insert and delete events drive tableChanged,
 * which queues a title update on the Swing event thread. Cancelling all rows, or the selected rows
 * from the right-click popup, first copies the downloaders out of the model and then hands each
 * one to the download manager. Column layout is loaded from a store node in restoreLayout and
 * saved back through preserveState.
 */
package velneto.ReplayUI.Downloader;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayDownload.ReplayDownloader;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DownloadStatusPanel extends JPanel 
			implements TableModelListener, pStorePreservable
{	

	DownloadTableModel listDownloads = null;
	DownloadTableColumnModel columnModel = new DownloadTableColumnModel();

	public DownloadStatusPanel()
	{
		// Every panel gets the same model instance, which is created and registered for download
		// events on first use.
		listDownloads = DownloadTableModel.getDownloadTableModel();

		initComponents();
	 	// Must come after initComponents, since downloadTable is only created there.
	 	listDownloads.setupSortListener(downloadTable);		
        listDownloads.addTableModelListener(this);
	}


	/**
	 * Tab pane and tab index whose title shows the download count; while listParent is null, title
	 * updates are skipped.
	 */
	JTabbedPane listParent = null;
	int listTabIndex = 0;
	
	pStoreNodeI downloadStore = null;

	public void setParent(JTabbedPane listParent, int listTabIndex)
	{
		this.listParent = listParent;
		this.listTabIndex = listTabIndex;
	}

	public void updateDownloadTabTitle()
	{
		if (listParent == null)
			return;
			
		// Queued with invokeLater so the tab title is changed on the Swing event thread whatever
		// thread raised the table event; the same Runnable instance is reused for each request.
		SwingUtilities.invokeLater(downloadTabUpdator);
	}

	DownloadTabUpdator downloadTabUpdator = new DownloadTabUpdator();
	class DownloadTabUpdator implements Runnable
	{
		public void run()
		{
			// The count is read when the queued task runs, so several queued updates all show the
			// latest count; for example, 3 rows gives "Downloads (3)".
			int nowDownloading = listDownloads.getRowCount();
		
			if (nowDownloading > 0)
				listParent.setTitleAt(listTabIndex, 
                        "Downloads ("+nowDownloading+")");
			else
				listParent.setTitleAt(listTabIndex, "Downloads");
		}
	}


    public void preserveState(pStoreManager downloadStore)
    {
		// The field is declared as JTable, but initComponents always creates a pStoreJTable, so
		// the cast holds.
		pStoreJTable downloadPStoreTable = (pStoreJTable) downloadTable;
		
		downloadPStoreTable.preserveLayout();
		Logger.debug("DOWNLOAD_PANEL:: State preserved");
	}
	
	public void restoreLayout(pStoreNodeI downloadStore)
	{
		this.downloadStore = downloadStore;
		
		pStoreJTable downloadPStoreTable = (pStoreJTable) downloadTable;
		
		// The layout is kept under the child node "downloadColumnLayout", and the store must be
		// set before restoreLayout reads from it.
		downloadPStoreTable.setPStore(downloadStore.getChild("downloadColumnLayout"));
		downloadPStoreTable.restoreLayout();
		
		// Registered only after a restore, so the layout is preserved automatically from then on.
		velneTo.getVelneTo().getStore().addAutoPreserable(this);
	}
	
	public void tableChanged(TableModelEvent e)
	{
		int eventType = e.getType();

        // On a "row insert" or "row delete", update the
        // details of the download in the titlebar
        if ((eventType == TableModelEvent.DELETE) || 
				(eventType == TableModelEvent.INSERT))
        {
         	updateDownloadTabTitle();
        }
	}
	
	public int getCurrentDownloadCount()
	{
		return(listDownloads.getDownloadCount());
	}
	
	public void cancelAllDownloads()
	{
		// Runs before any cancel call, so further downloads are halted by the time the rows start
		// being removed.
		ReplayDownloadManager.haltFurtherDownloads();

		// Cancel all the downloads
		int i, numDownloads = listDownloads.getDownloadCount();
		ReplayDownloader curDownloader;

		// We need a temporary array of downloaders, since when we start
		// removing them from the table model, the indices change, making it
		// impossible to use the indices later.
		ReplayDownloader[] tempDownloaders = new ReplayDownloader[numDownloads];
		
		// Build up our downloader array
		for (i = numDownloads - 1; i >= 0; i--)
		{
			curDownloader = listDownloads.getDownloaderAt(i);
			tempDownloaders[i] = curDownloader;
		}
		
		// Cancel the downloaders
		ReplayDownloadManager downloadManager;
		
		downloadManager = ReplayDownloadManager.getDownloadManager();

		// A failed cancel is ignored so that the loop still reaches every later downloader.
		for (i = 0; i < numDownloads; i++)
		{
			try
			{
				curDownloader = tempDownloaders[i];
				downloadManager.cancelDownload(curDownloader);
			}
			
			catch (Exception e)
			{
			}
		}

	    updateDownloadTabTitle();
	}

	
	private JPopupMenu downloadPopupMenu;        
	private JScrollPane downloadTableScroller;
	private JMenuItem cancelSelectedDownload;
	private JTable downloadTable;

	
	
	private void initComponents() {
        downloadPopupMenu = new JPopupMenu();
        cancelSelectedDownload = new JMenuItem();
        downloadTableScroller = new JScrollPane();
        downloadTable = new pStoreJTable();

        cancelSelectedDownload.setFont(new Font("SansSerif", 0, 12));
        cancelSelectedDownload.setMnemonic('C');
        cancelSelectedDownload.setText("Cancel");
		cancelSelectedDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelSelectedDownloadActionPerformed(e);
			}
		});

        downloadPopupMenu.add(cancelSelectedDownload);

        this.setLayout(new BorderLayout());

        downloadTable.setModel(listDownloads);
        // 0 is JTable.AUTO_RESIZE_OFF, so columns keep their widths and the scroller shows a
        // horizontal bar when they are wider than the view.
        downloadTable.setAutoResizeMode(0);
        // Replaces the columns JTable would build from the model, so only the columns listed in
        // DownloadTableColumnModel are shown, in that order.
        downloadTable.setColumnModel(columnModel);
        downloadTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                downloadTableMouseClicked(evt);
            }
        });

        downloadTableScroller.setViewportView(downloadTable);

        this.add(downloadTableScroller, BorderLayout.CENTER);
    }
	
	final void downloadTableMouseClicked(MouseEvent evt) {
        int row = downloadTable.rowAtPoint(evt.getPoint());
    
        // A click on a row without Ctrl, Shift or Meta replaces the selection with that row, while
        // Ctrl or Shift adds the row; a right-click also keeps the existing selection and adds the
        // clicked row.
        if (row >= 0) {
            if (!evt.isMetaDown() && !(evt.isControlDown() || evt.isShiftDown())) {
                downloadTable.clearSelection();
            }
            downloadTable.getSelectionModel().addSelectionInterval(row, row);
        }

        if (evt.isMetaDown()) { // Show the popup on Meta (right-click)
            downloadPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
        else {
            // Clicks that are not right-clicks are consumed after the selection change.
            evt.consume();
        }
	}

	private void cancelSelectedDownloadActionPerformed(ActionEvent event) {
        // Returns without cancelling anything if the user declines the confirmation.
        if(!UIUtils.allowDangerousAction(
            "Do you really want to cancel the download of the show(s)?",
            "Cancel Show Download"))
            return;

		// Cancel the selected downloads
		int i;
		int[] selectedDownloadIndices = downloadTable.getSelectedRows();
		ReplayDownloader curDownloader;

		// We need a temporary array of downloaders, since when we start
		// removing them from the table model, the indices change, making it
		// impossible to use the indices later.
		ReplayDownloader[] tempDownloaders = new ReplayDownloader[selectedDownloadIndices.length];
		
		// Build up our downloader array
		for (i = selectedDownloadIndices.length - 1; i >= 0; i--)
		{
			// For example, with rows 1 and 3 selected, removing row 1 first would shift the second
			// downloader up to row 2.
			curDownloader = listDownloads.getDownloaderAt(selectedDownloadIndices[i]);
			tempDownloaders[i] = curDownloader;
		}
		
		// Cancel the downloaders
		ReplayDownloadManager downloadManager;
		
		downloadManager = ReplayDownloadManager.getDownloadManager();
		
		for (i = 0; i < selectedDownloadIndices.length; i++)
		{
			try
			{
				curDownloader = tempDownloaders[i];
				downloadManager.cancelDownload(curDownloader);
			}
			
			catch (Exception e)
			{
				Logger.error("DOWNLOAD_PANEL:: Could not cancel download: " + e);
			}
		}
	
	    updateDownloadTabTitle();
	}
	

}
