package velneto.ReplayUI.ReplayExplorer;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.Menu.MenuManager;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.Util.KnownDVREvent;
import velneto.Util.KnownDVRListener;
import velneto.Util.KnownDVRManager;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

//
//  ReplayExplorer.java - The explorer used for VelneTo/ReplayTV devices.
//
public class ReplayExplorer 
	extends JPanel 
	implements 	KnownDVRListener, 
	pStorePreservable,
	DVRExplorerListener,
	ShowExplorerListener,
	PhotoExplorerListener
{

	private static final int EXPLORER_SHOW = 1;
	private static final int EXPLORER_PHOTO = 2;

	private static final int INFO_NONE = 1;
	private static final int INFO_SHOW = 2;
	private static final int INFO_PHOTO = 3;

	DVRExplorer dvrExplorer = new DVRExplorer();
	ShowExplorer showExplorer = new ShowExplorer( dvrExplorer );
	PhotoExplorer photoExplorer = new PhotoExplorer( dvrExplorer );
	ShowInfoPanel showInfoPanel = new ShowInfoPanel( showExplorer );
	NoShowInfoPanel noShowInfoPanel = new NoShowInfoPanel();
	PhotoInfoPanel photoInfoPanel = new PhotoInfoPanel( photoExplorer );

	LocalReplayActions localActions = null;
	RemoteReplayActions remoteActions = null;
	RemotePhotoActions photoActions = null;
	MenuManager menuManager = null;
	
	DnDManager dndManager = null;

	pStoreNodeI uiPrefs = null;

	int curVisibleExplorer = -1;
	int curVisibleInfo = -1;
	
	CardLayout infoManagerLayout = null;
	CardLayout explorerLayout = null;
	private JPanel infoManagerPanel;
	private JSplitPane treeShowSplitter;
	private JSplitPane showInfoSplitter;
	private JPanel explorerPanel;

	public ReplayExplorer(){
		super();
		initComponents();

		// The cast holds because initComponents gave both card panels a CardLayout. Each card name
		// added here must match the string later passed to show().
		infoManagerLayout = (CardLayout) infoManagerPanel.getLayout();
		infoManagerPanel.add( noShowInfoPanel, "NO_SHOW" );
		infoManagerPanel.add( showInfoPanel, "SHOW_INFO" );
		infoManagerPanel.add( photoInfoPanel, "PHOTO_INFO" );
		infoManagerLayout.show( infoManagerPanel, "NO_SHOW" );
		// curVisibleInfo and curVisibleExplorer must always name the card actually on screen. The
		// show methods compare against them to skip switching, so every show() call must update
		// its field.
		curVisibleInfo = INFO_NONE;
		
		explorerLayout = (CardLayout) explorerPanel.getLayout();
		explorerPanel.add( showExplorer, "SHOW_EXPLORER" );
		explorerPanel.add( photoExplorer, "PHOTO_EXPLORER" );
		explorerLayout.show( explorerPanel, "SHOW_EXPLORER" );
		curVisibleExplorer = EXPLORER_SHOW;
		
		// The tree goes on the left only after initComponents has put the show/info split on the
		// right.
		treeShowSplitter.setLeftComponent( dvrExplorer );
		
		dvrExplorer.addListener( this );
		showExplorer.addListener( this );
		photoExplorer.addListener( this );
	}


	/**
	 * @return The DVRExplorer.
	 */
	public DVRExplorer getDVRExplorer() {
		return dvrExplorer;
	}


	/**
	 * @return The Show Explorer.
	 */
	public ShowExplorer getShowExplorer() {
		return showExplorer;
	}


	/**
	 * @return The Photo Explorer.
	 */
	public PhotoExplorer getPhotoExplorer() {
		return photoExplorer;
	}


	/**
	 * @return Returns the menuManager.
	 */
	public MenuManager getMenuManager() {
		return menuManager;
	}


	/**
	 * @param menuManager The menuManager to set.
	 */
	public void setMenuManager( MenuManager menuManager ) {
		this.menuManager = menuManager;	
		dvrExplorer.setMenuManager( menuManager );
		showExplorer.setMenuManager( menuManager );
		photoExplorer.setMenuManager( menuManager );
	}


	/**
	 * Everything that can be clicked calls on this object's code.
	 * @param localActions The LocalReplayActions implementation for Local
	 * replays in the explorer.  Local replays include VelneTo devices as
	 * well as the Local Guide.
	 * @param remoteActions The RemoteReplayActions implementation for replay
	 * actions on remote replay devices, ie physical ReplayTVs.
	 * @param photoActions The RemotePhotoActions implementation for photo
	 * actions.
	 */
	public void setActionHandlers( 	
			LocalReplayActions localActions,
			RemoteReplayActions remoteActions,
			RemotePhotoActions photoActions )
	{
		this.localActions = localActions;
		this.remoteActions = remoteActions;
		this.photoActions = photoActions;

		dvrExplorer.setActionHandlers( localActions, remoteActions, photoActions );
		showExplorer.setActionHandlers( localActions, remoteActions );
		photoExplorer.setActionHandlers( this.photoActions );
		
		// dndManager stays null until this runs. Each call builds a new one from the handlers just
		// set.
		dndManager = new DnDManager(
			dvrExplorer, 
			showExplorer, 
			photoExplorer, 
			this.remoteActions, 
			this.localActions, 
			this.photoActions );
	}

	/**
	 * Initializes the Replay Explorer and shows the Local Guide.
	 * @param localDevice LocalReplayDevice A local replay device.  That is,
	 * ReplayFile and ReplayGuide objects may be presumed to implement
	 * LocalReplayFile and LocalReplayGuide.
	 */
	public void initExplorer( LocalReplayDevice localDevice ){
		// The listener is registered only after the local guide is added. If the add fails, no DVR
		// events are handled at all.
		if( !dvrExplorer.addDVR( localDevice ) ){
			Logger.error("Unable to add VelneTo/Local Guide to DVR explorer");
			return;
		}
		// Index 0 is selected on the expectation that the local guide is the first entry in the
		// DVR explorer.
		dvrExplorer.selectDVRAt( 0 );

		// listen to DVR changes
		KnownDVRManager.getDVRManager().addListener( this );
	}
	

	/**
	 * Handle DVR Adding/Removing.
	 * @see velneto.Util.KnownDVREvent
	 * @see velneto.Util.KnownDVRManager
	 */
	public void handleDVREvent( KnownDVREvent event ) {
		// Any other event code falls through and does nothing. A failed add or remove is only
		// logged.
		switch( event.getEventCode() ){
			case KnownDVREvent.DVR_ADDED:
				// Found a new DVR, add it.
				if( !dvrExplorer.addDVR( event.getDVR().getReplayDevice() ) ){
					Logger.error( "Unable to added DVR "
						+ event.getDVR().getReplayDevice().getName() + " to DVR Explorer" );
					return;
				}
				
				break;
			case KnownDVREvent.DVR_REMOVED:
				// This DVR is not valid anymore, remove it from the DVR Explorer.
				if( !dvrExplorer.removeDVR( event.getDVR().getReplayDevice() ) ){
					Logger.warn( "Unable to remove dead/shutdownload DVR "
						+ event.getDVR().getReplayDevice().getName() + " from DVR Explorer" );
					return;
				}
				break;
		}
	}


	/**
	 * Shows the empty info display.
	 */
	void showUnselectedExplorerInfo(){
		if( curVisibleInfo == INFO_NONE )
			return;
		infoManagerLayout.show( infoManagerPanel, "NO_SHOW" );
		curVisibleInfo = INFO_NONE;		
	}


	/**
	 * Switches to the Photo Explorer and clears the info display.
	 */
	public void showPhotoExplorer(){
		if( curVisibleExplorer == EXPLORER_PHOTO )
			return;
		explorerLayout.show( explorerPanel, "PHOTO_EXPLORER" );
		curVisibleExplorer = EXPLORER_PHOTO;
		// Changing explorers always resets the info card to the empty one. This is what lets a
		// show or photo selection take the info area again.
		showUnselectedExplorerInfo();
	}

	/**
	 * Switches to the Show Explorer and clears the info display.
	 */
	public void showShowExplorer(){
		if( curVisibleExplorer == EXPLORER_SHOW )
			return;
		explorerLayout.show( explorerPanel, "SHOW_EXPLORER" );
		curVisibleExplorer = EXPLORER_SHOW;
		showUnselectedExplorerInfo();
	}

	/**
	 * @inheritDoc
	 */
	public void showSelected( ShowExplorerEvent event ) {
		
		// While photo info is shown, show selections are ignored until the info card is reset.
		if( curVisibleInfo == INFO_PHOTO )
			return;
		
		ShowI[] selectedShows = event.getSelectedShows();
		
		if( selectedShows == null || selectedShows.length != 1 )
		{
			showUnselectedExplorerInfo();
			return;
		}
		
		if( curVisibleInfo != INFO_SHOW ){
			infoManagerLayout.show( infoManagerPanel, "SHOW_INFO" );
			curVisibleInfo = INFO_SHOW;
		}
	}

	/**
	 * @inheritDoc
	 */
	public void photoSelected( PhotoExplorerEvent event ) {
		
		// Mirror of showSelected: while show info is shown, photo selections are ignored.
		if( curVisibleInfo == INFO_SHOW )
			return;
		
		ReplayPhoto[] selectedPhotos = event.getSelectedPhotos();
		
		if( selectedPhotos == null || selectedPhotos.length != 1 )
		{
			showUnselectedExplorerInfo();
			return;
		}
		
		// Exactly one selected photo brings up photo info. Any other count has already cleared
		// it above.
		if( curVisibleInfo != INFO_PHOTO ){
			infoManagerLayout.show( infoManagerPanel, "PHOTO_INFO" );
			curVisibleInfo = INFO_PHOTO;
		}
	}


	/**
	 * @inheritDoc
	 */
	public void entireCategorySelected( DVRExplorerEvent event ){
		showShowExplorer();
	}

	/**
	 * @inheritDoc
	 */
	public void entireChannelSelected( DVRExplorerEvent event ){
		showShowExplorer();
	}

	/**
	 * @inheritDoc
	 */
	public void entireGuideSelected( DVRExplorerEvent event ){
		showShowExplorer();
	}

	/**
	 * @inheritDoc
	 */
	public void entirePhotoDirSelected( DVRExplorerEvent event ){
		showPhotoExplorer();
	}

	/**
	 * @inheritDoc
	 */
	public void entirePhotoManagerSelected( DVRExplorerEvent event ){
		showPhotoExplorer();
	}


	/**
	 * @inheritDoc
	 */
    public void restorePrefs(pStoreNodeI uiPrefs) {
		this.uiPrefs = uiPrefs;
		// Defaults of 200 and 100 match the initial divider locations set in initComponents.
		treeShowSplitter.setDividerLocation(
			uiPrefs.getIntAttribute( "explorerDivider", 200 ) );
		showInfoSplitter.setDividerLocation(
			uiPrefs.getIntAttribute( "showDivider", 100 ) );
		dvrExplorer.restorePrefs( uiPrefs.getChild("DVR_EXPLORER"));
		showExplorer.restorePrefs( uiPrefs.getChild( "SHOW_EXPLORER" ) );
		photoExplorer.restorePrefs( uiPrefs.getChild( "PHOTO_EXPLORER" ) );
		showInfoPanel.restorePrefs( uiPrefs.getChild("SHOW_INFO_DISPLAY") );
		// This registers for automatic preservation. preserveState writes through uiPrefs, so it
		// depends on restorePrefs having run first.
		velneTo.getVelneTo().getStore().addAutoPreserable(this);
    }


	/**
	 * @inheritDoc
	 */
    public void preserveState(pStoreManager manager) {
		// Only the two divider positions are written here. The child explorers receive their own
		// nodes in restorePrefs.
		uiPrefs.setAttribute( "explorerDivider", 
			treeShowSplitter.getDividerLocation() );
		uiPrefs.setAttribute( "showDivider", 
			showInfoSplitter.getDividerLocation() );
    }


	/**
	 * This method is called from within the constructor to initialize
	 * the form.
	 */
	private void initComponents() {
		this.treeShowSplitter = new JSplitPane();
		this.showInfoSplitter = new JSplitPane();
		this.infoManagerPanel = new JPanel();
		this.explorerPanel = new JPanel();
		
		// ======== this ========
		setLayout( new BorderLayout() );
		
		// ======== treeShowSplitter ========
		{
			this.treeShowSplitter.setDividerLocation( 200 );
			this.treeShowSplitter.setDividerSize( 6 );
			this.treeShowSplitter.setContinuousLayout( true );
			
			// ======== showInfoSplitter ========
			{
				this.showInfoSplitter.setDividerLocation( 100 );
				this.showInfoSplitter.setDividerSize( 6 );
				this.showInfoSplitter.setOrientation(
					JSplitPane.VERTICAL_SPLIT );
				this.showInfoSplitter.setContinuousLayout( true );
				
				// ======== infoManagerPanel ========
				{
					this.infoManagerPanel.setLayout( new CardLayout() );
				}
				this.showInfoSplitter.setTopComponent( this.infoManagerPanel );
				
				// ======== explorerPanel ========
				{
					this.explorerPanel.setLayout( new CardLayout() );
				}
				// In a vertical split, the right component is the bottom one, so the explorer
				// cards sit below the info cards.
				this.showInfoSplitter.setRightComponent( this.explorerPanel );
			}
			this.treeShowSplitter.setRightComponent( this.showInfoSplitter );
		}
		add(this.treeShowSplitter, BorderLayout.CENTER);
	}
}
