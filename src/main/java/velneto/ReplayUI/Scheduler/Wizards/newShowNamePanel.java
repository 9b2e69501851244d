/*
 * Wizard page that asks for a name for the scheduled event being built. The first time the page
 * becomes active, it fills the text field with the event's current description. When the page is
 * validated, it trims the text and rejects an empty result with an error dialog. Otherwise it
 * writes the name to both the event and its first action, then enables the wizard's finish button.
 */
package velneto.ReplayUI.Scheduler.Wizards;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class newShowNamePanel extends abstractWizardPanel
{
    /**
     * Makes the text field load from the event only on the first activation, so that returning to
     * this page keeps whatever the user has since typed instead of overwriting it.
     */
    private boolean panelInitialized = false;

    public newShowNamePanel()
    {
        super("Name this task",
            "Choose a descriptive name for this scheduled task.  This name will help you identify this scheduled task later, " +
            "should you need to change or remove it.<BR><P>It's best to use description with the shows name in it, if that makes sense (i.e. \"Grab New Simpsons Episodes\")");

        initComponents();
    }

    private void initComponents()
    {
        eventNameField = new JTextField();
        jLabel1 = new JLabel();

        setLayout(new GridBagLayout());


        // The text field sits in column 1 with weightx 1 and horizontal fill, so it takes up all
        // spare width; the label in column 0 on the same row stays at its natural size.
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 1;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = GridBagConstraints.WEST;
        gridBagConstraints15.weightx = 1;
        gridBagConstraints15.insets = new Insets(4, 4, 4, 20);
        add(eventNameField, gridBagConstraints15);


        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setText("Name of this Task");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(4, 20, 4, 0);
        add(jLabel1, gridBagConstraints2);

    }

    public boolean makePanelActive()
    {
        //
        // Initialize this panel with the last known values...
        if (!panelInitialized)
        {
            // Needs the wizard's event to exist before the page is first shown; the description it
            // already carries becomes the suggested name.
            eventNameField.setText(panelWizard.getEvent().getDescription());

            panelInitialized = true;
        }


        return super.makePanelActive();
    }

    public boolean validatePanel()
    {
        // Trimming means a name of only spaces, such as "   ", becomes "" and is rejected below,
        // just like an empty field.
        String s = eventNameField.getText().trim();

        if (s.equals(""))
        {
            JOptionPane.showMessageDialog(this,
                "You really need to give this task a name.  You'll appreciate it later on if you want to make changes to it", "Name is required",
                JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // Reached only with a non-empty name; the event and action 0 receive the same trimmed
        // string, so the event must already hold at least one action.
        panelWizard.getEvent().setDescription(s);

        //
        // Make sure this is valid with the underlying action too!
        panelWizard.getEvent().getAction(0).setDescription(s);

        //
        // Since we have SOMETHING in this panel, we can close the wizard...
        panelWizard.setFinishButtonEnabled(true);

        return true;
    }

    private JTextField eventNameField;
    private JLabel jLabel1;
}
