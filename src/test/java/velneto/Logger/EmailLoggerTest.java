/*
 * Checks that a notice logged with tracking on and a zero interval reaches an SMTP server as one
 * mail, and that an info message does not. The test starts aiosmtpd inside a fresh NetNamespace,
 * listening on ADDRESS:25 with its Mailbox handler writing to a maildir in the temporary folder.
 * It then runs Mailing in a child JVM in the same namespace and requires exit code 0. Once the
 * server is stopped and the namespace closed, it reads the one file in mail/new and checks the
 * recipient, subject and body.
 */
package velneto.Logger;

import static org.junit.Assert.*;

import velneto.NetNamespace;
import velneto.TestSetup;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.velneTo;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The email logger against Debian's SMTP server aiosmtpd (python3-aiosmtpd), on port 25 in a
 * network namespace of the test's own, writing what arrives to a maildir. The logger runs in a
 * child JVM there, set up from its store domain as velneTo.startVelneTo does it.
 */
public class EmailLoggerTest
{
   /**
    * Used as the server's listen address, the SMTP_SERVER preference and the local device's
    * explicit IP, so all three meet on the namespace's /24.
    */
   static final String ADDRESS = "10.66.10.1";

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void trackedMessagesAreMailedAtOnceWithNoInterval() throws Exception
   {
      File mailbox = new File(tmp.getRoot(), "mail");
      try (NetNamespace namespace = new NetNamespace(ADDRESS))
      {
         // Running through ip netns exec keeps the server reachable only inside the namespace; the
         // Mailbox handler takes the maildir path as its last argument.
         Process smtp = new ProcessBuilder("ip", "netns", "exec", namespace.name, "/usr/bin/python3", "-m",
            "aiosmtpd", "-n", "-l", ADDRESS + ":25", "-c", "aiosmtpd.handlers.Mailbox", mailbox.getPath())
            .redirectErrorStream(true).start();
         try
         {
            // The child gets the server address and the temporary root, and its combined output
            // becomes the failure message when it exits non-zero.
            NetNamespace.Result result = namespace.run(Mailing.class, ADDRESS, tmp.getRoot().getPath());
            assertEquals(result.output(), 0, result.exitCode());
         }
         finally
         {
            // Stopping the server in finally means it has exited before the namespace is deleted,
            // even when the child failed.
            smtp.destroy();
            smtp.waitFor();
         }
      }
      File[] mails = new File(mailbox, "new").listFiles();
      assertEquals(1, mails.length);
      String mail = new String(Files.readAllBytes(mails[0].toPath()));
      assertTrue(mail, mail.contains("To: owner@velneto.test"));
      assertTrue(mail, mail.contains("Subject: VELNETO: Events of Interest on DVA Archive"));
      assertTrue(mail, mail.contains("Notice: a show was served"));
      // The notice holds a line with a lone dot, which ends the message data in SMTP, so text
      // after it arriving shows the logger escaped that line.
      assertTrue("a lone dot line does not end the mail", mail.contains("its title was Heat"));
      // Only TRACK_NOTICE is turned on, so the info message must not be mailed.
      assertFalse("info is not tracked", mail.contains("a show was listed"));
   }

   /** In the namespace: the logger mails at once (interval 0); exits when the mail has arrived */
   public static class Mailing
   {
      public static void main(String[] args) throws Exception
      {
         // Polls port 25 until aiosmtpd accepts, 100 ms apart, for up to 101 tries (about 10 s);
         // the last failure is rethrown so the child exits non-zero.
         for (int i = 0; ; i++)
         {
            try (Socket smtp = new Socket(args[0], 25))
            {
               break;
            }
            catch (IOException e)
            {
               if (i == 100) throw e;
               Thread.sleep(100);
            }
         }
         // The store lives in the shared temporary root, which is also where the parent's maildir
         // sits, so args[1]/mail/new names the same folder.
         pStoreManager store = TestSetup.programStore(new File(args[1], "VelneTo.xml"));
         LocalReplayDevice local = new LocalReplayDevice();
         local.setName("Archive");
         local.setIPExplicit(true);
         local.setIPAddr(args[0]);
         // The device name Archive is what the parent later finds in the subject line.
         TestSetup.programField("localServerDevice", local);

         pStoreNodeI prefs = store.getDomain("EMAIL_LOGGING");
         prefs.setAttribute("SMTP_SERVER", args[0]);
         prefs.setAttribute("EMAIL_ADDRESS", "owner@velneto.test");
         // An interval of 0 makes the logger send each tracked message at once instead of
         // collecting them.
         prefs.setAttribute("EMAIL_INTERVAL", 0);
         prefs.setAttribute("TRACK_NOTICE", true);
         prefs.setAttribute("EMAIL_ENABLED", true);
         EmailLogger emailLogger = new EmailLogger();
         emailLogger.restorePrefs(prefs);
         // Logging starts only once the logger appears in Logger.loggers, so both messages pass
         // through it.
         while (Logger.loggers == null || !Logger.loggers.contains(emailLogger))
            Thread.sleep(50);

         Logger.info("a show was listed");
         Logger.notice("a show was served:\r\n.\r\nits title was Heat");
         File arrived = new File(args[1], "mail/new");
         // Waits up to 200 × 50 ms = 10 s for a file in the maildir, then exits 0 either way; the
         // parent's count of mails decides the result.
         for (int i = 0; i < 200 && !(arrived.isDirectory() && arrived.list().length > 0); i++)
            Thread.sleep(50);
         System.exit(0);
      }
   }
}
