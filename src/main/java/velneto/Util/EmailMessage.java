/*
 * Sends one email over SMTP on a plain socket. Setters fill in the server, sender, recipient,
 * subject, body and an optional attachment, and sendEmail then runs the greeting, HELO, MAIL FROM,
 * RCPT TO and DATA steps, checking each reply by its code prefix. The headers and dot-stuffed body
 * follow, with a lone dot ending the message; the final reply is then checked. An attachment turns
 * the message into multipart/mixed with two text/plain parts. Any failure returns false and
 * records a reason in lastErrorMessage. A send consumes and closes the body and attachment
 * streams, so they must be set again before the object is reused.
 */
package velneto.Util;

import velneto.Logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EmailMessage implements Runnable
{
    /**
     * Fixed MIME boundary that separates the parts of a multipart message.
     */
    private static final String mimeBoundary = "Q68bSM7Ycu6FN2Q8412312222213";
    /**
     * SMTP requires CR LF line endings whatever the platform's line separator is.
     */
    private static final byte[] CRLF = { 13, 10 };
    private String smtpServer;
    private int smtpPort;
    private String emailRecipient;
    private String emailSender;
    private String emailSubject;
    private Date emailDate;
    private String lastErrorMessage;
    /**
     * Scratch buffer reused by FileUtils.readLine for every server reply.
     */
    private StringBuffer responseBuffer;
    private PrintStream emailStream;
    private InputStream responseStream;
    private InputStream messageBody;
    private InputStream attachment;
    /**
     * SimpleDateFormat is not thread-safe, so formatEmailDate locks on this shared instance.
     */
    private static final DateFormat emailDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

    public EmailMessage()
    {
        this.smtpServer = "";
        this.smtpPort = 25;
        this.emailRecipient = "";
        this.emailSender = "";
        this.emailSubject = "";

        this.emailDate = null;
        this.lastErrorMessage = null;
        this.responseBuffer = new StringBuffer(80);
        this.emailStream = null;
        this.responseStream = null;
        this.messageBody = null;
        this.attachment = null;
    }

    public static String formatEmailDate(Date theDate)
    {
        // A null date means the message is stamped with the current time.
        if (theDate == null) {
            theDate = new Date();
        }
        synchronized (emailDateFormat) {
            return emailDateFormat.format(theDate);
        }
    }
    public void setSMTPServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }
    public String getSMTPServer() {
        return this.smtpServer;
    }
    public void setRecipient(String emailRecipient) {
        this.emailRecipient = emailRecipient;
    }
    public String getRecipient() {
        return this.emailRecipient;
    }
    public void setSender(String emailSender) {
        this.emailSender = emailSender;
    }
    public String getSender() {
        return this.emailSender;
    }
    public void setSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }
    public String getSubject() {
        return this.emailSubject;
    }
    public void setMessageStream(InputStream bodyStream) {
        this.messageBody = bodyStream;
    }
    public InputStream getMessageStream() {
        return this.messageBody;
    }

    public void setMessage(String bodyText)
    {
        // getBytes uses the platform default charset.
        this.messageBody = new ByteArrayInputStream(bodyText.getBytes());
    }
    public void setAttachmentStream(InputStream attachStream) {
        this.attachment = attachStream;
    }
    public InputStream getAttachmentStream() {
        return this.attachment;
    }

    public void setAttachment(String textAttachment)
    {
        this.attachment = new ByteArrayInputStream(textAttachment.getBytes());
    }

    public void setAttachment(File theFile)
    throws IOException
    {
        // The file is opened here, and the stream stays open until sendEmail reads and closes it.
        this.attachment = new BufferedInputStream(new FileInputStream(theFile));
    }
    public String getLastErrorMessage() {
        return this.lastErrorMessage;
    }

    /**
     * 250 is the SMTP success code for HELO, MAIL FROM and RCPT TO.
     */
    private boolean sendCommand(String aCmd)
    throws IOException
    {
        return sendCommand(aCmd, "250");
    }

    /**
     * Writes the whole stream through buf, doubling any dot that starts a line.
     */
    private void writeDotStuffed(InputStream in, byte[] buf) throws IOException
    {
        // Starts true so that a dot in the very first byte is also doubled. Only '\n' marks a new
        // line, and the flag carries across buffer refills: "a\n.b" is written as "a\n..b".
        boolean atLineStart = true;
        int bytesRead;
        while ((bytesRead = in.read(buf)) != -1) {
            for (int i = 0; i < bytesRead; i++) {
                if (atLineStart && buf[i] == '.') {
                    this.emailStream.write('.');
                }
                this.emailStream.write(buf[i]);
                atLineStart = (buf[i] == '\n');
            }
        }
    }

    private void writeln() throws IOException
    {
        this.emailStream.write(CRLF);
    }

    private void writeln(String aLine)
    throws IOException
    {
        this.emailStream.print(aLine);
        this.emailStream.write(CRLF);
    }

    /**
     * The flush is needed because emailStream is buffered; without it the server would never see
     * the command and the reply read would block. Only one reply line is read and compared with
     * the prefix.
     */
    private boolean sendCommand(String aCmd, String validResponsePrefix)
    throws IOException
    {
        writeln(aCmd);
        this.emailStream.flush();
        String response = FileUtils.readLine(this.responseStream, this.responseBuffer);
        if (!response.startsWith(validResponsePrefix)) {
            this.lastErrorMessage = ("SMTP error - sent " + aCmd + " but received " + response);
            Logger.error("EMSTP Command [" + aCmd + "] got unexpected/invalid response" + " [" + response + "]");
            return false;
        }
        return true;
    }

    public boolean sendEmail(String toAddr, String msgSubject, String msgBody)
    {
        setRecipient(toAddr);
        setSubject(msgSubject);
        setMessage(msgBody);

        return sendEmail();
    }

    public boolean sendEmail()
    {
        Socket emailSocket = null;
        byte[] buf = new byte[128];
        try
        {
            // Reset first so that the finally block closes only streams opened by this call, and
            // an earlier error message does not survive a successful send.
            this.emailStream = null;
            this.responseStream = null;
            this.lastErrorMessage = null;
            emailSocket = new Socket(this.smtpServer, this.smtpPort);
            this.emailStream = new PrintStream(new BufferedOutputStream(emailSocket.getOutputStream()));
            this.responseStream = emailSocket.getInputStream();

            // Takes the text after '@' as the HELO domain; with no '@', indexOf returns -1, so +1
            // gives 0 and the whole sender string is used.
            String emailDomain = this.emailSender.substring(this.emailSender.indexOf('@') + 1);

            String response = FileUtils.readLine(this.responseStream, this.responseBuffer);
            // The server must greet first with a 220 line before any command is sent.
            if (!response.startsWith("220")) {
                this.lastErrorMessage = ("SMTP error - expected warm welcome starting with 220, but received " + response);

                Logger.error("Connection message was unexpected, wanted message starting with 220, but received " + response);

                return false;
            }

            if (!sendCommand("HELO " + emailDomain))
                return false;
            if (!sendCommand("MAIL FROM:<" + this.emailSender + ">"))
                return false;
            if (!sendCommand("RCPT TO:<" + this.emailRecipient + ">")) {
                return false;
            }

            // DATA is accepted with 354, not 250, after which the message text follows.
            if (!sendCommand("DATA", "354")) {
                return false;
            }

            writeln("From: " + this.emailSender);
            writeln("To: " + this.emailRecipient);
            writeln("Date: " + formatEmailDate(this.emailDate));
            writeln("Subject: " + this.emailSubject);
            // With an attachment, the top-level headers declare multipart/mixed and the first
            // part, holding the body, is opened here.
            if (this.attachment != null) {
                writeln("Mime-Version: 1.0");
                writeln("Content-Type: multipart/mixed; boundary=\"" + mimeBoundary + "\"");
                writeln("Content-Disposition: inline");
                writeln("User-Agent: VelneTo");
                writeln();
                writeln("--" + mimeBoundary);
                writeln("Content-Type: text/plain; charset=us-ascii");
                writeln("Content-Disposition: inline");
            }

            // The blank line ends the message headers, or the first part's headers in the
            // multipart case.
            writeln();
            if (this.messageBody != null) {
                writeDotStuffed(this.messageBody, buf);
                // Closed and nulled so that the finally block does not close it again and a later
                // send has no body unless one is set.
                this.messageBody.close();
                this.messageBody = null;
            }

            if (this.attachment != null) {
                writeln();
                writeln("--" + mimeBoundary);
                writeln("Content-Type: text/plain; charset=us-ascii");
                writeln("Content-Disposition: attachment; filename=\"dvarchivemsg.txt\"");
                writeln();
                writeDotStuffed(this.attachment, buf);
                this.attachment.close();
                this.attachment = null;
                writeln();
                writeln("--" + mimeBoundary + "--");
            }

            // CRLF "." CRLF marks the end of the DATA section.
            writeln();
            writeln(".");
            this.emailStream.flush();

            String result = FileUtils.readLine(this.responseStream, this.responseBuffer);
            // Any 25x reply counts as accepted.
            if (!result.startsWith("25")) {
                this.lastErrorMessage = ("SMTP Error - waiting for Send OK but received " + result);

                Logger.error("ESMTP response code [" + result + "] not expected result" + " - email may not be delivered");

                return false;
            }

            return true;
        } catch (UnknownHostException e) {
            this.lastErrorMessage = ("Unable to connect to SMTP server -- " + e.getMessage());

            Logger.error("Unable to contact SMTP server -- " + e.getMessage());

            return false;
        } catch (IOException e) {
            this.lastErrorMessage = ("Error while sending email -- " + e.getMessage());

            Logger.error("Error while sending email -- " + e.getMessage());

            return false;
        } finally {
            // Runs on every path, including early returns, releasing the socket and any body or
            // attachment stream that was not consumed.
            if (this.emailStream != null) {
                this.emailStream.close();
            }
            if (this.responseStream != null) {
                try {
                    this.responseStream.close();
                }
                catch (IOException ioe)
                {
                }
            }
            if (emailSocket != null) {
                try {
                    emailSocket.close();
                }
                catch (IOException ioe)
                {
                }
            }
            if (this.messageBody != null) {
                try {
                    this.messageBody.close();
                }
                catch (IOException ioe)
                {
                }
            }
            if (this.attachment != null)
                try {
                    this.attachment.close();
                }
                catch (IOException ioe)
                {
                }
        }
    }

    /**
     * Runs a send on another thread; the outcome is then visible only through getLastErrorMessage.
     */
    public void run()
    {
        sendEmail();
    }
}
