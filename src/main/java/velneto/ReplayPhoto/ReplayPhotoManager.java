package velneto.ReplayPhoto;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ReplayFile;
import velneto.Util.ListenerDispatchable;
import velneto.Util.ListenerManager;
import velneto.velneTo;

import java.awt.Dimension;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

	/**
	 * Keeps one manager per device address and its directories in case-insensitive name order. All
	 * changes are reported through a single reused ReplayPhotoEvent.
	 */
	public class ReplayPhotoManager
	{
		public static final String PHOTO_BASE_DIR = "/Photo";
		
		public static final String REFRESH_TYPE_DISCOVER = "REFRESH_ON_DISCOVER";
		public static final String REFRESH_TYPE_GUIDE = "REFRESH_ON_GUIDE";
		public static final String REFRESH_TYPE_REQUEST = "REFRESH_ON_REQUEST";
				
		/**
		 * Keyed by device.getIPAddr(); a new device at an address replaces the entry.
		 */
		private static Hashtable photoManagers = new Hashtable();
		private static Dimension defaultIconSize = null;
		private static pStoreNodeI managerStore = null;
		private static boolean photoViewerEnabled = true;
		private static boolean photoViewerTrackSelection = true;
		private static String photoRefreshScheme = null;
		
		private ReplayDevice photoDevice = null;
		private ReplayClient photoClient = null;
		private ListenerManager photoListeners = new ListenerManager();
		private Vector photoDirs = new Vector();
		private ReplayPhotoEvent photoEvent = null;
		private boolean photosLoaded = false;
		
		static {
			// Runs on first use of the class and needs the velneTo store to exist by then. The
			// defaults are a 300x100 icon, viewer enabled, selection tracking on and refresh on
			// discover.
			managerStore = velneTo.getVelneTo().getStore().getDomain("PHOTOS");
			defaultIconSize = new Dimension(managerStore.getIntAttribute("ICON_WIDTH", 300), 
			managerStore.getIntAttribute("ICON_HEIGHT", 100));
			photoViewerEnabled = managerStore.getBoolAttribute("PHOTO_VIEWER_ENABLED", photoViewerEnabled);
			photoViewerTrackSelection = managerStore.getBoolAttribute("PHOTO_VIEWER_TRACK_SELECTION", photoViewerTrackSelection);
			photoRefreshScheme = managerStore.getAttribute("PHOTO_REFRESH_SCHEME", REFRESH_TYPE_DISCOVER);
		}
		
		public static Dimension getDefaultIconSize()
		{
			return defaultIconSize;
		}
		
		public static void setDefaultIconsSize(Dimension newDim)
		{
			// The shared Dimension is changed in place, so callers already holding the result of
			// getDefaultIconSize() see the new size. newDim itself is not kept.
			defaultIconSize.width = newDim.width;
			defaultIconSize.height = newDim.height;
			managerStore.setAttribute("ICON_WIDTH", defaultIconSize.width);
			managerStore.setAttribute("ICON_HEIGHT", defaultIconSize.height);
		}
		
		public static boolean isPhotoViewerEnabled()
		{
			return photoViewerEnabled;
		}
		
		public static void setPhotoViewerEnabled(boolean enabled)
		{
			// Unchanged values are not written back to the store.
			if (enabled == photoViewerEnabled)
			{
				return;
			}
			
			photoViewerEnabled = enabled;
			managerStore.setAttribute("PHOTO_VIEWER_ENABLED", photoViewerEnabled);
		}
		
		public static boolean isPhotoViewerAutoTracking()
		{
			return photoViewerTrackSelection;
		}
		
		public static void setPhotoViewerAutoTracking(boolean newSetting)
		{
			if (newSetting == photoViewerTrackSelection)
			{
				return;
			}
			
			photoViewerTrackSelection = newSetting;
			managerStore.setAttribute("PHOTO_VIEWER_TRACK_SELECTION", photoViewerTrackSelection);
		}
		
		public static String getPhotoRefreshScheme()
		{
			return photoRefreshScheme;
		}
		
		public static void setPhotoRefreshScheme(String newScheme)
		{
			// newScheme must not be null, because it is dereferenced.
			if (newScheme.equals(photoRefreshScheme))
			{
				return;
			}
			
			photoRefreshScheme = newScheme;
			managerStore.setAttribute("PHOTO_REFRESH_SCHEME", photoRefreshScheme);
		}
		
		public static pStoreNodeI getPhotoStore()
		{
			return managerStore;
		}
		
		public static ReplayPhotoManager getPhotoManager(ReplayDevice device)
		{
			ReplayPhotoManager manager = (ReplayPhotoManager)photoManagers.get(device.getIPAddr());
			
			// A DVR that left and came back is a new ReplayDevice: the old manager's is freed
			if (manager != null && manager.getReplayDevice() == device)
			{
				return manager;
			}
			
			manager = new ReplayPhotoManager(device);
			photoManagers.put(device.getIPAddr(), manager);
			
			return manager;
		}
		
		ReplayPhotoManager(ReplayDevice device)
		{
			photoDevice = device;
			photoClient = ReplayClient.getReplayClient(photoDevice);
			photoEvent = new ReplayPhotoEvent(this, photoDevice);
			// Field initializers run before this body even though eventDispatcher is declared
			// further down, so this assignment is not overwritten by its null initializer.
			eventDispatcher = new PhotoEventDispatcher(photoEvent);
		}
		
		void debug(String msg)
		{
			Logger.debug("PHOTO[" + photoDevice.getName() + "]:: " + msg);
		}
		
		void logError(String msg)
		{
			Logger.error("PHOTO[" + photoDevice.getName() + "]:: " + msg);
		}
		
		public ReplayDevice getReplayDevice()
		{
			return photoDevice;
		}
		
		public void addListener(ReplayPhotoListener listener)
		{
			photoListeners.addListener(listener);
		}
		
		public void removeListener(ReplayPhotoListener listener)
		{
			photoListeners.removeListener(listener);
		}
		
		/**
		 	All events are dispatched to all listeners via this mechanism. See the 
			ListenerManager and PhotoEventDispatcher for details. This 
			private member is the reference object used for synchronized event
			dispatching; synchronization is done because all events operate on
			the same event object.
		 */
		private PhotoEventDispatcher eventDispatcher = null;
		
		/**
		 	Methods used to fire the PhotoEvent object to listeners -- sets up the
			event and then dispatches it:
		 */
		synchronized void fireEvent(int eventCode, ReplayPhotoDir photoDir)
		{
			// All fire methods are synchronized on the manager because they share one event
			// object. Configuring a second event during a dispatch would overwrite the first.
			photoEvent.configurePhotoDirEvent(eventCode, photoDir);
			photoListeners.syncEventDispatcher(eventDispatcher);
		}
		
		/**
		 	One extra arg fireEvent(), used to tell the manager the DIR index, necessary
			when the directory is no longer in the list, as with PHOTO_DIR_REMOVED
		 */
		synchronized void fireEvent(int eventCode, ReplayPhotoDir photoDir, int dirIndex)
		{
			photoEvent.configurePhotoDirEvent(eventCode, photoDir);
			// Set after configuring, because the lookup in configurePhotoDirEvent gives -1 once
			// the directory has left the list.
			photoEvent.photoDirIndex = dirIndex;
			photoListeners.syncEventDispatcher(eventDispatcher);
		}
		
		synchronized void fireEvent(int eventCode, ReplayPhotoDir photoDir, ReplayPhoto photo)
		{
			photoEvent.configurePhotoEvent(eventCode, photoDir, photo);
			photoListeners.syncEventDispatcher(eventDispatcher);
		}
		
		/**
		 	One extra arg fireEvent(), used to tell the manager the index of the Photo being
			added/removed inside the directory -- only necessary for PHOTO_ADDED and PHOTO_REMOVED
			events 
		 */
		synchronized void fireEvent(int eventCode, ReplayPhotoDir photoDir,
											 	  ReplayPhoto photo, int photoIndex)
		{
			photoEvent.configurePhotoEvent(eventCode, photoDir, photo);
			// Overrides the looked-up index, which is -1 once the photo has already left the
			// directory.
			photoEvent.photoIndex = photoIndex;
			photoListeners.syncEventDispatcher(eventDispatcher);
		}
		
		synchronized void fireMovedEvent(ReplayPhotoDir origDir, int origIndex,
										 			 ReplayPhotoDir photoDir, ReplayPhoto photo)
		{
			photoEvent.configurePhotoMovedEvent(origDir, origIndex, photoDir, photo);
			photoListeners.syncEventDispatcher(eventDispatcher);
		}
		
		/**
		    Methods for iterating through the directories maintained by this manager
		 */
		public int getDirCount()
		{
			return photoDirs.size();
		}
		
		/**
		 	Return the directory at the given index, or null if out of range
		 */
		public ReplayPhotoDir getDirAt(int index)
		{
			synchronized (photoDirs)
			{
				if (index < 0 || index >= photoDirs.size())
				{
					return null;
				}
				else
				{
					return (ReplayPhotoDir)photoDirs.elementAt(index);
				}
			}
		}
		
		/**
		 	Find a directory managed by this device, by name
		 */
		public ReplayPhotoDir getDirNamed(String dirName)
		{
			ReplayPhotoDir trDir = null;
			
			synchronized (photoDirs)
			{
				// Exact, case-sensitive match, although the list is ordered case-insensitively.
				// Null entries are skipped.
				for (int i = photoDirs.size() - 1; i >= 0; i--)
				{
					if ((trDir = (ReplayPhotoDir)photoDirs.elementAt(i)) != null)
					{
						if (trDir.getName().equals(dirName))
						{
							return trDir;
						}
					}
				}
			}
			
			return null;
		}
		
		/**
		 	Utility method for the PhotoEvent object -- locate the index of the given
			directory inside this manager
		 */
		public int getIndexOfDir(ReplayPhotoDir dir)
		{
			synchronized (photoDirs)
			{
				for (int i = 0, len = photoDirs.size(); i < len; i++)
				{
					// Compares by reference, not equals().
					if (photoDirs.elementAt(i) == dir)
					{
						return i;
					}
				}
			}
			
			return -1;
		}
		
		/**
		 	Return an array of all dirs.
		 */
		public ReplayPhotoDir[] getPhotoDirs()
		{
			ReplayPhotoDir[] photoDirsArray;
			
			synchronized (photoDirs)
			{
				photoDirsArray = new ReplayPhotoDir[photoDirs.size()];
				photoDirs.copyInto(photoDirsArray);
			}
			
			return photoDirsArray;
		}
		
		/**
		 	Get the total number of Photos held on the DVR
		 */
		public int getPhotoCount()
		{
			int totalCnt = 0;
			
			synchronized (photoDirs)
			{
				for (int i = 0, len = photoDirs.size(); i < len; i++)
				{
					// getDirAt locks photoDirs again. Java monitors are reentrant, so this doesn't
					// block.
					totalCnt += getDirAt(i).getPhotoCount();
				}
			}
			
			return totalCnt;
		}
		
		public synchronized ReplayPhoto[] getPhotos()
		{
			synchronized (photoDirs)
			{
				// Sized as the sum of every directory's photo count. Each directory's photos are
				// then copied in list order.
				ReplayPhoto[] photosArray = new ReplayPhoto[getPhotoCount()];
				ReplayPhotoDir trDir;
				int copyPos = 0;
			
				for (int i = 0, len = photoDirs.size(); i < len; i++)
				{
					trDir = getDirAt(i);
					ReplayPhoto[] shortPhotos = trDir.getPhotos();
					System.arraycopy(shortPhotos, 0, photosArray, copyPos, shortPhotos.length);
					copyPos += shortPhotos.length;
				}
			
				return photosArray;
			}
		}
		
		/**
		 	Create a directory, on the DVR unless onlyMemory is set, and add it
			to the list in name order
		 */
		ReplayPhotoDir createNewPhotoDir(String dirName, boolean onlyMemory)
		{
			ReplayPhotoDir newDir = null;
			
			synchronized (photoDirs)
			{
				// The memory-only path skips the duplicate-name check and mkdir. Refresh uses it
				// for directories that already exist on the DVR.
				if (!onlyMemory)
				{
					if (getDirNamed(dirName) != null)
					{
						debug("Attempt to create dir " + dirName + " but that name already exists");
						return null;
					}
				
					if (!photoClient.mkdir(PHOTO_BASE_DIR + "/" + dirName))
					{
						logError("Unable to create new directory " + dirName + " on DVR");
						return null;
					}
				}
				
				newDir = new ReplayPhotoDir(this, dirName);
				
				insertPhotoDirIntoList(newDir);
			}
			
			// Fired outside the photoDirs lock. The event's index lookup sees the directory
			// already in place.
			fireEvent(ReplayPhotoEvent.PHOTO_DIR_CREATED, newDir);
			
			return newDir;
		}
		
		public ReplayPhotoDir createNewPhotoDir(String dirName)
		{
			return createNewPhotoDir(dirName, false);
		}
		
		/**
			Add a directory to the list in name order; called with photoDirs locked
		 */
		void insertPhotoDirIntoList(ReplayPhotoDir newDir)
		{
			String dirName = newDir.getName();
			boolean added = false;
			// Inserts before the first name that sorts after dirName, ignoring case, and equal
			// names go after. Example: with [apple, Cherry], "banana" lands at index 1.
			for (int i = 0, len = photoDirs.size(); i < len; i++)
			{
				if (((ReplayPhotoDir)photoDirs.elementAt(i)).getName().compareToIgnoreCase(dirName) > 0)
				{
					photoDirs.insertElementAt(newDir, i);
					added = true;
					break;
				}
			}
			
			if (added == false)
			{
				photoDirs.add(newDir);
			}
		}
		
		/**
		 	Rename a directory, both on the DVR and in the local memory copy.
		 */
		public boolean renamePhotoDir(ReplayPhotoDir dir, String newName)
		{
			ReplayPhotoDir trDir = null;
			
			synchronized (photoDirs)
			{
				trDir = getDirNamed(newName);
				// Renaming a directory to its own name is allowed.
				if (trDir != null && trDir != dir)
				{
					debug("Attempt to rename directory " + dir.getName() + " to " + 
							  newName + " but that name is already in use");
					return false;
				}
			
				if (!photoClient.mv(PHOTO_BASE_DIR + "/" + dir.getName(), 
										    PHOTO_BASE_DIR + "/" + newName))
				{
					logError("Unable to rename directory " + dir.getName() + " to " +
								  newName + " in DVR");
				
					return false;
				}
			
				// If the directory has cached images, rename its cache directory too
				if (PhotoCacheManager.getPhotoCacheManager().isPhotoDirCached(dir))
				{
					// A failed cache rename is only logged; the rename still completes and returns
					// true.
					if (!PhotoCacheManager.getPhotoCacheManager().renamePhotoCacheDir(dir, newName))
					{
						logError("Unable to rename photo Cache directories - cached images lost (possibly orphaned)");
					}
				}
			
				// The local name changes only after the DVR move has succeeded.
				dir.setName(newName);
				photoDirs.remove(dir);
				insertPhotoDirIntoList(dir);
			}
			
			fireEvent(ReplayPhotoEvent.PHOTO_DIR_RENAMED, dir);
			
			return true;
		}
		
		/**
		 	Delete a directory and its photos. If onlyMemory is set, the DVR
			is left untouched and only the local objects are removed
		 */
		synchronized boolean deletePhotoDir(ReplayPhotoDir delDir, boolean onlyMemory)
		{
			// Before we delete the dir - note its index in the list:
			int dirPos = getIndexOfDir(delDir);
			
			// You cannot remove directories from the DVR that are not empty!
			// Make sure any Photos are removed before continuing..
			// Delete each Photo, starting with the end, as we will be removing items
			// from the directory:
			ReplayPhoto photo = null;
			
			for (int i = delDir.getPhotoCount() - 1; i >= 0; i--)
			{
				photo = delDir.getPhotoAt(i);
				// Stops at the first failure. Photos already deleted stay deleted, and the
				// directory is kept.
				if (!delDir.deletePhoto(photo, onlyMemory))
				{
					logError("Unable to delete photo " + photo.getName() + 
									   " from directory " + delDir.getName() + 
									   " -- directory not deleted");
					return false;
				}
			}

			synchronized (photoDirs)
			{
				if (!onlyMemory && 
						!photoClient.rm(PHOTO_BASE_DIR + "/" + delDir.getName()))
				{
					logError("Unable to delete directory " + delDir.getName());
					return false;
				}
			
				// Removed from the list before the event, so listeners see the directory gone.
				photoDirs.remove(delDir);
			}
			
			// Purged in memory-only mode too.
			PhotoCacheManager.getPhotoCacheManager().purgePhotoDirCache(delDir);
			// dirPos was taken before removal because getIndexOfDir now returns -1.
			fireEvent(ReplayPhotoEvent.PHOTO_DIR_REMOVED, delDir, dirPos);
			
			return true;
		}
		
		/**
		 	Delete a directory on both the local side (this accessor)
			and server side (DVR).
		 */
		public synchronized boolean deletePhotoDir(ReplayPhotoDir delDir)
		{
			return deletePhotoDir(delDir, false);
		}
		
		/**
		 	Clear this manager's Photo cache
		 */
		public boolean invalidatePhotoCache()
		{
			// If the purge fails, the directories' cache references are left as they were.
			if (!PhotoCacheManager.getPhotoCacheManager().purgePhotoManagerCache(this))
			{
				return false;
			}
			
			for (int i = 0, len = photoDirs.size(); i < len; i++)
			{
				getDirAt(i).setCacheDir(null);
			}
				
			Logger.notice("Cleared all cached Photos for DVR " + 
								  photoDevice.getName());
				
			return true;
		}
		
		/**
		 	Update the Photo list from the DVR. This is the single most 
			important method of the ReplayPhotoManager.
		 */
		public boolean refreshPhotos()
		{
			// In order for photos to be used, they must be stored in /Photo directory
			// on the target DVR. So, we begin by LS 'ing /Photo -- if that comes back
			// null, then there are no photos
			ReplayFile[] files = photoClient.ls(PHOTO_BASE_DIR);
			
			// A null listing is handled the same as an empty /Photo. Each directory is refreshed
			// before its event, and the first failure returns with the rest unprocessed.
			if (files == null || files.length == 0)
			{
				// There are no Photos at all -- this is easy:
				
				for (int i = photoDirs.size() - 1; i >= 0; i--)
				{
					ReplayPhotoDir tmpDir = getDirAt(i);
					
					if (!tmpDir.refreshPhotos())
					{
						return false;
					}
					
					synchronized (photoDirs)
					{
						photoDirs.remove(tmpDir);
					}
					
					fireEvent(ReplayPhotoEvent.PHOTO_DIR_REMOVED, tmpDir, i);
				}
				
				return true;
			}
			
			// Walk through the list of files from the /Photo LS - any general
			// files will be ignored, but directories will be processed. Any directory
			// listed that we do not currently manage will be created; a dir already managed
			// that is unlisted from the /Photo LS will be removed

			ReplayPhotoDir trDir = null;
			
			// First, iterate through /Photo listing and handle creation events:
			for (int i = 0; i < files.length; i++)
			{
				// Plain files under /Photo are ignored.
				if (files[i].isDirectory())
				{
					if ((trDir = getDirNamed(files[i].getFilename())) != null)
					{
						// The named directory does already exist, so refresh the dir:
						if (!trDir.refreshPhotos())
						{
							return false;
						}
					}
					else
					{
						// The named directory does not yet exist -- create an empty one
						trDir = createNewPhotoDir(files[i].getFilename(), true);
						if (trDir == null)
						{
							logError("Unable to create newly found directory " + files[i].getFilename());
							return false;
						}
					
						if (!trDir.refreshPhotos())
						{
							return false;
						}
					}
				}
			}
			
			// Now, make a second pass through the directories, this time relative to the DIR
			// instances we are managing; if any are not mentioned in this most recent listing,
			// remove it:
			
			int i, j;
			ReplayPhotoDir targetDir = null;
			boolean dirFound = false;
			
			// Walks backward because deletePhotoDir removes from photoDirs. A forward walk would
			// skip the entry after each removal.
			for (i = photoDirs.size() - 1; i >= 0; i--)
			{
				targetDir = getDirAt(i);
				dirFound = false;
				
				for (j = 0; j < files.length; j++)
				{
					if (files[j].isDirectory())
					{
						// Case-sensitive, matching getDirNamed().
						if (files[j].getFilename().equals(targetDir.getName()))
						{
							dirFound = true;
							break;
						}
					}
				}
				
				if (!dirFound)
				{
					// we did not find the current dir in the latest listing; remove
					// it from the local managed list of directories only
					if (!deletePhotoDir(targetDir, true))
					{
						return false;
					}
				}
			}
			
			// Set only after both passes succeed. An early false return leaves earlier changes in
			// place and this flag untouched.
			photosLoaded = true;
			
			return true;
		}
		
		public boolean isPhotosLoaded()
		{
			return photosLoaded;
		}
		
		/**
		 * Both comparators ignore case, giving the same order createNewPhotoDir uses.
		 */
		class PhotoComparator implements Comparator
		{
			public int compare(Object o1, Object o2)
			{
				ReplayPhoto photo1 = (ReplayPhoto)o1;
				ReplayPhoto photo2 = (ReplayPhoto)o2;
				
				return photo1.getName().compareToIgnoreCase(photo2.getName());
			}
		}
		
		class PhotoDirComparator implements Comparator
		{
			public int compare(Object o1, Object o2)
			{
				ReplayPhotoDir dir1 = (ReplayPhotoDir)o1;
				ReplayPhotoDir dir2 = (ReplayPhotoDir)o2;
				
				return dir1.getName().compareToIgnoreCase(dir2.getName());
			}
		}
		
		/**
		 	ListenerDispatchable class for firing Photo Events to listeners. The same event object
			is dispatched to multiple listeners, so the underlying Event object
			is explicitly managed by the Photo Manager, and must be synchronized
		 */
		class PhotoEventDispatcher implements ListenerDispatchable
		{
			/**
			 * Always the manager's single event object.
			 */
			ReplayPhotoEvent theEvent = null;
			
			PhotoEventDispatcher(ReplayPhotoEvent newEvent)
			{
				theEvent = newEvent;
			}
			
			public void fireEvent(Object o)
			{
				((ReplayPhotoListener)o).handlePhotoEvent(theEvent);
			}
			
			/**
			 	This is called from the ListenerManager after firing has been attempted. This essentially
				allows the event object to "clean itself up" -- we expect the object has been used 
				synchronously
			 */
			public void releaseResources()
			{
				// Runs after every listener has returned. Removed directories and photos are
				// released here, so listeners must not keep using them.
				if (theEvent.getEventCode() == ReplayPhotoEvent.PHOTO_DIR_REMOVED)
				{
					theEvent.getPhotoDir().releaseResources();
				}
				if (theEvent.getEventCode() == ReplayPhotoEvent.PHOTO_REMOVED)
				{
					theEvent.getPhoto().releaseResources();
				}
				
				theEvent.resetEvent();
			}
		}
	}
