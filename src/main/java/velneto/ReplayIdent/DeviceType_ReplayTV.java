/*
 * Defines the ReplayTV device kind: encrypted, photo-capable, with MPEG_RTV43 as its primary
 * media. Its media-compatibility rule depends on the code of the requested media type.
 */
package velneto.ReplayIdent;

public class DeviceType_ReplayTV extends DeviceType {

    /**************************************************************
     * C O N S T R U C T O R
     **************************************************************/
	DeviceType_ReplayTV() {
        deviceCode = "REPLAYTV" ;
        deviceDescription = "ReplayTV" ;
        encryptionRequired = true ;
        hasPhotoSupport = true ;
        primaryMediaType = MediaType.getMediaTypeByCode("MPEG_RTV43") ;

        deviceSmallIcon = loadImageIcon("icons/replay16x16.gif") ;
        deviceLargeIcon = loadImageIcon("icons/replay32x32.gif") ;
 	}

    /**************************************************************
     * FUNCTION - isMediaTypeSupported
     *
     * (non-Javadoc)
     * @see velneto.ReplayIdent.DeviceType#isMediaTypeSupported(velneto.ReplayIdent.MediaType, velneto.ReplayIdent.MediaType)
     *
     **************************************************************/
    public boolean isMediaTypeSupported(MediaType pMediaRequestingType, MediaType pMediaRecordingType){
    	// For 4.3 and 4.5 requests, the recording must be the identical cached MediaType. A null
    	// requesting type throws NullPointerException.
    	if (pMediaRequestingType.getCode().equals("MPEG_RTV43")){
    		return (pMediaRequestingType == pMediaRecordingType) ;
    	}else if (pMediaRequestingType.getCode().equals("MPEG_RTV45")){
    		return (pMediaRequestingType == pMediaRecordingType) ;
    	}else if (pMediaRequestingType.getCode().equals("MPEG_RTV50")){
    		// A 5.0 request accepts any recording whose getGuideScalar value is at least that of
    		// MPEG_RTV45 (major 1, minor 5). Requests for TIVO or OTHER fall to the final branch
    		// and are refused.
    		return (pMediaRecordingType.getGuideScalar() >= MediaType.getMediaTypeByCode("MPEG_RTV45").getGuideScalar()) ;
    	}else
    		return false ;
    }
}
