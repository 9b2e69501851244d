/*
 * Defines the VelneTo device kind: unthrottled, with a guide refresh interval of 5, and accepting
 * any pairing of requested and recorded media.
 */
package velneto.ReplayIdent;

public class DeviceType_VelneTo extends DeviceType {

    /***************************************************************
     * C O N S T R U C T O R
     ***************************************************************/
    DeviceType_VelneTo() {
        deviceCode = "VELNETO";
        deviceDescription = "VelneTo";
        // Read from MediaType's default guide version when this instance is first built. Because
        // the instance is then cached, later calls to setDefaultGuideVersion do not change it.
        primaryMediaType = MediaType.getDefaultMediaType();
        supportsThrottling = false;
        guideRefreshInterval = 5;

        deviceSmallIcon = loadImageIcon("icons/velneto16x16.gif");
        deviceLargeIcon = loadImageIcon("icons/velneto32x32.gif");
    }

    /***************************************************************
     * FUNCTION - isMediaTypeSupported
     * 
     * (non-Javadoc)
     * @see velneto.ReplayIdent.DeviceType#isMediaTypeSupported(velneto.ReplayIdent.MediaType, velneto.ReplayIdent.MediaType)
     *
     ***************************************************************/
    public boolean isMediaTypeSupported(MediaType pMediaRequestingType, MediaType pMediaRecordingType){
    	return true;
    }
    
}
