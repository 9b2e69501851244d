package velneto.ReplayGuide;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayIdent.DeviceType;
import velneto.velneTo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class LocalGuideManager implements pStorePreservable {
	public static final String DEFAULT_LOCAL_GUIDE_NAME = "Local";
	/**
	 * Seconds; multiplied by 1000 for comparison with currentTimeMillis.
	 */
	private static final int RECENT_USED_FILE_NAME_MAX_CACHE_AGE = 120;	// number of seconds to 'cache' used filenames

	private static pStoreNodeI guideStore = null;
	private static PathList guidePathList = null;
	private static LocalGuideManager localGuideManager = null;
	private static LocalGuideI localGuide = null;
	private static velneTo VelneTo = velneTo.getVelneTo();
	private static pStoreNodeI guideRootStore = null;
	private static SimpleDateFormat showTitleDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	class RecentlyUsedFileName {
		String theFileName = null;
		long lastUsedTime = 0;

		public RecentlyUsedFileName() {}
	}
	private Vector recentlyUsedFileNameCache = new Vector();
	private PublicShowComparator publicShowComparator = new PublicShowComparator();
	private PublicChannelComparator publicChannelComparator = new PublicChannelComparator();

	private static void sanitizeFilename(StringBuffer filename) {
		int len;

		len = filename.length();
		// Walks from the end so deleteCharAt only shifts characters already checked. Control
		// characters and anything above '~' are dropped, while '!' through '-' and \ / : ; ?
		// become '-'. For example "Who? Me: 1/2" becomes "Who- Me- 1-2". Spaces are kept.
		for (int ii = len-1; ii >= 0; ii--) {
			char c;

			// check for invalid filename characters
			c = filename.charAt(ii);
			if ((c < ' ') || (c > '~'))				// Nix outside ASCII range
				filename.deleteCharAt(ii);
			else if ((c >= '!') && (c <= '-'))		// Replace really odd chars
				filename.setCharAt(ii, '-');
			else if ((c == '\\') ||
					 (c == '/') ||
					 (c == ':') ||
					 (c == ';') ||
					 (c == '?'))					// Replace other odd chars
				filename.setCharAt(ii, '-');
			// Keep all else as is
		}
	}

	/**
	 * Appends to filename. An unknown format appends nothing, and getOutputBaseFilename then falls
	 * back to the show ID.
	 */
	private static void getShowTitle(ShowI theShow, String filenameFormat, StringBuffer filename) {
		// Assume filename is an empty buffer

		if (filenameFormat.equals("SHOW_TITLE"))
			filename.append(theShow.getShowTitle().trim());
		else if (filenameFormat.equals("EPISODE_TITLE"))
			filename.append(theShow.getEpisodeTitle().trim());
		else if (filenameFormat.equals("SHOW_EPISODE_TITLE")) {
			if (theShow.getShowTitle().length() != 0)
				filename.append(theShow.getShowTitle().trim());
			// The separator goes in only when both titles are present, giving "News - Late", or
			// just "News" with no episode title.
			if ((theShow.getShowTitle().length() != 0) && (theShow.getEpisodeTitle().length() != 0))
				filename.append(" - ");
			if (theShow.getEpisodeTitle().length() != 0)
				filename.append(theShow.getEpisodeTitle().trim());
		} else if (filenameFormat.equals("SHOW_TITLE_DATE")) {
			if (theShow.getShowTitle().length() != 0)
				filename.append(theShow.getShowTitle().trim());
			if (theShow.getShowTitle().length() != 0)
				filename.append(" - ");
			// The recorded date in yyyy-MM-dd is always appended, with the title and " - " only
			// when a title is set.
			synchronized (showTitleDateFormatter) {
				filename.append(showTitleDateFormatter.format(theShow.getRecordedDate()));
			}
		} else if (filenameFormat.equals("SHOW_ID"))
			filename.append(theShow.getID());
	}

	private boolean isFilenameRecentlyUsed(String filename) {
		RecentlyUsedFileName usedFile = null;

		// Check and claim happen under one lock. A name not found is added before returning false,
		// so a second caller asking for it within 120 seconds gets true and moves on to another
		// candidate.
		synchronized (recentlyUsedFileNameCache) {
			long now;

			now = System.currentTimeMillis();
			// Runs backwards so removeElementAt does not skip entries. Stale entries are purged
			// only as the scan passes them, and the scan stops at the first match.
			for (int ii = recentlyUsedFileNameCache.size()-1; ii >= 0; ii--) {
				usedFile = (RecentlyUsedFileName) recentlyUsedFileNameCache.elementAt(ii);
				if ((now - usedFile.lastUsedTime) > (RECENT_USED_FILE_NAME_MAX_CACHE_AGE * 1000)) {
					Logger.debug("RUF:: Purging 'expired' entry for file "+usedFile.theFileName);
					recentlyUsedFileNameCache.removeElementAt(ii);
					usedFile = null;
				} else if (usedFile.theFileName.equalsIgnoreCase(filename))
					return true;
			}
			usedFile = new RecentlyUsedFileName();
			usedFile.theFileName = filename;
			usedFile.lastUsedTime = now;
			recentlyUsedFileNameCache.add(usedFile);
			Logger.debug("RUF:: Added new LRU entry for file "+filename);
		}

		return false;
	}

	private static String getOutputBaseFilename(ShowI theShow, String filenameFormat) {
		StringBuffer baseFilename = new StringBuffer(128);	// High maximum (unused) prevents re-allocs

		// Handle the differing filename formats -- for now assume that the
		// output filename is a 128 byte StringBuffer which is cleared each
		// time this method is called
		getShowTitle(theShow, filenameFormat, baseFilename);
		// Covers an unknown format and titles that trim to nothing.
		if (baseFilename.length() == 0)
			baseFilename.append(theShow.getID());

		// Now sanitize the filename, removing invalid filename characters
		sanitizeFilename(baseFilename);

		return baseFilename.toString();
	}

	public static String getOutputFilename(File outputDir, ShowI theShow, String filenameFormat,
										   boolean useUniqueNumericSuffix) {
		String baseFilename;
		StringBuffer filename = new StringBuffer(128);	// High maximum (unused) prevents re-allocs
		boolean forceSuffixNumbers = false;

		baseFilename = getOutputBaseFilename(theShow, filenameFormat);

		// Now scan through the number range to find the first unique filename
		for (int ii = 0; ii < 2000; ii++) {
			filename.setLength(0);
			filename.append(baseFilename);
			if (forceSuffixNumbers) {
				filename.append("_");
				filename.append(ii);
			}

			// see if this filename exists
			if (!(new File(outputDir, filename.toString()+".mpg")).exists()) {
				return filename.toString();
			}

			// ok.  Filename exists, so we have to look for something new
			if (useUniqueNumericSuffix)
				forceSuffixNumbers = true;
			else {
				// set the name invalid, since we have already sanitized the trimmed name
				// so ~ can't already be present in the string
				filename.insert(0, '~');
				return filename.toString();
			}
		}

		// More than 2000 catonated filenames!?  Shoot, we give up
		filename.setLength(0);
		filename.append('~');
		filename.append(baseFilename);
		Logger.warn("Unable to create unique/numbered name for show "+theShow+
					" -- more than 2000 instances of the name "+baseFilename);
		return filename.toString();
	}

	public static String getLocalOutputFilename(LocalShowI theShow, String currentFilename,
												String filenameFormat,
												boolean useUniqueNumericSuffix) {
		String baseFilename;
		StringBuffer filename = new StringBuffer(128);	// High maximum (unused) prevents re-allocs
		boolean forceSuffixNumbers = false;
		PathList guidePathList = getLocalGuidePathList();

		baseFilename = getOutputBaseFilename(theShow, filenameFormat);

		// Now scan through the number range to find the first unique filename
		for (int ii = 0; ii < 2000; ii++) {
			filename.setLength(0);
			filename.append(baseFilename);
			if (forceSuffixNumbers) {
				filename.append("_");
				filename.append(ii);
			}

			// see if this is our original filename
			if (currentFilename.equals(filename.toString()))
				return null;

			// see if this filename exists -- or is in use by another show in the guide
			if (!getLocalGuideManager().isFilenameRecentlyUsed(filename.toString()) &&
				guidePathList.findFile(filename.toString()+".mpg") == null) {
				return filename.toString();
			}

			// ok.  Filename exists, so we have to look for something new
			if (useUniqueNumericSuffix)
				forceSuffixNumbers = true;
			else {
				// set the name invalid, since we have already sanitized the trimmed name
				// so ~ can't already be present in the string
				filename.insert(0, '~');
				// A leading '~' marks the name as unusable; normalizeShowFilename rejects any name
				// starting with it.
				return filename.toString();
			}
		}

		// More than 2000 catonated filenames!?  Shoot, we give up
		filename.setLength(0);
		// After 2000 tries the base name comes back with the '~' marker instead of a suffix.
		filename.append('~');
		filename.append(baseFilename);
		Logger.warn("Unable to create unique/numbered name for show "+theShow+
					" -- more than 2000 instances of the name "+baseFilename);
		return filename.toString();
	}

	public static String getLocalOutputFilename(LocalShowI theShow, String filenameFormat,
												boolean useUniqueNumericSuffix) {
		return getLocalOutputFilename(theShow, theShow.getShowBaseFilename(),
									  filenameFormat, useUniqueNumericSuffix);
	}

	public static boolean normalizeShowFilename(LocalShowI theShow, String currentFilename, String localFilenameFormat) {
		File showMpegFile;
		File showNdxFile = null;
		File showEvtFile = null;
		File oldFile, newFile;
		String newFilename;
		File newShowMpegFile;
		File newShowNdxFile = null;
		File newShowEvtFile = null;
		PathList guidePathList = getLocalGuidePathList();

		// Don't do anything for shows with custom filenames
		if (theShow.isCustomShowFilename())
			return false;

		// don't do anything if the filename is already normalized
		if ((newFilename = LocalGuideManager.getLocalOutputFilename(theShow,
																	currentFilename,
																	localFilenameFormat,
																	true)) == null) {
			return true;
		}

		// shouldn't happen since we always ask for unique names
		if (newFilename.startsWith("~")) {
			Logger.error("Unable to find unique name for show "+theShow+" -- show filename NOT changed");
			return false;
		}

		// Always look for other files before moving any around. The premise is that
		// we want to do this renaming if at all possible or not at all.  If an
		// external error occurs, we want to back out to the original filenames.

		// so, find the original file
		if ((showMpegFile = guidePathList.findFile(currentFilename+".mpg")) == null) {
			Logger.error("Unable to find MPEG file "+currentFilename+".mpg for show "+theShow+
						 " -- show filename NOT changed");
			return false;
		}
		// now find the new (non-conflicting) filename
		newShowMpegFile = new File(showMpegFile.getParentFile(), newFilename+".mpg");

		// Again, for the index file
		if ((showNdxFile = guidePathList.findFile(currentFilename+".ndx")) == null) {
			Logger.error("Unable to find Index file "+currentFilename+".ndx for show "+theShow+
						 " -- show filename NOT changed");
			return false;
		}
		newShowNdxFile = new File(showNdxFile.getParentFile(), newFilename+".ndx");

		// Again, for the Event file. This one is optional, but if we
		// find it, we have to at least attempt to rename it
		if ((showEvtFile = guidePathList.findFile(currentFilename+".evt")) != null) {
			newShowEvtFile = new File(showEvtFile.getParentFile(), newFilename+".evt");
		}

		// At this point, we have everything.  So, rename the files.

		// Rename the mpeg file
		oldFile = showMpegFile;
		// Order is mpg, ndx, then evt. Each failure undoes the renames already done, newest first,
		// so the show keeps either all old or all new names unless an undo itself fails.
		newFile = newShowMpegFile;
		if (!oldFile.renameTo(newFile)) {
			Logger.error("Unable to rename MPEG file for show "+theShow+" to "+
						 newFile+" -- show filenames NOT changed");
			return false;
		}

		// Rename the index (ndx) file
		oldFile = showNdxFile;
		newFile = newShowNdxFile;
		if (!oldFile.renameTo(newFile)) {
			Logger.error("Unable to rename Index file for show "+theShow+" to "+
						 newFile+" -- show filenames NOT changed");
			// puke -- try to put the original back
			oldFile = newShowMpegFile;
			newFile = showMpegFile;
			if (!oldFile.renameTo(newFile)) {
				Logger.error("Unable to restore Show MPEG file from "+oldFile+
							 " to original "+newFile+" -- Please Fix this by Hand!!");
			}
			return false;
		}

		// Rename the event (evt) file (if any)
		if (showEvtFile != null) {
			oldFile = showEvtFile;
			newFile = newShowEvtFile;
			if (!oldFile.renameTo(newFile)) {
				Logger.error("Unable to rename Event file for show "+theShow+" to "+
							 newFile+" -- show filenames NOT changed");
				// puke -- try to put the original back
				oldFile = newShowMpegFile;
				newFile = showMpegFile;
				if (!oldFile.renameTo(newFile)) {
					Logger.error("Unable to restore Show MPEG file from "+oldFile+
								 " to original "+newFile+" -- Please Fix this by Hand!!");
				}
				oldFile = newShowNdxFile;
				newFile = showNdxFile;
				if (!oldFile.renameTo(newFile)) {
					Logger.error("Unable to restore Show Index file from "+oldFile+
								 " to original "+newFile+" -- Please Fix this by Hand!!");
				}
				return false;
			}
		}

		// Ok, set the new show filename
		theShow.setShowBaseFilename(newFilename);

		Logger.info("Filenames for show "+theShow+" successfully renamed to "+newFilename);

		return true;
	}	

	public static boolean normalizeShowFilename(LocalShowI theShow, String localFilenameFormat) {
		return normalizeShowFilename(theShow, theShow.getShowBaseFilename(),
									 localFilenameFormat);
	}

	public static boolean normalizeShowFilename(LocalShowI theShow) {
		return normalizeShowFilename(theShow, getLocalShowFilenameFormat());
	}

	public static boolean normalizeShowFilename(String currentFilename, LocalShowI theShow) {
		// Note that currentFilename is passed as current filenames may not yet be
		// in sync with the current show data
		return normalizeShowFilename(theShow, currentFilename, getLocalShowFilenameFormat());
	}

	public static boolean normalizeLocalShowFilenames(String localFilenameFormat) {
		ShowI allShows[];
		LocalShowI theShow;
		LocalShowI localShowList[];

		allShows = localGuide.getShows();
		localShowList = new LocalShowI[allShows.length];
		// arraycopy checks each element's type and throws ArrayStoreException if getShows holds a
		// show that is not a LocalShowI.
		System.arraycopy(allShows, 0, localShowList, 0, allShows.length);
		allShows = null;
		for (int ii = 0; ii < localShowList.length; ii++) {
			theShow = localShowList[ii];
			// Skipped here because normalizeShowFilename returns false for custom names, which
			// would end the loop.
			if (theShow.isCustomShowFilename())
				continue;
			// The first failure stops the run, and later shows keep their old names.
			if (!normalizeShowFilename(theShow, localFilenameFormat))
				return false;
		}

		return true;
	}

	public static pStoreNodeI getLocalGuideStore() {
		pStoreNodeI devicesStore;

		// Resolved on first use and reused afterwards.
		if (guideStore == null) {
			devicesStore = VelneTo.getStore().getDomain("LOCAL_GUIDES");
			guideStore = devicesStore.getChild(DEFAULT_LOCAL_GUIDE_NAME);
		}

		return guideStore;
	}

	public static PathList getLocalGuidePathList() {
		// Built once from the guide store's PATHS child and cached.
		if (guidePathList == null) {
			guidePathList = PathManager.getPathList("_LOCAL_GUIDE_", "PATHS",
													getLocalGuideStore().getChild("PATHS"));
		}

		return guidePathList;
	}

	public static synchronized LocalGuideI getLocalGuide() {
		return localGuide;
	}

	public static synchronized LocalGuideManager getLocalGuideManager() {
		if (localGuideManager == null)
			localGuideManager = new LocalGuideManager();

		return localGuideManager;
	}

	public static File findLocalGuideFile(File fileName) {
		return getLocalGuidePathList().findFile(fileName);
	}

	public static File findLocalGuideFile(String fileName) {
		return getLocalGuidePathList().findFile(fileName);
	}

	// various preferences
	private static final String NEW_SHOWS_PUBLIC_VALUE = "NEW_SHOWS_PUBLIC";
	private static final String NEW_SHOWS_READONLY_VALUE = "NEW_SHOWS_READONLY";
	private static final String PUBLIC_SHOW_TITLE_FORMAT_VALUE = "PUBLIC_SHOW_TITLE_FORMAT";
	private static final String PUBLIC_SHOW_TITLE_EXPANDED_VALUE = "PUBLIC_SHOW_TITLE_EXPANDED";
	private static final String PUBLIC_LIST_VALIDATED_VALUE = "PUBLIC_LIST_VALIDATED";
	private static final String PUBLIC_GUIDE_SORT_ORDER_VALUE = "PUBLIC_GUIDE_SORT_ORDER";
	private static final String LOCAL_SHOW_FILENAME_FORMAT_VALUE = "LOCAL_SHOW_FILENAME_FORMAT";
	private static final String LOCAL_SHOW_DEFAULT_ACTION_VALUE = "LOCAL_SHOW_DEFAULT_ACTION";
	private static final String DEFAULT_STRING_VALUE = "DEFAULT";

	public static boolean isNewShowsArePublic() {
		return getLocalGuideStore().getBoolAttribute(NEW_SHOWS_PUBLIC_VALUE, true);
	}
	public static void setNewShowsArePublic(boolean enable) {
		getLocalGuideStore().setAttribute(NEW_SHOWS_PUBLIC_VALUE, enable);
	}
	public static boolean isNewShowsAreReadOnly() {
		return getLocalGuideStore().getBoolAttribute(NEW_SHOWS_READONLY_VALUE, false);
	}
	public static void setNewShowsAreReadOnly(boolean enable) {
		getLocalGuideStore().setAttribute(NEW_SHOWS_READONLY_VALUE, enable);
	}

	public static String getPublicShowTitleFormat() {
		return getLocalGuideStore().getAttribute(PUBLIC_SHOW_TITLE_FORMAT_VALUE, DEFAULT_STRING_VALUE);
	}
	public static void setPublicShowTitleFormat(String titleFormat) {
		// The setters ignore null or empty values, so a stored preference cannot be cleared
		// through them.
		if ((titleFormat == null) || titleFormat.equals(""))
			return;
		getLocalGuideStore().setAttribute(PUBLIC_SHOW_TITLE_FORMAT_VALUE, titleFormat);
	}

	public static boolean isPublicShowTitlesExpanded() {
		return getLocalGuideStore().getBoolAttribute(PUBLIC_SHOW_TITLE_EXPANDED_VALUE, false);
	}
	public static void setPublicShowTitlesExpanded(boolean enable) {
		getLocalGuideStore().setAttribute(PUBLIC_SHOW_TITLE_EXPANDED_VALUE, enable);
	}

	public static boolean isPublicListingValidated() {
		return getLocalGuideStore().getBoolAttribute(PUBLIC_LIST_VALIDATED_VALUE, false);
	}
	public static void setPublicListingValidated(boolean enable) {
		getLocalGuideStore().setAttribute(PUBLIC_LIST_VALIDATED_VALUE, enable);
	}

	public static String getPublicGuideSortOrder() {
		return getLocalGuideStore().getAttribute(PUBLIC_GUIDE_SORT_ORDER_VALUE, "SHOW_EPISODE_DATE");
	}
	public static void setPublicGuideSortOrder(String sortOrder) {
		if ((sortOrder == null) || sortOrder.equals(""))
			return;
		getLocalGuideStore().setAttribute(PUBLIC_GUIDE_SORT_ORDER_VALUE, sortOrder);
	}

	public static String getLocalShowFilenameFormat() {
		return getLocalGuideStore().getAttribute(LOCAL_SHOW_FILENAME_FORMAT_VALUE, "SHOW_EPISODE_TITLE");
	}
	public static void setLocalShowFilenameFormat(String showFilenameFormat) {
		if ((showFilenameFormat == null) || showFilenameFormat.equals(""))
			return;
		getLocalGuideStore().setAttribute(LOCAL_SHOW_FILENAME_FORMAT_VALUE, showFilenameFormat);
	}

	public static String getLocalShowDefaultAction() {
		return getLocalGuideStore().getAttribute(LOCAL_SHOW_DEFAULT_ACTION_VALUE, "PLAY_SHOW");
	}
	public static void setLocalShowDefaultAction(String showAction) {
		if ((showAction == null) || showAction.equals(""))
			return;
		getLocalGuideStore().setAttribute(LOCAL_SHOW_DEFAULT_ACTION_VALUE,
										  showAction);
	}

	/**
	 * Package-private. Each construction replaces the static instance that getLocalGuideManager
	 * returns.
	 */
	LocalGuideManager() {
		localGuideManager = this;
	}

	public boolean loadLocalGuide(pStoreNodeI rootStore) {
		// The guide loads once per run. A null read means no stored guide, and an empty one is
		// created instead.
		if (localGuide != null) {
			Logger.error("Attempt to reload Local guide - thwarted");
			return false;
		}

		localGuide = (LocalGuideI) XMLGuideScribe.readGuideFromXML(rootStore);
		if (localGuide == null) {
			Logger.notice("No existing Local Guide found -- Creating new, empty Local guide");
			localGuide = (LocalGuideI) new LocalGuide();
			if (localGuide == null) {
				Logger.error("Unable to create new guide - something is very wrong");
				return false;
			}
		}
		guideRootStore = rootStore;
		// Registering makes preserveState write the guide back to the same rootStore.
		VelneTo.getStore().addAutoPreserable(this);

		return true;
	}

	public void preserveState(pStoreManager storeMgr) {
		saveLocalGuide();
		Logger.debug("LOCAL_GUIDE_MANAGER:: Guide Preserved");
	}

	public void saveLocalGuide() {
		// Before loadLocalGuide has run, nothing is written.
		if (localGuide != null)
			XMLGuideScribe.writeGuideToXML(guideRootStore, localGuide);
	}

	boolean isShowPublic(ReplayDevice theDevice, LocalCategoryI theCategory,
						 LocalChannelI theChannel, LocalShowI theShow) {
		// fast exit if show not marked for publication
		if (!theShow.isShowPublic())
			return false;

		// Can theDevice actually play this media type?
		if (!theDevice.isMediaTypeSupported(theShow.getMediaType()))
			return false;

		// If validating the listing, do a 'thorough' check to make sure
		// the physical MPEG file still exists
		if (isPublicListingValidated()) {
			// Costs one filesystem check per public show on every publish.
			if (!(new File(theShow.getMPEGFilename())).exists())
				return false;
		}

		return true;
	}

	void tailorPublicShow(ReplayDevice theDevice, LocalCategoryI theCategory,
						  LocalChannelI theChannel, LocalShowI theShow) {
		// At present, fix all non-VelneTo shows to align them with what
		// we do on the VelneTo.  This includes:
		//  * Adding the "PublicShowTitleFormat" to the show comment if
		//    the format is valid and other than "DEFAULT"
		//  * Bump the episode length up to 90 minutes if the global
		//    flag for it is set
		// Also note that this will do nothing at all if device is Archive
		if (DeviceType.isVelneTo(theDevice.getDeviceType()))
			return;

		String showListTitleFormat = getPublicShowTitleFormat();
		boolean showLengthExpanded = isPublicShowTitlesExpanded();
		StringBuffer publicShowTitle = new StringBuffer();

		// Any format other than DEFAULT replaces the comment. A format getShowTitle does not know
		// appends nothing and so clears it.
		if (!showListTitleFormat.equals(DEFAULT_STRING_VALUE)) {
			getShowTitle(theShow, showListTitleFormat, publicShowTitle);
			if (publicShowTitle.length() != 0)
				theShow.setComment(publicShowTitle.toString());
			else
				theShow.setComment("");
		}
		// Shows under 5400 seconds (90 minutes) are raised to 5400; longer ones keep their length.
		if (showLengthExpanded && (theShow.getProgramTimeInSeconds() < (90*60))) {
			theShow.setProgramTimeInSeconds(90 * 60);
		}
	}

	class PublicShowComparator implements Comparator {
		String sortOrder = null;
		StringBuffer showATitle = new StringBuffer();
		StringBuffer showBTitle = new StringBuffer();

		private void formatShowTitle(LocalShowI show, StringBuffer showTitle) {
			showTitle.setLength(0);
			// Parts are joined without separators. For a sort order not listed here both keys stay
			// empty and every pair compares equal. Collections.sort is stable, so guide order is
			// kept.
			if (sortOrder.equals("SHOW_EPISODE_DATE")) {
				showTitle.append(show.getShowTitle());
				showTitle.append(show.getEpisodeTitle());
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
			} else if (sortOrder.equals("SHOW_DATE_EPISODE")) {
				showTitle.append(show.getShowTitle());
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
				showTitle.append(show.getEpisodeTitle());
			} else if (sortOrder.equals("DATE_SHOW_EPISODE")) {
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
				showTitle.append(show.getShowTitle());
				showTitle.append(show.getEpisodeTitle());
			} else if (sortOrder.equals("COMMENT_DATE_SHOW")) {
				showTitle.append(show.getComment());
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
				showTitle.append(show.getShowTitle());
			} else if (sortOrder.equals("COMMENT_SHOW_DATE")) {
				showTitle.append(show.getComment());
				showTitle.append(show.getShowTitle());
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
			} else if (sortOrder.equals("SHOW_COMMENT_DATE")) {
				showTitle.append(show.getShowTitle());
				showTitle.append(show.getComment());
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
			} else if (sortOrder.equals("SHOW_DATE_COMMENT")) {
				showTitle.append(show.getShowTitle());
				showTitle.append(showTitleDateFormatter.format(show.getRecordedDate()));
				showTitle.append(show.getComment());
			}
		}

		// Returns >0, <0, or 0 depending on alpha comparison of
		// show names or dates depending on preference
		public int compare(Object a, Object b) {
			LocalShowI showA = (LocalShowI)a;
			LocalShowI showB = (LocalShowI)b;

			if (showA == showB)
				return 0;
			// createPublicGuide sets sortOrder before each publish, so a changed preference
			// applies to the next guide. This lookup covers use without that.
			if (sortOrder == null)
				sortOrder = getPublicGuideSortOrder();

			synchronized (showTitleDateFormatter) {
				formatShowTitle(showA, showATitle);
				formatShowTitle(showB, showBTitle);
				return showATitle.toString().compareToIgnoreCase(showBTitle.toString());
			}
		}
	}

	class PublicChannelComparator implements Comparator {
		public int compare(Object a, Object b) {
			ChannelI channelA = (ChannelI)a;
			ChannelI channelB = (ChannelI)b;

			return channelA.getName().compareToIgnoreCase(channelB.getName());
		}
	}

	public GuideI createPublicGuide(ReplayDevice theDevice) {
		LocalGuideI publicGuide = new LocalGuide();
		LocalCategoryI oldCategory = null, theCategory = null;
		LocalChannelI oldChannel = null, theChannel = null;
		LocalShowI oldShow = null, theShow = null;
		// Only non-VelneTo devices get sorted lists and tailored shows; a VelneTo device
		// receives guide order.
		boolean doSorting = !DeviceType.isVelneTo(theDevice.getDeviceType());

		publicShowComparator.sortOrder = getPublicGuideSortOrder();

		for (int theCategoryNum = 0; theCategoryNum < localGuide.getCategoryCount(); theCategoryNum++) {
			boolean hasAddedCategory = false;

			oldCategory = (LocalCategoryI)localGuide.getCategoryAt(theCategoryNum);
			if (oldCategory.isPublic()) {
				// category 0 already exists in the new guide, so reuse it
				if (oldCategory.getID() == 0) {
					theCategory = (LocalCategoryI) publicGuide.getCategoryByID(0);
					hasAddedCategory = true;
				}

				int numChannels = oldCategory.getChannelCount();
				if (numChannels == 0) {
					// skip categories with no channels
					continue;
				}
				for (int theChannelNum = 0; theChannelNum < numChannels; theChannelNum++) {
					boolean hasAddedChannel = false;

					oldChannel = (LocalChannelI)oldCategory.getChannelAt(theChannelNum);
					if (!oldChannel.isPublic()) {
						continue;
					}
					int numShows = oldChannel.getShowCount();
					if (numShows == 0) {
						continue;
					}
					for (int theShowNum = 0; theShowNum < numShows; theShowNum++) {
						oldShow = (LocalShowI)oldChannel.getShowAt(theShowNum);

						if (!isShowPublic(theDevice, oldCategory, oldChannel, oldShow)) {
							continue;
						}
						// ok, create a new category and channel if necessary and
						// then a new show in channel.
						if (!hasAddedCategory) {
							theCategory = publicGuide.createNewCategory(oldCategory);
							publicGuide.assignCategory(theCategory);
							hasAddedCategory = true;
						}
						if (!hasAddedChannel) {
							theChannel = publicGuide.createNewChannel(oldChannel);
							theCategory.assignChannel(theChannel);
							hasAddedChannel = true;
						}
						theShow = publicGuide.createNewShow(oldShow);
						// "tailor" the show for device -- only for non-DVArchives
						tailorPublicShow(theDevice, theCategory, theChannel, theShow);
						theChannel.assignShow(theShow);
					}
					if (!hasAddedChannel) {
						continue;
					}

					// sort the shows now, if necessary
					if (doSorting) {
						// Sorting happens before comments are copied into episode titles below.
						// Keys built from the episode title see the original title, while COMMENT
						// keys see the comment set by tailorPublicShow.
						Collections.sort(((Channel)theChannel).showList, publicShowComparator);
					}

					if (!DeviceType.isVelneTo(theDevice.getDeviceType())) {
						// use the show comment, if any, as the episode title
						numShows = theChannel.getShowCount();
						String nextEpisodeTitle = "";
						for (int ii = 0; ii < numShows; ii++) {
							theShow = (LocalShowI)theChannel.getShowAt(ii);
							nextEpisodeTitle = theShow.getComment();
							if (nextEpisodeTitle.length() != 0)
								theShow.setEpisodeTitle(nextEpisodeTitle);
						}
					}

				}				
				// theCategory refers to the current category only when hasAddedCategory is set;
				// otherwise it still holds an earlier one.
				if (doSorting && hasAddedCategory) {
					Collections.sort(((Category)theCategory).channelList, publicChannelComparator);
				}
			}			
		}
		// The public guide carries the local guide's ident.
		publicGuide.setGuideIdent(localGuide.getGuideIdent());

		Logger.debug("PUBLIC_GUIDE:: Published "+publicGuide.getCategoryCount()+" categories, "+
					 publicGuide.getChannelCount()+" channels and "+
					 publicGuide.getShowCount()+" shows");

		return publicGuide;
	}

	public void freePublicGuide(GuideI publicGuide) {
		// The local guide itself is never released through here.
		if ((publicGuide != null) && (publicGuide != localGuide)) {
			publicGuide.releaseGuideInfo();
		}
	}
}
