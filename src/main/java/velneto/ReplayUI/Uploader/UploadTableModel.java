/*
 * Keeps the shared table of show files being served to DVRs, fed by upload events from
 * HttpResponse. getUploadTableModel creates the one model on first call and registers it as an
 * automatic listener. In handleUploadEvent, each upload's row is added on start, has its sent
 * bytes and percent refreshed on updates, and is removed on completion, cancellation or failure.
 * The row is found again through uploadCache by the event's HttpResponse.
 */
package velneto.ReplayUI.Uploader;

import velneto.Format.FileSize;
import velneto.ReplayServer.HttpResponse;
import velneto.ReplayServer.ReplayUploadEvent;
import velneto.ReplayServer.ReplayUploadListener;
import velneto.ReplayUI.Util.OrderedRowComparator;
import velneto.ReplayUI.Util.SortableTableModel;
import velneto.Util.KeyedVector;

import java.util.Date;
import java.util.Vector;

/**
 * Shared model of the show files being served to DVRs ("Served Shows"). Each row is an 8-element
 * Vector indexed by the constants below; RESPONSE and QUEUE_ORDER stay hidden.
 */
public class UploadTableModel extends SortableTableModel
    implements ReplayUploadListener
{
    static final int DVR_NAME = 0;
    static final int SIZE = 1;
    static final int SENT = 2;
    static final int PROGRESS = 3;
    static final int FILE = 4;
    static final int START_TIME = 5;
    static final int RESPONSE = 6;
    static final int QUEUE_ORDER = 7;

    static UploadTableModel curUploadTableModel = null;

    /**
     * Synchronized so that only one instance is created and registered for every served file.
     */
    public static synchronized UploadTableModel getUploadTableModel()
    {
        if (curUploadTableModel == null)
        {
            curUploadTableModel = new UploadTableModel();
            HttpResponse.addAutomaticListener(curUploadTableModel);
        }

        return curUploadTableModel;
    }

    /** Rows keyed by the HttpResponse sending the file */
    KeyedVector uploadCache = new KeyedVector();

    /**
     * Shared by every instance; it is raised before use, so the first upload gets queue order 1
     * and later uploads get larger numbers.
     */
    static int lastQueuedID = 0;

    UploadTableModel()
    {
        super(
            new String[] { "To DVR", "Size", "Sent", "Progress", "File Being Sent", "Start Time" },
            new Class[] { String.class,
                          Number.class,
                          Number.class,
                          String.class,
                          String.class,
                          Date.class
            });

        // The comparator is given the hidden QUEUE_ORDER column, and sorting starts on the DVR
        // name column.
        rowComparator = new OrderedRowComparator(this, QUEUE_ORDER);
        lastSortColumn = DVR_NAME;
    }

    /**
     * Called on the serving thread, so every table change goes through the table updater.
     */
    public void handleUploadEvent(ReplayUploadEvent event)
    {
        Vector row = null;

        synchronized(this)
        {
            switch (event.getEventCode())
            {
                case ReplayUploadEvent.UPLOAD_STARTED:
                    row = new Vector();
                    row.add(event.getDVRName());
                    row.add(new FileSize(event.getFilesize()));
                    row.add(new FileSize(0));
                    row.add("0%");
                    row.add(event.getFile().getName());
                    row.add(new Date());
                    row.add(event.getResponse());
                    row.add(Integer.valueOf(++lastQueuedID));

                    // Keyed by the response, so the later events of the same transfer find this
                    // row.
                    uploadCache.add(event.getResponse(), row);
                    getTableUpdator().addNewRow(row);
                    break;

                case ReplayUploadEvent.UPLOAD_UPDATE:
                    row = (Vector)uploadCache.get(event.getResponse());
                    // An update for a response with no row, one never started or already removed,
                    // is ignored.
                    if (row == null)
                        return;

                    row.set(SENT, new FileSize(event.getBytesSent()));
                    // For example, 512 of 2048 bytes gives 51200 / 2048 = 25%; the division
                    // truncates, and Math.max keeps a zero file size from dividing by zero.
                    row.set(PROGRESS, "" + (event.getBytesSent() * 100 / Math.max(1, event.getFilesize())) + "%");
                    getTableUpdator().updateCell(row, SENT);
                    getTableUpdator().updateCell(row, PROGRESS);
                    break;

                case ReplayUploadEvent.UPLOAD_COMPLETE:
                case ReplayUploadEvent.UPLOAD_CANCELLED:
                case ReplayUploadEvent.UPLOAD_FAILED:
                    row = (Vector)uploadCache.get(event.getResponse());
                    if (row == null)
                        return;

                    getTableUpdator().removeRow(row);
                    uploadCache.remove(row);
                    break;
            }
        }
    }

    public int getUploadCount()
    {
        // Counts the uploads started and not yet completed, cancelled or failed.
        return uploadCache.size();
    }
}
