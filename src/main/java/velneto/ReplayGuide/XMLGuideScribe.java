package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayIdent.MediaType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
* Allows the guide to be written to or read from an input stream as
* an XML document. Implements GuideWriterI and GuideReaderI.
**/

public class XMLGuideScribe implements GuideReaderI, GuideWriterI {
/** our guide scribe instance **/
private static XMLGuideScribe theGuideScribe = new XMLGuideScribe();

/**
* Returns the shared guide scribe instance.
**/
public static XMLGuideScribe getXMLGuideScribe() { return theGuideScribe; }

/**
 * Comment and public flag are written only for local categories; the reader supplies defaults when
 * they are absent.
 */
static void writeCategory(CategoryI cat, pStoreNodeI catNode)
{
catNode.setAttribute("ID",cat.getID());
catNode.setAttribute("NAME",cat.getName());
if (cat instanceof LocalCategoryI)
	{
	LocalCategoryI loCat = (LocalCategoryI)cat;
	catNode.setAttribute("COMMENT",loCat.getComment());
	catNode.setAttribute("IS_PUBLIC",loCat.isPublic());
	}
}

static void writeChannel(ChannelI chan, pStoreNodeI chanNode)
{
chanNode.setAttribute("ID",chan.getID());
chanNode.setAttribute("NAME",chan.getName());
if (chan instanceof LocalChannelI)
	{
	LocalChannelI loChan = (LocalChannelI)chan;
	chanNode.setAttribute("COMMENT",loChan.getComment());
	chanNode.setAttribute("IS_PUBLIC",loChan.isPublic());
	}
}

static void writeShow(ShowI show, pStoreNodeI showNode)
{
// Just double checking -- it can be quite useful to include this here
showNode.setAttribute("ID",show.getID());
// The actual information
showNode.setAttribute("SHOW_TITLE",show.getShowTitle());
showNode.setAttribute("EPISODE_TITLE",show.getEpisodeTitle());
showNode.setAttribute("DESCRIPTION",show.getEpisodeDescription());
showNode.setAttribute("ACTORS",show.getActors());
showNode.setAttribute("GUESTS_STARS",show.getGuests());
showNode.setAttribute("PRODUCER",show.getProducer());
showNode.setAttribute("DIRECTOR",show.getDirector());
showNode.setAttribute("RECORD_QUALITY",show.getRecordQuality());
showNode.setAttribute("IS_GUARANTEED",show.isGuaranteed());
showNode.setAttribute("IS_MANUAL_RECORDING",show.isManuallyRecorded());
// The recorded date is stored as whole seconds in an int, so milliseconds are dropped. For
// example, 1234567890123 ms is written as 1234567890 and read back as 1234567890000 ms.
showNode.setAttribute("RECORDED_DATE",(int)(show.getRecordedDate().getTime()/1000L));
showNode.setAttribute("TUNER_CHANNEL_NUM",show.getRecordedChannelNum());
showNode.setAttribute("TUNER_CHANNEL_STATION_ID",show.getRecordedChannelStationID());
showNode.setAttribute("TUNER_CHANNEL_STATION_NAME",show.getRecordedChannelDescription());
showNode.setAttribute("IS_REPEAT",show.isRepeat());
showNode.setAttribute("IS_PPV",show.isPayPerView());
showNode.setAttribute("IS_MULTIPART",show.isMultiPart());
showNode.setAttribute("MULTI_PART_NUM",show.getThisPartNum());
showNode.setAttribute("MULTI_PART_COUNT",show.getTotalParts());
showNode.setAttribute("TV_RATING",show.getTVRating());
showNode.setAttribute("TV_SUBRATING",show.getTVSubRating());
showNode.setAttribute("IS_MOVIE",show.isMovie());
showNode.setAttribute("MPAA_RATING",show.getMPAAMovieRating());
showNode.setAttribute("MPAA_SUBRATING",show.getMPAAMovieSubRating());
showNode.setAttribute("STARS_RATING",show.getStarMovieRating());
showNode.setAttribute("MOVIE_YEAR",show.getMovieYear());
showNode.setAttribute("DURATION_IN_SECONDS",show.getProgramTimeInSeconds());
showNode.setAttribute("GOP_COUNT",show.getProgramTimeInGOPs());
// The media type is stored by its code and mapped back with MediaType.getMediaTypeByCode when
// read.
showNode.setAttribute("MEDIA_TYPE",show.getMediaType().getCode());
if (show instanceof LocalShowI)
	{
	LocalShow loShow = (LocalShow)show;
	// Local show, store some additional information
	showNode.setAttribute("LOCAL_SHOW",true);
	showNode.setAttribute("BASE_FILE_NAME",loShow.baseFilename);
	showNode.setAttribute("CUSTOM_FILE_NAME",loShow.filenameIsCustom);
	showNode.setAttribute("IS_PUBLIC",loShow.isShowPublic());
	showNode.setAttribute("IS_READONLY",loShow.isShowReadonly());
	showNode.setAttribute("SHOW_COMMENT",loShow.getComment()); // User comments about this show
	}
}

/**
* Used by this class and other classes to write a guide to a user-spec
* node *without* touching other nodes of the user-spec node. If you
* want to store a guide to a particular pStoreManager, make sure to
* set some attributes in the user-spec node.
**/

public static void writeGuideToXML(pStoreNodeI guideNode, GuideI guide)
{
pStoreNodeI ctgNode = guideNode.getChild("CATEGORIES");
// Old category children are cleared so that categories, channels or shows no longer in the guide
// do not survive the rewrite. Nodes outside CATEGORIES are left alone.
ctgNode.removeAllChildren();
// The counts and the tree walk happen under the guide's lock, so the stored totals describe the
// same state that is written below them.
synchronized (guide)
	{
	int catCount;
	guideNode.setAttribute("TOTAL_CATEGORY_COUNT",(catCount=guide.getCategoryCount()));
	guideNode.setAttribute("TOTAL_CHANNEL_COUNT",guide.getChannelCount());
	guideNode.setAttribute("TOTAL_SHOW_COUNT",guide.getShowCount());
	for (int cat=0;cat<catCount;++cat)
		{
		CategoryI category = guide.getCategoryAt(cat);
		pStoreNodeI catNode = ctgNode.getChild("CAT_"+String.valueOf(category.getID()));
		writeCategory(category,catNode);
		int chanCount = category.getChannelCount();
		pStoreNodeI chnNode = catNode.getChild("CHANNELS");
		for (int chan=0;chan<chanCount;++chan)
			{
			ChannelI channel = category.getChannelAt(chan);
			pStoreNodeI chanNode = chnNode.getChild("CHN_"+String.valueOf(channel.getID()));
			writeChannel(channel,chanNode);
			int showCount = channel.getShowCount();
			pStoreNodeI shoNode = chanNode.getChild("SHOWS");
			for (int show=0;show<showCount;++show)
				{
				ShowI guideShow = channel.getShowAt(show);
				pStoreNodeI showNode = shoNode.getChild("SHOW_"+String.valueOf(guideShow.getID()));
				writeShow(guideShow,showNode);
				}
			}
		}
	}
}

/**
 * Restores one category and attaches it to the guide. A LocalCategory is built only when the guide
 * is a LocalGuideI.
 */
static Category restoreCategory(pStoreNodeI catNode, Guide guide)
{
Category category = null;
int catID = catNode.getIntAttribute("ID");
// Category 0 is looked up in the new guide, not created, so the guide must already contain it.
// Only its name is restored; its comment and public flag are not read, and it is not assigned
// again.
if (catID == 0)
	{
	// Category 0 is reused from the guide rather than created
	category = (Category)guide.getCategoryByID(0);
	category.categoryName = catNode.getAttribute("NAME");
	}
else
	{
	if (guide instanceof LocalGuideI)
		category = new LocalCategory();
	else
		category = new Category();
	category.categoryID = catID;
	category.categoryName = catNode.getAttribute("NAME");
	if (category instanceof LocalCategoryI)
		{
		LocalCategoryI loCat = (LocalCategoryI)category;
		loCat.setComment(catNode.getAttribute("COMMENT"));
		// A missing IS_PUBLIC reads as public for categories (and channels below); show IS_PUBLIC
		// has no such default.
		loCat.setPublic(catNode.getBoolAttribute("IS_PUBLIC",true));
		}
	guide.assignCategory(category);
	}
if (category instanceof LocalCategory)
	{
	// Shouldn't be needed, but just in case ...
	((LocalCategory)category).resetCategoryModified();
	}
return category;
}

/**
 * Builds a LocalChannel when the guide is a LocalGuide, fills it from the node, and attaches it to
 * the given category.
 */
static Channel restoreChannel(pStoreNodeI chanNode, Guide guide, CategoryI category, int showCount)
{
Channel channel = null;
if (guide instanceof LocalGuide)
	channel = new LocalChannel();
else
	channel = new Channel();
// Set the channel ID based on what we read
channel.channelID = chanNode.getIntAttribute("ID");
channel.channelName = chanNode.getAttribute("NAME");
if (channel instanceof LocalChannelI)
	{
	LocalChannelI loChan = (LocalChannelI)channel;
	loChan.setComment(chanNode.getAttribute("COMMENT"));
	loChan.setPublic(chanNode.getBoolAttribute("IS_PUBLIC",true));
	}
category.assignChannel(channel);
if (channel instanceof LocalChannel)
	{
	// Shouldn't be needed, but just in case ...
	((LocalChannel)channel).resetChannelModified();
	}
return channel;
}

/**
 * Builds a LocalShow when the guide is a LocalGuide, fills every stored attribute, and only then
 * attaches it to the channel.
 */
static Show restoreShow(pStoreNodeI showNode, Guide guide, Channel channel)
{
Show show = null;
if (guide instanceof LocalGuide)
	show = new LocalShow();
else
	show = new Show();
show.showID = showNode.getIntAttribute("ID");
show.showTitle = showNode.getAttribute("SHOW_TITLE");
show.episodeTitle = showNode.getAttribute("EPISODE_TITLE");
show.episodeDescription = showNode.getAttribute("DESCRIPTION");
show.showActors = showNode.getAttribute("ACTORS");
show.showGuests = showNode.getAttribute("GUESTS_STARS");
show.showProducer = showNode.getAttribute("PRODUCER");
show.showDirector = showNode.getAttribute("DIRECTOR");
show.showRecordedQuality = showNode.getIntAttribute("RECORD_QUALITY");
show.showGuaranteed = showNode.getBoolAttribute("IS_GUARANTEED");
show.showManuallyRecorded = showNode.getBoolAttribute("IS_MANUAL_RECORDING");
// The multiplication is by 1000L, so it is done in long arithmetic and the int seconds value
// cannot overflow before it becomes milliseconds.
show.showRecordedOn = new Date(showNode.getIntAttribute("RECORDED_DATE")*1000L);
// When these tuner attributes are missing, each keeps the value the freshly constructed show
// already returns.
show.showRecordedChannelNum = showNode.getAttribute("TUNER_CHANNEL_NUM",show.getRecordedChannelNum());
show.showRecordedChannelStationID = showNode.getAttribute("TUNER_CHANNEL_STATION_ID",show.getRecordedChannelStationID());
show.showRecordedChannelStationName = showNode.getAttribute("TUNER_CHANNEL_STATION_NAME",show.getRecordedChannelDescription());
show.showRepeat = showNode.getBoolAttribute("IS_REPEAT");
show.showPayPerView = showNode.getBoolAttribute("IS_PPV");
show.showMultiPart = showNode.getBoolAttribute("IS_MULTIPART");
show.showPartNum = showNode.getIntAttribute("MULTI_PART_NUM");
show.showPartCount = showNode.getIntAttribute("MULTI_PART_COUNT");
show.showTVRating = showNode.getAttribute("TV_RATING");
show.showTVSubRating = showNode.getAttribute("TV_SUBRATING");
show.showIsMovie = showNode.getBoolAttribute("IS_MOVIE");
show.showMPAAMovieRating = showNode.getAttribute("MPAA_RATING");
show.showMPAAMovieSubRating = showNode.getAttribute("MPAA_SUBRATING");
show.showStarMovieRating = showNode.getAttribute("STARS_RATING");
show.showMovieYear = showNode.getAttribute("MOVIE_YEAR");
show.showTimeInSeconds = showNode.getIntAttribute("DURATION_IN_SECONDS");
show.showGOPCount = showNode.getIntAttribute("GOP_COUNT");
show.showMediaType = MediaType.getMediaTypeByCode(showNode.getAttribute("MEDIA_TYPE"));
if (show instanceof LocalShow)
	{
	show.baseFilename = showNode.getAttribute("BASE_FILE_NAME");
	// Does this file have a custom name?
	((LocalShow)show).filenameIsCustom = showNode.getBoolAttribute("CUSTOM_FILE_NAME",false);
	((LocalShow)show).showIsPublic = showNode.getBoolAttribute("IS_PUBLIC");
	((LocalShow)show).showIsReadonly = showNode.getBoolAttribute("IS_READONLY");
	((LocalShow)show).showComment = showNode.getAttribute("SHOW_COMMENT");
	}
channel.assignShow(show);
if (show instanceof LocalShow)
	{
	// Shouldn't be needed, but just in case ...
	((LocalShow)show).resetShowModified();
	}
return show;
}

/**
 * The local flag chooses between a LocalGuide and a plain Guide; only the local kinds carry
 * comments, public flags and file names.
 */
public static GuideI readGuideFromXML(pStoreNodeI guideNode, boolean local)
{
Guide guide = null;
// Without a CATEGORIES node the result is null, and parseGuideFromStream then skips setting the
// guide ident.
if (!guideNode.childExists("CATEGORIES"))
	{
	// No categories -- so no guide!
	return null;
	}
pStoreNodeI ctgNode = guideNode.getChild("CATEGORIES");
if (local)
	guide = new LocalGuide();
else
	guide = new Guide();
// Categories are read by position, up to the stored TOTAL_CATEGORY_COUNT, while channels and shows
// use the actual child count. The attribute must match the number of children under CATEGORIES,
// which the writer ensures by creating one child per counted category.
int categoryCount = guideNode.getIntAttribute("TOTAL_CATEGORY_COUNT");
for (int cat=0;cat<categoryCount;++cat)
	{
	pStoreNodeI catNode = ctgNode.getChild(cat);
	Category category = restoreCategory(catNode,guide);
	pStoreNodeI chnNode = catNode.getChild("CHANNELS");
	int chanCount = chnNode.getChildCount();
	for (int chan=0;chan<chanCount;++chan)
		{
		pStoreNodeI chanNode = chnNode.getChild(chan);
		pStoreNodeI shoNode = chanNode.getChild("SHOWS");
		int showCount = shoNode.getChildCount();
		Channel channel = restoreChannel(chanNode,guide,category,showCount);
		for (int show=0;show<showCount;++show)
			{
			pStoreNodeI showNode = shoNode.getChild(show);
			restoreShow(showNode,guide,channel);
			} // End of show loop
		} // End of channel loop
	} // End of category loop
// Building the guide marks it modified, so the flag is cleared here; a freshly loaded guide then
// does not look changed.
if (guide instanceof LocalGuide)
	((LocalGuide)guide).resetGuideModified();
return guide;
}

/**
* Reads a guide from a pStoreNodeI.  No modifications will be done to
* the node aside from reading the attributes.
**/

public static GuideI readGuideFromXML(pStoreNodeI guideNode)
{
// Without a flag, guides are read as local.
return readGuideFromXML(guideNode,true);
}

// Implement GuideWriterI interface

public int getGuideVersion() { return 5; }
/**
* Writes out a guide to an output stream as an XML document.
* The stream is left open.
**/
public boolean writeGuideToStream(GuideI theGuide, OutputStream outStream)
throws IOException
{
try {
   pStoreManager mgr = new pStoreManager("temp.xml");
   mgr.createStore("VelneTo");
   writeGuideToXML(mgr.getDomain("GUIDE").getChild("GUIDE_DATA"),theGuide);
   // The ident lives on the GUIDE domain, outside GUIDE_DATA, so writeGuideToXML never touches it.
   mgr.getDomain("GUIDE").setAttribute("GUIDE_IDENT", theGuide.getGuideIdent());
   mgr.writeXML(outStream);
   mgr.releaseStoreResources();
}
catch (IOException e)
	{
	Logger.error("Unable to write XML stream -- " + e.getMessage());
	return false;
	}
return true;
}

/**
* Writes out a guide to an output stream as an XML document.
* The stream is left open.
**/

public boolean writeGuideToStream(GuideI theGuide, DataOutputStream outStream)
throws IOException
{
// The cast picks the OutputStream overload; without it this call would resolve to this same method
// and recurse.
return writeGuideToStream(theGuide,(OutputStream)outStream);
}

/**
* Writes out a guide to a file as an XML document.
**/

public boolean writeGuideToFile(GuideI theGuide, File file)
throws IOException
{
FileOutputStream outF = null;
BufferedOutputStream outB = null;
DataOutputStream outD = null;
boolean success = false;
try {
	outF = new FileOutputStream(file);
	outB = new BufferedOutputStream(outF);
	outD = new DataOutputStream(outB);
	}
 catch (IOException ioErr)
	{
	Logger.error("Error trying to create guide file "+file+" - "+ioErr.getMessage());
	// If opening fails, whatever was opened is closed, the file is removed and the original error
	// is rethrown to the caller.
	if (outD != null) try { outD.close(); } catch (IOException e) {}
	if (outB != null) try { outB.close(); } catch (IOException e) {}
	if (outF != null) try { outF.close(); } catch (IOException e) {}
	file.delete();
	throw ioErr;
	}
success = this.writeGuideToStream(theGuide,outD);
// The outermost stream is closed first so buffered bytes are flushed through to the file before it
// closes. The later closes on streams that are already closed do nothing.
if (outD != null) try { outD.flush(); outD.close(); } catch (IOException e) { success = false; }
if (outB != null) try { outB.close(); } catch (IOException e) {}
if (outF != null) try { outF.close(); } catch (IOException e) {}
// A failed write deletes the file so that no partial guide is left behind.
if (!success)
	file.delete();
return success;
}

/**
* Writes out a guide to a named file as an XML document.
**/

public boolean writeGuideToFile(GuideI theGuide, String filename)
throws IOException
{
return writeGuideToFile(theGuide,new File(filename));
}

// Implement GuideReaderI interface

/**
* Reads a guide from an XML stream, returning the GuideI instance.
* You can indicate whether the guide should be a read/write "local"
* guide or a read-only (not local) guide.
**/

public GuideI parseGuideFromStream(InputStream inStream, boolean local)
throws IOException
{
try {
  pStoreManager mgr = new pStoreManager();
  mgr.openXML(inStream);
  GuideI theGuide = readGuideFromXML(mgr.getDomain("GUIDE").getChild("GUIDE_DATA"),local);
  if (theGuide != null)
    theGuide.setGuideIdent(mgr.getDomain("GUIDE").getAttribute("GUIDE_IDENT"));
  mgr.releaseStoreResources();
  return theGuide;
  }
catch (IOException e)
	{
	Logger.error("Unable to open XML stream -- " + e.getMessage());
	return null;
	}
}

/**
* Reads a guide from a data input stream, returning the GuideI
* instance.
**/

public GuideI parseGuideFromStream(DataInputStream inStream)
throws IOException
{
// Without a flag, stream reads build a local guide.
return parseGuideFromStream(inStream,true);
}

/**
* Reads a guide from a file, returning the GuideI instance.
* You can indicate whether the guide should be a read/write "local"
* guide or a read-only (not local) guide.
**/

public GuideI parseGuideFromFile(File file, boolean local)
throws IOException
{
FileInputStream inF = null;
BufferedInputStream inB = null;
GuideI theGuide = null;
// A missing file gives null rather than an exception.
if (!file.exists()) return null;
try {
	inF = new FileInputStream(file);
	inB = new BufferedInputStream(inF);
	}
 catch (IOException ioErr)
	{
	Logger.error("Error trying to open guide file "+file+" - "+ioErr.getMessage());
	if (inB != null) try { inB.close(); } catch (IOException e) {}
	if (inF != null) try { inF.close(); } catch (IOException e) {}
	throw ioErr;
	}
theGuide = this.parseGuideFromStream(inB,local);
if (inB != null) try { inB.close(); } catch (IOException e) {}
if (inF != null) try { inF.close(); } catch (IOException e) {}
return theGuide;
}

/**
* Reads a guide from a file, returning the GuideI instance.
**/

public GuideI parseGuideFromFile(File file)
throws IOException
{
// Without a flag, file reads build a local guide.
return parseGuideFromFile(file,true);
}

/**
* Reads a guide from a file, returning the GuideI instance.
* You can indicate whether the guide should be a read/write "local"
* guide or a read-only (not local) guide.
**/

public GuideI parseGuideFromFile(String filename, boolean local)
throws IOException
{
return parseGuideFromFile(new File(filename),local);
}

/**
* Reads a guide from a file, returning the GuideI instance.
**/

public GuideI parseGuideFromFile(String filename)
throws IOException
{
return parseGuideFromFile(filename,true);
}

}
