/*
 * Exercises the XML store through pStoreManager. It checks that values and child nodes survive a
 * flush and a reopen, and that named objects saved under a node come back in order. It also checks
 * that the background writer writes only once the store changes, that a truncated file fails to
 * open, and that archive copies rotate up to a limit and respect an interval. Each test works on
 * VelneTo.xml in a fresh temporary folder and reopens it with a new manager to see what was really
 * written.
 */
package velneto.Persistance;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class pStoreManagerTest
{
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /** A kept object with a name, as the scheduler's actions are */
   public static class NamedItem implements pStoreNamedSerializable
   {
      public String value;
      /**
       * The public no-argument constructor lets restoreObjects recreate the item from its class
       * before calling restoreFromPStore.
       */
      public NamedItem() { }
      NamedItem(String value) { this.value = value; }
      public String getName() { return "ITEM " + value; }
      public boolean saveToPStore(pStoreNodeI node, pStoreManager manager) { node.setAttribute("value", value); return true; }
      public boolean restoreFromPStore(pStoreNodeI node, pStoreManager manager) { value = node.getAttribute("value"); return true; }
   }

   /**
    * Opening a missing file gives an empty store without creating the file.
    */
   private pStoreManager open(File f) throws IOException
   {
      pStoreManager pm = new pStoreManager(f);
      pm.openStore();
      return pm;
   }

   @Test
   public void valuesSurviveFlushAndReopen() throws IOException
   {
      File f = new File(tmp.getRoot(), "VelneTo.xml");
      pStoreManager pm = open(f);
      assertFalse("a missing file opens as an empty store", f.exists());
      pStoreNodeI ui = pm.getDomain("main_ui");
      ui.setAttribute("agreedToEula", true);
      ui.setAttribute("width", 800);
      // The value holds &, < and > and trailing spaces, which the XML must escape and keep; the
      // reopened store compares it exactly.
      ui.setAttribute("playCmd", "mplayer %s & <x>  ");
      ui.getChild("EXPLORER").setAttribute("split", 12);
      // Indented output is written twice so that the size check below shows rereading and
      // rewriting indentation adds no whitespace.
      pm.setWrittenXMLFormatted(true);
      pm.flushStore();

      pStoreManager again = open(f);
      pStoreNodeI ui2 = again.getDomain("main_ui");
      assertTrue(ui2.getBoolAttribute("agreedToEula", false));
      assertEquals(800, ui2.getIntAttribute("width", -1));
      assertEquals("mplayer %s & <x>  ", ui2.getAttribute("playCmd"));
      assertEquals(12, ui2.getChild("EXPLORER").getIntAttribute("split", -1));

      long size = f.length();
      again.setWrittenXMLFormatted(true);
      again.flushStore();
      assertEquals("rewriting an indented store does not grow it", size, f.length());
   }

   @Test
   public void objectsComeBackByClass() throws IOException
   {
      File f = new File(tmp.getRoot(), "VelneTo.xml");
      pStoreManager pm = open(f);
      pStoreNodeI queue = pm.getDomain("eventScheduler").getChild("eventQueue");
      // An empty node gives null, not an empty Vector.
      assertNull("nothing stored", queue.restoreObjects());
      Vector objs = new Vector();
      objs.add(new NamedItem("a"));
      objs.add(new NamedItem("b"));
      // Setting an attribute on the same node as the objects checks that saveObjects leaves other
      // attributes in place.
      queue.setAttribute("schdPaused", true);
      assertTrue(queue.saveObjects(objs));
      pm.flushStore();

      pStoreNodeI queue2 = open(f).getDomain("eventScheduler").getChild("eventQueue");
      Vector back = queue2.restoreObjects();
      assertEquals(2, back.size());
      assertEquals("a", ((NamedItem)back.get(0)).value);
      assertEquals("b", ((NamedItem)back.get(1)).value);
      assertTrue("attributes beside the objects stay", queue2.getBoolAttribute("schdPaused", false));
   }

   @Test
   public void writerPreservesAndWritesWhenModified() throws Exception
   {
      File f = new File(tmp.getRoot(), "VelneTo.xml");
      pStoreManager pm = open(f);
      // A one-element array lets the anonymous preservable count its calls.
      final int[] calls = { 0 };
      pm.addAutoPreserable(new pStorePreservable() {
         public void preserveState(pStoreManager m) { calls[0]++; m.getDomain("download").setAttribute("count", calls[0]); }
      });
      // writerInterval is static and shared by every manager, so it is restored in finally lest
      // later tests run with 100.
      long interval = pStoreManager.writerInterval;
      pStoreManager.writerInterval = 100;
      try
      {
         pm.startStoreWriter();
         // 400 ms spans four writer intervals with nothing modified, so no file may appear yet.
         Thread.sleep(400);
         assertFalse("nothing is written before the store is marked modified", f.exists());
         pm.markStoreModified();
         for(int i = 0; i < 50 && !f.exists(); i++) Thread.sleep(100);
         pm.stopStoreWriter();
      }
      finally
      {
         pStoreManager.writerInterval = interval;
      }
      assertTrue(f.exists());
      // Exactly one call is expected, and the count stored during that call is what the file
      // holds.
      assertEquals(1, calls[0]);
      assertEquals(1, open(f).getDomain("download").getIntAttribute("count", -1));
   }

   @Test(expected = IOException.class)
   public void unreadableFileIsIOException() throws IOException
   {
      File f = tmp.newFile("VelneTo.xml");
      // Unclosed tags make the file unparsable, and openStore must report that as an IOException.
      Files.write(f.toPath(), "<VelneTo><main_ui>".getBytes());
      open(f);
   }

   @Test
   public void archiveCopiesAreKeptUpToTheSetCount() throws IOException
   {
      File f = new File(tmp.getRoot(), "VelneTo.xml");
      pStoreManager pm = open(f);
      pm.setMaxArchiveVersions(2);
      // With two versions kept and no interval, each flush moves the old file into the archive.
      // After the fourth flush (run 3), .1 holds run 2 and .2 holds run 1, and there is never a
      // .3.
      pm.setArchiveInterval(0);
      for(int i = 0; i < 4; i++)
      {
         pm.getDomain("main_ui").setAttribute("run", i);
         pm.flushStore();
      }
      assertTrue(new File(tmp.getRoot(), "VelneTo.xml.1").exists());
      assertTrue(new File(tmp.getRoot(), "VelneTo.xml.2").exists());
      assertFalse(new File(tmp.getRoot(), "VelneTo.xml.3").exists());
      assertEquals(2, open(new File(tmp.getRoot(), "VelneTo.xml.1")).getDomain("main_ui").getIntAttribute("run", -1));

      // With an interval of 60 the next flush makes no new copy, so .1 still holds run 2 rather
      // than 9.
      pm.setArchiveInterval(60);
      pm.getDomain("main_ui").setAttribute("run", 9);
      pm.flushStore();
      assertEquals("no new copy within the interval", 2,
                   open(new File(tmp.getRoot(), "VelneTo.xml.1")).getDomain("main_ui").getIntAttribute("run", -1));
   }

   @Test
   public void aRemovedAttributeIsWrittenByTheWriter() throws Exception
   {
      File f = new File(tmp.getRoot(), "VelneTo.xml");
      pStoreManager pm = open(f);
      pm.getDomain("download").setAttribute("MAX_DOWNLOADS", 3);
      long interval = pStoreManager.writerInterval;
      pStoreManager.writerInterval = 100;
      try
      {
         pm.startStoreWriter();
         // Waits for the writer's first write of MAX_DOWNLOADS, then 300 ms more so that write is
         // done before the removal.
         for(int i = 0; i < 50 && !f.exists(); i++) Thread.sleep(100);
         Thread.sleep(300);
         // A removal alone must mark the store modified; the loop rereads the file for up to 3 s
         // until the attribute is gone.
         assertTrue(pm.getDomain("download").removeAttribute("MAX_DOWNLOADS"));
         for(int i = 0; i < 30 && open(f).getDomain("download").attributeExists("MAX_DOWNLOADS"); i++) Thread.sleep(100);
         pm.stopStoreWriter();
      }
      finally
      {
         pStoreManager.writerInterval = interval;
      }
      assertFalse(open(f).getDomain("download").attributeExists("MAX_DOWNLOADS"));
   }
}
