/*
 * Defines the writable view of a show kept in the local guide: setters for the base ShowI
 * properties plus local-only state, namely a dirty flag, public and read-only flags, media type,
 * base filename, custom-filename flag and comment, and removal of the show's files.
 */
package velneto.ReplayGuide;

import velneto.ReplayIdent.MediaType;

import java.util.Date;

public interface LocalShowI extends ShowI
{
	/**
	 * In LocalShow an ID already used in the show's channel is refused without any signal to the
	 * caller.
	 */
	void setID(int value);
	void setShowTitle(String value);
	void setEpisodeTitle(String value);
	void setEpisodeDescription(String value);
	void setActors(String value);
	void setGuests(String value);
	void setProducer(String value);
	void setDirector(String value);
	void setRecordQuality(int value);
	void setGuaranteed(boolean value);
	void setManuallyRecorded(boolean value);
	void setRecordedDate(Date dateVal);
	void setRecordedChannelNum(String value);
	void setRecordedChannelStationID(String value);
	void setRecordedChannelDescription(String value);
	void setRepeat(boolean value);
	void setPayPerView(boolean value);
	void setMultiPart(boolean value);
	void setThisPartNum(int value);
	void setTotalParts(int value);
	void setTVRating(String value);
	void setTVSubRating(String value);
	void setMovie(boolean value);
	void setMPAAMovieRating(String value);
	void setMPAAMovieSubRating(String value);
	void setStarMovieRating(String value);
	void setMovieYear(String value);
	void setProgramTimeInSeconds(int value);
	void setProgramTimeInGOPs(int value);

	// LocalShow extras

	public boolean isModified();
	/**
	 * Clears the flag that isModified reports; in LocalShow no setter clears it.
	 */
	public void resetShowModified();

	public boolean isShowPublic();
	public void setShowPublic(boolean yesno);

	public boolean isShowReadonly();
	public void setShowReadonly(boolean yesno);

	public void setMediaType(MediaType mediaType);

	// names
	public void setShowBaseFilename(String value);

	// flag showing if custom filenames are in use
	public void setCustomShowFilename(boolean isCustomName);

	// read back filename flags
	public boolean isCustomShowFilename();

	public String getComment();
	public void setComment(String comment);

	/**
	 * In LocalShow, files that are not found are skipped, and false means a found file could not
	 * be deleted.
	 */
	public boolean deleteShowFiles();

}
