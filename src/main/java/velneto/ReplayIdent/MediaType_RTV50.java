/*
 * Media type MPEG_RTV50, on guide version 2.0, the only registered type with major version 2.
 */
package velneto.ReplayIdent;

public class MediaType_RTV50 extends MediaType {
	
	public MediaType_RTV50(){
		mtCode = "MPEG_RTV50" ;
		mtGuideMajorVersion = 2 ;
		mtGuideMinorVersion = 0 ;
		mtDescription = "ReplayTV V5.0 MPEG" ;
	}
}
