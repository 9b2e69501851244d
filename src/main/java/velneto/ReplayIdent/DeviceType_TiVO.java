package velneto.ReplayIdent;

public class DeviceType_TiVO extends DeviceType {

    /**************************************************************
     * C O N S T R U C T O R
     **************************************************************/
	DeviceType_TiVO() {
        deviceCode = "TIVO" ;
        deviceDescription = "TiVO" ;
        // Keeps the base isMediaTypeSupported, so only an exact media-type match is accepted.
        primaryMediaType = MediaType.getMediaTypeByCode("MPEG_RTV43") ;

        deviceSmallIcon = loadImageIcon("icons/tivo16x16.gif") ;
        deviceLargeIcon = loadImageIcon("icons/tivo32x32.gif") ;
 	}
}
