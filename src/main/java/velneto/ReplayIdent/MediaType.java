/*
 * Keeps a registry of media formats, each a subclass that sets a code, a description and a guide
 * major/minor version. As with devices, instances are built by reflection on first request by
 * index and cached, and lookups by code or by guide version scan the list in order, returning the
 * first match or null. A static default guide version can only be set to a pair that some
 * registered type carries, and it selects the default media type. Each instance passes its version
 * pair to GuideManager to get an empty guide, a reader, a writer or a single comparable number.
 */
package velneto.ReplayIdent;

import velneto.Logger.Logger;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideReaderI;
import velneto.ReplayGuide.GuideWriterI;

public class MediaType {
    // *****************************************************************************************
    // *                            C l a s s  M e m b e r s
    // *****************************************************************************************
    static Class[] mediaTypeList = new Class[] {
            MediaType_RTV43.class,
            MediaType_RTV45.class,
            MediaType_RTV50.class,
            MediaType_TiVO.class,
            MediaType_Other.class} ;

    /**
     * Sized to the list in the static block below. Slots fill on first request and stay null after
     * a failed build.
     */
    static MediaType[] mediaTypeCache = null;
    
    /**
     * Starts at 1.3. MPEG_RTV43, TIVO and OTHER all carry 1.3, so the default resolves to the
     * earliest listed, MPEG_RTV43.
     */
    static private int defaultGuideMajorVersion = 1;
    static private int defaultGuideMinorVersion = 3;

    static {
        mediaTypeCache = new MediaType[mediaTypeList.length];
    }

    static public int getMediaTypeCount() {
        return mediaTypeList.length;
    }

    static public MediaType getMediaTypeAt(int iMediaType) {
        // Five registered types give indexes 0 to 4; any other index returns null.
        if (iMediaType < 0 || iMediaType >= mediaTypeList.length) return null;
        if (mediaTypeCache[iMediaType] == null) {
            try {
                mediaTypeCache[iMediaType] =
                        (MediaType)mediaTypeList[iMediaType].newInstance();
            } catch (InstantiationException e) {
                Logger.error("Unable to instantiate media type " + iMediaType + " -- " +
                        e.getMessage());
                return null;
            } catch (IllegalAccessException e) {
                Logger.error("Illegal access to new MediaType class " + e.getMessage());
                return null;
            }
        }
        return mediaTypeCache[iMediaType];
    }

    static public MediaType getMediaTypeByCode(String pMediaCode) {
        int nMediaCount = mediaTypeList.length;
        int iMedia;
        MediaType mediaType;
        for (iMedia = 0; iMedia < nMediaCount; iMedia++) {
            if ((mediaType = getMediaTypeAt(iMedia)) == null) continue;
            if (mediaType.getCode().equals(pMediaCode)) return mediaType;
        }
        return null;
    }

    /**
     * The first match in list order wins. For example, (1,3) returns MPEG_RTV43 even though TIVO
     * and OTHER share that pair, (2,0) returns MPEG_RTV50, and (1,4) returns null.
     */
    static public MediaType getMediaTypeByGuideVersion(int pMajorVersion, int pMinorVersion) {
        int nMediaCount = mediaTypeList.length;
        int iMedia;
        MediaType mediaType;
        for (iMedia = 0; iMedia < nMediaCount; iMedia++) {
            if ((mediaType = getMediaTypeAt(iMedia)) == null) continue;
            if (mediaType.getGuideMajorVersion() == pMajorVersion &&
                    mediaType.getGuideMinorVersion() == pMinorVersion) return mediaType;
        }
        return null;
    }
    
    static public MediaType getDefaultMediaType() {
        // Resolved on each call, so a change made through setDefaultGuideVersion shows up here at
        // once.
        return getMediaTypeByGuideVersion(defaultGuideMajorVersion, defaultGuideMinorVersion);
    }

    static public void setDefaultGuideVersion(int pMajorVersion, int pMinorVersion) {
        // A pair that no registered type carries, such as (3,0), is ignored and the old default
        // stays.
        if (getMediaTypeByGuideVersion(pMajorVersion, pMinorVersion) == null){
            return ;
    	}
        defaultGuideMajorVersion = pMajorVersion;
        defaultGuideMinorVersion = pMinorVersion;
    }
    
    static public int getDefaultGuideMajorVersion() {
    	return defaultGuideMajorVersion ;
    }

    static public int getDefaultGuideMinorVersion() {
    	return defaultGuideMinorVersion ;
    }

    // *****************************************************************************************
    // *                         C l a s s  M e m b e r  D a t a
    // *****************************************************************************************
    String mtCode = "" ;
    String mtDescription = "" ;
    /**
     * Defaults to 1.3, but each subclass shown here sets both version fields itself.
     */
    int mtGuideMinorVersion = 3 ;
    int mtGuideMajorVersion = 1 ;

    /*---------------------------------------------------------------------------------------*\
    getCode
    \*---------------------------------------------------------------------------------------*/
    public String getCode() {
        return mtCode;
    }

    /*---------------------------------------------------------------------------------------*\
    getDescription
    \*---------------------------------------------------------------------------------------*/
    public String getDescription() {
        return mtDescription;
    }

    /*---------------------------------------------------------------------------------------*\
    getGuideMajorVersion
    \*---------------------------------------------------------------------------------------*/
    public int getGuideMajorVersion() {
        return mtGuideMajorVersion;
    }

    /*---------------------------------------------------------------------------------------*\
    getGuideMinorVersion
    \*---------------------------------------------------------------------------------------*/
    public int getGuideMinorVersion() {
        return mtGuideMinorVersion;
    }

    public int getGuideScalar(){
        // Packs the version pair into one int through GuideManager, so that two versions compare
        // as single numbers, as DeviceType_ReplayTV does.
        return GuideManager.encodeMajorMinorVersion(mtGuideMajorVersion, mtGuideMinorVersion) ;
    }
    
    public GuideI getEmptyGuide(){
        // This method and the next two pass only the version pair to GuideManager, so types
        // sharing a pair, such as MPEG_RTV43 and TIVO, pass identical arguments.
        return GuideManager.getNewGuide(mtGuideMajorVersion, mtGuideMinorVersion) ;
    }

    public GuideReaderI getGuideReader(){
        return GuideManager.getGuideReader(mtGuideMajorVersion, mtGuideMinorVersion) ;
    }

    public GuideWriterI getGuideWriter(){
        return GuideManager.getGuideWriter(mtGuideMajorVersion, mtGuideMinorVersion) ;
    }

    /*---------------------------------------------------------------------------------------*\
    toString
    \*---------------------------------------------------------------------------------------*/
    public String toString() {
        return mtCode + " - " + mtDescription;
    }
}
