package velneto.ReplayDownload;

import java.io.IOException;

// Represents an event that can occur for a ReplayDownloaderI. Used when calling
// ReplayDownloadListener objects as specified by the ReplayDownloadListener interface
public interface ReplayDownloadEventI {
	// Each one of these constants describes a specific event that might occur
	// to a ReplayDownloaderI object
	public final static int
		DOWNLOADER_STARTED = 1,
		DOWNLOADER_DOWNLOADING = 2,
		DOWNLOADER_UPDATE = 3,
		DOWNLOADER_COMPLETE = 4,
		DOWNLOADER_CANCELLED = 5,
		DOWNLOADER_FAILED = 6;
		
	// Return the download object generating this event as specific in the ReplayDownloaderI interface
	public ReplayDownloaderI getDownloader();
	// Return the event code describing what happened to this downloader (one of the
	// DOWNLOADER_* constants defined above).
	public int getEventCode();
	// Return the IOException object if this downloader failed (e.g. getEventCode() == DOWNLOADER_FAILED).
	// Returns null if no error was recorded for this event.
	public IOException getDownloadError();
}
