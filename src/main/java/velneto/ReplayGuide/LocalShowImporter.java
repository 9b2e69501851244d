/*
 * Brings one show from another guide into the local guide and copies or moves its recording files
 * into the local archive. A caller sets the source guide and show, the destination channel and the
 * source MPEG, index and optional event files, then calls importShow. getCurImportedSize and
 * getTotalImportSize report progress, and cancelImport stops the copy. importShow creates and
 * registers the new local show, names it, then imports MPEG, index and event files in that order,
 * and on a failure puts back the earlier files and unregisters the show. resetImporter clears all
 * state so the object can be reused.
 */
package velneto.ReplayGuide;

import velneto.Archive.PathList;
import velneto.Archive.PathListFileImporter;
import velneto.Logger.Logger;
import velneto.Util.FileUtils;

import java.io.File;

public class LocalShowImporter
{
	GuideI			sourceGuide = null;
	ShowI			sourceShow = null;
	LocalChannelI	destChannel = null;
	LocalShowI		destShow = null;

	/**
	 * Created anew by each importShow call; progress and cancel calls act on whichever importer
	 * was last created.
	 */
	PathListFileImporter listImporter = null;

	// the files that are being copied from the source archive into our local archive
	File	sourceMPEGFile = null;
	File	sourceIndexFile = null;
	File	sourceEventFile = null;

	// the destination files that have been copied into our local archive
	File	destMPEGFile = null;
	File	destIndexFile = null;
	File	destEventFile = null;

	/**
	 * Set to the MPEG file length only; index and event files are not counted.
	 */
	long	totalBytesToImport = 0;
	long	bytesImportedSoFar = 0;

	public LocalShowImporter()
	{
	}

	public void resetImporter()
	{
		sourceGuide = null;
		sourceShow = null;
		destChannel = null;
		destShow = null;
		listImporter = null;

		totalBytesToImport = 0;
		bytesImportedSoFar = 0;

		sourceMPEGFile = null;
		sourceIndexFile = null;
		sourceEventFile = null;
		destMPEGFile = null;
		destIndexFile = null;
		destEventFile = null;
	}

	public void setSourceShow(GuideI guideI, ShowI showI)
	{
		sourceGuide = guideI;
		sourceShow = showI;
	}

	public GuideI getSourceGuide()
	{
		return sourceGuide;
	}

	public ShowI getSourceShow()
	{
		return sourceShow;
	}

	public void setDestChannel(LocalChannelI channelI)
	{
		destChannel = channelI;
	}

	public LocalChannelI getDestChannel()
	{
		return destChannel;
	}

	public void setMPEGFile(File file)
	{
		sourceMPEGFile = file;
	}

	public File getMPEGFile()
	{
		return sourceMPEGFile;
	}

	public void setIndexFile(File file)
	{
		sourceIndexFile = file;
	}

	public File getIndexFile()
	{
		return sourceIndexFile;
	}

	public void setEventFile(File file)
	{
		sourceEventFile = file;
	}

	public File getEventFile()
	{
		return sourceEventFile;
	}

	public File getDestMPEGFile()
	{
		return destMPEGFile;
	}

	public File getDestIndexFile()
	{
		return destIndexFile;
	}

	public File getDestEventFile()
	{
		return destEventFile;
	}

	public LocalShowI getDestLocalShow()
	{
		return destShow;
	}

	// restores an imported file to it's original location
	boolean restoreFile(File sourceFile, File destFile, boolean bDiscardCopy, boolean wasMoved)
	{
		if (bDiscardCopy) // import aborted/failed
		{
			if (!destFile.delete())
				Logger.warn("Unable to cleanup failed import file " + destFile);
			return true;
		}
		else
		{
			if (wasMoved) // rename back
			{
				if (!destFile.renameTo(sourceFile))
				{
					Logger.error("Unable to restore failed import MPEG file from " + destFile + " back to " + sourceFile);
					return false;			
				}
				return true;
			}
			else
			{
				if (!FileUtils.CopyFile(destFile, sourceFile))
				{
					Logger.error("Unable to restore/copy failed import from " + destFile + " back to " + sourceFile);
					return false;
				}
				else // cleanup the destination
					if (!destFile.delete())
						Logger.warn("Unable to cleanup failed import file " + destFile);
				return true;
			}
		}

	}

	public long getTotalImportSize()
	{
		return totalBytesToImport;
	}
	
	/**
	 * Once the MPEG file is in the archive its current length is reported, and it stays at the
	 * full MPEG size while the index and event files import; before that the importer's byte count
	 * is used.
	 */
	public long getCurImportedSize()
	{
		// prefer the size of the imported MPEG file once it exists
		if (destMPEGFile != null)
			return destMPEGFile.length();

		if (listImporter == null)
			return 0;
		else
			return listImporter.getBytesCopied();
	}
	

	/**
	 * Not synchronized, so it can run while importShow holds the object's lock; it does nothing
	 * before the first importShow creates listImporter.
	 */
	public void cancelImport()
	{
		if (listImporter != null)
			listImporter.cancelCopy();
	}

	// bMoveFiles->true if move, false for copy
	public synchronized boolean importShow(boolean bMoveFiles)
	{
		// Every check up to the file existence tests returns before anything is created, so a
		// rejected call leaves the local guide untouched.
		if (sourceGuide == null ||
			sourceShow == null ||
			destChannel == null)
		{
			Logger.debug("Show importer missing guide/show/channel - import cancelled");
			return false;
		}

		if (sourceMPEGFile == null ||
			sourceIndexFile == null)
		{
			Logger.debug("Show importer missing mpeg/index file spec - import cancelled");
			return false;
		}

		// The event file is required only for guide versions that use one; if it is supplied
		// anyway, it is still checked and imported below.
		if (GuideManager.isEventFileUsed(sourceGuide.getGuideMajorVersion(), sourceGuide.getGuideMinorVersion()))
		{
			if (sourceEventFile == null)
			{
				Logger.debug("Show importer missing event file spec - import cancelled");
				return false;
			}
		}

		// insure that they exist!
		if (!sourceMPEGFile.exists() ||
			!sourceIndexFile.exists())
		{
			Logger.debug("Show importer can't find mpeg/index file - import cancelled");
			return false;
		}

		if (sourceEventFile != null)
			if (!sourceEventFile.exists())
			{
				Logger.debug("Show importer can't find event file - import cancelled");
				return false;
			}

		totalBytesToImport = sourceMPEGFile.length();
		bytesImportedSoFar = 0;

		PathList destPathList = LocalGuideManager.getLocalGuidePathList();
		listImporter = new PathListFileImporter(destPathList);

		// create our new local target show and get it into the table
		destShow = LocalGuideManager.getLocalGuide().createNewShow(sourceShow);
		if (!destChannel.assignShow(destShow))
			{ Logger.error("Unable to assign imported show to local guide"); return false; }

		// make sure the show id is unique
		if (!((LocalShow)destShow).insureShowIDMatchesDate())
			{ Logger.error("Unable to allocate proper ShowID for show"); destChannel.deassignShow(destShow); destShow.releaseShowInfo(); return false; }

		// setup defaults
		destShow.setShowReadonly(LocalGuideManager.isNewShowsAreReadOnly());
		destShow.setShowPublic(LocalGuideManager.isNewShowsArePublic());
		
		// build the base filename from the configured format
		String basename;
		// A null name leaves the base filename unchanged; a name starting with "~" counts as
		// failure and the show ID is used instead, so ID 1000001 gives the base name "1000001".
		if ((basename = LocalGuideManager.getLocalOutputFilename(destShow,
			"", // ident
			LocalGuideManager.getLocalShowFilenameFormat(), true)) != null)
		{
			if (basename.startsWith("~")) // failed
			{
				destShow.setShowBaseFilename(String.valueOf(destShow.getID()));
				Logger.warn("Unable to get correct name for newly import show " + destShow + " - using Show ID");
			}
			else if (basename != null)
				destShow.setShowBaseFilename(basename);
		}

		// Destination names come from the show's base filename, so they must be built after it is
		// set above.
		File mpegdest = new File(destShow.getMPEGFilename());

		// import this
		if ((destMPEGFile = listImporter.importIntoArchive(sourceMPEGFile,
														   mpegdest,
														   true, bMoveFiles)) == null)
		{
			if (!listImporter.isCopyCancelled())
				Logger.debug("Unable to import MPEG file " + sourceMPEGFile + " into local guide archive as " + mpegdest);
			destChannel.deassignShow(destShow); // undo
			destShow.releaseShowInfo(); // free it up
			return false;      // quit now
		}
		// Captured right after the MPEG import, before the next import, so restoreFile later knows
		// whether this file was renamed or copied.
		boolean mpegFileMoved = listImporter.wasImportFileMoved();

		// now do the index file
		File indexdest = new File(destShow.getIndexFilename());
		if ((destIndexFile = listImporter.importIntoArchive(sourceIndexFile,
															indexdest,
															true, bMoveFiles)) == null)
		{
			if (!listImporter.isCopyCancelled())
				Logger.debug("Unable to import Index file " + sourceIndexFile + " into local guide archive as " + indexdest);
			// Passing !bMoveFiles makes a copy import just delete the archive copy, while a move
			// import puts the MPEG file back at its source.
			restoreFile(sourceMPEGFile, destMPEGFile, !bMoveFiles, mpegFileMoved);
			destChannel.deassignShow(destShow); // undo
			destShow.releaseShowInfo(); // free it up
			return false;  // quit now
		}
		boolean indexFileMoved = listImporter.wasImportFileMoved();

		if (sourceEventFile != null)
		{
			// now do the event file
			File eventdest = new File(destShow.getEventFilename());
			if ((destEventFile = listImporter.importIntoArchive(sourceEventFile,
																eventdest,
																true, bMoveFiles)) == null)
			{
				if (!listImporter.isCopyCancelled())
					Logger.debug("Unable to import Event file " + sourceEventFile + " into local guide archives as " + eventdest);
				restoreFile(sourceMPEGFile, destMPEGFile, !bMoveFiles, mpegFileMoved);
				restoreFile(sourceIndexFile, destIndexFile, !bMoveFiles, indexFileMoved);
				destChannel.deassignShow(destShow); // undo
				destShow.releaseShowInfo(); // free it up
				return false;  // quit now
			}
			// The moved flag for the event file is not kept, because it is the last file and no
			// later step can fail.
			listImporter.wasImportFileMoved();
		}

		return true;
	}

}
