/*
 * Acts as a log sink that shows formatted messages in a read-only text area, with a right-click
 * menu to clear the log or save it to a file. The constructor starts LogQueue as a threaded task
 * and registers the panel with Logger. log builds each line from a timestamp, a level prefix and
 * the message, then queues it. LogQueue batches the queued lines and posts LogWriter to the Swing
 * event thread, which appends them to the document and empties the queue. messageQueue is the
 * shared state, and every read or change of it happens while holding its own monitor.
 */
package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.Logger.LoggerI;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
 * Panel for velneTo event logging. Log messages are queued and handed to a threaded
 * task, which appends them to the text area on the Swing event thread so the UI doesn't hang.
 *
 */
public class EventLoggingPanel extends JPanel implements LoggerI {

    /**
     * One empty attribute set, shared by every appended line.
     */
    private SimpleAttributeSet attr = new SimpleAttributeSet();
    public Document doc = null;
    /**
     * Reused for every line, so log must stay synchronized; toString takes a copy before the next
     * call resets the buffer.
     */
    private StringBuffer loggerBuffer = new StringBuffer(256);
    /**
     * SimpleDateFormat is not thread-safe, another reason log is synchronized. The pattern gives
     * month/day, 24-hour time and a trailing space.
     */
    private DateFormat dateTimeFormatter = new SimpleDateFormat("MM/dd HH:mm:ss ");
    /**
     * Read once at construction; debug-level messages are dropped unless this is true.
     */
    private boolean debugMode = velneTo.isDebugMode();
    /**
     * In console mode, LogWriter does not echo the text of a line it failed to append.
     */
    private boolean consoleMode = debugMode || velneTo.isDaemonMode();
    /**
     * Holds lines waiting to be appended. It is also the monitor that LogQueue waits on and that
     * queueMessage and flushQueue notify.
     */
    private Vector messageQueue = new Vector();
    /**
     * A single Runnable instance, posted again for each batch.
     */
    private LogWriter logWriter = new LogWriter();
    private LogQueue logQueue = new LogQueue();

    /**
     *	Create the Logging Panel
     */
    public EventLoggingPanel() {
        // logPane must exist before doc is taken from it.
        initComponents();
        velneTo.addThreadedTask(logQueue, "Event Logging Manager");
        doc = logPane.getDocument();
        // Registered last, so lines routed through Logger arrive only after doc is set.
        Logger.addLogger(this);
    }

    /** Clear the event log */
    public synchronized void clearEventLog() {
        // Removes all text from the document; if that fails, the log is left as it was. Lines
        // still queued are appended afterwards.
        try {
            doc.remove(0, doc.getLength());
        } catch (Exception ex) {
            return;
        }
    }

    /** Save event log -- open a file dialog to select the file name */
    public void saveEventLog() {
        // A null name means no file was chosen, and nothing is written.
        String saveFileName = FileUIUtils.getSaveFileName(dvaMainFrame.getRootFrame(), "", "debuglog.txt");

        if (saveFileName == null) {
            return;
        }

        FileOutputStream saveOut = null;

        try {
            saveOut = new FileOutputStream(saveFileName);
            // Writes the whole log in one go, encoded with the platform default charset, replacing
            // any existing file contents.
            byte[] saveBytes = doc.getText(0, doc.getLength()).getBytes();
            saveOut.write(saveBytes);
        } catch (Exception e) {
            // Reported through Logger, which has this panel among its loggers.
            Logger.error("Unable to write event log to file " + saveFileName + " -- " + e.getMessage());
        } finally {
            if (saveOut != null) {
                try {
                    saveOut.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     *	Handle <code>LoggerI</code> message and queue it for the text area
     */
    public synchronized void log(int msgLevel, String msg) {
        // Level 7 is debug output, shown only in debug mode
        if (!debugMode && msgLevel == LoggerI.LEVEL_DEBUG) {
            return;
        }
        loggerBuffer.setLength(0);
        // Each line is the timestamp, a level prefix, the message and a newline.
        loggerBuffer.append(dateTimeFormatter.format(new Date()));

        switch (msgLevel) {
            default:
                // Levels not listed below get no prefix, only the timestamp.
                break;

            case LoggerI.LEVEL_NOTICE:

                loggerBuffer.append("Notice: ");
                break;

            case LoggerI.LEVEL_WARN:

                loggerBuffer.append("Warn: ");
                break;

            case LoggerI.LEVEL_ERR:

                loggerBuffer.append("ERROR: ");
                break;

            case LoggerI.LEVEL_CRIT:

                loggerBuffer.append("*Critical* ");
                break;

            case LoggerI.LEVEL_ALERT:

                loggerBuffer.append("Alert: ");
                break;

            // Reached only in debug mode, because of the filter at the top.
            case LoggerI.LEVEL_DEBUG:

                loggerBuffer.append("DEBUG: ");
                break;
        }

        loggerBuffer.append(msg);
        loggerBuffer.append('\n');

        // The queued string is a separate copy; the buffer is cleared on the next call.
        logQueue.queueMessage(loggerBuffer.toString());

    }

    /**
     * The batching loop, run on its own thread. It holds messageQueue's monitor at all times
     * except inside wait, so producers can add lines only while it waits.
     */
    class LogQueue implements Runnable {

        /**
         * Set by flushQueue to skip the batching delay on the next wake-up; cleared after each
         * pass that reaches the write step.
         */
        boolean flushQueueFlag = false;

        public void queueMessage(String msg) {
            synchronized (messageQueue) {
                messageQueue.add(msg);
                messageQueue.notifyAll();
            }
        }

        /**
         * Wakes the loop so queued lines are posted without waiting out the rest of the delay.
         */
        public void flushQueue() {
            synchronized (messageQueue) {
                flushQueueFlag = true;
                messageQueue.notifyAll();
            }
        }

        /**
         * waitTime 0 means waiting with no timeout. The first message wakes the thread, which then
         * sets 500 ms and waits again, writing only once those 500 ms have elapsed. A flush
         * writes immediately. For example, messages at 0 ms and 200 ms are both written in one
         * batch when the remaining wait expires.
         */
        public void run() {
            long time = 0;
            long timeStart = 0;
            long waitTime = 0;
            int errCnt = 0;

            synchronized (messageQueue) {
                while (true) {
                    try {
                        // Start of this wait, used below to work out how much of the delay is
                        // left.
                        timeStart = System.currentTimeMillis();
                        messageQueue.wait(waitTime);
                    } catch (InterruptedException e) {
                    }

                    time = System.currentTimeMillis();

                    if (flushQueueFlag == false) {
                        // A wake-up from the untimed wait opens the 500 ms window instead of
                        // writing.
                        if (waitTime == 0) {
                            waitTime = 500;
                            continue;
                        } else if (time - timeStart < waitTime) {
                            waitTime -= time - timeStart;
                            continue;
                        }
                    }

                    // Add the messages to the text area
                    if (messageQueue.size() > 0) {
                        try {
                            // invokeLater returns at once. LogWriter runs later on the event
                            // thread and can take the monitor only after this loop is back in
                            // wait.
                            SwingUtilities.invokeLater(logWriter);
                        } catch (Exception ex1) {
                            // Up to five failed posts are retried 250 ms apart. After that, the
                            // queued lines are discarded and the loss is reported on standard
                            // error.
                            if (errCnt < 5) {
                                waitTime = 250;
                                errCnt++;
                                continue;
                            }
                            System.err.println("Unable to add messages to event log - events lost - " + ex1.getMessage());
                            if (debugMode == true) {
                                ex1.printStackTrace();
                            }
                            messageQueue.removeAllElements();
                        }
                    }
                    // Back to an untimed wait; if the window expired with an empty queue, nothing
                    // was posted.
                    waitTime = 0;
                    errCnt = 0;
                    flushQueueFlag = false;
                }
            }
        }
    }

    /**
     * Runs on the Swing event thread, appends every queued line to the end of the document, then
     * empties the queue.
     */
    class LogWriter implements Runnable {

        public void run() {
            int errCnt = 0;

            String msg = null;
            synchronized (messageQueue) {
                // Size is read once; no line can be added during the loop because the monitor is
                // held.
                int size = messageQueue.size();
                for (int i = 0; i < size; i++) {
                    msg = (String) messageQueue.elementAt(i);

                    try {
                        doc.insertString(doc.getLength(), msg, attr);
                    } catch (Exception ex) {
                        System.err.println("Error trying to append message to VelneTo Event Log - " + ex.getMessage());
                        if (consoleMode == false) {
                            System.err.println("Unlogged error: " + msg);
                        }
                    } catch (Error err) {
                        System.err.println("Error trying to append message to VelneTo Event Log - " + err.getMessage());
                        if (consoleMode == false) {
                            System.err.println("Unlogged error: " + msg);
                        }
                    }

                }

                // Also clears lines that failed, so they are never retried.
                messageQueue.removeAllElements();
            }
        }
    }

    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        // Builds the Save and Clear popup menu, and a scrollable text area above a hint label.
        jPopupMenu1 = new JPopupMenu();
        jMenuItemSave = new JMenuItem();
        jMenuItemClear = new JMenuItem();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        logPane = new JTextArea();

        jPopupMenu1.setFont(new Font("SansSerif", 0, 12));
        jMenuItemSave.setFont(new Font("SansSerif", 0, 12));
        jMenuItemSave.setText("Save to file ...");
        jMenuItemSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSaveActionPerformed(evt);
            }
        });

        jPopupMenu1.add(jMenuItemSave);

        jMenuItemClear.setFont(new Font("SansSerif", 0, 12));
        jMenuItemClear.setText("Clear");
        jMenuItemClear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemClearActionPerformed(evt);
            }
        });

        jPopupMenu1.add(jMenuItemClear);

        setLayout(new BorderLayout());

        jLabel1.setFont(new Font("SansSerif", 0, 12));
        jLabel1.setText("Right click to clear or save to a file");
        add(jLabel1, BorderLayout.SOUTH);

        jScrollPane1.setPreferredSize(new Dimension(550, 300));
        jScrollPane1.setAutoscrolls(true);
        // Read-only, so the document changes only through LogWriter and clearEventLog.
        logPane.setEditable(false);
        logPane.setFont(new Font("SansSerif", 0, 12));
        logPane.setTabSize(2);
        // The popup trigger is checked on press, release and click because platforms differ in
        // which mouse event reports it.
        logPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                ProcessMouseAction(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                ProcessMouseAction(evt);
            }
            @Override
            public void mouseClicked(MouseEvent evt) {
                ProcessMouseAction(evt);
            }
        });

        jScrollPane1.setViewportView(logPane);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    // </editor-fold>
    //GEN-END:initComponents

    private void jMenuItemClearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemClearActionPerformed
        clearEventLog();
    }//GEN-LAST:event_jMenuItemClearActionPerformed

    private void jMenuItemSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemSaveActionPerformed
        saveEventLog();
    }//GEN-LAST:event_jMenuItemSaveActionPerformed

    /** Pop up contextual menu when right clicked */
    final void ProcessMouseAction(MouseEvent evt) {//GEN-FIRST:event_ProcessMouseAction
        if (evt.isPopupTrigger()) {
            jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_ProcessMouseAction
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JMenuItem jMenuItemSave;
    private JMenuItem jMenuItemClear;
    private JPopupMenu jPopupMenu1;
    /**
     * Its document is the one held in doc.
     */
    private JTextArea logPane;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
