/*
 * Builds a menu that lists each known photo-capable DVR, either as a plain item carrying its photo
 * manager or, when includePhotoDirs is set, as a PhotoDirMenu submenu of its folders. It listens
 * to the shared KnownDVRManager for DVRs being added or removed, and to the photo manager of each
 * added DVR for folders being created or removed, and rebuilds the whole menu on those events. A
 * single action listener, held in menuListener, is attached to every generated entry and carried
 * across rebuilds.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayPhoto.ReplayPhotoEvent;
import velneto.ReplayPhoto.ReplayPhotoListener;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.Util.KnownDVR;
import velneto.Util.KnownDVREvent;
import velneto.Util.KnownDVRListener;
import velneto.Util.KnownDVRManager;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class PhotoDVRMenu
extends VelneToMenu
implements KnownDVRListener, ReplayPhotoListener
{
	KnownDVRManager dvrManager = null;
	/**
	 * The one listener given to generated entries; addActionListener replaces it and buildDVRMenu
	 * attaches it to fresh entries.
	 */
	ActionListener menuListener = null;
	boolean includePhotoDirs = false;
	String headerPrefix = "";
	/**
	 * Created on the first build and re-added on each rebuild, so its text is fixed by
	 * headerPrefix as it was then.
	 */
	VelneToMenuHeader menuHeader = null;

	/**
	 * Registers with the DVR manager before the first build; menuListener is still null, so the
	 * initial entries have no action listener yet.
	 */
	PhotoDVRMenu(String theTitle,boolean includePhotoDirs,String headerPrefix,JComponent theParent)
	{
		super(theTitle,theParent);
		this.includePhotoDirs = includePhotoDirs;
		this.headerPrefix = headerPrefix;

		dvrManager = KnownDVRManager.getDVRManager();
		dvrManager.addListener(this);

		buildDVRMenu();
	}

	/**
	 * Rebuilds from scratch: unhooks the old entries, clears the menu, then adds the header, a
	 * separator and one entry per photo-capable DVR in manager order.
	 */
	void buildDVRMenu()
	{
	    // Detach the listener from the old items

		for (int theIndex = getItemCount() - 1 ; theIndex >= 0 ; theIndex--)
		{
			JMenuItem theMenuItem = getItem(theIndex);
			if (theMenuItem instanceof PhotoDVRMenuItem)
				((PhotoDVRMenuItem)theMenuItem).removeActionListener(menuListener);
			// An old folder submenu stops listening to its photo manager, or it would go on rebuilding
			if (theMenuItem instanceof PhotoDirMenu)
				((PhotoDirMenu)theMenuItem).thePhotoManager.removeListener((PhotoDirMenu)theMenuItem);
		}

		// Must follow the unhook loop, since once removed the old entries can no longer be reached
		// to detach them.
		removeAll();

	    // Add DVR header

	    if (menuHeader == null)
        {
            String theHeader = null;

            // With prefix "Send" the header reads "Send DVR ..."; an empty prefix gives "DVRs".
            if (headerPrefix.length() != 0)
                theHeader = headerPrefix + " DVR ...";
            else
                theHeader = "DVRs";

            menuHeader = new VelneToMenuHeader(theHeader);
        }

		add(menuHeader);

		addSeparator();

		for (int theIndex = 0, theCount = dvrManager.getDVRCount() ; theIndex < theCount ; theIndex++)
		{
			KnownDVR theDVR = dvrManager.getDVRAt(theIndex);
			// DVRs without photo capability are skipped in both modes.
			if (!theDVR.getReplayDevice().getDeviceType().isPhotoCapable())
                continue;

            ReplayPhotoManager thePhotoManager = ReplayPhotoManager.getPhotoManager(theDVR.getReplayDevice());

            if (includePhotoDirs)
            {
                // In folder mode a DVR with zero folders gets no submenu, although plain mode
                // would still list it.
                if (thePhotoManager.getDirCount() == 0)
                    continue;

                PhotoDirMenu theMenu = new PhotoDirMenu(theDVR.getReplayDevice().getName(),thePhotoManager,false,headerPrefix,menuParent);
                theMenu.setMenuItemEvaluator(getMenuItemEvaluator());
                if (menuListener != null)
                    theMenu.addActionListener(menuListener);
                // Built again after the evaluator and listener are set, because the PhotoDirMenu
                // constructor already built items that have neither.
                theMenu.buildPhotoDirMenu();
                add(theMenu);
            }
            else
            {
                PhotoDVRMenuItem theMenuItem = new PhotoDVRMenuItem(thePhotoManager,menuParent);
                theMenuItem.setMenuItemEvaluator(getMenuItemEvaluator());
                if (menuListener != null)
                    theMenuItem.addActionListener(menuListener);
                add(theMenuItem);
            }
		}
	}

	/**
	 * Replaces rather than adds: plain entries swap the old listener for the new one, and folder
	 * submenus take the new listener and are rebuilt.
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

            if (theItem instanceof PhotoDirMenu)
            {
                ((PhotoDirMenu)theItem).addActionListener(listener);
                ((PhotoDirMenu)theItem).buildPhotoDirMenu();
            }
            else if (theItem instanceof PhotoDVRMenuItem)
            {
				((PhotoDVRMenuItem)theItem).removeActionListener(oldListener);
				((PhotoDVRMenuItem)theItem).addActionListener(listener);
            }
		}
	}

	public void handleDVREvent(
		KnownDVREvent theEvent
	)
	{
		ReplayDevice replayDevice = theEvent.getDVR().getReplayDevice();
		ReplayPhotoManager photoManager = null;

		// Any other event code is ignored.
		switch(theEvent.getEventCode())
		{
			case KnownDVREvent.DVR_ADDED:
				// Only a DVR with a photo manager makes this menu start listening to it and
				// rebuild.
				if (replayDevice != null)
				{
					if ((photoManager = ReplayPhotoManager.getPhotoManager(replayDevice)) != null)
					{
						photoManager.addListener(this);
						buildDVRMenu();
					}
				}
				break;

			// Stops listening before the rebuild, so the removed DVR's photo manager no longer
			// triggers rebuilds.
			case KnownDVREvent.DVR_REMOVED:
				if (replayDevice != null)
				{
					if ((photoManager = ReplayPhotoManager.getPhotoManager(replayDevice)) != null)
					{
						photoManager.removeListener(this);
						buildDVRMenu();
					}
				}
				break;
		}
	}

	public void handlePhotoEvent(
		ReplayPhotoEvent theEvent
	)
	{
		// Only folder creation and removal change the menu's shape; other photo events leave it as
		// it is.
		switch(theEvent.getEventCode())
		{
			case ReplayPhotoEvent.PHOTO_DIR_CREATED:
			case ReplayPhotoEvent.PHOTO_DIR_REMOVED:
				buildDVRMenu();
				break;
		}
	}
}
