package velneto.ReplayDevice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ReplayFile {
	/**
	 * Not used by the parsing shown here, which reads ctime as a number instead.
	 */
	private static SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	String
		parentDirname = "",
		filename = "";
	long
		filesize = -1;
	Date
		dateStamp = null;
	boolean
		fileIsReadable = false,
		fileIsWritable = false,
		fileIsDirectory = false;
		
	ReplayFile() { ; }
	/**
	 * Unlike the package constructor (size -1, null date), a new file starts at size 0 stamped
	 * with the current time.
	 */
	public ReplayFile(String parent,String name) {
		this.parentDirname = parent;
		this.filename = name;
		this.filesize = 0;
		this.dateStamp = new Date();
	}
	
	// Populate this ReplayFile from the given filename and its fstat output lines
	void parseFstatLine(String fstatFilename,Vector fstatLines) {
		int
			i;
		String
			line;
		File
			f = new File(fstatFilename);
		
		if ((parentDirname = f.getParent()) == null) parentDirname = "";
		if ((filename = f.getName()) == null) filename = "";
		
		// The lines are read last to first, so if a key appears more than once the earliest line's
		// value wins.
		for (i = fstatLines.size() - 1; i >= 0; i--) {
			if ((line = (String) fstatLines.elementAt(i)) == null) continue;
			if (line.startsWith("type")) {
				// Assumes one separator character after the key, so the value starts at index 5. A
				// bare "type" line would throw here, and nothing catches it.
				fileIsDirectory = (line.charAt(5) == 'd');
			}
			else if (line.startsWith("perm")) {
				// Only the first two characters of the value are checked, so 'r' or 'w' can sit in
				// either position.
				fileIsReadable = (line.charAt(5) == 'r') || (line.charAt(6) == 'r');
				fileIsWritable = (line.charAt(5) == 'w') || (line.charAt(6) == 'w');
			}
			else if (line.startsWith("size")) {
				try {
					filesize = Long.parseLong(line.substring(5));
				}
				catch (Exception ex) { filesize = -1; }
			}
			else if (line.startsWith("ctime")) {
				try {
					// Date(long) takes milliseconds since the epoch, so ctime must be in
					// milliseconds.
					dateStamp = new Date(Long.parseLong(line.substring(6)));
				}
				catch (Exception ex) { dateStamp = null; }
			}
		}
	}
	
	// Return the name of the parent directory
	public String getParentDir() { return parentDirname; }
	// Return the name of the file
	public String getFilename() { return filename; }
	// Return the size of the file
	public long getFilesize() { return filesize; }
	// Return the Date the file was created
	public Date getDatestamp() { return dateStamp; }
	
	// Accessors to quickly identify if a file is readable, writable or if it is a directory
	public boolean isReadable() { return fileIsReadable; }
	public boolean isWritable() { return fileIsWritable; }
	public boolean isDirectory() { return fileIsDirectory; }
}
