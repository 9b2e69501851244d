package velneto.Archive;

import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStoreUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

//
// The Path Manager exists to make all of the various paths that are
// used in the Archive Storage. It's a place for someone to qurry the
// current Archive Path List (used for storage).
// 
public class PathManager
{
    /******************************************************************/
    /*                                                                */
    /* Data Members.                                                  */
    /*                                                                */
    /******************************************************************/
    private static pStoreNodeI thePathStore = null;
    /**
     * Keyed by the name passed to getPathList. Every caller using one name shares the same
     * PathList object.
     */
    private static Hashtable publicPathLists = new Hashtable();
    private static PathList importPaths = null;

    /******************************************************************/
    /*                                                                */
    /* Manager Setup/ShutDown code.                                   */
    /*                                                                */
    /******************************************************************/
    public static void configurePaths(pStoreNodeI thePathStore)
    {
        // Must run before getPathList(String) or findImportFile, which both depend on the store
        // and importPaths set here.
        PathManager.thePathStore = thePathStore;
        importPaths = getPathList("Import");
    }

    // Writes every known path list back to its store.
    public static void preservePaths()
    {
        // Each list writes to its own store node. Lists without a store are skipped by
        // PathList.preservePaths.
        Enumeration checkEnum = null;
        PathList tmpPList = null;

        checkEnum = publicPathLists.elements();
        while (checkEnum.hasMoreElements())
        {
            tmpPList = (PathList)(checkEnum.nextElement());
            tmpPList.preservePaths();
        }
    }

    /******************************************************************/
    /*                                                                */
    /* Manager Operation code.                                        */
    /*                                                                */
    /******************************************************************/
    
    // Get's us a list of paths that can be used for 
    // importing 
    public static PathList getImportPathList()
    {
        return importPaths;
    }

    // This is guarenteed to return a path list -- unless the
    // store breaks.
    public static PathList getPathList(String pathName)
    {
        PathList toDeliver = (PathList)(publicPathLists.get(pathName));
        // Let's construct a new pathlist potentially
        if (toDeliver == null)
        {
            // The store child uses the normalized name, because a name must be a valid attribute.
            // The table key stays the raw pathName.
            toDeliver = new PathList(thePathStore.getChild(
                pStoreUtils.normalizeAttrName(pathName)), pathName);
            toDeliver.restorePaths();
            publicPathLists.put(pathName, toDeliver);
        }
        return toDeliver;
    }

    // Used for constructing paths for the archive -- remember that
    // this doesn't guarentee that a path list is still around later.
    public static PathList getPathList(String pathName, String attrName,
        pStoreNodeI altPathStore)
    {
        // If pathName is already cached, attrName and altPathStore are ignored. A new list is
        // named attrName, not pathName.
        PathList toDeliver = (PathList)(publicPathLists.get(pathName));

        if (toDeliver == null)
        {
            toDeliver = new PathList(altPathStore, attrName);
            toDeliver.restorePaths();
            publicPathLists.put(pathName, toDeliver);
        }
        return toDeliver;
    }
    
    // Remove the pathlist from our internal tables and remove the persistance
    // tree for the PathList
    //
    public static void removePathList(PathList toRemove)
    {
        // Clearing pathListStore makes later preservePaths and restorePaths calls on this object
        // do nothing.
        publicPathLists.values().remove(toRemove);
        thePathStore.removeChild(pStoreUtils.normalizeAttrName(toRemove.getPathName()));
        toRemove.pathListStore = null;
    }

    public static File findImportFile(String rawFileName)
    {
        // importPaths is null until configurePaths has run.
        return importPaths.findFile(rawFileName);
    }

    public static File findImportFile(File rawFile)
    {
        return importPaths.findFile(rawFile);
    }
}
