package velneto.ReplayPhoto;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ReplayFile;
import velneto.ReplayUI.Util.UIUtils;

import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * A photo folder on the DVR under /Photo/<name>. photoList is kept sorted by name, ignoring case,
 * and compound list operations synchronize on photoList itself.
 */
public class ReplayPhotoDir {
  static PhotoCacheManager cacheManager = PhotoCacheManager.getPhotoCacheManager();

  String photoDirName = "";
  ReplayPhotoManager photoManager = null;
  ReplayDevice photoDevice = null;
  ReplayClient photoClient = null;

  File cacheDir = null;
  Vector photoList = new Vector();

  ReplayPhotoDir(ReplayPhotoManager photoManager, String photoDirName) {
    this.photoManager = photoManager;
    this.photoDirName = photoDirName;
    this.photoDevice = photoManager.getReplayDevice();
    this.photoClient = ReplayClient.getReplayClient(photoDevice);
  }

  // Cache control
  public File getCacheDir() {
    return cacheDir;
  }

  public void setCacheDir(File newDir) {
    cacheDir = newDir;
  }

  public String getName() {
    return photoDirName;
  }

  void setName(String newName) {
    // A null or empty name is ignored and the current name is kept.
    if(null == newName) return;
    if(0 == newName.length()) return;
    photoDirName = newName;
  }

  // List management
  public int getPhotoCount() {
    return photoList.size();
  }

  public ReplayPhoto getPhotoAt(int i) {
    synchronized(photoList) {
      if(i<0 || i>=photoList.size()) return null;
      return (ReplayPhoto)photoList.elementAt(i);
    }
  }

  public ReplayPhoto getPhotoNamed(String photoName) {
    synchronized(photoList) {
      // Names match exactly, with case, even though the list is sorted ignoring case. So "A.jpg"
      // and "a.jpg" can both be present.
      for(int i=photoList.size()-1; i>=0; i--) {
        ReplayPhoto photo = (ReplayPhoto)photoList.elementAt(i);
        if(photo.getName().equals(photoName)) return photo;
      }
      return null;
    }
  }

  public int getIndexOfPhoto(ReplayPhoto photo) {
    synchronized(photoList) {
      int size = photoList.size();
      for(int i=0; i<size; i++) {
        // Compares by identity, not equals.
        if(photoList.elementAt(i) == photo) return i;
      }

      return -1;
    }
  }

  public ReplayPhoto[] getPhotos() {
    synchronized(photoList) {
      ReplayPhoto[] toReturn = new ReplayPhoto[photoList.size()];
      photoList.copyInto(toReturn);
      return(toReturn);
    }
  }

  public ReplayPhotoManager getReplayPhotoManager() {
    return photoManager;
  }

  // insert keeping the list sorted by name, ignoring case
  void insertPhotoIntoList(ReplayPhoto newPhoto) {
    ReplayPhoto currentPhoto = null;
    String photoName = newPhoto.getName();

    boolean inserted = false;
    int size = photoList.size();
    for(int i=0; i<size; i++) {
      currentPhoto = (ReplayPhoto)photoList.elementAt(i);
      if(currentPhoto.getName().compareToIgnoreCase(photoName) > 0) {
        photoList.insertElementAt(newPhoto,i);
        inserted = true;
        break;
      }
    }

    if(inserted==false) {
      photoList.add(newPhoto);
    }

    return;

  }

  // Create Photos (i.e. on import / copy / move / rename)
  ReplayPhoto createNewPhoto(ReplayFile photoFile) {
    ReplayPhoto newPhoto = null;
    String photoName = photoFile.getFilename();

    // The duplicate check and the insert share one lock, so two threads cannot both add the same
    // name.
    synchronized(photoList) {
      if(null != getPhotoNamed(photoName)) {
        photoManager.debug("Attempt to create photo " + photoName + " but that name already exists");
        return null;
      }

      newPhoto = new ReplayPhoto(photoDevice,photoClient,this,photoFile);
      insertPhotoIntoList(newPhoto);
    }

    // kick off an update (photo added)
    photoManager.fireEvent(ReplayPhotoEvent.PHOTO_ADDED,this,newPhoto);
    return newPhoto;
  }

  // create a new Photo by name
  public ReplayPhoto createNewPhoto(String photoName) {
    // The ReplayFile is built locally from the folder and photo names; nothing on the DVR is read
    // here.
    return createNewPhoto(new ReplayFile(photoDirName,photoName));
  }

  // rename a Photo
  public boolean renamePhoto(ReplayPhoto replayPhoto, String newName) {
    // basically, this is just a fancy "setName" with some DVR-work....

    //sync
    synchronized(photoList) {

      // check for name exist
      ReplayPhoto existingPhoto = getPhotoNamed(newName);
      // Renaming a photo to the name it already has is allowed.
      if(null != existingPhoto && existingPhoto != replayPhoto) {
        photoManager.debug("Attempt to rename photo " + replayPhoto.getName() + " to " + newName + " but that name is already in use");
        return false;
      }

      // do the DVR-work
      String sourceName = "/Photo/" + photoDirName + "/" + replayPhoto.getName();
      String destinationName = "/Photo/" + photoDirName + "/" + newName;

      if(photoClient.mv(sourceName,destinationName)==false) {
        photoManager.logError("Unable to rename photo " + replayPhoto.getName() + " to " + newName + " in DVR");
        return false;
      }

      // get the new ReplayFile reference
      ReplayFile replayFile = photoClient.fstat(destinationName);
      if(null == replayFile) {
        photoManager.logError("Unable to find newly renamed photo " + newName + " in DVR");
        return false;
      }

      // did this photo have cacheing?
      if(cacheManager.isPhotoCached(replayPhoto)) {
        if(cacheManager.renamePhotoCache(replayPhoto,newName)==false) {
          // problem...we can only tell the user that we have orphaned the cached info
          photoManager.logError("Unable to Photo cache files for " + replayPhoto.getParent().getName() + "/" + replayPhoto.getName() + " cached image lost (possibly orphaned)");
        }
      }

      // we win
      replayPhoto.setReplayFile(replayFile);
      photoList.remove(replayPhoto);
      insertPhotoIntoList(replayPhoto);
    }

    // kick off an update (photo changed)
    photoManager.fireEvent(ReplayPhotoEvent.PHOTO_UPDATED,this,replayPhoto);

    return true;
  }

  // MovePhoto
  public boolean movePhoto(ReplayPhoto photoToMove, ReplayPhotoDir targetPhotoDir, String newName) {
    // what name should we use to represent this puppy?
    if(null == newName) {
      newName = photoToMove.getName();
    }

    // a move within the same ReplayPhotoDir is just a rename
    if(targetPhotoDir == this) {
      // nothing has changed...
      if(newName.equals(photoToMove.getName())) return true;

      // just rename it
      return renamePhoto(photoToMove,newName);
    }

    // for the interface to update properly
    int oldIndex = getIndexOfPhoto(photoToMove);

    synchronized(ReplayPhotoDir.class) { synchronized(photoList) { synchronized(targetPhotoDir.photoList) {
      // refuse if another photo of that name is already in the target folder
      ReplayPhoto victim = targetPhotoDir.getPhotoNamed(newName);
      if(null != victim && victim != photoToMove) {
        photoManager.debug("Attempt to move photo " + photoToMove.getName() + " into directory " + targetPhotoDir.getName() + " but there is already a photo of the same name there");
        return false;
      }

      // if we are being cached, snag that image file and image icon file and move it to the
      // new ReplayPhotoDir
      File cachedPhotoFile = photoToMove.getCachedPhotoFile();
      File cachedPhotoIconFile = photoToMove.getCachedPhotoIconFile();

      // just do the move
      if(photoClient.mv("/Photo/" + photoDirName + "/" + photoToMove.getName(),
          "/Photo/" + targetPhotoDir.getName() + "/" + newName)==false) {
        photoManager.logError("Unable to move photo " + photoToMove.getName() + " to directory " + targetPhotoDir.getName() + " in DVR");
        return false;
      }

      // get the new ReplayFile reference
      ReplayFile replayFile = photoClient.fstat("/Photo/" + targetPhotoDir.getName() + "/" + newName);
      if(null == replayFile) {
        photoManager.logError("Unable to find newly moved photo " + newName + " in DVR");
        return false;
      }

      // remove the photo from this list
      photoList.remove(photoToMove);
      targetPhotoDir.insertPhotoIntoList(photoToMove);

      // reset the photo reference and parent
      photoToMove.setReplayFile(replayFile);
      photoToMove.setParent(targetPhotoDir);

      // cache the file and the icon, if they existed
      if(cacheManager.isImagesCached() && (cachedPhotoFile!=null)) {
        if(cacheManager.setCachedPhotoImageFile(photoToMove,cachedPhotoFile,false)==false) {
          Logger.error("Unable to move cached photo image to new folder");
          cachedPhotoFile.delete();
        }
      }
      if(cacheManager.isIconsCached() && (cachedPhotoIconFile!=null)) {
        if(cacheManager.setCachedPhotoIconFile(photoToMove,cachedPhotoIconFile,false)==false) {
          Logger.error("Unable to move cached photo icon image to new folder");
          cachedPhotoIconFile.delete();
        }
      }
    }}}

    // kick off an update
    photoManager.fireMovedEvent(this,oldIndex,targetPhotoDir,photoToMove);

    // we're done...
    return true;
  }

  public boolean movePhoto(ReplayPhoto photoToMove, ReplayPhotoDir targetPhotoDir) {
    return movePhoto(photoToMove,targetPhotoDir,null);
  }

  public boolean copyPhoto(ReplayPhoto photoToCopy, ReplayPhotoDir targetPhotoDir, String newName) {
    ReplayPhoto newPhoto = null;

    // what name should we use to represent this puppy?
    if(null == newName) {
      newName = photoToCopy.getName();
    }

    synchronized(ReplayPhotoDir.class) { synchronized(photoList) { synchronized(targetPhotoDir.photoList) {
      // refuse if another photo of that name is already in the target folder
      ReplayPhoto victim = targetPhotoDir.getPhotoNamed(newName);
      if(null != victim) {
        photoManager.debug("Attempt to copy photo " + photoToCopy.getName() + " into directory " + targetPhotoDir.getName() + " but there is already a photo of the same name there");
        return false;
      }

      // snag any cached image and icon files of the source photo
      File cachedPhotoImageFile = photoToCopy.getCachedPhotoFile(); // this is the file
      File cachedPhotoIconFile = photoToCopy.getCachedPhotoIconFile(); // this is the file

      // just do the copy
      if(photoClient.cp("/Photo/" + photoDirName + "/" + photoToCopy.getName(),
          "/Photo/" + targetPhotoDir.getName() + "/" + newName)==false) {
        photoManager.logError("Unable to copy photo " + photoToCopy.getName() + " to directory " + targetPhotoDir.getName() + " in DVR");
        return false;
      }

      // get the new ReplayFile reference
      ReplayFile replayFile = photoClient.fstat("/Photo/" + targetPhotoDir.getName() + "/" + newName);
      if(null == replayFile) {
        photoManager.logError("Unable to find newly copied photo " + newName + " in DVR");
        return false;
      }

      // make a new Photo, add it into the list
      newPhoto = new ReplayPhoto(photoDevice,photoClient,targetPhotoDir,replayFile);
      targetPhotoDir.insertPhotoIntoList(newPhoto);


      // copy the cached files into the cache for the new photo
      if(cacheManager.isImagesCached() && (cachedPhotoImageFile!=null)) {
        if(cacheManager.setCachedPhotoImageFile(newPhoto,cachedPhotoImageFile,true)==false) {
          Logger.error("Unable to copy cached photo image to new folder");
        }
      }
      if(cacheManager.isIconsCached() && (cachedPhotoIconFile!=null)) {
        Logger.debug("Attempting to copy images cached icon file");
        if(cacheManager.setCachedPhotoIconFile(newPhoto,cachedPhotoIconFile,true)==false) {
          Logger.error("Unable to copy cached photo icon image to new folder");
        }
      }
    }}}

    if(newPhoto!=null) {
      // kick off an update (photo added)
      photoManager.fireEvent(ReplayPhotoEvent.PHOTO_ADDED,targetPhotoDir,newPhoto);
    }
    return true;
  }

  // Copy photo
  public boolean copyPhoto(ReplayPhoto photoToCopy, ReplayPhotoDir targetPhotoDir) {
    return copyPhoto(photoToCopy,targetPhotoDir,null);
  }

  // Delete photo; updateOnly skips removing the file from the DVR
  synchronized boolean deletePhoto(ReplayPhoto photoToDelete, boolean updateOnly) {
    // find the node index first
    int index = getIndexOfPhoto(photoToDelete);

    // for the interface to update properly
    synchronized(photoList) {
      // just do the deletion
      if(updateOnly==false)
        if(photoClient.rm("/Photo/" + photoDirName + "/" + photoToDelete.getName()) == false) {
          photoManager.logError("Unable to delete photo file " + photoToDelete.getName());
          return false;
        }

      // remove the node
      photoList.remove(photoToDelete);
    }

    // nuke any cached bits
    cacheManager.purgePhotoCache(photoToDelete);

    // kick off an update (photo removed)
    photoManager.fireEvent(ReplayPhotoEvent.PHOTO_REMOVED,this,photoToDelete,index);
    return true;
  }

  public synchronized boolean deletePhoto(ReplayPhoto photoToDelete) {
    return deletePhoto(photoToDelete,false);
  }

  /**
   * Returns true once the icon is built, even when icon caching is off or writing the icon fails.
   */
  boolean createCachedIconFromPhotoFile(ReplayPhoto photo, File photoFile) {

    ImageIcon fullSizeImage = null;
    if(null == (fullSizeImage = UIUtils.loadImageFromFile(photoFile))) {
      Logger.error("Unable to load photo image from temp file " + photoFile.getAbsolutePath());
      return false;
    }

    ImageIcon toReturn = photo.getIconFromImage(fullSizeImage);
    if(null == toReturn) return false;

    // we created it...are we caching it?
    if(cacheManager.isIconsCached()) {
      // tell the photo to cache the icon file
      photo.cacheIcon(toReturn);
    }

    // I guess the icon made it just fine!
    return true;
  }

  /**
   * The photo is uploaded under the local file's own name. An existing photo of that name makes
   * importPhoto return null without uploading.
   */
  public ReplayPhoto importPhoto(File photoFile) {
    // sanity check: no valid photoFile?
    if(photoFile.exists()==false) {
      return null;
    }

    if(null != getPhotoNamed(photoFile.getName())) {
      Logger.error("Unable to import " + photoFile.getAbsolutePath() + ", a photo of that name already exists");
      return null;
    }

    // upload it to the DVR
    if(photoClient.writeFile(photoFile,"/Photo/" + photoDirName + "/" + photoFile.getName())==false) {
      Logger.error("Unable to upload file " + photoFile.getAbsolutePath() + " to DVR " + photoDevice.getName());
      return null;
    }

    ReplayFile newFile = photoClient.fstat("/Photo/" + photoDirName + "/" + photoFile.getName());
    if(newFile==null) {
      Logger.error("Unable to locate newly imported Photo " + "/Photo/" + photoDirName + "/" + photoFile.getName() + " on DVR " + photoDevice.getName());
      return null;
    }

    // make the replayPhoto
    ReplayPhoto newPhoto = null;
    if(null == (newPhoto = createNewPhoto(newFile))) {
      Logger.error("Unable to add newly imported Photo " + "/Photo/" + photoDirName + "/" + photoFile.getName() + " into DVRExplorer");
      return null;
    }

    // if we got here, then lets cache the actual fullsize image
    if(cacheManager.isImagesCached() && cacheManager.setCachedPhotoImageFile(newPhoto,photoFile,true)==false) {
      Logger.error("Unable to cache imported photo image file " + photoFile.getAbsolutePath());
    }

    // if we are caching ICONs but not FULL SIZED IMAGES, make and cache the icon now
    if(cacheManager.isIconsCached() && (false==cacheManager.isImagesCached())) {
      createCachedIconFromPhotoFile(newPhoto,photoFile);
    }

    return newPhoto;
  }

  // refresh all Photos in this folder
  boolean refreshPhotos() {
    // Snag entries
    ReplayFile[] files = photoClient.ls("/Photo/" + photoDirName);

    // Trivial case -- there are no Photos or directory is missing
    if(null == files || 0 == files.length) {
      // Did we have any before?
      for(int i = photoList.size() - 1; i >= 0; i--) {
        ReplayPhoto photo = getPhotoAt(i);
        deletePhoto(photo,true);
      }

      return true;
    }

    // first run through the ls and make any adds/changes
    ReplayFile file = null;
    ReplayPhoto photo = null;
    for(int i = 0; i < files.length; i++) {
      // get the file
      file = files[i];
      // Subdirectories are not photos and are skipped in both passes.
      if(file.isDirectory()==false) {

        // is there a file of this name?
        photo = getPhotoNamed(file.getFilename());

        // if yes, just update the file if necessary
        if(photo!=null) {
          if(photo.equals(file)==false) {
            photo.setReplayFile(file);
            photoManager.fireEvent(ReplayPhotoEvent.PHOTO_UPDATED,this,photo);
          }
        }

        // if not, make a new Photo
        else {
          // make a new Photo
          if(null == (photo = createNewPhoto(file))) {
            photoManager.logError("Unable to create newly found photo " + file.getFilename());
            return false;
          }
        }
      }
    }

    // now run through the current list of files and remove any that dont exist anymore
    for(int i = photoList.size() - 1; i >= 0; i--) {
      photo = getPhotoAt(i);

      // scan for the file in the array of new files returned
      boolean foundPhoto = false;
      for(int j = 0; j < files.length; j++) {
        file = files[j];

        if(file.isDirectory()==false && file.getFilename().equals(photo.getName())) {
          foundPhoto = true;
          break;
        }
      }

      // if its not found, then delete the photo...
      if(false==foundPhoto) {
        // The file is already absent on the DVR, so only the local entry is dropped. The first
        // failure stops the refresh.
        if(deletePhoto(photo,true)==false) return false;
      }
    }

    // win!
    return true;
  }

  // kill relevant cached data and cause it to get refetched
  public boolean invalidatePhotoCache() {
    // dump the cache entries
    if(cacheManager.purgePhotoDirCache(this) == false) {
      return false;
    }

    // Reset the cacheDir
    setCacheDir(null);

    Logger.notice("Cleared cached images Photo Folder " + getName() + " on DVR " + photoDevice.getName());
    return true;
  }

  /**
   * photoList is nulled, so any later list call on this folder throws NullPointerException.
   */
  void releaseResources() {
    photoManager = null;
    photoDevice = null;
    photoClient = null;
    photoDirName = null;

    photoList.removeAllElements();
    photoList = null;
  }

  public String toString() {
    return getName();
  }

}
