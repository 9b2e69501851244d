/*
 * Reads version 1.5 guide files by reusing the V1.3 reader's parsing with the V1.5 record sizes
 * set in the constructor. Its own channel parser handles the changed channel layout, and each
 * parsed show is tagged with the MPEG_RTV45 media type.
 */
package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.ReplayIdent.MediaType;

import java.io.IOException;

public class GuideV15Reader extends GuideV13Reader
{


  private final int HEADER_DATA_SIZE  = 32;
  private final int CATEGORY_DATA_SIZE= 776;
  private final int CHANNEL_DATA_SIZE = 712;
  private final int SHOW_DATA_SIZE    = 512;
  private final int THEME_DATA_SIZE   = 60;






  /**
   * Replaces the inherited version numbers and record sizes with the V1.5 values.
   */
  public GuideV15Reader()
  {
    this.readerMajorVersion = 1;
    this.readerMinorVersion = 5;
    this.headerDataSize     = HEADER_DATA_SIZE;
    this.categoryDataSize   = CATEGORY_DATA_SIZE;
    this.channelDataSize    = CHANNEL_DATA_SIZE;
    this.showDataSize       = SHOW_DATA_SIZE;
    this.themeDataSize      = THEME_DATA_SIZE;
  }



  int parseAChannel(GuideInputStream iStream,Guide guideToPopulate) throws IOException
  {
    // skip the leading show and theme sized blocks
    iStream.skipBytes(SHOW_DATA_SIZE);
    iStream.skipBytes(THEME_DATA_SIZE);

    // The two IDs follow the 512 + 60 zero bytes that GuideV15Writer puts at the start of each
    // channel entry.
    int channelID = iStream.readInt();
    int categoryID = iStream.readInt();

    // Passes over the 0x03 link value and the first of the show-count copies.
    iStream.skipBytes(8);

    int showCount = iStream.readInt();

    // Skips the third show-count copy, then the four type bytes and the 8-byte long that come
    // before the name.
    iStream.skipInt();
    iStream.skipBytes(12);

    String channelName = iStream.readNullString();

    // now we have the channel name
    if(createChannel(channelID,categoryID,channelName,showCount,guideToPopulate)==null)
    {
      // A null result from createChannel makes this return -1 instead of a show count.
      Logger.error("Unable to read/create channel "+channelName+" in V1.5 guide");
      return -1;
    }

    return showCount;
  }




  ShowI parseAShow(GuideInputStream iStream,int anEndingOffset,Guide g) throws IOException
  {
    Show s = (Show)super.parseAShow(iStream,anEndingOffset,g);
    
    if(s == null)
      return null;

    s.showMediaType = MediaType.getMediaTypeByCode("MPEG_RTV45");
    return s;
  }

}
