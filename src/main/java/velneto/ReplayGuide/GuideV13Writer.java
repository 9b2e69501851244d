package velneto.ReplayGuide;

import velneto.Logger.Logger;

import java.io.DataOutputStream;
import java.io.IOException;

/**
* Class to write a guide data version V1.3 format data file.
*/
public class GuideV13Writer extends BasicGuideWriter
{
  /**
   * Record sizes in bytes. Subclass constructors overwrite the int fields below, so every offset
   * is computed from those fields, never from these constants.
   */
  private final int HEADER_DATA_SIZE  = 32;
  private final int CATEGORY_DATA_SIZE= 776;
  private final int CHANNEL_DATA_SIZE = 624;
  private final int SHOW_DATA_SIZE    = 444;

  int headerDataSize  = HEADER_DATA_SIZE;
  int categoryDataSize= CATEGORY_DATA_SIZE;
  int channelDataSize = CHANNEL_DATA_SIZE;
  int showDataSize    = SHOW_DATA_SIZE;


  public GuideV13Writer()
  {
    this.writerMajorVersion = 1;
    this.writerMinorVersion = 3;
  }


  /**
   * Header is 2 shorts plus 7 ints, 32 bytes, matching HEADER_DATA_SIZE. With 3 channels, the
   * channel start is 32+776=808 and the show start is 808+3*624=2680.
   */
  boolean writeGuideHeader(GuideOutputStream oStream,int chCount,
                                 GuideI guide) throws IOException
  {
    // The minor version comes before the major; GuideV20Reader.parseHeader reads them in the same
    // order.
    oStream.writeShort(writerMinorVersion);   // version minor
    oStream.writeShort(writerMajorVersion);   // version major
    oStream.writeInt(headerDataSize);         // header size
    oStream.writeInt(chCount);                // # of channels
    oStream.writeInt(chCount);                // # of runs of channels
    oStream.writeInt(headerDataSize);         // cat fixed size start
    int pos = headerDataSize+categoryDataSize;
    oStream.writeInt(pos);                    // channel fixed size start
    pos += channelDataSize*chCount;
    oStream.writeInt(pos);                    // show fixed size start
    oStream.writeInt(0);                      // search fixed size start

    return true;
  }


  /**
   * Returns the index of the lowest set bit, so 8 gives 3, 12 gives 2 and 0 gives -1. The loop
   * always ends because a nonzero value has a set bit.
   */
  int getBitNum(int i)
  {
    if(i == 0)
      return -1;
    else
    {
      int val = 0;

      while((i&1) != 1)
      {
        i >>= 1;
        val++;
      }
        
      return val;
    }
  }


  /**
   * Category block layout from pos: size and count, bit numbers at +8, name offsets at +136, names
   * at +264. Each table has 32 int slots (128 bytes), so categoryCount must not exceed 32. The
   * names share the remaining 512 bytes.
   */
  boolean writeCategories(final GuideOutputStream oStream,int pos,final CategoryI[] categories,
                                final GuideI guide) throws IOException
  {
    int categoryCount = categories.length;
    int runningOffset = 0;
    int offsets[] = new int[Guide.CATEGORY_COUNT_MAX];            // there really should be no more than 32 categories
    
    oStream.skipToByte(pos);
    oStream.writeInt(categoryDataSize);
    oStream.writeInt(categoryCount);        // # of categories

    oStream.skipToByte(pos+8);
    for(int loop=0;loop < categoryCount;loop++)
    {
      CategoryI cat = categories[loop];

      oStream.writeInt(getBitNum(cat.getID()));
      offsets[loop] = runningOffset;
      // Offsets are relative to the start of the names and count the terminator. "News" then
      // "Sports" give offsets 0 and 5.
      runningOffset += (cat.getName().length()+1);

    }

    // now write out the offsets
    oStream.skipToByte(pos+136);
    for(int loop=0;loop < categoryCount;loop++)
    {
      oStream.writeInt(offsets[loop]);
    }

    oStream.skipToByte(pos+264);
    for(int loop=0;loop < categoryCount;loop++)
    {
      oStream.writeNullString(categories[loop].getName());  
    }
    

    return true;
  }


  /**
   * pos is the start of this channel's fixed record. The final skipToByte pads to channelDataSize
   * however many bytes were written.
   */
  boolean writeChannel(GuideOutputStream oStream,int pos,final ChannelI channel,
                       final ShowI[] shows,final GuideI guide) throws IOException
  {
    oStream.writeInt(0x03);                         // 2:niolink 3:mediatypelink
    oStream.writeInt(0);                            // id
    oStream.writeLong(0);                           // timing info
    // Both links carry this channel's show count.
    oStream.writeInt(shows.length);                 // showLink
    oStream.writeInt(shows.length);                 // show search link
    oStream.writeByte(0);                           // linked to hubs: wheel, fav, dir
    oStream.writeByte(0);   
    oStream.writeByte(0);   
    oStream.writeByte(0x04);                        // type

    oStream.writeInt(channel.getCategory().getID());  // cat link
    oStream.writeInt(channel.getID());              // channel id
    oStream.fillBytes(32);
    oStream.writeNullString(channel.getName(),48);  // data station name
    oStream.skipToByte(pos+channelDataSize);
    
    return true;
  }



  boolean writeChannels(GuideOutputStream oStream,int pos,final ChannelI[] channels,
                        final ShowI[][] shows,final GuideI guide) throws IOException
  {
    int chCount = channels.length;

    for(int loop=0;loop < chCount;loop++)
    {
      ChannelI channel = channels[loop];
      
      // Channel i starts at pos+i*channelDataSize. shows[i] must belong to channels[i].
      int startPos = pos+(loop*channelDataSize);

      oStream.skipToByte(startPos);

      if(!writeChannel(oStream,startPos,channel,shows[loop],guide))
        return false;

    }

    return true;
  }


  /**
   * This part fills bytes 24..104 of the show record, 80 bytes as declared below. The zone code at
   * +68 (8 bytes with terminator) plus the final int end exactly at 80.
   */
  boolean writeShowChannel(GuideOutputStream oStream,int pos,final ShowI show) throws IOException
  {
    int startPos = oStream.getCurPos();
    int chVer = 1;
    int core = 0x2791;

    oStream.writeInt(80);               // total size of channel part
    // channel ver 1
    oStream.writeInt(1);                // end date
    oStream.writeInt(1);                // start date

    int pos2 = oStream.getCurPos();
    // 0x2791+1*16 = 0x27A1.
    oStream.writeInt(core+(chVer*16));  // channel core stuff
    oStream.writeShort(23);             // offset to headend section
    oStream.writeChar('@');             // channel type
    oStream.writeByte(0x01);            // days per gop

    String callSign = show.getRecordedChannelStationID();
    oStream.writeNullString(callSign); // the station id was stored here
    // The station id field spans 24 bytes from pos2.
    oStream.skipToByte(pos2+24);

    String chDescription = show.getRecordedChannelDescription();
    oStream.writeNullString(chDescription);// station description

    oStream.skipToByte(startPos+68);
    oStream.writeNullString("HEADEND");     // zone code

    String chanNum = show.getRecordedChannelNum();
    int chanNumInt = 0;

    // An empty, null or non-numeric channel number is written as 0.
    if((chanNum != null) && (chanNum.length() != 0))
    {
      try
      {
        chanNumInt = Integer.parseInt(chanNum);

      }
      catch(Exception e)
      {}
      
    }
    oStream.writeInt(chanNumInt);
 
    return true;
  }


  /**
   * Writes 4 shorts (8 bytes), matching the 8 that writeShowProgram reserves for movies. Writes
   * nothing for non-movies. Both ratings must be non-null.
   */
  boolean writeShowMovie(GuideOutputStream oStream,final ShowI show) throws IOException
  {
    String mpaaRating = show.getMPAAMovieRating();
    String starRating = show.getStarMovieRating();
    final int NOT_KNOWN            = 1;   
    final int APPROVED             = 2;   
    final int NOT_APPROVED         = 4;   
    final int NOT_RATED            = 8;   
    final int PARENTAL_GUIDANCE    = 16;   
    final int PARENTAL_GUIDANCE_13 = 32;
    final int RESTRICTED           = 64;   

    if(!show.isMovie())
      return true;

    // Any rating not listed is written as NOT_RATED.
    if(mpaaRating.equals("AO"))
      oStream.writeShort(NOT_KNOWN);
    else
    if(mpaaRating.equals("G"))
      oStream.writeShort(APPROVED);
    else
    if(mpaaRating.equals("NC17"))
      oStream.writeShort(NOT_APPROVED);
    else
    if(mpaaRating.equals("NR"))
      oStream.writeShort(NOT_RATED);
    else
    if(mpaaRating.equals("PG"))
      oStream.writeShort(PARENTAL_GUIDANCE);
    else
    if(mpaaRating.equals("PG13"))
      oStream.writeShort(PARENTAL_GUIDANCE_13);
    else
    if(mpaaRating.equals("R"))
      oStream.writeShort(RESTRICTED);
    else
      oStream.writeShort(NOT_RATED);    // no rating given, assume not rated
      
    if(starRating.length() > 0)
    {
      int starGrade = 0;

      // One character per star. "***" gives 30, and "** 1/2" or "**1/2" gives 2*10+5 = 25.
      if(starRating.indexOf("1/2") != -1)
      {
        int starCount = starRating.lastIndexOf('*')+1;

        starGrade = (starCount*10)+5;
      }
      else
        starGrade = starRating.length()*10;
      
      oStream.writeShort(starGrade);        // star would be .length*10
    }  
    else
      oStream.writeShort(0);                // no star given
    
    int movieYearInt = 0;
    String movieYear = show.getMovieYear();
    if((movieYear != null) && (movieYear.length() != 0))
    {
      try
      {
        movieYearInt = Integer.parseInt(show.getMovieYear());
      }
      catch(Exception e)
      {}
    }  
    oStream.writeShort(movieYearInt);                 // year
    
    // Encoded as hours*100+minutes, so 5400 seconds gives 1*100+30 = 130.
    int movieTime = show.getProgramTimeInSeconds()/3600*100+
                    (show.getProgramTimeInSeconds()%3600)/60;
    oStream.writeShort(movieTime);                    // runtime in hours/minutes
    
    return true;
  }


  /**
   * Matches whole entries of a comma list with no spaces. In "FV,L", "V" does not match but "FV"
   * does.
   */
  int returnFlagValue(final String str,final int flagVal,final String search)
  {
    // search is an entry of a comma separated list
    if(str.indexOf(","+search+",") != -1)
      return flagVal;
    if(str.startsWith(search+","))
      return flagVal;
    if(str.endsWith(","+search))
      return flagVal;
    if(str.equals(search))
      return flagVal;

    return 0;
  }


  int formatShowProgramFlag(final ShowI show)
  {
    final int SEG_REPEAT      = 0x0004;
    final int SEG_MOVIE       = 0x0020;
    final int SEG_MULTIPART   = 0x0040;
    final int SEG_PAYPERVIEW  = 0x0080;

    int flag = 0;
    String rating = show.getTVRating();
    String subRating = show.getTVSubRating();

    if(show.isRepeat())
      flag |= SEG_REPEAT;

    if(show.isMovie())
      flag |= SEG_MOVIE;

    if(show.isMultiPart())
      flag |= SEG_MULTIPART;

    if(show.isPayPerView())
      flag |= SEG_PAYPERVIEW;

    // Exact matches only, so at most one TV rating bit is set.
    if(rating.equals("TV-14"))
      flag |= 0x0800;
    if(rating.equals("TV-G"))
      flag |= 0x1000;
    if(rating.equals("TV-MA"))
      flag |= 0x2000;
    if(rating.equals("TV-PG"))
      flag |= 0x4000;
    if(rating.equals("TV-Y"))
      flag |= 0x8000;
    if(rating.equals("TV-Y7"))
      flag |= 0x10000;

    flag |= returnFlagValue(subRating,0x0002000,"S");
    flag |= returnFlagValue(subRating,0x0004000,"V");
    flag |= returnFlagValue(subRating,0x0008000,"L");
    flag |= returnFlagValue(subRating,0x0010000,"D");
    flag |= returnFlagValue(subRating,0x0020000,"FV");
    
    // The MPAA list uses its own bits, so "V" here sets a different bit from the TV "V".
    subRating = show.getMPAAMovieSubRating();
    flag |= returnFlagValue(subRating,0x0040000,"AC");
    flag |= returnFlagValue(subRating,0x0080000,"BN");
    flag |= returnFlagValue(subRating,0x0100000,"GL");
    flag |= returnFlagValue(subRating,0x0200000,"GV");
    flag |= returnFlagValue(subRating,0x0400000,"AL");
    flag |= returnFlagValue(subRating,0x0800000,"MV");
    flag |= returnFlagValue(subRating,0x1000000,"N");
    flag |= returnFlagValue(subRating,0x2000000,"RP");
    flag |= returnFlagValue(subRating,0x4000000,"SC");
    flag |= returnFlagValue(subRating,0x8000000,"V");

    return flag;
  }

  /**
   * The program part starts at pos+104 and is 272 bytes. writeShow skips to pos+376 afterwards.
   * The fixed fields and the 8 length bytes take 44 bytes, which leaves 228 for variable data.
   */
  boolean writeShowProgram(GuideOutputStream oStream,int pos,final ShowI show) throws IOException
  {
    int startPos = oStream.getCurPos();
    // Budget for the variable area: the multipart shorts, the movie shorts, the strings and their
    // terminators.
    final int SIZE_OF_PROG_CHECK = 228;   // how much must be saved anyway
    int size = 0;
    int sizeCheck = 0;

    oStream.writeInt(272);              // total size of prog part
    oStream.writeInt(show.isManuallyRecorded() ? 0 : 1);
    oStream.writeInt(1);                // prob first run
    int chanNum = 0;

    String s = show.getRecordedChannelNum();

    if((s != null) && (s.length() != 0))
    {
      try
      {
        chanNum = Integer.parseInt(s);
      }
      catch(Exception e)
      {}
    }

    oStream.writeInt(chanNum);
    int pos2 = oStream.getCurPos();
    int segFlags = formatShowProgramFlag(show);

    oStream.writeInt(segFlags);
    oStream.writeInt(show.getID()); // unique show id
    oStream.writeInt(10001);            // cs category
    // Duration in minutes plus one, so 3600 seconds gives 61.
    oStream.writeShort(show.getProgramTimeInSeconds()/60+1);   
    // emulate the headers size
    oStream.fillBytes(4);               
    // 4<<6 = 256.
    oStream.writeShort(4<<6);

    // ok now we do the program headers

    String showName   = show.getShowTitle();
    String epName     = show.getEpisodeTitle();
    String descr      = show.getEpisodeDescription();
    String actors     = show.getActors();
    String guests     = show.getGuests();
    String directors  = show.getDirector();
    String producer   = show.getProducer();

    // Trims until the variable data fits in 228 bytes. Producer, directors, guests and actors are
    // dropped whole, in that order. Then the description and episode title are cut by the excess,
    // and the show title last. Each continue recomputes size from the trimmed strings.
    while(true)
    {
      // Covers the 7 string terminators plus the empty placeholder byte.
      size = 8;


      if(show.isMultiPart())
        size += 4;

      if(show.isMovie())
        size += 8;   // starrating, mpaa rating, yearproduced and runtime
    
      size += showName.length()+epName.length()+descr.length()+actors.length()+
              guests.length()+directors.length()+producer.length();

      sizeCheck = size-SIZE_OF_PROG_CHECK;

      if(sizeCheck <= 0)
      {
        // we have trimmed fields, so we write the header tables based
        // on those fields
        oStream.writeByte(showName.length()+1);
        oStream.writeByte(epName.length()+1);
        oStream.writeByte(descr.length()+1);
        oStream.writeByte(actors.length()+1);
        oStream.writeByte(guests.length()+1);
        oStream.writeByte(1);  // nothing here for a while
        oStream.writeByte(producer.length()+1);
        oStream.writeByte(directors.length()+1);

        if(show.isMultiPart())
        {
          oStream.writeShort(show.getThisPartNum());      
          oStream.writeShort(show.getTotalParts());       
        }

        if(show.isMovie())
        {
          if(!writeShowMovie(oStream,show))     // write the movie data in
            return false;
        }

        // here we can do the terminated and non null terminated fields
        oStream.writeNullString(showName);
        oStream.writeNullString(epName);
        oStream.writeNullString(descr);
        oStream.writeNullString(actors);
        oStream.writeNullString(guests);
        oStream.writeByte(0);  // nothing here for a while 
        oStream.writeNullString(producer);
        oStream.writeNullString(directors);
    
        return true;
      }

      // ok we are over the bounds, we'll whittle down until we get under
      if(producer.length() != 0)
      {
        size -= producer.length();
        sizeCheck -= producer.length();
        producer = "";

        if(sizeCheck <= 0)
          continue;
      }

      if(directors.length() != 0)
      {
        size -= directors.length();
        sizeCheck -=directors.length();
        directors = "";
        if(sizeCheck <= 0)
          continue;
      }
      
      if(guests.length() != 0)
      {
        size -= guests.length();
        sizeCheck -= guests.length();
        guests = "";
        if(sizeCheck <= 0)
          continue;
      }

      if(actors.length() != 0)
      {
        size -= actors.length();
        sizeCheck -= actors.length();
        actors = "";
        if(sizeCheck <= 0)
          continue;
      }

      if(descr.length() != 0)
      {
        if(sizeCheck < descr.length())  // partial desc erasure is required
        {
          // With an excess of 10 and a 50-character description, the first 40 characters are kept.
          descr = descr.substring(0,descr.length()-sizeCheck);
          size -= sizeCheck;
          continue;
        }
        else                            // just kill it off, nuff said
        {
          size -= descr.length();
          sizeCheck -= descr.length();
          descr = "";
        }
        
      }

      if(epName.length() != 0)
      {
        if(sizeCheck < epName.length())  // partial title erasure is required
        {
          epName = epName.substring(0,epName.length()-sizeCheck);
          size -= sizeCheck;
          continue;
        }
        else                            // just kill it off, nuff said
        {
          size -= epName.length();
          sizeCheck -= epName.length();
          epName = "";
        }
        
      }

      
      // The show title absorbs whatever excess is left.
      showName = showName.substring(0,showName.length()-sizeCheck);
    }
  }


  /**
   * Show record layout: a 24-byte header, the channel part at 24..104, the program part at
   * 104..376, then the timing data, padded to showDataSize.
   */
  boolean writeShow(GuideOutputStream oStream,int pos,final ShowI show,
                    int offset,final GuideI guide) throws IOException
  {
    oStream.writeInt(show.getChannel().getID());     // channelnum
    oStream.writeInt(show.getID());            // recvid
    oStream.writeInt(3);                            // recoret star -> does nothing?
    oStream.writeInt(show.getRecordQuality());                   // recordquality
    oStream.writeInt(show.isGuaranteed() ? -1 : 0);// guaranteed timing
    oStream.writeInt(0);                            // unknown

    // Each section is anchored at a fixed offset, so a short write leaves zero padding rather than
    // shifting later fields.
    oStream.skipToByte(pos+24);

    if(!writeShowChannel(oStream,pos,show))     // write the channel data in
      return false;
    
    oStream.skipToByte(pos+104);
  
    if(!writeShowProgram(oStream,pos,show))     // write the program data in
      return false;
  
    oStream.skipToByte(pos+376);

      oStream.writeInt(1);                            // 0-9
      oStream.writeInt(0);
      oStream.writeInt(0);
      oStream.writeInt(0);

    oStream.writeInt(show.getProgramTimeInSeconds());   // timing-start ts
    oStream.writeInt(show.getProgramTimeInGOPs());      // timing-start gop
    oStream.writeInt(0);                            // 17 
      oStream.writeInt(0);                            // 18
    oStream.writeInt(-1);                           // pause/play
    oStream.writeInt(-1);                           // slomo
    oStream.writeInt(0);                            // ch freq
    // offset is the show's index within its own channel.
    oStream.writeInt(offset);                       // chan offset


    oStream.skipToByte(pos+showDataSize);           // force to end
    return true;
  }


  boolean writeShows(GuideOutputStream oStream,int pos,final ShowI[][] shows,
                     final GuideI guide) throws IOException
  {
    int globalShowCount = 0;
    int count = shows.length;
    
    for(int loop=0;loop < count;loop++)
    {
      int chShowCount = shows[loop].length;

      for(int loop2=0;loop2 < chShowCount;loop2++)
      {
        ShowI show = shows[loop][loop2];
        // Shows are packed in channel order across all channels. If channel 0 has 3 shows, channel
        // 1's first show is at pos+3*showDataSize.
        int startPos = pos+(globalShowCount*showDataSize);

        oStream.skipToByte(startPos);

        if(!writeShow(oStream,startPos,show,loop2,guide))
          return false;
        
        globalShowCount++;
      }

    }

    return true;
  }


  /**
  * Writes the guide data to the supplied data output stream.
  *
  * @param g guide object reference that we will be writing out
  * @param fo data output stream we will be writing to
  * @return true if we successfully written the guide data, false if not
  * @exception IOException if we encounter an error while working with the
  *                        data outputstream
  */
  public boolean writeGuideToStream(GuideI g,DataOutputStream fo) throws IOException   
  {
    GuideOutputStream oStream = new GuideOutputStream(fo);
    
    // Holding the guide's lock keeps the filtered arrays and the data written from them
    // consistent.
    synchronized(g)
    {
      // first determine the number of channels we will have in the new file
      // and the number of categories
      int catStart,chStart,showStart;
      int channelCount;
      CategoryI[] categories;
      ChannelI[] channels;
      ShowI[][] shows;

      // filter the data structures
      categories = getFilteredCategories(g);
      channels   = getFilteredChannels(g);
      shows      = getFilteredShows(g,channels);

      // what the counts are
      channelCount = channels.length;
      
      // These starts must match the offsets writeGuideHeader computes.
      catStart = headerDataSize;
      chStart  = headerDataSize+categoryDataSize;
      showStart= headerDataSize+categoryDataSize+
                 (channelCount*channelDataSize);

      try
      {
        if(!writeGuideHeader(oStream,channelCount,g))
          return false;

        if(!writeCategories(oStream,catStart,categories,g))
          return false;

        if(!writeChannels(oStream,chStart,channels,shows,g))
          return false;

        if(!writeShows(oStream,showStart,shows,g))
          return false;

        return true;
      }
      catch(IOException ioe)
      {
        // Logs and rethrows, so callers still see the IOException.
        Logger.error("Encountered IO error - "+ioe.getMessage()+
                     " - writing guide data");
        throw ioe;
      }
  
    }

  }
 
}
