package velneto.ReplayUI.ReplayImporter;

import velneto.Logger.Logger;
import velneto.ReplayUI.Util.UIUtils;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Rebuilds the missing index file (.ndx) of an imported MPEG from the MPEG's GOPs, found by their
 * group start code (00 00 01 B8). The index is one 32-byte record per GOP and one closing record,
 * the count importOptionsDialog reads back as GOPs. A GOP's record holds, as a big-endian long,
 * the offset at which the GOP can be read: that of the MPEG pack (00 00 01 BA) holding its
 * header, or of the header itself in a stream without packs; the closing record holds the MPEG's
 * length. The other 24 bytes are zero: Commercial Advance marks cannot be rebuilt.
 */
public class rtvIndexBuilder implements Runnable
{
   static final int RECORD_SIZE = 32;

   private Component theParent = null;
   private File mpegFile = null;
   private File indexFile = null;

   public void setParent(Component parent)
   {
      theParent = parent;
   }

   public void setMPEGFile(File mpegFile)
   {
      this.mpegFile = mpegFile;
   }

   public void setIndexFile(File indexFile)
   {
      this.indexFile = indexFile;
   }

   public void run()
   {
      try
      {
         int gops = buildIndex();

         Logger.info("Rebuilt index file " + indexFile.getAbsolutePath() + " with " + gops + " GOPs");
      }
      catch (IOException e)
      {
         indexFile.delete();
         Logger.error("Unable to rebuild index file " + indexFile.getAbsolutePath() + " -- " + e.getMessage());
         UIUtils.showError(theParent, "Unable to rebuild the index file\n" + indexFile.getAbsolutePath() +
            "\n" + e.getMessage(), "Index rebuild failed");
      }
   }

   /**
    * Writes the index and returns the number of GOPs found
    */
   int buildIndex() throws IOException
   {
      int gops = 0;
      int code = -1;          // the last four bytes read
      long offset = 0;        // bytes read so far
      long packOffset = -1;   // where the last pack began
      byte[] block = new byte[65536];
      int length;

      // Read a block at a time: the importer waits for the whole file
      try (InputStream in = new FileInputStream(mpegFile);
           DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(indexFile))))
      {
         while ((length = in.read(block)) != -1)
         {
            for (int i = 0; i < length; i++)
            {
               code = (code << 8) | (block[i] & 0xFF);
               offset++;
               if (code == 0x000001BA)
                  packOffset = offset - 4;
               else if (code == 0x000001B8)
               {
                  writeRecord(out, packOffset >= 0 ? packOffset : offset - 4);
                  gops++;
               }
            }
         }
         writeRecord(out, offset);
      }
      return gops;
   }

   private void writeRecord(DataOutputStream out, long offset) throws IOException
   {
      out.writeLong(offset);
      out.write(new byte[RECORD_SIZE - 8]);
   }
}
