package velneto.ReplayGuide;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the binary guide writers. A subclass sets its version in its constructor and writes the
 * stream; this class adds the file overloads and picks what the writer's layout can hold.
 */
public abstract class BasicGuideWriter implements GuideWriterI
{
   int writerMajorVersion, writerMinorVersion;

   public int getGuideVersion()
   {
      return GuideManager.encodeMajorMinorVersion(writerMajorVersion, writerMinorVersion);
   }

   public boolean writeGuideToFile(GuideI guide, String fileName) throws IOException
   {
      return writeGuideToFile(guide, new File(fileName));
   }

   /**
    * A failed write deletes the file, so no partial guide is left behind.
    */
   public boolean writeGuideToFile(GuideI guide, File file) throws IOException
   {
      boolean success = false;
      DataOutputStream outStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      try
      {
         success = writeGuideToStream(guide, outStream);
      }
      finally
      {
         outStream.close();
         if(!success)
            file.delete();
      }
      return success;
   }

   public abstract boolean writeGuideToStream(GuideI guide, DataOutputStream stream) throws IOException;

   /**
    * The categories written to the category block: all but the default one (ID 0 has no bit
    * number), and no more than its 32 slots. Channels of the default category are still written,
    * with category link 0.
    */
   CategoryI[] getFilteredCategories(GuideI guide)
   {
      int count = 0;
      CategoryI[] categories = new CategoryI[Guide.CATEGORY_COUNT_MAX];
      for(int i = 0; i < guide.getCategoryCount() && count < categories.length; i++)
         if(guide.getCategoryAt(i).getID() != Guide.DEFAULT_CATEGORY_ID)
            categories[count++] = guide.getCategoryAt(i);
      CategoryI[] result = new CategoryI[count];
      System.arraycopy(categories, 0, result, 0, count);
      return result;
   }

   /**
    * Every channel of the guide, in guide order; never null.
    */
   ChannelI[] getFilteredChannels(GuideI guide)
   {
      ChannelI[] channels = guide.getChannels();
      return channels == null ? new ChannelI[0] : channels;
   }

   /**
    * The shows of each channel: entry i holds the shows of channels[i].
    */
   ShowI[][] getFilteredShows(GuideI guide, ChannelI[] channels)
   {
      ShowI[][] shows = new ShowI[channels.length][];
      for(int i = 0; i < channels.length; i++)
         shows[i] = channels[i].getShows();
      return shows;
   }
}
