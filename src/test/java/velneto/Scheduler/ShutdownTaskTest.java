package velneto.Scheduler;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velneto.DaemonStartTest;
import velneto.NetNamespace;
import velneto.TestSetup;
import velneto.velneTo;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayUI.QuitRestartTest;
import velneto.Scheduler.actions.actionUtils;
import velneto.Scheduler.actions.exportShowAction;
import velneto.Scheduler.queue.schdEvent;
import velneto.Util.KnownDVRManager;
import velneto.VersionManager.VersionUpgradeTest;

/**
 * A task tagged Shutdown, in the program in its window inside a network namespace, with the
 * stand-in DVR of stubs/ beside it: File > Quit runs the task to its end before the program exits.
 */
public class ShutdownTaskTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * velneTo's main with a user who agrees to the licence and opens the DVR at 127.0.0.1:args[2];
    * a task tagged Shutdown exports its shows into args[3], and the user quits
    */
   public static class ExportAtQuit
   {
      public static void main(String[] args) throws Exception
      {
         VersionUpgradeTest.AgreeingUser.main(args);
         KnownDVRManager.getDVRManager().addDVR(ReplayDevice.getReplayDevice("127.0.0.1", Integer.parseInt(args[2])));
         exportShowAction export = (exportShowAction)actionUtils.getNewAction("Export Show");
         export.destExportDir = args[3];
         schdEvent task = new schdEvent();
         task.setEventTag("Shutdown");
         task.addAction(export);
         velneTo.getVelneTo().getSchdQueue().addEvent(task);
         SwingUtilities.invokeLater(() -> velneTo.getVelneTo().shutdownAndExit());
      }
   }

   @Test
   public void aShutdownTaskExportsWholeShowsBeforeTheProgramExits() throws Exception
   {
      File storeFile = DaemonStartTest.storeWithArchive(tmp, "10.61.9.3");
      File dvr = TestSetup.standInFolder(tmp.newFolder("dvr"));
      for (String id : new String[] { "1000000020", "1000000600", "1000001200" })
      {
         Files.write(new File(dvr, "Video/" + id + ".mpg").toPath(), new byte[200000]);
         Files.write(new File(dvr, "Video/" + id + ".ndx").toPath(), new byte[64]);
      }
      File folder = tmp.newFolder("export");

      try (NetNamespace namespace = new NetNamespace("10.61.9.3"))
      {
         TestSetup.StandIn standIn = TestSetup.startStandIn(List.of("ip", "netns", "exec", namespace.name), dvr.getPath(), "0");
         try
         {
            QuitRestartTest.run(namespace, ExportAtQuit.class, "--store", storeFile.getPath(), "" + standIn.port(), folder.getPath());
         }
         finally
         {
            standIn.process().destroy();
         }
      }
      for (String show : new String[] { "Heat", "Ran", "Quiz" })
      {
         assertEquals(show, 200000, new File(folder, show + ".mpg").length());
         assertTrue(show, new File(folder, show + ".xml").exists());
      }
   }
}
