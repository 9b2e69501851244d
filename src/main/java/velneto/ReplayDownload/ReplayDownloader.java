package velneto.ReplayDownload;

import velneto.Archive.PathOutputStream;
import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayConnection;
import velneto.ReplayDevice.ReplayConnectionEvent;
import velneto.ReplayDevice.ReplayConnectionListener;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.ShowI;
import velneto.Util.FileUtils;
import velneto.Util.ListenerDispatchable;
import velneto.Util.ListenerManager;
import velneto.velneTo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

// 
// Class:	ReplayDownloader
// 
// Description:
// 
//	ReplayDownloader copies a replayTV file (or portion thereof) from a remote DVR
//	to a destination stream (typically a PathOutputStream).
//
//	Use of Automatic Listeners
//  		Clients of ReplayDownloader which start multiple download tasks may find it convenient
//  		to add a listener for progress and events detected for any replay downloader.
//  		This class provides a global vector of automatic listeners which are registered
//  		with each downloader when its download is started.
//  		see addAutomaticListener(), removeAutomaticListener()
//  
// 	Use 
// 		The following describes the sequence of steps normally taken to complete a download task using 
//		this class.
// 
//		1) Configuration
//			The arguments that must be configured before starting the download:
//				setSourceFilename()  --  the remote filename
//				setSourceFilesize()  --  the remote file size (must not be 0)
//				setSourceStartPos()  --  optional starting byte position
//				setDestStream()      --  the destination stream
//
//			The destination stream is closed by the downloader when the download ends.
//
//			Optionally, a set of listeners are registered that will recieve notifications of state changes 
//			and data transfer progress for the task.
//				see addListener(), removeListener()
//
//			A related show and/or description may be set to identify the download.
//
//		2) Execution
//			Invoke the method startDownload() to start execution.  This queues the download with the
//			ReplayDownloadManager, which runs it on one of its threads.  Once finished the download task
//			fires the appropriate notification (complete or failed) to registered listeners.
//
//		3) Freeing the downloader
//			If auto freeing is enabled, the downloader is returned to its device with freeDownloader()
//			when it completes, fails or is cancelled.
//
//		It is possible to re-use a downloader by calling prepareForNewDownload(), which clears
//		all of its configuration including listeners.
//
//	Some calls are synchronized to prevent race conditions with other threads changing the
//	downloader's state while it is being configured or cancelled.
//

public class ReplayDownloader implements ReplayDownloaderI, Runnable, ReplayConnectionListener {

	/**
	 * Shared by all downloaders. startDownload pre-increments it, so the first ID is 1 and 0 stays
	 * free to mean "not in use".
	 */
	static int 				lastDownloaderID = 0;	// used to assign downloaders unique ids for tracing and managing
	
	/**
	 * Created on the first add. Its listeners are copied into a downloader only when that
	 * downloader starts, so a listener added later doesn't reach downloads already started.
	 */
	static Vector 			automaticListeners = null;	// listeners added to this vector get added to the
														// listeners of each downloader when it is started

	int 					downloaderID = 0;		// unique ID for this downloader -- 0 when not in use
	/**
	 * Cleared by resetDownloader and set again only by prepareForNewDownload. cancelDownload
	 * refuses to act while it is false.
	 */
	boolean 				downloaderValid = true;
	
	ListenerManager 		downloadListeners = new ListenerManager();
	/**
	 * One event object is reused for every notification. Listeners must read its code and error
	 * during the callback, because the next fire overwrites them.
	 */
	ReplayDownloadEvent 	downloadEvent = new ReplayDownloadEvent(this);
	DownloadEventDispatcher	downloadDispatcher = new DownloadEventDispatcher(downloadEvent);
	

	Thread 					downloadThread = null;		// thread running the download
	
	ReplayDevice			sourceDevice = null;		// source device of download - set by constructor
	String					sourceFilename = null;		// full filename to download
	long					sourceFilesize = 0;			// full rep file size in bytes (must be set at start of download)
	long					sourceStartPos = 0;			// source file starting byte position

	long					bytesDownloaded = 0;		// current total number of bytes downloaded
	
	boolean					enableThrottling = true;	// if throttling enabled, want to throttle source/dest

	boolean					autoFreeDownloader = false;
	
	String					downloadDescription = null;	// optional description for this download

	ShowI					relatedShow = null;			// optional reference to related show 
	
	Date					downloadStartedAt = null;
	Date					downloadEndedAt = null;

	OutputStream			destStream = null;			// destination output stream

	ReplayConnection 		downloadConnection = null;	// connection used for current download in progress
	
	boolean					isStarted = false;			// download is started when startDownload() called
	boolean					isDownloading = false;		// download is started AND not finished
	boolean					isComplete = false;			// download is complete
	boolean					isFailed = false;			// download failed to complete successfully
	boolean					isCancelled = false;		// download was cancelled

	//
	//	addAutomaticListener - convenience method to add an event listener which will automatically be added 
	//			to all subsequently started ReplayDownloaders
	//
	public static synchronized void addAutomaticListener(ReplayDownloadListener listener) {
		if (listener == null) return;
		if (automaticListeners == null) automaticListeners = new Vector();
		// Adding the same listener twice is a no-op.
		if (automaticListeners.contains(listener)) return;
		
		automaticListeners.add(listener);
	}

	//
	//	removeAutomaticListener - Remove an automatic download listener from the general listener
	//			queue
	//
	public static void removeAutomaticListener(ReplayDownloadListener listener) {
		if (automaticListeners == null || listener == null) return;
		
		automaticListeners.remove(listener);
	}	
	
	//
	// Constructer - 
	//
	public ReplayDownloader(ReplayDevice sourceDevice) {
		this.sourceDevice = sourceDevice;
	}

	void rdDebug(String debugMsg) {
		Logger.debug("REPLAY_DOWNLOADER[" + downloaderID + "]:: " + debugMsg);
	}
	
	//
	// Standard API for listener/event support
	//
	
	//
	// addListener - Add a new download listener to the download task
	//
	public void addListener(ReplayDownloadListener listener) {
		downloadListeners.addListener(listener);
	}

	//
	// removeListener - removes a downloader listener
	//
	public void removeListener(ReplayDownloadListener listener) {
		downloadListeners.removeListener(listener);
	}

	// fireEvent - internal method used to configure the download event and fire 
	// 	it to the listeners
	void fireEvent(int eventCode) {
		synchronized(downloadEvent) {
			downloadEvent.configureEvent(eventCode, null);
			downloadListeners.syncEventDispatcher(downloadDispatcher);
		}
	}

	// fireErrorEvent - internal mechanism to configure a failure ReplayDownloadEvent and
	//	fire it immediately to the list of event handlers.		
	void fireErrorEvent( IOException eventError) {
		synchronized(downloadEvent) {
			downloadEvent.configureEvent(ReplayDownloadEventI.DOWNLOADER_FAILED, eventError);		// download failed
			downloadListeners.syncEventDispatcher(downloadDispatcher);
		}
	}

	// Method to completely reset this downloader
	//	not synchronized
	public void resetDownloader() {
		// Only a started downloader has a non-zero ID. A configured but never-started downloader
		// keeps its settings and listeners here, and autoFreeDownloader and sourceDevice are never
		// reset.
		if (downloaderID == 0) return;

		rdDebug("Reseting downloader");	// DEBUG DEBUG DEBUG
		
		downloaderID = 0;
		downloaderValid = false;
		
		downloadThread = null;
		
		sourceFilename = null;
		sourceFilesize = 0;
		sourceStartPos = 0;

		bytesDownloaded = 0;

		downloadDescription = null;
		
		downloadConnection = null;
		relatedShow = null;
		
		destStream = null;

		// remove all listeners -- just like they were never registered
		if (downloadListeners != null) {
			downloadListeners.removeAllListeners();
		}

		// start/end dates reset to null -- just like they never happened
		downloadStartedAt = null;
		downloadEndedAt = null;
		
		enableThrottling = true;

		// States always cleared
		isStarted = false;				
		isDownloading = false; 			
		isComplete = false; 			
		isCancelled = false; 			
		isFailed = false;

	}

	// 
	// getDownloaderID - returns the current downloaderID or 0 if
	//	the downloader's not in use)
	public int getDownloaderID() {
		return downloaderID;
	}

	//
	// releaseDownloaderResources - clears out and removes all resources associated with this download task
	//
	public void releaseDownloaderResources() {
		// Afterwards the listener manager, dispatcher and event are null. Any later addListener or
		// fireEvent would throw NullPointerException, so the downloader can't be reused.
		resetDownloader();
		
		if (downloadListeners != null) {
			downloadListeners.releaseManagerResources();
		}
			
		downloadListeners = null;
		downloadDispatcher = null;
		downloadEvent = null;
	}

	public void prepareForNewDownload() {
		resetDownloader();
		// resetDownloader leaves the downloader invalid; this marks it usable again.
		downloaderValid = true;
	}

	// 
	// isDownloaderValid - returns the current tasks validity
	//
	public boolean isDownloaderValid() {
		return downloaderValid;
	}

	//
	// setAutoFreeDownloader - enables auto freeing of downloader when download completes, fails or is cancelled
	//		Intended to be used when the downloader is TRANSIENT (i.e. when it isn't
	//		to be re-used)
	public void setAutoFreeDownloader(boolean autoFreeDownloader) {
		this.autoFreeDownloader = autoFreeDownloader;
	}

	//
	// isAutoFreeDownloader - returns the value for the automatically free downloader flag
	//
	public boolean isAutoFreeDownloader() {
		return autoFreeDownloader;
	}
	
	//
	// SetSourceFilename - Setup the source filename
	//
	public boolean setSourceFilename(String sourceFilename) {
		synchronized(this) {
			if (isStarted == true) return false;
			
			this.sourceFilename = sourceFilename;
			return true;
		}
	}		

	// 
	// setSourceFilesize - sets the source rep file's size file size 
	//
	public boolean setSourceFilesize(long sourceFilesize) {
		synchronized(this) {
			if (isStarted == true) return false;

			this.sourceFilesize = sourceFilesize;
			return true;
		}
	}
	
	//
	// setSourceStartPos - sets the source start pos in bytes to copy from original file
	//
	public boolean setSourceStartPos(long sourceStartPos) {
		synchronized(this) {
			if (isStarted == true) return false;

			this.sourceStartPos = sourceStartPos;
			return true;
		}
	}
	
	//
	// SetSourceFilename - Setup the source filename, filesize and starting position
	//	as would be passed to read file command.
	//	Only allowed to set these variables if not started
	public boolean setSourceFilename(String sourceFilename, long sourceFileSize, long sourceStartPos) {
		synchronized(this) {
			if (isStarted == true) return false;
		
			// The nested setters take the same monitor again, which is allowed because Java
			// monitors are reentrant. isStarted can't change meanwhile, so either all three values
			// are set or none.
			if (!setSourceFilename(sourceFilename)) return false;
			if (!setSourceFilesize(sourceFileSize)) return false;
			if (!setSourceStartPos(sourceStartPos)) return false;

			return true;
		}
	}
			
	//
	// getReplayDevice - returns the replay device associated with this downloader 
	//
	public ReplayDevice getReplayDevice() {
		return sourceDevice;
	}

	//
	//getReplayConnection 
	//
	public ReplayConnection getReplayConnection() {
		return downloadConnection;
	}
	
	//
	// getSourceFilename  - Returns the source filename for the download operation
	//
	public String getSourceFilename() {
		return sourceFilename;
	}

	//
	// getSourceFilesize - returns the source rep file's file size
	//
	public long getSourceFilesize() {
		return sourceFilesize;
	}

	//
	// getSourceStartPos - returns the offset for the download
	//
	public long getSourceStartPos() {
		return sourceStartPos;
	}

	//
	// setRelatedShow - stores the related show into the downloader for later queries
	//
	public void setRelatedShow(ShowI relatedShow) {
		this.relatedShow = relatedShow;
	}

	//
	// getRelatedShow - returns the related show if available
	public ShowI getRelatedShow() {
		return relatedShow;
	}
	
	//
	// setDescription - stores the descriptive string for a download
	//
	public void setDescription(String description) {
		this.downloadDescription = description;
	}	

	//
	// getDescription - returns the descriptive string for a download
	//
	public String getDescription() {
		synchronized(this) {
			// An explicit description wins over the related show. The fallback text means this
			// never returns null.
			if (downloadDescription != null) return downloadDescription;

			if (relatedShow != null) return relatedShow.toString();
			
			return "Generic Download";
		}
	}
	
	//
	// SetDestStream - Sets the destination stream for the download opeation
	//	Only allowed to set the destination stream if not started 
	public boolean setDestStream(OutputStream destStream) {
		synchronized(this) {
			if (isStarted == true) return false;

			this.destStream = destStream;
			return true;
		}
	}
		
	//
	// getDestStream - returns the destination stream for the download
	//
	public OutputStream getDestStream() {
		return destStream;
	}

	//
	// setEnableThrottling - set the value for the throttling flag
	//	can only be done before the downloader is started
	//
	public boolean setEnableThrottling(boolean enableFlag) {
		synchronized(this) {
			if (isStarted == true) return false;
	
			enableThrottling = enableFlag;
			return true;
		}
	}

	//
	// isThrottlingEnabled - returns the throttling enabled flag
	//
	public boolean isThrottlingEnabled() {
		return enableThrottling;
	}
	
 
	//
	// isStarted - returns whether startDownload() has started the downloader
	//
	public boolean isStarted() {
		return isStarted;
	}

	//
	// isDownloading - returns the is downloading state just like it says
	//
	public boolean isDownloading() {
		return isDownloading;
	}

	//
	// isDownloadComplete - returns whether a download task completed all reqd bytes
	//
	public boolean isDownloadComplete() {
		return isComplete;
	}
	
	//
	// isDownloadCancelled - returns whether the download was cancelled
	public boolean isDownloadCancelled() {
		return isCancelled;
	}
	
	//
	// isDownloadFailed - returns whether had a download error
	//
	public boolean isDownloadFailed() {
		return isFailed;
	}

	//												
	// getBytesDownloaded - returns the number of bytes downloaded so far
	//	
	public long getBytesDownloaded() {
		return bytesDownloaded;
	}

	//
	// getCurrentPos - returns the current source file offset for how much has been copied
	//			
	public long getCurrentPos() {
		return sourceStartPos + bytesDownloaded;
	}
	
	//
	// getDownloadStartTime - returns Date for when the download connection started transferring
	//
	public Date getDownloadStartTime() {
		return downloadStartedAt;
	}

	//
	// getDownloadEndTime - returns Date for when a download cancelled / failed / finished
	//  Returns null if download hasn't ended yet
	public Date getDownloadEndTime() {
		return downloadEndedAt;
	}
	
	//	
	// getDownloadElapsedSeconds - returns how much time the download task has consumed so far
	//
	public int getDownloadElapsedSeconds() {
		if (isDownloading) {
			// Integer division truncates: 90,900 ms elapsed gives 90 seconds.
			return (int)((System.currentTimeMillis() - downloadStartedAt.getTime()) / 1000);
		}

		// Once any final state is reached, elapsed time is fixed at the end date.
		if (isCancelled || isComplete || isFailed) {
			if (downloadStartedAt == null || downloadEndedAt == null) return 0;	// ended before transfer began
			return (int)((downloadEndedAt.getTime() - downloadStartedAt.getTime()) / 1000);
		}
		
		return 0;
	}

	//
	// cancelDownload method - Cancels an in progress copy operation
	//	Can be called even if not started, isCancelled state will be set and notifications fired
	//
	boolean cancelDownload() {
		// Returns false without firing anything if the downloader is invalid, already ended or already cancelled,
		// so the cancelled event fires at most once until reset.
		rdDebug("Invoked cancelDownload() for show " + relatedShow + " -- " + downloadDescription);

		synchronized(this) {
			if (!downloaderValid) {										// validate downloader
				rdDebug("Attempt to cancel invalid downloader");
				return false;
			}

			if (isComplete || isFailed) {				// check already ended
				rdDebug("Attempt to cancel download already ended" + " -- " + downloadDescription + " -- " + relatedShow);
				return false;
			}

			if (isCancelled) {							// check re-cancelled
				rdDebug("Attempt to cancel download already cancelled" + " -- " + downloadDescription + " -- " + relatedShow);
				return false;
			}

			rdDebug("Attempting to cancel download of show file " + relatedShow + " -- " + downloadDescription);
															// configure this download as cancelled
			isDownloading = false;							// clear downloading flag
			isCancelled = true;								// set cancelled flag
			isComplete = false;								// clear complete flag
			isFailed = false;								// clear failed flag

			// isCancelled must be set before the thread is interrupted and the connection
			// cancelled. downloadFile checks the flag on any IOException and returns false instead
			// of reporting a failure.
			if (downloadThread != null) {
				downloadThread.interrupt();
			}

			if (downloadConnection != null) {
				downloadConnection.cancelConnection();
			}
			
			if (downloadEndedAt == null) {					// ensure downloadEnded is set
				downloadEndedAt = new Date();
			}

		}

		rdDebug("Cancelled download of show file " + relatedShow + " -- " +
				downloadDescription + ", Firing notification event");
		
		// Fired after leaving the synchronized block, so listeners run without this downloader's
		// lock held.
		fireEvent(ReplayDownloadEventI.DOWNLOADER_CANCELLED);								// download cancelled
		
		// run() skips its own failure notification and freeing once isCancelled is set, so on
		// cancel the downloader is freed here.
		if (autoFreeDownloader) sourceDevice.freeDownloader(this);

		return true;
	}


	//
	// start method - starts download task execution
	//
	//	If successfully started, this call returns true.  The download listeners registered 
	//	for this operation will then be notified of download progress, and whether download complete/cancel/failed.
	// 
	// 	Note: This method runs on the thread of the caller; the download itself is queued
	//			with the download manager which later invokes run()
	//
	public boolean startDownload() {
		synchronized(this) {
			if (isStarted == true) {						// can't start if already started
				rdDebug("Attempting to start download, but it's already started");
				return false;
			}
			
			// sourceStartPos is not checked. A start position at or past the file size gives a
			// zero or negative request size in downloadFile.
			if (sourceFilename == null ||					// must set all 3 down load params before
					destStream == null || 					//  allowing it to start
					sourceFilesize == 0) {
				rdDebug("Downloader missing one or more required items");
				return false;
			}

			// An ID is assigned only on a successful start; debug messages logged before this show
			// ID 0.
			synchronized(ReplayDownloader.class) {
				downloaderID = ++lastDownloaderID;
			}
		
			isStarted = true;

			if (automaticListeners != null) {
				// Automatic listeners are merged under the lock before the started event fires, so
				// they receive every event of this download.
				downloadListeners.addAllListeners(automaticListeners);
			}
		}
	
		rdDebug("Download of show file " + relatedShow + " -- " + downloadDescription + " Queing up to run");
		
		// Fired before queueing, so listeners see the started event before any event from run().
		fireEvent(ReplayDownloadEventI.DOWNLOADER_STARTED);								// download started

		ReplayDownloadManager.getDownloadManager().queueDownload(this);
		
		return true;
	}

	//
	//	The downloadFile method actually downloads the file into the destination stream
	//	and closes it at the end of the download.
	//
	//	Throws IOExceptions to communicate failure; returns false if the download was cancelled
	//
	private boolean downloadFile() throws IOException {
		long					downloadRequestSize = 0;
		PathOutputStream		destPathStream = null;

		//
		//	Notice that downloadRequestSize is the number that will be asked for
		//	it will be less by the start pos
		//
		downloadRequestSize = sourceFilesize - sourceStartPos;

		// Other stream types skip the local file size check below.
		if (destStream instanceof PathOutputStream) { 	// path streams allow checking the local file size
			destPathStream = (PathOutputStream)destStream;
		}

		try {
			// Cancellation is checked between every phase. Once it is set, any IOException is
			// swallowed and false returned, since cancelDownload itself cancels the connection.
			if (isCancelled) return false;				// front door check for connection cancel

			try {
			
				//
				//	Allocate a connection to be used for this task and insert ourselves
				//	into its list of listeners for the duration of the download
				//
				downloadConnection = sourceDevice.allocConnection((enableThrottling && sourceDevice.isThrottlable()));

				// Registering here drives handleConnectionEvent, which records the start time and
				// progress during the transfer.
				downloadConnection.addListener(this);
			
				// The filename is HTTP-encoded and quoted; pos and size select the requested byte
				// range.
				downloadConnection.writeRequest("httpfs-readfile?name=\"" + FileUtils.HTTPEncode(sourceFilename) 
																	+ "\"&pos=" + sourceStartPos + "&size=" + downloadRequestSize);
				downloadConnection.writeHeaders();
			}
			catch (IOException connIOE) {		// error -- mainly network connection errors
				if (isCancelled) return false;			// if cancelled an error thrown is ignored
				
				rdDebug("Error sending 'readfile' request to DVR " + sourceDevice.getName() + " -- " + connIOE.getMessage());
				if (velneTo.isDebugMode()) connIOE.printStackTrace();

				throw connIOE;
			}
			
			if (isCancelled) return false;				// check for cancelled
	
			try {									// process the response header to the 'readfile' request
				downloadConnection.processHeader();
			}
			catch (IOException connIOE) {		// error -- mainly network connection errors
				if (isCancelled) return false;			// if cancelled an error thrown is ignored
			
				rdDebug("Error processing response header from DVR " + sourceDevice.getName() + " -- " + connIOE.getMessage());
				if (velneTo.isDebugMode()) connIOE.printStackTrace();
	
				throw connIOE;
			}

			if (isCancelled) return false;				// check for cancelled
			
			try {									// now download the actual file
				// The return value replaces the progress count. A negative value is an error code
				// checked below, not a byte count.
				bytesDownloaded = downloadConnection.processBodyToStream(destStream, true);
				
				if (isCancelled) return false;
			}
			catch (IOException connIOE) {		// error -- mainly network connection errors
				if (isCancelled) return false;			// if cancelled an error thrown is ignored
			
				rdDebug("Error downloading file from DVR " + sourceDevice.getName() + " -- " + connIOE.getMessage());
				if (velneTo.isDebugMode()) connIOE.printStackTrace();

				throw connIOE;
			}

			try {
				// Closed before the size check so the local file length reflects everything
				// written. The finally block closes it again and ignores errors from that second
				// close.
				destStream.close();
			}
			catch (IOException outIOE) {
				if (isCancelled) return false;			// if cancelled an error thrown is ignored
			
				rdDebug("Error closing destination stream for file downloaded from DVR " + sourceDevice.getName() + " -- " + outIOE.getMessage());
				if (velneTo.isDebugMode()) outIOE.printStackTrace();

				throw outIOE;
			}

			if (isCancelled) return false;				// double check cancelled after an entire file downloaded
			
			// Any negative count fails the download; only -2 gets its own message.
			if (bytesDownloaded < 0) {
				if (bytesDownloaded == -2) {			// ran out of space on the destination
					rdDebug("Running out of space to write the file canceled this file copy");
					throw new IOException("Ran out of space while downloading show files");
				}

				rdDebug("A previous error reading the file from remote server cancels this file copy");
				throw new IOException("Unexpected error while downloading show files");
			}

			long					currentLocalFilesize = 0;

			if (destPathStream != null) {
				File currentDestFile = destPathStream.getCurrentOutputFile();

				// A missing file leaves the local size at 0, which fails the match below unless no
				// bytes were received.
				if (currentDestFile == null) {
					Logger.warn("Could not find local file just downloaded from DVR " + 
									sourceDevice.getName() + " of " + sourceFilename);
				} else {
					currentLocalFilesize = currentDestFile.length();
				}
				 
			}									
					
			// The file on disk must hold exactly the number of bytes counted from the connection.
			if (destPathStream != null && currentLocalFilesize != bytesDownloaded) {
				throw new IOException("Local Filesize of downloaded file does not match bytes downloaded");
			}
									
			// The count must match exactly. More or fewer bytes than requested both fail, so a
			// truncated or overlong response never counts as complete.
			if (bytesDownloaded > downloadRequestSize) {
				throw new IOException("Received more bytes than requested when downloading - " + bytesDownloaded
										+ " when only needed " + downloadRequestSize);
			}

			if (bytesDownloaded < downloadRequestSize) {
				throw new IOException("Failed to download entire file - only " + 
										bytesDownloaded + " of " + downloadRequestSize + " bytes received");
			}								
		}
		finally {
		
			// Runs on every exit path, including cancellation. Close errors are ignored here so
			// they can't replace the exception already being thrown.
			if (destStream != null) {				// if a destination stream was allocate, make sure it is closed
				try {
					destStream.close();
				}
				catch (Exception streamClosionErr) {
				}
			}

			if (downloadConnection != null) {			// connections should always be the last resource freed
				sourceDevice.freeConnection(downloadConnection);	// free the downloader's connection
			}
		}

		// Reached only when every check passed and the stream closed without error.
		return true;							// download should be considered valid
	}
	
	// 
	// handleConnectionEvent
	//	Used ONLY for marking when the download transfer starts and updating byte transfer
	//	and progress handlers.
	//
	public void handleConnectionEvent(ReplayConnectionEvent connectionEvent) {
		// The start time is taken when the connection starts transferring, not when the download
		// was queued, so time spent waiting in the queue isn't counted.
		if (connectionEvent.getEventCode() == ReplayConnectionEvent.EVENT_TRANSFER_STARTED) {		// connection started transferring
			downloadStartedAt = new Date();		// updates the start of task only after connection is allocated
			isDownloading = true;				// mark ourselves as downloading  (immediately)
			fireEvent(ReplayDownloadEventI.DOWNLOADER_DOWNLOADING);						// downloading
		} 
		else if (connectionEvent.getEventCode() == ReplayConnectionEvent.EVENT_TRANSFER_PROGRESS) {	// connection progress update
			// Progress is read from the connection's running count. downloadFile overwrites it
			// with the final result when the body finishes.
			this.bytesDownloaded = downloadConnection.getCurrentByteCount();
			fireEvent(ReplayDownloadEventI.DOWNLOADER_UPDATE);						// download update
		}
	}
		
	
	// closeDestStream - closes the destination stream when the download ends before downloadFile
	void closeDestStream() {
		OutputStream stream = destStream;
		if (stream != null) {
			try {
				stream.close();
			}
			catch (Exception streamClosionErr) {
			}
		}
	}

	//
	// run - performs the queued download and notifies listeners of the outcome
	//
	public void run() {

		// Recorded so cancelDownload can interrupt this thread.
		downloadThread = Thread.currentThread();

		// A download cancelled while queued ends here silently; cancelDownload already fired the
		// cancelled event.
		if (isCancelled) {
			closeDestStream();
			return;
		}
		
		rdDebug("Download of show file " + relatedShow + " begining");


		ReplayClient replayClient = ReplayClient.getReplayClient(sourceDevice); 		// get the replay client

		if (replayClient == null) {
			synchronized(this) {							// mark the download as unsuccessful and notify of failure
				if (!isCancelled) {
					isDownloading = false;
					isFailed = true;
					downloadEndedAt = new Date();
				}
			}

			closeDestStream();

			// A cancel seen here suppresses the failure event and the freeing, both of which
			// cancelDownload handles.
			if (!isCancelled) {
				fireErrorEvent(new IOException("Unable to get ReplayClient"));
				if (autoFreeDownloader) sourceDevice.freeDownloader(this);
			}
			return;
		}

		if (isCancelled) { closeDestStream(); return; } 				// re-check cancelled

		if (replayClient == null) {				// re-check device is going to allow us to talk to the dvr here
			synchronized(this) {							// mark the download as unsuccessful and notify of failure
				isDownloading = false;
				isFailed = true;
			}
		
			fireErrorEvent(new IOException("No ReplayClient/Connection to DVR possible"));
			if (autoFreeDownloader) sourceDevice.freeDownloader(this);
			return;
		}

		try {
			if (!downloadFile()) {					// download unsuccessful or cancelled
				if (!isCancelled) {	
			
					synchronized(this) {						// mark the download as unsuccessful and notify of failure
						isDownloading = false;
						isFailed = true;

						if (downloadStartedAt != null) {
							downloadEndedAt = new Date();
						}
					}

					fireErrorEvent(new IOException("Unable to download file from DVR"));					
					if (autoFreeDownloader) sourceDevice.freeDownloader(this);
				}
				return;
			}
		}
		catch (IOException downloadError) {
			// Errors after a cancel are not reported; the cancelled event stands as the outcome.
			if (!isCancelled) {
				synchronized(this) {							// mark the download as unsuccessful and notify of failure
					isDownloading = false;
					isFailed = true;

					// The end date is set only if the transfer began, so getDownloadElapsedSeconds
					// returns 0 for a download that failed before transferring.
					if (downloadStartedAt != null) {
						downloadEndedAt = new Date();
					}
				}
		
				fireErrorEvent(downloadError);
				if (autoFreeDownloader) sourceDevice.freeDownloader(this);
			}
			return;
		}
		catch (Exception uncaughtException) {
			if (!isCancelled) {
				synchronized(this) {							// mark the download as unsuccessful and notify of failure
					isDownloading = false;
					isFailed = true;

					if (downloadStartedAt != null) {
						downloadEndedAt = new Date();
					}
				}
		
				// Non-IO exceptions reach listeners as an IOException carrying only the message;
				// the original type and stack trace are not passed on.
				fireErrorEvent(new IOException(uncaughtException.getMessage()));					
				if (autoFreeDownloader) sourceDevice.freeDownloader(this);
			}

			return;
		}
		
									// download completed if here           
		synchronized(this) {							// mark the download as successful and notify of it
			isDownloading = false;
			isComplete = true;
			downloadEndedAt = new Date();
		}

		fireEvent(ReplayDownloadEventI.DOWNLOADER_COMPLETE);								// download complete

		if (autoFreeDownloader && !isCancelled) sourceDevice.freeDownloader(this); // cancel already freed it
	}


	//==========================================================
	//
	// DownloadEventDispatcher - dispatches ReplayDownloadEvents to the listening ReplayDownloadListeners
	//		by calling their handleDownloadEvent method.
	//
	class DownloadEventDispatcher implements ListenerDispatchable {
		
		/**
		 * This is the downloader's shared event; every dispatch sends this same object.
		 */
		ReplayDownloadEvent theEvent = null;

		DownloadEventDispatcher(ReplayDownloadEvent theEvent) {
			this.theEvent = theEvent;
		}

		//
		// fireEvent - calls the listener's handleDownloadEvent method with this event
		//
		public void fireEvent(Object listener) {
			((ReplayDownloadListener)listener).handleDownloadEvent(theEvent);
		}
		
		//
		// releaseResources - any resources to free after event has been sent to its
		//		listeners
		public void releaseResources() {
			// Resets the shared event to code 0 with no error, so a stale code or exception isn't
			// carried into the next fire.
			theEvent.configureEvent(0, null);
		}
	}
	

}
