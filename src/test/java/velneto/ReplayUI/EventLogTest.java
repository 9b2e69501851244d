package velneto.ReplayUI;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velneto.Logger.Logger;

/** The Event Log tab: logged messages show, Save to file writes them where the user says, Clear empties it */
public class EventLogTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   static JTextField textField(Container c)
   {
      for (Component child : c.getComponents())
      {
         JTextField field = (child instanceof JTextField) ? (JTextField)child
            : (child instanceof Container) ? textField((Container)child) : null;
         if (field != null)
            return field;
      }
      return null;
   }

   @Test(timeout = 30000)
   public void messagesAreSavedToTheFileTheUserNamesAndCleared() throws Exception
   {
      dvaMainFrame.setRootFrame(new JFrame());
      EventLoggingPanel panel = new EventLoggingPanel();
      // logged until the panel's queue, which starts on a thread of its own, has taken it
      while (!panel.doc.getText(0, panel.doc.getLength()).contains("Notice: Event log test"))
      {
         Logger.notice("Event log test");
         Thread.sleep(1000);
      }

      // In the save dialog the user types the file's whole path into the name field, and saves
      File saved = new File(tmp.getRoot(), "events.txt");
      Thread user = new Thread(() -> {
         while (true)
         {
            SwingUtilities.invokeLater(() -> {
               for (Window w : Window.getWindows())
                  if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getContentPane().getComponent(0) instanceof JFileChooser)
                  {
                     JFileChooser chooser = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
                     textField(chooser).setText(saved.getPath());
                     ((BasicFileChooserUI)chooser.getUI()).getApproveSelectionAction()
                        .actionPerformed(new ActionEvent(chooser, ActionEvent.ACTION_PERFORMED, "Save"));
                  }
            });
            try { Thread.sleep(300); } catch (InterruptedException e) { return; }
         }
      });
      user.setDaemon(true);
      user.start();
      SwingUtilities.invokeAndWait(panel::saveEventLog);
      assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Notice: Event log test"));

      panel.clearEventLog();
      assertEquals(0, panel.doc.getLength());
   }

   /** Messages that keep coming less than 500 ms apart still reach the log while they come */
   @Test(timeout = 30000)
   public void steadyMessagesAreShownWhileTheyKeepComing() throws Exception
   {
      dvaMainFrame.setRootFrame(new JFrame());
      EventLoggingPanel panel = new EventLoggingPanel();
      boolean shown = false;
      for (int i = 0; i < 50 && !shown; i++)
      {
         Logger.notice("Steady message " + i);
         Thread.sleep(100);
         shown = panel.doc.getText(0, panel.doc.getLength()).contains("Notice: Steady message");
      }
      assertTrue(shown);
   }
}
