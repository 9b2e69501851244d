/*
 * A modal dialog that collects a show title, an episode title, a description and a length in
 * minutes for an imported recording. promptForShowInfo resets the fields and shows the dialog. The
 * call blocks until OK passes validation, Cancel is pressed or the window is closed. It then
 * returns whether the user confirmed, and the getters read the trimmed field values. editCancelled
 * is the state that the button handlers and the window listener share with promptForShowInfo.
 */
package velneto.ReplayUI.ReplayImporter;

import velneto.ReplayUI.Util.UIUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class importGuideInfoDialog extends JDialog
{

    /**
     * The dialog is centred over this window each time it is shown.
     */
    private JDialog theParent = null;
    /**
     * Set true by Cancel and by closing the window, and false by an OK that passes validation.
     * promptForShowInfo reads it once the modal show returns.
     */
    private boolean editCancelled = false;
    private JLabel jLabel4;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JButton okButton;
    private JTextField descriptionField;
    private JTextField minutesField;
    private JButton cancelButton;
    private JLabel jLabel7;
    private JLabel importFileLabel;
    private JPanel jPanel1;
    private JTextField episodeTitleField;
    private JPanel buttonPanel;
    private JLabel jLabel6;
    private JLabel jLabel5;
    private JTextField showTitleField;

    public importGuideInfoDialog(JDialog aParent)
    {
        // Passing true makes the dialog modal, which is why setVisible(true) in promptForShowInfo
        // waits until one of the handlers hides the dialog.
        super(aParent, true);
        theParent = aParent;
        initComponents();
    }

    /**
     * The fields are cleared on every call so that one dialog can be reused for several files
     * without earlier answers carrying over. The minutes field starts at 30. The label shows the
     * .mpg name derived from the import base path.
     */
    public boolean promptForShowInfo(ImportShowFile importFile)
    {
        showTitleField.setText("");
        episodeTitleField.setText("");
        descriptionField.setText("");
        importFileLabel.setText(importFile.getMPEGFile().getName());
        minutesField.setText("30");

        // This is reset before showing so that a cancel from an earlier prompt does not affect
        // this one.
        editCancelled = false;
        // pack sizes the dialog first, so that setLocationRelativeTo can centre it using its real
        // size.
        pack();

        setLocationRelativeTo(theParent);
        setVisible(true);

        return (!editCancelled);
    }

    public String getShowTitle()
    {
        return (showTitleField.getText().trim());
    }

    public String getEpisodeTitle()
    {
        return (episodeTitleField.getText().trim());
    }

    public String getDescription()
    {
        return (descriptionField.getText().trim());
    }

    /**
     * Returns 0 when the text is not an integer. After a confirmed prompt, OK has already checked
     * that the value parses and lies between 1 and 1440, so 0 can only appear after a cancel or
     * when the dialog was not confirmed.
     */
    public int getMinutes()
    {
        try
        {
            return (Integer.parseInt(minutesField.getText().trim()));

        }
        catch (Exception ex)
        {
            return (0);
        }
    }

    /**
     * Lays the content pane out as a grid. Row 0 holds the heading and row 1 a nested panel with
     * the prompt and the file name. Rows 2 to 5 hold label and field pairs, with labels anchored
     * east in column 0 and fields anchored west in column 1. Row 6 holds a hint and row 7 the
     * buttons. Font style 0 is Font.PLAIN.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.showTitleField = new JTextField();
        this.jLabel4 = new JLabel();
        this.episodeTitleField = new JTextField();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jLabel7 = new JLabel();
        this.descriptionField = new JTextField();
        this.minutesField = new JTextField();
        this.jPanel1 = new JPanel();
        this.jLabel2 = new JLabel();
        this.importFileLabel = new JLabel();
        GridBagConstraints gridBagConstraints1;

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Enter Show title for import");
        // Closing the window from the title bar goes through closeDialog, so it counts as a cancel
        // rather than leaving the last flag value in place.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        this.jLabel1.setFont(new Font("SansSerif", 0, 18));
        this.jLabel1.setText("Recreate Missing Guide Info");
        // A fresh constraints object is made for each component, so that settings such as
        // gridwidth or weighty set for one component do not leak into the next.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        getContentPane().add(this.jLabel1, gridBagConstraints1);

        this.jLabel3.setFont(new Font("SansSerif", 0, 12));
        this.jLabel3.setText("Shows Title");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(16, 8, 0, 0);
        getContentPane().add(this.jLabel3, gridBagConstraints1);

        this.showTitleField.setFont(new Font("SansSerif", 0, 12));
        // The minimum and preferred widths are set to the same 200 pixels, so the text fields keep
        // their width when the dialog is packed. The minutes field uses 50 pixels the same way.
        this.showTitleField.setMinimumSize(new Dimension(200, 19));
        this.showTitleField.setPreferredSize(new Dimension(200, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(16, 4, 0, 8);
        getContentPane().add(this.showTitleField, gridBagConstraints1);

        this.jLabel4.setFont(new Font("SansSerif", 0, 12));
        this.jLabel4.setText("Episode Title");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(4, 8, 0, 0);
        getContentPane().add(this.jLabel4, gridBagConstraints1);

        this.episodeTitleField.setFont(new Font("SansSerif", 0, 12));
        this.episodeTitleField.setMinimumSize(new Dimension(200, 19));
        this.episodeTitleField.setPreferredSize(new Dimension(200, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 8);
        getContentPane().add(this.episodeTitleField, gridBagConstraints1);

        this.okButton.setFont(new Font("SansSerif", 0, 12));
        this.okButton.setText("OK");
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        this.buttonPanel.add(this.okButton);

        this.cancelButton.setFont(new Font("SansSerif", 0, 12));
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        this.buttonPanel.add(this.cancelButton);

        // The button panel spans both columns and is anchored south. Together with the hint row it
        // has weighty 0.3, so extra height goes to these two rows and not to the field rows.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints1.weighty = 0.3;
        gridBagConstraints1.insets = new Insets(12, 4, 4, 4);
        getContentPane().add(this.buttonPanel, gridBagConstraints1);

        this.jLabel5.setFont(new Font("SansSerif", 0, 12));
        this.jLabel5.setText("You can enter the rest of the information after the import");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 0.3;
        gridBagConstraints1.insets = new Insets(10, 8, 0, 8);
        getContentPane().add(this.jLabel5, gridBagConstraints1);

        this.jLabel6.setFont(new Font("SansSerif", 0, 12));
        this.jLabel6.setText("Description");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(4, 8, 0, 0);
        getContentPane().add(this.jLabel6, gridBagConstraints1);

        this.jLabel7.setFont(new Font("SansSerif", 0, 12));
        this.jLabel7.setText("Minutes");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(4, 8, 0, 0);
        getContentPane().add(this.jLabel7, gridBagConstraints1);

        this.descriptionField.setFont(new Font("SansSerif", 0, 12));
        this.descriptionField.setMinimumSize(new Dimension(200, 19));
        this.descriptionField.setPreferredSize(new Dimension(200, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 8);
        getContentPane().add(this.descriptionField, gridBagConstraints1);

        this.minutesField.setFont(new Font("SansSerif", 0, 12));
        this.minutesField.setMinimumSize(new Dimension(50, 19));
        this.minutesField.setPreferredSize(new Dimension(50, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 8);
        getContentPane().add(this.minutesField, gridBagConstraints1);

        // A nested panel lets the file name sit directly after the prompt text, independent of the
        // outer columns. The file label gets weightx 1.0 and fills horizontally, so it takes
        // whatever width is left.
        this.jPanel1.setLayout(new GridBagLayout());

        this.jLabel2.setFont(new Font("SansSerif", 0, 12));
        this.jLabel2.setText("Enter the show and episode title for");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weighty = 0.3;
        this.jPanel1.add(this.jLabel2, gridBagConstraints1);

        this.importFileLabel.setFont(new Font("SansSerif", 0, 12));
        this.importFileLabel.setMinimumSize(new Dimension(180, 15));
        this.importFileLabel.setPreferredSize(new Dimension(180, 15));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.3;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        this.jPanel1.add(this.importFileLabel, gridBagConstraints1);

        // The nested panel is placed in row 1, between the heading and the first field row, across
        // both columns.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(12, 4, 0, 4);
        getContentPane().add(this.jPanel1, gridBagConstraints1);
    }//GEN-END:initComponents

    /**
     * Checks run in order: both titles non-empty after trimming, then minutes parsing as an
     * integer, then minutes in the range 1 to 1440 (24 * 60). Each failure shows an error and
     * returns with the dialog still visible, so the user can correct the input. For example, "90"
     * passes, "1.5" fails parsing, and "0" or "1441" fail the range check. The description may be
     * empty.
     */
    private void okButtonActionPerformed(ActionEvent evt)
    {
        String showTitle = showTitleField.getText().trim();
        String episodeTitle = episodeTitleField.getText().trim();
        int numMinutes = 0;

        if (((showTitle.equals("")) || (episodeTitle.equals(""))))
        {
            UIUtils.showError(this, "You must enter both a shows title and episode title to continue",
                              "Missing titles");
            return;
        }

        try
        {
            numMinutes = Integer.parseInt(minutesField.getText().trim());

        }
        catch (Exception ex)
        {
            UIUtils.showError(this,
                              "You must enter a valid number of minutes for the show duration",
                              "Invalid time");
            return;
        }

        if (((numMinutes < 1) || (numMinutes > 24 * 60)))
        {
            UIUtils.showError(this,
                              "You must enter a non-zero positive number of minutes for the shows duration",
                              "Out of range length");
            return;
        }

        // Hiding the dialog releases the modal wait in promptForShowInfo, which then returns true.
        editCancelled = false;
        setVisible(false);
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Hiding the dialog with the flag set makes promptForShowInfo return false. Field contents
        // are left as typed and are not validated.
        editCancelled = true;
        setVisible(false);
    }

    /**
     * Closes the dialog
     */
    final void closeDialog(WindowEvent evt)
    {
        // Gives the same result as Cancel, so closing the window is never taken as a confirmation.
        editCancelled = true;
        setVisible(false);
    }
}
