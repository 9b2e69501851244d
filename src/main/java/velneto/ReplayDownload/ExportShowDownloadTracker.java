package velneto.ReplayDownload;

import java.io.File;

/**
 * Destination files for one export. A null file means that part is not exported.
 */
public class ExportShowDownloadTracker extends ShowDownloadTracker {
	/**
	 * destMPEGFile is set only when MPEG export is requested, so it may also be null.
	 */
	File
		destMPEGFile = null,
		destIndexFile = null, // May be null if we are not exporting the index file
		destEventFile = null, // May be null if we are not exporting the event file
		destGuideFile = null; // May be null if we are not exporting the guide information
	ExportShowDownloader
		exportDownloader = null;
	
	public void setMPEGFile(File f) { destMPEGFile = f; }
	public void setIndexFile(File f) { destIndexFile = f; }
	public void setEventFile(File f) { destEventFile = f; }
	public void setGuideFile(File f) { destGuideFile = f; }
	public File getMPEGFile() { return destMPEGFile; }
	public File getIndexFile() { return destIndexFile; }
	public File getEventFile() { return destEventFile; }
	public File getGuideFile() { return destGuideFile; }
	
	public void setExportShowDownloader(ExportShowDownloader d) { exportDownloader = d; }
	public ExportShowDownloader getExportShowDownloader() { return exportDownloader; }
	public void releaseTrackerResources() {
		super.releaseTrackerResources();
		// References are cleared after the downloader has already gone back to the manager's
		// cache.
		exportDownloader = null;
		destMPEGFile = null;
		destIndexFile = null;
		destEventFile = null;
		destGuideFile = null;
	}
}
