/*
 * Static registry of scheduler wizards. getWizardNames lists display names, getWizard turns a name
 * into a fresh wizard instance, and selectWizard lets the user pick one. It also holds one shared
 * store node under which getWizardPrefs finds each wizard's settings.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStoreUtils;
import velneto.ReplayUI.Scheduler.schdWizardI;
import velneto.ReplayUI.dvaMainFrame;

import javax.swing.JOptionPane;

public class wizardUtils
{
    /**
     * Must be set through setWizardStore before getWizardPrefs is called, or that call
     * dereferences null.
     */
    private static pStoreNodeI wizardPStore = null;

    /**
     * Get a list of available wizards:
     */
    public static String[] getWizardNames()
    {
        // Each name here needs a matching branch in getWizard; otherwise choosing it yields null.
        String[] wizardNames = {"Copy New Shows", "Delete Shows", "Export Shows"};
        
        return wizardNames;
    }

    public static schdWizardI getWizard(String name)
    {
        // Matching ignores case, so "copy new shows" also returns a newShowWizard. An unknown name
        // falls through to null.
        if (name.equalsIgnoreCase("Copy New Shows"))
            return new newShowWizard();

        if (name.equalsIgnoreCase("Delete Shows"))
            return new deleteShowWizard();

        if (name.equalsIgnoreCase("Export Shows"))
            return new exportShowWizard();

        return null;
    }

    public static void setWizardStore(pStoreNodeI wizardStore)
    {
        wizardPStore = wizardStore;
    }

    public static pStoreNodeI getWizardStore()
    {
        return wizardPStore;
    }

    public static pStoreNodeI getWizardPrefs(String wizardName)
    {
        // The name is normalized before lookup, so the child key is the normalized form rather
        // than the display name.
        return wizardPStore.getChild(pStoreUtils.normalizeAttrName(wizardName));
    }

    /**
     * Show the user each wizard that is available, and let them choose one.<P>
     * Returns null if the user canceled the dialog.
     */
    public static schdWizardI selectWizard()
    {
        String[] wizardNames = getWizardNames();

        if (wizardNames.length == 0)
            return null;

        if (wizardNames.length == 1)
            return getWizard(wizardNames[0]);

        String selectedName = (String)JOptionPane.showInputDialog(dvaMainFrame.getRootFrame(), "Choose which sort of scheduled task"
                                            + "you'd like to create",
                                        "New Scheduled Task",
                                        JOptionPane.QUESTION_MESSAGE,
                                        null, // icon
                                        wizardNames,
                                        wizardNames[0]);

        if (selectedName == null)
            return null;

        return getWizard(selectedName);
    }
}
