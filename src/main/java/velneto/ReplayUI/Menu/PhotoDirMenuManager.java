/*
 * Builds the "Selected Folder" menu and a matching right-click popup for one photo folder. The
 * menus let the user rename or delete the folder, copy, move, delete, import or export its photos,
 * and clear its cached photos. createMenus builds both menus once, and each item gets two
 * listeners: one acts on the inherited explorerContext (the explorer's current selection), the
 * other on the VelneToMenuContext stored on the popup that raised the click. Folder-selection
 * events retitle the static menu before passing on to the base class. showPopupMenu builds the
 * menus lazily, sets the header to the device and folder path, then delegates. Every listener does
 * nothing when its context lacks device info or a folder.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PhotoDirMenuManager extends BaseMenuManager
{
/**
 * Header row at the top of the popup; it is created in createMenus and relabelled on every
 * showPopupMenu call, so it stays null until the menus are built.
 */
VelneToMenuHeader popupMenuHeader = null;
		
public PhotoDirMenuManager(DVRExplorer dvrex, PhotoExplorer pex)
	{
	super(dvrex, pex);
	// Sets a flag inherited from BaseMenuManager that marks this manager as tied to photo-folder
	// selection; no menus are built here, createMenus does that later.
	menuCaresAboutPhotoDir = true;		
	}
	
	
void createMenus()
	{
		// Makes createMenus run at most once: staticMenu and popupMenu are both assigned below, so
		// a later call, such as the lazy one from showPopupMenu, returns at once.
		if(staticMenu != null)
			return;
			
			
		// create and populate Photo menu          
		staticMenu = createMenu(null, "Selected Folder", (char)0);
	    
		// The popup starts with a header row and a separator; showPopupMenu rewrites the header
		// text before each display.
		popupMenu = createPopupMenu();
		popupMenuHeader = new VelneToMenuHeader("Folder");
		popupMenu.add(popupMenuHeader);
		popupMenu.addSeparator();
		
	    // create UI for menu items ...								
		createMenuItem(staticMenu, popupMenu, "Rename Folder ...", 'R', photoDVRItem,
				new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							// Static-menu listener: it acts on explorerContext, the selection
							// shared by this manager, and ignores the click if no device or folder
							// is selected.
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;								
							dvrExplorer.startPhotoFolderRename(explorerContext.thePhotoDir);							
							}
					    }, 

					new ActionListener()
						{
						// Popup listener: it takes its target from the context stored on the popup
						// that owns the clicked item rather than from explorerContext, so it acts
						// on the folder that was right-clicked.
						public void actionPerformed(ActionEvent e)
							{								
							// The cast requires every popup item here to be a VelneToMenuItem;
							// any other event source throws ClassCastException.
							VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
							
							if(thePopupMenu == null)
								return;

							VelneToMenuContext contextItem = thePopupMenu.getContext();
								
							if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
								return;
	
							dvrExplorer.startPhotoFolderRename(contextItem.thePhotoDir);	
							}
						});
				

		// create UI for menu items ...								
		createMenuItem(staticMenu, popupMenu, "Delete Folder ...", 'D', photoDVRItem,
				new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;								
							
							// Deletion goes through photoActions and passes the device's photo
							// manager alongside the folder.
							photoActions.deletePhotoFolder(explorerContext.dvrInfo.getReplayPhotoManager(), explorerContext.thePhotoDir);							
							}
					    },
						
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
					if(thePopupMenu == null)
						return;

					VelneToMenuContext contextItem = thePopupMenu.getContext();

					if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
						 return;	
							
					photoActions.deletePhotoFolder(contextItem.dvrInfo.getReplayPhotoManager(), contextItem.thePhotoDir);							
					}
				});

		// Separators go into both menus at the same points, so the static menu and the popup keep
		// the same grouping.
		staticMenu.addSeparator();
		popupMenu.addSeparator();
		
	    // create UI for menu items ...								
		createPhotoDVRMenu(staticMenu, popupMenu,"Copy Folder Photos", 'C', true, "Copy Photos To", hasPhotosItem, 
					new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							// Items under the "Copy Photos To" submenu carry a destination: the
							// event source is the clicked destination item, and its getPhotoDir
							// gives the folder that receives the selected folder's photos.
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;	
							
							// The source is cast to PhotoDirMenuItem here. The popup listener
							// casts the same source to VelneToMenuItem, so a destination item
							// must pass both casts.
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
	
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
							
							photoActions.copyPhotos(explorerContext.thePhotoDir.getPhotos(), destDir);
							}
					    },

					new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
							{
							VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
								if(thePopupMenu == null)
								return;

							VelneToMenuContext contextItem = thePopupMenu.getContext();

							if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
								 return;

							// Two casts on one source: getVelneToPopupMenu above and getPhotoDir
							// here.
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
		
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
		
							// Copies the photos of the right-clicked folder, taken from the popup
							// context, into the destination picked in the submenu.
							photoActions.copyPhotos(contextItem.thePhotoDir.getPhotos(), destDir);
							}
						});
	
		// create UI for menu items ...				
		createPhotoDVRMenu(staticMenu, popupMenu,"Move Folder Photos", 'M', true, "Move Photos To", hasPhotosItem, 
					new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							// Same flow as the copy listener above, with movePhotos in place of
							// copyPhotos.
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;	
							
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
	
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
							
							photoActions.movePhotos(explorerContext.thePhotoDir.getPhotos(), destDir);
							}
					    },

					new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
							{
							VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
							if(thePopupMenu == null)
								return;

							VelneToMenuContext contextItem = thePopupMenu.getContext();

							if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
								 return;	
							
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
		
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
							
							photoActions.movePhotos(contextItem.thePhotoDir.getPhotos(), destDir);
							}
						});
	
	
		// 'D' is already taken by Delete Folder in this menu, so this item uses 'l' as its
		// mnemonic.
		createMenuItem(staticMenu, popupMenu, "Delete Folder Photos", 'l', hasPhotosItem,
				new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;										
							// Unlike Delete Folder, only the folder's photo list reaches
							// photoActions; no photo manager or folder is passed.
							photoActions.deletePhotos(explorerContext.thePhotoDir.getPhotos());							
							}
					    },

					new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
						{
						VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
						if(thePopupMenu == null)
							return;

						VelneToMenuContext contextItem = thePopupMenu.getContext();

						if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
							 return;	
							
						photoActions.deletePhotos(contextItem.thePhotoDir.getPhotos());													
						}
					});
		
		
		staticMenu.addSeparator();
		popupMenu.addSeparator();
					
		// create UI for menu items ...			
		createMenuItem(staticMenu, popupMenu, "Import Photo(s) ...", 'I', photoDVRItem,
				new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;										
							// Import needs both the device's photo manager and the target folder;
							// the third argument is passed as null.
							photoActions.importPhotos(explorerContext.dvrInfo.getReplayPhotoManager(), explorerContext.thePhotoDir, null);							
							}
						    },
		
					new ActionListener()
						   	{
							public void actionPerformed(ActionEvent e)
								{
				VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
				if(thePopupMenu == null)
					return;

				VelneToMenuContext contextItem = thePopupMenu.getContext();

				if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
					 return;																
								
			photoActions.importPhotos(contextItem.dvrInfo.getReplayPhotoManager(), contextItem.thePhotoDir, null);		
										}
									});
				
								
		createMenuItem(staticMenu, popupMenu, "Export Folder Photos ...", 'E', hasPhotosItem,
				new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
								return;										
							photoActions.exportPhotos(explorerContext.thePhotoDir.getPhotos(), null);							
							}
					    },
				
					new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
							{
							VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
									if(thePopupMenu == null)
								return;
								
							VelneToMenuContext contextItem = thePopupMenu.getContext();
								
							if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
								 return;	
														
						photoActions.exportPhotos(contextItem.thePhotoDir.getPhotos(), null);						
						}
					});
		


			
		staticMenu.addSeparator();
		popupMenu.addSeparator();
		
		createMenuItem(staticMenu, popupMenu, "Clear Folders Cached Photos", 'P', photoDVRItem,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e) 
					{
						if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoDir == null))
							return;	
																
						// Clears the cache directly on the ReplayPhotoDir, without going through
						// photoActions.
						explorerContext.thePhotoDir.invalidatePhotoCache();
						}
					}, 
					
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e) 
							{
						VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
								if(thePopupMenu == null)
							return;
							
						VelneToMenuContext contextItem = thePopupMenu.getContext();
							
						if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoDir == null))
							 return;	
														
						contextItem.thePhotoDir.invalidatePhotoCache();																
					}
				});
	
	}


/**
 * Retitles the static menu after a selection change: a folder named Trip gives "Folder Trip", and
 * an event with no selected folder restores "Selected Folder". It does nothing before createMenus
 * has run.
 */
void setPhotoDirMenuTitle(DVRExplorerEvent dvre)
	{
		if(staticMenu == null)
			return;
			
		ReplayPhotoDir photoDir = dvre.getSelectedPhotoDir();
		
		if(photoDir == null)
			staticMenu.setText("Selected Folder");
		else
			staticMenu.setText("Folder " + photoDir.getName());
	}

public void entirePhotoDirSelected(DVRExplorerEvent dvre)
	{
	// The title is updated before the base class handles the same event.
	setPhotoDirMenuTitle(dvre);
	super.entirePhotoDirSelected(dvre);
	}
	
public void entirePhotoManagerSelected(DVRExplorerEvent dvre)
	{
	setPhotoDirMenuTitle(dvre);
	super.entirePhotoManagerSelected(dvre);
	}
	
	
/**
 * The popup opens only for a context with device info and a folder; any other right-click shows
 * nothing.
 */
public void showPopupMenu(Component invoker, int x, int y, VelneToMenuContext contextItem)
	{
		if((contextItem == null)  || (contextItem.dvrInfo == null))
			return;
			
		if(contextItem.thePhotoDir == null)
			return;

		// Menus are built on first display; this has to come before the header update, because
		// popupMenuHeader is only created in createMenus.
		if(popupMenu == null)
		    	createMenus();
		    	
		
    	// The header joins device name, photos area and folder name, e.g. device Den and folder
    	// Trip give "Den->Photos->Trip".
    	popupMenuHeader.setHeaderText(contextItem.dvrInfo.getReplayDevice().getName() + "->Photos->" + contextItem.thePhotoDir.getName());    
		super.showPopupMenu(invoker, x, y, contextItem);
	}
}
