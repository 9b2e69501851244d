package velneto.Archive;

import velneto.Logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

//
// When a PathList is given a filename to open for output, then
// is ends up being this object that has to do a lot of the work
// in terms of being failure intelligent and such. When a write
// fails, it moves the data file to the next path list location.
//
public class PathOutputStream extends OutputStream
{
    private String outputFileName = null;
    private boolean appendMode = false;
    /**
     * 512 * 1000 * 1000 = 512,000,000 bytes. This is the size the PathTracker is told to expect
     * unless setEstimatedFileSize changes it first.
     */
    private long estimatedOutputFileSize = 512 * 1000 * 1000;

    private PathList thePathList = null;
    private PathListFileImporter theFileCopier = null;

    private File curOutputFile = null;
    private RandomAccessFile curOutputStream = null;
    private boolean tryAllPathsAgain = false;
    private int lastPathIndex = -1;

    private PathTracker theTracker = null;

    PathOutputStream()
    {
    }

    //
    // Must be done at construction -- doesn't do anything to
    // the path manager itself.
    //
    boolean setPathList(PathList thePathList)
    {
        // Set-once: a second call returns false. It also creates the copier used when data must
        // move to another path.
        if (this.thePathList != null)
            return false;

        this.thePathList = thePathList;
        theFileCopier = new PathListFileImporter(this.thePathList);
        return true;
    }

    public PathList getPathList()
    {
        return thePathList;
    }

    //
    // See setAppendMode in case this ends up being a partially written
    // file that we're picking up again.
    //
    boolean setOutputFileName(String outputFileName)
    {
        if (this.outputFileName != null)
            return false;

        this.outputFileName = outputFileName;
        return true;
    }

    public String getOutputFileName()
    {
        return outputFileName;
    }

    public File getCurrentOutputFile()
    {
        return curOutputFile;
    }

    // Must be called once, if we're going to be appending to already
    // existing data.
    boolean setAppendMode(boolean toSetTo)
    {
        // Allowed only before an output file is chosen, since that choice is what append mode
        // affects.
        if (curOutputFile != null)
            return false;
        appendMode = toSetTo;
        return true;
    }

    public boolean isAppendMode()
    {
        return appendMode;
    }

    // The Paging Option
    public void setEstimatedFileSize(long atMostThisMuch)
    {
        // Ignored once output has started, or when the size is zero or negative.
        if ((curOutputFile != null) || (atMostThisMuch <= 0))
            return;
        estimatedOutputFileSize = atMostThisMuch;
    }

    public long getEstimatedFileSize()
    {
        return estimatedOutputFileSize;
    }

    private void extendFile(long toThisSize)
    {
    }

    //
    // Opens the output file: in append mode an existing file is reopened
    // at its end, otherwise a path is chosen through a PathTracker.
    //
    private void insureStreamReady() throws IOException
    {
        File tmpFile = null;

        // We only want to call this once!?
        if (theTracker != null)
            return;
        // appendMode is cleared before the lookup, so the reopen is tried at most once.
        if (appendMode)
        {
            // This only happens when we're reopening an
            // already existing stream.
            appendMode = false;
            tmpFile = thePathList.findFile(outputFileName);
            if (tmpFile != null)
            {
                try
                {
                    // And open it up, set to the END of the file
                    curOutputFile = tmpFile;
                    curOutputStream =
                        new RandomAccessFile(curOutputFile, "rw");
                    // Positions at the end, so new data follows what is already there. If the
                    // reopen fails, a fresh path is chosen below.
                    curOutputStream.seek(tmpFile.length());
                    theTracker = new PathTracker(thePathList, outputFileName,
                        estimatedOutputFileSize);
                    return;
                }
                catch (IOException e) {}
            }
        }

        // We start a PathTracker book-through of which paths, and their
        // history. We then use this to get the ACTUAL path that data
        // goes into.
        theTracker = new PathTracker(thePathList, outputFileName,
            estimatedOutputFileSize);

        // We then get the next file (path) that we can go to -- either
        // one that does exist or one that can be created.
        curOutputFile = theTracker.getNextPossiblePath();

        // Surfaces to the caller of write as an IOException.
        if (curOutputFile == null)
            throw new IOException("No paths defined for Archive Path " +
                thePathList.getPathName());
        // "rw" does not truncate, so an existing file at this path is overwritten from offset 0.
        curOutputStream =
            new RandomAccessFile(curOutputFile, "rw");
    }

    /**
     * Moves the data written so far to the tracker's next path and carries on at its end. Returns
     * false once the tracker has no paths left.
     */
    private boolean tryAnotherPath()
    {
        File newPossibleFile = null;
        long curFileSize = 0;
        RandomAccessFile tmpOutStream = null;

        // First close the current file - always
        try
        {
            curOutputStream.close();
        }
        catch (IOException e) {}

        // The length is read after closing, so every byte written so far is counted.
        curFileSize = curOutputFile.length();

        while (true)
        {
            newPossibleFile = theTracker.getNextPossiblePath();
            if (newPossibleFile == null)
                return false;
            if (newPossibleFile.equals(curOutputFile))
                continue;

            //
            // The data written so far, if any, must be copied over to the
            // new path; otherwise that path is skipped.
            //
            if ((curFileSize > 0) && !theFileCopier.copyFileSafely(curOutputFile,
                newPossibleFile))
            {
                continue;
            }
            Logger.debug("TRACK: Successfully copied " + curOutputFile +
                " to " + newPossibleFile);

            // The old file is deleted only after both the copy and the new stream succeed. If the
            // delete fails, both files remain and only an error is logged.
            try
            {
                tmpOutStream = new RandomAccessFile(newPossibleFile, "rw");
                // We put it at the END of the file, so writes carry on
                // after the copied data.
                tmpOutStream.seek(newPossibleFile.length());
            }
            catch (Exception e)
            {
                continue;
            }

            // The old file has been copied, so remove it.
            if (!curOutputFile.delete())
                Logger.error("Unable to delete file " + curOutputFile);
            Logger.debug("TRACK: Successfully deleted partial failed file " +
                curOutputFile);

            // We can successfully record the current file
            curOutputFile = newPossibleFile;
            curOutputStream = tmpOutStream;
            if (curFileSize > 0)
                theTracker.markLastPathOK();
            return true;
        } // While loop
    }

    /******************************************************************/
    /*                                                                */
    /*            THE POINT OF THE CLASS                              */
    /*                                                                */
    /******************************************************************/
    //
    // Note that when the file won't fit, we just page the rest out
    // to successive path files until a path that works is found.
    //
    public void write(int data) throws IOException
    {
        // On an IOException the same byte is retried on another path. The last failure is rethrown
        // once no path is left.
        IOException thatFailed = null;

        if (theTracker == null)
            insureStreamReady();

        while (true)
        {
            try
            {
                // See if we can add this to the current file
                curOutputStream.write(data);
                return;
            }
            catch (IOException e)
            {
                thatFailed = e;
            }

            // If we can't try another path we've failed
            if (!tryAnotherPath())
                throw thatFailed;
        }
    }

    //
    // Again we seperate the file into another path if we can
    //
    public void write(byte[] theData, int offset, int length)
        throws IOException
    {
        IOException thatFailed = null;

        if (theTracker == null)
            insureStreamReady();

        while (true)
        {
            long startPos = -1;
            try
            {
                startPos = curOutputStream.getFilePointer();
                // The whole block is written again at the new path after a switch.
                curOutputStream.write(theData, offset, length);
                return;
            }
            catch (IOException e)
            {
                thatFailed = e;
                if (startPos >= 0)
                {
                    try
                    {
                        curOutputStream.setLength(startPos);
                    }
                    catch (IOException e2) {}
                }
            }

            if (!tryAnotherPath())
                throw thatFailed;
        }
    }

    public void write(byte[] theData) throws IOException
    {
        write(theData, 0, theData.length);
    }

    //
    // Doesn't mean a thing to us
    //
    public void flush() throws IOException
    {
    }

    /**
     * RandomAccessFile is unbuffered, so flush has nothing to do. close only releases the file;
     * curOutputFile stays set, so setAppendMode and setEstimatedFileSize still refuse afterwards.
     */
    public void close() throws IOException
    {
        if (curOutputStream != null)
        {
            curOutputStream.close();
            curOutputStream = null;
        }
    }

    public String toString()
    {
        if (curOutputFile != null)
            return curOutputFile.getName();
        else if (outputFileName != null)
            return outputFileName;
        else
            return "Unopened OutputStream";
    }
}
