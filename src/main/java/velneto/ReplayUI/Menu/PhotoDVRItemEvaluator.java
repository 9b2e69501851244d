/*
 * Enables a menu item only when the context's DVR device type reports photo capability; dvrInfo
 * and its device must be non-null.
 */
package velneto.ReplayUI.Menu;

public class PhotoDVRItemEvaluator
implements VelneToMenuItemEvaluator
{
	public boolean isEnabled(
		VelneToMenuElement theMenuElement,
		VelneToMenuContext theContext
	)
	{
		if (!theContext.dvrInfo.getReplayDevice().getDeviceType().isPhotoCapable())
			return false;

		return true;
	}
}
