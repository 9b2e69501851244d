/*
 * Builds the DVR-level commands twice over: as a static menu titled after the selected DVR, and as
 * a popup menu whose header names the device that was right-clicked. createMenus builds everything
 * once. Each command gets a static listener that reads the shared explorerContext and a popup
 * listener that reads the context stored on the VelneToPopupMenu owning the clicked item. Both
 * listeners go with an evaluator to createMenuItem or createCategoryMenu. Show operations branch
 * on isLocalDevice: local devices go to localActions with localGuide, others to remoteActions with
 * the device's replay device, client and guide. showPopupMenu builds the menus if needed, and the
 * three selection handlers retitle the static menu.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerDevice;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.ShowExplorer;
import velneto.ReplayUI.ReplayImporter.LocalReplayImportManager;
import velneto.ReplayUI.ReplayRemoteControl;
import velneto.ReplayUI.dvaPropertyEditor;
import velneto.ReplayUI.dvrPropertyEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the DVR menu and popup menu for the explorer
 */

public class DVRMenuManager extends BaseMenuManager
{
	/**
	 * Created in createMenus and retitled with the device name on each showPopupMenu call, so it
	 * stays null until the menus exist.
	 */
	VelneToMenuHeader popupMenuHeader = null;
	
	// Used to decide if the "New Category" command should be enabled
	NewCategoryEvaluator newCategoryAllowedItem = new NewCategoryEvaluator();
	
	// Property editors to be used
	dvaPropertyEditor localPropertyEditor = null;
	dvrPropertyEditor remotePropertyEditor = null;
	
	public DVRMenuManager(
		LocalGuideI localGuide, 
		DVRExplorer dvrExplorer, 
		ShowExplorer showExplorer)
	{
		super(localGuide, dvrExplorer, showExplorer);
	
		// All three selection kinds are flagged, matching the three selection overrides at the end
		// of the class that retitle the static menu.
		this.menuCaresAboutGuide = true;
		this.menuCaresAboutCategory = true;
		this.menuCaresAboutChannel = true;
	}
	
	/**
	 * Only the local-device branch of the two "DVR Properties" handlers uses this editor.
	 */
	public void setVelneToPropertyEditor(dvaPropertyEditor localPropertyEditor)
	{
		this.localPropertyEditor = localPropertyEditor;
	}
	
	public dvaPropertyEditor getVelneToPropertyEditor()
	{
		return localPropertyEditor;
	}

	void createMenus()
	{
		// Keeps createMenus to a single build, so a later call (for example from showPopupMenu)
		// does not replace menus already in use.
		if (staticMenu != null)
		{
			return;
		}
	
		// Create top-level menu item(s), assign mnemonics for desired accelerators
		staticMenu = createMenu(null, "Entire DVR", (char)0);
		popupMenu = createPopupMenu();
		
		// Create popup menu header
		popupMenuHeader = new VelneToMenuHeader("DVR");
		// The header is the popup's first entry, then a separator; the static menu gets no header
		// because setDVRMenuTitle puts the device name in its own text.
		popupMenu.add(popupMenuHeader);
		popupMenu.addSeparator();

		// Create "New Category"
		ActionListener nameNewCatFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Creating a category needs only localGuide, not the clicked menu's context, so
				// this one listener serves both menus.
				localActions.createNewCategory(localGuide);
			}
		};
		
		createMenuItem (staticMenu, popupMenu, "New Category ...", 'N', 
			newCategoryAllowedItem, nameNewCatFunc, nameNewCatFunc);

		// "Rename DVR"
		ActionListener nameDVRFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Like New Category, this needs no menu context, so one listener serves both
				// menus; the mnemonic is the 'a' of "Rename" because 'R' goes to Refresh Guide.
				dvrExplorer.startLocalDVRRename();
			}
		};
	
		// Add the new entry to both menus
		createMenuItem (staticMenu, popupMenu, "Rename DVR ...", 'a',
			localItem, nameDVRFunc, nameDVRFunc);

		// "Refresh Guide"
		ActionListener cmdFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Static-menu handlers act on explorerContext, the DVR currently selected in the
				// explorer.
				if (explorerContext != null)
				{
					explorerContext.dvrInfo.getGuideRefresher().forceRefresh();
				}
			}
		};
	
		ActionListener popupRefreshFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				// Popup handlers start from the clicked item: its parent popup holds the context
				// given to it, so the action targets the DVR the popup was opened for rather than
				// explorerContext.
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				// Without a loaded guide there is nothing to refresh, so the refresher is not
				// asked to run.
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				menuContext.dvrInfo.getGuideRefresher().forceRefresh();
			}
		};
	
		// Add the new entry to both menus
		createMenuItem (staticMenu, popupMenu, "Refresh Guide", 'R',
			remoteItem, cmdFunc, popupRefreshFunc);
		
		// "Recalc Time Offset"
		ActionListener toffsetFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if (explorerContext != null)
				{
					// The device comes from the explorer selection; the popup variant below takes
					// it from the popup's context instead.
					remoteActions.recomputeTimeOffset(explorerContext.dvrInfo.getReplayDevice());
				}
			}
		};
	
		ActionListener popupToffsetFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				remoteActions.recomputeTimeOffset(menuContext.dvrInfo.getReplayDevice());
			}
		};
	
		// Add the new entry to both menus
		createMenuItem (staticMenu, popupMenu, "Recalc Time Offset", 'T',
			replayTVItem, toffsetFunc, popupToffsetFunc);
	
		// Separators go into both menus together, so the two menus keep the same grouping.
		staticMenu.addSeparator();
		popupMenu.addSeparator();
		
		// Create "Turn DVR Off"
		ActionListener shutdownFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if (explorerContext != null)
				{
					remoteActions.shutdownDVR(explorerContext.dvrInfo.getReplayDevice());
				}
			}
		};
	
		ActionListener popupShutdownFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				remoteActions.shutdownDVR(menuContext.dvrInfo.getReplayDevice());
			}
		};
	
		// The same evaluator as Recalc Time Offset (replayTVItem) decides whether this item is
		// enabled.
		createMenuItem (staticMenu, popupMenu, "Turn DVR Off", 'O', 
			replayTVItem, shutdownFunc, popupShutdownFunc);
		
		// Create "DVR Remote Control"
		ActionListener remoteFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if (explorerContext != null)
				{
					ReplayRemoteControl.viewDVRKeypad(explorerContext.dvrInfo.getReplayDevice());
				}
			}
		};
	
		ActionListener popupRemoteFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				// Unlike the other popup handlers that use the device, this one does not require a
				// guide; opening the keypad only needs the device.
				if ((menuContext == null) || (menuContext.dvrInfo == null))
				{
					return;
				}
				
				ReplayRemoteControl.viewDVRKeypad(menuContext.dvrInfo.getReplayDevice());
			}
		};
	
		createMenuItem (staticMenu, popupMenu, "DVR Remote Control", 'C', 
			replayTVItem, remoteFunc, popupRemoteFunc);
		
		staticMenu.addSeparator();
		popupMenu.addSeparator();
	
		// Create "Download ALL Shows"
		ActionListener copyAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if ((explorerContext != null) && (explorerContext.dvrInfo != null) && (explorerContext.dvrInfo.getGuide() != null))
				{
					// Takes every show in the guide and passes them all as one batch.
					ShowI[] shows = explorerContext.dvrInfo.getGuide().getShows();
					
					// The source is a channel entry from the "Download To" submenu built by
					// createCategoryMenu; its channel is the local destination.
					ChannelMenuItem mi = (ChannelMenuItem)ev.getSource();
					
					LocalChannelI locChannel = (LocalChannelI)mi.getChannel();
					
					// Download has no local branch: it always goes through remoteActions, and
					// remoteAndHasShowsItem decides when it is enabled.
					remoteActions.copyShows(explorerContext.dvrInfo.getReplayDevice(), explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), shows, locChannel);
				}
			}
		};
	
		ActionListener popupCopyAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				ShowI[] shows = menuContext.dvrInfo.getGuide().getShows();
				
				ChannelMenuItem mi = (ChannelMenuItem)ev.getSource();
				
				LocalChannelI locChannel = (LocalChannelI)mi.getChannel();
				
				remoteActions.copyShows(menuContext.dvrInfo.getReplayDevice(), menuContext.dvrInfo.getReplayClient(), menuContext.dvrInfo.getGuide(), shows, locChannel);
			}
		};
	
		// createCategoryMenu lists categories and their channels under the given label, so the
		// clicked channel becomes the destination of the listeners.
		createCategoryMenu (staticMenu, popupMenu, "Download ALL Shows", 'D',
			true /* add channels */, "Download To", 
			remoteAndHasShowsItem, copyAllShowsFunc, popupCopyAllShowsFunc);
		
		// Create "Move ALL Shows"
		ActionListener moveAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if ((explorerContext != null) && (explorerContext.dvrInfo != null) && (explorerContext.dvrInfo.getGuide() != null))
				{
					ShowI[] shows = explorerContext.dvrInfo.getGuide().getShows();
					
					ChannelMenuItem mi = (ChannelMenuItem)ev.getSource();
					
					LocalChannelI locChannel = (LocalChannelI)mi.getChannel();
					
					// Moving is allowed for both device kinds, so this branch picks localActions
					// or remoteActions.
					if (explorerContext.dvrInfo.isLocalDevice() == true)
					{
						// Use the casted array of shows for local operations...
						LocalShowI[] castedShows = new LocalShowI[shows.length];
						// Copying element by element is what turns the ShowI[] into a
						// LocalShowI[]. Casting the array itself fails with ClassCastException
						// unless it was created as LocalShowI[], while arraycopy checks each
						// element and throws ArrayStoreException only if one is not a LocalShowI.
						// For example, 3 shows fill a new 3-slot LocalShowI array in order.
						System.arraycopy(shows, 0, castedShows, 0, shows.length);
				
						// Local moves use the manager's localGuide, not dvrInfo.getGuide().
						localActions.moveShows(localGuide, castedShows, locChannel);
					}
					
					else
					{
						// Remote moves pass the device, client and guide along with the full show
						// array and the chosen channel.
						remoteActions.moveShows(explorerContext.dvrInfo.getReplayDevice(), explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), shows, locChannel);
					}
				}
			}
		};
	
		ActionListener popupMoveAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				ShowI[] shows = menuContext.dvrInfo.getGuide().getShows();
				
				ChannelMenuItem mi = (ChannelMenuItem)ev.getSource();
				
				LocalChannelI locChannel = (LocalChannelI)mi.getChannel();
				
				if (menuContext.dvrInfo.isLocalDevice() == true)
				{
					// Use the casted array of shows for local operations...
					LocalShowI[] castedShows = new LocalShowI[shows.length];
					System.arraycopy(shows, 0, castedShows, 0, shows.length);
			
					localActions.moveShows(localGuide, castedShows, locChannel);
				}
				
				else
				{
					remoteActions.moveShows(menuContext.dvrInfo.getReplayDevice(), menuContext.dvrInfo.getReplayClient(), menuContext.dvrInfo.getGuide(), shows, locChannel);
				}
			}
		};
	
		// The gate is hasShowsItem rather than the remote-only evaluator used by Download, because
		// moves also work on a local device.
		createCategoryMenu (staticMenu, popupMenu, "Move ALL Shows", 'M',
			true /* add channels */, "Move To", hasShowsItem, moveAllShowsFunc, popupMoveAllShowsFunc);
	
		// Create "Delete ALL Shows"
		ActionListener deleteAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if ((explorerContext != null) && (explorerContext.dvrInfo != null) && (explorerContext.dvrInfo.getGuide() != null))
				{
					ShowI[] shows = explorerContext.dvrInfo.getGuide().getShows();
					
					// Delete has no destination, so unlike Move there is no channel submenu; only
					// the device kind picks the action set.
					if (explorerContext.dvrInfo.isLocalDevice() == true)
					{
						// Use the casted array of shows for local operations...
						LocalShowI[] castedShows = new LocalShowI[shows.length];
						System.arraycopy(shows, 0, castedShows, 0, shows.length);
				
						localActions.deleteShows(localGuide, castedShows);
					}
					
					else
					{
						remoteActions.deleteShows(explorerContext.dvrInfo.getReplayDevice(), explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), shows);
					}
				}
			}
		};
	
		ActionListener popupDeleteAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				ShowI[] shows = menuContext.dvrInfo.getGuide().getShows();
				
				if (menuContext.dvrInfo.isLocalDevice() == true)
				{
					// Use the casted array of shows for local operations...
					LocalShowI[] castedShows = new LocalShowI[shows.length];
					System.arraycopy(shows, 0, castedShows, 0, shows.length);
			
					localActions.deleteShows(localGuide, castedShows);
				}
				
				else
				{
					remoteActions.deleteShows(menuContext.dvrInfo.getReplayDevice(), menuContext.dvrInfo.getReplayClient(), menuContext.dvrInfo.getGuide(), shows);
				}
			}
		};
	
		// 'D' already belongs to Download ALL Shows, so the mnemonic is the 'l' of "Delete".
		createMenuItem (staticMenu, popupMenu, "Delete ALL Shows", 'l',
			hasShowsItem, deleteAllShowsFunc, popupDeleteAllShowsFunc);
	
		staticMenu.addSeparator();
		popupMenu.addSeparator();
	
		// Create "Export ALL Shows"
		ActionListener exportAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if ((explorerContext != null) && (explorerContext.dvrInfo != null) && (explorerContext.dvrInfo.getGuide() != null))
				{
					ShowI[] shows = explorerContext.dvrInfo.getGuide().getShows();

					if (explorerContext.dvrInfo.isLocalDevice() == true)
					{
						// Use the casted array of shows for local operations...
						LocalShowI[] castedShows = new LocalShowI[shows.length];
						System.arraycopy(shows, 0, castedShows, 0, shows.length);
				
						// Local export hands the copied LocalShowI array and localGuide to
						// localActions.
						localActions.exportShows(localGuide, castedShows);
					}
					
					else
					{
						remoteActions.exportShows(explorerContext.dvrInfo.getReplayDevice(), explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), shows);
					}
				}
			}
		};
	
		ActionListener popupExportAllShowsFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null) || (menuContext.dvrInfo.getGuide() == null))
				{
					return;
				}
				
				ShowI[] shows = menuContext.dvrInfo.getGuide().getShows();
				
				if (menuContext.dvrInfo.isLocalDevice() == true)
				{
					// Use the casted array of shows for local operations...
					LocalShowI[] castedShows = new LocalShowI[shows.length];
					System.arraycopy(shows, 0, castedShows, 0, shows.length);
			
					localActions.exportShows(localGuide, castedShows);
				}
				
				else
				{
					remoteActions.exportShows(menuContext.dvrInfo.getReplayDevice(), menuContext.dvrInfo.getReplayClient(), menuContext.dvrInfo.getGuide(), shows);
				}
			}
		};
	
		createMenuItem (staticMenu, popupMenu, "Export ALL Shows ...", 'E',
			hasShowsItem, exportAllShowsFunc, popupExportAllShowsFunc);
		
		ActionListener importFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Import only needs a selected DVR; it does not require a guide, and the DVR is
				// not passed on, because the target is the chosen local channel.
				if ((explorerContext == null) || (explorerContext.dvrInfo == null))
				{
					return;
				}
				
				ChannelMenuItem mi = (ChannelMenuItem)ev.getSource();
				
				LocalChannelI locChannel = (LocalChannelI)mi.getChannel();
				
				// The channel's category is cast to LocalCategoryI so the import manager gets both
				// the local category and the channel.
				LocalReplayImportManager.getImportManager().promptAndQueueImport((LocalCategoryI)locChannel.getCategory(), locChannel);
			}
		};
		
		ActionListener popupImportFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				if ((menuContext == null) || (menuContext.dvrInfo == null))
				{
					return;
				}
				
				ChannelMenuItem mi = (ChannelMenuItem)ev.getSource();
				
				LocalChannelI locChannel = (LocalChannelI)mi.getChannel();
				
				LocalReplayImportManager.getImportManager().promptAndQueueImport((LocalCategoryI)locChannel.getCategory(), locChannel);
			}
		};
	
		// Enabled by localAndHasChannelsItem, since the "Import Into" submenu lists local channels
		// as targets.
		createCategoryMenu (staticMenu, popupMenu, "Import Shows", 'I',
			true /* add channels */, "Import Into", localAndHasChannelsItem, importFunc, popupImportFunc);

		staticMenu.addSeparator();
		popupMenu.addSeparator();
		
		// "DVR Properties ..."
		ActionListener propertyFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if ((explorerContext != null) && (explorerContext.dvrInfo != null))
				{
					// Local devices open the property editor; remote devices go through
					// remoteActions.
					if (explorerContext.dvrInfo.isLocalDevice() == true)
					{
						// setVelneToPropertyEditor must be called before properties are
						// requested for a local device. The guide tab is selected first so the
						// editor opens on it.
						localPropertyEditor.selectLocalGuideTab();
						if (!localPropertyEditor.editProperties()) return;
					}
					
					else
					{
						// Remote properties get the device, client and guide; the guide may be
						// null here, because this handler only checks dvrInfo.
						remoteActions.showDVRProperties(explorerContext.dvrInfo.getReplayDevice(), explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide());
					}
				}
			}
		};
	
		ActionListener popupPropertyFunc = new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			
				VelneToMenuItem menuItem = (VelneToMenuItem)ev.getSource();
				
				VelneToPopupMenu popupMenu = menuItem.getVelneToPopupMenu();
				
				if (popupMenu == null)
				{
					return;
				}
				
				VelneToMenuContext menuContext = popupMenu.getContext();
				
				// As with the static handler, a missing guide does not block opening properties.
				if ((menuContext == null) || (menuContext.dvrInfo == null))
				{
					return;
				}
				
				if (menuContext.dvrInfo.isLocalDevice() == true)
				{
					localPropertyEditor.selectLocalGuideTab();
					if (!localPropertyEditor.editProperties()) return;
				}
				
				else
				{
					remoteActions.showDVRProperties(menuContext.dvrInfo.getReplayDevice(), menuContext.dvrInfo.getReplayClient(), menuContext.dvrInfo.getGuide());
				}
			}
		};
	
		// Add the new entry to both menus
		createMenuItem (staticMenu, popupMenu, "DVR Properties ...", 'P', 
			null, propertyFunc, popupPropertyFunc);
	}

	/**
	 * Returns without showing anything when there is no DVR, because the header text is read from
	 * the device. Otherwise it builds the menus if needed, sets the header, and lets the base
	 * class show the popup.
	 */
	public void showPopupMenu(Component invoker, int x, int y, VelneToMenuContext menuContext)
	{
		// Make sure we have a valid context
		if ((menuContext == null) || (menuContext.dvrInfo == null))
		{
			return;
		}
		
		if (popupMenu == null)
		{
			createMenus();
		}
		
		// Retitled on every call, so one shared popup can name whichever device was right-clicked.
		popupMenuHeader.setHeaderText(menuContext.dvrInfo.getReplayDevice().getName());
		
		super.showPopupMenu(invoker, x, y, menuContext);
	}
		
	void setDVRMenuTitle(DVRExplorerEvent e)
	{
		// Before createMenus runs there is no static menu to retitle.
		if (staticMenu == null) return;
	
		DVRExplorerDevice dvrInfo = e.getDVRInfo();
		
		if (dvrInfo == null)
		{
			// With no DVR selected the menu falls back to the generic title it was created with.
			staticMenu.setText("Entire DVR");
			return;
		}
		
		// For example, a device named "Den" gives the menu title "DVR Den".
		staticMenu.setText("DVR " + dvrInfo.getReplayDevice().getName());
	}
	
	public void entireGuideSelected(DVRExplorerEvent e)
	{
		// The title is updated before the base class handles the selection.
		setDVRMenuTitle(e);
		
		super.entireGuideSelected(e);
	}

	public void entireCategorySelected(DVRExplorerEvent e)
	{
		setDVRMenuTitle(e);
		
		super.entireCategorySelected(e);
	}
	
	public void entireChannelSelected(DVRExplorerEvent e)
	{
		setDVRMenuTitle(e);
		
		super.entireChannelSelected(e);
	}
}
