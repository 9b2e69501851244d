package velneto.ReplayGuide;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

/**
 * Base of the binary guide readers. A subclass sets its version in its constructor and parses the
 * stream, header included; this class adds the file overloads and the sorting the readers share.
 */
public abstract class BasicGuideReader implements GuideReaderI
{
   int readerMajorVersion, readerMinorVersion;
   /**
    * Used only by GuideV3Reader, an older reader that keeps the minor version alone.
    */
   int readerVersion;

   public int getGuideVersion()
   {
      return GuideManager.encodeMajorMinorVersion(readerMajorVersion, readerMinorVersion);
   }

   public GuideI parseGuideFromFile(String fileName) throws IOException
   {
      return parseGuideFromFile(new File(fileName));
   }

   /**
    * A missing file gives null, as GuideManager.smartGuideParser(File) does.
    */
   public GuideI parseGuideFromFile(File file) throws IOException
   {
      if(!file.exists())
         return null;
      DataInputStream inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      try
      {
         return parseGuideFromStream(inStream);
      }
      finally
      {
         inStream.close();
      }
   }

   public abstract GuideI parseGuideFromStream(DataInputStream stream) throws IOException;

   /**
    * Sorts by name ignoring case, keeping the order of equal names, as Guide.assignCategory
    * inserts them.
    */
   void sortCategories(Vector categories)
   {
      Collections.sort(categories, (a, b) ->
         ((CategoryI)a).getName().compareToIgnoreCase(((CategoryI)b).getName()));
   }

   void sortChannels(Vector channels)
   {
      Collections.sort(channels, (a, b) ->
         ((ChannelI)a).getName().compareToIgnoreCase(((ChannelI)b).getName()));
   }
}
