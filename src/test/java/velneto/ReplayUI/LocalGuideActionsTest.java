/*
 * Drives the local guide's actions and chooser panels as menus call them, answering their dialogs
 * from background threads the way a user would. Before the tests, a store, path configuration and
 * archive folder are set up and the local guide is loaded; one show is imported from files in the
 * temporary folder into the channel "Downloaded Shows". answer() starts a thread that uses shown()
 * to poll the open windows for the dialog, then fills it and clicks its button on the Swing
 * thread; the test thread meanwhile calls the action that opens that dialog. The first test uses
 * the one show, renaming, exporting and finally deleting it.
 */
package velneto.ReplayUI;

import static org.junit.Assert.*;

import velneto.Archive.PathInfo;
import velneto.Archive.PathManager;
import velneto.Logger.EmailLogger;
import velneto.Persistance.pStoreManager;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.LocalShowImporter;
import velneto.ReplayUI.ReplayExporter.ReplayExportOptionsDialog;
import velneto.ReplayUI.ReplayImporter.ImportShowFile;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.PathEditorDialog;
import velneto.ReplayUI.Util.CatChannelChooserPanel;
import velneto.TestSetup;
import velneto.velneTo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local guide's handlers as its menus call them, their dialogs answered as a user does: a
 * show's properties, export, play and delete, and a category made in the category/channel chooser.
 */
public class LocalGuideActionsTest
{
   /**
    * A class rule, so the folder outlives every test while the static fields still point into it.
    */
   @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

   /**
    * The archive folder, the local guide and the imported show are shared by all tests of the
    * class.
    */
   static File archive;
   static LocalGuideI local;
   static LocalShowI show;

   /** The program's store and local guide, holding one show imported into "Downloaded Shows" */
   @BeforeClass
   public static void importAShow() throws Exception
   {
      pStoreManager store = TestSetup.programStore(new File(tmp.getRoot(), "VelneTo.xml"));
      // Paths are configured from the store's PATHS domain before the archive folder is added as a
      // guide path.
      PathManager.configurePaths(store.getDomain("PATHS"));
      archive = tmp.newFolder("archive");
      LocalGuideManager.getLocalGuidePathList().addPath(archive);
      assertTrue(LocalGuideManager.getLocalGuideManager().loadLocalGuide(
         LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA")));
      local = LocalGuideManager.getLocalGuide();
      LocalChannelI dest = local.createNewChannel();
      dest.setName("Downloaded Shows");
      local.getDefaultCategory().assignChannel(dest);

      // The show's files and guide file, as File > Import Show(s) reads them
      ImportShowFile files = new ImportShowFile(file("in.mpg", "mpeg"));
      // The index file sits beside the video, so the import reads it with the video.
      file("in.ndx", "index");
      // The guide is written at the import's base path with .rgd, which is where getGuide() reads
      // the source show from.
      GuideManager.getGuideWriter(1, 3).writeGuideToFile(GuideRoundTripTest.sample(1, 3), new File(files.getBasePath() + ".rgd"));
      GuideI source = files.getGuide();
      LocalShowImporter importer = new LocalShowImporter();
      // Show 1000000020 of the sample guide is imported; the first test finds its video in the
      // archive as Heat.mpg.
      importer.setSourceShow(source, source.getShowByID(1000000020));
      importer.setDestChannel(dest);
      importer.setMPEGFile(files.getMPEGFile());
      importer.setIndexFile(files.getIndexFile());
      assertTrue(importer.importShow(false));
      show = importer.getDestLocalShow();
   }

   static File file(String name, String text) throws Exception
   {
      File f = tmp.newFile(name);
      Files.write(f.toPath(), text.getBytes());
      return f;
   }

   /** Waits until a dialog of the type that passes the test shows */
   static Window shown(Class<? extends Window> type, Predicate<Window> test) throws InterruptedException
   {
      // Polls every 50 ms with no limit of its own; the tests' timeouts bound the wait. If several
      // windows match, the last one in the list is returned.
      Window shown = null;
      while (shown == null)
      {
         Thread.sleep(50);
         for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing() && test.test(w))
               shown = w;
      }
      // past the dialog's own "shown" event, on which a JOptionPane resets its answer
      Thread.sleep(300);
      return shown;
   }

   /** Once a dialog of the type shows, fills it and clicks its button of that text, on Swing's thread */
   public static void answer(Class<? extends Window> type, Consumer<Window> fill, String button)
   {
      // Runs on its own thread, so the caller can go on to the call that opens the dialog. The
      // dialog is only taken once it shows a button with the given text.
      new Thread(() -> {
         try
         {
            Window dialog = shown(type, w -> button(w, button) != null);
            // Filling and clicking run on the Swing thread, where the dialog's components belong.
            SwingUtilities.invokeLater(() -> {
               fill.accept(dialog);
               button(dialog, button).doClick();
            });
         }
         catch (InterruptedException e)
         {
         }
      }).start();
   }

   /**
    * Depth-first over the component tree, returning the first match; a component that matches is
    * returned without searching inside it, and null means no match.
    */
   static Component find(Container in, Predicate<Component> test)
   {
      for (Component c : in.getComponents())
      {
         Component found = test.test(c) ? c : (c instanceof Container) ? find((Container)c, test) : null;
         if (found != null)
            return found;
      }
      return null;
   }

   /**
    * Matches the button text exactly.
    */
   static AbstractButton button(Container in, String text)
   {
      return (AbstractButton)find(in, c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()));
   }

   /**
    * Types into the first text field found in the dialog.
    */
   static void typeInto(Window dialog, String text)
   {
      ((JTextField)find(dialog, c -> c instanceof JTextField)).setText(text);
   }

   /**
    * Waits up to 200 × 50 ms, which is 10 s, then fails with the message if the condition still
    * does not hold.
    */
   static void waitFor(String what, BooleanSupplier done) throws Exception
   {
      for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
         Thread.sleep(50);
      assertTrue(what, done.getAsBoolean());
   }

   @Test(timeout = 60000)
   public void aShowIsPlayedAndItsFilesFollowItsNewTitleItsExportAndItsDelete() throws Exception
   {
      LocalReplayActions actions = new LocalReplayActions();
      assertTrue(new File(archive, "Heat.mpg").exists());

      // Play Show: the configured player gets the video's path
      File played = new File(tmp.getRoot(), "played");
      // A shell script that writes its first argument to the played file, standing in for a
      // player; it has to be made executable to run.
      File player = file("player.sh", "#!/bin/sh\necho \"$1\" > " + played + "\n");
      player.setExecutable(true);
      // The play command is taken from the main_ui domain's playCmd attribute.
      velneTo.getVelneTo().getStore().getDomain("main_ui").setAttribute("playCmd", player.getPath());
      assertTrue(actions.playShow(local, show));
      // The player runs as its own process, so its output file is waited for.
      waitFor("the player ran", () -> played.length() > 0);
      assertEquals(new File(archive, "Heat.mpg").getPath(), new String(Files.readAllBytes(played.toPath())).trim());

      // Show Properties: a new title renames the show's files
      answer(showPropertyEditor.class, d -> {
         try
         {
            // The title field is private, so it is reached by reflection.
            Field title = showPropertyEditor.class.getDeclaredField("jTextFieldShowTitle");
            title.setAccessible(true);
            ((JTextField)title.get(d)).setText("Heat Wave");
         }
         catch (ReflectiveOperationException e)
         {
            // A reflection failure becomes an AssertionError, so the dialog thread's error fails
            // the test's assertions.
            throw new AssertionError(e);
         }
      }, "OK");
      // Once the action returns, the title has changed and both the video and the index have been
      // renamed after it.
      assertTrue(actions.showProperties(show));
      assertEquals("Heat Wave", show.getShowTitle());
      assertTrue(new File(archive, "Heat Wave.mpg").exists());
      assertTrue(new File(archive, "Heat Wave.ndx").exists());
      assertFalse(new File(archive, "Heat.mpg").exists());

      // Export Show(s) to a folder, named by show title: the video, its index and its guide
      File exportDir = tmp.newFolder("export");
      // The export folder and the title-based naming are set in the store before exporting, giving
      // files named "Heat Wave".
      LocalGuideManager.getLocalGuideStore().getChild("EXPORT_OPTIONS").setAttribute("EXPORT_DIR", exportDir.getPath());
      LocalGuideManager.getLocalGuideStore().getChild("EXPORT_OPTIONS").setAttribute("NAMING_SCHEME", "SHOW_TITLE");
      // The options dialog is accepted as it is.
      answer(ReplayExportOptionsDialog.class, d -> { }, "Export");
      assertTrue(actions.exportShows(local, new LocalShowI[] { show }));
      // The guide is exported as Heat Wave.xml next to the video and the index.
      waitFor("the guide exported", () -> new File(exportDir, "Heat Wave.xml").exists());
      assertEquals("mpeg", new String(Files.readAllBytes(new File(exportDir, "Heat Wave.mpg").toPath())));
      assertEquals("index", new String(Files.readAllBytes(new File(exportDir, "Heat Wave.ndx").toPath())));
      assertTrue("the show stays", new File(archive, "Heat Wave.mpg").exists());

      // Export moving the files, with the guide file not writable: the moved files come back
      File movedDir = tmp.newFolder("moved");
      // A directory with the guide file's name means the guide file cannot be written, so the
      // export fails after the files have moved.
      assertTrue(new File(movedDir, "Heat Wave.xml").mkdir());
      LocalGuideManager.getLocalGuideStore().getChild("EXPORT_OPTIONS").setAttribute("EXPORT_DIR", movedDir.getPath());
      // Ticks the delete-after-export box, so the export moves the files instead of copying them.
      answer(ReplayExportOptionsDialog.class, d -> button(d, "Delete Show after its successfully exported?").setSelected(true), "Export");
      // Answers the next dialog that has an OK button.
      answer(JDialog.class, d -> { }, "OK");
      assertTrue(actions.exportShows(local, new LocalShowI[] { show }));
      // Waits for the dialog titled "Export failed".
      waitFor("the export failed", () -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
                                         && w instanceof JDialog && "Export failed".equals(((JDialog)w).getTitle())));
      // The moved video is back in the archive with its contents, the index is back too, and the
      // guide still holds the show.
      assertEquals("mpeg", new String(Files.readAllBytes(new File(archive, "Heat Wave.mpg").toPath())));
      assertTrue(new File(archive, "Heat Wave.ndx").exists());
      assertEquals(1, local.getShowCount());

      // Delete Show(s), confirmed: the show leaves the guide and its files go
      answer(JDialog.class, d -> { }, "Yes");
      assertTrue(actions.deleteShows(local, new LocalShowI[] { show }));
      waitFor("the files deleted", () -> !new File(archive, "Heat Wave.mpg").exists()
                                         && !new File(archive, "Heat Wave.ndx").exists());
      assertEquals(0, local.getShowCount());
   }

   @Test(timeout = 30000)
   public void aChannelMadeAfterANewCategoryInTheChooserGoesIntoIt() throws Exception
   {
      CatChannelChooserPanel chooser = new CatChannelChooserPanel();
      // After setup, the chooser's channel is the imported show's channel.
      chooser.setupChooser();
      assertEquals("Downloaded Shows", chooser.getChannel().getName());

      // The name prompt that "New Category ..." opens gets "Drama" and OK.
      answer(JDialog.class, d -> typeInto(d, "Drama"), "OK");
      SwingUtilities.invokeAndWait(() -> button(chooser, "New Category ...").doClick());
      CategoryI drama = local.getCategoryNamed("Drama");
      // The new category is found by name in the local guide and is now the chooser's category.
      assertSame(drama, chooser.getCategory());

      answer(JDialog.class, d -> typeInto(d, "Series"), "OK");
      SwingUtilities.invokeAndWait(() -> button(chooser, "New Channel ...").doClick());
      // The channel made next goes into the category just made and becomes the chooser's channel.
      assertSame(drama, local.getChannelNamed("Series").getCategory());
      assertSame(local.getChannelNamed("Series"), chooser.getChannel());
   }

   /** Closing the "Overwrite?" question with the window's close box skips the copy, as Cancel does */
   @Test(timeout = 60000)
   public void closingTheOverwriteQuestionKeepsTheFile() throws Exception
   {
      // Both files exist, with different contents, so copying asks whether to overwrite.
      File from = file("new.mpg", "new"), to = file("old.mpg", "old");
      new Thread(() -> {
         try
         {
            // The overwrite question carries the title passed to CopyFile.
            Window question = shown(JDialog.class, w -> "Export".equals(((JDialog)w).getTitle()));
            // A WINDOW_CLOSING event closes it the way the close box does.
            SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
         }
         catch (InterruptedException e)
         {
         }
      }).start();
      int[] result = new int[1];
      // CopyFile runs on the Swing thread; the one-element array carries its result out of the
      // lambda.
      SwingUtilities.invokeAndWait(() -> result[0] = FileUIUtils.CopyFile(from.getPath(), to.getPath(), "Export"));
      assertEquals(2, result[0]);
      // The old file keeps its contents, so nothing was copied.
      assertEquals("old", new String(Files.readAllBytes(to.toPath())));
   }

   /** The local guide's properties open on its tab; a path edited into another's is put back */
   @Test(timeout = 60000)
   public void theGuidePropertiesOpenAndAPathEditedIntoAnotherOneIsPutBack() throws Exception
   {
      File second = tmp.newFolder("second");
      LocalGuideManager.getLocalGuidePathList().addPath(second);
      TestSetup.programField("localServerDevice", new LocalReplayDevice());
      TestSetup.programField("emailLogger", new EmailLogger());
      // Starts true, so the wait at the end is only met once the editor returns false.
      boolean[] edited = {true};
      // Opened through invokeLater, so this thread can find and drive the editor while it shows.
      SwingUtilities.invokeLater(() -> edited[0] = new LocalReplayActions().localPropertyEditor(null));
      Window editor = shown(dvaPropertyEditor.class, w -> true);
      // The editor opens on its second tab.
      assertEquals(1, ((JTabbedPane)find(editor, c -> c instanceof JTabbedPane)).getSelectedIndex());

      // A double click edits the second guide path; it is typed into the archive's folder
      JList<?> paths = (JList<?>)find(editor, c -> c instanceof JList && ((JList<?>)c).getModel().getSize() == 2);
      SwingUtilities.invokeLater(() -> {
         paths.setSelectedIndex(1);
         // A click event with a click count of 2 acts as a double click on the selected entry.
         paths.dispatchEvent(new MouseEvent(paths, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
      });
      Window pathEditor = shown(PathEditorDialog.class, w -> true);
      SwingUtilities.invokeLater(() -> {
         typeInto(pathEditor, archive.getPath());
         button(pathEditor, "OK").doClick();
      });
      // Typing the archive's folder into the second entry duplicates the first path, so a
      // "Duplicate path" dialog shows.
      Window duplicate = shown(JDialog.class, w -> "Duplicate path".equals(((JDialog)w).getTitle()));
      SwingUtilities.invokeAndWait(() -> button(duplicate, "OK").doClick());
      // After the dialog, the second entry still holds the second folder.
      assertEquals(second, ((PathInfo)paths.getModel().getElementAt(1)).getPathFile());

      // Cancel closes the editor, which returns false.
      SwingUtilities.invokeAndWait(() -> button(editor, "Cancel").doClick());
      waitFor("editor closed", () -> !edited[0]);
      // The added path is removed again, so the archive folder is the only guide path for later
      // tests.
      LocalGuideManager.getLocalGuidePathList().removePath(second);
   }
}
