/*
 * Keeps an on-disk cache of photo images and icons laid out as root, then a folder per device,
 * then a folder per photo directory, then "images" or "icons", then the photo's name. One shared
 * instance loads its root path and two caching flags from the "CACHE" child of the photo store,
 * and writes them back when a setter changes them. Lookups walk the levels through getCacheDir,
 * getDVRDir, getPhotoDir and getPhotoSubDir, creating folders only when asked, and each path built
 * from a name is checked with isWithin to stay under its parent. A cached file counts as current
 * only when its modification minute (and, for images, its size) matches the device's record; stale
 * files are deleted during lookup.
 */
package velneto.ReplayPhoto;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayDevice;
import velneto.Util.FileUtils;

import java.io.File;
import java.io.IOException;

public class PhotoCacheManager
{
 /**
  * Shared instance returned by getPhotoCacheManager, created on first call.
  */
 static PhotoCacheManager theCacheManager = null;
 File cacheRootDir = null;
 /**
  * Set once getCacheDir has confirmed or created the root, so later calls skip the filesystem
  * check; cleared when the root changes or the check fails.
  */
 boolean cacheRootDirValid = false;
 File tempDir = null;
 /**
  * Same role for tempDir; cleared whenever the root is revalidated or changed, since the temp
  * folder lives under the root.
  */
 boolean tempDirValid = false;
 /**
  * Appended to the millisecond time in getTempFile so names asked for within the same millisecond
  * still differ.
  */
 int lastTempID = 0;
 pStoreNodeI cacheStore = null;
 boolean cacheImages = false;
 boolean cacheIcons = false;
 
 /**
  * Building the instance reads the photo store, so ReplayPhotoManager's store must be reachable by
  * the first call.
  */
 public static PhotoCacheManager getPhotoCacheManager()
 {
  if (theCacheManager == null)
   theCacheManager = new PhotoCacheManager();
  
  return(theCacheManager);
 }
 
 /**
  * The root path falls back to the platform default and both caching flags default to true; the
  * root folder is not created here but on first use by getCacheDir.
  */
 public PhotoCacheManager()
 {
  cacheStore = ReplayPhotoManager.getPhotoStore().getChild("CACHE");
  cacheRootDir = new File(cacheStore.getAttribute("CACHE_ROOT_DIR", getDefaultCacheDir()));  
  cacheImages = cacheStore.getBoolAttribute("CACHE_IMAGES", true);
  cacheIcons = cacheStore.getBoolAttribute("CACHE_ICONS", true);
 }
 
 /**
  * Chooses a per-user path from os.name, matched in lower case: a "ReplayPhotoCache" folder in the
  * home directory on Windows, Library/Caches/ReplayPhotoCache on Mac OS X, and a hidden
  * ".replayPhotoCache" folder in home on any other system.
  */
 String getDefaultCacheDir()
 {
  String os = System.getProperty("os.name").toLowerCase();
  if (os.indexOf("windows") != -1)
   return(new File(System.getProperty("user.home"), "ReplayPhotoCache").getAbsolutePath());

  if (os.indexOf("mac os x") != -1)
   return(new File(System.getProperty("user.home"), "Library"+File.separatorChar+"Caches"+File.separatorChar+"ReplayPhotoCache").getAbsolutePath());
  
  return(new File(System.getProperty("user.home"), ".replayPhotoCache").getAbsolutePath());
 }
 
 /**
  * Persists the new root, or removes the stored path when null so the constructor falls back to
  * the default on the next start. Both valid flags are cleared so the next lookup re-checks or
  * creates folders under the new root; files under the old root are not moved.
  */
 public void setCacheDirectory(File cacheDir)
 {
  this.cacheRootDir = cacheDir;
  if (this.cacheRootDir != null) 
   tempDir = new File(this.cacheRootDir, "TEMP_DIR");
  cacheRootDirValid = false;
  tempDirValid = false;
  if (this.cacheRootDir == null) 
   cacheStore.removeAttribute("CACHE_ROOT_DIR");
  else
   cacheStore.setAttribute("CACHE_ROOT_DIR", this.cacheRootDir.getAbsolutePath());
 }
 
 public File getCacheDirectory()
 {
  return(cacheRootDir); 
 }
 
 public boolean isImagesCached()
 {
  return(cacheImages);
 }

 public boolean isIconsCached()
 {
  return(cacheIcons);
 }
 
 /**
  * The store is written only when the value actually changes.
  */
 public void setImagesCached(boolean cached)
 {
  if (cacheImages == cached) return;
  cacheImages = cached;
  cacheStore.setAttribute("CACHE_IMAGES", cacheImages);
 }
 
 public void setIconsCached(boolean cached)
 {
  if (cacheIcons == cached) return;
  cacheIcons = cached;
  cacheStore.setAttribute("CACHE_ICONS", cacheIcons);
 }
 
 /**
  * True at once if dir already is a directory. With createIt false nothing on disk is touched;
  * with it true a plain file in the way is deleted, the folder made with mkdir (which makes only
  * the last level, so its parent must exist) and checked again. Each failure is logged and returns
  * false.
  */
 public boolean insureDirExists(File dir, boolean createIt)
 {
  if ((dir.exists()) && (dir.isDirectory()))
   return(true);
  
  if (!createIt) return(false);
  
  if (dir.exists())
  {
   if (!dir.delete())
   {
    Logger.error("Unable to delete BAD Photo cache directory "+dir.getAbsolutePath());
    return(false);    
   }
  }
  
  if (!dir.mkdir())
  {
   Logger.error("Unable to create Photo cache directory "+dir.getAbsolutePath());
   return(false);   
  }
  
  if ((dir.exists()) && (dir.isDirectory()))
   return(true);
  
  Logger.error("Unable to access Photo cache directory "+dir.getAbsolutePath());
  return(false);
 }
 
 /**
  * Returns null when no root is set or it cannot be made; because creation uses mkdir, the root's
  * parent must already exist.
  */
 File getCacheDir()
 {
  if (cacheRootDir == null) return(null);
  if (cacheRootDirValid) return(cacheRootDir);
  if (insureDirExists(cacheRootDir, true))
  {
   cacheRootDirValid = true;
   tempDirValid = false;
   return(cacheRootDir);
  }

  Logger.debug("Unable to get cache dir "+cacheRootDir);
  cacheRootDirValid = false;
  tempDirValid = false;
  return(null);
 }
 
 /**
  * Resolving the temp folder also validates the root through getCacheDir, so a failure at either
  * level yields null.
  */
 File getTempDir()
 {
  if (tempDirValid) return(tempDir);
  File cacheDir = getCacheDir();
  if (cacheDir == null)
  {
   Logger.debug("Unable to fetch photo root cache dir for temp file creation");
   return(null);
  }
  
  // Rebuilt from the current root whenever validity was lost.
  this.tempDir = new File(cacheDir, "TemporaryPhotos");
  if (!insureDirExists(tempDir, true))
  {
   tempDirValid = false;
   Logger.debug("Could not find/create temp photo dir");
   return(null);
  }
  
  tempDirValid = true;
  return(tempDir);
 }
 
 /**
  * One folder per device, named from dvr.getName() with each path separator turned into '_'.
  * Example: with '/' as separator, a device named "Den/Main" maps to root plus "/Den_Main".
  */
 File getDVRDir(ReplayDevice dvr, boolean create)
 {
  File cacheDir = getCacheDir();
  if (cacheDir == null) return(null);
  
  StringBuffer sb = new StringBuffer(64);
  sb.append(dvr.getName());
  int i;
  while ((i = sb.indexOf(File.separator)) != -1)
   sb.setCharAt(i, '_');
  sb.insert(0, File.separatorChar);
  sb.insert(0, cacheDir.getAbsolutePath());
  File theDir = new File(sb.toString());
  // Canonical check turns a name such as ".." that would resolve outside the root into a null
  // result.
  if (!isWithin(cacheDir, theDir)) return(null);
  if (insureDirExists(theDir, create)) return(theDir);
  return(null);
 }
 
 /**
  * A folder recorded on dir itself, as renamePhotoCacheDir sets, wins; otherwise the folder is the
  * device folder plus the directory name, with separators replaced by '_' as in getDVRDir.
  */
 File getPhotoDir(ReplayPhotoDir dir, boolean create)
 {
  File photoDir = dir.getCacheDir();
  if (photoDir != null) return(photoDir);  // valid simple cache dir for dir
  File dvrDir = getDVRDir(dir.getReplayPhotoManager().getReplayDevice(), create);
  if (dvrDir == null) return(null);
  StringBuffer sb = new StringBuffer(64);
  sb.append(dir.getName());
  int i;
  while ((i = sb.indexOf(File.separator)) != -1)
   sb.setCharAt(i, '_');
  sb.insert(0, File.separatorChar);
  sb.insert(0, dvrDir.getAbsolutePath());
  File theDir = new File(sb.toString());
  if (!isWithin(dvrDir, theDir)) return(null);
  if (insureDirExists(theDir, create)) return(theDir);
  return(null);
 }
 
 /**
  * create is passed down, so every level is either made or only probed.
  */
 File getPhotoSubDir(ReplayPhotoDir dir, String subDir, boolean create)
 {
  File photoDir = getPhotoDir(dir, create);
  if (photoDir == null) return(null);
  File theDir = new File(photoDir, subDir);
  if (insureDirExists(theDir, create)) return(theDir);
  return(null);
 }
 
 /**
  * Canonical paths resolve ".", ".." and links before the prefix test. The trailing separator
  * keeps a sibling like "cacheX" from matching base "cache", and makes f equal to base itself give
  * false. Any IOException counts as outside.
  */
 private boolean isWithin(File base, File f)
 {
  if (base == null) return(false);
  try
  {
   String basePath = base.getCanonicalPath();
   if (!basePath.endsWith(File.separator)) basePath += File.separator;
   return(f.getCanonicalPath().startsWith(basePath));
  }
  catch (IOException e)
  {
   return(false);
  }
 }
 
 /**
  * The name is the time followed directly by the bumped counter, e.g. time 5000 and counter 4 give
  * "50004"; the file itself is not created.
  */
 public File getTempFile()
 {
  File tmpDir = getTempDir();
  if (tmpDir==null) return(null);
  return(new File(tmpDir, String.valueOf(System.currentTimeMillis())+(++lastTempID)));
 }
 
 /**
  * Rename is tried only when the source may be consumed; otherwise, or when rename fails, the file
  * is copied and, if not kept, the source deleted afterwards with only a warning on failure. The
  * modification time is then set to the device datestamp, which the lookup methods compare later.
  */
 boolean installPhotoImage(ReplayPhoto photo, String subDir, File filename, boolean keepSource)
 {
  File elTo = getPhotoSubDir(photo.getParent(), subDir, true);
  if (elTo == null) return(false);
  
  File target = new File(elTo, photo.getName());
  // Rejects photo names that would resolve outside the subfolder.
  if (!isWithin(elTo, target)) return(false);
  elTo = target;

// a rename may fail (e.g. across file systems), so fall back to copying
  
  if (!keepSource)
  {
   if (filename.renameTo(elTo))  // try a direct rename
   {
    elTo.setLastModified(photo.getReplayFile().getDatestamp().getTime());  // update to fresh modifcadate
    return(true);
   }
  }
  if (FileUtils.CopyFile(filename, elTo))
  {
   if (!keepSource)
   {
    if (!filename.delete())
     Logger.warn("Unable to delete original Photo file "+filename.getAbsolutePath());
   }
   elTo.setLastModified(photo.getReplayFile().getDatestamp().getTime());  // update to fresh modifcadate
   return(true);
  }
  
  return(false);
 }
 
 public boolean setCachedPhotoImageFile(ReplayPhoto photo, File image, boolean keepSource)
 {
  return(installPhotoImage(photo, "images", image, keepSource));
 }
 
 public boolean setCachedPhotoIconFile(ReplayPhoto photo, File icon, boolean keepSource)
 {
  return(installPhotoImage(photo, "icons", icon, keepSource));
 }
 
 /**
  * Either file may be null to skip it; the image goes first and its failure stops before the icon.
  */
 public boolean setCachePhotoImages(ReplayPhoto photo, File image, File icon, boolean keepSource)
 {
	 if (image != null) {
	 if (!setCachedPhotoImageFile(photo, image, keepSource))
    return(false);
	 }
	 if (icon != null){
  if (!setCachedPhotoIconFile(photo, icon, keepSource))
   return(false);
	 }
  return(true);
 }
 
 /**
  * Both times are divided by 60000 ms and must give the same whole minute, and the length must
  * equal the device file size. Example: local 125000 ms and device 179999 ms both give minute 2
  * and match; 180000 would give 3 and fail.
  */
 public File getCachedPhotoImageFile(ReplayPhoto photo)
 {
  File dir = getPhotoSubDir(photo.getParent(), "images", false);
  if (dir == null) return(null);
  File elFile = new File(dir, photo.getName());
  if (!isWithin(dir, elFile)) return(null);
  if (elFile.exists())
  {
   boolean dateMatch = (elFile.lastModified()/(60*1000) == photo.getReplayFile().getDatestamp().getTime() / (60*1000))  
                       && (elFile.length() == photo.getReplayFile().getFilesize());  // must equal to nearest minute
   if (dateMatch)
    return(elFile);

   Logger.debug("PHOTO_CACHE:: Found matching photo cache file, but dates/size differ - LOCAL="+(elFile.lastModified()/(60*1000))+"/"+elFile.length()+", RTV="+(photo.getReplayFile().getDatestamp().getTime() / (60*1000))+"/"+photo.getReplayFile().getFilesize()+" -- Purging Incorrect Cache file");
   // A stale image is deleted here, so this getter changes the disk.
   if (!elFile.delete())
    Logger.error("Unable to delete obsolete Photo Cache file "+elFile.getAbsolutePath());
   // getCachedPhotoIconFile returns the icon only when its minute matches and deletes it itself
   // when not, so no icon survives a stale image.
   File icon = getCachedPhotoIconFile(photo);  // nuke the icon as well
   if (icon != null)
   {
    if (!icon.delete())
     Logger.error("Unable to delete obsolete Photo Icon Cache file "+icon.getAbsolutePath());
   }
  }
  return(null);
 }
    
 /**
  * Same minute test as for images, but size is not compared; a stale icon is deleted.
  */
 public File getCachedPhotoIconFile(ReplayPhoto photo)
 {
  File dir = getPhotoSubDir(photo.getParent(), "icons", false);
  if (dir == null) return(null);
  File elFile = new File(dir, photo.getName());
  if (!isWithin(dir, elFile)) return(null);
  if (elFile.exists())
  {
   boolean dateMatch = (elFile.lastModified()/(60*1000) == photo.getReplayFile().getDatestamp().getTime() / (60*1000));  // must equal to nearest minute
   if (dateMatch)
    return(elFile);
   Logger.debug("PHOTO_CACHE:: Found matching icon cache file, but dates differ - LOCAL="+(elFile.lastModified()/(60*1000))+", RTV="+(photo.getReplayFile().getDatestamp().getTime() / (60*1000))+" -- Purging Incorrect Cache file");
   if (!elFile.delete())
    Logger.error("Unable to delete obsolete Photo Icon Cache file "+elFile.getAbsolutePath());
  }
  return(null);
 }
 
 /**
  * The image check runs only when no current icon is found, and may delete a stale image and its
  * icon on the way.
  */
 public boolean isPhotoCached(ReplayPhoto photo)
 {
	 if (getCachedPhotoIconFile(photo) != null) return(true);
	 else if (getCachedPhotoImageFile(photo) != null) return(true);
	 else
	   return false;
 }
 
 /**
  * Probes without creating folders.
  */
 public boolean isPhotoDirCached(ReplayPhotoDir dir)
 {
  File photoDir = getPhotoDir(dir, false);
  return(photoDir != null);
 }
  
 
 /**
  * Unlike isWithin, compares absolute paths as plain strings. The temp check runs first because
  * temp files also sit under the root; it may create the root and temp folders through getTempDir.
  */
 public boolean isPhotoFileCached(File image)
 {
  if (isPhotoFileTemporary(image)) return(false);  // a temporary image file is NOT a full cache item
  File root = getCacheDir();
  if (root == null) return(false);
  return(image.getAbsolutePath().startsWith(root.getAbsolutePath()));  // a cache image file is one whose absolute path starts with the cache root
 }
 
 
 public boolean isPhotoFileTemporary(File image)
 {
  File root = getTempDir();
  if (root == null) return(false);
  return(image.getAbsolutePath().startsWith(root.getAbsolutePath()));  // a temporary image file is one whose absolute path starts with the temp root
 }
 
//rename
 
 public boolean renamePhotoCacheDir(ReplayPhotoDir dir, String toName)
 {
  File cacheDir = getPhotoDir(dir, false);
  if (cacheDir == null) return(false);
  File toDir = new File(cacheDir.getParentFile(), toName);
  if (!isWithin(cacheDir.getParentFile(), toDir))
  {
   Logger.error("Cannot rename Photo cache directory "+cacheDir.getAbsolutePath()+" to "+toName);
   return(false);
  }
  if (toDir.exists())
  {
   Logger.error("Cannot rename Photo cache directory "+cacheDir.getAbsolutePath()+" to "+toName+" as new name already exists");
   return(false);
  }
  if (cacheDir.renameTo(toDir))
  {
   dir.setCacheDir(toDir);
   return(true);
  }
  Logger.error("Cannot rename Photo cache directory "+cacheDir.getAbsolutePath()+" to "+toName);
  return(false);
 }

 /**
  * A missing subfolder or source file is skipped; an out-of-folder name or failed rename returns
  * false, and by then the image may already have been renamed while the icon was not.
  */
 public boolean renamePhotoCache(ReplayPhoto photo, String toName)
 {
  File image = getPhotoSubDir(photo.getParent(), "images", false);
  File icon = getPhotoSubDir(photo.getParent(), "icons", false);
  File fromFile, toFile;
  if (image != null)
  {
   fromFile = new File(image, photo.getName());
   toFile = new File(image, toName);
   if ((!isWithin(image, fromFile)) || (!isWithin(image, toFile)))
   {
    Logger.error("Unable to rename existing Photo cache file "+fromFile.getAbsolutePath()+" to "+toName); 
    return(false);
   }
   if ((fromFile.exists()) && (!fromFile.renameTo(toFile)))
   {
    Logger.error("Unable to rename existing Photo cache file "+fromFile.getAbsolutePath()+" to "+toName); 
    return(false);
   }
  }
  if (icon != null)
  {
   fromFile = new File(icon, photo.getName());
   toFile = new File(icon, toName);
   if ((!isWithin(icon, fromFile)) || (!isWithin(icon, toFile)))
   {
    Logger.error("Unable to rename existing Photo cache file "+fromFile.getAbsolutePath()+" to "+toName); 
    return(false);
   }
   if ((fromFile.exists()) && (!fromFile.renameTo(toFile)))
   {
    Logger.error("Unable to rename existing Photo cache file "+fromFile.getAbsolutePath()+" to "+toName); 
    return(false);
   }
  }
  return(true);
 }

 /**
  * A missing file counts as success; a failed image delete returns false before the icon is tried.
  */
 public boolean purgePhotoCache(ReplayPhoto photo)
 {
  File image = getPhotoSubDir(photo.getParent(), "images", false);
  File icon = getPhotoSubDir(photo.getParent(), "icons", false);
  File fromFile;
  if (image != null)
  {
   fromFile = new File(image, photo.getName());
   if ((fromFile.exists()) && (isWithin(image, fromFile)))
   {
    if (!fromFile.delete())
    {
     Logger.error("Unable to purge/delete Photo cache file "+fromFile.getAbsolutePath()); 
     return(false);
    }
   }
  }
  if (icon != null)
  {
   fromFile = new File(icon, photo.getName());
   if ((fromFile.exists()) && (isWithin(icon, fromFile)))
   {
    if (!fromFile.delete())
    {
     Logger.error("Unable to purge/delete Photo cache file "+fromFile.getAbsolutePath()); 
     return(false);
    }
   }
  }
  return(true);
 }
 
 /**
  * Deletes depth-first, then dir itself, stopping at the first failure and leaving the rest.
  * listFiles gives null when dir is not a readable directory, and then only dir.delete is tried.
  */
 boolean purgeDir(File dir)
 {
  File[] files = dir.listFiles();
  if (files != null)
  {
   for (int i=0;i<files.length;i++)
   {
    if (files[i].isDirectory())
    {
     if (!purgeDir(files[i]))
      return(false);
    }
    else
    {
     if (!files[i].delete())
     {
      Logger.error("Unable to delete Photo cache file "+files[i].getAbsolutePath());
      return(false);
     }
    }
   }
  }
  if (!dir.delete())
  {
   Logger.error("Unable to delete Photo cache directory "+dir.getAbsolutePath());
   return(false);
  }
  return(true);
 }
 
 /**
  * Photos' in-memory caches are cleared even when no disk folder exists, and a missing folder
  * counts as success.
  */
 public boolean purgePhotoDirCache(ReplayPhotoDir photoDir)
 {
  int i, limit = photoDir.getPhotoCount();
  for (i=0;i<limit;i++)
   photoDir.getPhotoAt(i).invalidatePhotoCache();  // clear them from photo RAM cache
  File dir = getPhotoDir(photoDir, false);
  if (dir == null) return(true);
  
  return(purgeDir(dir));  // all done!
 }
 
 /**
  * Results of the per-directory passes are ignored; deleting the whole device folder afterwards
  * also removes anything they left inside it.
  */
 public boolean purgePhotoManagerCache(ReplayPhotoManager photoman)
 {
  int i, limit = photoman.getDirCount();
  for (i=0;i<limit;i++)
   purgePhotoDirCache(photoman.getDirAt(i));

  File dir = getDVRDir(photoman.getReplayDevice(), false);
  if (dir == null) return(true);
  
  return(purgeDir(dir));  // all done!
 }

 
 
}
