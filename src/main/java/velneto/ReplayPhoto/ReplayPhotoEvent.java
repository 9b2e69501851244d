package velneto.ReplayPhoto;

import velneto.ReplayDevice.ReplayDevice;

	/**
	 	Event class -- all information needed to describe a Photo (or Dir) event.
	 	Each ReplayPhotoManager has one and only one of these objects, and generates
	 	events by updating the contents of this object and then dispatching it to the listeners;
	 	likewise, all Photo listeners receive the same constant object, managed by the manager
	 	and reused for each new event. It is the responsibility of each listener to copy
	 	whatever information it wants persisted
	 */
	public class ReplayPhotoEvent
	{
		/**
		 * Directory event codes are 1 to 3 and photo event codes are 11 to 14. An eventCode of -1
		 * means no event is configured, which is the state after resetEvent().
		 */
		public static final int PHOTO_DIR_CREATED = 1;
		public static final int PHOTO_DIR_RENAMED = 2;
		public static final int PHOTO_DIR_REMOVED = 3;
		
		public static final int PHOTO_ADDED = 11;
		public static final int PHOTO_MOVED = 12;
		public static final int PHOTO_UPDATED = 13;
		public static final int PHOTO_REMOVED = 14;
		
		ReplayDevice eventDevice = null;
		ReplayPhotoManager eventManager = null;
		int eventCode = -1;
		ReplayPhotoDir eventPhotoDir = null;
		ReplayPhotoDir eventOrigPhotoDir = null;
		ReplayPhoto eventPhoto = null;
		
		/**
		 * Positions in the manager's directory list and in the directory's photo list. They are
		 * looked up when the event is configured, and are -1 when they don't apply or the object
		 * is not found.
		 */
		int photoDirIndex = -1;
		int origPhotoDirIndex = -1;
		int photoIndex = -1;
		int origPhotoIndex = -1;
		
		ReplayPhotoEvent(ReplayPhotoManager manager, ReplayDevice watchDevice)
		{
			eventManager = manager;
			eventDevice = watchDevice;
		}
		
		void configurePhotoDirEvent(int eventCode, ReplayPhotoDir eventPhotoDir)
		{
			// Reset first so fields from the previous use of this shared object, such as the
			// original directory of a move, don't carry into this event.
			resetEvent();
			
			this.eventCode = eventCode;
			this.eventPhotoDir = eventPhotoDir;
			// This is an identity lookup, so it gives -1 if the directory is no longer in the
			// manager's list. The manager overwrites it for removals.
			photoDirIndex = eventManager.getIndexOfDir(eventPhotoDir);
		}
		
		void configurePhotoEvent(int eventCode, 
									  ReplayPhotoDir eventPhotoDir,
									  ReplayPhoto eventPhoto)
		{
			resetEvent();
			
			this.eventCode = eventCode;
			this.eventPhoto = eventPhoto;
			this.eventPhotoDir = eventPhotoDir;
			photoDirIndex = eventManager.getIndexOfDir(eventPhotoDir);
			// eventPhotoDir is dereferenced here and must not be null.
			photoIndex = eventPhotoDir.getIndexOfPhoto(eventPhoto);
		}
		
		void configurePhotoMovedEvent(ReplayPhotoDir eventOrigPhotoDir,
											   int photoOrigIndex,
											   ReplayPhotoDir eventPhotoDir,
											   ReplayPhoto eventPhoto)
		{
			resetEvent();
			
			eventCode = PHOTO_MOVED;
			this.eventOrigPhotoDir = eventOrigPhotoDir;
			// The caller supplies the original index because the photo is no longer at that
			// position in the original directory, so it can't be looked up.
			this.origPhotoIndex = photoOrigIndex;
			this.eventPhoto = eventPhoto;
			this.eventPhotoDir = eventPhotoDir;
			photoDirIndex = eventManager.getIndexOfDir(this.eventPhotoDir);
			origPhotoDirIndex = eventManager.getIndexOfDir(eventOrigPhotoDir);
			photoIndex = eventPhotoDir.getIndexOfPhoto(eventPhoto);
		}
		
		/**
		 	Clears event values. Called after all listeners have been notified. 
			Objects contained in the event may still be maintained in some other capacity;
			we are resetting them here simply to prevent dangling "junk" references
		 */
		 void resetEvent()
		{
			// Device and manager are kept so the same object can be configured again for the next
			// event.
			eventCode = -1;
			eventPhotoDir = null;
			eventOrigPhotoDir = null;
			photoDirIndex = -1;
			origPhotoDirIndex = -1;
			eventPhoto = null;
			photoIndex = -1;
			origPhotoIndex = -1;
		}
		
		/**
		 	Release all of the event's resources.
			This is different from resetEvent() in that we are also discarding
			the device and manager references
		 */
		void releaseEventResources()
		{
			// After this the configure methods throw NullPointerException, because eventManager is
			// null.
			resetEvent();
			eventDevice = null;
			eventManager = null;
		}
		
		public ReplayPhotoManager getReplayPhotoManager()
		{
			return eventManager;
		}
		
		/**
		 	Return the Replay device that this event applies to
		 */
		public ReplayDevice getReplayDevice()
		{
			return eventDevice;
		}
		
		public int getEventCode()
		{
			return eventCode;
		}
		
		public ReplayPhotoDir getPhotoDir()
		{
			return eventPhotoDir;
		}
		
		public int getPhotoDirIndex()
		{
			return photoDirIndex;
		}
		
		/**
		 	Only used with a PHOTO_MOVED event; event code still applies to the
			new DIR and new INDEX of the Photo; use this method to get the original
			directory of the Photo
		 */
		public ReplayPhotoDir getOrigPhotoDir()
		{
			return eventOrigPhotoDir;
		}
		
		/**
		 	Return the index of the original directory -- see getOrigPhotoDir()
		 */
		public int getOrigPhotoDirIndex()
		{
			return origPhotoDirIndex;
		}
		
		public ReplayPhoto getPhoto()
		{
			return eventPhoto;
		}
		
		public int getPhotoIndex()
		{
			return photoIndex;
		}
		
		
		/** 
		 	Return the original index of the Photo, applicable if event is a PHOTO_MOVED event
		 */
		public int getOrigPhotoIndex()
		{
			return origPhotoIndex;
		}
	}
