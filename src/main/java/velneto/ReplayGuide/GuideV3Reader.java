/*
 * Parses the version 3 replay guide binary format into a Guide of categories, channels and shows.
 * parseGuideFromStream reads a header giving the channel count and the offsets of the category,
 * channel and show sections. It parses them in that order, because channels attach to categories
 * by ID and shows attach to channels by ID. Channel and show sections are arrays of fixed-size
 * records found by multiplying an index by the record size, and fields inside a record are found
 * by seeking to fixed offsets from its start. A failed lookup makes the whole parse return null; a
 * complete guide is sorted before it is returned.
 */
package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.ReplayIdent.MediaType;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class GuideV3Reader extends BasicGuideReader 
{ 
//
// These constants are the size of the data structures in the version
// 3.0 Guide.
//
    private final int HEADER_DATA_SIZE = 32;
    private final int CATEGORY_DATA_SIZE = 776;
    private final int CHANNEL_DATA_SIZE = 624;
    private final int SHOW_DATA_SIZE = 444;
    private final int THEME_DATA_SIZE = 64;

    /**
     * Per-instance copies of the record sizes: parseChannels and parseShows step by
     * channelDataSize and showDataSize, and categoryDataSize replaces a stored category size of 0.
     */
    int headerDataSize = HEADER_DATA_SIZE;
    int categoryDataSize = CATEGORY_DATA_SIZE;
    int channelDataSize = CHANNEL_DATA_SIZE;
    int showDataSize = SHOW_DATA_SIZE;
    int themeDataSize = THEME_DATA_SIZE;

    public GuideV3Reader()
    {
        // parseGuideFromStream rejects any stream whose first unsigned short differs from this
        // value.
        readerVersion = 3;
    }

    CategoryI createCategory(int categoryID, String categoryName)
    {
        Category guideCat = new Category();
        guideCat.categoryID = categoryID;
        guideCat.categoryName = categoryName;
        return (guideCat);
    }

    /**
     * Category section layout, all relative to curPos: a data size and a count, then that many
     * category numbers, an offset table starting at byte 136, and null-terminated names at 264
     * plus each offset. The count must be from 0 to CATEGORY_COUNT_MAX, otherwise false is
     * returned before any category is added.
     */
    boolean parseCategories(GuideInputStream gis, int curPos, 
        Guide parentGuide)
        throws IOException
    {
        int catNameArray[] = new int[Guide.CATEGORY_COUNT_MAX];
        int catOffsetArray[] = new int[Guide.CATEGORY_COUNT_MAX];
        int catDataSize = 0, numCats = 0;

        gis.skipToByte(curPos);

        if ((catDataSize = gis.readInt()) == 0)
            catDataSize = categoryDataSize;

        numCats = gis.readInt();
        if ((numCats < 0) || (numCats > catNameArray.length))
        {
            Logger.error("Invalid category count " + numCats +
                " in V3 guide");
            return (false);
        }
        parentGuide.categoryList.ensureCapacity(numCats + 1);

        if (numCats == 0)
            return (true);

        // Read the category IDs
        for (int i=0; i < numCats; i++)
            catNameArray[i] = gis.readInt();

        gis.skipToByte(curPos + 136);

        for (int i=0; i < numCats; i++)
            catOffsetArray[i] = gis.readInt();

        for (int i=0; i < numCats; i++)
        {
            gis.skipToByte(curPos + 264 + catOffsetArray[i]);
            String catName = gis.readNullString();
            // Category IDs are single bits: the stored number is a bit position, so 3 becomes 0x01
            // << 3 = 8.
            CategoryI newCategory = createCategory(0x01 << catNameArray[i], catName);
            parentGuide.assignCategory(newCategory);
        }

        sortCategories(parentGuide.categoryList);
        return (true);
    }

    /**
     * Returns null when the category ID is not already in the guide, which is why categories must
     * be parsed first. A non-zero show count presizes the channel's show list.
     */
    ChannelI createChannel(int channelID, int categoryID, String channelName, int showCount, Guide parentGuide)
    {
        Category parentCategory = null;

        if ((parentCategory = (Category)parentGuide.getCategoryByID(categoryID)) == null)
        {
            Logger.error("Unable to lookup category ID " + categoryID +
                " in guide category list");
            return (null);
        }
        Channel guideChannel = new Channel();
        guideChannel.channelID = channelID;
        guideChannel.channelName = channelName;
        if (showCount != 0)
            guideChannel.showList.ensureCapacity(showCount);
        parentCategory.assignChannel(guideChannel);
        return (guideChannel);
    }

    /**
     * Reads one channel record from the current position: show count at byte 20, category ID at
     * 28, channel ID at 32 and the name at 68. Returns the show count, or -1 if the category
     * lookup failed.
     */
    int parseAChannel(GuideInputStream gis, Guide parentGuide)
        throws IOException
    {
        int channelID = 0, categoryID = 0;
        int showCount = 0;
        String channelName = null;

        gis.skipBytes(20);
        showCount = gis.readInt();
        gis.skipBytes(4);
        categoryID = gis.readInt();
        channelID = gis.readInt();
        gis.skipBytes(32);
        channelName = gis.readNullString();
        ChannelI theChannel = createChannel(channelID,
            categoryID, channelName, showCount, parentGuide);
        if (theChannel == null)
        {
            Logger.error("Unable to read/create channel " +
                channelName + " in V3 guide");
            return (-1);
        }
        return (showCount);
    }

    int parseChannels(GuideInputStream gis, int curPos, int numChannels, 
        Guide parentGuide)
        throws IOException
    {
        int totalShowCount = 0, thisChanCount = 0;
        int offsetToRead = 0;

        for (int i=0; i < numChannels; i++)
        {
            // Channel i starts at curPos + i * 624; for example, the third channel (i = 2) starts
            // at curPos + 1248. Seeking for each record means a short read in one record does not
            // shift the next.
            offsetToRead = curPos + (i * channelDataSize);
            gis.skipToByte(offsetToRead);
            if ((thisChanCount = parseAChannel(gis, parentGuide)) == -1)
                return (-1);
            // The result is the sum of every channel's show count; the first failed channel
            // returns -1 instead.
            totalShowCount += thisChanCount;
        }
 
        return (totalShowCount);
    }

    /**
     * Fields are located from the position on entry: a flag at +8 and, when it equals 1, the
     * station ID at +20, the station name at +36 and the channel number at +76. Any other flag
     * value leaves the recorded-channel fields unset and still counts as success.
     */
    boolean parseShowChannelInfo(GuideInputStream gis, Show guideShow)
        throws IOException
    {
        int origPos = gis.getCurPos();
        int showFlags = 0;

        gis.skipInt();
        gis.skipInt();
        showFlags = gis.readInt();

        // If the show was not recorded on a channel, then skip the rest
        // of this and return
        if (showFlags != 1)
            return (true);

        int recOnPos = gis.getCurPos();
        gis.skipBytes(8);

        guideShow.showRecordedChannelStationID = gis.readNullString();
        gis.skipToByte(recOnPos + 24);

        guideShow.showRecordedChannelStationName = gis.readNullString();
        gis.skipToByte(origPos + 76);

        guideShow.showRecordedChannelNum = String.valueOf(gis.readInt());
        return (true);
    }

    /**
     * Appends ratingVal only when its masked bit is set, adding a comma before every entry after
     * the first; for example, the bits for S and V give "S,V".
     */
    private void addToList(int ratingMask, StringBuffer ratingsStr, String ratingVal)
    {
        if (ratingMask == 0)
            return;
        if (ratingsStr.length() != 0)
            ratingsStr.append(",");
        ratingsStr.append(ratingVal);
        return;
    }

    /**
     * Starts at byte 104 of the show record. A zero in its third int means there are no program
     * details, and they stay unset. Otherwise a flag word sets the booleans and ratings, followed
     * by fixed fields, optional part and movie blocks, and then eight null-terminated strings.
     */
    boolean parseShowProgramInfo(GuideInputStream gis, Show guideShow)
        throws IOException
    {
        int showFlags = 0;
        StringBuffer ratingsStr = new StringBuffer();
        StringBuffer ratingStr = new StringBuffer();

        gis.skipInt();
        gis.skipInt();

        if (gis.readInt() == 0)
            return (true);

        gis.skipInt();

        showFlags = gis.readInt();

        // Figure out the TV rating
        guideShow.showRepeat = (showFlags & 0x4) != 0;
        guideShow.showIsMovie = (showFlags & 0x20) != 0;
        guideShow.showMultiPart = (showFlags & 0x40) != 0;
        guideShow.showPayPerView = (showFlags & 0x80) != 0;
        // These names are appended with no separator, so if several bits are set the names run
        // together.
        if ((showFlags & 0x8000) != 0)
            ratingStr.append("TV-Y");
        if ((showFlags & 0x10000) != 0)
            ratingStr.append("TV-Y7");
        if ((showFlags & 0x1000) != 0)
            ratingStr.append("TV-G");
        if ((showFlags & 0x4000) != 0)
            ratingStr.append("TV-PG");
        if ((showFlags & 0x800) != 0)
            ratingStr.append("TV-14");
        if ((showFlags & 0x2000) != 0)
            ratingStr.append("TV-MA");
        guideShow.showTVRating = ratingStr.toString();

        // Figure out any TV or Movie sub-ratings
        if ((showFlags & 0xfffe000) != 0)
        {
            ratingsStr.setLength(0);
            addToList(showFlags & 0x2000, ratingsStr, "S");
            addToList(showFlags & 0x4000, ratingsStr, "V");
            addToList(showFlags & 0x8000, ratingsStr, "L");
            addToList(showFlags & 0x10000, ratingsStr, "D");
            addToList(showFlags & 0x20000, ratingsStr, "FV");
            guideShow.showTVSubRating = ratingsStr.toString();

            ratingsStr.setLength(0);
            addToList(showFlags & 0x40000, ratingsStr, "AC");
            addToList(showFlags & 0x80000, ratingsStr, "BN");
            addToList(showFlags & 0x100000, ratingsStr, "GL");
            addToList(showFlags & 0x200000, ratingsStr, "GV");
            addToList(showFlags & 0x400000, ratingsStr, "AL");
            addToList(showFlags & 0x800000, ratingsStr, "MV");
            addToList(showFlags & 0x1000000, ratingsStr, "N");
            addToList(showFlags & 0x2000000, ratingsStr, "RP");
            addToList(showFlags & 0x4000000, ratingsStr, "SC");
            addToList(showFlags & 0x8000000, ratingsStr, "V");
            guideShow.showMPAAMovieSubRating = ratingsStr.toString();
        }

        gis.skipInt(); // Production number/group
        gis.skipInt(); // Series Episode ID

        gis.skipShort(); // Set to 0
        gis.skipBytes(4); // on date, flag and origAFD for MPEG-2 and VOD

        gis.skipShort(); // Favorite VOD categories

        gis.readByte(); // Favorite Categories
        gis.readByte();
        gis.readByte();
        gis.readByte();
        gis.readByte();

        gis.skipByte(); // Program status (not-new, rerun, etc.)

        gis.readByte(); // Audio Sub-Channel 
        gis.readByte(); // Ruleset number

        // Part number and count are present only when bit 0x40 is set, so reading them in any
        // other case would shift every field after them.
        if ((showFlags & 0x40) != 0)
        {
            guideShow.showPartNum = gis.readShort();
            guideShow.showPartCount = gis.readShort();
        }

        // Figure out the movie's rating, star count and year
        if ((showFlags & 0x20) != 0)
        {
            // Read in the MPAA rating flags
            short mpaaRating = gis.readShort();
            // Later checks overwrite earlier ones, so the highest set bit wins: 0x12 gives "PG",
            // not "G".
            if ((mpaaRating & 0x1) != 0)
                guideShow.showMPAAMovieRating = "AO";
            if ((mpaaRating & 0x2) != 0)
                guideShow.showMPAAMovieRating = "G";
            if ((mpaaRating & 0x4) != 0)
                guideShow.showMPAAMovieRating = "NC17";
            if ((mpaaRating & 0x8) != 0)
                guideShow.showMPAAMovieRating = "NR";
            if ((mpaaRating & 0x10) != 0)
                guideShow.showMPAAMovieRating = "PG";
            if ((mpaaRating & 0x20) != 0)
                guideShow.showMPAAMovieRating = "PG13";
            if ((mpaaRating & 0x40) != 0)
                guideShow.showMPAAMovieRating = "R";

            // Read in the movie's star rating
            short movieStars = gis.readShort();
            // The value divided by 10 gives whole stars, and any remainder adds a half: 35 gives
            // "*** 1/2" and 30 gives "***".
            if (movieStars != 0)
            {
                ratingStr.setLength(0);
                int starCount = movieStars / 10;
                for (int i=0; i < starCount; i++)
                    ratingStr.append('*');
                if ((movieStars % 10) != 0)
                    ratingStr.append(" 1/2");
                guideShow.showStarMovieRating = ratingStr.toString();
            }

            // Read in the movie's year
            guideShow.showMovieYear = String.valueOf(gis.readShort());

            gis.skipShort(); // Padding
        } // Extended Movie Flag test

        // The strings are read back to back, so this order must match the record; the sixth string
        // is read and discarded.
        guideShow.showTitle = gis.readNullString();
        guideShow.episodeTitle = gis.readNullString();
        guideShow.episodeDescription = gis.readNullString();
        guideShow.showActors = gis.readNullString();
        guideShow.showGuests = gis.readNullString();
        gis.readNullString(); // read/skip unused field
        guideShow.showProducer = gis.readNullString();
        guideShow.showDirector = gis.readNullString();

        return (true);
    }

    /**
     * Rounds to the nearest minute boundary chosen by seconds alone: 10:15:45 becomes 10:16:00,
     * while 10:15:30 or earlier drops to 10:15:00.
     */
    Date roundShowTime(Date showDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(showDate);
        int seconds = cal.get(Calendar.SECOND);

        // If we have more than 30 seconds, round up to the next
        // minute. Otherwise, round down to the minute
        if (seconds > 30)
        {
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.MINUTE, 1);
            return (cal.getTime());
        }
        cal.set(Calendar.SECOND, 0);
        return (cal.getTime());
    }

    /**
     * Reads one show record starting at orgPos. Its channel ID must already exist in the guide,
     * otherwise null is returned and the whole parse fails. The program and trailing sections are
     * reached by seeking to offsets 104 and 392 from orgPos, so the variable-length strings inside
     * the program section do not shift what follows.
     */
    ShowI parseAShow(GuideInputStream gis, int orgPos, Guide parentGuide)
        throws IOException
    {
        int channelID = 0, programFlags = 0;

        channelID = gis.readInt();
        Channel parentChannel = (Channel)parentGuide.getChannelByID(channelID);
        if (parentChannel == null)
        {
            Logger.error("Unable to lookup channel in show for guide");
            return (null);
        }
        
        Show guideShow = new Show();

        guideShow.showMediaType = 
                MediaType.getMediaTypeByCode("MPEG_RTV43");
        guideShow.showID = gis.readInt();
        // showID also serves as the recording start in seconds; the long cast keeps the
        // multiplication by 1000 from overflowing int, so 1,000,000,000 s becomes
        // 1,000,000,000,000 ms.
        guideShow.showRecordedOn = roundShowTime(new Date((long)guideShow.showID * 1000));

        gis.skipInt(); // show duration
        guideShow.showRecordedQuality = gis.readInt();
        guideShow.showGuaranteed = gis.readInt() != 0;

        programFlags = gis.readInt();
        // Flags for manually recorded
        guideShow.showManuallyRecorded = ((programFlags & 0x10) | (programFlags & 0x01)) != 0;

        if (parseShowChannelInfo(gis, guideShow) == false)
            return (null);

        gis.skipToByte(orgPos + 104);
        if (parseShowProgramInfo(gis, guideShow) == false)
            return (null);

        gis.skipToByte(orgPos + 392);
        guideShow.showTimeInSeconds = gis.readInt();
        guideShow.showGOPCount = gis.readInt();
        gis.skipBytes(12); // 6 shorts filler

        // A zero here releases the show's info and returns the show without attaching it to a
        // channel; the result is still non-null, so parseShows keeps going.
        if (gis.readInt() == 0)
        {
            // Release the show's info without assigning it to its channel
            guideShow.releaseShowInfo();
            return (guideShow);
        }

        parentChannel.assignShow(guideShow);
        return (guideShow);
    }

    /**
     * Show records are read at curPos + n * 444 until fewer than 444 bytes remain, so the number
     * of shows comes from the data length, not from a count. Returns false as soon as one show
     * cannot be parsed.
     */
    boolean parseShows(GuideInputStream gis, int curPos, int numChannels, 
        Guide parentGuide)
        throws IOException
    {
        int showCount = 0;
        int origPos = -1;

        // Read shows until the remaining data can't hold another one
        while (true)
        {
            origPos = curPos + (showCount * showDataSize);
            gis.skipToByte(origPos);
            if (gis.isDataAvailable(showDataSize) == false)
                return(true);
            if (parseAShow(gis, origPos, parentGuide) == null) 
                return (false);
            showCount++;
        }
    }

    /**
     * Sorts each non-empty category's channel list, then the category list itself when there is at
     * least one category.
     */
    void sortGuide(Guide parentGuide)
    {
        int numCats = 0;

        numCats = parentGuide.getCategoryCount();
        for(int ix=0; ix < numCats; ix++)
        {
            Category curCat = (Category)parentGuide.getCategoryAt(ix);
            if (curCat.getChannelCount() == 0)
                continue;
            sortChannels(curCat.channelList);
        }

        if (numCats == 0)
            return;

        sortCategories(parentGuide.categoryList);
        return;
    }

    /**
     * Header: a version that must equal readerVersion (otherwise null is returned), the channel
     * count at byte 8, then the category, channel and show section offsets at bytes 16, 20 and 24.
     */
    public GuideI parseGuideFromStream(DataInputStream dis)
        throws IOException
    {
        int numOfChannels = 0;
        int chanCount = 0, catOffset = 0, chanOffset = 0;
        int showOffset = 0;
        GuideInputStream gi = new GuideInputStream(dis);
        Guide newGuide = null;

        try
        {
            if (gi.readUnsignedShort() != readerVersion)
                return (null);
            gi.skipBytes(6);
            chanCount = gi.readInt();
            gi.skipBytes(4);
            catOffset = gi.readInt();
            chanOffset = gi.readInt();
            showOffset = gi.readInt();

            // Create the guide object and parse it
            newGuide = new Guide(1, readerVersion);
            if (parseCategories(gi, catOffset, newGuide) == false)
                return (null);
            if ((numOfChannels = parseChannels(gi, chanOffset, chanCount, newGuide)) == -1)
                return (null);
            if (parseShows(gi, showOffset, numOfChannels, newGuide) == false)
                return (null);
        }
        catch (EOFException eofe)
        {
            // EOFException is a subclass of IOException, so it must be caught first. It becomes a
            // plain IOException with a fixed message, while other IO errors are logged and
            // rethrown unchanged.
            Logger.debug("Encountered premature EOF reading guide data");
            throw new IOException("Premature EOF Reading guide data");
        }
        catch (IOException ioe)
        {
            Logger.error("Encountered IO error - " + ioe.getMessage() +
                " - reading guide data");
            throw (ioe);
        }
        // Reached only when all three sections parsed without failure.
        sortGuide(newGuide);
        return (newGuide);
    }

} // End Class GuideV3Reader
