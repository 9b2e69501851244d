/*
 * Tests guide editing on the sample guide from GuideRoundTripTest. A guide refreshed from a
 * changed copy must take over a rename, a channel's move and the ident, and must report nothing on
 * a second refresh. A show assigned to another channel must leave its old one. A show imported
 * into the local guide must end up in that guide and channel, with its MPEG stored in the archive
 * folder that was added to the path list.
 */
package velneto.ReplayGuide;

import static org.junit.Assert.*;
import static velneto.ReplayGuide.GuideRoundTripTest.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velneto.TestSetup;

/** Guide editing: refreshing a guide from a changed copy, moving shows, importing a show */
public class GuideModelTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void updateFromGuideBringsOverRenamesAndMoves()
   {
      Guide g = sample(1, 3);
      // In the copy, channel 101 is renamed and channel 102 moves from category 8 (1 << 3, News)
      // to category 2 (1 << 1, Movies).
      Guide changed = sample(1, 3);
      ((Channel)changed.getChannelByID(101)).channelName = "Cinema";
      changed.getCategoryByID(1 << 1).assignChannel(changed.getChannelByID(102));
      changed.setGuideIdent("5ee");

      assertTrue(g.updateFromGuide(changed));
      assertEquals("the guide takes the ident of what it now holds", "5ee", g.getGuideIdent());
      assertEquals("Cinema", g.getChannelByID(101).getName());
      ChannelI moved = g.getChannelByID(102);
      assertSame(g.getCategoryByID(1 << 1), moved.getCategory());
      // News had only channel 102, so after the move it has none.
      assertEquals("the moved channel left its old category", 0, g.getCategoryByID(1 << 3).getChannelCount());
      assertEquals(3, g.getChannelCount());
      assertEquals(3, g.getShowCount());

      // The guide now matches the copy, so a second update reports no change.
      assertFalse("an unchanged guide reports nothing", g.updateFromGuide(changed));
   }

   @Test
   public void assigningAShowMovesItFromItsOldChannel()
   {
      Guide g = sample(1, 3);
      ChannelI films = g.getChannelByID(101);
      ChannelI misc = g.getChannelByID(103);
      ShowI heat = g.getShowByID(1000000020);

      // Heat moves from Films (101) to Misc (103), so Films keeps only Ran (1 show) and Misc holds
      // Quiz and Heat (2 shows).
      assertTrue(misc.assignShow(heat));
      assertSame(misc, heat.getChannel());
      assertSame(g, heat.getGuide());
      assertNull(films.getShowByID(1000000020));
      assertEquals(1, films.getShowCount());
      assertEquals(2, misc.getShowCount());
      // Assigning a show to the channel it is already on reports false.
      assertFalse("a show already on the channel", misc.assignShow(heat));
   }

   @Test
   public void importedShowFindsItsGuide() throws Exception
   {
      // The program's store, as velneTo.getValues opens it, holding the archive path
      TestSetup.programStore(new File(tmp.getRoot(), "VelneTo.xml"));
      File archive = tmp.newFolder("archive");
      // The archive folder is added to the local guide's path list before loading, so the imported
      // MPEG is stored there.
      LocalGuideManager.getLocalGuidePathList().addPath(archive);
      assertTrue(LocalGuideManager.getLocalGuideManager().loadLocalGuide(
         LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA")));
      LocalGuideI local = LocalGuideManager.getLocalGuide();
      LocalChannelI dest = local.createNewChannel();
      dest.setName("Downloaded Shows");
      // The channel is put in the default category so it belongs to the guide's structure before
      // the import.
      local.getDefaultCategory().assignChannel(dest);

      Guide source = sample(1, 3);
      ShowI heat = source.getShowByID(1000000020);
      LocalShowImporter importer = new LocalShowImporter();
      importer.setSourceShow(source, heat);
      importer.setDestChannel(dest);
      importer.setMPEGFile(file("1000000020.mpg", "mpeg"));
      // Small text files serve as the MPEG and index; the import copies them and does not parse
      // them.
      importer.setIndexFile(file("1000000020.ndx", "index"));
      assertTrue(importer.importShow(false));

      LocalShowI imported = importer.getDestLocalShow();
      assertSame(local, imported.getGuide());
      assertSame(dest, imported.getChannel());
      // The imported show keeps the source show's ID, and its MPEG is named after its title,
      // Heat.mpg.
      assertEquals(1000000020, imported.getID());
      assertTrue(new File(archive, "Heat.mpg").exists());
   }

   private File file(String name, String text) throws IOException
   {
      File f = tmp.newFile(name);
      Files.write(f.toPath(), text.getBytes());
      return f;
   }
}
