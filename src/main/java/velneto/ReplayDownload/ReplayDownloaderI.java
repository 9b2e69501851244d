package velneto.ReplayDownload;

import velneto.ReplayDevice.ReplayConnection;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.ShowI;

import java.io.OutputStream;
import java.util.Date;

// Interface that defines a downloader task of a ReplayDevice 

public interface ReplayDownloaderI {

	/**
	 * In ReplayDownloader these setters return false once the download has started; values change
	 * only before startDownload.
	 */
	boolean setSourceFilename(String filename, long size, long startPos);
	boolean setSourceFilename(String filename);
	boolean setSourceFilesize(long size);
	boolean setSourceStartPos(long startPos);

	boolean setDestStream(OutputStream destStream);

	public void setRelatedShow(ShowI relatedShow);
	public ShowI getRelatedShow();

	public void setDescription(String description);
	public String getDescription();

	public void addListener(ReplayDownloadListener listener);
	public void removeListener(ReplayDownloadListener listener);
	
	/**
	 * ReplayDownloader returns false if already started, or if the filename, destination stream or
	 * non-zero file size is missing.
	 */
	public boolean startDownload();
	public boolean isStarted();
	public boolean isDownloading();
	public boolean isDownloadComplete();
	public boolean isDownloadCancelled();
	public boolean isDownloadFailed();

	public ReplayDevice getReplayDevice();
	public ReplayConnection getReplayConnection();

	public String getSourceFilename();
	public long getSourceFilesize();
	public long getSourceStartPos();
	public OutputStream getDestStream();

	public Date getDownloadStartTime();

	/**
	 * The source offset reached so far: start position plus bytes downloaded.
	 */
	public long getCurrentPos();

	public long getBytesDownloaded();

	// this method returns the total time consumed by the download
	public int getDownloadElapsedSeconds();

	// returns a date as set to when a download completed, was cancelled
	// or failed.   returns null if download is not complete yet
	public Date getDownloadEndTime();

}
