/*
 * Builds the photo-action menus and keeps them current: one static menu and one popup menu are
 * filled side by side, and each action gets two listeners. The static listener reads the shared
 * explorerContext, while the popup listener reads the context held by the popup that owns the
 * clicked item. createMenus builds everything at most once per instance and is called lazily from
 * showPopupMenu. Selection events retitle the static menu before reaching the base class, and
 * showPopupMenu writes the popup header from its context before the base class shows it. Actions
 * go to photoActions, except cache clearing, which calls the photo directly.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorer;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorerEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PhotoMenuManager extends BaseMenuManager
{
	/**
	 * Header row at the top of the popup, created in createMenus; showPopupMenu rewrites its text
	 * on every call, so it must exist before that call reaches setHeaderText.
	 */
	VelneToMenuHeader popupMenuHeader = null;
	/**
	 * Kept here so setPhotoMenuTitle can ask for the selection count and the selected photos.
	 */
	PhotoExplorer photoExplorer = null;

	public PhotoMenuManager(DVRExplorer dvrExplorer, PhotoExplorer photoExplorer)
    {
    	super(dvrExplorer, photoExplorer);
    	this.photoExplorer = photoExplorer;
    	menuCaresAboutPhoto = true;
	}

	void createMenus()
	{
    	// Early return keeps a repeat call from adding every item and separator a second time.
    	if (staticMenu != null)
    		return;

		staticMenu = createMenu(null, "Selected Photo(s)", (char)0);
		popupMenu = createPopupMenu();
		
		// The header and its separator go in first, so every action item appears below the header.
		popupMenuHeader = new VelneToMenuHeader("Photo(s)");
		popupMenu.add(popupMenuHeader);
		popupMenu.addSeparator();
		
		// Rename uses the hasOneSelectedPhotoItem gate and acts only on the first photo in the
		// array.
		createMenuItem(staticMenu, popupMenu, "Rename Photo ...", 'R', hasOneSelectedPhotoItem, 
		// static menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
        		// Static handlers use the shared explorerContext and do nothing if it, its dvrInfo
        		// or its photo array is null.
        		if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.thePhotos == null)
        			return;

        		photoActions.renamePhoto(explorerContext.thePhotos[0], null);
			}
		},
    	// popup menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
    			// Popup handlers take their context from the popup holding the clicked item, so
    			// the action works on the context that was passed to showPopupMenu.
    			VelneToMenuItem item = (VelneToMenuItem)e.getSource();
    			VelneToPopupMenu velneToPopupMenu = item.getVelneToPopupMenu();
    			if (velneToPopupMenu == null)
    				return;

    			VelneToMenuContext context = velneToPopupMenu.getContext();
        		if (context == null || context.dvrInfo == null || context.thePhotos == null)
        			return;

        		photoActions.renamePhoto(context.thePhotos[0], null);
			}
		}
    	);

		// The source is cast to PhotoDirMenuItem, so this listener must only fire from the
		// target-directory items that createPhotoDVRMenu builds. In the popup variant, the same
		// source must also cast to VelneToMenuItem.
		createPhotoDVRMenu(staticMenu, popupMenu, "Copy Photo(s)", 'C', true, "Copy Photos To", hasSelectedPhotosItem, 
		// static menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
        		if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.thePhotos == null)
        			return;
        		
        		PhotoDirMenuItem menuItem = (PhotoDirMenuItem)e.getSource();
                ReplayPhotoDir targetPhotoDir = menuItem.getPhotoDir();

                photoActions.copyPhotos(explorerContext.thePhotos, targetPhotoDir);
			}
		},
    	// popup menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
    			VelneToMenuItem item = (VelneToMenuItem)e.getSource();
    			VelneToPopupMenu velneToPopupMenu = item.getVelneToPopupMenu();
    			if (velneToPopupMenu == null)
    				return;

    			VelneToMenuContext context = velneToPopupMenu.getContext();
        		if (context == null || context.dvrInfo == null || context.thePhotos == null)
        			return;
        		
        		PhotoDirMenuItem menuItem = (PhotoDirMenuItem)e.getSource();
                ReplayPhotoDir targetPhotoDir = menuItem.getPhotoDir();

                photoActions.copyPhotos(context.thePhotos, targetPhotoDir);
			}
		}
    	);

		// Move has the same shape as copy, including the PhotoDirMenuItem source, but calls
		// movePhotos.
		createPhotoDVRMenu(staticMenu, popupMenu, "Move Photo(s)", 'M', true, "Move Photos To", hasSelectedPhotosItem, 
		// static menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
        		if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.thePhotos == null)
        			return;
        		
        		PhotoDirMenuItem menuItem = (PhotoDirMenuItem)e.getSource();
                ReplayPhotoDir targetPhotoDir = menuItem.getPhotoDir();

                photoActions.movePhotos(explorerContext.thePhotos, targetPhotoDir);
			}
		},
    	// popup menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
    			VelneToMenuItem item = (VelneToMenuItem)e.getSource();
    			VelneToPopupMenu velneToPopupMenu = item.getVelneToPopupMenu();
    			if (velneToPopupMenu == null)
    				return;

    			VelneToMenuContext context = velneToPopupMenu.getContext();
        		if (context == null || context.dvrInfo == null || context.thePhotos == null)
        			return;
        		
        		PhotoDirMenuItem menuItem = (PhotoDirMenuItem)e.getSource();
                ReplayPhotoDir targetPhotoDir = menuItem.getPhotoDir();

                photoActions.movePhotos(context.thePhotos, targetPhotoDir);
			}
		}
    	);

		// Delete, like copy and move, is gated by hasSelectedPhotosItem and passes the whole photo
		// array.
		createMenuItem(staticMenu, popupMenu, "Delete Photo(s)", 'D', hasSelectedPhotosItem, 
		// static menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
        		if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.thePhotos == null)
        			return;

        		photoActions.deletePhotos(explorerContext.thePhotos);
			}
		},
    	// popup menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
    			VelneToMenuItem item = (VelneToMenuItem)e.getSource();
    			VelneToPopupMenu velneToPopupMenu = item.getVelneToPopupMenu();
    			if (velneToPopupMenu == null)
    				return;

    			VelneToMenuContext context = velneToPopupMenu.getContext();
        		if (context == null || context.dvrInfo == null || context.thePhotos == null)
        			return;

        		photoActions.deletePhotos(context.thePhotos);
			}
		}
    	);

		// Separators are added to both menus at the same point, so the static and popup item
		// orders stay matched.
		staticMenu.addSeparator();
		popupMenu.addSeparator();

		createMenuItem(staticMenu, popupMenu, "Export Photo(s) ...", 'E', hasSelectedPhotosItem, 
		// static menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
        		if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.thePhotos == null)
        			return;

        		photoActions.exportPhotos(explorerContext.thePhotos, null);
			}
		},
    	// popup menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
    			VelneToMenuItem item = (VelneToMenuItem)e.getSource();
    			VelneToPopupMenu velneToPopupMenu = item.getVelneToPopupMenu();
    			if (velneToPopupMenu == null)
    				return;

    			VelneToMenuContext context = velneToPopupMenu.getContext();
        		if (context == null || context.dvrInfo == null || context.thePhotos == null)
        			return;

        		photoActions.exportPhotos(context.thePhotos, null);
			}
		}
    	);

		staticMenu.addSeparator();
		popupMenu.addSeparator();

		// Cache clearing works only on the first photo, matching its hasOneSelectedPhotoItem gate,
		// and calls the photo itself instead of photoActions.
		createMenuItem(staticMenu, popupMenu, "Clear Cached Photo(s)", 'P', hasOneSelectedPhotoItem, 
		// static menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
        		if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.thePhotos == null)
        			return;
        		
        		explorerContext.thePhotos[0].invalidatePhotoCache();
			}
		},
    	// popup menu
    	new ActionListener() {
    		public void actionPerformed(ActionEvent e)
			{
    			VelneToMenuItem item = (VelneToMenuItem)e.getSource();
    			VelneToPopupMenu velneToPopupMenu = item.getVelneToPopupMenu();
    			if (velneToPopupMenu == null)
    				return;

    			VelneToMenuContext context = velneToPopupMenu.getContext();
        		if (context == null || context.dvrInfo == null || context.thePhotos == null)
        			return;

        		context.thePhotos[0].invalidatePhotoCache();
			}
		}
    	);

	}

	/**
	 * Does nothing before the menus exist; otherwise it titles the static menu by selection count:
	 * 0 gives "Selected Photos", one photo named beach gives "Photo beach", and 3 gives "Selected
	 * 3 Photos".
	 */
	void setPhotoMenuTitle()
	{
		if (staticMenu == null)
			return;

		int selectedPhotoCount = photoExplorer.getSelectedPhotoCount();
		switch(selectedPhotoCount)
		{
		case 0:
			staticMenu.setText("Selected Photos");
			break;
		case 1:
			staticMenu.setText("Photo " + photoExplorer.getSelectedPhotos()[0].getName());
			break;
		default:
			staticMenu.setText("Selected " + selectedPhotoCount + " Photos");
			break;
		}
	}

	public void entirePhotoDirSelected(DVRExplorerEvent explorerEvent)
	{
		// Each selection handler here retitles the static menu, then passes the event unchanged to
		// the base class handler.
		setPhotoMenuTitle();
		super.entirePhotoDirSelected(explorerEvent);
	}
	
	public void entirePhotoManagerSelected(DVRExplorerEvent explorerEvent)
	{
		setPhotoMenuTitle();
		super.entirePhotoManagerSelected(explorerEvent);
	}

	public void photoSelected(PhotoExplorerEvent event)
	{
		setPhotoMenuTitle();
		super.photoSelected(event);
	}
		
	/**
	 * Builds the menus on first use even if no photo is given, then returns without showing
	 * anything when the photo array is null or empty.
	 */
	public void showPopupMenu(Component invoker, int pX, int pY, VelneToMenuContext context)
	{
		if (context == null || context.dvrInfo == null) 
			return;

		if (popupMenu == null)
			createMenus();
		
		if (context.thePhotos == null || context.thePhotos.length == 0) 
			return;

		String headerText = null;
		int photoCount = context.thePhotos.length;
		// A single photo gives device->folder/name, e.g. "Den->Trips/beach"; several give e.g.
		// "Den, 4 Photos Selected".
		if (photoCount == 1)
		{
        	headerText = 
        		context.dvrInfo.getReplayDevice().getName() + 
        		"->" +
        		context.thePhotos[0].getParent().getName() +
        		"/" +
        		context.thePhotos[0].getName();
		}
		else
		{
			headerText = 
				context.dvrInfo.getReplayDevice().getName() +
				", " +
				photoCount +
				" Photos Selected";
		}
		
		// The header is set before the base class shows the popup, so the visible header matches
		// this context.
		popupMenuHeader.setHeaderText(headerText);
		super.showPopupMenu(invoker, pX, pY, context);
	}
	
}
