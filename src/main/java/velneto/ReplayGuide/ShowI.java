package velneto.ReplayGuide;

import velneto.ReplayIdent.MediaType;

import java.util.Date;

/**
 * Interface for all items that implement RGD information.
 * This is therefore used for both local files as well
 * as guide data.
 */
public interface ShowI
{
  //recording quality settings
  static final int REC_QUALITY_HIGH = 0;
  /**
   * Lower numbers mean higher quality. Show starts at REC_QUALITY_LOW.
   */
  static final int REC_QUALITY_MEDIUM = 1;
  static final int REC_QUALITY_LOW = 2;

  //convenience function for a comparison and copy
  //copyValues will return true if a value has changed
  boolean copyValues(ShowI show);
  /**
   * An overload of Object.equals, not an override.
   */
  boolean equals(ShowI show);

  public int getID();
  public ChannelI getChannel();
  public GuideI getGuide();
  public String getShowTitle();
  public String getEpisodeTitle();
  public String getEpisodeDescription();
  public String getActors();
  public String getGuests();
  public String getProducer();
  public String getDirector();
  public int getRecordQuality();
  public boolean isGuaranteed();
  public boolean isManuallyRecorded();
  public Date getRecordedDate();
  public String getRecordedChannelNum();
  public String getRecordedChannelStationID();
  public String getRecordedChannelDescription();
  public boolean isRepeat();
  public boolean isPayPerView();
  public boolean isMultiPart();
  public int getThisPartNum();
  public int getTotalParts();
  public String getTVRating();
  public String getTVSubRating();
  public boolean isMovie();
  public String getMPAAMovieRating();
  public String getMPAAMovieSubRating();
  public String getStarMovieRating();
  public String getMovieYear();
  public int getProgramTimeInSeconds();
  public int getProgramTimeInGOPs();

  public MediaType getMediaType();
  
  /**
   * Base name without an extension. The four names below add their own extensions to it.
   */
  public String getShowBaseFilename();
  public String getMPEGFilename();
  public String getIndexFilename();
  public String getGuideFilename();
  public String getEventFilename();



  /**
   * Clears identifying data so the object no longer refers to its show.
   */
  public void releaseShowInfo();
}
