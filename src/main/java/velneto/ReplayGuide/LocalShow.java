/*
 * Holds a show record in the local guide that can be edited, adding local-only fields (comment,
 * public and read-only flags, custom-filename flag) and a dirty flag to the base Show. Most
 * setters follow one pattern: ignore a null object argument, ignore an unchanged value, store the
 * new value, then call markShowModified. markShowModified sets the dirty flag, fires SHOW_CHANGED
 * through the owning guide and marks that guide modified. The show ID is tied to the recording
 * date: setRecordedDate re-derives it through insureShowIDMatchesDate, which keeps IDs unique
 * within the guide. copyValues and equals extend the base versions with the local fields, and
 * deleteShowFiles removes the show's files from the local archive path list.
 */
package velneto.ReplayGuide;

import velneto.Archive.PathList;
import velneto.Logger.Logger;
import velneto.ReplayIdent.MediaType;

import java.io.File;
import java.util.Date;

public class LocalShow extends Show implements LocalShowI
{
	/**
	 * Dirty flag, set by markShowModified on every recorded change and cleared only by
	 * resetShowModified, so a caller can poll isModified after a batch of edits.
	 */
	boolean showModified = false;
	String showComment = "";

	boolean showIsPublic = true;
	boolean showIsReadonly = false;

	// true when the show uses a custom filename
	boolean filenameIsCustom = false;

	/**
	 * Package-private, so code outside velneto.ReplayGuide cannot construct a LocalShow directly.
	 */
	LocalShow()
	{
	}

	/**
	 * Sets the dirty flag even when the show has no guide. With a guide it optionally fires
	 * SHOW_CHANGED and always marks the guide modified. The casts require showGuide to be both a
	 * Guide and a LocalGuide, otherwise they throw ClassCastException.
	 */
	void markShowModified(boolean sendEvent)
	{
		showModified = true;
		if (showGuide != null)
		{
			if (sendEvent)
				((Guide)showGuide).fireShowEvent(GuideShowEvent.SHOW_CHANGED, this);
			((LocalGuide)showGuide).markGuideModified();
		}
	}

	public boolean isModified()
	{
		return showModified;
	}

	public void resetShowModified()
	{
		showModified = false;
	}

	/**
	 * Null is ignored rather than clearing the name, and an equal name returns early so no event
	 * fires.
	 */
	public void setShowBaseFilename(String fileBase)
	{
		if (fileBase == null) return; // API error!?
		if (fileBase.equals(baseFilename)) return; // ignore
		baseFilename = fileBase;
		markShowModified(true);
	}

	/**
	 * Unlike the other setters this only records the flag: it neither checks for a change nor
	 * marks the show modified, so toggling it alone leaves isModified unchanged.
	 */
	public void setCustomShowFilename(boolean isCustomName)
	{
		filenameIsCustom = isCustomName;
	}

	public boolean isCustomShowFilename()
	{
		return filenameIsCustom;
	}

	public void setMediaType(MediaType mediaType)
	{
		if (mediaType == null) return;
		// Compared by identity (==), not with equals.
		if (mediaType == showMediaType) return; // no change
		showMediaType = mediaType;
		markShowModified(true);
	}
	
	public boolean isShowPublic()
	{
		return showIsPublic;
	}

	public void setShowPublic(boolean isPublic)
	{
		if (isPublic == showIsPublic) return; // no change
		showIsPublic = isPublic;
		markShowModified(true);
	}

	public boolean isShowReadonly()
	{
		return showIsReadonly;
	}

	public void setShowReadonly(boolean isReadonly)
	{
		if (isReadonly == showIsReadonly) return; // no change
		showIsReadonly = isReadonly;
		markShowModified(true);
	}

	public String getComment()
	{
		return showComment;
	}

	public void setComment(String comment)
	{
		if (comment == null) return;
		if (comment.equals(showComment)) return; // no change
		showComment = comment;
		markShowModified(true);
	}

	public void setActors(String actors)
	{
		if (actors == null) return;
		if (actors.equals(showActors)) return; // no change
		showActors = actors;
		markShowModified(true);
	}

	public void setDirector(String director)
	{
		if (director == null) return;
		if (director.equals(showDirector)) return; // no change
		showDirector = director;
		markShowModified(true);
	}

	public void setEpisodeDescription(String desc)
	{
		if (desc == null) return;
		if (desc.equals(episodeDescription)) return; // no change
		episodeDescription = desc;
		markShowModified(true);
	}

	public void setEpisodeTitle(String title)
	{
		if (title == null) return;
		if (title.equals(episodeTitle)) return; // no change
		episodeTitle = title;
		markShowModified(true);
	}

	public void setGuaranteed(boolean gauranteed)
	{
		if (gauranteed == showGuaranteed) return; // no change
		showGuaranteed = gauranteed;
		markShowModified(true);
	}

	public void setGuests(String guests)
	{
		if (guests == null) return;
		if (guests.equals(showGuests)) return; // no change
		showGuests = guests;
		markShowModified(true);
	}

	public void setID(int id)
	{
		if (id == showID) return; // no change
		// Refuses an ID that the show's channel already maps to some show, leaving the old ID with
		// no signal to the caller; only the channel is checked here, whereas
		// insureShowIDMatchesDate searches the whole guide.
		if (showChannel != null && showChannel.getShowByID(id) != null)
			return; // cannot allow duplicates!
		showID = id;
		markShowModified(true);
	}

	public void setMPAAMovieRating(String rating)
	{
		if (rating == null) return;
		if (rating.equals(showMPAAMovieRating)) return; // no change
		showMPAAMovieRating = rating;
		markShowModified(true);
	}

	public void setMPAAMovieSubRating(String rating)
	{
		if (rating == null) return;
		if (rating.equals(showMPAAMovieSubRating)) return; // no change
		showMPAAMovieSubRating = rating;
		markShowModified(true);
	}

	public void setManuallyRecorded(boolean manuallyrecorded)
	{
		if (showManuallyRecorded == manuallyrecorded) return; // no change
		showManuallyRecorded = manuallyrecorded;
		markShowModified(true);
	}

	public void setMovie(boolean movie)
	{
		if (showIsMovie == movie) return;
		showIsMovie = movie;
		markShowModified(true);
	}

	public void setMovieYear(String year)
	{
		if (year == null) return;
		if (showMovieYear.equals(year)) return; // no change
		showMovieYear = year;
		markShowModified(true);
	}

	public void setMultiPart(boolean multipart)
	{
		if (showMultiPart == multipart) return; // no change
		showMultiPart = multipart;
		markShowModified(true);
	}

	public void setPayPerView(boolean payperview)
	{
		if (showPayPerView == payperview) return; // no change
		showPayPerView = payperview;
		markShowModified(true);
	}

	public void setProducer(String producer)
	{
		if (producer == null) return;
		if (showProducer.equals(producer)) return; // no change
		showProducer = producer;
		markShowModified(true);
	}

	public void setProgramTimeInGOPs(int gops)
	{
		if (showGOPCount == gops) return; // no change
		showGOPCount = gops;
		markShowModified(true);
	}

	public void setProgramTimeInSeconds(int secs)
	{
		if (showTimeInSeconds == secs) return; // no change
		showTimeInSeconds = secs;
		markShowModified(true);
	}

	public void setRecordQuality(int quality)
	{
		if (showRecordedQuality == quality) return; // no change
		showRecordedQuality = quality;
		markShowModified(true);
	}

	public void setRecordedChannelDescription(String channelDesc)
	{
		if (channelDesc == null) return;
		if (showRecordedChannelStationName.equals(channelDesc)) return; // no change
		showRecordedChannelStationName = channelDesc;
		markShowModified(true);
	}

	public void setRecordedChannelNum(String channelNum)
	{
		if (channelNum == null) return;
		if (showRecordedChannelNum.equals(channelNum)) return; // no change
		showRecordedChannelNum = channelNum;
		markShowModified(true);
	}

	public void setRecordedChannelStationID(String stationID)
	{
		if (stationID == null) return;
		if (showRecordedChannelStationID.equals(stationID)) return; // no change
		showRecordedChannelStationID = stationID;
		markShowModified(true);
	}

	/**
	 * Derives the ID from the recording time in whole seconds since the epoch, then adds one until
	 * no other show in the guide owns it. Example: recorded at 1,000,000,999 ms gives 1,000,000;
	 * if another show holds 1,000,000 and 1,000,001 is free, the ID becomes 1,000,001. Returns
	 * false only when the show has no guide. Meeting itself under a candidate ID means it already
	 * holds that ID, so nothing changes.
	 */
	public boolean insureShowIDMatchesDate()
	{
		if (showGuide == null)
		{
			Logger.debug("LOCAL_SHOW:: Unable to compute ShowID because no guide associated with show");
			return false;
		}
		// Locking the guide keeps the lookup loop and the ID assignment together against other
		// threads that synchronize on the same guide.
		synchronized (showGuide)
		{
			ShowI show = null;
			int newID = (int)(showRecordedOn.getTime()/1000);
			Logger.debug("LOCAL_SHOW:: Computed new ID=" + newID + ", OLDID=" + showID);
			while((show = showGuide.getShowByID(newID)) != null)
			{
				if (show == this) // would change ID to exactly what it was before
				{
					Logger.debug("New ID same as Old ID - ignored");
					return true; // no change
				}
				newID++; // nudge until we get something that's not a dup!
			}
			Logger.debug("LOCAL_SHOW:: New ID " + newID + " is unique and is now installed");
			showID = newID;
			markShowModified(true);
			return true;
		}
	}

	public void setRecordedDate(Date recordedon)
	{
		if (recordedon == null) return;
		if (showRecordedOn != null && recordedon.equals(showRecordedOn)) return; // no change
		showRecordedOn = recordedon;
		// The ID is recomputed before marking, so it already matches the new date when
		// SHOW_CHANGED fires; when the ID does change, insureShowIDMatchesDate has marked the show
		// once already, so two events go out.
		insureShowIDMatchesDate(); // cannot have ID alone, unique ID must match
		markShowModified(true);
	}

	public void setRepeat(boolean repeat)
	{
		if (showRepeat == repeat) return; // no change
		showRepeat = repeat;
		markShowModified(true);
	}

	public void setShowTitle(String title)
	{
		if (title == null) return;
		// Unlike the other string setters, an empty title is also ignored, so the title cannot be
		// cleared through this setter.
		if (title.length() == 0) return;
		if (showTitle.equals(title)) return; // no change
		showTitle = title;
		markShowModified(true);
	}

	public void setStarMovieRating(String rating)
	{
		if (rating == null) return;
		if (showStarMovieRating.equals(rating)) return; // no change
		showStarMovieRating = rating;
		markShowModified(true);
	}

	public void setTVRating(String rating)
	{
		if (rating == null) return;
		if (showTVRating.equals(rating)) return; // no change
		showTVRating = rating;
		markShowModified(true);
	}

	public void setTVSubRating(String rating)
	{
		if (rating == null) return;
		if (showTVSubRating.equals(rating)) return; // no change
		showTVSubRating = rating;
		markShowModified(true);
	}

	public void setThisPartNum(int partnum)
	{
		if (showPartNum == partnum) return; // no change
		showPartNum = partnum;
		markShowModified(true);
	}

	public void setTotalParts(int partcount)
	{
		if (showPartCount == partcount) return; // no change
		showPartCount = partcount;
		markShowModified(true);
	}

	/**
	 * Resets the local extras to the same values as their field initializers; showModified and
	 * filenameIsCustom keep their current values.
	 */
	public void releaseShowInfo()
	{
		super.releaseShowInfo(); // reset the base show info

		showComment = "";
		showIsPublic = true;
		showIsReadonly = false;
	}

	/**
	 * Each of the three files is looked up through the local guide path list and skipped if not
	 * found. Deletion stops at the first failure and returns false, leaving later files in place:
	 * if the index file cannot be deleted, the MPEG file is already gone but the event file
	 * remains.
	 */
	public boolean deleteShowFiles()
	{
		PathList pathlist = LocalGuideManager.getLocalGuidePathList();
		File file;
		if ((file = pathlist.findFile(getMPEGFilename())) != null)
		{
			if (!file.delete())
			{
				Logger.debug("Unable to delete file " + file + " for show " + toString());
				return false;
			}
		}
		if ((file = pathlist.findFile(getIndexFilename())) != null)
		{
			if (!file.delete())
			{
				Logger.debug("Unable to delete file " + file + " for show " + toString());
				return false;
			}
		}
		if ((file = pathlist.findFile(getEventFilename())) != null)
		{
			if (!file.delete())
			{
				Logger.debug("Unable to delete file " + file + " for show " + toString());
				return false;
			}
		}
		return true;
	}

	// copy values from another show
	public boolean copyValues(ShowI otherShowI)
	{
		// The result is true when the base copy or any local field differed, and the show is then
		// marked modified once for the whole copy. Local fields are copied only when the other
		// show is a LocalShowI.
		boolean matchfound = super.copyValues(otherShowI);
		if (otherShowI instanceof LocalShowI)
		{
			LocalShowI otherShow = (LocalShowI)otherShowI;

			if (showIsPublic != otherShow.isShowPublic())
			{
				showIsPublic = otherShow.isShowPublic();
				matchfound = true;
			}

			if (showIsReadonly != otherShow.isShowReadonly())
			{
				showIsReadonly = otherShow.isShowReadonly();
				matchfound = true;
			}

			if (!showComment.equals(otherShow.getComment()))
			{
				showComment = otherShow.getComment();
				matchfound = true;
			}

		}
		if (matchfound)
			markShowModified(true);
		return matchfound;
	}

	// equal if the base show values and the local extras match
	public boolean equals(ShowI otherShowI)
	{
		// This overloads rather than overrides Object.equals, so Java picks it only when the
		// argument's static type is ShowI. A show that is not a LocalShowI counts as equal
		// whenever the base fields match, and the local extras are not compared.
		if (!super.equals(otherShowI)) return false;
		if (otherShowI instanceof LocalShowI)
		{
			LocalShowI otherShow = (LocalShowI)otherShowI;
			return (otherShow.isShowPublic() == showIsPublic &&
				otherShow.isShowReadonly() == showIsReadonly &&
				otherShow.getComment().equals(showComment));
		}
		return true;
	}
}
