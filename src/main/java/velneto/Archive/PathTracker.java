package velneto.Archive;

import velneto.Logger.Logger;

import java.io.File;

/**
  * Utility class to help increase the likelihood of finding a path with room for the file

  */

class PathTracker {
    PathList thePathList = null;
    long theFileSize     = 0;
    String theFileName   = null;
    boolean tryAllPaths   = false;
    int     lastPathIndex = -1;
    PathInfo  lastPath    = null;
    File      lastFile    = null;

    /**
     * Only the file's name is kept; the file is placed under each path in thePathList. The name is
     * set before the size so the size log line shows it.
     */
    PathTracker(PathList thePaths, File aFile, long anEstimate) {
        this.thePathList = thePaths;
        setFileName(aFile.getName());
        setFileSize(anEstimate);
        return;
    }

    PathTracker(PathList thePaths, String aName, long anEstimate) {
        this.thePathList = thePaths;
        setFileName(aName);
        setFileSize(anEstimate);
    }

    /**
     * Starts the next search at the first path with size limits honored again, and drops the
     * pending candidate so it is not judged as a failure.
     */
    void resetPathTracker() {
        lastPathIndex = -1;
        tryAllPaths   = false;
        lastPath      = null;
        lastFile      = null;
    }

    void setFileName(File aFile) {
        theFileName = aFile.getName();
        resetPathTracker();
    }

    void setFileName(String aName) {
        theFileName = aName;
        resetPathTracker();
    }


    String getFileName() {
        return theFileName;
    }

    void setFileSize(long aSize) {
        theFileSize = aSize;
        Logger.debug("PATHLIST::TRACKER: Looking for " + theFileSize +
                         " bytes to store [" + theFileName + "]");

        resetPathTracker();
    }

    long getFileSize() {
        return theFileSize;
    }

    /**
     * Returns the next path to try, or null once every writable path has been offered on both
     * passes. Each call first judges the candidate handed out before: a missing or empty file
     * counts as a failure at the estimate, otherwise at the file's real length.
     */
    File getNextPossiblePath() {
        int      i = 0;
        PathInfo thePath = null;

        if (thePathList.paths == null) {
            return null;
        }


        if (lastPath != null) {
            // on the last iteration we got take a path and tentatively give back a file
            // we assume the file was not accepted if it does not exist to be stored
            long lastSize = 0;
            if (lastFile.exists() && ((lastSize = lastFile.length()) > 0))  {
                // the file exists, so its real length is what the path could not hold
            }
            else {
                // if we couldn't save the file to the last path (and it isn't zero length)
                // then we'll record the files size int he last path int he lastFailedSize
                // field. This way we'll only try to save files with estimates less than
                // lastFailedSize to that path
                lastSize    = theFileSize;
            }

            // A size of zero is never recorded as a limit.
            if (lastSize > 0) {
                // Keep the smallest size a path failed at: marked 500 and failing at 300 makes it
                // 300; a later failure at 800 leaves it at 300.
                if ((lastPath.lastFailedSize == -1) ||
                    (lastPath.lastFailedSize > lastSize)) {
                    lastPath.lastFailedSize = lastSize;
                    Logger.debug("PATHLIST::TRACKER Last Path [" + lastPath + "] could not hold " +
                                     lastPath.lastFailedSize);
                }
            }


            lastPath = null;
            lastFile = null;
        }

        // in this loop, we note the order of the paths so we try the paths in the
        // order the user assigned -- if we fail the first time, we go through
        // only if the path could take the file. Otherwise we deleted
        // the estimated file size and try again (in this way most stores should be
        // completed relatively quickly and we will only bust our butt looking for a hole
        // to stuff a large file in if there is not hope otherwise

        while (true) {
            for(i = lastPathIndex + 1;
                i < thePathList.paths.length;
                i++) {
                thePath     = thePathList.paths[i];

                if (thePath.isReadOnly) {
                    // never store to a read-only path
                    continue;
                }

                // -1 means no failure recorded. The size must be strictly below the limit, so a
                // path marked 300 skips a 300 byte file.
                if (tryAllPaths ||  // if we have already tried 'em all
                    ((thePath.lastFailedSize == -1) || //No biggie
                     (theFileSize < thePath.lastFailedSize)) // they thought the file could fit -- so lets try THIS one!
                    ) {
                    lastFile = new File(thePath.pathFile, theFileName);
                    lastPath = thePath;
                    lastPathIndex = i;
                    Logger.debug("PATHLIST::TRACKER: Got a potential path for file at [" + lastFile +
                                     "] for " + theFileSize + " bytes");
                    return lastFile;
                }
                else { // fail!
                    Logger.debug("PATHLIST::TRACKER: Skipping path [" + thePath +
                                    "], It can't hold " + thePath.lastFailedSize + " and we need " + theFileSize);
                }
            }

            if (tryAllPaths) {
                Logger.debug("PATHLIST:TRACKER: No path can handle file [" + theFileName +
                                 "], est size " + theFileSize + " -- FAILED");
                resetPathTracker();
                return null;
            }

            // The second pass ignores recorded limits but still skips read-only paths; the loop
            // never runs a third pass.
            tryAllPaths = true;  // discard previous size info, try again...
            lastPathIndex = -1;
            Logger.debug("PATHLIST::TRACKER: Ran out of open paths, discarding previous size/space limit info and trying again");
        }
    }

    // called when we know last path was updated OK and can therefore reset our failed info for that path
    void markLastPathOK() {
        // Only a success on the second pass clears the limit, since that path may have been marked
        // too small for this file. Resetting also keeps the next getNextPossiblePath from counting
        // this stored file as a failure.
        if (tryAllPaths) {
            if (lastPath != null) {
                lastPath.lastFailedSize = -1; // no biggie
            }
        }
        resetPathTracker();
        return;
    }
}
