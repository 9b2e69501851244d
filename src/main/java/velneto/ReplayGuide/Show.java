/*
 * Holds the guide and file metadata of one recorded show behind the ShowI getters. copyValues
 * pulls every value from another Show, counts any difference as a change, and then notifies the
 * owning guide with SHOW_CHANGED unless this object is a LocalShowI. The event, guide, index and
 * MPEG file names all derive from one base name, which falls back to the numeric id. copyValues
 * and equals both cover the same fields and both skip the channel and guide references.
 * releaseShowInfo blanks the ids, references and strings.
 */
package velneto.ReplayGuide;

import velneto.Logger.Logger;
import velneto.ReplayIdent.MediaType;

import java.util.Date;

public class Show
  implements ShowI
{
  //guide information
  int showID = -1;
  /**
   * Null until a copy supplies a date; copyValues treats a null here as always changed.
   */
  Date showRecordedOn = null;
  ChannelI showChannel = null;
  GuideI showGuide = null;

  //guide data strings
  String showTitle = "", episodeTitle = "", episodeDescription = "";
  String showActors = "", showGuests = "";
  String showProducer = "", showDirector = "";

  //media information
  String baseFilename = "";
  /**
   * Compared by reference, not with equals, in both copyValues and equals.
   */
  MediaType showMediaType = null;

  //recording settings
  boolean showGuaranteed = false, showManuallyRecorded = false;
  //guide data booleans
  boolean showRepeat = false, showPayPerView = false;
  boolean showMultiPart = false, showIsMovie = false;

  //guide data integers
  int showRecordedQuality = REC_QUALITY_LOW;
  /**
   * A single-part show is part 1 of 1 by default.
   */
  int showPartCount = 1, showPartNum = 1;
  int showTimeInSeconds = 0, showGOPCount = 0;

  //channel id data
  String showRecordedChannelNum = "";
  String showRecordedChannelStationID = "";
  String showRecordedChannelStationName = "";

  //extra ratings information
  String showTVRating = "";
  String showTVSubRating = "";

  String showMPAAMovieRating = "";
  String showMPAAMovieSubRating = "";
  String showStarMovieRating = "";
  String showMovieYear = "";




  //now the getter/accessor function for all of the above data
  public int getID() { return showID; }
  public ChannelI getChannel() { return showChannel; }
  public GuideI getGuide() { return showGuide; }
  public String getShowTitle() { return showTitle; }
  public String getEpisodeTitle() { return episodeTitle; }
  public String getEpisodeDescription() { return episodeDescription; }
  public String getActors() { return showActors; }
  public String getGuests() { return showGuests; }
  public String getProducer() { return showProducer; }
  public String getDirector() { return showDirector; }
  public int getRecordQuality() { return showRecordedQuality; }
  public boolean isGuaranteed() { return showGuaranteed; }
  public boolean isManuallyRecorded() { return showManuallyRecorded; }
  public Date getRecordedDate() { return showRecordedOn; }
  public String getRecordedChannelNum() { return showRecordedChannelNum; }
  public String getRecordedChannelStationID() { return showRecordedChannelStationID; }
  public String getRecordedChannelDescription() { return showRecordedChannelStationName; }
  public boolean isRepeat() { return showRepeat; }
  public boolean isPayPerView() { return showPayPerView; }
  public boolean isMultiPart() { return showMultiPart; }
  public int getThisPartNum() { return showPartNum; }
  public int getTotalParts() { return showPartCount; }
  public String getTVRating() { return showTVRating; }
  public String getTVSubRating() { return showTVSubRating; }
  public boolean isMovie() { return showIsMovie; }
  public String getMPAAMovieRating() { return showMPAAMovieRating; }
  public String getMPAAMovieSubRating() { return showMPAAMovieSubRating; }
  public String getStarMovieRating() { return showStarMovieRating; }
  public String getMovieYear() { return showMovieYear; }
  public int getProgramTimeInSeconds() { return showTimeInSeconds; }
  public int getProgramTimeInGOPs() { return showGOPCount; }

  public MediaType getMediaType() { return showMediaType; }


  //Media filename functions
  //this base filename can return EITHER the filename (without extension)
  //or it returns the number
  public String getShowBaseFilename() {
    // With no base name set, the id becomes the name, so id 42 gives "42" and getMPEGFilename
    // gives "42.mpg". A released or new show gives "-1".
    if(baseFilename.length() == 0) return String.valueOf(showID);
    else return baseFilename;
  }

  /**
   * Each file name appends its own extension to the same base, so changing baseFilename or showID
   * renames all four together.
   */
  public String getEventFilename() {
    return getShowBaseFilename() + ".evt";
  }

  public String getGuideFilename() {
    return getShowBaseFilename() + ".rgd";
  }
  public String getIndexFilename() {
    return getShowBaseFilename() + ".ndx";
  }

  public String getMPEGFilename() {
    return getShowBaseFilename() + ".mpg";
  }



  //this is for copying any new values
  //we provide TRUE if some value has changed
  public boolean copyValues(ShowI newValues) {
    // The flag is raised by any single differing field and is never cleared once set.
    boolean hasChanged = false; //value has not yet changed.

    //section containing all guide values
    {
    // Each block compares, assigns and flags the change, so assigning an equal value never counts
    // as a change.
    if (showID != newValues.getID()) {
        showID = newValues.getID();
        hasChanged = true;
      }
      //channel and guide are not copied
      if (!showTitle.equals(newValues.getShowTitle())) {
        showTitle = newValues.getShowTitle();
        hasChanged = true;
      }
      if(!episodeTitle.equals(newValues.getEpisodeTitle())) {
        episodeTitle = newValues.getEpisodeTitle();
        hasChanged=true;
      }
      if(!episodeDescription.equals(newValues.getEpisodeDescription())) {
        episodeDescription = newValues.getEpisodeDescription();
        hasChanged = true;
      }
      if(!showActors.equals(newValues.getActors())) {
        showActors = newValues.getActors();
        hasChanged = true;
      }
      if(!showGuests.equals(newValues.getGuests())) {
        showGuests = newValues.getGuests();
        hasChanged = true;
      }
      if(!showProducer.equals(newValues.getProducer())) {
        showProducer = newValues.getProducer();
        hasChanged = true;
      }
      if(!showDirector.equals(newValues.getDirector())) {
        showDirector = newValues.getDirector();
        hasChanged = true;
      }


      if(showRecordedQuality != newValues.getRecordQuality()) {
        showRecordedQuality = newValues.getRecordQuality();
        hasChanged = true;
      }
      if(showGuaranteed != newValues.isGuaranteed()) {
        showGuaranteed = newValues.isGuaranteed();
        hasChanged = true;
      }
      if(showManuallyRecorded != newValues.isManuallyRecorded()) {
        showManuallyRecorded = newValues.isManuallyRecorded();
        hasChanged = true;
      }
      // A null current date always counts as changed, even when the incoming date is also null. A
      // non-null date compared with a null incoming date is also unequal and gets replaced.
      if((showRecordedOn == null) || !showRecordedOn.equals(newValues.getRecordedDate())) {
        showRecordedOn = newValues.getRecordedDate();
        hasChanged = true;
      }
      if(!showRecordedChannelNum.equals(newValues.getRecordedChannelNum())) {
        showRecordedChannelNum = newValues.getRecordedChannelNum();
        hasChanged = true;
      }
      if(!showRecordedChannelStationID.equals(newValues.getRecordedChannelStationID())) {
        showRecordedChannelStationID = newValues.getRecordedChannelStationID();
        hasChanged=true;
      }
      if(!showRecordedChannelStationName.equals(newValues.getRecordedChannelDescription())) {
        showRecordedChannelStationName = newValues.getRecordedChannelDescription();
        hasChanged = true;
      }
      if(showRepeat != newValues.isRepeat()) {
        showRepeat = newValues.isRepeat();
        hasChanged = true;
      }
      if(showPayPerView != newValues.isPayPerView()) {
        showPayPerView = newValues.isPayPerView();
        hasChanged = true;
      }
      if(showMultiPart != newValues.isMultiPart()) {
        showMultiPart = newValues.isMultiPart();
        hasChanged = true;
      }
      if(showPartNum != newValues.getThisPartNum()) {
        showPartNum = newValues.getThisPartNum();
        hasChanged = true;
      }
      if(showPartCount != newValues.getTotalParts()) {
        showPartCount = newValues.getTotalParts();
        hasChanged = true;
      }
      if(!showTVRating.equals(newValues.getTVRating())) {
        showTVRating = newValues.getTVRating();
        hasChanged = true;
      }
      if(!showTVSubRating.equals(newValues.getTVSubRating())) {
        showTVSubRating = newValues.getTVSubRating();
        hasChanged = true;
      }
      if(showIsMovie != newValues.isMovie()) {
        showIsMovie = newValues.isMovie();
        hasChanged = true;
      }
      if(!showMPAAMovieRating.equals(newValues.getMPAAMovieRating())) {
        showMPAAMovieRating = newValues.getMPAAMovieRating();
        hasChanged = true;
      }
      if(!showMPAAMovieSubRating.equals(newValues.getMPAAMovieSubRating())) {
        showMPAAMovieSubRating = newValues.getMPAAMovieSubRating();
        hasChanged = true;
      }
      if(!showStarMovieRating.equals(newValues.getStarMovieRating())) {
        showStarMovieRating = newValues.getStarMovieRating();
        hasChanged = true;
      }
      if(!showMovieYear.equals(newValues.getMovieYear())) {
        showMovieYear = newValues.getMovieYear();
        hasChanged = true;
      }
      if(showTimeInSeconds != newValues.getProgramTimeInSeconds()) {
        showTimeInSeconds = newValues.getProgramTimeInSeconds();
        hasChanged = true;
      }
      if(showGOPCount != newValues.getProgramTimeInGOPs()) {
        showGOPCount = newValues.getProgramTimeInGOPs();
        hasChanged  = true;
      }

    }
    //section containing all file-system values
    //and "events" OTHER than data additions
    if(showMediaType != newValues.getMediaType()) {
        showMediaType = newValues.getMediaType();
        hasChanged = true;
    }
    // Reads the field directly rather than through getShowBaseFilename, so an id-derived name is
    // not copied as a literal name. The cast throws ClassCastException unless newValues is a Show
    // or a subclass.
    if(!baseFilename.equals(((Show)newValues).baseFilename)) {
      baseFilename = ((Show)newValues).baseFilename;
      hasChanged = true;
    }

    //when trying to copy values, and the value has changed (as determined above)
    //then we call the event trigger in the guide indicating that we have changed
    //as long as this particular show is NOT a local show
    if(hasChanged && showGuide != null && !(this instanceof LocalShowI)) {
      ((Guide)showGuide).fireShowEvent(GuideShowEvent.SHOW_CHANGED,this);
    }
    // The event has already fired by this point, after all fields were updated, so listeners see
    // the new values.
    return hasChanged;
  }


/**
 * Passes a true flag straight back. On false, it writes a debug line tagged with "SHOW_" and the
 * id and the item name, and returns false.
 */
boolean logChanged(boolean chg, String item) {
  if(chg) return true;
  Logger.debug("SHOW_" + showID + ":: Changed " + item);
  return false;
}

  //comparing with another show object
  public boolean equals(ShowI show) {
    // This overloads rather than overrides Object.equals, so collections and other Object-typed
    // callers will not use it. Base names are compared through getShowBaseFilename. For example,
    // this show with an empty base name and id 7 equals another with id 7 and base name "7".
    return (show.getID() == showID) &&
        show.getShowTitle().equals(showTitle) &&
      show.getEpisodeTitle().equals(episodeTitle) &&
        show.getEpisodeDescription().equals(episodeDescription) &&
        show.getActors().equals(showActors) &&
        show.getGuests().equals(showGuests) &&
        show.getDirector().equals(showDirector) &&
        show.getProducer().equals(showProducer) &&
        show.getRecordQuality() == showRecordedQuality &&
        show.isGuaranteed() == showGuaranteed &&
        show.isManuallyRecorded() == showManuallyRecorded &&
        show.getRecordedDate().equals(showRecordedOn) &&
        show.getRecordedChannelNum().equals(showRecordedChannelNum) &&
        show.getRecordedChannelStationID().equals(showRecordedChannelStationID)&&
        show.getRecordedChannelDescription().equals(showRecordedChannelStationName)&&
        show.isRepeat() == showRepeat&&
        show.isPayPerView() == showPayPerView&&
        show.isMultiPart() == showMultiPart&&
        show.getThisPartNum() == showPartNum&&
        show.getTotalParts() == showPartCount&&
        show.getTVRating().equals(showTVRating)&&
        show.getTVSubRating().equals(showTVSubRating)&&
        show.isMovie() == showIsMovie&&
        show.getMPAAMovieRating().equals(showMPAAMovieRating)&&
        show.getMPAAMovieSubRating().equals(showMPAAMovieSubRating)&&
        show.getStarMovieRating().equals(showStarMovieRating)&&
        show.getMovieYear().equals(showMovieYear)&&
        show.getProgramTimeInSeconds() == showTimeInSeconds&&
        show.getProgramTimeInGOPs() == showGOPCount&&
        show.getMediaType() == showMediaType&&
        show.getShowBaseFilename().equals(this.getShowBaseFilename());
  }

  /**
   * Only ids, references, strings and the media type are reset. The date, booleans and numbers
   * keep their values, and afterwards getShowBaseFilename returns "-1".
   */
  public void releaseShowInfo() {
    showID = -1;
    // Dropping the guide reference also stops later copyValues calls from firing change events.
    showChannel = null;
    showGuide = null;
    showTitle = "";
    episodeTitle = "";
    episodeDescription="";
    showActors="";
    showGuests="";
    showProducer="";
    showDirector="";
    showRecordedChannelNum="";
    showRecordedChannelStationID="";
    showRecordedChannelStationName="";
    showTVRating="";
    showTVSubRating="";
    showMPAAMovieRating="";
    showMPAAMovieSubRating="";
    showStarMovieRating="";
    showMovieYear="";

    baseFilename="";
    showMediaType=null;
  }

  public String toString() {
    // Uses the most specific label available. Title "News" with episode "Late" gives "News -
    // Late", a title alone gives "News", an episode title alone gives "Late", and neither gives
    // the id, such as "42".
    if(showTitle.length() != 0 && episodeTitle.length() != 0)
      return showTitle + " - " + episodeTitle;
    if(showTitle.length() != 0)
      return showTitle;
    if(episodeTitle.length() != 0)
      return episodeTitle;

    //no titles available, fall back to the id
    return String.valueOf(showID);
  }
}
