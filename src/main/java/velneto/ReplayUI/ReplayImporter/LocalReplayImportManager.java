/*
 * Keeps one lazily created instance that drives a single import flow. It shows an options dialog,
 * which is built once from the "IMPORT_OPTIONS" child of the local guide store and then reused. If
 * the user cancels, it stops. Otherwise it passes the chosen files, the delete flag and the
 * destination channel to a new progress dialog and starts it. currentImports and the two
 * auto-create flags are not read here.
 */
package velneto.ReplayUI.ReplayImporter;

import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayUI.dvaMainFrame;

import java.util.Hashtable;

public class LocalReplayImportManager
{
    static LocalReplayImportManager localReplayImportManager = null;
    importOptionsDialog importOptionsDialog = null;
    Hashtable currentImports = new Hashtable();
    boolean autoCreateCategoryOnImport = true;
    boolean autoCreateChannelOnImport = true;

    /**
     * Synchronized so that two first callers cannot each create an instance.
     */
    public static synchronized LocalReplayImportManager getImportManager()
    {
        if (localReplayImportManager == null)
        {
            localReplayImportManager = new LocalReplayImportManager();
        }
        return localReplayImportManager;
    }

    LocalReplayImportManager()
    {
    }

    /**
     * Returns false only when the options dialog reports cancellation. It returns true once the
     * progress dialog has been started, which says nothing about whether the import succeeds. The
     * files and channel must be set before startImportProcess is called.
     */
    public synchronized boolean promptAndQueueImport(LocalCategoryI startingCategory,
            LocalChannelI startingChannel)
    {
        importProgressDialog progDialog;

        if (importOptionsDialog == null)
        {
            importOptionsDialog = new importOptionsDialog(dvaMainFrame.
                    getRootFrame(),
                    LocalGuideManager.getLocalGuideStore().getChild(
                    "IMPORT_OPTIONS"));
        }

        importOptionsDialog.startImportDialog(startingCategory,
                                              startingChannel);

        if (importOptionsDialog.isCancelled())
        {
            return (false);
        }

        progDialog = new importProgressDialog(dvaMainFrame.getRootFrame());

        progDialog.setImportFiles(importOptionsDialog.getImportFiles(),
                                  importOptionsDialog.isImportsDeleted());

        progDialog.setDestChannel(importOptionsDialog.getChannel());

        progDialog.startImportProcess();

        return (true);
    }
}
