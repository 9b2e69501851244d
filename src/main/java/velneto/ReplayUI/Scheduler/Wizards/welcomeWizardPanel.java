/*
 * Supplies the first wizard page from the wizard it is attached to, rather than from fixed text.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import velneto.ReplayUI.Scheduler.schdWizardI;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Package-private welcome panel that shows the wizard's own title and
 * description above an empty panel.
 */
class welcomeWizardPanel extends abstractWizardPanel
{
    /**
     * Starts null, so setWizard must be called before the title or description is read.
     */
    private schdWizardI theWizard = null;
    private JPanel emptyPanel = new JPanel();

    public String getPanelName()
    {
        return "WELCOME";
    }

    public String getPanelTitle()
    {
        return theWizard.getWizardTitle();
    }

    public String getPanelDescription()
    {
        // The description is prefixed with an opening paragraph tag, so callers receive HTML
        // markup.
        return new StringBuffer("<p>").append(theWizard.getWizardDescription()).toString();
    }

    public boolean makePanelActive() { return true; }
    public boolean validatePanel() { return true; }
    public boolean isViewable() { return true; }
    public JComponent getPanel() { return emptyPanel; }

    public void setWizard(schdWizardI newWizard)
    {
        theWizard = newWizard;
    }

    public schdWizardI getWizard()
    {
        return theWizard;
    }
}
