/*
 * A menu item labelled with a DVR's device name that keeps that DVR's photo manager, so a listener
 * can recover it from the chosen item.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayPhoto.ReplayPhotoManager;

import javax.swing.JComponent;

public class PhotoDVRMenuItem
extends VelneToMenuItem 
{
	ReplayPhotoManager itemPhotoManager = null;
	
	PhotoDVRMenuItem(ReplayPhotoManager photoManager,JComponent parent)
	{
		// photoManager and its device must be non-null, since the label is read from them.
		super(photoManager.getReplayDevice().getName(),parent);
		itemPhotoManager = photoManager;
	}
	
	public ReplayPhotoManager getPhotoManager()
	{
		return itemPhotoManager;
	}
}
