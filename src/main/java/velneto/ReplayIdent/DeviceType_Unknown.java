/*
 * Fallback device kind with code UNKNOWN and media type OTHER. Its throttling and refresh settings
 * restate the base defaults of true and 20.
 */
package velneto.ReplayIdent;

public class DeviceType_Unknown extends DeviceType {

    /**************************************************************
     * C O N S T R U C T O R
     **************************************************************/
    public DeviceType_Unknown() {
        deviceCode = "UNKNOWN" ;
        deviceDescription = "Unknown Device" ;
        supportsThrottling = true ;
        guideRefreshInterval = 20 ;

        primaryMediaType = MediaType.getMediaTypeByCode("OTHER") ;

        deviceSmallIcon = loadImageIcon("icons/unknown16x16.gif") ;
        deviceLargeIcon = loadImageIcon("icons/unknown32x32.gif") ;
    }
}
