/*
 * Holds one row per active download and keeps each row up to date from download events. A single
 * shared instance is created on first request and registered to hear every downloader. A started
 * event adds a row, downloading and update events rewrite progress, speed and time left, and
 * complete, cancelled or failed events remove the row. Rows are Vectors kept both in the sortable
 * model's data and in downloaderCache, keyed by downloader, and every change goes through the
 * table updater.
 */
package velneto.ReplayUI.Downloader;

import velneto.Format.FileSize;
import velneto.Format.Time;
import velneto.Format.TransferSpeed;
import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDownload.ReplayDownloadEventI;
import velneto.ReplayDownload.ReplayDownloadListener;
import velneto.ReplayDownload.ReplayDownloader;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.Util.OrderedRowComparator;
import velneto.ReplayUI.Util.SortableTableModel;
import velneto.Util.KeyedVector;

import java.util.Vector;

public class DownloadTableModel extends SortableTableModel
    implements ReplayDownloadListener
{
    /**
     * Positions in each row Vector; the first eight match the column names given to the
     * superclass, while DOWNLOADER and QUEUE_ORDER are extra entries with no named column.
     */
    static final int DVR_NAME = 0;
    static final int SHOW = 1;
    static final int PROGRESS = 2;
    static final int SIZE = 3;
    static final int SPEED = 4;
    static final int DESC = 5;
    static final int REMAINING = 6;
    static final int STATUS = 7;
    static final int DOWNLOADER = 8;
	static final int QUEUE_ORDER = 9;

	static DownloadTableModel curDownloadTableModel = null;

    /**
     * Synchronized so that concurrent first calls create and register only one model.
     */
    public static synchronized DownloadTableModel getDownloadTableModel()
    {
		if (curDownloadTableModel == null)
		{
			curDownloadTableModel = new DownloadTableModel();
			ReplayDownloader.addAutomaticListener(curDownloadTableModel);
		}
	
		return(curDownloadTableModel);
	}	
	
    KeyedVector downloaderCache = new KeyedVector();
	/**
	 * Static counter shared by all rows; each added row takes the next value, so rows queued
	 * earlier carry smaller numbers.
	 */
	static int lastQueuedID = 0;
    DownloadTableModel()
    {
		super(
			new String[] { "DVR", "Show", "Progress", "Size", "Speed","Description", "Time Left", "Status" },
			new Class[] { String.class,
						  String.class,
						  Integer.class,
						  Number.class,
						  Number.class,
						  String.class,
						  Number.class,
						  String.class
			});

			// The row comparator is given the QUEUE_ORDER position, and sorting starts on the DVR
			// column.
			rowComparator = new OrderedRowComparator(this, QUEUE_ORDER);
			lastSortColumn = DVR_NAME;
    }

    public void add(ReplayDownloader curDownloader)
    {		
		ReplayDevice replayDevice = curDownloader.getReplayDevice();
		ShowI curShow = curDownloader.getRelatedShow();
		String showTitle = "";
						
		if (curShow != null)
			showTitle = curShow.toString();
		
		synchronized(this)
		{
			Vector newVector = new Vector();
			
			newVector.add(replayDevice.getName());
			newVector.add(showTitle);
			newVector.add("");//progress
			// Size is the number of bytes still to fetch; a 1000000-byte file starting at position
			// 400000 shows 600000.
			newVector.add(new FileSize(curDownloader.getSourceFilesize() - curDownloader.getSourceStartPos()));
			newVector.add(new TransferSpeed((long)0));
			newVector.add(curDownloader.getDescription());
			newVector.add(new Time((long)0));
			newVector.add("Queued");
			newVector.add(curDownloader);
			newVector.add(new Integer(++lastQueuedID));

			// The same Vector goes into both the cache and the table, so setting a cell through
			// the cache entry changes the displayed row.
			downloaderCache.add(curDownloader, newVector);
			
			getTableUpdator().addNewRow(newVector);
		}		
    }

    public void handleDownloadEvent(ReplayDownloadEventI event)
    {
		Vector row = null;

		synchronized(this)
		{
			switch (event.getEventCode())
			{
				case ReplayDownloadEventI.DOWNLOADER_STARTED: // queued
				{
					ReplayDownloader curDownloader = (ReplayDownloader)event.getDownloader();
					
					// add takes this lock again, which Java's reentrant monitors allow.
					add(curDownloader);
				}
				break;

				case ReplayDownloadEventI.DOWNLOADER_DOWNLOADING: // downloading
				{
					row = (Vector)downloaderCache.get(event.getDownloader());
					// A cache miss means the downloader was never added by a started event or its
					// row was already removed, so the event is only logged.
					if (row == null)
					{
						Logger.debug("DOWNLOAD_MODEL:: Unable to find downloader in model for DOWNLOADING event");
						return;
					}

					// progress
					row.set(PROGRESS, "0%");
					// status
					row.set(STATUS, "Transfering");
					getTableUpdator().updateCell(row, PROGRESS);
					getTableUpdator().updateCell(row, STATUS);

				}
				break;

				case ReplayDownloadEventI.DOWNLOADER_UPDATE: // update
				{
					row = (Vector)downloaderCache.get(event.getDownloader());
					if (row == null)
					{
						Logger.debug("DOWNLOAD_MODEL::Unable to find downloader in model for UPDATE event");
						return;
					}

					// calculate percent complete
					ReplayDownloader downloader = (ReplayDownloader) event.getDownloader(); 
					// Float division avoids integer truncation; position 250 of 1000 gives 0.25 ×
					// 100 = 25, shown as "25%".
					int percentComplete = (int)(((float)downloader.getCurrentPos() / (float)downloader.getSourceFilesize()) * 100.0);
					// progress
					row.set(PROGRESS, ""+percentComplete+"%");
					getTableUpdator().updateCell(row, PROGRESS);

					// Speed is averaged over the whole elapsed time; for example, 600000 bytes in
					// 60 seconds gives 10000 bytes per second.
					long timeElapsed = downloader.getDownloadElapsedSeconds();
					if (timeElapsed <= 0)
						// can't calculate speed or remaining seconds if no time has elapsed yet
						break;
					
					// speed
					int bytesPerSecond = (int)(downloader.getBytesDownloaded() / timeElapsed);
					if (bytesPerSecond <= 0)
						// can't calculate remaining seconds without a transfer rate
						break;
					// remaining
					int remainingSeconds = (int)((downloader.getSourceFilesize() - downloader.getCurrentPos()) / bytesPerSecond);

					// With 1000000 bytes in total, position 400000 and 10000 bytes per second, 60
					// seconds remain, and Time is given 60000.
					row.set(SPEED, new TransferSpeed(bytesPerSecond));
					row.set(REMAINING, new Time(remainingSeconds * 1000));
					getTableUpdator().updateCell(row, SPEED);
					getTableUpdator().updateCell(row, REMAINING);
				}
				break;

				case ReplayDownloadEventI.DOWNLOADER_COMPLETE: // complete
				case ReplayDownloadEventI.DOWNLOADER_CANCELLED: // cancelled
				case ReplayDownloadEventI.DOWNLOADER_FAILED: // failed
				{
					row = (Vector)downloaderCache.get(event.getDownloader());
					if (row == null)
					{
						Logger.debug("DOWNLOAD_MODEL::Unable to find downloader in model for COMPLETE/CANCELLED/FAILED event");
						return;
					}
					
					getTableUpdator().removeRow(row);
					downloaderCache.remove(row);
				}
				break;
			}
		}
    }
    
    public boolean exists(ReplayDownloader candidateDownloader)
    {
		return(downloaderCache.keyExists(candidateDownloader));
	}	

    public ReplayDownloader findDownloadingShow(ShowI candidateShow)
	{
		synchronized(this)
		{
			// Scans the model's row data in its current order and returns the first downloader
			// whose show is the same object, compared with == rather than equals, or null if there
			// is none.
			int numDownloaders = data.size();
	
			for (int i=0; i < numDownloaders; i++)
			{
				Vector showRow = 
					(Vector)data.elementAt(i);
				
					ReplayDownloader curDownloader =
						(ReplayDownloader)showRow.elementAt(DOWNLOADER);
				ShowI curShow = curDownloader.getRelatedShow();
		
				if (curShow == candidateShow)
					return(curDownloader);
			}
			return(null);
		}
	}

    public int getDownloadCount()
	{
		// Counts the cache, which gains an entry in add and loses one on a complete, cancelled or
		// failed event.
		return(downloaderCache.size());
	}
	
	public ReplayDownloader getDownloaderAt(int rowID)
	{
		// rowID is a position in the model's data, and the downloader is read from that row's
		// DOWNLOADER entry.
		return((ReplayDownloader)getValueAt(rowID, DOWNLOADER));
	}
	
}
