package velneto.ReplayIdent;

public class MediaType_Other extends MediaType {

    /**********************************************************************
     * C O N S T R U C T O R 
     **********************************************************************/
	public MediaType_Other(){
		// Shares guide 1.3 with RTV43, so it is reachable only by code ("OTHER").
		mtCode = "OTHER" ;
		mtGuideMajorVersion = 1 ;
		mtGuideMinorVersion = 3 ;
		mtDescription = "Other Non-ReplayTV Media"; 
	}
}
