package velneto.ReplayGuide;

import java.io.IOException;

/**
* Class to write a guide data version V2.0 format data file.
*/
public class GuideV20Writer extends GuideV15Writer 
{
  private final int HEADER_DATA_SIZE  = 64;
  private final int CATEGORY_DATA_SIZE= 776;
  private final int CHANNEL_DATA_SIZE = 712;
  private final int SHOW_DATA_SIZE    = 512;

  public GuideV20Writer()
  {
    this.writerMajorVersion = 2;
    this.writerMinorVersion = 0;
    this.headerDataSize     = HEADER_DATA_SIZE;
    this.categoryDataSize   = CATEGORY_DATA_SIZE;
    this.channelDataSize    = CHANNEL_DATA_SIZE;
    this.showDataSize       = SHOW_DATA_SIZE;
  }



  /**
   * The header is 64 bytes, 2 shorts plus 15 ints. With 2 channels and 5 shows: channel base
   * 64+776=840, show base 840+2*712=2264, end 2264+5*512=4824.
   */
  boolean writeGuideHeader(GuideOutputStream oStream,int chCount,
                                 GuideI guide)  throws IOException
  {
    // The end-of-show offset uses the guide's full show count.
    int showCount = guide.getShowCount();

    int pos = 0;
    // video flow: 5 v.1
    // media type: 2 v.0
    oStream.writeShort(writerMinorVersion);        // 00 
    oStream.writeShort(writerMajorVersion);        // 02 
    oStream.writeInt(headerDataSize);              // 04 

    oStream.writeInt(2);      // 08 media type
    oStream.writeInt(5);      // 12 video flow format

    oStream.writeInt(chCount);                    // 16
    oStream.writeInt(chCount);                    // 20
    oStream.writeInt(0);                          // 24
    oStream.writeInt(pos+headerDataSize);         // 28: category base offset
    pos = headerDataSize+categoryDataSize;
    oStream.writeInt(pos);                        // 32: channel base offset
    pos += (channelDataSize*chCount);
    oStream.writeInt(pos);                        // 36: show base offset
    pos += (showDataSize*showCount);
    oStream.writeInt(pos);                        // 40: end of show data
    oStream.writeInt(1);                          // 44: 
    oStream.writeInt(4);                          // 48: themes
    oStream.writeInt(0);                          // 52: 40E only
    oStream.writeInt(2);                          // 56: media type data
    oStream.writeInt(0);                          // 60: video flow data format

    return true;
  }



}
