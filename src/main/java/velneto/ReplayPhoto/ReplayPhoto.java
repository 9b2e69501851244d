package velneto.ReplayPhoto;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ReplayFile;
import velneto.ReplayUI.Util.UIUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ReplayPhoto {
  /**
   * One cache manager is shared by every photo.
   */
  static PhotoCacheManager cacheManager = PhotoCacheManager.getPhotoCacheManager();

  ReplayPhotoDir photoDir = null;
  ReplayDevice photoDevice = null;
  ReplayClient photoClient = null;
  ReplayFile photoFile = null;
  ImageIcon photoIcon = null;

  ReplayPhoto(ReplayDevice replayDevice, ReplayClient replayClient, ReplayPhotoDir photoDir) {
    this.photoDevice = replayDevice;
    this.photoClient = replayClient;
    this.photoDir = photoDir;
  }

  ReplayPhoto(ReplayDevice replayDevice, ReplayClient replayClient, ReplayPhotoDir photoDir, ReplayFile photoFile) {
    this.photoDevice = replayDevice;
    this.photoClient = replayClient;
    this.photoDir = photoDir;
    this.photoFile = photoFile;
  }

  // Info
  public String getName() {
    // With no file, the name is empty, so getReplayPath ends in "/".
    if(photoFile==null) return "";
    return photoFile.getFilename();
  }

  public String getReplayPath() {
    // For example, parent "Trip" and file "a.jpg" give "/Photo/Trip/a.jpg". The parent is read on
    // every call, so the path follows setParent.
    return "/Photo/" + photoDir.getName() + "/" + getName();
  }

  // Host ReplayDevice
  public ReplayDevice getReplayDevice() {
    return photoDevice;
  }

  // Underlying ReplayFile object
  public ReplayFile getReplayFile() {
    return photoFile;
  }

  void setReplayFile(ReplayFile photoFile) {
    this.photoFile = photoFile;
  }

  // Parent folder
  public ReplayPhotoDir getParent() {
    return photoDir;
  }

  void setParent(ReplayPhotoDir photoDir) {
    this.photoDir = photoDir;
  }

  // Compare against a ReplayFile
  public boolean equals(ReplayFile replayFile) {
    // are they really both null?
    if(photoFile==null && replayFile==null) return true;

    // at least one is null, but the other isnt
    if(photoFile==null && replayFile!=null) return false;
    if(photoFile!=null && replayFile==null) return false;

    // NEITHER is null, compare them
    if(photoFile.getFilename().equals(replayFile.getFilename()) == false) return false;
    if(photoFile.getDatestamp().equals(replayFile.getDatestamp()) == false) return false;
    if(photoFile.getFilesize() != replayFile.getFilesize()) return false;
    if(photoFile.isDirectory() != replayFile.isDirectory()) return false;
    if(photoFile.isReadable() != replayFile.isReadable()) return false;
    if(photoFile.isWritable() != replayFile.isWritable()) return false;

    // if it made it this far, it has to be the same...
    return true;
  }

  /**
   * Scales to the size that ReplayPhotoManager reports as the default icon size.
   */
  ImageIcon getIconFromImage(ImageIcon image) {
    Dimension defaultIconSize = ReplayPhotoManager.getDefaultIconSize();
    return UIUtils.getIconFromImage(image,defaultIconSize.width,defaultIconSize.height);
  }

  // Image Caching
  public File getCachedPhotoFile() {
    return cacheManager.getCachedPhotoImageFile(this);
  }

  public File getCachedPhotoIconFile() {
    return cacheManager.getCachedPhotoIconFile(this);
  }

  /**
   * Returns null both when nothing is cached and when the cached file cannot be read. In the
   * second case the bad file is deleted.
   */
  public ImageIcon getCachedPhoto() {
    // get the correct file to load
    File photoFile = getCachedPhotoFile();
    if(null == photoFile) return null;

    // load the IMAGE into an ImageIcon as full size..
    ImageIcon image = null;
    if(null == (image = UIUtils.loadImageFromFile(photoFile))) {
      Logger.error("Unable to load cached photo file " + photoFile.getAbsolutePath() + " -- purging bad cached entry");
      photoFile.delete();
      return null;
    }

    // and return it!
    return image;
  }

  /**
   * The lookup order is: the icon already held in memory, then the cached icon file, then an icon
   * scaled down from the cached full-size image. Only the last path writes a new icon file, and
   * only when icon caching is on.
   */
  public ImageIcon getCachedPhotoIcon() {
    // if we already have it ...easy.
    if(null != photoIcon) {
      return photoIcon;
    }

    // try to load the CACHED ICON
    File iconFile = getCachedPhotoIconFile();
    if(null == iconFile) {
      // darn, try to load the CACHED IMAGE so we can make an ICON from it instead
      ImageIcon fullSizeImage = getCachedPhoto();
      if(null == fullSizeImage) return null;

      // if we get the JPEG, then get the icon from it.
      ImageIcon toReturn = getIconFromImage(fullSizeImage);
      if(null == toReturn) return null;

      // if we are caching ICONS, lets go ahead and write one out so we dont have to repeat this
      if(cacheManager.isIconsCached()) {
        cacheIcon(toReturn);
      }

      // accept it and return it
      photoIcon = toReturn;
      return photoIcon;

    } else {
      // we got a cached icon...not much to it now...

      // load from disk
      if(null == (photoIcon = UIUtils.loadImageFromFile(iconFile))) {
        Logger.error("Unable to load cached photo icon file " + iconFile.getAbsolutePath() + " -- purging bad cached entry");
        iconFile.delete();
        return null;
      }

      // we got the icon
      return photoIcon;
    }
  }

  // Get the file (which is probably transient) for the cached photo
  // If the photo is not cached, fetch it first
  public File getPhotoFile() {
    // retrieving the src file is easy when it is cached...
    File myFile = getCachedPhotoFile();
    if(myFile!=null) return myFile;

    // otherwise, we will either grab the ONE WE NEED now -- if not caching, or
    // we will fill one -- if caching
    File tempFile = cacheManager.getTempFile();
    if(null == tempFile) {
      Logger.debug("Unable to get a temp file for photo download - image fetch failed");
      return null;
    }

    // get the photo image from the device
    if(photoClient.readFile(getReplayPath(),tempFile) == false) {
      Logger.error("Unable to fetch Photo file " + getReplayPath() + " from DVR " + photoDevice.getName());
      tempFile.delete();
      return null;
    }

    // are we caching photos?  then toss it into cache
    if(cacheManager.isImagesCached()) {
      if(cacheManager.setCachedPhotoImageFile(this,tempFile,false) == false) {
        Logger.error("Unable to cache photo image temp file " + tempFile.getAbsolutePath() + " -- transient temp file may still be present");
        tempFile.delete();
        return null;
      }

      // fetch as a cached file again
      myFile = getCachedPhotoFile();
      if(null == myFile) {
        Logger.error("Unable to find recently cached photo file for " + getName() + " -- photo lost!");
        return null;
      }

      // we got it
      return myFile;

    } else {
      // we arent caching, but just stuff this photo into the temp file
      return tempFile;
    }
  }

  // Convenience - get an Image (ImageIcon) for the cached photo
  public ImageIcon getPhoto() {
    // see if we already have it -- its the simple answer
    ImageIcon image = getCachedPhoto();
    if(image!=null) return image;

    // darn...we will obtain the fullsize file
    File photoFile = getPhotoFile();
    if(null == photoFile) {
      Logger.debug("Unable to get a temp file for photo download - image fetch failed");
      return null;
    }

    // load that bad-boy into memory
    // we might get nothing here if the file sucks...
    if(null == (image = UIUtils.loadImageFromFile(photoFile))) {
      Logger.error("Unable to load photo image from temp file " + photoFile.getAbsolutePath());
      // This also removes a cached file that failed to load, so the next call downloads the photo
      // again instead of hitting the same bad entry.
      photoFile.delete();
      return null;
    }

    // nuke the temporary file if its a holder
    if(cacheManager.isPhotoFileTemporary(photoFile)) {
      // Only temporary holders are removed; a file owned by the cache stays on disk for later
      // calls.
      if(photoFile.delete()==false) {
        Logger.error("Unable to purge temp photo file " + photoFile.getAbsolutePath() + " -- transient temp file may still be present");

      }
    }

    // all done
    return image;
  }

  // cache a generated ICON
  boolean cacheIcon(ImageIcon icon) {
    // get a temp file
    File tempFile = cacheManager.getTempFile();
    if(null == tempFile) {
      return false;
    }

    // dump the image file to tempFile
    try {
      // An icon whose size is not yet known reports -1, which makes this constructor throw. The
      // catch below turns that into a false return.
      BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_RGB);
      // TYPE_INT_RGB has no alpha channel, which JPEG output needs; any transparency is flattened
      // when drawn.
      Graphics2D bg = bufferedImage.createGraphics();
      bg.drawImage(icon.getImage(),0,0,null);
      if(ImageIO.write(bufferedImage,"jpg",tempFile)==false) {
        Logger.error("Unable to write photo icon to file for caching -- icon lost");
        tempFile.delete();
        return false;
      }
    } catch(Exception e) {
      Logger.error("Unable to write photo icon to cache -- " + e.getMessage());
      tempFile.delete();
      return false;
    }

    // ok, the file is resident right now, we need to stuff it in the caching system
    if(cacheManager.setCachedPhotoIconFile(this,tempFile,false) == false) {
      Logger.error("Unable to import photos icon into cache - cached icon lost");
      tempFile.delete();
      return false;
    }

    return true;
  }

  // For the icon view, we deliver an ImageIcon that is a scaled representation of the
  // main image, so that all our caching gunk can be hit as well
  public ImageIcon getPhotoIcon() {
    // see if we already have it ...easy
    ImageIcon toReturn = getCachedPhotoIcon();
    if(null != toReturn) return toReturn;

    // nope, ok, lets get the image
    ImageIcon image = getPhoto();
    if(null == image) return null;

    // ok, we got the image, lets go ahead and create the icon
    if(null == (toReturn = getIconFromImage(image))) {
      return null;
    }

    // nifty - got the new icon, lets cache it.
    if(cacheManager.isIconsCached()) {
      cacheIcon(toReturn);
    }

    // its the icon...accept it
    photoIcon = toReturn;
    return photoIcon;
  }

  // kill relevant cached data and cause it to get refetched
  public boolean invalidatePhotoCache() {
    // dump the cache entries
    if(cacheManager.purgePhotoCache(this) == false) {
      return false;
    }

    // Dump cached icon
    photoIcon = null;

    Logger.notice("Cleared cached Photos images for " + photoDir.getName() + "/" + getName() + " on DVR " + photoDevice.getName());
    return true;
  }

  /**
   * photoDir is kept, so getParent still answers, but getName returns "" once photoFile is
   * cleared.
   */
  void releaseResources() {
    photoDevice = null;
    photoClient = null;
    photoFile = null;
    photoIcon = null;
  }
  
}
