package velneto.ReplayDownload;

import java.io.IOException;

// ShowDownloadEvent defines error info related to a change in state of ShowDownloader,
// including the download completing, being prematurely cancelled, and failing
//
// It also defines static constants used to communicate state transitions of the associated download

public class ShowDownloadEvent {

	// constants passed to event listener indicating the state change
	
	public static final int 	DOWNLOADER_STARTED = 1;		// fired when download is started
															
	public static final int 	DOWNLOADER_DOWNLOADING = 2;	// fired when data starts being transferred

	public static final int 	DOWNLOADER_UPDATE= 3;		// fired to update the progress

	public static final int 	DOWNLOADER_COMPLETE = 4;  	// fired when download completes successfully

	
	public static final int 	DOWNLOADER_CANCELLED = 5;	// fired when download cancelled

	public static final int 	DOWNLOADER_FAILED = 6;		// fired when download fails

	ShowDownloader			eventDownloader = null;			// the download task sending this event
		
	/**
	 * 0 until configureEvent is called; 1 through 6 are the DOWNLOADER_ constants above.
	 */
	int						eventCode = 0;		// eventCode for this event (one of DOWNLOADER_STARTED..DOWNLOADER_FAILED)
	IOException				eventError = null;	// IOException if error occurred

	// 
	// ShowDownloadEvent constructor - called by ShowDownloader to create the event 
	//		it forwards to its listeners
	public ShowDownloadEvent(ShowDownloader eventDownloader) {
		this.eventDownloader = eventDownloader;
	}

	//
	// getDownloadError - returns the DownloadError if there is one
	//
	public IOException getDownloadError() {
		return eventError;
	}

	//
	// getDownloader - returns the ShowDownloader that is sending this event
	//
	public ShowDownloader getDownloader() {
		return eventDownloader;
	}
	
	//
	// getEventCode - returns the event code sent to listeners
	//
	public int getEventCode() {
		return eventCode;
	}

	//
	// configureEvent - used internally to setup an event for its listeners
	//
	void configureEvent(int eventCode, IOException eventError) {
		// Both fields are always overwritten, so configuring a non-failure event clears any
		// earlier error.
		this.eventCode = eventCode;
		this.eventError = eventError;
	}

	//
	// releaseEventResources - releases all resource reference by the event
	//
	void releaseEventResources() {
		// Also drops the downloader reference, so getDownloader returns null afterwards.
		eventDownloader = null;
		eventCode = 0;
		eventError = null;
	}
}
