/*
 * Media type MPEG_RTV45, on guide version 1.5, which is ReplayTV's lower bound for 5.0 requests.
 */
package velneto.ReplayIdent;

public class MediaType_RTV45 extends MediaType {
	
	public MediaType_RTV45(){
		mtCode = "MPEG_RTV45" ;
		mtGuideMajorVersion = 1 ;
		mtGuideMinorVersion = 5 ;
		mtDescription = "ReplayTV V4.5 MPEG" ;
	}
}
