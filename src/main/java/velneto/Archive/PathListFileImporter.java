package velneto.Archive;

import velneto.Logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

//
// This object takes a source file and a destination file
// and copies the source file into the destination file, and when
// all of the necessary tests have succeeded, optionally deletes the
// original file.
//
public class PathListFileImporter
{
    /**
     * The import settings below are reused by each importIntoArchive() call until setupImport
     * replaces them.
     */
    private PathList pathList = null;
    private File sourceFile = null;
    private File destFile = null;
    private boolean replaceFile = false;
    private boolean deleteOrigOnSuccess = false;
    private long bytesToCopy = 0;
    private long bytesCopied = 0;
    /**
     * Set from another thread by cancelCopy. It is reset at the start of each importIntoArchive()
     * and each copyFileSafely(File, File).
     */
    private volatile boolean copyCancelled = false;
    private boolean fileWasMoved = false;

    public PathListFileImporter(PathList pathList)
    {
        this.pathList = pathList;
    }

    // Setup the importers data -- if called multiple times
    // the object can be reused for different situations. Note
    // that if a failure occurs, the object will probably need
    // to be set up again as it's innerworkings are not described.
    public void setupImport(File sourceFile, File destFile,
        boolean replaceFile, boolean deleteOriginalOnSuccess)
    {
        this.sourceFile = sourceFile;
        this.destFile = destFile;
        this.replaceFile = replaceFile;
        this.deleteOrigOnSuccess = deleteOriginalOnSuccess;
    }

    // Setup the importer for a source file that has it's own name.
    public void setupImport(File sourceFile, boolean replaceFile,
        boolean deleteOriginalOnSuccess)
    {
        setupImport(sourceFile, sourceFile, replaceFile, deleteOriginalOnSuccess);
    }

    //
    // Copies a source file to the given destination file, outside
    // of a regular import.
    //
    boolean copyFileSafely(File sourceFile, File destFile)
    {
        // Overwrites the import settings, leaving destFile null. setupImport must run again before
        // the no-argument importIntoArchive.
        this.sourceFile = sourceFile;
        this.destFile = null;
        this.replaceFile = true;
        this.deleteOrigOnSuccess = false;

        this.copyCancelled = false;
        return copyFileSafely(destFile);
    }

    /**
     * Returns true only when the destination ends up exactly as long as the source was when the
     * copy began.
     */
    private boolean copyFileSafely(File ofPath)
    {
        long origFileLen = sourceFile.length();
        long bytesGot = 0;
        int toRead = 0;
        int gotRead = 0;
        int left = 0;
        RandomAccessFile destStream = null;
        FileInputStream sourceStream = null;

        bytesToCopy = sourceFile.length();
        bytesCopied = 0;

        try
        {
            destStream = new RandomAccessFile(ofPath, "rw");
            destStream.setLength(0);
            sourceStream = new FileInputStream(sourceFile);

            // Write the last byte first, to take up the space for
            // the whole file before copying.
            if (origFileLen > 0)
            {
                // Writing the last byte first reserves the full length up front, so a volume
                // without room fails before any data is copied. Example: a 100-byte source seeks
                // to 99 and writes one byte, giving a length of 100.
                destStream.seek(origFileLen - 1);
                destStream.write(0);
            }

            // Now just seek to the beginnning of the file, and do the actually write.
            destStream.seek(0);

            // 60 * 1024 = 61440 bytes per read.
            byte buf[] = new byte[60 * 1024];

            // Copy while the source reports bytes available
            do
            {
                // The Copy Cancelled is so if someone doesn't like the file
                // we're doing this to -- it won't always finish.
                if (copyCancelled)
                {
                    // Setting left to 0 makes the do-while condition end the loop. The finally
                    // block then deletes the partial file.
                    left = 0;
                    continue;
                }

                // available() serves as the count of remaining bytes, and the loop ends when it
                // reports 0. The final length check catches a short copy.
                left = sourceStream.available();
                if (left > 0)
                {
                    if (left > buf.length)
                        toRead = buf.length;
                    else
                        toRead = left;
                    if ((gotRead = sourceStream.read(buf, 0, toRead)) == -1)
                    {
                        Logger.debug("Read an EOF, Asked for " + toRead + ", bytes left " +
                            sourceStream.available() + " ending copy");
                            break;
                    }
                    if (gotRead != toRead)
                    {
                        System.err.println("Read less bytes than where available - ???");
                    }
                    destStream.write(buf, 0, gotRead);
                    bytesGot += gotRead;
                    bytesCopied += gotRead;
                }
            } while (left > 0);
        }
        catch (Exception e)
        {
            // The delete is attempted only if the destination was opened, since no file was
            // created otherwise.
            if (destStream != null)
            {
                try
                {
                    destStream.close();
                } catch (Exception e2) {}
                if (!ofPath.delete())
                    System.err.println("Unable to delete partial file in copyFile");
            }
            Logger.debug("Got an error copying file " + sourceFile.getName()+" -- "+e.getMessage());
            return false;
        }
        finally
        {
            if (destStream != null)
            {
                try
                {
                    destStream.close();
                } catch (Exception e) {}
            }

            if(copyCancelled)
            {
                if (!ofPath.delete())
                    Logger.warn("Unable to delete partially copied file " + ofPath);
            }

            if (sourceStream != null)
            {
                try
                {
                    sourceStream.close();
                } catch (Exception e3) {}
            }
        }

        // Because of the preallocation, the file length alone can equal the source length after a
        // short copy; comparing bytesGot catches that. The file is truncated when opened, so an
        // older, longer file at ofPath does not affect this check. Example: a 100-byte copy onto a
        // 200-byte file leaves length 100.
        if ( (ofPath.length() != bytesGot) || (bytesGot != origFileLen))
        {
            if (ofPath.exists() && !ofPath.delete())
                Logger.warn("Unable to delete partially copied file " + ofPath);
            return false;
        }
        return true;
    }

    //
    // This is a special case instatiation of the Import function. And returns the
    // file that was created, or null if the import failed.
    //
    // If replaceFile is true, and deleteOrigOnSuccess is true, then the object is
    // fully copyable -- but since it destroys the data, may be dangerous.
    //
    public File importIntoArchive(File fromHere, File asThis, boolean replaceFile,
        boolean deleteOrigOnSuccess)
    {
        setupImport(fromHere, asThis, replaceFile, deleteOrigOnSuccess);
        return importIntoArchive();
    }

    public File importIntoArchive(File fromHere, boolean replaceFile, boolean deleteOrigOnSuccess)
    {
        setupImport(fromHere, fromHere, replaceFile, deleteOrigOnSuccess);
        return importIntoArchive();
    }

    /**
     * Order: validate the source, remove any existing file to be replaced, try a plain rename, and
     * otherwise copy through the PathTracker's paths.
     */
    public File importIntoArchive()
    {
        int ii = 0;
        PathInfo tmpPInfo = null;
        File dstFile = null;
        File ofPath = null;
        String tmpStr = null;
        PathTracker tracker = null;
        File pathedDestFile = null;

        if ( (pathList.paths == null) || (sourceFile == null))
        {
            Logger.debug("PathList importers path was empty or source file was null - import failed");
            return null;
        }

        if ( (!sourceFile.exists()) || (sourceFile.isDirectory()) )
        {
            Logger.debug("PathList importers source file doesn't exist or isn't a file - import failed");
            return null;
        }

        if (!sourceFile.canRead())
        {
            Logger.debug("PathList importers source file can't be read - import failed");
            return null;
        }

        // Refuses up front, so the import never copies a file it will then be unable to delete.
        if ( (deleteOrigOnSuccess) && (!sourceFile.canWrite()) )
        {
            Logger.debug("PathList importers source file can't be written to (delete after import option) - import failed");
            return null;
        }

        // Searches every path for destFile's name. Without replaceFile, any existing file of that
        // name fails the import.
        ofPath = pathList.findFile(destFile);
        if (ofPath != null)
        {
            if (!replaceFile)
            {
                Logger.debug("PathList importer found an existing file that cannot be deleted - import failed");
                return null;
            }

            if (!ofPath.canWrite())
            {
                Logger.debug("PathList importer found destination cannot be written to - import failed");
                return null;
            }

            // The old file is deleted before the new copy is made, so a later failed copy leaves
            // neither in place.
            if (!ofPath.delete())
            {
                Logger.debug("PathList importers attempt to delete existing/to-be-replaced file failed - import failed");
                return null;
            }
        }

        tmpStr = destFile.getName();
        dstFile = null;

        // Set the state of the copy
        this.copyCancelled = false;
        // State is cleared per import, so a cancel from a previous run does not stop this one.
        this.fileWasMoved = false;

        // First we try to simply rename the file to something on
        // a listed path. If this works, then we don't have to
        // worry about the archive being full design.
        //
        if (deleteOrigOnSuccess)
        {
            // A rename removes the source, so it is tried only when the original is meant to go.
            // It skips read-only paths and does not consult the PathTracker.
            for (ii = 0; ii < pathList.paths.length; ii++)
            {
                if (copyCancelled)
                {
                    // The import was cancelled before the file could be moved.
                    Logger.debug("PathList importer copy was marked canncelled - import stopped");
                    return null;
                }

                // Only work on rename if the path is writable, otherwise
                // we'll just end up needing to do a copy anyways.
                tmpPInfo = pathList.paths[ii];
                // A rename into a read-only path would still leave the file needing a copy, so
                // these paths are skipped.
                if (tmpPInfo.isReadOnly)
                    continue;

                dstFile = new File(tmpPInfo.pathFile, tmpStr);
                try
                {
                    // Success leaves no source file, so the caller must use the returned
                    // destination from here on.
                    if (sourceFile.renameTo(dstFile))
                    {
                        // We are gone from sourceFile, we are gone from the list.
                        fileWasMoved = true;
                        // Of course, you better assume you're using the
                        // DESTINATION FILE, if this succeeded!!!
                        return dstFile;
                    }
                }
                catch (SecurityException e)
                {
                    Logger.debug("PathList importers attempt to name " + sourceFile +
                        " to " + dstFile + " caused a security exception");
                }
            } // For each of the paths possible
        } // we're going to be erasing the original file.

        //
        // Okay, so now we get to actually do the real work.
        //
        long sourceSize = sourceFile.length();
        Logger.debug("IMPORTARCH: Size of file [" + sourceFile + "] is " + sourceSize);
        // The tracker gets the source size so it can pick paths with room for it.
        tracker = new PathTracker(pathList, destFile, sourceSize);

        while (true)
        {
            pathedDestFile = tracker.getNextPossiblePath();
            if (pathedDestFile == null)
            {
                Logger.debug("PathList importer ran out of possible paths - import failed");
                return null;
            }

            // Checked before each attempt. A failed copy moves on to the next path, so the loop
            // ends only on success, cancellation or running out of paths.
            if (copyCancelled)
            {
                Logger.debug("PathList importer copy was marked canncelled - import stopped");
                return null;
            }

            // If it failed, we go back and consume another path
            if (!copyFileSafely(pathedDestFile))
                continue;

            // Ok, so the copy of the file was done!
            // Mark the last path as OK
            tracker.markLastPathOK();
            break;
        }

        // Once the copy succeeded, delete the original file if asked to.
        if (deleteOrigOnSuccess)
        {
            // The source is deleted only after a verified copy. If the delete fails, that is only
            // logged and the copy is still returned.
            if (!sourceFile.delete())
                Logger.warn("Unable to delete file " + sourceFile);
        }
        return pathedDestFile;
    }

    public long getBytesToCopy()
    {
        return bytesToCopy;
    }

    public long getBytesCopied()
    {
        return bytesCopied;
    }

    // Note: This must be called in a second thread.
    public void cancelCopy()
    {
        // Takes effect at the copy loop's next check. The partial file is then deleted and the
        // import returns null.
        this.copyCancelled = true;
    }

    public boolean isCopyCancelled()
    {
        return copyCancelled;
    }

    // Simple status on what was done with the import file. To tell
    // if the import file still exists.
    public boolean wasImportFileMoved()
    {
        // True only when the rename path succeeded. A copy followed by a delete leaves it false.
        return fileWasMoved;
    }
}
