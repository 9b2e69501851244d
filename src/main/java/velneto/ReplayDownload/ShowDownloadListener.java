package velneto.ReplayDownload;

// ShowDownloadListener is a standard interface used to notify components of 
// interestes that something related to the download of a replay show 
// has occured
//

public interface ShowDownloadListener {
	
	// handleShowDownloadEvent method - used to handle a download show event
	//
	public void handleShowDownloadEvent(ShowDownloadEvent showDownloadEvent);
}
