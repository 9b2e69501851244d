package velneto.ReplayDownload;

// Provides a simple interface for handling downloading errors or updates
public interface ReplayDownloadListener {
	/**
	 * Check eventInfo.getEventCode() against the DOWNLOADER_* constants to see what happened.
	 */
	public void handleDownloadEvent(ReplayDownloadEventI eventInfo);
}
