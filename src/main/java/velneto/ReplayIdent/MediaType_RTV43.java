/*
 * Media type MPEG_RTV43, on guide version 1.3, which is the starting default.
 */
package velneto.ReplayIdent;

public class MediaType_RTV43 extends MediaType {
	
	public MediaType_RTV43(){
		mtCode = "MPEG_RTV43" ;
		mtGuideMajorVersion = 1 ;
		mtGuideMinorVersion = 3 ;
		mtDescription = "ReplayTV V4.3 MPEG" ;
	}
}
