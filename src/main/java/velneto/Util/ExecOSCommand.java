/*
 * Starts an operating-system command from the constructor and lets it run in the background. After
 * the process starts, two StreamConsumer tasks drain its standard output and error so that the
 * child is not held up by full pipes. A monitor task, this object's run, then waits for exit,
 * closes both streams and logs completion. With null or empty parameters, or when exec fails, no
 * process or tasks are started.
 */
package velneto.Util;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.io.BufferedInputStream;

public class ExecOSCommand implements Runnable
{
    String[] commandParms = null;

    Process commandProcess = null;

    BufferedInputStream execSTDOUTStream = null;
    BufferedInputStream execSTDERRStream = null;

    ExecOSCommand(String[] commandParms)
    {
        this.commandParms = commandParms;
        if (this.commandParms == null) {
            return;
        }
        if (this.commandParms.length < 1) {
            return;
        }
        try
        {
            // The first array element is the program and the rest are its arguments, with no shell
            // parsing.
            this.commandProcess = Runtime.getRuntime().exec(this.commandParms);
        } catch (Exception theE) {
            Logger.error("EXEC:: Error running command " + this.commandParms[0] + " -- " + theE.getMessage());

            // The stack trace is printed only in daemon mode; the error is logged in every case.
            if (velneTo.isDaemonMode())
                theE.printStackTrace();
            return;
        }

        this.execSTDOUTStream = new BufferedInputStream(this.commandProcess.getInputStream());

        this.execSTDERRStream = new BufferedInputStream(this.commandProcess.getErrorStream());

        // The consumer registers itself as a threaded task in its constructor, so no reference
        // needs to be kept.
        new StreamConsumer(this.execSTDOUTStream, "EXEC:: " + this.commandParms[0] + " STDOUT");

        new StreamConsumer(this.execSTDERRStream, "EXEC:: " + this.commandParms[0] + " STDERR");

        // Registered last, after both streams exist, since run uses the process and both streams.
        velneTo.addThreadedTask(this, "EXEC:: " + this.commandParms[0] + " Monitor");
    }

    public void run()
    {
        try
        {
            Logger.debug("EXEC:: Command completion monitor running");
            // An interrupt or other exception here is ignored and the streams are still closed.
            this.commandProcess.waitFor();

        }
        catch (Exception waitE)
        {
        }

        try
        {
            // Closing each stream ends the matching consumer's read loop.
            this.execSTDOUTStream.close();
        }
        catch (Exception ex)
        {
        }
        try
        {
            this.execSTDERRStream.close();
        }
        catch (Exception ex)
        {
        }
        Logger.info("EXEC:: Command " + this.commandParms[0] + " Completed");
    }

    /**
     * Reads and discards everything from one process stream on its own task.
     */
    class StreamConsumer
    implements Runnable
    {
        BufferedInputStream theInputStream = null;

        StreamConsumer(BufferedInputStream theInputStream, String taskDescription)
        {
            this.theInputStream = theInputStream;
            velneTo.addThreadedTask(this, taskDescription);
        }

        public void run()
        {
            // The buffer's contents are never used; it only gives read somewhere to put the data.
            byte[] dataBuffer = new byte[64];
            try
            {
                Logger.debug("EXEC:: Output consumer running");
                // Discard output until reading fails (the monitor closes the stream when the process ends)
                while (true)
                {
                    this.theInputStream.read(dataBuffer);
                }
            }
            catch (Exception ioe)
            {
                try
                {
                    // Closing again here also covers a loop that ended through its own read error.
                    this.theInputStream.close();
                }
                catch (Exception ex)
                {
                }
                Logger.debug("EXEC:: Output consumer complete");
            }
        }
    }
}
