package velneto.ReplayDownload;

import velneto.Logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// The ExportShowDownloader class is a subclass of ShowDownloader that writes
// the downloaded files into an export directory, naming them from a base
// filename plus the .mpg, .ndx and .evt extensions.
public class ExportShowDownloader extends ShowDownloader {
	boolean
		exportIndex = false,					// True if we should export index files, false if not
		exportMPEG = true;						// True if we should export mpeg files, false otherwise. Note that if both index and mpeg are false, then only the guide file will be created
	String
		exportBaseFilename = null;
	File
		exportDir = null;
	
	// Determine if we should export the index and/or event file
	void setIndexExported(boolean enable) {
		exportIndex = enable;
		// Index and event files share one flag: exporting the index always exports the event file
		// too.
		downloadIndex = exportIndex;
		downloadEvent = exportIndex;
	}
	
	// Determine if we should export the MPEG file
	void setMPEGExported(boolean enable) {
		exportMPEG = enable;
		downloadMPEG = exportMPEG;
	}
	
	// Set the local destination files from the export directory and base filename,
	// once both are known
	boolean configureFiles() {
		// Returns false until both the directory and base name are set. Each setter calls this, so
		// they can be set in either order.
		if ((exportDir == null) || (exportBaseFilename == null)) return false;
		
		// Disabled file kinds are left unchanged, not cleared.
		if (exportMPEG) mpegFile = new File(exportDir,exportBaseFilename + ".mpg");
		if (exportIndex) indexFile = new File(exportDir,exportBaseFilename + ".ndx");
		if (exportIndex) eventFile = new File(exportDir,exportBaseFilename + ".evt");
		return true;
	}
	public boolean setExportDir(File d) {
		// Destinations cannot change once started. The directory must exist, be a directory and be
		// writable.
		if (isStarted || (d == null) || !d.exists() || !d.isDirectory() || !d.canWrite()) return false;
		exportDir = d;
		configureFiles();
		return true;
	}
	public File getExportDir() { return exportDir; }
	public boolean setExportFilename(String s) {
		if (isStarted || (s == null) || (s.length() == 0)) return false;
		exportBaseFilename = s;
		configureFiles();
		return true;
	}
	public boolean setExportDest(File d,String s) {
		if (!setExportDir(d)) return false;
		if (!setExportFilename(s)) return false;
		return true;
	}
	
	OutputStream getLocalStream(File localFile,long expectedSize) {
		FileOutputStream
			fStream = null;
		OutputStream
			out = null;
		
		// Open the File + Buffer for writing
		try {
			// Opening truncates any existing file with this name. FileNotFoundException is caught
			// below as an IOException.
			fStream = new FileOutputStream(localFile);
			out = new BufferedOutputStream(fStream);
		}
		catch (IOException ex) {
			Logger.debug("Unable to open local file " + localFile.getAbsolutePath() + " for export -- " + ex.getMessage());
			return null;
		}
		
		return out;
	}
	
	public boolean startDownload() {
		if ((exportDir == null) || (exportBaseFilename == null)) {
			Logger.debug("Export attempt to start failed - missing export directory and/or base filename");
			return false;
		}
		return super.startDownload();
	}
}
