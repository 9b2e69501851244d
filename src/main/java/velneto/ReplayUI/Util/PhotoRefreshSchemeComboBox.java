package velneto.ReplayUI.Util;

/**
 * A Combo Box who's options are dv specific.  Subclassed from
 * BaseSchemeComboBox
 */
public class PhotoRefreshSchemeComboBox extends BaseSchemeComboBox
{
    /**
     * Each item pairs the text shown with the scheme key that is stored.
     */
    private ComboItem[] actionOptions = {
	new ComboItem("Once, When VelneTo Discovers ReplayTV", 
		      "REFRESH_ON_DISCOVER"),
	new ComboItem("Everytime the ReplayTV Guide is Refreshed",
		      "REFRESH_ON_GUIDE"),
	new ComboItem("Only when ReplayTV is manually Refreshed",
		      "REFRESH_ON_REQUEST" ) };

    public PhotoRefreshSchemeComboBox()
    {
	super();
	setSchemeOptions(actionOptions);
    }
}
