/*
 * TIVO media type, which shares guide version 1.3 with MPEG_RTV43.
 */
package velneto.ReplayIdent;

public class MediaType_TiVO extends MediaType {
	
	public MediaType_TiVO(){
		mtCode = "TIVO" ;
		mtGuideMajorVersion = 1 ;
		mtGuideMinorVersion = 3 ;
		mtDescription = "TiVO MPEG" ;
	}
}
