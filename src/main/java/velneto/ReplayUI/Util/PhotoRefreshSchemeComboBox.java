/*
 * Combo box offering three photo refresh schedules, each label paired with a ReplayPhotoManager
 * refresh type and handed to BaseSchemeComboBox as its options.
 */
package velneto.ReplayUI.Util;

import velneto.ReplayPhoto.ReplayPhotoManager;

/**
 * A Combo Box who's options are dv specific.  Subclassed from
 * BaseSchemeComboBox
 */
public class PhotoRefreshSchemeComboBox extends BaseSchemeComboBox
{
    private ComboItem[] actionOptions = {
	new ComboItem("Once, When VelneTo Discovers ReplayTV", 
		      ReplayPhotoManager.REFRESH_TYPE_DISCOVER),
	new ComboItem("Everytime the ReplayTV Guide is Refreshed",
		      ReplayPhotoManager.REFRESH_TYPE_GUIDE),
	new ComboItem("Only when ReplayTV is manually Refreshed",
		      ReplayPhotoManager.REFRESH_TYPE_REQUEST ) };

    public PhotoRefreshSchemeComboBox()
    {
	super();
	// actionOptions is already filled here, since field initializers run after super() returns.
	setSchemeOptions(actionOptions);
    }
}
