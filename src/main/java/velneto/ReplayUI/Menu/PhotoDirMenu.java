/*
 * Builds a menu with a header and a separator, then one item for each folder of a photo manager,
 * each item keeping its ReplayPhotoDir. It subscribes to that photo manager and rebuilds fully on
 * every photo event, whatever its code. A single action listener, held in menuListener, is
 * attached to each generated item and carried across rebuilds; addActionListener replaces it
 * rather than adding another.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoEvent;
import velneto.ReplayPhoto.ReplayPhotoListener;
import velneto.ReplayPhoto.ReplayPhotoManager;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class PhotoDirMenu
extends VelneToMenu
implements ReplayPhotoListener
{
	ReplayPhotoManager thePhotoManager = null;
	boolean autoManage = true;
	ActionListener menuListener = null;
	String headerPrefix = "";
    VelneToMenuHeader menuHeader = null;

    /**
     * Builds before subscribing, so the first items have no action listener until one is supplied
     * and the menu is rebuilt or updated.
     */
    PhotoDirMenu(String theTitle,ReplayPhotoManager thePhotoManager,boolean autoManage,String headerPrefix,JComponent theParent)
	{
		super(theTitle,theParent);
		this.thePhotoManager = thePhotoManager;
		this.autoManage = autoManage;
		this.headerPrefix = headerPrefix;

		buildPhotoDirMenu();

        thePhotoManager.addListener(this);
	}

	void buildPhotoDirMenu()
	{
	    // Detach the listener from the old items

		for (int theIndex = getItemCount() - 1 ; theIndex >= 0 ; theIndex--)
		{
			JMenuItem theMenuItem = getItem(theIndex);
			if (theMenuItem instanceof PhotoDirMenuItem)
				((PhotoDirMenuItem)theMenuItem).removeActionListener(menuListener);
		}

		// Cleared only after the detach loop, because removed items can no longer be reached.
		removeAll();

	    // Add folder header

	    if (menuHeader == null)
        {
            String theHeader = null;

            // With prefix "Send" the header reads "Send Folder ..."; an empty prefix gives
            // "Folders".
            if (headerPrefix.length() != 0)
                theHeader = headerPrefix + " Folder ...";
            else
                theHeader = "Folders";

            menuHeader = new VelneToMenuHeader(theHeader);
        }

		add(menuHeader);

		addSeparator();

		// Add one item per folder

		for (int theIndex = 0, theCount = thePhotoManager.getDirCount() ; theIndex < theCount ; theIndex++)
		{
			ReplayPhotoDir thePhotoDir = thePhotoManager.getDirAt(theIndex);

			velneto.ReplayUI.Menu.PhotoDirMenuItem theMenuItem = new velneto.ReplayUI.Menu.PhotoDirMenuItem(thePhotoDir,menuParent);
			theMenuItem.setMenuItemEvaluator(getMenuItemEvaluator());
			if (menuListener != null)
				theMenuItem.addActionListener(menuListener);
			add(theMenuItem);
		}
	}

	/**
	 * Swaps the old listener for the new one on each existing folder item; later rebuilds attach
	 * the new one.
	 */
	public void addActionListener(
		ActionListener listener
	)
	{
		ActionListener oldListener = menuListener;
		menuListener = listener;

		for (int theIndex = 0, theCount = getItemCount() ; theIndex < theCount ; theIndex++)
		{
			JMenuItem theItem = getItem(theIndex);
			if (theItem instanceof PhotoDirMenuItem)
			{
				((PhotoDirMenuItem)theItem).removeActionListener(oldListener);
				((PhotoDirMenuItem)theItem).addActionListener(listener);
			}
		}
	}

	/**
	 * Rebuilds on any event, unlike PhotoDVRMenu, which reacts only to folder creation and
	 * removal.
	 */
	public void handlePhotoEvent(
		ReplayPhotoEvent theEvent
	)
	{
		buildPhotoDirMenu();
	}
}
