/*
 * Decides which show in an import file's guide the file belongs to, asking the user only when it
 * cannot tell. queryImportFile tries each way in turn. No guide gives false, and an empty guide
 * reports an error and marks the file skipped. A single-show guide, or a base name that parses to
 * a show ID in the guide, is taken at once. Otherwise every show is listed in a modal table until
 * the user selects one, skips or cancels. The outcome is read back through isCancelled, isSkipped,
 * getSelectedShow and getImportFile, and the chosen show is also stored on the ImportShowFile.
 */
package velneto.ReplayUI.ReplayImporter;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.Util.pStoreJTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class importShowChooserDialog
        extends JDialog {
    /**
     * Child node "NO_ID_TABLE" of the caller's preferences, holding the show table's saved column
     * layout.
     */
    private pStoreNodeI importTablePrefs = null;

    /**
     * Owner used to centre this dialog and to parent the empty-guide error.
     */
    private JDialog theParent = null;

    /**
     * Result flags: both false means a show was chosen, Skip sets only wasSkipped, and Cancel or
     * closing the window sets only wasCancelled.
     */
    private boolean wasCancelled = false;
    private boolean wasSkipped = false;

    private ShowI selectedShow = null;

    private ShowTableModel importList = new ShowTableModel();
    /**
     * Scratch list rebuilt on each query and handed to importList.
     */
    private Vector visibleShows = new Vector();

    private ImportShowFile curImportShowFile = null;

    /** Creates new form importShowChooserDialog */
    public importShowChooserDialog(JDialog parent, pStoreNodeI tablePrefs) {
        // Modal, so setVisible(true) in queryImportFile blocks until a button handler or the
        // window close hides the dialog.
        super(parent, true);
        initComponents();

        theParent = parent;

        // The table's layout is stored under this child node and restored right after
        // initComponents has built the table.
        importTablePrefs = tablePrefs.getChild("NO_ID_TABLE");

        ((pStoreJTable)importGuideTable).setPStore(importTablePrefs);
        ((pStoreJTable)importGuideTable).restoreLayout();
    }

    /**
     * Treats the file's base name as a numeric show ID, so a name of "1234" looks up show 1234 in
     * the file's guide. A name that is not an integer makes parseInt throw; that exception, or any
     * thrown by the lookup, yields null, as does a missing guide.
     */
    ShowI lookupShowByFilename(ImportShowFile file) {
        GuideI guide = file.getGuide();
        String fname = file.getBaseName();

        if (guide == null) {
            return null;
        }

        try {
            return guide.getShowByID(Integer.parseInt(fname));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when a show has been tied to the file, either automatically or by the
     * user.
     */
    public boolean queryImportFile(ImportShowFile file) {
        ShowI curShow = null;

        GuideI guide = file.getGuide();

        // With no guide it returns false without touching the result flags, so isCancelled and
        // isSkipped still report the previous call.
        if (guide == null) {
            return false;
        }

        int showCount = guide.getShowCount();
        Logger.debug("Import file " + file.getGuideFile().toString() + " has " + showCount + " shows");

        if (showCount == 0) {
            // This guide is empty -- no show data at all -- so nothing to import

            UIUtils.showError(theParent,
                    "The guide for Show " + file.getBasePath() + "\n is empty -- show can't be imported." +
                    "\n\nIf the guide is all you have, try deleting it and importing again",
                    "Empty Import Guide");
            // An empty guide counts as a skip, not a cancel, so the caller can move on to the next
            // file.
            wasCancelled = false;
            wasSkipped = true;

            return false;
        } else if (showCount == 1) {
            // There's only one show in this file -- so the guide MUST be for this show
            // Don't ask any more questions

            wasCancelled = false;
            wasSkipped = false;
            // With a count of 1, index 0 is the guide's only show, so no choice is needed.
            selectedShow = guide.getShowAt(0);
            curImportShowFile = file;
            curImportShowFile.setShow(selectedShow);

            Logger.debug("Using the one and only show for this import");
            return true;
        }

        // See if the file name already holds the show ID
        // If we get a matchup, we can skip showing this dialog
        selectedShow = lookupShowByFilename(file);

        // A match on the file name is trusted ahead of asking the user.
        if (selectedShow != null) {
            wasCancelled = false;
            wasSkipped = false;
            curImportShowFile = file;
            curImportShowFile.setShow(selectedShow);

            Logger.debug("Using the parsed ShowID from the import file name");

            return true;
        }

        // The whole guide is listed, so the user can choose among all of its shows.
        visibleShows.removeAllElements();
        visibleShows.ensureCapacity(showCount);

        for (int i = 0; i < showCount; i++) {
            curShow = guide.getShowAt(i);
            visibleShows.add(curShow);
        }

        importList.setGuide(guide);
        importList.replaceShows(visibleShows);

        importShowFileLabel.setText(file.getAbsolutePath());

        wasCancelled = false;
        wasSkipped = false;
        // Cleared before showing, so Skip, Cancel or closing the window leave getSelectedShow
        // returning null.
        selectedShow = null;
        curImportShowFile = file;

        pack();
        setLocationRelativeTo(theParent);

        // Blocks here until a handler hides the dialog; the table layout is then saved so column
        // changes the user made persist.
        setVisible(true);

        ((pStoreJTable)importGuideTable).preserveLayout();

        // Selecting a show returns true; Skip returns false with isSkipped true, and Cancel or
        // close returns false with isCancelled true.
        return ((wasCancelled == false) && (wasSkipped == false));
    }

    public boolean isCancelled() {
        return wasCancelled;
    }

    public boolean isSkipped() {
        return wasSkipped;
    }

    public ShowI getSelectedShow() {
        return selectedShow;
    }

    public ImportShowFile getImportFile() {
        return curImportShowFile;
    }

    /**
     * Accepts exactly one selected row. With none or several it shows an error and leaves the
     * dialog open so the user can try again. Otherwise the row's show is stored on the file and
     * the dialog is hidden, which lets queryImportFile return true.
     */
    private void chooseSelectedShow() {

        if (importGuideTable.getSelectedRowCount() == 0) {
            UIUtils.showError(this, "You need to choose one show from this list that\ndescribes the files you are about to import",
                    "Must select a show");

            return;
        } else if (importGuideTable.getSelectedRowCount() > 1) {
            UIUtils.showError(this, "You can choose only one show from this list to describe this import",
                    "Too many shows choosen");

            return;
        }

        selectedShow = importList.getShow(importGuideTable.getSelectedRow());
        curImportShowFile.setShow(selectedShow);

        wasCancelled = false;
        wasSkipped = false;

        setVisible(false);
    }

    /**
     * Builds a one-column grid: title in row 0, explanation in row 1, file path in row 2,
     * instruction in row 3, show table in row 4 and buttons in row 5. Only the table row has
     * weights, so it absorbs any resizing.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        guideScroller = new JScrollPane();
        importGuideTable = new pStoreJTable();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        importShowFileLabel = new JLabel();
        buttonPanel = new JPanel();
        selectShowButton = new JButton();
        skipButton = new JButton();
        cancelButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Connect Import File to Show");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        guideScroller.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        guideScroller.setPreferredSize(new Dimension(400, 250));
        importGuideTable.setFont(new Font("SansSerif", 0, 12));
        importGuideTable.setModel(importList);
        // With auto-resize off, columns keep their widths and the always-shown horizontal scroll
        // bar reaches wide ones; the zero viewport size leaves the scroller's 400x250 preferred
        // size in charge.
        importGuideTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        importGuideTable.setMaximumSize(new Dimension(4000, 0));
        importGuideTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
        importGuideTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                importGuideTableMouseClicked(evt);
            }
        });

        guideScroller.setViewportView(importGuideTable);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(8, 8, 0, 8);
        getContentPane().add(guideScroller, gridBagConstraints1);

        jLabel1.setFont(new Font("SansSerif", 0, 18));
        jLabel1.setText("Import Show Chooser");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(4, 12, 0, 4);
        getContentPane().add(jLabel1, gridBagConstraints2);

        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText("VelneTo could not determine which show the import file (shown below) is for.\n");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(20, 8, 0, 8);
        getContentPane().add(jLabel2, gridBagConstraints3);

        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setText("Please choose which of the shows listed below is for this import file by clicking on the correct show");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.insets = new Insets(12, 8, 0, 8);
        getContentPane().add(jLabel3, gridBagConstraints4);

        importShowFileLabel.setFont(new Font("SansSerif", 0, 12));
        // queryImportFile replaces this text with the import file's absolute path before the
        // dialog is shown.
        importShowFileLabel.setText("Scooby Doos Creepy Crazy Caper");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.insets = new Insets(8, 30, 0, 8);
        getContentPane().add(importShowFileLabel, gridBagConstraints5);

        buttonPanel.setLayout(new GridBagLayout());

        selectShowButton.setFont(new Font("SansSerif", 0, 12));
        selectShowButton.setText("Select this show");
        selectShowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectShowButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.insets = new Insets(4, 4, 4, 0);
        buttonPanel.add(selectShowButton, gridBagConstraints6);

        skipButton.setFont(new Font("SansSerif", 0, 12));
        skipButton.setText("Skip this Import File");
        skipButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                skipButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.insets = new Insets(4, 4, 4, 0);
        buttonPanel.add(skipButton, gridBagConstraints7);

        cancelButton.setFont(new Font("SansSerif", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.insets = new Insets(4, 4, 4, 4);
        buttonPanel.add(cancelButton, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.insets = new Insets(8, 4, 4, 4);
        getContentPane().add(buttonPanel, gridBagConstraints9);

    }//GEN-END:initComponents

    /**
     * If the user double clicks on a show in the list, choose it and close the dialog
     *
     */
    final void importGuideTableMouseClicked(MouseEvent evt) {
        // A double-click acts like the Select button and goes through the same single-row checks.
        if (evt.getClickCount() == 2) {
            chooseSelectedShow();
        }
    }

    private void selectShowButtonActionPerformed(ActionEvent evt) {
        chooseSelectedShow();
    }

    /**
     * Skip lets the caller go on to the next file, unlike Cancel.
     */
    private void skipButtonActionPerformed(ActionEvent evt) {
        wasCancelled = false;
        wasSkipped = true;
        setVisible(false);
    }

    /**
     * Cancel tells the caller to abandon the import as a whole.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        wasCancelled = true;
        wasSkipped = false;
        setVisible(false);
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Closing the window is treated the same as Cancel.
        wasCancelled = true;
        wasSkipped = false;

        setVisible(false);
    }//GEN-LAST:event_closeDialog


    private JLabel jLabel1;
    private JButton skipButton;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JTable importGuideTable;
    private JButton cancelButton;
    private JScrollPane guideScroller;
    private JLabel importShowFileLabel;
    private JPanel buttonPanel;
    private JButton selectShowButton;
}
