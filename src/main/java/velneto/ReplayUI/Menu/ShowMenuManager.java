/*
 * Builds the "Selected Show(s)" menu-bar menu and a matching right-click popup that act on shows
 * chosen in the show explorer: play, download, move, delete, export, schedule similar shows and
 * show properties. Every action gets two listeners. The plain one reads the inherited
 * explorerContext for the menu bar, and the "DA" one reads the context of the popup that owns the
 * clicked item. Both send local devices to localActions with localGuide, and remote devices to
 * remoteActions with the device, client and guide from dvrInfo. Selection events keep the menu
 * title current, and showPopupMenu fills in the popup header before delegating.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.ShowExplorer;
import velneto.ReplayUI.ReplayExplorer.ShowExplorerEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

public class ShowMenuManager extends BaseMenuManager
{

    /**
     * Sits at the top of the popup; showPopupMenu rewrites its text on every call, so the
     * "Show(s)" given here is only its initial text.
     */
    VelneToMenuHeader popupMenuHeader = null;
    ShowExplorer showExplorer = null;
    JTable showTable = null;


    /**
     * Does nothing until createMenus has built staticMenu. For example, one show gives "Show "
     * plus that show's toString, three shows give "Selected 3 Shows", and null or an empty array
     * gives "Selected Shows".
     */
    void setShowMenuTitle(ShowI[] theShows) {

	if (staticMenu == null)
	    return;

	if (theShows != null && theShows.length != 0) {
             int num = theShows.length;
             if (num == 1) {
		 staticMenu.setText("Show " + theShows[0].toString());
             } // END if
             else {
		 staticMenu.setText("Selected " + num + " Shows");
             } // END else
	}
	else
	    staticMenu.setText("Selected Shows");
	    
    }
    


    public ShowMenuManager(LocalGuideI localGuide, DVRExplorer dvrExplorer, ShowExplorer showExplorer) {
	super(localGuide, dvrExplorer, showExplorer);
	this.showExplorer = showExplorer;
	this.showTable = showExplorer.getShowTable();
	this.menuCaresAboutShow = true;
    }// END constructor


    /**
     * Runs once: a second call returns as soon as staticMenu exists. Each createMenuItem or
     * createCategoryMenu call receives both menus, and every separator is added to both, so the
     * menu bar and the popup keep the same entries in the same order.
     */
    void createMenus()
    {
	if (staticMenu != null)
	    return;

	staticMenu = createMenu(null, "Selected Show(s)", (char) 0);
	popupMenu = createPopupMenu();
	popupMenuHeader =  new VelneToMenuHeader("Show(s)");
	popupMenu.add(popupMenuHeader);
	popupMenu.addSeparator();

	// Acts only on theShows[0], even if several shows are selected; for a local device that show
	// is cast to LocalShowI.
	ActionListener onPlayShow = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null)
			return;
		    if (explorerContext.dvrInfo.isLocalDevice())
			localActions.playShow(localGuide, (LocalShowI) explorerContext.theShows[0]);
		    else
			remoteActions.playShow(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows[0]);		    
		}};

	// Looks up the context through the popup that owns the clicked item rather than
	// explorerContext. It stops quietly if the item has no popup or the context lacks dvrInfo or
	// shows.
	ActionListener onPlayShowDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null)
			return;
		    if (context.dvrInfo.isLocalDevice())
			localActions.playShow(localGuide, (LocalShowI) context.theShows[0]);
		    else
			remoteActions.playShow(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows[0]);		    
		}};
		
	createMenuItem(staticMenu, popupMenu, "Play Show", 'P', hasOneSelectedShowItem, onPlayShow, onPlayShowDA); // END play show
	staticMenu.addSeparator();
	popupMenu.addSeparator();

	// -----------------------------

	ActionListener onCopyShow = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null)
			return;
		    // The clicked item is a channel entry, and its channel, cast to LocalChannelI, is the
		    // destination of the copy.
		    LocalChannelI toChannel = (LocalChannelI) ((ChannelMenuItem) e.getSource()).getChannel();
		    remoteActions.copyShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows, toChannel);
		}};

	ActionListener onCopyShowDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null)
			return;
		    LocalChannelI toChannel = (LocalChannelI) ((ChannelMenuItem) e.getSource()).getChannel();
		    remoteActions.copyShows(context.dvrInfo.getReplayDevice(), context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows, toChannel);
		}};

	// Download is only offered for remote devices, so the array is passed on without copying

	createCategoryMenu(staticMenu, popupMenu, "Download Show(s)", 'D', true, "Download To",
			   remoteAndHasSelectedShowsItem, onCopyShow, onCopyShowDA ) ;

	ActionListener onMoveShow = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null)
			return;
		    LocalChannelI toChannel = (LocalChannelI) ((ChannelMenuItem) e.getSource()).getChannel();
		    // Only the local branch copies the array; the remote branch passes the context's array
		    // itself.
		    if (explorerContext.dvrInfo.isLocalDevice()) {
			// Copy the array
			LocalShowI[] copy = new LocalShowI[explorerContext.theShows.length];	
			// Makes a shallow copy: localActions gets its own LocalShowI[] holding the same show
			// objects. If an element is not a LocalShowI, System.arraycopy throws
			// ArrayStoreException.
			System.arraycopy( explorerContext.theShows, 0, copy, 0, copy.length );	
			localActions.moveShows(localGuide, copy, toChannel);
		    }
		    else
			remoteActions.moveShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows, toChannel);
		}};

	ActionListener onMoveShowDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null)
			return;
		    LocalChannelI toChannel = (LocalChannelI) ((ChannelMenuItem) e.getSource()).getChannel();
		    if (context.dvrInfo.isLocalDevice()) {
			// Copy the array
			LocalShowI[] copy = new LocalShowI[context.theShows.length];	
			System.arraycopy( context.theShows, 0, copy, 0, copy.length );	
			localActions.moveShows(localGuide, copy, toChannel);
		    }
		    else
			remoteActions.moveShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows, toChannel);
		}};

	// Unlike Download, Move is built with hasSelectedShowsItem rather than the remote variant, and
	// its handlers have a local branch as well.
	createCategoryMenu(staticMenu, popupMenu, "Move Show(s)", 'M', true, "Move To",
			   hasSelectedShowsItem, onMoveShow, onMoveShowDA ) ;

	ActionListener onDeleteShow = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null)
			return;
		    // Same shallow copy into a LocalShowI[] as Move, made before localActions.deleteShows
		    // is called.
		    if (explorerContext.dvrInfo.isLocalDevice()) {
			// Copy the array
			LocalShowI[] copy = new LocalShowI[explorerContext.theShows.length];
			System.arraycopy( explorerContext.theShows, 0, copy, 0, copy.length );
			localActions.deleteShows(localGuide, copy);
		    }
		    else
			remoteActions.deleteShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows);
		}};

	ActionListener onDeleteShowDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null)
			return;
		    if (context.dvrInfo.isLocalDevice()) {
			// Copy the array
			LocalShowI[] copy = new LocalShowI[context.theShows.length];
			System.arraycopy( context.theShows, 0, copy, 0, copy.length );
			localActions.deleteShows(localGuide, copy);
		    }
		    else
			remoteActions.deleteShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows);
		}};

	createMenuItem(staticMenu, popupMenu, "Delete Show(s)", 'l', hasSelectedShowsItem,
		       onDeleteShow, onDeleteShowDA);	


	staticMenu.addSeparator();
	popupMenu.addSeparator();
		

	// -----------------------------

	ActionListener onExportShow = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null)
			return;
		    // Export follows the same local and remote split as Delete, copying the array only for
		    // a local device.
		    if (explorerContext.dvrInfo.isLocalDevice()) {
			// Copy the array
			LocalShowI[] copy = new LocalShowI[explorerContext.theShows.length];
			System.arraycopy( explorerContext.theShows, 0, copy, 0, copy.length );
			localActions.exportShows(localGuide, copy);
		    }
		    else
			remoteActions.exportShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows);
		}};

	ActionListener onExportShowDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null)
			return;
		    if (context.dvrInfo.isLocalDevice()) {
			// Copy the array
			LocalShowI[] copy = new LocalShowI[context.theShows.length];
			System.arraycopy( context.theShows, 0, copy, 0, copy.length );
			localActions.exportShows(localGuide, copy);
		    }
		    else
			remoteActions.exportShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows);
		}};

	createMenuItem(staticMenu, popupMenu, "Export Show(s) ...", 'E', hasSelectedShowsItem, onExportShow, onExportShowDA);	

	staticMenu.addSeparator();
	popupMenu.addSeparator();		
		

	// -----------------------------
	// Here is the schedule shows like this one

	ActionListener onTemplateSchedule = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null)
			return;
		    // Uses only the first selected show as the template, like Play.
		    if (explorerContext.dvrInfo.isLocalDevice())
			localActions.scheduleFromShowTemplate(localGuide, (LocalShowI) explorerContext.theShows[0]);
		    else
			remoteActions.scheduleFromShowTemplate(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows[0]);		    
		}};

	ActionListener onTemplateScheduleDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null)
			return;
		    if (context.dvrInfo.isLocalDevice())
			localActions.scheduleFromShowTemplate(localGuide, (LocalShowI) context.theShows[0]);
		    else
			remoteActions.scheduleFromShowTemplate(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows[0]);		    
		}};
		
	// -----------------------------
	createMenuItem(staticMenu, popupMenu, "Schedule Similar Shows to be copied ...", 'S', 
		       hasOneSelectedShowItem, onTemplateSchedule, onTemplateScheduleDA); // END template schedule

	staticMenu.addSeparator();
	popupMenu.addSeparator();

	// -----------------------------

	ActionListener onShowProperties = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    if (explorerContext == null || explorerContext.dvrInfo == null || explorerContext.theShows == null) 
			return;
		    if (explorerContext.dvrInfo.isLocalDevice()) {
			// The local call passes only the show, without localGuide, unlike the other local
			// actions.
			localActions.showProperties(explorerContext.theShows[0]);
		    }
		    else
			remoteActions.showProperties(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(), explorerContext.dvrInfo.getGuide(), explorerContext.theShows[0]);		    
		}};

	ActionListener onShowPropertiesDA = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    VelneToPopupMenu theMenu = ((VelneToMenuItem) e.getSource()).getVelneToPopupMenu();
		    if (theMenu == null)
			return;
		    VelneToMenuContext context = theMenu.getContext();
		    if (context == null || context.dvrInfo == null || context.theShows == null) 
			return;
		    if (context.dvrInfo.isLocalDevice())
			localActions.showProperties(context.theShows[0]);
		    else
			remoteActions.showProperties(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(), context.dvrInfo.getGuide(), context.theShows[0]);		    
		}};
		
	// -----------------------------
	createMenuItem(staticMenu, popupMenu, "Show Properties ...", 'r', 
		       hasOneSelectedShowItem, onShowProperties, onShowPropertiesDA); // END show properties

    } // END createMenus



    /**
     * Each selection handler recomputes the menu title from the explorer's current selection
     * before passing the event to the base class.
     */
    public void entireGuideSelected(DVRExplorerEvent e){
	setShowMenuTitle(showExplorer.getSelectedShows());
	super.entireGuideSelected(e);
    }
    public void entireCategorySelected(DVRExplorerEvent e){
	setShowMenuTitle(showExplorer.getSelectedShows());
	super.entireCategorySelected(e);
    }

    public void entireChannelSelected(DVRExplorerEvent e){
	setShowMenuTitle(showExplorer.getSelectedShows());
	super.entireChannelSelected(e);
    }

    public void showSelected(ShowExplorerEvent e){
	setShowMenuTitle(showExplorer.getSelectedShows());
	super.showSelected(e);
    }
    
    /**
     * Builds the menus lazily on the first popup request that has dvrInfo, even if there are no
     * shows and nothing is then shown. It returns without showing anything when the context, its
     * dvrInfo, or its shows are missing or empty.
     */
    public void showPopupMenu(Component showExplorer, int x, int y, VelneToMenuContext context) {
	if (context == null || context.dvrInfo == null)
	    return;

	if (popupMenu == null)
	    createMenus();

	if (context.theShows == null || context.theShows.length == 0)
	    return;

	ShowI[] theShows = context.theShows;
	int num = theShows.length;
	String helpText = null;
	// For example, device "Den" with one show gives "Den->" plus that show's toString, and with
	// four shows gives "Den, 4 Shows Selected".
	if (num == 1) {
	    helpText =  context.dvrInfo.getReplayDevice().getName() + "->" +
		theShows[0].toString();
	}
	else {
	    helpText =  context.dvrInfo.getReplayDevice().getName() + ", " +
		num + " Shows Selected";
	}

	// The header text is set before super.showPopupMenu is called.
	popupMenuHeader.setHeaderText(helpText);

	super.showPopupMenu(showExplorer, x, y, context);
    }


} //END class
