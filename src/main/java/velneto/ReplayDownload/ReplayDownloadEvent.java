package velneto.ReplayDownload;

import java.io.IOException;

// Represents an event that can occur for a ReplayDownloaderI. Used when calling
// ReplayDownloadListener objects as specified by the ReplayDownloadListener interface
public class ReplayDownloadEvent implements ReplayDownloadEventI {
	ReplayDownloaderI
		eventDownloader = null;
	int
		eventCode = 0;
	IOException
		eventError = null;
		
	public ReplayDownloadEvent(ReplayDownloaderI downloader) {
		eventDownloader = downloader;
	}
	
	// Return the IOException object if this downloader failed (e.g. getEventCode() == DOWNLOADER_FAILED).
	// Returns null if no error was recorded for this event.
	public IOException getDownloadError() { return eventError; }
	// Return the download object generating this event as specific in the ReplayDownloaderI interface
	public ReplayDownloaderI getDownloader() { return eventDownloader; }
	// Return the event code describing what happened to this downloader (one of the
	// DOWNLOADER_* constants defined in ReplayDownloadEventI).
	public int getEventCode() { return eventCode; }
	
	// ReplayDownloader objects call this method in order to configure the event data for this event
	void configureEvent(int newEventCode,IOException downloadError) {
		// Lets one event object be reused for successive codes of the same downloader.
		eventCode = newEventCode;
		eventError = downloadError;
	}
	void releaseEventResources() {
		eventDownloader = null;
		// 0 matches none of the DOWNLOADER_* codes, which start at 1.
		eventCode = 0;
		eventError = null;
	}
}
