/*
 * Modal dialog that asks for a new name, pre-filled with the old one. renameValue builds a fresh
 * dialog on each call, fills in the label, title and selected old text, and shows it. That call
 * blocks until a handler hides the dialog, then reads userCancelled and the text field. OK and
 * Enter go through validateName, which keeps the dialog open while the field is blank. Cancel,
 * Escape and closing the window set userCancelled before hiding.
 */
package velneto.ReplayUI.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
A dialog which displays a "new name" for something. It has an OK
and Cancel button and validation too.
*/
public class RenamerDialog extends JDialog
{
    private static RenamerDialog renamerDialog = null;  // static instance of this dialog
    /**
     * Set true by every cancel path and reset to false by validateName just before a successful
     * close.
     */
    private boolean userCancelled = false;

    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private JLabel renameLabel;
    private JTextField renameField;

    /**
     * Returns the trimmed new name, or null on cancel or blank input; old must not be null, and
     * requestor is cast to Frame, so it must be a Frame or null.
     */
    public static synchronized String renameValue(
        Component requestor, String label, String title, String old)
    {
        RenamerDialog renamerDialog = new RenamerDialog(requestor, true);
        renamerDialog.renameLabel.setText(label);
        renamerDialog.setTitle(title);
        renamerDialog.renameField.setText(old);
        // The whole old name is selected, so typing replaces it outright.
        renamerDialog.renameField.setSelectionStart(0);
        renamerDialog.renameField.setSelectionEnd(old.length());

        renamerDialog.pack();
        renamerDialog.setLocationRelativeTo(requestor);
        // Because the dialog is modal, this call returns only after a handler hides it, so the
        // result fields below are already final.
        renamerDialog.setVisible(true);
        
        if (renamerDialog.userCancelled) return null;
        
        String name = renamerDialog.renameField.getText().trim();
        // A second guard: input of only spaces trims to "" and gives null rather than an empty
        // name.
        if (name.length() == 0) return null;
        
        return name;
    }

    private RenamerDialog(Component requestor, boolean isModal)
    {
        // A non-Frame requestor throws ClassCastException here.
        super((Frame)requestor, isModal);
        initComponents();
    }

    /** Validate the "name" based upon current settings */
    private void validateName()
    {
        // Blank or whitespace-only text shows an error and leaves the dialog open; text like "
        // Foo " passes and is trimmed later by renameValue.
        if (renameField.getText().trim().length() == 0) {
            UIUtils.showError(this, 
                "You cannot leave this blank", 
                "Missing Required Name");
            return;
        }
        userCancelled = false;
        setVisible(false);
    }

    /** Initialize the swing-controls that make up this dialog */
    private void initComponents()
    {
        renameLabel = new JLabel();
        renameField = new JTextField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        // The dialog is made modal here as well, which renameValue relies on for setVisible(true)
        // to block.
        setModal(true);
        setResizable(false);

        // Closing the window counts as a cancel, so renameValue returns null.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { closeDialog(e); }
        });

        renameLabel.setFont(new Font("Dialog", 0, 12));
        renameLabel.setText("jLabel1");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The label sits in column 0 of row 0, right-aligned against the field.
        gridBagConstraints.insets = new Insets(8, 8, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(renameLabel, gridBagConstraints);

        renameField.setMinimumSize(new Dimension(150, 19));
        renameField.setPreferredSize(new Dimension(300, 19));
        // Key presses go to renameFieldKeyPressed, which treats Enter as OK and Escape as Cancel.
        renameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { renameFieldKeyPressed(e); }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(8, 2, 0, 8);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The field alone gets the extra horizontal width, filling from its 150-pixel minimum up
        // to whatever the dialog allows.
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(renameField, gridBagConstraints);

        okButton.setFont(new Font("Dialog", 0, 12));
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { okButtonActionPerformed(e); }
        });
        buttonPanel.add(okButton);

        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { cancelButtonActionPerformed(e); }
        });
        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The button panel spans both columns in the second row, with 20 pixels above it.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(20, 8, 8, 8);
        getContentPane().add(buttonPanel, gridBagConstraints);
    }

    /** RenameField text key was pressed */
    final void renameFieldKeyPressed(KeyEvent e)
    {
        // Enter validates exactly like OK, and Escape cancels exactly like the Cancel button.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) validateName();
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { userCancelled = true; setVisible(false); }
    }

    /** OK button was pressed */
    private void okButtonActionPerformed(ActionEvent e) { validateName(); }
    
    // Close the dialog on a button event.
    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // The flag is set before hiding because hiding releases the waiting renameValue, which
        // reads it at once.
        userCancelled = true;
        setVisible(false);
    }

    /** Closing the dialog was pressed */
    final void closeDialog(WindowEvent e) { userCancelled = true; setVisible(false); }
}
