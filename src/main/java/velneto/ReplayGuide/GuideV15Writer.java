package velneto.ReplayGuide;

import java.io.IOException;

/**
* Class to write a guide data version V1.5 format data file.
*/
public class GuideV15Writer extends GuideV13Writer
{
  private final int HEADER_DATA_SIZE  = 32;
  private final int CATEGORY_DATA_SIZE= 776;
  private final int CHANNEL_DATA_SIZE = 712;
  private final int SHOW_DATA_SIZE    = 512;


  /**
   * Only the fields set here change the layout. The private constants above serve only as their
   * source values.
   */
  public GuideV15Writer()
  {
    this.writerMajorVersion = 1;
    this.writerMinorVersion = 5;
    this.headerDataSize     = HEADER_DATA_SIZE;
    this.categoryDataSize   = CATEGORY_DATA_SIZE;
    this.channelDataSize    = CHANNEL_DATA_SIZE;
    this.showDataSize       = SHOW_DATA_SIZE;
  }


  /**
   * Layout: 512 zero bytes from showDataSize, then 60 bytes (0x3C), then the ids and links. The
   * name is held to 48 bytes, and skipToByte pads the record to 712.
   */
  boolean writeChannel(GuideOutputStream oStream,int pos,final ChannelI channel,
                       final ShowI[] shows,final GuideI guide) throws IOException
  {
    // a show sized block of 0's leads the channel entry
    oStream.fillBytes(showDataSize);
    oStream.fillBytes(0x3C);            // fill out the header
    oStream.writeInt(channel.getID());  // data station id
    oStream.writeInt(channel.getCategory().getID());  // category
    oStream.writeInt(0x03);             // linking to mediatypelink
    // All three show links carry this channel's show count.
    oStream.writeInt(shows.length);     // link to nio shows
    oStream.writeInt(shows.length);     // raw show loop data begin
    oStream.writeInt(shows.length);
    oStream.writeByte(0);
    oStream.writeByte(0);
    oStream.writeByte(0);
    oStream.writeByte(0x04);
    oStream.writeLong(0);

    oStream.writeNullString(channel.getName(),48);
    oStream.skipToByte(pos+channelDataSize);

    return true;
  }




}
