/*
 * Runs user actions on photos and photo folders. Folder create, rename and delete, and photo
 * rename, run on the caller's thread, using dialogs for names and confirmations. Copy, move,
 * delete, import and export each wrap their arguments in an inner Runnable whose constructor
 * appends itself to the shared ActionQueue. A worker started on the first enqueue runs those
 * actions one at a time in arrival order. Those public methods therefore return true once work is
 * queued, not once it is done. Copies and moves between different photo managers go through a
 * fetched local photo file, an import into the destination, and cleanup of temporary cache files.
 */
package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.ReplayPhoto.PhotoCacheManager;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.ImageFileChooser;
import velneto.ReplayUI.Util.RenamerDialog;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Util.FileUtils;
import velneto.velneTo;

import java.io.File;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.JOptionPane;

public class RemotePhotoActions
{
	/**
	 * Shared by the queued runnables to tell whether a fetched photo file is a temporary cache
	 * file and to carry icon files over.
	 */
	PhotoCacheManager cacheManager = PhotoCacheManager.getPhotoCacheManager();
	/**
	 * Built on the first import that has no files supplied, then reused for later prompts.
	 */
	ImageFileChooser theImageFileChooser = null;
	/**
	 * FIFO of background actions; each Photo* constructor enqueues itself here, so callers never
	 * start them directly.
	 */
	ActionQueue actionQueue = new ActionQueue();

	/**
	 * Returns false on cancel, on a blank name, or when the manager cannot create the folder; true
	 * only after a folder was made.
	 */
	public boolean createPhotoFolder(ReplayPhotoManager thePhotoManager, String newDirectoryName)
	{
		// A supplied name that already exists is silently discarded and the user is prompted instead
		if (thePhotoManager.getDirNamed(newDirectoryName) != null)
			newDirectoryName = null;

		// Each pass either prompts (name is null) or checks a name. A duplicate resets the name to
		// null and shows an error, so the next pass prompts again; e.g. typing "Trips" while
		// "Trips" exists brings the dialog back.
		while (true)
		{
			if (newDirectoryName == null)
			{
				String answer = null;

				if ((answer = JOptionPane.showInputDialog(dvaMainFrame.getRootFrame(), "Enter new Photo Folder name", "New Photo Folder", JOptionPane.QUESTION_MESSAGE)) == null)
					return false;

				// Trimming makes an all-space answer blank, which cancels quietly rather than
				// showing an error.
				newDirectoryName = answer.trim();
				if (newDirectoryName.equals("") == true)
					return false;
			}
			
			if (thePhotoManager.getDirNamed(newDirectoryName) != null)
			{
				newDirectoryName = null;
				UIUtils.showError("That Photo folder name already exists, please choose another", "Duplicate Photo Folder Name");
			}
			else
				break;
		}

		// The manager signals failure by returning null instead of the new folder.
		if (thePhotoManager.createNewPhotoDir(newDirectoryName) == null)
		{
			UIUtils.showError("Unable to create new Photo Folder " + newDirectoryName, "New Folder Failed");
			return false;
		}

		return true;
	}

	/**
	 * Uses the same prompt-and-retry loop as createPhotoFolder, but a supplied name is only
	 * checked inside the loop; the duplicate test runs against the manager that owns the folder.
	 */
	public boolean renamePhotoFolder(ReplayPhotoDir thePhotoDir, String newDirectoryName)
	{
		ReplayPhotoManager thePhotoManager = thePhotoDir.getReplayPhotoManager();

		while (true)
		{
			if (newDirectoryName == null)
			{
				String answer = null;

				if ((answer = JOptionPane.showInputDialog(dvaMainFrame.getRootFrame(), "Rename Photo Folder to", "New Photo Folder Name", JOptionPane.QUESTION_MESSAGE)) == null)
					return false;

				newDirectoryName = answer.trim();
				if (newDirectoryName.equals("") == true)
					return false;
			}
			
			if (thePhotoManager.getDirNamed(newDirectoryName) != null)
			{
				newDirectoryName = null;
				UIUtils.showError("That name already exists, please choose another", "Duplicate Photo Folder Name");
			}
			else
				break;
		}


		if (thePhotoManager.renamePhotoDir(thePhotoDir, newDirectoryName) == false)
		{
			UIUtils.showError("Unable to rename photo folder to " + newDirectoryName, "Rename Photo Folder Failed");
			return false;
		}

		return true;
	}

	/**
	 * Confirmation is asked only when the folder holds photos; an empty folder is deleted without
	 * a prompt. The result is whatever the manager's delete reports.
	 */
	public boolean deletePhotoFolder(ReplayPhotoManager thePhotoManager, ReplayPhotoDir thePhotoDir)
	{
		int count = thePhotoDir.getPhotoCount();

		if (count != 0)
		{
			if (UIUtils.allowDangerousAction("Folder " + thePhotoDir.getName() + " contains " + count + " photos which\n" +
									"will be deleted along with the folder.\n\nDo you really want to delete this Photo Folder?", "Confirm Photo Folder Deletion") == false)
			{
				return false;
			}
		}
		
		return thePhotoManager.deletePhotoDir(thePhotoDir);
	}

	/**
	 * The rename dialog is prefilled with currentName. After a duplicate, currentName becomes the
	 * rejected name, so the retry dialog shows what the user just typed.
	 */
	public boolean renamePhoto(ReplayPhoto thePhoto, String newName)
	{
		String currentName = thePhoto.getName();
		
		while (true)
		{
			// Short-circuit: the dialog appears only when no name is pending; a name passed in is
			// checked directly, and a null dialog result cancels.
			if ((newName == null) && ((newName = RenamerDialog.renameValue(dvaMainFrame.getRootFrame(), "Rename Photo to", "New Photo Name", currentName)) == null))
				return false;

			// Uniqueness is checked only within the photo's own parent folder.
			if (thePhoto.getParent().getPhotoNamed(newName) != null)
			{
				currentName = newName;
				newName = null;
				UIUtils.showError("That name already exists, please choose another", "Duplicate Photo Name");
			}
			else
				break;
		}

		if (thePhoto.getParent().renamePhoto(thePhoto, newName) == false)
		{
			UIUtils.showError("Unable to rename photo to " + newName, "Rename Photo Failed");
			return false;
		}

		return true;
	}

	/**
	 * Rejects a null or empty array and a null destination before queueing; true means the copy is
	 * queued, not finished.
	 */
	public boolean copyPhotos(ReplayPhoto []thePhotos, ReplayPhotoDir destDir)
	{
		if ((thePhotos == null) || (thePhotos.length == 0) || (destDir == null))
			return false;

		// The constructor enqueues the copier, so no reference needs to be kept here.
		new PhotoCopier(thePhotos, destDir);

		return true;
	}

	public boolean movePhotos(ReplayPhoto []thePhotos, ReplayPhotoDir destDir)
	{
		if ((thePhotos == null) || (thePhotos.length == 0) || (destDir == null))
			return false;

		new PhotoMover(thePhotos, destDir);
		
		return true;

	}

	/**
	 * An empty array returns true without a prompt. The confirmation runs on the caller's thread
	 * before anything is queued.
	 */
	public boolean deletePhotos(ReplayPhoto []thePhotos)
	{
		int count = thePhotos.length;
		
		if (count == 0)
			return true;

		if (UIUtils.allowDangerousAction("Really delete " + count + " photo(s)?", "Confirm Photo Deletion") == false)
			return false;

		new PhotoDeleter(thePhotos);

		return true;
	}

	/**
	 * Nothing to export counts as success. With no destination given, the user picks a folder,
	 * starting from the remembered EXPORT_DIR only when that is a non-empty path to an existing,
	 * writable directory.
	 */
	public boolean exportPhotos(ReplayPhoto []thePhotos, File destDir)
	{
		if ((thePhotos == null) || (thePhotos.length == 0))
			return true;

		if (destDir == null)
		{
			String exportDirName = ReplayPhotoManager.getPhotoStore().getAttribute("EXPORT_DIR");
			// An empty stored value is treated the same as no stored value.
			if ((exportDirName != null) && (exportDirName.length() == 0))
				exportDirName = null;
			if (exportDirName != null)
			{
				File exportDir = new File(exportDirName);
				if ((exportDir.exists() == false) || (exportDir.isDirectory() == false) || (exportDir.canWrite() == false))
					exportDirName = null;
			}

			// Cancelling the folder chooser returns false and leaves EXPORT_DIR unchanged.
			if ((exportDirName = FileUIUtils.getFolder(dvaMainFrame.getRootFrame(), "Select a folder to export files to", exportDirName)) == null)
				return false;

			File exportDir = new File(exportDirName);
			// The chosen folder is rechecked; if it is unusable, the method returns false without
			// an error dialog.
			if ((exportDir.exists() == false) || (exportDir.isDirectory() == false) || (exportDir.canWrite() == false))
				return false;

			// Stored as an absolute path so the next export's chooser opens here.
			ReplayPhotoManager.getPhotoStore().setAttribute("EXPORT_DIR", exportDir.getAbsolutePath());

			destDir = exportDir;
		}

		new PhotoExporter(thePhotos, destDir);

		return true;
	}

	/**
	 * When files is null, the chooser is shown with the photo store's IMPORT_PREFS child;
	 * cancelling returns false.
	 */
	public boolean importPhotos(ReplayPhotoManager thePhotoManager, ReplayPhotoDir photoDir, File []files)
	{
		if (files == null)
		{
			if (theImageFileChooser == null)
				theImageFileChooser = new ImageFileChooser(dvaMainFrame.getRootFrame());
			if ((files = theImageFileChooser.promptForImageFiles(ReplayPhotoManager.getPhotoStore().getChild("IMPORT_PREFS"), "Import Photo(s)", "Import")) == null)
				return false;
		}

		new PhotoImporter(photoDir, files);

		return true;
	}

	/**
	 * Holds the photos and destination until the queue worker calls run.
	 */
	class PhotoCopier implements Runnable
	{
		ReplayPhoto []thePhotos = null;
		ReplayPhotoDir theDestDir = null;

		PhotoCopier(ReplayPhoto []thePhotos, ReplayPhotoDir destDir)
		{
			this.thePhotos = thePhotos;
			theDestDir = destDir;

			actionQueue.queueAction(this);
		}

		/**
		 * For each photo, skips one already in the destination, copies within a manager via the
		 * folder, or otherwise fetches, imports, carries the icon and removes any temporary file.
		 * The first failure logs and stops the rest of the batch, while photos already copied stay
		 * copied.
		 */
		void copyPhotos()
		{
			ReplayPhotoManager destManager = theDestDir.getReplayPhotoManager();

			// If the source manager and the dest manager are the same then
			// copy from directory to directory on the same manager
			// otherwise copy from one manager to another using the
			// photo fetch / put file interface.
			for (int i = 0;i < thePhotos.length;i++)
			{
				ReplayPhoto thePhoto = thePhotos[i];
				ReplayPhotoDir sourceDir = thePhoto.getParent();
				ReplayPhotoManager sourceManager = sourceDir.getReplayPhotoManager();

				// Reference comparison: copying a photo into its own folder is skipped, not
				// reported.
				if (sourceDir == theDestDir)
					continue;

				// The copy path is chosen by whether both folders share the same manager object.
				if (sourceManager == destManager)
				{
					// Do a hard directory to directory copy but with
					// all of the bells and whistles built into the
					// photo / photo manager interface
					if (sourceDir.copyPhoto(thePhoto, theDestDir) == false)
					{
						Logger.error("Unable to copy photo " + thePhoto.getName() + " from folder " + sourceDir.getName() + " to folder " + theDestDir.getName());
						break;
					}
				}
				else
				{
					// This can be an expensive proposition as the photo needs to be copied onto the
					// connected DVR from the source DVR then back off the connected DVR if it
					// has never been accessed on the connected DVR.

					File cachedPhotoFile = thePhoto.getPhotoFile();
					// A photo that cannot be fetched ends the batch before anything is imported
					// for it.
					if (cachedPhotoFile == null)
					{
						Logger.error("Unable to fetch photo " + thePhoto.getName() + " for copy to DVR " + destManager.getReplayDevice().getName() + " -- photo NOT copied");
						break;
					}

					ReplayPhoto importedPhoto = null;
					
					// The imported photo is kept because the icon copy below targets it.
					if ((importedPhoto = theDestDir.importPhoto(cachedPhotoFile)) == null)
					{
						Logger.error("Unable to import photo " + thePhoto.getName() + " into DVR " + destManager.getReplayDevice().getName() + " -- photo NOT copied");

						// If this is a purged file from our cache then we have to
						// delete it here
						if ((cacheManager.isPhotoFileTemporary(cachedPhotoFile) == true) && (cachedPhotoFile.delete() == false))
							Logger.error("Unable to delete temporary photo file " + cachedPhotoFile.getAbsolutePath() + " -- file may be orphaned");

						break;
					}

					// The icon is carried only when icon caching is on, and a failure only warns.
					// This call passes true where PhotoMover passes false.
					if (cacheManager.isIconsCached() == true)
					{
						File cachedPhotoIconFile = thePhoto.getCachedPhotoIconFile();
						if ((cachedPhotoIconFile != null) && (cacheManager.setCachedPhotoIconFile(importedPhoto, cachedPhotoIconFile, true) == false))
							Logger.warn("Unable to copy original photos icon file over for photo " + thePhoto.getName());
					}

					// If this is a purged file from our cache then we have to
					// delete it here
					if ((cacheManager.isPhotoFileTemporary(cachedPhotoFile) == true) && (cachedPhotoFile.delete() == false))
						Logger.error("Unable to delete temporary photo file " + cachedPhotoFile.getAbsolutePath() + " -- file may be orphaned");
				}
			}
		}

		/**
		 * Fields are cleared once the copy ends, so run is meant to be called once.
		 */
		public void run()
		{
			copyPhotos();
			
			thePhotos = null;
			theDestDir = null;
		}
	}

	class PhotoMover implements Runnable
	{
		ReplayPhoto []thePhotos = null;
		ReplayPhotoDir theDestDir = null;
		
		PhotoMover(ReplayPhoto []thePhotos, ReplayPhotoDir destDir)
		{
			this.thePhotos = thePhotos;
			theDestDir = destDir;
			
			actionQueue.queueAction(this);
		}

		/**
		 * Same routing as PhotoCopier, but across managers it imports into the destination first
		 * and deletes from the source only after that succeeds. An import failure therefore leaves
		 * the original in place.
		 */
		void movePhotos()
		{
			File cachedPhotoFile = null;
			File cachedPhotoIconFile = null;
			ReplayPhoto importedPhoto = null;
			ReplayPhotoManager destManager = theDestDir.getReplayPhotoManager();
			
			// If the source manager and the dest manager are the same then
			// simply call the photo move method on the parent photo
			// otherwise do a copy / delete
			for (int i = 0;i < thePhotos.length;i++)
			{
				ReplayPhoto thePhoto = thePhotos[i];
				ReplayPhotoDir sourceDir = thePhoto.getParent();
				ReplayPhotoManager sourceManager = sourceDir.getReplayPhotoManager();

				if (sourceDir == theDestDir)
					continue;
				
				if (sourceManager == destManager)
				{
					// Do a hard directory to directory move but with
					// all of the bells and whistles built into the
					// photo / photo manager interface
					
					if (sourceDir.movePhoto(thePhoto, theDestDir) == false)
					{
						Logger.error("Unable to move photo " + thePhoto.getName() + " from folder " + sourceDir.getName() + " to folder " + theDestDir.getName());
						break;
					}
				}
				else
				{
					// This can be an expensive proposition as the photo needs to be copied onto the
					// connected DVR from the source DVR then back off the connected DVR if it
					// has never been accessed on the connected DVR.
					
					cachedPhotoFile = thePhoto.getPhotoFile();
					
					if (cachedPhotoFile == null)
					{
						Logger.error("Unable to fetch photo " + thePhoto.getName() + " for move to DVR " + destManager.getReplayDevice().getName() + " -- photo NOT moved");
						break;
					}
					
					// Reset on each pass because these variables are declared outside the loop and
					// reused.
					importedPhoto = null;

					if ((importedPhoto = theDestDir.importPhoto(cachedPhotoFile)) == null)
					{
						Logger.error("Unable to import photo " + thePhoto.getName() + " into DVR " + destManager.getReplayDevice().getName() + " -- photo NOT moved");
						
						// If this is a purged file from our cache then we have to
						// delete it here
						if ((cacheManager.isPhotoFileTemporary(cachedPhotoFile) == true) && (cachedPhotoFile.delete() == false))
							Logger.error("Unable to delete temporary photo file " + cachedPhotoFile.getAbsolutePath() + " -- file may be orphaned");
						
						break;
					}

					if (cacheManager.isIconsCached() == true)
					{
						cachedPhotoIconFile = thePhoto.getCachedPhotoIconFile();
						if ((cachedPhotoIconFile != null) && (cacheManager.setCachedPhotoIconFile(importedPhoto, cachedPhotoIconFile, false) == false))
							Logger.warn("Unable to copy original photos icon file over for photo " + thePhoto.getName());
					}
					
					// If this is a purged file from our cache then we have to
					// delete it here
					if ((cacheManager.isPhotoFileTemporary(cachedPhotoFile) == true) && (cachedPhotoFile.delete() == false))
						Logger.error("Unable to delete temporary photo file " + cachedPhotoFile.getAbsolutePath() + " -- file may be orphaned");

					// At this point, the photo file has been moved into the destination
					// dvr so it is safe to delete the photo file from the source dvr.
					if (sourceDir.deletePhoto(thePhoto) == false)
					{
						Logger.error("Unable to delete original photo after move -- " + thePhoto.getName() + " -- photo may be orphaned on DVR");
						// Ends the method, which here acts like the other breaks: later photos are
						// not moved, and this photo now exists in both places.
						return;
					}
				}
			}
		}
		
		public void run()
		{
			movePhotos();

			thePhotos = null;
			theDestDir = null;
		}
	}

	/**
	 * Deletes in array order and stops at the first failure; photos deleted before it stay
	 * deleted.
	 */
	class PhotoDeleter implements Runnable
	{
		ReplayPhoto []thePhotos = null;
		
		PhotoDeleter(ReplayPhoto []thePhotos)
		{
			this.thePhotos = thePhotos;
			
			actionQueue.queueAction(this);
		}
		
		public void run()
		{
			for (int i = 0;i < thePhotos.length;i++)
			{
				if (thePhotos[i].getParent().deletePhoto(thePhotos[i]) == false)
				{
					Logger.error("Unable to delete photo " + thePhotos[i].getName());
					return;
				}
			}

			thePhotos = null;
		}
	}

	/**
	 * Imports each file into the folder in order; the first failed import logs and abandons the
	 * remaining files.
	 */
	class PhotoImporter implements Runnable
	{
		ReplayPhotoDir theDir = null;
		File []theImportFiles = null;
		
		PhotoImporter(ReplayPhotoDir destDir, File []importFiles)
		{
			theDir = destDir;
			theImportFiles = importFiles;

			actionQueue.queueAction(this);
		}

		public void run()
		{
			for (int i = 0;i < theImportFiles.length;i++)
			{
				if (theDir.importPhoto(theImportFiles[i]) == null)
				{
					Logger.error("Importing of Photo " + theImportFiles[i].getName() + " failed");
					return;
				}
			}
			
			theDir = null;
			theImportFiles= null;
		}
	}

	/**
	 * Copies each photo's fetched file into a local folder, then removes the fetched file if it
	 * was only a temporary cache copy.
	 */
	class PhotoExporter implements Runnable
	{
		ReplayPhoto []thePhotos = null;
		File exportDir = null;
		
		PhotoExporter(ReplayPhoto []thePhotos, File exportDir)
		{
			this.thePhotos = thePhotos;
			this.exportDir = exportDir;

			actionQueue.queueAction(this);
		}
		
		public void run()
		{
			for (int i = 0;i < thePhotos.length;i++)
			{
				File cachedPhotoFile = thePhotos[i].getPhotoFile();
				if (cachedPhotoFile == null)
				{
					Logger.error("Unable to fetch photo " + thePhotos[i].getName() + " for export -- photo NOT exported");
					// One unfetchable photo aborts the export of every photo after it.
					return;
				}
				// Named after the photo; e.g. photo "Beach.jpg" into folder /tmp/out gives
				// /tmp/out/Beach.jpg.
				File destFile = new File(exportDir, thePhotos[i].getName());
				
				if (FileUtils.CopyFile(cachedPhotoFile, destFile) == false)
				{
					Logger.error("Unable to export photo file " + cachedPhotoFile.getAbsolutePath());
					return;
				}

				if ((cacheManager.isPhotoFileTemporary(cachedPhotoFile) == true) && (cachedPhotoFile.delete() == false))
					Logger.error("Unable to delete temporary photo file " + cachedPhotoFile.getAbsolutePath() + " - mayneed to be deleted manually");
			}

			thePhotos = null;
			exportDir = null;
		}
	}

	/**
	 * Owns the list of pending actions and, once started, loops forever running them on one
	 * background task.
	 */
	class ActionQueue implements Runnable
	{
		/**
		 * Stays null until the first queueAction, which creates it before the worker starts.
		 */
		LinkedList theQueue = null;

		/**
		 * Synchronizing on the ActionQueue stops two first callers from each creating a list and
		 * registering a second worker.
		 */
		public synchronized void queueAction(Runnable newAction)
		{
			if (theQueue == null)
			{
				theQueue = new LinkedList();
				// The list exists before the task is registered, so the worker never locks a null
				// list.
				velneTo.addThreadedTask(this, "Photo Actions Queue");
			}

			synchronized(theQueue)
			{
				theQueue.addLast(newAction);

				// Wakes the worker if it is waiting in run for work.
				theQueue.notifyAll();
			}
		}

		/**
		 * Takes one action under the list's lock, waiting when the list is empty, then runs it
		 * outside the lock so new actions can be queued meanwhile. Exceptions from an action are
		 * logged and the loop goes on.
		 */
		public void run()
		{
			Runnable action = null;

			while (true)
			{
				synchronized(theQueue)
				{
					try
					{
						// An empty list makes removeFirst throw NoSuchElementException, which is
						// the signal to wait.
						action = (Runnable) theQueue.removeFirst();
						if (action == null)
							continue;
					}
					catch (NoSuchElementException noSuchElement)
					{
						try
						{
							// wait releases the lock until queueAction's notifyAll; any
							// interruption is ignored and the loop retries.
							theQueue.wait();
						}
						catch(Exception waitException)
						{
						}

						continue;
					}
					catch(Exception e)
					{
						Logger.error("Exception while servicing photo actions queue -- " + e.getMessage());

						if (velneTo.isDebugMode() == true)
							e.printStackTrace();

						continue;
					}
				}

				try
				{
					// Running outside the synchronized block keeps a slow copy or import from
					// blocking queueAction.
					action.run();
				}
				catch(Exception e)
				{
					// A failed action does not stop the worker; the next queued action still runs.
					Logger.error("Exception while executing photo action -- " + e.getMessage());

					if (velneTo.isDebugMode() == true)
						e.printStackTrace();
				}
			}
		}
	}
}
