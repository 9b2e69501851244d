/*
 * Shows the upload table in a scroll pane and keeps the title of its tab in a parent JTabbedPane
 * in step with the row count. The panel listens to the table model. Inserts and deletes queue a
 * title refresh on the Swing event thread, where the count is read. Column layout is saved and
 * restored through the persistence store once restoreLayout has supplied a node.
 */
package velneto.ReplayUI.Uploader;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.velneTo;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class UploadStatusPanel extends JPanel implements TableModelListener, pStorePreservable
{
    UploadTableModel listUploads = null;
    UploadTableColumnModel uploadColumnModel = new UploadTableColumnModel();

    JTabbedPane listParent =  null;
    int listTabIndex = 0;

    pStoreNodeI uploadStore = null;

    UploadTabUpdator uploadTabUpdator = new UploadTabUpdator();

    public UploadStatusPanel()
    {
        listUploads = UploadTableModel.getUploadTableModel();

        // initComponents must run first because it creates the uploadTable that the sort listener
        // is attached to.
        initComponents();
        listUploads.setupSortListener(uploadTable);
        listUploads.addTableModelListener(this);
    }

    public void setParent(JTabbedPane parent, int tabIndex)
    {
        this.listParent = parent;
        this.listTabIndex = tabIndex;
    }

    public void updateUploadTabTitle()
    {
        // Until setParent is called there is no tab to retitle, so updates are dropped.
        if (listParent == null)
            return;

        // The single shared Runnable reads the row count when it runs, so several queued updates
        // all show the latest count.
        SwingUtilities.invokeLater(uploadTabUpdator);
    }

    public void preserveState(pStoreManager store)
    {
        ((pStoreJTable)uploadTable).preserveLayout();

        Logger.debug("UPLOAD_PANEL:: State preserved");
    }

    public void restoreLayout(pStoreNodeI store)
    {

        uploadStore = store;
        pStoreJTable table = (pStoreJTable)uploadTable;
        table.setPStore(uploadStore.getChild("uploadColumnLayout"));
        table.restoreLayout();

        velneTo.getVelneTo().getStore().addAutoPreserable(this);
    }

    public void tableChanged(TableModelEvent event)
    {
        // UPDATE events are ignored because they do not change the row count.
        if (event.getType() == TableModelEvent.DELETE
            || event.getType() == TableModelEvent.INSERT)
        {
            updateUploadTabTitle();
        }
    }

    public int getCurrentUploadCount()
    {
        return listUploads.getUploadCount();
    }

    public void cancelAllUploads()
    {
        updateUploadTabTitle();
    }

    private void initComponents()
    {
        uploadScrollPane = new JScrollPane();
        uploadTable = new pStoreJTable();

        setLayout(new BorderLayout());

        uploadTable.setModel(listUploads);
        uploadTable.setColumnModel(uploadColumnModel);
        uploadScrollPane.setViewportView(uploadTable);

        add(uploadScrollPane, BorderLayout.CENTER);
    }

    class UploadTabUpdator implements Runnable
    {
        public void run()
        {
            int activeUploads = listUploads.getRowCount();

            // For example, 3 rows gives "Serving Shows (3)" and 0 rows gives "Served Shows".
            if (activeUploads > 0)
                listParent.setTitleAt(listTabIndex, "Serving Shows (" + activeUploads + ")");
            else
                listParent.setTitleAt(listTabIndex, "Served Shows");
        }
    }

    private JScrollPane uploadScrollPane;
    private JTable uploadTable;
}
