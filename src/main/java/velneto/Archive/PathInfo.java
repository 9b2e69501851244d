/*
 * Holds one directory as a File, with a read-only flag and a last-failed size that starts at -1.
 * Constructors accept a File or a path string and may set the flag; the copy constructor takes all
 * three fields from another instance.
 */
package velneto.Archive;

import java.io.File;

public class PathInfo
{
    public File pathFile = null;
    public long lastFailedSize = -1;
    public boolean isReadOnly = false;

    public PathInfo()
    {
    }

    public PathInfo(PathInfo theInfo)
    {
        // The File reference is shared with theInfo, not duplicated.
        this.pathFile = theInfo.pathFile;
        this.isReadOnly = theInfo.isReadOnly;
        this.lastFailedSize = theInfo.lastFailedSize;
    }

    public PathInfo(File pathFile, boolean readOnly)
    {
        this.pathFile = pathFile;
        this.isReadOnly = readOnly;
    }

    /**
     * The flag stays false and lastFailedSize stays -1.
     */
    public PathInfo(File pathFile)
    {
        this.pathFile = pathFile;
    }

    public PathInfo(String pathFileName, boolean readOnly)
    {
        this.pathFile = new File(pathFileName);
        this.isReadOnly = readOnly;
    }

    public PathInfo(String pathFileName)
    {
        this.pathFile = new File(pathFileName);
    }

    public void setPathFile(File pathFile)
    {
        // A null argument leaves the current path in place.
        if (pathFile == null)
            return;

        this.pathFile = pathFile;
    }

    public File getPathFile()
    {
        return pathFile;
    }

    public void setReadOnly(boolean flag)
    {
        this.isReadOnly = flag;
    }

    public boolean isReadOnly()
    {
        return isReadOnly;
    }
}
