package velneto.ReplayUI;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velneto.DaemonStartTest;
import velneto.NetNamespace;
import velneto.velneTo;
import velneto.Persistance.pStoreManager;
import velneto.VersionManager.VersionUpgradeTest;

/**
 * The program in its window, inside a network namespace: the user agrees to the licence, sizes
 * the window and quits (File > Quit's handler); the store is saved, and the next start brings the
 * window back at that size.
 */
public class QuitRestartTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /** velneTo's main with a user who agrees to the licence, then sizes the window and quits */
   public static class SizeAndQuit
   {
      public static void main(String[] args) throws Exception
      {
         VersionUpgradeTest.AgreeingUser.main(args);

         JFrame frame = dvaMainFrame.getRootFrame();
         SwingUtilities.invokeAndWait(() -> System.out.println("SIZE " + frame.getWidth() + "x" + frame.getHeight()));
         SwingUtilities.invokeAndWait(() -> frame.setSize(Integer.parseInt(args[2]), Integer.parseInt(args[3])));
         SwingUtilities.invokeLater(() -> velneTo.getVelneTo().shutdownAndExit());
      }
   }

   @Test
   public void quitSavesTheStoreAndARestartBringsTheWindowBack() throws Exception
   {
      File storeFile = DaemonStartTest.storeWithArchive(tmp, "10.61.9.2");

      try (NetNamespace namespace = new NetNamespace("10.61.9.2"))
      {
         assertTrue(run(namespace, SizeAndQuit.class, "--store", storeFile.getPath(), "900", "650").contains("SIZE 800x500"));
         pStoreManager store = new pStoreManager(storeFile);
         store.openStore();
         assertTrue(store.getDomain("main_ui").getBoolAttribute("agreedToEula", false));
         assertEquals(900, store.getDomain("main_ui").getIntAttribute("width", -1));
         assertTrue(run(namespace, SizeAndQuit.class, "--store", storeFile.getPath(), "700", "400").contains("SIZE 900x650"));
      }
   }

   /** Runs main in the namespace with the display, to its exit with status 0; returns its output */
   public static String run(NetNamespace namespace, Class<?> main, String... args) throws Exception
   {
      Process program = namespace.spawn(main, args);
      boolean ended = program.waitFor(60, TimeUnit.SECONDS);
      if (!ended) program.destroyForcibly().waitFor();
      String output = new String(program.getInputStream().readAllBytes());
      assertTrue(output, ended && program.exitValue() == 0);
      return output;
   }
}
