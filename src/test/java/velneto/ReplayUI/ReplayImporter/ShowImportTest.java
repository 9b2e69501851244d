/*
 * Drives three import-dialog paths on files in a temporary folder, reaching private dialog members
 * by reflection. The first rebuilds a missing index for an MPEG file and then builds the show's
 * guide from it. The second checks that an empty import closes the progress dialog. The third
 * picks a show from a guide file lying beside a recording. Each test gets a fresh store from
 * openStore, and the dialogs read its IMPORT domain.
 */
package velneto.ReplayUI.ReplayImporter;

import static org.junit.Assert.*;

import velneto.Persistance.pStoreManager;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;
import velneto.TestSetup;
import velneto.ReplayUI.LocalGuideActionsTest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Importing show files: rebuilding a missing index, and picking the show of a guide a file is */
public class ShowImportTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   pStoreManager store;

   @Before
   public void openStore() throws Exception
   {
      store = TestSetup.programStore(new File(tmp.getRoot(), "VelneTo.xml"));
   }

   static Object field(Object of, String name) throws Exception
   {
      // getDeclaredField on the runtime class finds only fields declared in that exact class, not
      // inherited ones.
      Field field = of.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(of);
   }

   @Test
   public void theRebuiltIndexGivesTheImporterTheMPEGsGOPCount() throws Exception
   {
      // 2000 GOPs, each in an MPEG pack, between filler bytes that hold no start code
      byte[] filler = new byte[1000];
      Arrays.fill(filler, (byte)0xFF);
      ByteArrayOutputStream mpeg = new ByteArrayOutputStream();
      // Each pass writes 4 + 100 + 4 + 1000 = 1108 bytes, so the second pack starts at offset 1108
      // and the file is 2000 × 1108 = 2,216,000 bytes.
      for (int gop = 0; gop < 2000; gop++)
      {
         mpeg.write(new byte[] { 0, 0, 1, (byte)0xBA });
         mpeg.write(filler, 0, 100);
         mpeg.write(new byte[] { 0, 0, 1, (byte)0xB8 });
         mpeg.write(filler);
      }
      File mpg = tmp.newFile("show.mpg");
      Files.write(mpg.toPath(), mpeg.toByteArray());
      ImportShowFile importFile = new ImportShowFile(mpg);

      // The user answers Yes to rebuilding the missing index
      importOptionsDialog dialog = new importOptionsDialog(null, store.getDomain("IMPORT"));
      // The answer is arranged before the rebuild is invoked, because the rebuild is what asks.
      LocalGuideActionsTest.answer(JDialog.class, d -> { }, "Yes");
      Method rebuildIndexFile = importOptionsDialog.class.getDeclaredMethod("rebuildIndexFile", File.class, ImportShowFile.class);
      rebuildIndexFile.setAccessible(true);
      assertTrue((Boolean)rebuildIndexFile.invoke(dialog, mpg, importFile));

      // There is one 32-byte record per GOP plus a closing record, so 2001 × 32 = 64,032 bytes.
      assertEquals("the whole index, once the file is taken", 2001 * 32, importFile.getIndexFile().length());
      try (DataInputStream index = new DataInputStream(new FileInputStream(importFile.getIndexFile())))
      {
         assertEquals("the first GOP's pack", 0, index.readLong());
         index.skipBytes(24);
         assertEquals("the second GOP's pack", 1108, index.readLong());
         // After the second record's long the stream is at 40. Skipping 24 reaches 64, and 1998
         // more records reach 2000 × 32 = 64,000, the closing record, whose long is the file
         // length.
         index.skipBytes(1998 * 32 + 24);
         assertEquals("the closing record", mpg.length(), index.readLong());
      }

      // The importer makes the show's guide file from the index, the user having given its details
      Field guideInfo = importOptionsDialog.class.getDeclaredField("guideInfo");
      guideInfo.setAccessible(true);
      // This swaps in a details dialog that accepts at once, so no window opens while the guide
      // file is made.
      guideInfo.set(dialog, new importGuideInfoDialog(dialog) {
         public boolean promptForShowInfo(ImportShowFile file)
         {
            return true;
         }
      });
      Method createGuideInfoFile = importOptionsDialog.class.getDeclaredMethod("createGuideInfoFile", ImportShowFile.class);
      createGuideInfoFile.setAccessible(true);
      assertNotNull(createGuideInfoFile.invoke(dialog, importFile));
      // The length is 2000 GOPs, one per pack record, with the closing record not counted.
      assertEquals(2000, importFile.getGuide().getShowAt(0).getProgramTimeInGOPs());
   }

   /**
    * The timeout fails the test instead of hanging if a modal dialog blocks invokeAndWait.
    */
   @Test(timeout = 30000)
   public void theProgressDialogClosesWhenTheImportEndsBeforeItShows() throws Exception
   {
      importProgressDialog progress = new importProgressDialog(null);
      progress.setImportFiles(new ImportShowFile[0], false);
      SwingUtilities.invokeAndWait(progress::startImportProcess);
      assertFalse(progress.isShowing());
   }

   @Test(timeout = 30000)
   public void theShowPickedInTheChooserIsTheFilesShow() throws Exception
   {
      ImportShowFile importFile = new ImportShowFile(tmp.newFile("recording.mpg"));
      // The guide has the recording's base name with the .rgd suffix.
      GuideManager.getGuideWriter(1, 3).writeGuideToFile(GuideRoundTripTest.sample(1, 3),
         new File(tmp.getRoot(), "recording.rgd"));
      importShowChooserDialog chooser = new importShowChooserDialog(null, store.getDomain("IMPORT"));
      JTable table = (JTable)field(chooser, "importGuideTable");
      JButton select = (JButton)field(chooser, "selectShowButton");

      // queryImportFile returns only once the dialog is answered, so another thread waits until
      // the chooser shows and then posts the row pick and the Select click to the event thread.
      new Thread(() -> {
         while (!chooser.isShowing())
            Thread.onSpinWait();
         SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(1, 1);
            select.doClick();
         });
      }).start();
      assertTrue(chooser.queryImportFile(importFile));

      assertEquals(3, table.getRowCount());
      assertEquals("Show Title", table.getColumnName(0));
      assertEquals("Ran", table.getValueAt(1, 0));
      // Selecting row 1 must set that row's show on the import file.
      assertEquals("Ran", importFile.getShow().getShowTitle());
   }
}
