/*
 * Builds the "Selected Photo Manager" menu and a matching popup for a device's whole photo store.
 * The menus offer folder creation, copying, moving, deleting and exporting the store's photos, and
 * clearing its photo cache. createMenus builds both menus once, and every item receives two
 * listeners: one reads the inherited explorerContext (the explorer's current selection), the other
 * reads the VelneToMenuContext held by the popup that raised the click. Copy and move items sit
 * under destination submenus whose items supply the target folder. showPopupMenu builds the menus
 * on first use, labels the header with the device name and hands off to the base class.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PhotoManagerMenuManager extends BaseMenuManager
{
	
/**
 * Popup header, created in createMenus and relabelled on each showPopupMenu call; it stays null
 * until the menus exist.
 */
VelneToMenuHeader popupMenuHeader = null;
		
public PhotoManagerMenuManager(DVRExplorer dvrex, PhotoExplorer pex)
	{
	super(dvrex, pex);
	// Both inherited flags are set, so this manager is marked as tied to photo-manager selection
	// and photo-folder selection alike.
	menuCaresAboutPhotoManager = true;		
	menuCaresAboutPhotoDir = true;	
	}
	
	
void createMenus()
	{
		// Guard so that the menus are built at most once; later calls, including the lazy one from
		// showPopupMenu, return here.
		if(staticMenu != null)
			return;
			
			
		// create and populate Photo menu          
		staticMenu = createMenu(null, "Selected Photo Manager", (char)0);
	    
		popupMenu = createPopupMenu();
		popupMenuHeader = new VelneToMenuHeader("Photos");
		popupMenu.add(popupMenuHeader);
		popupMenu.addSeparator();
		
	    // create UI for menu items ...								
		createMenuItem(staticMenu, popupMenu, "New Photo Folder ...", 'N', photoDVRItem,
				new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							// The check goes through dvrInfo.getReplayPhotoManager() rather than
							// explorerContext.thePhotoManager, so creating a folder only needs a
							// selected device whose photo manager exists.
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.dvrInfo.getReplayPhotoManager() == null))
								return;																							
							photoActions.createPhotoFolder(explorerContext.dvrInfo.getReplayPhotoManager(), null);							
								
							}
					    },

					new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
							{								
								// The cast requires the event source to be a VelneToMenuItem.
								VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
												
							VelneToMenuContext contextItem = null;
	
							// A click whose item is not attached to a VelneToPopupMenu stops here
							// with no action.
							if(thePopupMenu == null)
								return;
		
							contextItem = thePopupMenu.getContext();
			  
							if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.dvrInfo.getReplayPhotoManager() == null))
								return;																							
	
							photoActions.createPhotoFolder(contextItem.dvrInfo.getReplayPhotoManager(), null);							
							}
						});
				

		staticMenu.addSeparator();
		popupMenu.addSeparator();
		
	    // create UI for menu items ...								
		createPhotoDVRMenu(staticMenu, popupMenu,"Copy DVRs Photos", 'C', true, "Copy Photos To", hasPhotosItem, 
					new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							// Static copy: the photos come from explorerContext.thePhotoManager,
							// which is checked here, and the target comes from the clicked submenu
							// item.
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoManager == null))
								return;	
							
							// The clicked item is a destination entry of the "Copy Photos To"
							// submenu, and its folder receives the photos.
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
	
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
	
							photoActions.copyPhotos(explorerContext.thePhotoManager.getPhotos(), destDir);
							}
					      },

						    new ActionListener()
								{
								public void actionPerformed(ActionEvent e)
								{
								VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
								VelneToMenuContext contextItem;
			
								contextItem = null;

								if(thePopupMenu == null)
									return;
			
								 contextItem = thePopupMenu.getContext();
			
								if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoManager == null))
									 return;	
									 
								// The same source is cast to VelneToMenuItem above and to
								// PhotoDirMenuItem here, so destination items must pass both
								// casts.
								PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
			
								ReplayPhotoDir destDir = pdmi.getPhotoDir();
			
								// Copies the right-clicked device's photos, read from the popup
								// context, into the folder chosen in the submenu.
								photoActions.copyPhotos(contextItem.thePhotoManager.getPhotos(), destDir);
								}
							});
				
		createPhotoDVRMenu(staticMenu, popupMenu,"Move DVRs Photos", 'M', true, "Move Photos To", hasPhotosItem, 
					new ActionListener()
					    {
						public void actionPerformed(ActionEvent e)
						    {
							// Same flow as the copy listener, with movePhotos in place of
							// copyPhotos.
							if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoManager == null))
								return;	
								
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
	
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
	
							photoActions.movePhotos(explorerContext.thePhotoManager.getPhotos(), destDir);
							}
					    },

					new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
							{
							VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
							VelneToMenuContext contextItem;
		
							contextItem = null;

							if(thePopupMenu == null)
								return;
		
							 contextItem = thePopupMenu.getContext();
										 
							if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoManager == null))
								 return;	
								
							PhotoDirMenuItem pdmi = (PhotoDirMenuItem) e.getSource();
		
							ReplayPhotoDir destDir = pdmi.getPhotoDir();
	
						  photoActions.movePhotos(contextItem.thePhotoManager.getPhotos(), destDir);
								}
							});

					
			// create UI for menu items ...								
				createMenuItem(staticMenu, popupMenu, "Delete DVRs Photos", 'D', hasPhotosItem,
						new ActionListener()
						    {
							public void actionPerformed(ActionEvent e)
								{
									if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoManager == null))
								return;	
										
									// Only the photo list reaches photoActions; no folder or
									// manager is passed.
									photoActions.deletePhotos(explorerContext.thePhotoManager.getPhotos());							
								}
							},
							new ActionListener()
								{
								public void actionPerformed(ActionEvent e)
								{
										VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
										VelneToMenuContext contextItem;
										
										contextItem = null;
										
										if(thePopupMenu == null)
												return;
										
										 contextItem = thePopupMenu.getContext();
										
										if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoManager == null))
											 return;	
											
										photoActions.deletePhotos(contextItem.thePhotoManager.getPhotos());							
										}
									});
		
		
		staticMenu.addSeparator();
		popupMenu.addSeparator();
					
					
		createMenuItem(staticMenu, popupMenu,"Export DVRs Photos ...", 'E', hasPhotosItem,
					new ActionListener()
						    {
							public void actionPerformed(ActionEvent e)
							    {
								if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.thePhotoManager == null))
									return;	
														
								// The second argument is null, as in the folder-level export.
								photoActions.exportPhotos(explorerContext.thePhotoManager.getPhotos(), null);							
								}
						    },
				
						new ActionListener()
								{
								public void actionPerformed(ActionEvent e)
									{
									VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
            								VelneToMenuContext contextItem;

            								contextItem = null;

            								if(thePopupMenu == null)
            									return;

				    						 contextItem = thePopupMenu.getContext();

						                       if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.thePhotoManager == null))
						                                return;																				        
									         								
							        photoActions.exportPhotos(contextItem.thePhotoManager.getPhotos(), null);										
													}
							                });
			

			// This separator, like the earlier ones, is added to both menus to keep their layout
			// in step.
			staticMenu.addSeparator();
						popupMenu.addSeparator();
										
						
						
					
					createMenuItem(staticMenu, popupMenu, "Clear DVRs Cached Photos", 'P', photoDVRItem,
							new ActionListener()
						{
						public void actionPerformed(ActionEvent e) 
							{
									// Like New Photo Folder, this item is guarded on
									// dvrInfo.getReplayPhotoManager() rather than thePhotoManager,
									// and it clears that manager's cache directly without
									// photoActions.
									if((explorerContext == null) || (explorerContext.dvrInfo == null) || (explorerContext.dvrInfo.getReplayPhotoManager() == null))
									return;	
															
								explorerContext.dvrInfo.getReplayPhotoManager().invalidatePhotoCache();
									}
									}, 

								new ActionListener()
									{
									public void actionPerformed(ActionEvent e) 
										{
											VelneToPopupMenu thePopupMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
												VelneToMenuContext contextItem;
	
												contextItem = null;
	
												if(thePopupMenu == null)
												return;
	
												contextItem = thePopupMenu.getContext();
															 
												if((contextItem == null) || (contextItem.dvrInfo == null)   || (contextItem.dvrInfo.getReplayPhotoManager() == null))
												 return;	
													
												// The popup version clears the cache of the photo
												// manager reached through the right-clicked device's
												// info.
												contextItem.dvrInfo.getReplayPhotoManager().invalidatePhotoCache();																							
											}
											});

			}
	
	
public void showPopupMenu(Component invoker, int x, int y, VelneToMenuContext contextItem)
	{		    
		// The popup opens only when the device has a photo manager; unlike the folder popup, no
		// folder is required.
		if((contextItem == null)  || (contextItem.dvrInfo == null) || (contextItem.dvrInfo.getReplayPhotoManager() == null))
			return;
			
		// Menus must exist before the header is touched, since popupMenuHeader is created in
		// createMenus.
		if(popupMenu == null)
		    	createMenus();
		    			
    	// The header shows the device name and the photos area, e.g. device Den gives
    	// "Den->Photos".
    	popupMenuHeader.setHeaderText(contextItem.dvrInfo.getReplayDevice().getName() + "->Photos");    
		super.showPopupMenu(invoker, x, y, contextItem);
	}
}
