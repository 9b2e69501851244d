/*
 * Builds seven menu sub-managers once and routes every request to the one that matches the kind of
 * object the user is acting on. For each kind there are four calls: the sub-manager itself, its
 * static JMenu, its JPopupMenu, and a call that shows the popup at a mouse position for a given
 * VelneToMenuContext. This class keeps no menu state of its own; each call forwards unchanged.
 * Action handlers are not stored here: the static setActionHandlers passes them to
 * BaseMenuManager.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorer;
import velneto.ReplayUI.ReplayExplorer.ShowExplorer;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * This class holds the menu managers for DVRs, categories, channels, shows,
 * photo managers, photo folders and photos, and gives access to their static
 * and popup menus.
 */

public class MenuManager
{
	/**
	 * Each field is assigned exactly once, in the constructor, and never reassigned within this
	 * class, so after construction none of the getters below returns null.
	 */
	DVRMenuManager dvrMenuManager = null;
	CategoryMenuManager categoryMenuManager = null;
	ChannelMenuManager channelMenuManager = null;
	ShowMenuManager showMenuManager = null;
	PhotoManagerMenuManager photoManagerMenuManager = null;
	PhotoDirMenuManager photoDirMenuManager = null;
	PhotoMenuManager photoMenuManager = null;

	/**
	 * This method assigns the core set of action handlers to the entire
	 * VelneToMenuManager object tree.
	 */

	public static void setActionHandlers(
		LocalReplayActions theLocalReplayActions,
		RemoteReplayActions theRemoteReplayActions,
		RemotePhotoActions theRemotePhotoActions
	)
	{
		// Delegates to the static BaseMenuManager method, so no MenuManager instance has to exist
		// first and none keeps a copy of the handlers.
		BaseMenuManager.setActionHandlers(theLocalReplayActions,theRemoteReplayActions,theRemotePhotoActions);
	}

	/**
	 * This method create a new MenuManager object.
	 *
	 * @param theLocalGuide The guide to use for all created VelneToMenuItems.
	 * @param theDVRExplorer The DVRExplorer to use for all created VelneToMenuItems.
	 * @param theShowExplorer The ShowExplorer to use for all created VelneToMenuItems.
	 * @param thePhotoExplorer The PhotoExplorer to use for the photo menus.
	 */

	public MenuManager(
		LocalGuideI theLocalGuide,
		DVRExplorer theDVRExplorer,
		ShowExplorer theShowExplorer,
		PhotoExplorer thePhotoExplorer
	)
	{
		// The four guide-based managers receive the local guide and both the DVR and show
		// explorers, while the three photo managers receive only the DVR and photo explorers.
		dvrMenuManager = new DVRMenuManager(theLocalGuide,theDVRExplorer,theShowExplorer);
        categoryMenuManager = new CategoryMenuManager(theLocalGuide,theDVRExplorer,theShowExplorer);
		channelMenuManager = new ChannelMenuManager(theLocalGuide,theDVRExplorer,theShowExplorer);
		showMenuManager = new ShowMenuManager(theLocalGuide,theDVRExplorer,theShowExplorer);
        photoManagerMenuManager = new PhotoManagerMenuManager(theDVRExplorer,thePhotoExplorer);
        photoDirMenuManager = new PhotoDirMenuManager(theDVRExplorer,thePhotoExplorer);
        photoMenuManager = new PhotoMenuManager(theDVRExplorer,thePhotoExplorer);
	}

	/**
	 * Returns the DVR sub-manager for callers that need more than the convenience calls that
	 * follow.
	 */
	public DVRMenuManager getDVRMenuManager()
	{
		return dvrMenuManager;
	}

	/**
	 * The static menu and the popup menu both come from the same sub-manager; this class adds no
	 * caching between them.
	 */
	public JMenu getStaticDVRMenu()
	{
		return dvrMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupDVRMenu()
	{
		return dvrMenuManager.getPopupMenu();
	}

	/**
	 * Source component, mouse coordinates and context pass through unchanged; placement and which
	 * items are enabled are left to the DVR sub-manager.
	 */
	public void showPopupDVRMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		dvrMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}

	/**
	 * The category group repeats the DVR pattern, routed to categoryMenuManager.
	 */
	public CategoryMenuManager getCategoryMenuManager()
	{
		return categoryMenuManager;
	}

	public JMenu getStaticCategoryMenu()
	{
		return categoryMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupCategoryMenu()
	{
		return categoryMenuManager.getPopupMenu();
	}

	/**
	 * The context is handed to the category sub-manager as given, with no checks here.
	 */
	public void showPopupCategoryMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		categoryMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}

	/**
	 * The channel group repeats the same pattern, routed to channelMenuManager.
	 */
	public ChannelMenuManager getChannelMenuManager()
	{
		return channelMenuManager;
	}

	public JMenu getStaticChannelMenu()
	{
		return channelMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupChannelMenu()
	{
		return channelMenuManager.getPopupMenu();
	}

	public void showPopupChannelMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		channelMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}

	/**
	 * The show group repeats the same pattern, routed to showMenuManager.
	 */
	public ShowMenuManager getShowMenuManager()
	{
		return showMenuManager;
	}

	public JMenu getStaticShowMenu()
	{
		return showMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupShowMenu()
	{
		return showMenuManager.getPopupMenu();
	}

	public void showPopupShowMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		showMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}

	/**
	 * The photo manager group is backed by a sub-manager built without the local guide or show
	 * explorer.
	 */
	public PhotoManagerMenuManager getPhotoManagerMenuManager()
	{
		return photoManagerMenuManager;
	}

	public JMenu getStaticPhotoManagerMenu()
	{
		return photoManagerMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupPhotoManagerMenu()
	{
		return photoManagerMenuManager.getPopupMenu();
	}

	public void showPopupPhotoManagerMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		photoManagerMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}

	/**
	 * The photo folder group follows the same pattern, routed to photoDirMenuManager.
	 */
	public PhotoDirMenuManager getPhotoDirMenuManager()
	{
		return photoDirMenuManager;
	}

	public JMenu getStaticPhotoDirMenu()
	{
		return photoDirMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupPhotoDirMenu()
	{
		return photoDirMenuManager.getPopupMenu();
	}

	public void showPopupPhotoDirMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		photoDirMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}

	/**
	 * The single-photo group follows the same pattern, routed to photoMenuManager.
	 */
	public PhotoMenuManager getPhotoMenuManager()
	{
		return photoMenuManager;
	}

	public JMenu getStaticPhotoMenu()
	{
		return photoMenuManager.getStaticMenu();
	}

	public JPopupMenu getPopupPhotoMenu()
	{
		return photoMenuManager.getPopupMenu();
	}

	/**
	 * As with every show call here, nothing is validated before the call is forwarded.
	 */
	public void showPopupPhotoMenu(Component theSourceComp,int theMouseX,int theMouseY,VelneToMenuContext theContext)
	{
		photoMenuManager.showPopupMenu(theSourceComp,theMouseX,theMouseY,theContext);
	}
}
