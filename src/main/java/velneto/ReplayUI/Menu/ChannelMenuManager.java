/*
 * Builds the channel menu twice over: a static menu whose title follows the selected channel, and
 * a popup menu headed by the device, category and channel it was opened on. Each action is wired
 * with a pair of listeners. One reads the inherited explorerContext for the static menu. The other
 * reads the context held by the popup menu that owns the clicked item. Most actions branch on
 * whether the device is local, calling localActions with the local guide or remoteActions with the
 * device, client and guide from dvrInfo. createMenus runs at most once, and showPopupMenu calls it
 * lazily before setting the header and handing off to the base class.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.ShowExplorer;
import velneto.ReplayUI.ReplayImporter.LocalReplayImportManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * ChannelMenuManager
 * 
 * Visual Components and Actions associated with Channels
 */

public class ChannelMenuManager extends BaseMenuManager {

    // Special Channel Popup Menu Header
    //
    VelneToMenuHeader popupMenuHeader = null;

    // Constructor
    //
    public ChannelMenuManager(
	LocalGuideI theGuide,
	DVRExplorer theDVRExplorer,
	ShowExplorer theShowExplorer)
    {
	// The base class keeps the guide and both explorers; the flag set next makes this manager
	// react to whole-channel selection events as well.
	super(theGuide, theDVRExplorer, theShowExplorer);

        // This menu cares about the entireChannel Selection event
        //
        menuCaresAboutChannel = true;
    }

    // Methods to create and display the Menus
    //
    void createMenus()
    {
	JMenuItem menuItem = null;
	JMenu     modeMenu = null;
	JMenu     methodMenu = null;
	JMenu     overlapMenu = null;
	JMenu     gotoMenu = null;

	// Both menus are built together, so a non-null staticMenu means popupMenu already exists too;
	// returning here keeps repeat calls, such as the lazy one from showPopupMenu, from adding
	// every item a second time.
	if (staticMenu != null)
	    // Menu already created
	    return;

	// Create the Menu
	//
	staticMenu = createMenu(null, "Selected Channel", '\0');
	// Each createMenuItem and createCategoryMenu call below adds to both menus, so the static and
	// popup menus hold the same items in the same order.
	popupMenu = createPopupMenu();

	// Special Channel Menu Header
	//
	popupMenuHeader = new VelneToMenuHeader("Channel");
	// The header goes in first, followed by a separator, so it stays at the top of the popup;
	// showPopupMenu rewrites its text before each display.
	popupMenu.add(popupMenuHeader);
	popupMenu.addSeparator();

	// Static-menu listener: it acts on the inherited explorerContext, and only when that context,
	// its dvrInfo and its theChannel are all non-null; otherwise the click does nothing. The
	// channel is cast to LocalChannelI, so it must be a local channel or the cast throws.
	ActionListener renameCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    dvrExplorer.startLocalChannelRename(
			(LocalChannelI) explorerContext.theChannel);
		}
	    }
	};

	// Popup twin of the rename listener: it uses the context of the popup menu that owns the
	// clicked item, so the rename applies to the channel the popup was opened on even if the
	// explorer selection is different.
	ActionListener renamePopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// The event source must be a VelneToMenuItem, or this cast throws. An item that has no
		// popup menu does nothing.
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    dvrExplorer.startLocalChannelRename(
			(LocalChannelI) popupContext.theChannel);
		}
	    }
	};

	// The static listener and its popup twin are passed together with mnemonic 'R' and the
	// localItem evaluator; all later items follow the same argument order.
	createMenuItem(staticMenu, popupMenu,
                       "Rename Channel ...",
            	       'R', localItem,
		       renameCallback, renamePopupCallback);


	// The destination category comes from the clicked CategoryMenuItem, while the source category
	// is the context's theCategory cast to LocalCategoryI; theCategory is not part of the null
	// check above and is passed on as it is.
	ActionListener moveToCategoryCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Move the Channel To Category
		    // (Current Category is always assumed to be a Local Category)
		    //
		    CategoryMenuItem item = (CategoryMenuItem) e.getSource();
		    LocalCategoryI toCat = (LocalCategoryI) item.getCategory();
		    // Argument order is guide, current category, channel, then destination category.
		    localActions.moveChannel(localGuide,
			(LocalCategoryI) explorerContext.theCategory,
			(LocalChannelI) explorerContext.theChannel, toCat);
		}
	    }
	};

	ActionListener moveToCategoryPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Move the Channel To Category
		    // (Current Category is always assumed to be a Local Category)
		    //
		    CategoryMenuItem item = (CategoryMenuItem) e.getSource();
		    // The same source is cast both to VelneToMenuItem and to CategoryMenuItem, so
		    // category items in the popup must be both, or one of the casts throws.
		    LocalCategoryI toCat = (LocalCategoryI) item.getCategory();
		    localActions.moveChannel(localGuide,
			(LocalCategoryI) popupContext.theCategory,
			(LocalChannelI) popupContext.theChannel,
			toCat);
		}
	    }
	};

	// These listeners cast their source to CategoryMenuItem, while those of the later submenus
	// built with true cast to ChannelMenuItem; the boolean passed here must therefore match the
	// item type the listeners expect, or the casts throw.
	createCategoryMenu(staticMenu, popupMenu, "Move Channel To",
	                   'v', false, "Move To", localItem,
		  	   moveToCategoryCallback, moveToCategoryPopupCallback);

	// Deletes the context channel from its context category through localActions; there is no
	// remote branch, so a channel on a remote device must still cast to LocalChannelI.
	ActionListener deleteCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // The same unchecked theCategory as in the move action is cast to LocalCategoryI and
		    // passed as the category to delete from.
		    localActions.deleteChannel(localGuide,
			(LocalCategoryI) explorerContext.theCategory,
			(LocalChannelI) explorerContext.theChannel);
		}
	    }
	};

	ActionListener deletePopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    localActions.deleteChannel(localGuide,
			(LocalCategoryI) popupContext.theCategory,
			(LocalChannelI) popupContext.theChannel);
		}
	    }
	};

	createMenuItem(staticMenu, popupMenu,
                       "Delete Channel",
            	       'C', localItem,
		       deleteCallback, deletePopupCallback);

	// Separators are added to both menus at the same point so the item groups line up in the
	// static and popup menus.
	staticMenu.addSeparator();
	popupMenu.addSeparator();

	// Downloads every show of the context channel into the local channel picked in the submenu.
	// There is only a remote call here: device, client and guide all come from dvrInfo, and the
	// target comes from the clicked ChannelMenuItem.
	ActionListener dlChStopCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Copy the Shows To Channel
		    //
		    ShowI fromShows[] = explorerContext.theChannel.getShows();
		    ChannelMenuItem item = (ChannelMenuItem) e.getSource();
		    LocalChannelI toCh = (LocalChannelI) item.getChannel();
		    remoteActions.copyShows(
			explorerContext.dvrInfo.getReplayDevice(),
			explorerContext.dvrInfo.getReplayClient(),
			explorerContext.dvrInfo.getGuide(),
			fromShows, toCh);
		}
	    }
	};

	// Popup twin of the download listener, taking the shows and the device details from the
	// popup's own context.
	ActionListener dlChStopPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Copy the Shows To Channel
		    //
		    ShowI fromShows[] = popupContext.theChannel.getShows();
		    ChannelMenuItem item = (ChannelMenuItem) e.getSource();
		    LocalChannelI toCh = (LocalChannelI) item.getChannel();
		    remoteActions.copyShows(
			popupContext.dvrInfo.getReplayDevice(),
			popupContext.dvrInfo.getReplayClient(),
			popupContext.dvrInfo.getGuide(),
			fromShows, toCh);
		}
	    }
	};

	// The flag true means the submenu holds channel items, matching the ChannelMenuItem casts in
	// both listeners; remoteAndHasShowsItem is the evaluator.
	createCategoryMenu(staticMenu, popupMenu, "Download Channels Shows",
	                   'D', true, "Download To", 
        	           remoteAndHasShowsItem,
			   dlChStopCallback, dlChStopPopupCallback);

	// Moves every show of the context channel to the chosen local channel. Local devices go
	// through localActions with the local guide; all other devices go through remoteActions with
	// the device, client and guide from dvrInfo.
	ActionListener mvShowCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Move the Shows To Channel
		    //
		    ShowI shows[] = explorerContext.theChannel.getShows();
		    ChannelMenuItem item = (ChannelMenuItem) e.getSource();
		    LocalChannelI toCh = (LocalChannelI) item.getChannel();

		    if (explorerContext.dvrInfo.isLocalDevice())
		    {
			// Shows of a local device really are Local Shows
			//
			LocalShowI localShows[]  = new LocalShowI[shows.length];
			// The ShowI array cannot simply be cast to LocalShowI[] unless getShows built that
			// array type. Copying element by element works whenever each element is a LocalShowI,
			// and throws ArrayStoreException if one is not. For example, a channel with 3 shows
			// yields a 3-slot LocalShowI array, and an empty channel yields length 0 with nothing
			// copied.
			System.arraycopy(shows, 0, localShows, 0, shows.length);
			localActions.moveShows(localGuide, localShows, toCh);
		    }
		    else
		    {
			remoteActions.moveShows(
			    explorerContext.dvrInfo.getReplayDevice(),
			    explorerContext.dvrInfo.getReplayClient(),
			    explorerContext.dvrInfo.getGuide(),
			    shows, toCh);
		    }
		}
	    }
	};

	// Popup twin of the move-shows listener; the local branch builds the same LocalShowI array
	// from the popup context's shows.
	ActionListener mvShowPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Move the Shows To Channel
		    //
		    ShowI shows[] = popupContext.theChannel.getShows();
		    ChannelMenuItem item = (ChannelMenuItem) e.getSource();
		    LocalChannelI toCh = (LocalChannelI) item.getChannel();

		    if (popupContext.dvrInfo.isLocalDevice())
		    {
			// Shows of a local device really are Local Shows
			//
			LocalShowI localShows[]  = new LocalShowI[shows.length];
			System.arraycopy(shows, 0, localShows, 0, shows.length);
			localActions.moveShows(localGuide, localShows, toCh);
		    }
		    else
		    {
			remoteActions.moveShows(
			    popupContext.dvrInfo.getReplayDevice(),
			    popupContext.dvrInfo.getReplayClient(),
			    popupContext.dvrInfo.getGuide(),
			    shows, toCh);
		    }
		}
	    }
	};

	// hasShowsItem gates this submenu on both local and remote devices, since the listeners handle
	// both cases.
	createCategoryMenu(staticMenu, popupMenu, "Move Channels Shows",
	                   'M', true, "Move To",
        	           hasShowsItem,
			   mvShowCallback, mvShowPopupCallback);

	// Deletes all shows of the context channel, on the local guide or on the remote device
	// depending on isLocalDevice; the channel itself stays.
	ActionListener delShowCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Delete the Shows from the Channel
		    //
		    ShowI shows[] = explorerContext.theChannel.getShows();

		    if (explorerContext.dvrInfo.isLocalDevice())
		    {
			// Shows of a local device really are Local Shows
			//
			LocalShowI localShows[]  = new LocalShowI[shows.length];
			System.arraycopy(shows, 0, localShows, 0, shows.length);
			localActions.deleteShows(localGuide, localShows);
		    }
		    else
		    {
			remoteActions.deleteShows(
			    explorerContext.dvrInfo.getReplayDevice(),
			    explorerContext.dvrInfo.getReplayClient(),
			    explorerContext.dvrInfo.getGuide(),
			    shows);
		    }
		}
	    }
	};

	// Popup twin of the delete-shows listener, acting on the popup context's channel.
	ActionListener delShowPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Delete the Shows from the Channel
		    //
		    ShowI shows[] = popupContext.theChannel.getShows();

		    if (popupContext.dvrInfo.isLocalDevice())
		    {
			// Shows of a local device really are Local Shows
			//
			LocalShowI localShows[]  = new LocalShowI[shows.length];
			System.arraycopy(shows, 0, localShows, 0, shows.length);
			localActions.deleteShows(localGuide, localShows);
		    }
		    else
		    {
			remoteActions.deleteShows(
			    popupContext.dvrInfo.getReplayDevice(),
			    popupContext.dvrInfo.getReplayClient(),
			    popupContext.dvrInfo.getGuide(),
			    shows);
		    }
		}
	    }
	};

	// The mnemonic is lowercase 'l' because 'D' and 'C' are already taken by other items in this
	// menu.
	createMenuItem(staticMenu, popupMenu,
	               "Delete Channels Shows",
        	       'l', hasShowsItem,
		       delShowCallback, delShowPopupCallback);

	staticMenu.addSeparator();
	popupMenu.addSeparator();

	// Exports all shows of the context channel, converting them to LocalShowI for a local device
	// and passing the ShowI array unchanged to the remote call.
	ActionListener exportChCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Export the Shows from the Channel
		    //
		    ShowI shows[] = explorerContext.theChannel.getShows();

		    if (explorerContext.dvrInfo.isLocalDevice())
		    {
			// Shows of a local device really are Local Shows
			//
			LocalShowI localShows[]  = new LocalShowI[shows.length];
			System.arraycopy(shows, 0, localShows, 0, shows.length);
			localActions.exportShows(localGuide, localShows);
		    }
		    else
		    {
			remoteActions.exportShows(
			    explorerContext.dvrInfo.getReplayDevice(),
			    explorerContext.dvrInfo.getReplayClient(),
			    explorerContext.dvrInfo.getGuide(),
			    shows);
		    }
		}
	    }
	};

	// Popup twin of the export listener, choosing the local or remote path from the popup
	// context's device.
	ActionListener exportChPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Export the Shows from the Channel
		    //
		    ShowI shows[] = popupContext.theChannel.getShows();

		    if (popupContext.dvrInfo.isLocalDevice())
		    {
			// Shows of a local device really are Local Shows
			//
			LocalShowI localShows[]  = new LocalShowI[shows.length];
			System.arraycopy(shows, 0, localShows, 0, shows.length);
			localActions.exportShows(localGuide, localShows);
		    }
		    else
		    {
			remoteActions.exportShows(
			    popupContext.dvrInfo.getReplayDevice(),
			    popupContext.dvrInfo.getReplayClient(),
			    popupContext.dvrInfo.getGuide(),
			    shows);
		    }
		}
	    }
	};

	createMenuItem(staticMenu, popupMenu,
	               "Export Channels Shows ...",
        	       'E', hasShowsItem,
		       exportChCallback, exportChPopupCallback);

	// Hands the context category and channel, both cast to local types, to the import manager
	// returned by getImportManager; promptAndQueueImport receives them as the import target. There
	// is no remote branch.
	ActionListener importShowsCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Import the Shows into the Channel
		    //
		    LocalReplayImportManager impMgr =
			LocalReplayImportManager.getImportManager();
		    LocalCategoryI intoCat =
			(LocalCategoryI) explorerContext.theCategory;
		    LocalChannelI intoChan =
			(LocalChannelI) explorerContext.theChannel;

		    impMgr.promptAndQueueImport(intoCat, intoChan);
		}
	    }
	};

	// Popup twin of the import listener; the import target comes from the popup's context instead
	// of explorerContext.
	ActionListener importShowsPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Import the Shows into the Channel
		    //
		    LocalReplayImportManager impMgr =
			LocalReplayImportManager.getImportManager();
		    LocalCategoryI intoCat =
			(LocalCategoryI) popupContext.theCategory;
		    LocalChannelI intoChan =
			(LocalChannelI) popupContext.theChannel;

		    impMgr.promptAndQueueImport(intoCat, intoChan);
		}
	    }
	};

	// localItem gates import, as it does rename, move and delete of the channel.
	createMenuItem(staticMenu, popupMenu,
	               "Import Shows",
        	       'I', localItem,
		       importShowsCallback, importShowsPopupCallback);

	staticMenu.addSeparator();
	popupMenu.addSeparator();

	// Uses the context channel as a scheduling template. A local device needs the LocalChannelI
	// cast, while the remote call takes the plain ChannelI together with the device, client and
	// guide.
	ActionListener schedChannelCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Schedule Channel as a template
		    //
		    if (explorerContext.dvrInfo.isLocalDevice())
		    {
			LocalChannelI channel = (LocalChannelI)
						explorerContext.theChannel;
			localActions.scheduleFromChannelTemplate(
			  localGuide, channel);
		    }
		    else
		    {
			remoteActions.scheduleFromChannelTemplate(
			    explorerContext.dvrInfo.getReplayDevice(),
			    explorerContext.dvrInfo.getReplayClient(),
			    explorerContext.dvrInfo.getGuide(),
			    explorerContext.theChannel);
		    }
		}
	    }
	};

	// Popup twin of the schedule listener, taking the channel and device from the popup's own
	// context.
	ActionListener schedChannelPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Schedule Channel as a template
		    //
		    if (popupContext.dvrInfo.isLocalDevice())
		    {
			LocalChannelI channel = (LocalChannelI)
						popupContext.theChannel;
			localActions.scheduleFromChannelTemplate(
			  localGuide, channel);
		    }
		    else
		    {
			remoteActions.scheduleFromChannelTemplate(
			    popupContext.dvrInfo.getReplayDevice(),
			    popupContext.dvrInfo.getReplayClient(),
			    popupContext.dvrInfo.getGuide(),
			    popupContext.theChannel);
		    }
		}
	    }
	};

	// No evaluator is passed for this item, unlike every other item in the menu.
	createMenuItem(staticMenu, popupMenu,
	               "Schedule Channel to be copied ...",
        	       'S', null,
		       schedChannelCallback, schedChannelPopupCallback);

	staticMenu.addSeparator();
	popupMenu.addSeparator();

	// Opens channel properties only for a local device; on a remote device the click passes the
	// null checks and then does nothing.
	ActionListener setChCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (explorerContext != null &&
		    explorerContext.dvrInfo != null &&
		    explorerContext.theChannel != null)
		{
		    // Edit Channel Properties
		    //
		    if (explorerContext.dvrInfo.isLocalDevice())
		    {
			LocalChannelI channel = (LocalChannelI)
						explorerContext.theChannel;
			localActions.editChannel(localGuide, channel);
		    }
		}
	    }
	};

	// Popup twin of the properties listener; it likewise acts only when the popup context's device
	// is local.
	ActionListener setChPopupCallback = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		VelneToPopupMenu popupMenu =
		    ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		if (popupMenu == null)
		    return;
		VelneToMenuContext popupContext = popupMenu.getContext();

		if (popupContext != null &&
		    popupContext.dvrInfo != null &&
		    popupContext.theChannel != null)
		{
		    // Edit Channel Properties
		    //
		    if (popupContext.dvrInfo.isLocalDevice())
		    {
			LocalChannelI channel = (LocalChannelI)
						popupContext.theChannel;
			localActions.editChannel(localGuide, channel);
		    }
		}
	    }
	};

	// localAndHasSelectedChannelItem is the evaluator for this last item.
	createMenuItem(staticMenu, popupMenu,
	               "Channel Properties ...",
        	       'P', localAndHasSelectedChannelItem, 
		       setChCallback, setChPopupCallback);
    }

    // Method to display the channel in the menu title
    //
    void setChannelMenuTitle(DVRExplorerEvent e)
    {
	ChannelI channel;

	// Selection events can arrive before createMenus has run, and with no menu there is no title
	// to set yet.
	if (staticMenu == null)
	    // No Menu is defined yet
	    return;

	// With a selected channel named News the title becomes "Channel News"; with no channel
	// selected it falls back to "Selected Channel".
	channel = e.getSelectedChannel();
	if (channel == null)
	    staticMenu.setText("Selected Channel");
	else
	    staticMenu.setText("Channel "+channel.getName());
    }

    // Method that is called when the entire guide is selected
    //    - User can use these events to disable or enable menus
    //
    public void entireGuideSelected(DVRExplorerEvent e)
    {
	// Each selection handler updates the title first and then passes the event to the base class.
	setChannelMenuTitle(e);
	super.entireGuideSelected(e);
    }

    // Method that is called when the entire category is selected
    //    - User can use these events to disable or enable menus
    //
    public void entireCategorySelected(DVRExplorerEvent e)
    {
	setChannelMenuTitle(e);
	super.entireCategorySelected(e);
    }

    // Method that is called when the entire channel is selected
    //    - User can use these events to disable or enable menus
    //
    public void entireChannelSelected(DVRExplorerEvent e)
    {
	setChannelMenuTitle(e);
	super.entireChannelSelected(e);
    }

    // Method that is called when a Popup Menu needs to be drawn
    //    at the specified location and context
    //
    public void showPopupMenu(Component theComponent,
			      int x, int y, VelneToMenuContext theContext)
    {
	// A popup is shown only for a context that has both a device and a channel; otherwise the
	// request is dropped and no menu appears.
	if (theContext == null ||
	    theContext.dvrInfo == null ||
	    theContext.theChannel == null)
	{
	    // Not properly set, Cannot Continue
	    //
	    return;
	}

	// Creating the menus here also ensures popupMenuHeader exists before its text is set. For
	// device Den, category Movies and channel Drama the header reads "Den->Movies->Drama".
	if (popupMenu == null)
	    createMenus();		// Create Base Menus as required

	// Set the Selected Channel Name in the Popup Header
	//
	popupMenuHeader.setHeaderText(
	    theContext.dvrInfo.getReplayDevice().getName() + "->" +
	    theContext.theCategory.getName() + "->" +
	    theContext.theChannel.getName());

	// The base class shows the popup at x, y on theComponent with this context; the header is set
	// first so it is current when the menu appears.
	super.showPopupMenu(theComponent, x, y, theContext);
    }
}
