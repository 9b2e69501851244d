package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.ReplayIdent.MediaType;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public
class GuideV13Reader extends BasicGuideReader
{
    // Defs
    private final int HEADER_DATA_SIZE   = 32;
    private final int CATEGORY_DATA_SIZE = 776;
    private final int CHANNEL_DATA_SIZE  = 624;
    private final int SHOW_DATA_SIZE     = 444;
    private final int THEME_DATA_SIZE    = 64;
    // Header Data
    int headerDataSize   = HEADER_DATA_SIZE;
    int categoryDataSize = CATEGORY_DATA_SIZE;
    int channelDataSize  = CHANNEL_DATA_SIZE;
    int showDataSize     = SHOW_DATA_SIZE;
    int themeDataSize    = THEME_DATA_SIZE;

    // Header Info
    class GuideHeaderInfo
    {
        int headerSize;
        int channelCount;
        int categoryBase;
        int channelBase;
        int showBase;
        int showCount;

        public
        GuideHeaderInfo()
        {
            headerSize = 0;
            channelCount = 0;
            categoryBase = 0;
            channelBase = 0;
            showBase = 0;
            showCount = 0;
        } // GuideHeaderInfo
    }  // GuideHeaderInfo class

    public
    GuideV13Reader()
    {
        readerMajorVersion = 1;
        readerMinorVersion = 3;
    } // GuideV13Reader

    CategoryI
    createCategory(
        int categoryID, String categoryName)
    {
        Category toUse = new Category();

        toUse.categoryID = categoryID;
        toUse.categoryName = categoryName;

        return toUse;
    } // createCategory

    boolean
    parseCategories(
        GuideInputStream
               stream,
        GuideHeaderInfo
               headerInfo,
        Guide  guideToPopulate)
        throws
        IOException
    {
        // Vars
        int[] catIDs = new int[Guide.CATEGORY_COUNT_MAX];
        int[] catOffsets = new int[Guide.CATEGORY_COUNT_MAX];
        int i, dataSize = 0, catCount;
        String catName;

        // Code

        // Parse through the category section data
        stream.skipToByte(headerInfo.categoryBase); // Go to the base
        if ((dataSize = stream.readInt()) == 0) // This should always be the right length
        {
            dataSize = categoryDataSize; // Recover
        }

        catCount = stream.readInt(); // Lets see how many cats we are working with from guide

        // The category section has room for at most catIDs.length entries
        if (catCount < 0 || catCount > catIDs.length)
        {
            Logger.error("Invalid category count " + catCount + " in V" +
                         readerMajorVersion + "." + readerMinorVersion + " guide");
            return false;
        }

        // Allocate the space to load this all in one shot
        guideToPopulate.categoryList.ensureCapacity(catCount + 1);

        // Are we going to have any cats here?
        if (catCount == 0)
        {
            return true;
        }

        // Load up the cat ID's
        for (i = 0; i < catCount; i++)
        {
            catIDs[i] = stream.readInt();
            Logger.debug("Found Cat ID#" + catIDs[i] + " (" +
                         (1 << catIDs[i]) + ") in guide at " + i);
        }

        // Load up the cat offsets
        stream.skipToByte(headerInfo.categoryBase + 136);
        for (i = 0; i < catCount; i++)
        {
            catOffsets[i] = stream.readInt();
        }

        // Now lets read in the cat names based on the offsets
        for (i = 0; i < catCount; i++)
        {
            stream.skipToByte(headerInfo.categoryBase + 264 + catOffsets[i]);
            catName = stream.readNullString();
            Logger.debug("Read in Cat [" + catName + "] for ID#" + catIDs[i] +
                         " (" + (1 << catIDs[i]) + ") in guide at " + i);
            guideToPopulate.assignCategory(createCategory(1 << catIDs[i], catName));
        }

        // All done - lets clean it up - sort the list of categories based on name
        sortCategories(guideToPopulate.categoryList);

        return true;
    } // parseCategories

    ChannelI
    createChannel(
        int    channelID,
        int    categoryID,
        String channelName,
        int    showCount,
        Guide  guideToPopulate)
    {
        // Vars
        Category categoryToUse;
        Channel  toReturn;

        // Code
        // Find the category we are using - fall back to the default one if it is missing
        categoryToUse = (Category)guideToPopulate.getCategoryByID(categoryID);
        if (categoryToUse == null)
        {
            Logger.warn("Unable to lookup category ID " + categoryID +
                        " in guide category list -- using default category");
            categoryToUse = (Category)guideToPopulate.getCategoryByID(0);
        }

        // Create an instance
        toReturn = new Channel();

        // Populate
        toReturn.channelID = channelID;
        toReturn.channelName = channelName;
        if (showCount != 0)
        {
            toReturn.showList.ensureCapacity(showCount);
        }

        // Now lets give it to the category to own
        categoryToUse.assignChannel(toReturn);

        // All done
        return toReturn;
    } // createChannel

    int
    parseAChannel(
        GuideInputStream
               stream,
        Guide  guideToPopulate)
        throws
        IOException
    {
        // Vars
        int channelID, categoryID, showCount;
        String channelName;

        // Read the channel record fields
        stream.skipBytes(20);
        showCount = stream.readInt();
        stream.skipBytes(4);
        categoryID = stream.readInt();
        channelID = stream.readInt();
        stream.skipBytes(32);
        channelName = stream.readNullString();


        // Code
        if ((createChannel(channelID, categoryID, channelName, showCount, guideToPopulate)) ==
            null)
        {
            Logger.error("Unable to read/create channel " + channelName + " in V" +
                         readerMajorVersion + "." + readerMinorVersion + " guide");
            return -1;
        }

        return showCount;
    } // parseAChannel

    int
    parseChannels(
        GuideInputStream
               stream,
        GuideHeaderInfo
               headerInfo,
        Guide  guideToPopulate)
        throws
        IOException
    {
        // Vars
        int totalShows = 0;
        int channelShows;

        // We are at the channel table
        for (int chanNum = 0; chanNum < headerInfo.channelCount; chanNum++)
        {
            stream.skipToByte(headerInfo.channelBase + (channelDataSize * chanNum));
            // Parse this channel
            if ((channelShows = parseAChannel(stream, guideToPopulate)) == -1)
            {
                return -1;
            }
            totalShows += channelShows;
        }

        // channel parse worked
        return totalShows;
    } // parseChannels

    boolean
    parseShowChannelInfo(
        GuideInputStream
              stream,
        Show  show)
        throws
        IOException
    {
        int startPos = stream.getCurPos(), pos;

        stream.skipInt();
        stream.skipInt();
        if (stream.readInt() != 1)
        {
            return true;
        }

        pos = stream.getCurPos();

        stream.skipBytes(8);

        show.showRecordedChannelStationID = stream.readNullString();

        stream.skipToByte(pos + 24);

        show.showRecordedChannelStationName = stream.readNullString();

        stream.skipToByte(startPos + 76);

        // Recorded channel number
        show.showRecordedChannelNum = String.valueOf(stream.readInt());

        return true;
    } // parseShowChannelInfo

    // Appends toAdd to the comma separated list when fromInt is non zero
    private void
    addToList(
        int
                   fromInt,
        StringBuffer
                   to,
        String
            toAdd)
    {
        if (fromInt == 0)
        {
            return;
        }
        if (to.length() != 0)
        {
            to.append(",");
        }
        to.append(toAdd);
    } // addToList


    boolean
    parseShowProgramInfo(
        GuideInputStream
                 stream,
        Show  show)
        throws
        IOException
    {
        int    pos = stream.getCurPos(), ratingBits, starCount, recFlags;
        short  recordYear, recordPartNum, recordPartTotal, recordStarRating;
        StringBuffer out = new StringBuffer(), sb = new StringBuffer();

        stream.skipInt();
        stream.skipInt();
        if (stream.readInt() == 0)
        {
            return true;
        }
        // Program flags
        stream.skipInt();
        recFlags = stream.readInt();
        show.showRepeat = ((recFlags & 0x4) != 0);
        show.showIsMovie = ((recFlags & 0x20) != 0);
        show.showMultiPart = ((recFlags & 0x40) != 0);
        show.showPayPerView = ((recFlags & 0x80) !=
                               0);

        if ((recFlags & 0x8000) != 0)
        {
            out.append("TV-Y");
        }
        if ((recFlags & 0x10000) != 0)
        {
            out.append("TV-Y7");
        }
        if ((recFlags & 0x1000) != 0)
        {
            out.append("TV-G");
        }
        if ((recFlags & 0x4000) != 0)
        {
            out.append("TV-PG");
        }
        if ((recFlags & 0x800) != 0)
        {
            out.append("TV-14");
        }
        if ((recFlags & 0x2000) != 0)
        {
            out.append("TV-MA");
        }
        show.showTVRating = out.toString();

        if ((recFlags & 0xfffe000) != 0)
        {
            out.setLength(0);
            addToList((recFlags & 0x2000), out,
                      "S");
            addToList((recFlags & 0x4000), out,
                      "V");
            addToList((recFlags & 0x8000), out,
                      "L");
            addToList((recFlags & 0x10000), out, "D");
            addToList((recFlags & 0x20000), out,
                      "FV");
            show.showTVSubRating = out.toString();

            out.setLength(0);
            addToList((recFlags & 0x40000), out, "AC");
            addToList((recFlags & 0x80000), out, "BN");
            addToList((recFlags & 0x100000), out, "GL");
            addToList((recFlags & 0x200000), out, "GV");
            addToList((recFlags & 0x400000), out, "AL");
            addToList((recFlags & 0x800000), out, "MV");
            addToList((recFlags & 0x1000000), out, "N");
            addToList((recFlags & 0x2000000), out, "RP");
            addToList((recFlags & 0x4000000), out, "SC");
            addToList((recFlags & 0x8000000), out, "V");
            show.showMPAAMovieSubRating = out.toString();
        }
        // Skip fields not used here
        stream.skipInt();
        stream.skipInt();
        stream.skipShort();
        stream.skipBytes(4);
        stream.skipShort();

        stream.readByte();
        stream.readByte();
        stream.readByte();
        stream.readByte();
        stream.readByte();
        stream.skipByte();
        stream.readByte();
        stream.readByte();

        // Multipart info
        if ((recFlags & 0x40) != 0)
        {
            // Grab it
            recordPartNum = stream.readShort();
            recordPartTotal = stream.readShort();
            //
            show.showPartNum = recordPartNum;
            show.showPartCount = recordPartTotal;
        }

        // Movie info
        if ((recFlags & 0x20) != 0)
        {
            // MPAA Rating
            ratingBits = stream.readShort();
            if ((ratingBits & 0x1) != 0)
            {
                show.showMPAAMovieRating = "AO";
            }
            if ((ratingBits & 0x2) != 0)
            {
                show.showMPAAMovieRating = "G";
            }
            if ((ratingBits & 0x4) != 0)
            {
                show.showMPAAMovieRating = "NC17";
            }
            if ((ratingBits & 0x8) != 0)
            {
                show.showMPAAMovieRating = "NR";
            }
            if ((ratingBits & 0x10) != 0)
            {
                show.showMPAAMovieRating = "PG";
            }
            if ((ratingBits & 0x20) != 0)
            {
                show.showMPAAMovieRating = "PG13";
            }
            if ((ratingBits & 0x40) != 0)
            {
                show.showMPAAMovieRating = "R";
            }

            // Star rating: stars*10, plus 5 for a half star; 25 reads as "** 1/2"
            if ((recordStarRating = stream.readShort()) != 0)
            {
                sb.setLength(0);
                starCount = recordStarRating / 10;
                for (int y = 0; y < starCount; y++)
                {
                    sb.append('*');
                }
                if (!((recordStarRating % 10) == 0))
                {
                    sb.append(" 1/2");
                }
                show.showStarMovieRating = sb.toString();
            }

            // Year
            recordYear = stream.readShort();
            show.showMovieYear = String.valueOf(recordYear);

            stream.skipShort();
        }

        show.showTitle =          stream.readNullString(); // Title
        show.episodeTitle =       stream.readNullString(); // Episode title
        show.episodeDescription = stream.readNullString(); // Episode desc
        show.showActors =         stream.readNullString(); // Actors
        show.showGuests =         stream.readNullString(); // Guests
        stream.readNullString();                           // Prog ID
        show.showProducer =       stream.readNullString(); // Producers
        show.showDirector =       stream.readNullString(); // Director

        return true;
    } // parseShowProgramInfo

    Date
    roundShowTime(
        Date
             toRound)
    {
        Calendar cal;

        // Code
        cal = Calendar.getInstance();
        cal.setTime(toRound);

        // Round it off
        int s = cal.get(Calendar.SECOND);
        if (s <= 30)
        {
            cal.set(Calendar.SECOND, 0);
            return cal.getTime();
        }
        else
        {
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.MINUTE, 1);
            return cal.getTime();
        }
    } // roundShowTime

    ShowI
    parseAShow(
        GuideInputStream
             stream,
        int  offset,
        Guide guideToPopulate)
        throws
        IOException
    {
        // Vars
        Channel channelToUse = (Channel)guideToPopulate.getChannelByID(stream.readInt());

        if (channelToUse == null)
        {
            Logger.error("Unable to lookup channel in show for guide");
            return null;
        }

        // Code
        Show s = new Show();
        s.showMediaType = MediaType.getMediaTypeByCode("MPEG_RTV43");

        s.showID = stream.readInt();
        // The recording time is derived from the show ID (seconds since the epoch)
        s.showRecordedOn = roundShowTime(new Date(((long)s.showID * 1000L))); // s.showID
        stream.skipInt();
        s.showRecordedQuality = stream.readInt();
        s.showGuaranteed = (stream.readInt() != 0);
        // Manually recorded
        s.showManuallyRecorded = ((stream.readInt() & 0x11) !=
                                  0);

        // Parse show channel info
        if (!parseShowChannelInfo(stream, s))
        {
            return null;
        }

        // Movie/Show Program Info
        stream.skipToByte(offset + 104);
        if (!parseShowProgramInfo(stream, s))
        {
            return null;
        }

        stream.skipToByte(offset + 392);
        s.showTimeInSeconds = stream.readInt();
        s.showGOPCount = stream.readInt();
        stream.skipToByte(offset + 412);
        if (stream.readInt() != 0)
        {
            // Keep the show on its channel only when this field is set
            channelToUse.assignShow(s);
        }
        else
        {
            s.releaseShowInfo(); // Freeup memory
        }

        return s;
    } // parseAShow

    boolean
    parseShows(
        GuideInputStream
               stream,
        GuideHeaderInfo
               headerInfo,
        Guide  guideToPopulate)
        throws
        IOException
    {
        // Vars
        int offset;

        // Code
        for (int i = 0; true; i++)
        {
            offset = headerInfo.showBase + (i * showDataSize);
            stream.skipToByte(offset);

            // Have not run out of data to read
            if (!stream.isDataAvailable(showDataSize))
            {
                break;
            }

            // Parse out the show data
            if (parseAShow(stream, offset, guideToPopulate) == null)
            {
                return false;
            }
        }

        // All done with the shows !
        return true;
    } // parseShows

    void
    sortGuide(
        Guide guideToSort)
    {
        // Vars
        Category catToSort;
        int catCount = guideToSort.getCategoryCount();

        // Code
        for (int i = 0; i < catCount; i++)
        {
            catToSort = (Category)guideToSort.getCategoryAt(i);
            if (catToSort.getChannelCount() != 0)
            {
                sortChannels(catToSort.channelList);
            }
        }

        if (catCount != 0)
        {
            sortCategories(guideToSort.categoryList);
        }
    } // sortGuide

    GuideHeaderInfo
    parseHeader(
        GuideInputStream
             stream)
        throws
        IOException
    {
        // Vars
        GuideHeaderInfo gi;

        // Code

        // Version Check
        if (stream.readUnsignedShort() != readerMinorVersion)
        {
            return null;
        }
        if (stream.readUnsignedShort() != readerMajorVersion)
        {
            return null;
        }

        // Allocated our header
        gi = new GuideHeaderInfo();

        // Calculate the numbers and save them
        gi.headerSize = stream.readInt();
        gi.channelCount = stream.readInt();
        stream.skipBytes(4);
        gi.categoryBase = stream.readInt();
        gi.channelBase = stream.readInt();
        gi.showBase = stream.readInt();

        // All Done!
        return gi;
    } // parseHeader

    // Given a datainputstream representing the start of the guide information
    public GuideI
    parseGuideFromStream(
        DataInputStream
             guideStream)
        throws
        IOException
    {
        // Vars
        Guide guideBuilt = null;

        // Wrap for endian reading
        GuideInputStream stream = new GuideInputStream(guideStream);
        GuideHeaderInfo  hinfo = null;

        // Code
        try
        {
            if ((hinfo = parseHeader(stream)) == null)
            {
                return null;
            }

            // The header points where to look for each record - build a guide out of them
            guideBuilt = new Guide(readerMajorVersion, readerMinorVersion); // Build container

            // Add the categories
            if (!parseCategories(stream, hinfo, guideBuilt))
            {
                return null;
            }

            // Now lets do the channels
            hinfo.showCount = parseChannels(stream, hinfo, guideBuilt);
            if (hinfo.showCount == -1)
            {
                return null;
            }

            // Now the shows
            if (!parseShows(stream, hinfo, guideBuilt))
            {
                return null;
            }
        }
        // Log read errors and pass them on to the caller
        catch (EOFException eof)
        {
            Logger.debug("Encountered premature EOF reading guide data");
            throw new IOException("Premature EOF Reading guide data");
        }
        catch (IOException oex)
        {
            Logger.error("Encountered IO error - " + oex.getMessage() + " - reading guide data");
            throw oex;
        }

        // Walk through and sort the categories and their channels
        sortGuide(guideBuilt);

        // Guide is now built - just return it
        return guideBuilt;
    } // parseGuideFromStream
}
