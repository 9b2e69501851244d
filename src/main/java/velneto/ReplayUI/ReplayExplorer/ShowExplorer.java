package velneto.ReplayUI.ReplayExplorer;

import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.GuideCategoryEvent;
import velneto.ReplayGuide.GuideChannelEvent;
import velneto.ReplayGuide.GuideEvent;
import velneto.ReplayGuide.GuideListener;
import velneto.ReplayGuide.GuideShowEvent;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.Menu.VelneToMenuContext;
import velneto.ReplayUI.Menu.MenuManager;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.Util.pStoreJTable;
import velneto.Util.ListenerDispatchable;
import velneto.Util.ListenerManager;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/***
*** JTable based component showing the shows in the guide
***/
public class ShowExplorer 
extends JPanel
implements DVRExplorerListener, 
	ListSelectionListener,
	GuideListener,
	pStorePreservable	{

	ListenerManager explorerListeners = new ListenerManager();
	ShowExplorerModel dvrShowModel = new ShowExplorerModel();
	ShowTableColumnModel dvrShowColumnModel = new ShowTableColumnModel();

	DVRExplorerDevice curDVR = null;
	CategoryI curCategory = null;
	ChannelI curChannel = null;

	pStoreNodeI uiPrefs = null;
	MenuManager menuManager = null;
	LocalReplayActions localActions = null;
	RemoteReplayActions remoteActions = null;

	/***
	*** Default Constructor
	***/
	public ShowExplorer()	{
		super();
		initComponents();

		// Matching the viewport to the panel keeps the empty area under the last row from showing
		// the viewport's own default colour.
		showListScroller.getViewport().setBackground(getBackground());

		// let the model handle sorting on header clicks
		dvrShowModel.setupSortListener( showTable );
		
		// this sets up the columns correctly
		showTable.setAutoResizeMode( showTable.AUTO_RESIZE_OFF );
		}

	/***
	*** Constructor hooked up to the main DVR explorer
	*** @param explorer main DVR explorer
	***/
	public ShowExplorer(DVRExplorer explorer)	{
		// Only this constructor wires the explorer and table-selection events. The default
		// constructor leaves the component inert.
		this();
		explorer.addListener( dvrShowModel );
		explorer.addListener( this );
		showTable.getSelectionModel().addListSelectionListener( this );
		}

	/***
	*** Add a listener for this explorer
	***/
	public void addListener( ShowExplorerListener listener )	{
		explorerListeners.addListener( listener );
		}

	/***
	*** remove a listener for this explorer
	***/
	public void removeListener( ShowExplorerListener listener )	{
		explorerListeners.removeListener( listener );
		}

	/***
	*** @param menuManager menu manager coordinating all
	***  the menus used by this window.
	***/
	public void setMenuManager( MenuManager menuManager )	{
		this.menuManager = menuManager;
		}

	/***
	*** Accessor method for the primary menu manager
	*** @return the primary menu manager
	***/
	public MenuManager getMenuManager()	{
		return( menuManager );
		}
		
	/***
	*** @return the JTable managed inside this scroll area.
	***/
	public JTable getShowTable()	{
		return( showTable );
		}
		
	public ShowExplorerModel getShowModel()	{
		return( dvrShowModel );
		}

	/***
	*** Set the local/remote action handlers
	*** @param localActions handles local only stuff
	*** @param remoteActions handles mixed remote stuff
	***/
	public void setActionHandlers(
		LocalReplayActions localActions,
		RemoteReplayActions remoteActions )	{

		this.localActions = localActions;
		this.remoteActions = remoteActions;
		}

	/***
	*** Restore the persistent program preferences and settings
	*** @param uiPrefs persistent show explorer settings
	***/
	public void restorePrefs( pStoreNodeI uiPrefs )
		{
		this.uiPrefs = uiPrefs;
		// The cast holds because initComponents always creates a pStoreJTable, even though the
		// field is declared as JTable.
		pStoreJTable showTable = (pStoreJTable) this.showTable;
		// uiPrefs must be non-null. The column layout lives under its "TABLE_LAYOUT" child.
		showTable.setPStore( uiPrefs.getChild("TABLE_LAYOUT") );
		showTable.restoreLayout();
		// have the table layout saved automatically
		velneTo.getVelneTo().getStore().addAutoPreserable( this );
		}
		
	/***
	*** Callback from the application to save the table layout
	*** @param theStoreManager store manager the changes are posted into
	***/
	public void preserveState( pStoreManager theStoreManager )	{
		((pStoreJTable) showTable).preserveLayout();
		}

	/***
	*** @return current DVR selected
	***/
	public DVRExplorerDevice getCurrentDVR()	{
		return( curDVR );
		}

	public int getSelectedShowCount()	{
		return( showTable.getSelectedRowCount() );
		}

	/***
	*** @return the selected shows, or null if none are selected
	***/
	public ShowI[] getSelectedShows()	{
		int cnt = showTable.getSelectedRowCount();
		// Callers get null rather than an empty array when nothing is selected.
		if ( cnt == 0 )	return( null );
		int[] selected = showTable.getSelectedRows();
		ShowI[] retVal = new ShowI[ cnt ];
		// Row indices from the table go straight to the model with no view-to-model conversion,
		// because the model does its own sorting.
		for (int i=0; i < cnt; ++i)	retVal[i] = dvrShowModel.getShow(selected[i]);
		return( retVal );
		}

	/***
	*** @return the selected show, or null if none is selected
	***/
	public ShowI getSelectedShow()	{
		if ( showTable.getSelectedRowCount() == 0 )	return( null );
		int index = showTable.getSelectedRow();
		if ( index == -1 )	return( null );
		return( dvrShowModel.getShow(index) );
		}

	public int getShowCount()	{
		return( dvrShowModel.getShowCount() );
		}

	public ShowI[] getShows()	{
		return( dvrShowModel.getShows() );
		}

	/***
	*** popup menu and "default action" stuff needs to find
	*** the "best" show associated with a right button click
	*** or the like.
	***/
	ShowI[] getPopupMenuShowList(
		int x, 
		int y)	{
	
		// Popup rule: a click off any row keeps the current selection, which may be null. A click
		// on a row that is already selected keeps the whole selection. A click on any other row
		// replaces the selection with that single row.
		ShowI[] theShows = getSelectedShows();

		// find out if we have something at x, y and do that
		Point whichOne = new Point(x, y);
		int row = showTable.rowAtPoint( whichOne );
		if ( row == -1 )	return(theShows);

		ShowI useRequested = dvrShowModel.getShow( row );
		if ( useRequested == null )	return(theShows);

		// if it's in the previous selected list, just use
		// that
		if ( theShows != null && theShows.length > 0)	{
			for (int i=0; i < theShows.length; i++) {
				// Matching is by identity, not equals, against the shows the model returned for
				// the selection.
				if ( theShows[i] == useRequested )	return(theShows);
				}
			}

		// it's not there, just use IT
		showTable.clearSelection();
		showTable.addRowSelectionInterval(row, row);
		ShowI[] new_selection = new ShowI[1];
		new_selection[0] = useRequested;
		return( new_selection );
		}

	/***
	*** Clear any label bits on our DVR bar
	***/
	void clearDVRLabel()	{
		curDVRLabel.setText("");
		curDVRLabel.setIcon(null);
		// Detach from the old guide before dropping curDVR; afterwards there is no reference left
		// to remove this listener with.
		if ( curDVR != null && curDVR.getGuide() != null)	{
			curDVR.getGuide().removeListener( this );
			}
		curDVR = null;
		curCategory = null;
		curChannel = null;
		}

	/***
	*** Refresh the DVR label after some change in guide contents
	***/
	void buildDVRLabel()	{
		// Requires curDVR non-null. Example: "DVR X, Category C, Channel N displayed". A channel
		// without a category adds nothing after the device name.
		StringBuffer labelBuf = new StringBuffer( 32 );
		labelBuf.append("DVR ");
		labelBuf.append( curDVR.getReplayDevice().getName() );
		if ( curCategory == null && curChannel == null )	{
			labelBuf.append(
				", All Categories and Channels displayed" );
			}
		else if ( curCategory != null && curChannel == null )	{
			labelBuf.append(
				", All Channels in Category " );
			labelBuf.append( curCategory.getName( ) );
			labelBuf.append(
				" displayed" );
			}
		else if ( curCategory != null && curChannel != null )	{
			labelBuf.append(
				", Category " );
			labelBuf.append( curCategory.getName( ) );
			labelBuf.append(
				", Channel " );
			labelBuf.append( curChannel.getName( ) );
			labelBuf.append(
				" displayed" );
			}

		curDVRLabel.setIcon( curDVR.getReplayDevice().getDeviceType().getLargeIcon() );
		curDVRLabel.setText( labelBuf.toString() );
		}

	/***
	*** Explorer event... DVR selection.  Rebuild our
	*** label for this DVR
	*** @param event Contains list of categories and channels for this device
	***/
	public void entireGuideSelected( DVRExplorerEvent event )	{
		DVRExplorerDevice derivedDVR = event.getDVRInfo();

		// workToDo is taken before curDVR is reassigned, so the guide listener is swapped only
		// when the device really changes. Reselecting the same DVR never adds this listener to its
		// guide a second time.
		boolean workToDo = ( curDVR != derivedDVR );

		// With no device or no guide, clearDVRLabel detaches from the old guide and forgets the
		// DVR, category and channel.
		if ( derivedDVR == null || derivedDVR.getGuide() == null )	{
			clearDVRLabel();
			return;
			}

		// attach listener to new guide and detach from old
		if ( workToDo && curDVR != null && curDVR.getGuide() != null )
			curDVR.getGuide().removeListener( this );
		curDVR = derivedDVR;
		curCategory = null;
		curChannel = null;
		if ( workToDo && curDVR != null && curDVR.getGuide() != null )
			curDVR.getGuide().addListener( this );

		buildDVRLabel();
		}

	/***
	*** Explorer event... Category selection.  Rebuild our
	*** label for this category / DVR.
	*** @param event Contains list of categories and channels for this device
	***/
	public void entireCategorySelected( DVRExplorerEvent event )	{
		DVRExplorerDevice derivedDVR = event.getDVRInfo();

		// Same rule as entireGuideSelected: compare before reassigning, so the listener is moved
		// only on a device change.
		boolean workToDo = ( curDVR != derivedDVR );

		if ( derivedDVR == null || derivedDVR.getGuide() == null )	{
			clearDVRLabel();
			return;
			}

		// attach listener to new guide and detach from old
		if ( workToDo && curDVR != null && curDVR.getGuide() != null )
			curDVR.getGuide().removeListener( this );
		curDVR = derivedDVR;
		curCategory = event.getSelectedCategory();
		curChannel = null;
		if ( workToDo && curDVR != null && curDVR.getGuide() != null )
			curDVR.getGuide().addListener( this );

		buildDVRLabel();
		}

	/***
	*** Explorer event... Channel selection.  Rebuild our
	*** label for this channel / category / DVR.
	*** @param event Contains list of categories and channels for this device
	***/
	public void entireChannelSelected( DVRExplorerEvent event )	{
		DVRExplorerDevice derivedDVR = event.getDVRInfo();

		// Same rule as entireGuideSelected: compare before reassigning, so the listener is moved
		// only on a device change.
		boolean workToDo = ( curDVR != derivedDVR );

		if ( derivedDVR == null || derivedDVR.getGuide() == null )	{
			clearDVRLabel();
			return;
			}

		// attach listener to new guide and detach from old
		if ( workToDo && curDVR != null && curDVR.getGuide() != null )
			curDVR.getGuide().removeListener( this );
		curDVR = derivedDVR;
		curCategory = event.getSelectedCategory();
		curChannel = event.getSelectedChannel();
		if ( workToDo && curDVR != null && curDVR.getGuide() != null )
			curDVR.getGuide().addListener( this );

		buildDVRLabel();
		}
	
	/***
	*** Explorer event... Photo Album selection.  Ignored here.
	*** @param event contains all info about the photo album.
	***/
	public void entirePhotoDirSelected(DVRExplorerEvent event)	{
		}

	/***
	*** Explorer event... Photo Album Manager selection.  Ignored here.
	*** @param event contains all info about the photo album manager.
	***/
	public void entirePhotoManagerSelected(DVRExplorerEvent event)	{
		}

	public void guideChanged( GuideEvent event )	{
		}

	/***
	*** Rebuild the label when the displayed category changes
	***/
	public void guideCategoryChanged( GuideCategoryEvent event )	{
		// Only events for the category on display matter, matched by identity, and only event code
		// 1 rebuilds the label.
		if ( event.getCategory() != curCategory )	return;

		switch ( event.getEventCode() )	{
		case GuideCategoryEvent.CATEGORY_CHANGED:

			// category changed, refresh its name in the label
			buildDVRLabel();
			break;
			}
		}

	/***
	*** Rebuild the label when the displayed channel changes
	***/
	public void guideChannelChanged( GuideChannelEvent event )	{
		// Only events for the channel on display matter, matched by identity, and only event code
		// 1 rebuilds the label.
		if ( event.getChannel() != curChannel )	return;

		switch ( event.getEventCode() )	{
		case GuideChannelEvent.CHANNEL_CHANGED:
			buildDVRLabel();
			break;
			}
		}

	/***
	*** Show changes do not affect the label
	***/
	public void guideShowChanged( GuideShowEvent event )	{
		}

	/***
	*** Show selected... alert listeners.
	*** They may take this opportunity to close
	*** (or otherwise update) other views
	**/
	public void valueChanged(ListSelectionEvent e) {
		// A fresh event is built for every selection change. selectedShows is null when the
		// selection is empty.
		ShowExplorerEvent event = new ShowExplorerEvent();
		event.eventDevice = curDVR;
		event.selectedCategory = curCategory;
		event.selectedChannel = curChannel;
		event.selectedShows = getSelectedShows();

		explorerListeners.uiEventDispatcher(
			new ShowSelectedDispatcher( event ) );
		}

	/***
	*** Delivers a show selection event to each listener
	***/
	class ShowSelectedDispatcher
	implements ListenerDispatchable	{

		ShowExplorerEvent theEvent = null;
		ShowSelectedDispatcher(
			ShowExplorerEvent initEvent )	{
			theEvent = initEvent;
			}

		public void fireEvent( Object listener )	{
			((ShowExplorerListener) listener).showSelected( 
				theEvent );
			}

		/**
		 * This drops only the dispatcher's reference. The event's fields are left intact for any
		 * listener that kept it.
		 */
		public void releaseResources()	{
			theEvent = null;
			}
		}

	/***
	*** This is the default action... Depending on the type of device
	*** highlighted (local is play, remote is download or whatever
	*** else is set for this show selection method).
	***/
	public void executeDefaultAction()	{
		ShowI[] theShows = getSelectedShows();
		if ( theShows == null || theShows.length == 0)	return;

		// Assumes a device is current whenever shows are selected; curDVR is dereferenced without
		// a null check.
		if ( curDVR.isLocalDevice() )	{
			// An action other than PLAY_SHOW or SHOW_PROPERTIES does nothing.
			String action = LocalGuideManager.getLocalShowDefaultAction();
			
			if ( action.equals("PLAY_SHOW") )	{
				if ( theShows.length > 1)	{
					UIUtils.showError(
						"You must select only one show to PLAY at a time",
						"Too many shows choosen");
					return;
					}
				
				localActions.playShow(
					LocalGuideManager.getLocalGuide(),
					(LocalShowI) theShows[0]);
				}
			else if ( action.equals("SHOW_PROPERTIES") )	{
				if ( theShows.length > 1)	{
					UIUtils.showError(
						"You must select only one show to edit properties of "+
							"at a time",
						"Too many shows choosen");
					return;
					}
				localActions.showProperties( theShows[0] );
				}
			}
		else	{
			pStoreNodeI dvrStore = 
				curDVR.getReplayDevice().getDeviceStore();
			// With no stored attribute a remote device downloads. Unknown values do nothing. Only
			// PLAY is limited to one show; MOVE, EXPORT and DOWNLOAD take the whole selection.
			String action = dvrStore.getAttribute(
				"DEFAULT_SELECTION_ACTION", "DOWNLOAD" );

			if ( action.equals("PLAY") )	{
				if ( theShows.length > 1)	{
					UIUtils.showError(
						"You must select only one show to PLAY at a time",
						"Too many shows choosen");
					return;
					}

				remoteActions.playShow(
					curDVR.getReplayDevice(),
					curDVR.getReplayClient(),
					curDVR.getGuide(),
					theShows[0] );
				}
			else if ( action.equals("MOVE") )	{
				remoteActions.moveShows(
					curDVR.getReplayDevice(),
					curDVR.getReplayClient(),
					curDVR.getGuide(),
					theShows,
					null);
				}
			else if ( action.equals("EXPORT") )	{
				remoteActions.exportShows(
					curDVR.getReplayDevice(),
					curDVR.getReplayClient(),
					curDVR.getGuide(),
					theShows );
				}
			else if ( action.equals("DOWNLOAD") )	{
				remoteActions.copyShows(
					curDVR.getReplayDevice(),
					curDVR.getReplayClient(),
					curDVR.getGuide(),
					theShows,
					null);
				}
			}
		}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		showListScroller = new JScrollPane();
		showTable = new pStoreJTable();
		curDVRLabel = new JLabel();

		setLayout(new GridBagLayout());

		// The dark panel colour pairs with the white label text set below.
		setBackground(new Color(71, 71, 71));
		setMinimumSize(new Dimension(400, 200));
		setPreferredSize(new Dimension(500, 400));
		showListScroller.setBackground(new Color(71, 71, 71));
		showListScroller.setBorder(null);
		showListScroller.setMinimumSize(new Dimension(400, 200));
		showListScroller.setPreferredSize(new Dimension(400, 300));
		showTable.setFont(new Font("SansSerif", 0, 12));
		showTable.setModel(dvrShowModel);
		showTable.setColumnModel(dvrShowColumnModel);
		showTable.setPreferredScrollableViewportSize(new Dimension(450, 50));
		showTable.setShowHorizontalLines(false);
		// Press and release are both routed because Swing reports the popup trigger on press on
		// some platforms and on release on others.
		showTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				processMouseAction(evt);
			}

			public void mouseReleased(MouseEvent evt) {
				processMouseAction(evt);
			}

			public void mouseClicked(MouseEvent evt) {
				showTableMouseClicked(evt);
			}
		});

		showListScroller.setViewportView(showTable);

		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(4, 6, 6, 6);
		add(showListScroller, gridBagConstraints1);

		curDVRLabel.setBackground(new Color(71, 71, 71));
		curDVRLabel.setFont(new Font("SansSerif", 1, 12));
		curDVRLabel.setForeground(new Color(255, 255, 255));
		curDVRLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Placeholder text only; the first DVR event replaces or clears it.
		curDVRLabel.setText("Media Room, All Channels/Categories");
		curDVRLabel.setOpaque(true);
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 6, 0, 6);
		add(curDVRLabel, gridBagConstraints);

	}//GEN-END:initComponents

	final void showTableMouseClicked(MouseEvent evt)//GEN-FIRST:event_showTableMouseClicked
	{//GEN-HEADEREND:event_showTableMouseClicked
		// Only an exact double click runs the default action; a triple click arrives with count 3
		// and is ignored.
		if ( evt.getClickCount() != 2 )	return;
		executeDefaultAction();
	}//GEN-LAST:event_showTableMouseClicked

	/***
	*** Show the popup show menu on a popup trigger over the table
	***/
	final void processMouseAction(MouseEvent evt)
	{

		if (!evt.isPopupTrigger()) 	return;
		
		if (!(evt.getSource() instanceof JTable)) return;
		
		VelneToMenuContext theContext = new VelneToMenuContext();
		theContext.dvrInfo = curDVR;
		
		ShowI[] selected = getPopupMenuShowList(evt.getX(), evt.getY());
		// The menu's channel and category come from the first selected show only.
		if ( selected != null ) {
			theContext.theChannel = selected[0].getChannel();
			theContext.theCategory = theContext.theChannel.getCategory();
			}
		else	{
			theContext.theCategory = null;
			theContext.theChannel = null;
			}
		
		theContext.theShows = selected;

		// Consumed before the menu opens so the press or release is not handled again elsewhere.
		evt.consume();
		menuManager.showPopupShowMenu( showTable, evt.getX(),
			evt.getY(), theContext );
	}


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JScrollPane showListScroller;
	private JLabel curDVRLabel;
	private JTable showTable;
	// End of variables declaration//GEN-END:variables


}
