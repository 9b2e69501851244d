/*
 * Shows Swing dialogs to pick a folder, one or more files to open, or a file to save, and copies a
 * file under a progress monitor. The open and save choosers are static and reused across calls, so
 * each method first resets the dialog type, selection mode, title and filters left by the previous
 * call. getFolder remembers the last chosen folder in static state when no start location is
 * given. CopyFile reports its outcome as 0, 1 or 2 and removes a partly written copy on failure or
 * cancel.
 */
package velneto.ReplayUI.Util;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.filechooser.FileFilter;

/**
 * <code>FileUIUtils</code> holds helpers for file and folder dialogs and for
 * copying files.
*/

public class FileUIUtils
{
	/**
	 * Shared by all callers; only getFolder calls made without a default location update it.
	 */
	private static String lastFolder ="";
	/**
	 * Created lazily on first use and shared by getOpenFilename and getOpenFiles, so it keeps the
	 * last directory and settings between calls.
	 */
	private static JFileChooser openFileDialog = null;
	private static JFileChooser saveFileDialog;
	/**
	 * Kept so the next getSaveFileName call can remove it before adding one bound to the new file
	 * name.
	 */
	private static PropertyChangeListener saveDirListener = null;
	
	public FileUIUtils()
	{
		;
	}
	
	/**
	 * Instance method reading the static field, so every instance sees the same value.
	 */
	public String getLastFolder()
	{
		return lastFolder;
	}
	
	public static String getFolder(Component theParent, String title)
	{
		return getFolder(theParent, title, null);
	}
	
	/**
	 * A non-null defaultLoc opens the chooser there and leaves lastFolder unchanged; returns null
	 * if the user does not approve.
	 */
	public static String getFolder(Component theParent, String title, String defaultLoc)
	{
		JFileChooser folderChooser;
		String theSelectedFolder;
		String initDir = defaultLoc;
		
		if (defaultLoc == null)
			initDir = lastFolder;
		
		UIUtils.checkUIThread();
	
		// A fresh chooser each call, so folder mode and the Select button never leak into the
		// shared open dialog.
		folderChooser = new JFileChooser(initDir);
		folderChooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		folderChooser.setApproveButtonText("Select");
		folderChooser.setDialogTitle( title );
		
		if (folderChooser.showOpenDialog (theParent) != JFileChooser.APPROVE_OPTION)
			return null;
	
		theSelectedFolder = folderChooser.getSelectedFile().getAbsolutePath();
		
		// Only remember the folder when no explicit start location was given
		if (defaultLoc == null)
			lastFolder = theSelectedFolder;
		
		return theSelectedFolder;
	}
	
	// Return a single filename
	
	public static String getOpenFilename (Component theParent, String message, String exts[])
	{
		return getOpenFilename(theParent, message, exts, "");
	}
	
	public static String getOpenFilename (Component theParent, String message, String exts[], String defaultFile)
	{
		UIUtils.checkUIThread();
		
		if (openFileDialog == null)
			openFileDialog = new JFileChooser();
			
        openFileDialog.setDialogType (JFileChooser.OPEN_DIALOG);
        openFileDialog.setMultiSelectionEnabled (false);
        openFileDialog.setFileSelectionMode (JFileChooser.FILES_ONLY);
        openFileDialog.setDialogTitle (message);

		// Set filters
		FileFilter filters[] = openFileDialog.getChoosableFileFilters();
		// Removes every filter, including the accept-all one, so only the requested extensions are
		// offered.
		for (int ix = 0; ix < filters.length; ix++)
			openFileDialog.removeChoosableFileFilter(filters[ix]);
		
		int ix;
		// Each extension gets a leading period, which ExtFileFilter strips, so "mpg" yields a
		// filter for "mpg" files.
		for (ix = 0; ix < exts.length; ix++)
			openFileDialog.addChoosableFileFilter(new ExtFileFilter("." + exts[ix]));

		// Null or "" means no file is preselected.
		if ((defaultFile != null) && (!defaultFile.equals("")))
			openFileDialog.setSelectedFile(new File(defaultFile));
			
		// Show dialog		
        if (openFileDialog.showOpenDialog (theParent) != JFileChooser.APPROVE_OPTION)
			return null;
			
        return openFileDialog.getSelectedFile().getAbsolutePath();
	}
	
	// Return a array if the user can select multiple files
	
	public static File[] getOpenFiles (Component theParent, String message, String exts[])
	{
		return getOpenFiles(theParent, message, exts, null);
	}
	
	// Return an array of selected files
	
	public static File[] getOpenFiles (Component theParent, String message, String exts[], String defaultLocation)
	{
		UIUtils.checkUIThread();
		
		if (openFileDialog == null)
			openFileDialog = new JFileChooser();
			
        openFileDialog.setDialogType (JFileChooser.OPEN_DIALOG);
        openFileDialog.setMultiSelectionEnabled (true);
        openFileDialog.setFileSelectionMode (JFileChooser.FILES_ONLY);
        openFileDialog.setDialogTitle (message);

		FileFilter filters[] = openFileDialog.getChoosableFileFilters();
		for (int ix = 0; ix < filters.length; ix++)
			openFileDialog.removeChoosableFileFilter(filters[ix]);
		
		int ix;
		for (ix = 0; ix < exts.length; ix++)
			openFileDialog.addChoosableFileFilter(new ExtFileFilter("." + exts[ix]));

		// A path naming an existing file is preselected; any other path, including one that does
		// not exist, becomes the starting directory.
		if ((defaultLocation != null) && (!defaultLocation.equals(""))) {			
			File defaultFile = new File(defaultLocation);
			if (defaultFile.isFile())
				openFileDialog.setSelectedFile(defaultFile);
			else
				openFileDialog.setCurrentDirectory(defaultFile);
		}
			
        if (openFileDialog.showOpenDialog (theParent) != JFileChooser.APPROVE_OPTION)
			return null;
			
        // Multi-selection was enabled above, so the array holds every picked file.
        return openFileDialog.getSelectedFiles();
	}
	
	public static String getSaveFileName(Frame theParent, String extension, String fileName)
	{
		String theSelectedFile = null;
	
		// Replaces | < > : / \ with spaces, double quotes with single quotes and * with +, so
		// "Show: A/B*" becomes "Show  A B+" before it is suggested as the file name.
		final String sanitizedName = fileName.replace('|', ' ').replace('<', ' ').replace('>', ' ').replace('\"', '\'').replace('*', '+').replace(':', ' ').replace('/', ' ').replace('\\', ' ');

		UIUtils.checkUIThread();

		if (saveFileDialog == null)
			saveFileDialog = new JFileChooser();

		saveFileDialog.setDialogTitle("Save " + extension + " as ...");
		saveFileDialog.setDialogType( JFileChooser.SAVE_DIALOG );
		saveFileDialog.setFileSelectionMode( JFileChooser.FILES_ONLY );
		saveFileDialog.setSelectedFile(new File(sanitizedName));
	
		
		// Set filters
		FileFilter filters[] = saveFileDialog.getChoosableFileFilters();
		for (int ix = 0; ix < filters.length; ix++)
			saveFileDialog.removeChoosableFileFilter(filters[ix]);
		saveFileDialog.addChoosableFileFilter(new ExtFileFilter(extension));
		
		// Listen for directory changes
		if (saveDirListener != null)
			saveFileDialog.removePropertyChangeListener(saveDirListener);
		// When the user moves to another folder and the selected file is missing or lies
		// elsewhere, the suggested name is reselected inside the new folder, so navigating does
		// not lose it.
		saveDirListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (e.getPropertyName().equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)
                        && (saveFileDialog.getSelectedFile() == null
                            || !saveFileDialog.getCurrentDirectory().equals(saveFileDialog.getSelectedFile().getParentFile())))
					{
						saveFileDialog.setSelectedFile(new File(saveFileDialog.getCurrentDirectory(), sanitizedName));
                    }
                }};
		saveFileDialog.addPropertyChangeListener(saveDirListener);
		
		// Repeats until the user approves a file that is new or confirmed for overwriting;
		// cancelling the save dialog returns null.
		while (theSelectedFile == null) {
			// Show the dialog		
			if (saveFileDialog.showSaveDialog( theParent ) != JFileChooser.APPROVE_OPTION)
				return null;
			else
				theSelectedFile = saveFileDialog.getSelectedFile().getAbsolutePath();
				
			if ((new File(theSelectedFile)).exists()) {
				// Declining the overwrite clears the choice and shows the save dialog again.
				if (JOptionPane.showConfirmDialog(theParent, "Overwrite " + theSelectedFile + "?", "Confirm overwrite", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
					break;
				else
					theSelectedFile = null;					
			}					
		}
		
		return theSelectedFile;
	}
	
	/**
	 * Copy a file.
	 * 
	 *  @param existingFileName Source filename
	 *  @param newFileName Destination filename
	 *  @param prompt Progress window prompt
	 *  @return 0 -- Success
	 *          2 -- User selected skip when warned about overwriting a file (or user pressed cancel)
	 *          1 -- Failed, see Logger for details
	*/
	
	public static int CopyFile(String existingFileName, String newFileName, String prompt)
	{
		ProgressMonitorInputStream     in = null;
		FileOutputStream	out = null;
			
		File theInputFile = new File ( existingFileName );
		File newFile = new File ( newFileName );
	
		// An existing regular file at the destination is deleted before copying; a directory at
		// that path skips this step.
		if (newFile.exists() && (!newFile.isDirectory())) {
			// In daemon mode no one is asked and the file is overwritten; otherwise declining
			// returns 2 without touching either file.
			if ((!velneTo.isDaemonMode()) && (JOptionPane.showConfirmDialog (null, "Overwrite " + newFile + "?", prompt, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION))
				return 2;
				
			if (!newFile.delete()) {
				Logger.error("Unable to delete existing file " + newFile + " when trying to copy file " + existingFileName);
				return 1;
			}
		}
	
		try {
			// Copies in 8192-byte chunks; read returns -1 at end of file.
			byte[]	buffer = new byte [8192];
			int		totalRead = 0;
	
			// A null prompt is replaced by a message naming both files.
			if (prompt == null)
				prompt = "Copying " + existingFileName + " to " + newFileName;
			// Open in, out
			in = new ProgressMonitorInputStream (null, prompt + "\n", new FileInputStream (theInputFile));
			out = new FileOutputStream ( newFile );
	
			// Copy from in to out
	
			int numRead;
			while((numRead = in.read(buffer)) != -1)
				out.write(buffer, 0, numRead);
			
			// Close in, out
	
			in.close();
			out.close();					
		}
	
		catch (InterruptedIOException ie)	// User cancelled
		{ 
			// ProgressMonitorInputStream throws InterruptedIOException when its progress dialog is
			// cancelled; the partial copy is deleted and 2 is returned.
			closeQuietly(in);
			closeQuietly(out);
			(new File(newFileName)).delete();
			Logger.notice("Copying of file " + existingFileName + " to " + newFileName + " was interrupted on puposes");
			return 2;
		}
		
		catch (Exception e)
		{ 
			// Any other failure, including failing to open either file, closes what was opened,
			// deletes the destination and returns 1.
			closeQuietly(in);
			closeQuietly(out);
			(new File(newFileName)).delete();
			Logger.error("Copying of file " + existingFileName + " to " + newFileName + " failed -- " + e.getMessage());
			if (velneTo.isDebugMode())
				e.printStackTrace();
			return 1;
		}
	
		// Success is judged by the destination existing after the copy.
		if (newFile.exists())
			return 0;
		else
			return 1;
	}
	
	/**
	 * Ignores null and swallows close errors, so cleanup in the catch blocks cannot throw.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			;
		}
	}
}
