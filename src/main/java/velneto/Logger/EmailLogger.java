/*
 * Collects log messages of the levels the user chose into a text buffer and mails them in batches
 * from a background thread. log timestamps and appends each message, and the interval is counted
 * from the first message put into an empty buffer; the worker in run waits on that same buffer and
 * sends once the interval has passed. setEnabled starts the worker, which registers itself with
 * Logger, or unregisters it and wakes it so it exits. restorePrefs must run before preserveState,
 * since it stores the preference node that preserveState writes back.
 */
package velneto.Logger;

import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayUI.EventLoggingPanel;
import velneto.Util.EmailMessage;
import velneto.velneTo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EmailLogger implements LoggerI, Runnable, pStorePreservable {

    static private final String CRLF = "\r\n";

    private boolean  emailEnabled = false;
    public  String   smtpServer    = "";
    public  String   emailAddress  = "";
    public  String   fromAddress   = "";
    /**
     * Minutes between emails, turned into milliseconds with 60 * 1000 wherever it is compared.
     */
    public  int      emailInterval = 15;
    public  boolean  attachEventLog = false;
    public  boolean  clearEventLog  = false;

    public  boolean trackInfoMsg     = false;
    public  boolean trackNoticeMsg   = false;
    public  boolean trackAlertMsg    = false;
    public  boolean trackWarningMsg  = true;
    public  boolean trackCriticalMsg = true;
    public  boolean trackErrorMsg    = true;


    private EventLoggingPanel eventLogger   = null;
    private pStoreNodeI emailPrefs = null;

    private DateFormat dateTimeFormatter =
        new SimpleDateFormat("MM/dd HH:mm:ss ");

    /**
     * Start of the current batch interval; reset when a message lands in an empty buffer and after
     * each send or empty wake-up.
     */
    private long lastCheckpointed = System.currentTimeMillis();
    private long lastMessageLogged = -1;

    /**
     * Pending email body, and also the monitor that log, run and setEnabled synchronize, wait and
     * notify on.
     */
    private StringBuffer bufferedMessages = new StringBuffer(4*1024);

    public void setEnabled(boolean enabled) {
        if (emailEnabled == enabled) {
            return;
        }
        emailEnabled = enabled;
        if (emailEnabled) {
            lastCheckpointed = System.currentTimeMillis();
            lastMessageLogged = -1;
            // Enabling restarts the interval and hands this object to a new thread whose run adds
            // it to Logger, so nothing is buffered until that thread starts.
            velneTo.getVelneTo().addThreadedTask(this, "Email Notification Alerter");
        }
        else {
            // Disabling stops new messages arriving, then wakes the waiting worker so its loop
            // sees emailEnabled false and returns.
            Logger.delLogger(this);
            synchronized(bufferedMessages) {
                bufferedMessages.notifyAll();
            }
        }
    }

    public boolean isEnabled() {
        return emailEnabled;
    }

    public void setEventLogger(EventLoggingPanel elog) {
        eventLogger = elog;
    }

    public EventLoggingPanel getEventLogger() {
        return eventLogger;
    }

    public void restorePrefs(pStoreNodeI prefs) {
        pStoreNodeI emailNode = prefs;
        this.emailPrefs = emailNode;

        smtpServer    = emailNode.getAttribute("SMTP_SERVER");
        emailAddress  = emailNode.getAttribute("EMAIL_ADDRESS");
        // The sender falls back to the recipient address when none is stored.
        fromAddress   = emailNode.getAttribute("FROM_ADDRESS", emailAddress);
        emailInterval = emailNode.getIntAttribute("EMAIL_INTERVAL", 15);
        attachEventLog= emailNode.getBoolAttribute("ATTACH_EVENT_LOG", false);
        clearEventLog = emailNode.getBoolAttribute("CLEAR_EVENT_LOG", false);

        trackInfoMsg     = emailNode.getBoolAttribute("TRACK_INFO", false);
        trackNoticeMsg   = emailNode.getBoolAttribute("TRACK_NOTICE", false);
        trackAlertMsg    = emailNode.getBoolAttribute("TRACK_ALERT", true);
        trackWarningMsg  = emailNode.getBoolAttribute("TRACK_WARNING", true);
        trackCriticalMsg = emailNode.getBoolAttribute("TRACK_CRITICAL", true);
        trackErrorMsg    = emailNode.getBoolAttribute("TRACK_ERROR", true);

        // Enabling comes after every setting is loaded, so the worker starts with the restored
        // interval and addresses.
        setEnabled(emailNode.getBoolAttribute("EMAIL_ENABLED", false));

        velneTo.getVelneTo().getStore().addAutoPreserable(this);
    }

    /**
     * Writes each setting back to the node kept by restorePrefs, under the same attribute names it
     * reads.
     */
    public void preserveState(pStoreManager manager) {
        emailPrefs.setAttribute("SMTP_SERVER", smtpServer);
        emailPrefs.setAttribute("EMAIL_ADDRESS",  emailAddress);
        emailPrefs.setAttribute("FROM_ADDRESS", fromAddress);
        emailPrefs.setAttribute("EMAIL_INTERVAL", emailInterval);
        emailPrefs.setAttribute("ATTACH_EVENT_LOG",  attachEventLog);
        emailPrefs.setAttribute("CLEAR_EVENT_LOG", clearEventLog);

        emailPrefs.setAttribute("TRACK_INFO", trackInfoMsg);
        emailPrefs.setAttribute("TRACK_NOTICE", trackNoticeMsg);
        emailPrefs.setAttribute("TRACK_ALERT", trackAlertMsg);
        emailPrefs.setAttribute("TRACK_WARNING", trackWarningMsg);
        emailPrefs.setAttribute("TRACK_CRITICAL", trackCriticalMsg);
        emailPrefs.setAttribute("TRACK_ERROR", trackErrorMsg);


        emailPrefs.setAttribute("EMAIL_ENABLED", isEnabled());
        Logger.debug("EMAIL_LOGGER:: Email state preserved");
    }


    /**
     * Drops any level whose track flag is off and any level the switch does not list, such as
     * LEVEL_DEBUG; each kept message gets a prefix naming its level, or none for info.
     */
    public void log(int level, String msg) {
        String prefix = null;

        switch(level) {
        case LEVEL_CRIT:
            if (!trackCriticalMsg) return;
            prefix = "CRITICAL: ";
            break;

        case LEVEL_ALERT:
            if (!trackAlertMsg) return;
            prefix = "Alert: ";
            break;

        case LEVEL_WARN:
            if (!trackWarningMsg) return;
            prefix = "Warning: ";
            break;

        case LEVEL_ERR:
            if (!trackErrorMsg) return;
            prefix = "ERROR: ";
            break;

        case LEVEL_NOTICE:
            if (!trackNoticeMsg) return;
            prefix = "Notice: ";
            break;

        case LEVEL_INFO:
            if (!trackInfoMsg) return;
            prefix = "";
            break;

        default:   // level 7 and any level we don't know about
            return;
        }

        // Appends under the buffer lock so the worker never sends a half-written line.
        synchronized(bufferedMessages) {
            //If we have no 'buffer', lets restart the 'checkpoint'
            if (bufferedMessages.length() == 0) {
                lastCheckpointed = System.currentTimeMillis();
            }

            bufferedMessages.append(dateTimeFormatter.format(new Date()));
            bufferedMessages.append(prefix);
            bufferedMessages.append(msg);
            bufferedMessages.append(CRLF);
            lastMessageLogged = System.currentTimeMillis();

            // Wakes the worker only once the interval has run out: with 15 minutes, a message
            // 900,000 ms or more after the batch began triggers a send.
            if (lastMessageLogged - lastCheckpointed >= (emailInterval * 60 * 1000)) {
                bufferedMessages.notifyAll();
            }
        }
    }

    /**
     * Builds the message from the buffer with a header naming this server, optionally attaching a
     * copy of the event log panel written to a temporary file. The buffer, and the event log when
     * clearEventLog is also set, is emptied only after a successful send, so a failed send leaves
     * the text in the buffer for the next one; the attachment file is deleted either way.
     */
    private void sendEmailNotice() {

        File attachment = null;

        LocalReplayDevice server =
            velneTo.getVelneTo().getLocalServerDevice();

        EmailMessage msg     = new EmailMessage();

        msg.setSMTPServer(smtpServer);
        msg.setSender(fromAddress);
        msg.setRecipient(emailAddress);
        msg.setSubject("VELNETO: Events of Interest on DVA " +
                       server.getName());

        bufferedMessages.insert(0, "Event Log from VelneTo "
                                + server.getName()
                                + " (" + server.getIPAddr() + ")"
                                + CRLF + CRLF);

        msg.setMessage(bufferedMessages.toString());

        if ((attachEventLog) && (this.eventLogger != null)) {
            attachment = new File("email_velneto.log");
            FileOutputStream attachOut = null;
            try {
                attachOut = new FileOutputStream(attachment);
                attachOut.write(eventLogger.doc.getText(0, eventLogger.doc.getLength()).getBytes());
                attachOut.close();
                attachOut = null;

                msg.setAttachment(attachment);
            }
            catch(Exception e) {
                Logger.error("Unable to create attachment for email notification -- "
                             + e.getMessage() );
            }
            finally {
                // Closes the stream only when writing failed before the explicit close, which
                // would have set it to null.
                if (attachOut != null) {
                    try {
                        attachOut.close();
                    }
                    catch(Exception ignored) {
                    }
                }
            }
        }

        if (!msg.sendEmail()) {
            Logger.error("Unable to send notification email - message lost - check email setup parameters");
        }
        else {
            bufferedMessages.setLength(0);
            if ((this.attachEventLog) && (this.clearEventLog) && (this.eventLogger != null)) {
                this.eventLogger.clearEventLog();
            }
        }

        if (attachment != null) attachment.delete();
    }

    /**
     * Holds the buffer lock except while waiting, so no message is appended while an email is
     * being built and sent.
     */
    public void run() {
        long nextEventTime = 0;
        Logger.addLogger(this);
        synchronized(bufferedMessages) {
            while(emailEnabled) {
                try {
                    // Remaining time in the interval: with 15 minutes (900,000 ms) and 600,000 ms
                    // since the checkpoint it waits 300,000 ms. An interval already over is
                    // clamped to 0, and wait(0) waits until notified, so the send then waits for
                    // the next notifying log call or for disabling.
                    nextEventTime = (emailInterval * 60 * 1000)
                        - (System.currentTimeMillis() - lastCheckpointed);

                    bufferedMessages.wait(Math.max(nextEventTime, 0));
                }
                catch(InterruptedException e) {
                }

                // Leaves the loop without sending whatever is still buffered.
                if (!emailEnabled) break;

                // if we have been woken up and the buffer is empty, then do nothing
                // and assume things are reset for the next time
                if (bufferedMessages.length() == 0) {
                    lastCheckpointed = System.currentTimeMillis();
                }
                else if (System.currentTimeMillis() - lastCheckpointed < (emailInterval * 60 * 1000)) {
                    continue;
                }
                else {
                    // if the above didn't happen, we must have been woken because it was time to send an email
                    sendEmailNotice();
                    lastCheckpointed = System.currentTimeMillis();
                }
            }
        }
    }

};
