/*
 * Runs a batch import of local show files on a background thread while a modal dialog shows two
 * progress bars: one for the whole batch and one for the show being copied. Callers set the files
 * and the destination channel, then call startImportProcess. That method hands this dialog's run()
 * to the application task runner and blocks in setVisible(true) until run() hides the window.
 * run() passes each file through one reused LocalShowImporter, pointing the UpdateTimer (a second
 * task started by the constructor) at that file before the copy and pausing it afterwards. The
 * timer polls the importer's copied size every 100 ms to refresh the per-show bar, while Cancel or
 * closing the window sets a flag and cancels the importer.
 */
package velneto.ReplayUI.ReplayImporter;

import velneto.Logger.Logger;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowImporter;
import velneto.velneTo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows the user progress while importing local shows
 */
public class importProgressDialog
        extends JDialog
        implements Runnable {
    /**
     * Owner frame, used to centre the dialog when it is shown.
     */
    private Component theParent = null;

    /**
     * Private copy of the batch made by setImportFiles; it must be set before startImportProcess,
     * which reads its length.
     */
    private ImportShowFile[] filesToImport = null;
    private LocalChannelI theChannel = null;
    private boolean deleteAfterImport = false;

    /**
     * Written by the Swing event handlers and read by the import thread after each file to decide
     * whether to stop the loop.
     */
    private boolean userCancelled = false;

    private Thread importThread = null;

    private LocalGuideManager localGuideManager = LocalGuideManager.getLocalGuideManager();
    /**
     * Created on the first importShow call and reused for every later file; the cancel handlers
     * check it for null because Cancel can come before the first file starts.
     */
    private LocalShowImporter theImporter = null;

    /**
     * Its polling task starts with the constructor and idles until setNextImport wakes it.
     */
    private UpdateTimer updateTimer = new UpdateTimer();

    /** Creates new form importProgressDialog */
    public importProgressDialog(Frame parent) {
        // Modal, so setVisible(true) in startImportProcess blocks its caller until the dialog is
        // hidden.
        super(parent, true);

        theParent = parent;

        initComponents();

        // The timer thread starts here, once per dialog, and waits; stopUpdates at the end of
        // run() ends it, and nothing clears timerStopped afterwards.
        velneTo.getVelneTo().addThreadedTask(updateTimer, "Import Progress Updator");
    }

    public void setImportFiles(ImportShowFile[] files, boolean deleteAfterImport) {
        // Copied so that later changes to the caller's array do not alter the batch in progress.
        filesToImport = new ImportShowFile[files.length];
        System.arraycopy(files, 0, filesToImport, 0, files.length);

        this.deleteAfterImport = deleteAfterImport;
    }

    public void setDestChannel(LocalChannelI channel) {
        theChannel = channel;
    }

    /**
     * Imports one file with the shared importer and reports whether it worked; resetting the
     * importer first keeps settings from the previous file from carrying over.
     */
    boolean importShow(ImportShowFile file, LocalChannelI theChannel, boolean deleteAfterImport) {

        if (theImporter == null) {
            theImporter = new LocalShowImporter();
        }
        theImporter.resetImporter();
        theImporter.setDestChannel(theChannel);

        theImporter.setMPEGFile(file.getMPEGFile());
        theImporter.setIndexFile(file.getIndexFile());
        // The event file is optional and is only passed to the importer when it exists on disk.
        if (file.getEventFile().exists()) {
            theImporter.setEventFile(file.getEventFile());
        }
        theImporter.setSourceShow(file.getGuide(), file.getShow());

        // A false from the importer is logged only at debug level here; run() decides whether it
        // is worth an error.
        if (theImporter.importShow(deleteAfterImport) == false) {
            // Could not import the show for one reason or another

            Logger.debug("Importer not able to completely import show " + file);

            return false;
        }

        // A guide file that cannot be deleted only produces a warning; the import still counts as
        // a success.
        if (deleteAfterImport) {
            // Delete any left over guide file
            if (file.getGuideFile().delete() == false) {
                Logger.warn("Unable to delete " + file.getGuideFile() + " after importer");
            }
        }

        return true;
    }

    /**
     * Run the import process
     *
     */
    public void startImportProcess() {
        // Both bars restart at zero, and the overall maximum is the file count so run() can set i
        // + 1 as each file begins; with 4 files the bar reads 1 of 4 while the first file copies.
        overallProgress.setValue(0);
        curShowProgress.setValue(0);

        overallProgress.setMaximum(filesToImport.length);
        // pack() sizes the window around the bars' 400-pixel preferred width before it is placed.
        pack();

        setLocationRelativeTo(theParent);
        userCancelled = false;

        Logger.debug("IMPORT:: About to start importer thread");

        // The import task is registered before setVisible(true) because that modal call blocks
        // this method until run() hides the dialog.
        velneTo.getVelneTo().addThreadedTask(this, "Local Show Importer");
        setVisible(true);
    }

    public void run() {
        ImportShowFile curFile = null;

        try {
            userCancelled = false;
            importThread = Thread.currentThread();

            for (int i = 0; i < filesToImport.length; i++) {
                curFile = filesToImport[i];
                overallProgress.setValue(i + 1);
                overallProgress.setString("Importing " + ( i + 1) + " of " + filesToImport.length);

                // Resets the per-show bar and wakes the timer before the copy starts, so polling
                // covers the whole file.
                updateTimer.setNextImport(curFile);

                // importShow blocks until the file is done or abandoned; a failure is logged as an
                // error only when it did not follow a user cancel.
                if (importShow(curFile, theChannel, deleteAfterImport) == false) {
                    if (!userCancelled) {
                        // Only report failures the user didn't cause by cancelling
                        Logger.error("Unable to import file " + filesToImport[i].toString());
                    }
                }

                // The timer idles between files instead of polling a finished import; the next
                // setNextImport wakes it again.
                updateTimer.pauseUpdates();

                // Cancel is only checked between files; the file being copied is stopped through
                // cancelImport, and the loop ends once importShow returns.
                if (userCancelled) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole batch, not just the current file; curFile names where
            // it stopped, or is null if the failure came before the first file.
            Logger.error("Import stopped at " + curFile + ": " + e);
        }

        // Stops the timer thread, and hiding the dialog lets startImportProcess return. The hiding
        // is posted to the Swing thread, so it comes after setVisible(true) however fast the
        // import ends.
        updateTimer.stopUpdates();
        SwingUtilities.invokeLater(() -> setVisible(false));
    }

    /**
     * Lays the dialog out on a grid: the heading spans row 0, the "Entire Import" label and
     * overall bar share row 1, the "Current Show" label and per-show bar share row 3, and Cancel
     * spans row 4. Only the bars' column has weightx 1.0, so it takes any extra width.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        cancelButton = new JButton();
        overallProgress = new JProgressBar();
        curShowProgress = new JProgressBar();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Import Progress...");
        addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent evt) {
                        closeDialog(evt);
                    }
                });

        jLabel1.setFont(new Font("SansSerif", 0, 18));
        jLabel1.setText("Importing Show(s)...");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(8, 8, 0, 8);
        getContentPane().add(jLabel1, gridBagConstraints1);

        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText("Entire Import");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints2.weighty = 0.5;
        gridBagConstraints2.insets = new Insets(12, 4, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints2);

        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setText("Current Show");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints3.insets = new Insets(4, 8, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints3);

        cancelButton.setFont(new Font("SansSerif", 0, 12));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        cancelButtonActionPerformed(evt);
                    }
                });
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.insets = new Insets(8, 8, 8, 8);
        getContentPane().add(cancelButton, gridBagConstraints4);

        overallProgress.setFont(new Font("SansSerif", 1, 12));
        overallProgress.setValue(50);
        overallProgress.setMinimumSize(new Dimension(100, 16));
        overallProgress.setPreferredSize(new Dimension(400, 16));
        overallProgress.setString("Importing 5 of 88 files");
        overallProgress.setStringPainted(true);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 0.5;
        gridBagConstraints5.insets = new Insets(12, 8, 0, 8);
        getContentPane().add(overallProgress, gridBagConstraints5);

        curShowProgress.setFont(new Font("SansSerif", 1, 12));
        curShowProgress.setMaximumSize(new Dimension(32767, 99));
        curShowProgress.setMinimumSize(new Dimension(100, 16));
        curShowProgress.setPreferredSize(new Dimension(400, 16));
        curShowProgress.setStringPainted(true);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 0.5;
        gridBagConstraints6.insets = new Insets(4, 8, 0, 8);
        getContentPane().add(curShowProgress, gridBagConstraints6);

    }//GEN-END:initComponents

    /**
     * Marks the batch cancelled and tells the importer to abandon the current file; theImporter
     * stays null until the first file starts, hence the check.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        userCancelled = true;
        if (theImporter != null) {
            theImporter.cancelImport();
        }
    }//GEN-LAST:event_cancelButtonActionPerformed

    /** Cancels the running import when the window is closed */
    final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        userCancelled = true;

        if (theImporter != null) {
            theImporter.cancelImport();
        }
    }//GEN-LAST:event_closeDialog


    /**
     * Background poller that turns the importer's copied byte count into the per-show bar's value
     * and its "title - N%" text. It waits with no timeout while timerRunning is false, polls every
     * 100 ms while it is true, and exits once timerStopped is set. Both flags are changed from the
     * import thread through setNextImport, pauseUpdates and stopUpdates.
     */
    class UpdateTimer
            implements Runnable {
        boolean timerRunning = false;
        boolean timerStopped = false;

        /**
         * maxValue is the MPEG file size in 1024-byte units, curValue the last count shown and
         * lastPercent the last percentage shown; the last two prevent redraws of unchanged values.
         */
        int maxValue = 0;
        int curValue = 0;
        int lastPercent = 0;

        ImportShowFile curImport = null;
        String curShowTitle = null;

        /**
         * Reused for every label string rather than building a new one on each poll.
         */
        StringBuffer titleBuffer = new StringBuffer();

        /** Creates a new instance of UpdateTimer */
        public UpdateTimer() {
        }

        public void setNextImport(ImportShowFile nextFile) {
            curImport = nextFile;

            // Sizes are kept in 1024-byte units; a 2,048,000-byte file gives maxValue 2000.
            maxValue = (int)(curImport.getMPEGFile().length() / (long)1024);
            curValue = 0;
            lastPercent = 0;

            curShowTitle = curImport.getShow().toString();

            curShowProgress.setMaximum(maxValue);
            curShowProgress.setValue(curValue);

            titleBuffer.setLength(0);
            titleBuffer.append(curShowTitle);
            titleBuffer.append(" - 0%");

            curShowProgress.setString(titleBuffer.toString());

            // The flag is set before notifyAll, and run() rechecks it while holding the lock, so a
            // wake-up sent before the timer starts waiting is not lost.
            timerRunning = true;
            synchronized (this) {
                notifyAll();
            }
        }

        /**
         * Only clears the flag; the poller notices after its current 100 ms wait and falls back to
         * the untimed wait.
         */
        public void pauseUpdates() {
            timerRunning = false;
        }

        /**
         * A second call returns at once; notifyAll wakes the poller from either wait so the loop
         * sees timerStopped and ends.
         */
        public void stopUpdates() {
            if (timerStopped) {
                return;
            }

            timerRunning = false;
            timerStopped = true;
            synchronized (this) {
                notifyAll();
            }
        }

        public void run() {
            int s = 0;
            int per = 0;

            while (timerStopped == false) {
                if (timerRunning == false) {
                    synchronized (this) {
                        try {
                            // Rechecked under the lock so that a setNextImport or stopUpdates
                            // arriving after the outer check does not leave the thread waiting
                            // forever.
                            if (timerRunning == false && timerStopped == false) {
                                this.wait();
                            }

                            Logger.debug("Import timer now running");
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    synchronized (this) {
                        try {
                            // wake up every 1/10 of a second
                            this.wait(100);
                        } catch (InterruptedException e) {}
                        // A timed wait rather than a sleep lets stopUpdates end the pause early;
                        // continue goes back to the outer loop, which then idles or exits.
                        if (timerRunning == false) {
                            continue;
                        }
                    }

                    if (curImport == null) {
                        continue;
                    }

                    // Example: with maxValue 2000 and 512,000 bytes copied, s = 500 and per = 500
                    // / 2000 * 100 = 25, shown as "title - 25%".
                    s = (int)(theImporter.getCurImportedSize() / (long)1024);

                    // Skips polls where the copied size has not grown; the percent check below
                    // skips redraws when growth did not change the whole percentage.
                    if (s <= curValue) {
                        continue;
                    }

                    curValue = s;
                    per = (int)(((float)s / (float)maxValue) * 100.0);

                    if (per == lastPercent) {
                        continue;
                    }

                    titleBuffer.setLength(0);
                    titleBuffer.append(curShowTitle);
                    titleBuffer.append(" - ");
                    titleBuffer.append(per);
                    titleBuffer.append("%");

                    curShowProgress.setValue(curValue);
                    curShowProgress.setString(titleBuffer.toString());

                    lastPercent = per;
                }
            }

        }
    } // end of UpdateTimer


    private JLabel jLabel1;
    private JLabel jLabel3;
    private JProgressBar curShowProgress;
    private JProgressBar overallProgress;
    private JLabel jLabel2;
    private JButton cancelButton;
}
