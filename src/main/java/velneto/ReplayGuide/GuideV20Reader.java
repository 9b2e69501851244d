/*
 * Reads version 2.0 guide files, inheriting V1.5 channel and show parsing but with a 64-byte
 * header. parseHeader checks the version and pulls the section offsets, and each show is tagged
 * MPEG_RTV50 after the inherited parse.
 */
package velneto.ReplayGuide;

import velneto.ReplayIdent.MediaType;

import java.io.IOException;

public class GuideV20Reader extends GuideV15Reader
{

  private final int HEADER_DATA_SIZE  = 64;
  private final int CATEGORY_DATA_SIZE= 776;
  private final int CHANNEL_DATA_SIZE = 712;
  private final int SHOW_DATA_SIZE    = 512;
  private final int THEME_DATA_SIZE   = 60;



  public GuideV20Reader()
  {
    this.readerMajorVersion = 2;
    this.readerMinorVersion = 0;
    this.headerDataSize     = HEADER_DATA_SIZE;
    this.categoryDataSize   = CATEGORY_DATA_SIZE;
    this.channelDataSize    = CHANNEL_DATA_SIZE;
    this.showDataSize       = SHOW_DATA_SIZE;
    this.themeDataSize      = THEME_DATA_SIZE;
  }




  GuideHeaderInfo parseHeader(GuideInputStream iStream) throws IOException
  {
    // Minor precedes major in the file; a mismatch on either returns null before any further field
    // is read.
    int minV = iStream.readUnsignedShort();
    if(minV != readerMinorVersion)
      return null;
    
    int majV = iStream.readUnsignedShort();
    if(majV != readerMajorVersion)
      return null;

    GuideHeaderInfo temp = new GuideHeaderInfo();

    temp.headerSize = iStream.readInt();
    
    // These hold the media type and video flow format that GuideV20Writer writes at offsets 8 and
    // 12.
    iStream.skipInt();
    iStream.skipInt();
    // Channel count sits at offset 16; the repeated count at 20 and the int at 24 are skipped.
    temp.channelCount = iStream.readInt();
    iStream.skipInt();             // faves: ?

    iStream.skipInt();      // wheel channels used    
    // Offsets at 28, 32 and 36; with 10 channels, channelBase is 64+776 = 840 and showBase is
    // 840+10*712 = 7960.
    temp.categoryBase = iStream.readInt();
    temp.channelBase  = iStream.readInt(); 
    temp.showBase     = iStream.readInt();
    return temp;
  }


  ShowI parseAShow(GuideInputStream iStream,int anEndingOffset,Guide g) throws IOException
  {
    Show s = (Show)super.parseAShow(iStream,anEndingOffset,g);
    
    if(s == null)
      return null;

    s.showMediaType = MediaType.getMediaTypeByCode("MPEG_RTV50");
    return s;
  }

}
