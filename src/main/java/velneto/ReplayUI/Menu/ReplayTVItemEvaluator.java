/*
 * Narrows the remote check: an item is enabled only for a non-local device whose device type
 * DeviceType.isReplayTV accepts.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayIdent.DeviceType;

public class ReplayTVItemEvaluator extends RemoteItemEvaluator
{
	public boolean isEnabled(VelneToMenuElement menuElement, VelneToMenuContext context)
	{
		if (!super.isEnabled(menuElement, context))
			return(false);

		if (!DeviceType.isReplayTV(context.dvrInfo.getReplayDevice().getDeviceType()))
			return(false);

		return(true);
	}
}
