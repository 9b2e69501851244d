package velneto.VersionManager;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velneto.NetNamespace;
import velneto.TestSetup;
import velneto.velneTo;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.XMLGuideScribe;

/**
 * A store of the old single-root layout (V1.x, no version stamp) is upgraded by the version
 * manager when the program starts on it: every migrator runs, the user agrees to the V2.0 step
 * in its dialog, and the program stops and asks for a restart.
 */
public class VersionUpgradeTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /** velneTo's main, with a user who presses the first button (Yes, OK) of every option pane */
   public static class AgreeingUser
   {
      public static void main(String[] args) throws Exception
      {
         // Dialogs seen showing on an earlier pass: past their "shown" event, on which a JOptionPane
         // resets its answer (used on the Swing thread only)
         Set<Window> seen = new HashSet<>();
         Thread user = new Thread(() -> {
            while (true)
            {
               SwingUtilities.invokeLater(() -> {
                  for (Window w : Window.getWindows())
                     if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane
                         && !seen.add(w))
                     {
                        JOptionPane pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
                        pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.OK_OPTION));
                     }
               });
               try { Thread.sleep(300); } catch (InterruptedException e) { return; }
            }
         });
         user.setDaemon(true);
         user.start();
         velneTo.main(args);
      }
   }

   /**
    * Writes, in root, the store and the files of VelneTo V1.1: root/Video (the shows), the guide
    * as root/*.rgd (three header lines and 29 bytes before the binary guide), files no longer
    * used, and the settings that the migrators move or drop. Returns the store file.
    */
   static File writeOldStore(File root) throws Exception
   {
      new File(root, "Video").mkdir();
      Files.write(new File(root, "Video/1000000020.mpg").toPath(), new byte[10]);
      Files.write(new File(root, "dvshare.txt").toPath(), new byte[1]);
      ByteArrayOutputStream guide = new ByteArrayOutputStream();
      guide.write("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes());
      guide.write(new byte[29]);
      ByteArrayOutputStream guideData = new ByteArrayOutputStream();
      GuideManager.getGuideWriter(1, 3).writeGuideToStream(GuideRoundTripTest.sample(1, 3), new DataOutputStream(guideData));
      guideData.writeTo(guide);
      Files.write(new File(root, "0002.rgd").toPath(), guide.toByteArray());
      Files.write(new File(root, "0001.rgd").toPath(), new byte[1]);

      File storeFile = new File(root, "VelneTo.xml");
      pStoreManager store = new pStoreManager(storeFile);
      store.openStore();
      pStoreNodeI server = store.getDomain("replayServer");
      server.setAttribute("root", root.getPath());
      server.setAttribute("useEncryption", true);
      server.setAttribute("IP_EXPLICIT", true);
      server.setAttribute("IP_ADDR", "10.61.9.1");
      pStoreNodeI ui = store.getDomain("main_ui");
      ui.setAttribute("agreedToEula", true);
      ui.setAttribute("newShowsArePublic", true);
      ui.setAttribute("autoSave", true);
      ui.getChild("Logger").setAttribute("Visible", true);
      ui.getChild("showColumnLayout").setAttribute("width_0", 100);
      ui.getChild("ConnectList").setAttribute("Connect_1", "Den (10.61.9.2:8080)");
      ui.getChild("ConnectList").setAttribute("Connect_Type_1", "REPLAYTV");
      store.getDomain("GUIDE_INFO").getChild("SHOW_1000000020").setAttribute("IS_READONLY", true);
      store.getDomain("GUIDE_INFO").getChild("SHOW_1000000020").setAttribute("IS_PUBLIC", false);
      pStoreNodeI device = store.getDomain("DEVICE_PREFS").getChild("DEVICE_10.61.9.2");
      device.setAttribute("USE_ENCRYPTION", true);
      device.setAttribute("GUIDE_VERSION", 3);
      device.setAttribute("TIME_OFFSET", 7);
      store.flushStore();
      return storeFile;
   }

   @Test
   public void anOldStoreIsUpgradedWhenTheProgramStarts() throws Exception
   {
      File root = tmp.getRoot();
      File storeFile = writeOldStore(root);

      try (NetNamespace namespace = new NetNamespace("10.61.9.1"))
      {
         Process program = namespace.spawn(AgreeingUser.class, "--store", storeFile.getPath());
         boolean ended = program.waitFor(60, TimeUnit.SECONDS);
         if (!ended) program.destroyForcibly().waitFor();
         String output = new String(program.getInputStream().readAllBytes());
         assertTrue("the program stops for a restart: " + output, ended && program.exitValue() == 0);
      }

      assertTrue("the old store is kept", new File(root, "VelneTo.xml-PRE20").exists());
      assertTrue(new File(root, "Local_Guide/Local.guide-PRE20").exists());
      assertTrue("Video became the guide folder", new File(root, "Local_Guide").isDirectory());
      assertFalse(new File(root, "Video").exists());
      assertTrue(new File(root, "Import").isDirectory());
      assertFalse(new File(root, "dvshare.txt").exists());
      assertFalse("only the newest guide is kept", new File(root, "0001.rgd").exists());

      pStoreManager store = TestSetup.programStore(storeFile);
      assertEquals(1003, store.getDomain("UPDATE_INFO").getIntAttribute("VERSION", -1));
      assertFalse(store.getDomain("replayServer").attributeExists("root"));
      assertFalse(store.getDomain("replayServer").attributeExists("useEncryption"));
      pStoreNodeI local = store.getDomain("LOCAL_GUIDES").getChild("Local");
      assertTrue(local.getBoolAttribute("NEW_SHOWS_PUBLIC", false));
      assertFalse("SHOW_INFO went into the guide", local.childExists("SHOW_INFO"));
      pStoreNodeI ui = store.getDomain("main_ui");
      assertFalse(ui.attributeExists("autoSave"));
      assertFalse(ui.childExists("Logger"));
      assertFalse(ui.childExists("showColumnLayout"));
      assertEquals(0, ui.getChild("ConnectList").getAttributeCount());
      pStoreNodeI den = ui.getChild("ConnectList").getChild("CONNECT_1");
      assertEquals("Den", den.getAttribute("NAME"));
      assertEquals(8080, den.getIntAttribute("PORT", -1));
      pStoreNodeI device = store.getDomain("DEVICE_PREFS").getChild("DEVICE_10.61.9.2");
      assertEquals("only TIME_OFFSET stays", 1, device.getAttributeCount());

      // the upgraded guide, read as the restarted program reads it
      GuideI guide = XMLGuideScribe.readGuideFromXML(local.getChild("GUIDE_DATA"));
      assertEquals(3, guide.getShowCount());
      LocalShowI heat = (LocalShowI)guide.getShowByID(1000000020);
      assertEquals("Heat", heat.getShowTitle());
      assertTrue(heat.isShowReadonly());
      assertFalse(heat.isShowPublic());
   }
}
