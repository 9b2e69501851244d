package velneto.Archive;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

//
// Each path has an associated "name". Each path can have
// any number of locations. It's up to the logic of the object
// to deal with all of the possible paths.
//
// The paths are ordered from first to last -- and lower in the
// list are used first.
//
public class PathList
{
    //
    // Don't forget that a "name" needs to be a valid
    // attribute.
    //
    String pathName = "";
    pStoreNodeI pathListStore = null;
    /**
     * null stands for an empty list. removePathAt sets it back to null when the last entry goes,
     * so the methods here test for null rather than length 0.
     */
    PathInfo[] paths = null;

    public PathList()
    {
    }

    /**
     * getPaths hands over new PathInfo copies, so changes to this list's entries do not reach
     * copyFrom. No store is carried over, so preservePaths and restorePaths do nothing here.
     */
    public PathList(PathList copyFrom)
    {
        // Copy constructor -- note that the paths
        // will be COPIES of the PathInfo objects
        this.pathName = "CopyOF_" + copyFrom.pathName;
        setPaths(copyFrom.getPaths());
    }

    PathList(pStoreNodeI pathListStore, String pathName)
    {
        this.pathListStore = pathListStore;
        this.pathName = pathName;
    }

    public void setPathName(String theName)
    {
        if (theName != null)
            this.pathName = theName;
    }

    public String getPathName()
    {
        return this.pathName;
    }

    /**
     * Matches on canonical form, ignoring case. Returns -1 when the list is empty or thePath
     * cannot be canonicalized. Entries that fail canonicalization are skipped, not matched.
     */
    private int findPathIndex(File thePath)
    {
        String tmpStr = null;
        int i = -1;

        if (paths == null)
            return -1;

        try
        {
            tmpStr = thePath.getCanonicalPath();
        }
        catch (IOException e)
        {
            return -1;
        }

        // Now search through the tree
        for (i = 0; i < paths.length; i++)
        {
            try
            {
                // Because case is ignored, two directories whose paths differ only in case count
                // as the same entry.
                if (paths[i].pathFile.getCanonicalPath().equalsIgnoreCase(tmpStr))
                    return i;
            }
            catch (IOException e) { }
        }

        return -1;
    }

    public void preservePaths()
    {
        String tmpStr = null;
        pStoreNodeI tmpNode = null;

        if (pathListStore == null)
            return;

        // Clears every child first, so entries removed from the list since the last save do not
        // survive in the store.
        pathListStore.removeAllChildren();
        if (paths == null)
            return;

        for (int i = 0; i < paths.length; i++)
        {
            try
            {
                tmpStr = paths[i].pathFile.getCanonicalPath();
            }
            catch (IOException e)
            {
                Logger.error("Unable to convert "+paths[i].pathFile+" into canonical form - "+e.getMessage());
                continue;
            }
            // Children are named PATH_0, PATH_1 and so on, by list position. A path that failed
            // canonicalization leaves a gap in that numbering. restorePaths reads children by
            // position, not by name.
            tmpNode = pathListStore.getChild("PATH_" + i);
            tmpNode.setAttribute("PATH_NAME", tmpStr);
            tmpNode.setAttribute("READ_ONLY", paths[i].isReadOnly);
            tmpNode.setAttribute("LAST_FAILED_SIZE", (int)paths[i].lastFailedSize);
        }
    }

    //
    // The Paths that are stored are stored in CANONICAL form. This
    // means that if the path we work with is like a symbolic link
    // under UNIX, then we normally can't hurt something. (well, it
    // could ;)
    //
    public void restorePaths()
    {
        // Replaces the whole list with what the store holds. With no children, paths becomes a
        // zero-length array, not null.
        pStoreNodeI tmpNode = null;
        PathInfo tmpPath = null;

        if (pathListStore == null)
        {
            Logger.debug("Can't restore paths for " + getPathName() + " - no store configured for it");
            return;
        }

        if (paths != null)
            paths = null;

        paths = new PathInfo[pathListStore.getChildCount()];
        for (int i = 0; i < paths.length; i++)
        {
            tmpNode = pathListStore.getChild(i);
            tmpPath = new PathInfo(new File(tmpNode.getAttribute("PATH_NAME")),
                tmpNode.getBoolAttribute("READ_ONLY"));

            // -1 matches the value a new PathInfo starts with.
            tmpPath.lastFailedSize = tmpNode.getIntAttribute("LAST_FAILED_SIZE", -1);
            paths[i] = tmpPath;
        }
    }

    //
    // Since we support symbolic types, a path could be added twice,
    // once this is BAD. So we use the CANONICAL path form in order
    // to check.
    //
    public boolean addPath(PathInfo toAdd)
    {
        // Only an existing directory that is both readable and writable is accepted. A true
        // isReadOnly flag does not relax the write check.
        PathInfo [] tmpPaths = null;

        if (toAdd == null || toAdd.pathFile == null)
            return false;

        // Only let a directory be added, to keep
        // the file access to a limited set of files.
        //
        if (!toAdd.pathFile.isDirectory())
            return false;

        if (!toAdd.pathFile.exists())
            return false;

        // Only care about writeable paths?
        if (!toAdd.pathFile.canWrite())
            return false;

        // Read Paths are probably useless?
        if (!toAdd.pathFile.canRead())
            return false;

        // The first entry needs no duplicate check, since there is nothing to compare it with.
        if (paths == null)
        {
            paths = new PathInfo[1];
            paths[0] = toAdd;
            return true;
        }

        // Convert the file into a CANONICAL format.
        if (findPathIndex(toAdd.pathFile) != -1)
            return false;

        // A duplicate has already been rejected by canonical path. The new path goes last, so
        // findFile and imports try it after every existing one.
        tmpPaths = new PathInfo[paths.length + 1];
        System.arraycopy(paths, 0, tmpPaths, 0, paths.length);
        tmpPaths[paths.length] = toAdd;
        paths = tmpPaths;
        return true;
    }

    public boolean addPath(File toAdd, boolean isReadOnly)
    {
        return addPath(new PathInfo(toAdd, isReadOnly));
    }

    public boolean addPath(File toAdd)
    {
        return addPath(new PathInfo(toAdd, false));
    }

    public boolean addPath(String toAddStr, boolean isReadOnly)
    {
        File tmpFile = null;

        if (toAddStr == null)
            return false;

        tmpFile = new File(toAddStr);

        if (!tmpFile.exists())
            return false;
        return addPath(tmpFile, isReadOnly);
    }

    public boolean addPath(String toAddStr)
    {
        return addPath(toAddStr, false);
    }

    public boolean removePathAt(int position)
    {
        PathInfo[] tmpPaths = null;

        // An out-of-range position, including the -1 that findPathIndex returns for "not found",
        // fails without change.
        if ( (paths == null) || (position < 0) || (position >= paths.length))
            return false;

        // First Special Case scenario
        if (paths.length == 1)
        {
            paths = null;
            return true;
        }

        // Example: with length 4 and position 1, tmp holds 3. paths[0] is copied first, then
        // paths[2..3] fill tmp[1..2] (3 - 1 = 2 elements).
        tmpPaths = new PathInfo[paths.length - 1];

        // Copy the first half over (for the first case of the 
        // delete)
        if (position > 0)
            System.arraycopy(paths, 0, tmpPaths, 0, position);

        // If we're not deleting the last element, then readd
        // the elements after it.
        if (position < tmpPaths.length)
            System.arraycopy(paths, position + 1, tmpPaths, position,
                tmpPaths.length - position);

        paths = tmpPaths;
        return true;
    }

    public boolean removePath(File toRemove)
    {
        if (toRemove == null)
            return false;
        return removePathAt(findPathIndex(toRemove));
    }

    /**
     * Compares by identity, not by path. A PathInfo copy from getPaths never matches.
     */
    public boolean removePath(PathInfo toRemove)
    {
        if (paths == null)
            return false;

        for (int i = 0; i < paths.length; i++)
        {
            if (toRemove == paths[i])
                return removePathAt(i);
        }
        return false;
    }

    /**
     * Moves one entry and shifts those between the two positions by one place. Example: [A,B,C,D]
     * moving 3 to 1 gives [A,D,B,C]; moving 0 to 2 gives [B,C,A,D].
     */
    public boolean changePathPosition(int fromPos, int toPos)
    {
        int a = 0;
        PathInfo toPlace = null;

        if (this.paths == null)
            return false;

        if ( (toPos < 0) || (toPos >= paths.length))
            return false;

        if ( (fromPos < 0) || (fromPos >= paths.length))
            return false;

        // If it's the same position, then we return success.
        if (toPos == fromPos)
            return true;
       
        // This is a move up the list (lower index means search sooner).
        //
        // We must copy toPlace (the element we're moving) we can then
        // down all of the ones until toPos is reached.
        if (toPos < fromPos)
        {
            toPlace = paths[fromPos];

            // Walks from the top down, so each slot is copied before it is overwritten.
            for (a = fromPos - 1; a >= toPos; a--)
                this.paths[a + 1] = this.paths[a];

            paths[toPos] = toPlace;
            return true;
        }
        else if (toPos > fromPos)
        {
            toPlace = paths[fromPos];
            // Walks from the bottom up for the same reason, filling the vacated fromPos slot
            // first.
            for (a = fromPos; a < toPos; a++)
                this.paths[a] = this.paths[a + 1];
            this.paths[toPos] = toPlace;
            return true;
        }
        else
            return false;
    }

    public boolean changePathPosition(File findMe, int toPos)
    {
        if (this.paths == null)
            return false;

        if ( (toPos < 0) ||(toPos >= paths.length))
            return false;

        int curPos = findPathIndex(findMe);
        if (curPos == -1)
            return false;

        return changePathPosition(curPos, toPos);
    }


    public int getPathCount()
    {
        if (paths == null)
            return 0;
        else
            return paths.length;
    }

    public File getPathAt(int atPos)
    {
        if (paths == null)
            return null;

        if ( (atPos < 0) || (atPos >= paths.length))
            return null;
        return paths[atPos].pathFile;
    }

    public PathInfo getPathInfoAt(int atPos)
    {
        if (paths == null)
            return null;

        if ( (atPos < 0) || (atPos >= paths.length))
            return null;
        return paths[atPos];
    }

    /**
     * Returns the live array, so element changes affect this list. add and remove replace the
     * array, which leaves an old reference stale.
     */
    public PathInfo [] getRawPaths()
    {
        return paths;
    }

    /**
     * Each entry is a new PathInfo, so callers can edit the copies freely. An empty list gives
     * null.
     */
    public PathInfo [] getPaths()
    {
        PathInfo [] tmpPaths = null;
        if (paths == null)
            return null;

        tmpPaths = new PathInfo[paths.length];
        for (int i = 0; i < paths.length; i++)
            tmpPaths[i] = new PathInfo(paths[i]);
        return tmpPaths;
    }

    /**
     * The current entries have pathFile cleared before the new array is taken. This reaches any
     * caller still holding them, including the same objects passed back in thePaths.
     */
    public void setPaths(PathInfo [] thePaths)
    {
        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                paths[i].pathFile = null;
                paths[i] = null;
            }
            paths = null;
        }

        if (thePaths == null)
        {
            paths = null;
        }
        else
        {
            paths = new PathInfo[thePaths.length];
            // Only the array is copied. The PathInfo objects stay shared with the caller.
            System.arraycopy(thePaths, 0, paths, 0, thePaths.length);
        }
    }

    /**
     * Returns the first match in list order, so a file on an earlier path hides one of the same
     * name on a later path.
     */
    public File findFile(String fileName)
    {
        File tmpFile = null;

        if (paths == null)
            return null;

        for (int i = 0; i < paths.length; i++)
        {
            tmpFile = new File(paths[i].pathFile, fileName);
            if (tmpFile.exists())
                return tmpFile;
        }
        return null;
    }

    public File findFile(File theFile)
    {
        if (theFile == null)
            return null;
        return findFile(theFile.getName());
    }

    /**
     * fileMask is used as a subdirectory name under each path, not as a pattern. Names from all
     * paths are merged without paths or de-duplication. Nothing found gives null, not an empty
     * array.
     */
    public String [] getFileList(String fileMask)
    {
        Vector found = new Vector(20, 10);
        String [] tmpStr = null;
        File tmpFile = null;
        String [] toReturn = null;

        if (paths == null)
            return null;

        for (int i = 0; i < paths.length; i++)
        {
            if (fileMask != null)
                tmpFile = new File(paths[i].pathFile, fileMask);
            else
                tmpFile = paths[i].pathFile;

            if (!tmpFile.exists())
                continue;

            if (!tmpFile.isDirectory())
                continue;

            if (!tmpFile.canRead())
                continue;

            tmpStr = tmpFile.list();
            for (int ii = 0; ii < tmpStr.length; ii++)
                found.add(tmpStr[ii]);
        }

        if (found.size() == 0)
            return null;

        toReturn = new String[found.size()];
        found.copyInto(toReturn);
        return toReturn;
    }

    public String [] getFileList()
    {
        return getFileList(null);
    }

    //
    // When a PathOutputStream is told what file to write to, it
    // is in turn told what PathList it is associated with and
    // will perform all of the appropriate paging and file management
    // as the file being created grows -- as long as the PathList
    // is the originator for it.
    //
    public PathOutputStream getPathOutputStream(String fileName, boolean alreadyOpen)
    {
        // The stream's setters each accept only their first call, so it is configured here exactly
        // once.
        PathOutputStream newStream = new PathOutputStream();

        newStream.setPathList(this);
        newStream.setOutputFileName(fileName);
        newStream.setAppendMode(alreadyOpen);
        return newStream;
    }

    public PathOutputStream getPathOutputStream(String fileName)
    {
        return getPathOutputStream(fileName, false);
    }

    public PathOutputStream getPathOutputStream(File fileName,
        boolean alreadyOpen)
    {
        // Only the last name component is used. The directory part of fileName is dropped.
        return getPathOutputStream(fileName.getName(), alreadyOpen);
    }

    public PathOutputStream getPathOutputStream(File fileName)
    {
        return getPathOutputStream(fileName, false);
    }

    //
    // The file is copied into the PathList database. If deleteOriginalOnSuccess
    // is true, then the source file is deleted upon the success of the import.
    //
    // Note: This always tries to use the same names for the files instead of relating
    // things to an ID. In fact the IDs in a sense go away. And since the PathList
    // thing is mostly concerned about logicalFileNames, it should be ok.
    //
    // Note: Though the import will work on every type of file, record files should
    // generally not be imported. The state of the importation of a record file
    // may be inconsistant -- an exception thrown on a copy.
    //
    // Note: The imported file will have the file name theFile.getName()
    public File importIntoArchive(File theFile, boolean overWriteIfExists,
        boolean deleteOriginalOnSuccess)
    {
        // A new importer is made per call, so its progress and cancelCopy cannot be reached
        // through this method.
        return new PathListFileImporter(this).importIntoArchive(theFile,
            overWriteIfExists, deleteOriginalOnSuccess);
    }

    public File importIntoArchive(File theSource, File destination,
        boolean overWriteIfExists, boolean deleteOriginalOnSuccess)
    {
        return new PathListFileImporter(this).importIntoArchive(theSource,
            destination, overWriteIfExists, deleteOriginalOnSuccess);
    }
}
