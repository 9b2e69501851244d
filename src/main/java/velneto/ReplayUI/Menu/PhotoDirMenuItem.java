/*
 * A menu item labelled with a photo folder's name that keeps the folder, so a listener can tell
 * which one was chosen; thePhotoDir must be non-null.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayPhoto.ReplayPhotoDir;

import javax.swing.JComponent;

public class PhotoDirMenuItem
extends VelneToMenuItem 
{
	ReplayPhotoDir thePhotoDir = null;
	
	public PhotoDirMenuItem(ReplayPhotoDir thePhotoDir,JComponent parent)
	{
		super(thePhotoDir.getName(),parent);
		this.thePhotoDir = thePhotoDir;
	}
	
	public ReplayPhotoDir getPhotoDir()
	{
		return thePhotoDir;
	}
}
