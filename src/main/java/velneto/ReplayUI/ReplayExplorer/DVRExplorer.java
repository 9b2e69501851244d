/*
 * Shows every connected DVR as a Swing tree, under a hidden root, with each device's categories,
 * channels, photo manager and photo folders, all held in DVRExplorerModel. Tree selection changes
 * become typed DVRExplorerEvent objects, which are sent to the registered DVRExplorerListener
 * instances through a ListenerManager. Popup-trigger mouse events build a VelneToMenuContext from
 * the clicked path and pass it to the MenuManager, so setMenuManager must be called before the
 * user can right-click. Each device's expanded state is read from its device store when the device
 * is added or prefs are restored, and written back as "DVR_EXPANDED" by preserveState. Selecting
 * and expanding nodes is queued on the Swing event thread through small Runnable helpers.
 */
package velneto.ReplayUI.ReplayExplorer;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.Menu.VelneToMenuContext;
import velneto.ReplayUI.Menu.MenuManager;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.Util.ListenerDispatchable;
import velneto.Util.ListenerManager;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The DVR Explorer UI Panel for a VelneTo GUI.
 *
 * The DVR Explorer represents a visual container for the tree render of all DVR's
 * currently connected to the GUI.
 *
 * Pertinent info about the tree design:
 *
 *     DVR Explorer (root)
 *        |
 *        \____DVR Info         <== The DVR
 *                  |
 *                  \_______ Category
 *                                  \_____ Channel
 *
 *                  \____Photo Manager Node
 *                            |
 *                            \_____Photo-Dir
 *
 * The root node of the tree is an empty DVR Explorer Node.  The tree is rendered
 * NOT to show this root-node.
 */

public class DVRExplorer extends JPanel
implements pStorePreservable {

    /**
     * Installed as the tree's cell renderer in initComponents.
     */
    private DVRExplorerRenderer dvrRenderer = new DVRExplorerRenderer();

    /**
     * The empty root node is never drawn because initComponents sets root visibility off. Field
     * initializers run before the constructor body, so the model already exists when
     * initComponents installs it on the tree.
     */
    private DVRExplorerModel    dvrExplorerModel = new DVRExplorerModel(new DVRExplorerNode());

    /**
     * Created in the constructor only after initComponents, because it needs dvrTree to exist.
     */
    private LocalGuideRenamerCellEditor
                                catChannelEditor = null;

    /**
     * Holds the listeners added through addListener. processTreeSelection sends selection events
     * to them through uiEventDispatcher.
     */
    private ListenerManager     explorerListeners = new ListenerManager();

    /**
     * Used by processMouseAction without a null check, so it must be set before any popup trigger
     * reaches the tree.
     */
    private MenuManager         menuManager = null;

    /**
     * The UI prefs node last handed to restorePrefs.
     */
    private pStoreNodeI         uiPrefs = null;

    /**
     * The handler for remote replay actions
     */
    private RemoteReplayActions remoteActions = null;

    /**
     * The handler for local replay actions
     */
    private LocalReplayActions  localActions = null;

    /**
     * Forwarded to the model together with the local and remote handlers in setActionHandlers.
     */
    private RemotePhotoActions  photoActions = null;

    /**
     * Guide of the device selected most recently. processTreeSelection sets it to null on every
     * selection that is not a device, and compares against it to suppress repeat guide events.
     */
    private GuideI               lastGuideSelected = null;
    private CategoryI            lastCategorySelected = null;
    private ChannelI             lastChannelSelected = null;

    /**
     * The order matters: the tree must be built before the editor, expansion, viewport and
     * selection calls below can use it.
     */
    public DVRExplorer()
    {
        // Creates the label, scroller and tree, installs the model and renderer, and hooks up the
        // mouse, expansion and selection listeners.
        initComponents();

        // Replaces the default editor, so mouse-started edits are limited to local items and photo
        // folders.
        catChannelEditor = new LocalGuideRenamerCellEditor(this, dvrTree);
        dvrTree.setCellEditor(catChannelEditor);

        // expand first level of the tree
        dvrTree.expandPath(new TreePath(dvrExplorerModel.getRoot()));

        // Gives the viewport the scroller's colour, so the area below the last row matches the
        // tree.
        dvrScroller.getViewport().setBackground(dvrScroller.getBackground());

        // With single selection, getSelectionPath in processTreeSelection always names the one
        // selected node.
        dvrTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * Listeners are later cast to DVRExplorerListener by the dispatchers, so only that type is
     * accepted here.
     */
    public void addListener(DVRExplorerListener l)
    {
        explorerListeners.addListener(l);
    }

    public void removeListener(DVRExplorerListener l)
    {
        explorerListeners.removeListener(l);
    }

    // ------------------------------------------------------------
    // GETTER/SETTERS

    public void setActionHandlers(LocalReplayActions localActions, RemoteReplayActions remoteActions, RemotePhotoActions photoActions)
    {
        // The handlers are kept here and also passed on to the model, which holds its own
        // references.
        this.localActions = localActions;
        this.remoteActions = remoteActions;
        this.photoActions = photoActions;
        dvrExplorerModel.setActionHandlers(this.localActions, this.remoteActions, this.photoActions);
    }

    public void setMenuManager(MenuManager manager)
    {
        menuManager = manager;
    }

    public MenuManager   getMenuManager()
    {
        return menuManager;
    }

    public JTree getExplorerTree()
    {
        return dvrTree;
    }

    public DVRExplorerModel getExplorerModel()
    {
        return dvrExplorerModel;
    }

    /**
     * Hands the node to the model's setDNDNode. clearDNDNode passes null to clear it.
     */
    public void setDNDNode(DVRExplorerNode n)
    {
        dvrExplorerModel.setDNDNode(n);
    }

    public void clearDNDNode()
    {
        dvrExplorerModel.setDNDNode(null);
    }

    // if the local dvr does not exist, we do nothing
    public boolean startLocalDVRRename()
    {
        // The model returns null when no local DVR is in the tree.
        TreePath localDVRPath = dvrExplorerModel.getLocalDVRPath();

        if( localDVRPath == null )
            return false;

        // With no mouse event, the installed editor skips its type filter and defers to the
        // default editor. A true result only means a path was found.
        dvrTree.startEditingAtPath(localDVRPath);

        return true;
    }

    // if the category object is not found, we return false
    public boolean startLocalCategoryRename(LocalCategoryI forCategory)
    {
        // Null when the category is not in the tree. Once the path is found, the method returns
        // true whether or not editing actually starts.
        TreePath      catPath = dvrExplorerModel.getLocalCategoryPath(forCategory);

        if( catPath == null )
            return false;

        dvrTree.startEditingAtPath(catPath);

        return true;
    }

    // if the channel object is not found, we return false
    public boolean startLocalChannelRename(LocalChannelI forChannel)
    {
        // Works like startLocalCategoryRename, but looks up the channel's path in the model.
        TreePath      channelPath = dvrExplorerModel.getLocalChannelPath(forChannel);

        if( channelPath == null )
            return false;

        dvrTree.startEditingAtPath(channelPath);

        return true;
    }

    // if the foler is not found, we return false
    public boolean startPhotoFolderRename(ReplayPhotoDir forDir)
    {
        // Works like the other rename starters, using the model's path for the photo folder.
        TreePath      dirPath = dvrExplorerModel.getPhotoFolderPath(forDir);

        if( dirPath == null )
            return false;

        dvrTree.startEditingAtPath(dirPath);

        return true;
    }

    // ------------------------------------------------------------
    // DVR Explorer specific methods

    /**
     * Restore UI prefs for the explorer.  The node passed is the UI Prefs
     * node for this velneTo Explorer.
     */

    public void restorePrefs(pStoreNodeI   uiPrefs)
    {
        // Saves the prefs node, then applies each device's stored expansion state. Devices added
        // later get theirs in addDVR instead.
        DVRExplorerDevice  curDVR = null;

        this.uiPrefs = uiPrefs;
        // The count is read once, so the loop covers only the devices present at this moment.
        // After the loop, the panel registers itself with the application store as
        // auto-preservable, so the store can call preserveState.
        int dvrCount = dvrExplorerModel.getDVRCount();

        for( int lcv = 0; lcv < dvrCount; lcv++ )
        {
            curDVR = dvrExplorerModel.getDVRAt(lcv);
            restoreDVRExpansionState(curDVR);
        }

        // add ourselves to the list of preserable in the store
        velneTo.getVelneTo().getStore().addAutoPreserable(this);
    }

    /**
     * For each device that has a store, records whether its node is open now. A device without a
     * guide is recorded as false, because isDVRExpanded returns false for it.
     */
    public void preserveState(pStoreManager    storeManager)
    {
        DVRExplorerDevice  curDVR = null;
        int                dvrCount = 0;

        dvrCount = dvrExplorerModel.getDVRCount();

        for( int lcv = 0; lcv < dvrCount; lcv++ )
        {
            curDVR = dvrExplorerModel.getDVRAt(lcv);
            // getReplayDevice is dereferenced directly, so every device proxy in the model must
            // carry a ReplayDevice.
            pStoreNodeI deviceStore = curDVR.getReplayDevice().getDeviceStore();

            // a device without a store has no expansion state to keep
            if( deviceStore != null )
                deviceStore.setAttribute("DVR_EXPANDED", isDVRExpanded(curDVR));
        }
    }

    /**
     * Select DVR at the specified index
     */
    public void selectDVRAt(int index)
    {
        // The index selects a child of the model's dvrRoot. The selection is applied later on the
        // event thread by DVRSelector, and that selection then fires processTreeSelection like a
        // user click.
        new DVRSelector(dvrExplorerModel.getRoot(), dvrExplorerModel.dvrRoot.getChildAt(index));
    }

    /**
     * Restore the expansion state of the specified DVR
     */
    void restoreDVRExpansionState(DVRExplorerDevice forDVR)
    {
        // When no stored value exists, the local-device flag is the default. For example, a new
        // local DVR opens, and a new remote DVR stays closed.
        pStoreNodeI node = null;

        // get the DVR-Properties node for the dvr
        node = forDVR.getReplayDevice().getDeviceStore();

        if( node == null )
            return;

        // if the user has specified we should expand the DVR, expand it
        if( node.getBoolAttribute("DVR_EXPANDED", forDVR.isLocalDevice()) )
        {
            // recursive is false, so the hasBeenExpanded check in expandDVR is skipped and the
            // expansion is always queued.
            expandDVR(forDVR, false);
        }
    }

    /**
     * Expand the specified DVR
     */
    public void expandDVRAt(int index, boolean recursive)
    {
        // A null result from the model means nothing is expanded.
        final DVRExplorerDevice    forDVR = dvrExplorerModel.getDVRAt(index);

        if( forDVR == null )
            return;

        expandDVR(forDVR, recursive);
    }

    /**
     * Builds the two-level path from the root to the device node and asks the tree whether that
     * path is open. The result is false when the device has no guide or no node in the tree.
     */
    boolean isDVRExpanded(DVRExplorerDevice forDVR)
    {
        TreePath           dvrPath = null;

        // make sure this is a proxy for a valid DVR, and that it has a
        // valid dvr guide
        if( forDVR.dvrGuide == null )
            return false;

        // get the DVRExplorerNode in the tree for this dvr
        DVRExplorerNode curNode = dvrExplorerModel.getDVRTreeNode(forDVR);
        if( curNode == null )
        {
            // the proxy is not in the tree, really should not happen
            return false;
        }

        // get the path to this dvr from the root of the tree
        dvrPath = new TreePath(new Object[] { dvrExplorerModel.getRoot(), curNode });

        // isExpanded is true only when this path and all of its ancestors are expanded.
        return dvrTree.isExpanded(dvrPath);
    }

    /**
     * Expand the specified DVR
     */
    void expandDVR(DVRExplorerDevice forDVR, boolean recursive)
    {
        // The expansion itself is queued through DVRExpander, which expands the path to each child
        // of the device node. Opening a child path also opens the device node above it.
        DVRExplorerNode    curNode = null;
        TreePath           dvrPath = null;

        // make sure this is a proxy for a valid DVR, and that it has a
        // valid dvr guide
        if( forDVR.dvrGuide == null )
            return;

        // get the DVRExplorerNode in the tree for this dvr
        curNode = dvrExplorerModel.getDVRTreeNode(forDVR);
        if( curNode == null )
        {
            // the proxy is not in the tree, really should not happen
            return;
        }

        // if we are checking to see if we should expand this node, do so now
        if( recursive == true )
        {
            // The first child is used as a marker, so the device node must have at least one
            // child. If that child was ever expanded, the child expansion has already run once.
            // Skipping it keeps folders the user closed from reopening each time the device is
            // expanded.
            dvrPath = new TreePath(new Object[] { dvrExplorerModel.getRoot(),curNode, curNode.getChildAt(0) });

            // if the node has already been expanded, don't attempt to expand it
            // again.
            if( dvrTree.hasBeenExpanded(dvrPath) == true )
                return;
        }

        // now, we must expand the node
        new DVRExpander((DVRExplorerNode)dvrExplorerModel.getRoot(), curNode);
    }

    /**
     * Adds a DVR to the explorer.
     */
    public boolean addDVR(ReplayDevice device)
    {
        // The model returns null when it could not add the device.
        DVRExplorerDevice      dvrDevice = null;

        dvrDevice = dvrExplorerModel.addDVR(device);
        if( dvrDevice == null )
        {
            Logger.debug("DVR_EXPLR:: Unable to add new device " + device + " to DVR Explorer");
            return false;
        }

        // Applied right after adding, so a new device appears open or closed according to its
        // stored or default state.
        restoreDVRExpansionState(dvrDevice);

        Logger.debug("DVR_EXPLR:: Added device " + device + " to DVRExplorer");

        return true;
    }

    /**
     * Remove a DVR from the explorer
     */
    public boolean removeDVR(ReplayDevice device)
    {
        // remove the DVR from the explorer model
        if( dvrExplorerModel.removeDVR(device) == false )
        {
            // The model returns false when it could not remove the device; nothing else is changed
            // here.
            Logger.debug("DVR_EXPL`R:: Unable to remove device " + device + " from DVR Explorer");
            return false;
        }

        Logger.debug("DVR_EXPLR:: Removed device " + device + " to DVRExplorer");

        return true;
    }

    // ------------------------------------------------------------
    // utility methods

    /**
     * Process selection changes on the tree.  The selection triggers
     * the entire-xxx-selected events
     */
    void processTreeSelection(TreeSelectionEvent e)
    {
        // Reads the tree's current selection rather than the event, which is safe because the tree
        // allows only single selection.
        final TreePath        selPath = dvrTree.getSelectionPath();
        // Captured before the reset below, so a device selection can compare against the guide
        // from the previous selection.
        final GuideI          prevGuide = lastGuideSelected;

        // only a DVR selection records its guide again below
        lastGuideSelected = null;

        // A single pass, used so each case can leave early with break; the closing while(true)
        // never loops, because the last statement is a break.
        do
        {
            if( selPath == null )
                break;

            // Tree nodes are unwrapped to their user objects, and any other path component is
            // tested as it is.
            Object   selObject = selPath.getLastPathComponent();
            if( selObject == null )
                break;

            if( selObject instanceof DVRExplorerNode )
                selObject = ((DVRExplorerNode)selObject).getUserObject();

            if( selObject instanceof DVRExplorerDevice )
            {
                final DVRExplorerDevice  theDevice = (DVRExplorerDevice)selObject;
                final DVRExplorerEvent   theEvent = new DVRExplorerEvent();

				// A DVR selection fires unless its guide is the one recorded by the previous
				// selection. A device with no guide always fires.
				lastGuideSelected = theDevice.dvrGuide;
				// Example: select device A, and the guide event fires. Select a category of A, and
				// lastGuideSelected becomes null. Select A again, and the event fires again. Only
				// a second selection landing on the same non-null guide with nothing in between is
				// silent.
				if(theDevice.dvrGuide != null && theDevice.dvrGuide == prevGuide)
					break;

				theEvent.eventDevice = theDevice;

                explorerListeners.uiEventDispatcher(new GuideSelectedDispatcher(theEvent));
                break;
            }
            else if( selObject instanceof CategoryI )
            {
                final CategoryI          theCategory = (CategoryI)selObject;
                // The category's guide is mapped back to its device. If no device owns that guide,
                // no event is sent.
                final DVRExplorerDevice  theDevice = dvrExplorerModel.findDVRByGuide(theCategory.getGuide());
                final DVRExplorerEvent   theEvent = new DVRExplorerEvent();

                if( theDevice == null )
                    break;

                theEvent.eventDevice = theDevice;
                theEvent.selectedCategory = theCategory;

                explorerListeners.uiEventDispatcher(new CategorySelectedDispatcher(theEvent));
                break;
            }
            else if( selObject instanceof ChannelI )
            {
                final ChannelI           theChannel = (ChannelI)selObject;
                final DVRExplorerDevice  theDevice = dvrExplorerModel.findDVRByGuide(theChannel.getGuide());
                final DVRExplorerEvent   theEvent = new DVRExplorerEvent();

                if( theDevice == null )
                    break;

                theEvent.eventDevice = theDevice;
                // The category comes from the channel itself, not from the tree path.
                theEvent.selectedCategory = theChannel.getCategory();
                theEvent.selectedChannel = theChannel;

                explorerListeners.uiEventDispatcher(new ChannelSelectedDispatcher(theEvent));
                break;
            }
            else if( selObject instanceof ReplayPhotoManager )
            {
                final ReplayPhotoManager   theMgr = (ReplayPhotoManager)selObject;
                // The photo manager is matched by its ReplayDevice, because it has no guide.
                final DVRExplorerDevice    theDevice = dvrExplorerModel.findDVRByDevice(theMgr.getReplayDevice());
                final DVRExplorerEvent     theEvent = new DVRExplorerEvent();

                if( theDevice == null )
                    break;

                theEvent.eventDevice = theDevice;
                theEvent.selectedPhotoManager = theMgr;

                explorerListeners.uiEventDispatcher(new PhotoManagerSelectedDispatcher(theEvent));
                break;
            }
            else if( selObject instanceof ReplayPhotoDir )
            {
                final ReplayPhotoDir       theDir = (ReplayPhotoDir)selObject;
                // The folder reaches its device through its manager. The event carries both the
                // manager and the folder.
                final ReplayPhotoManager   theMgr = theDir.getReplayPhotoManager();
                final DVRExplorerDevice    theDevice = dvrExplorerModel.findDVRByDevice(theMgr.getReplayDevice());
                final DVRExplorerEvent     theEvent = new DVRExplorerEvent();

                if( theDevice == null )
                    break;

                theEvent.eventDevice = theDevice;
                theEvent.selectedPhotoManager = theMgr;
                theEvent.selectedPhotoDir  = theDir;

                explorerListeners.uiEventDispatcher(new PhotoDirSelectedDispatcher(theEvent));
            }
            // Ends the pass for any other selected object type; no event is sent for it.
            break;
        }
        while( true );
    }

    // ------------------------------------------------------------
    // Event Handlers
    private void initComponents()
    {//GEN-BEGIN:initComponents
        // The header label sits in row 0 and the scroller in row 1. Only the scroller has weighty,
        // so it takes all the extra height.
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new JLabel();
        dvrScroller = new JScrollPane();
        dvrTree = new JTree();

        setLayout(new GridBagLayout());

        setBackground(new Color(251, 246, 216));
        setMinimumSize(new Dimension(100, 200));
        setPreferredSize(new Dimension(200, 400));
        jLabel1.setBackground(new Color(232, 216, 111));
        // Style 1 is Font.BOLD; the tree font below uses 0, which is Font.PLAIN.
        jLabel1.setFont(new Font("SansSerif", 1, 12));
        jLabel1.setText(" DVR Explorer");
        // The wide maximum lets the HORIZONTAL fill stretch the label across the panel, while its
        // height stays fixed at 21.
        jLabel1.setMaximumSize(new Dimension(2000, 21));
        jLabel1.setMinimumSize(new Dimension(81, 21));
        jLabel1.setPreferredSize(new Dimension(81, 21));
        jLabel1.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 6, 0, 6);
        add(jLabel1, gridBagConstraints);

        dvrScroller.setBackground(new Color(251, 246, 216));
        dvrScroller.setBorder(null);
        dvrTree.setBackground(new Color(251, 246, 216));
        dvrTree.setFont(new Font("SansSerif", 0, 12));
        dvrTree.setCellRenderer(dvrRenderer);
        // Must be true for startEditingAtPath and mouse edits to reach the cell editor at all.
        dvrTree.setEditable(true);
        dvrTree.setModel(dvrExplorerModel);
        // The root stays hidden, but root handles stay on, so each device row still gets its own
        // expand handle.
        dvrTree.setRootVisible(false);
        dvrTree.setShowsRootHandles(true);
        dvrTree.setOpaque(false);
        // The popup trigger comes on press on some platforms and on release on others, so the
        // mouse events all go through the same check.
        dvrTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                processMouseAction(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                processMouseAction(evt);
            }

            public void mouseClicked(MouseEvent evt) {
                processMouseAction(evt);
            }
        });

        // Only expansion is handled; collapsing needs no action.
        dvrTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent evt) {
                dvrTreeTreeExpanded(evt);
            }
            public void treeCollapsed(TreeExpansionEvent evt) {
            }
        });

        // Every selection change goes through processTreeSelection.
        dvrTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                dvrTreeValueChanged(evt);
            }
        });

        dvrScroller.setViewportView(dvrTree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 6, 4, 4);
        add(dvrScroller, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Paths follow the tree layout in the class comment: component 1 is the device node and
     * component 2 is the category node. The casts below depend on that layout.
     */
    final void processMouseAction(MouseEvent evt)
    {
        if( evt.isPopupTrigger() == false )
            return;

        // Returns the nearest row even when the click lands below the last row, so a right-click
        // in empty space opens the menu for the closest item.
        final TreePath   clicked = dvrTree.getClosestPathForLocation(evt.getX(), evt.getY());
        if( clicked == null )
            return;

        Object obj = clicked.getLastPathComponent();
        if( obj instanceof DVRExplorerNode )
            obj = ((DVRExplorerNode)obj).getUserObject();

        if( obj instanceof DVRExplorerDevice )
        {
            final VelneToMenuContext       menuContext = new VelneToMenuContext();
            menuContext.dvrInfo = (DVRExplorerDevice)obj;

            menuManager.showPopupDVRMenu(dvrTree, evt.getX(), evt.getY(), menuContext);
        }
        else if( obj instanceof CategoryI )
        {
            final VelneToMenuContext       menuContext = new VelneToMenuContext();
            // The device is read from the second path element, because a category node does not
            // point to its device here.
            menuContext.dvrInfo = (DVRExplorerDevice)((DVRExplorerNode)clicked.getPathComponent(1)).getUserObject();
            menuContext.theCategory = (CategoryI)obj;

            menuManager.showPopupCategoryMenu(dvrTree, evt.getX(), evt.getY(), menuContext);
        }
        else if( obj instanceof ChannelI )
        {
            final VelneToMenuContext       menuContext = new VelneToMenuContext();
            menuContext.dvrInfo = (DVRExplorerDevice)((DVRExplorerNode)clicked.getPathComponent(1)).getUserObject();
            // The category is taken from the channel's parent node in the path, unlike
            // processTreeSelection, which asks the channel.
            menuContext.theCategory = (CategoryI)((DVRExplorerNode)clicked.getPathComponent(2)).getUserObject();
            menuContext.theChannel = (ChannelI)obj;

            menuManager.showPopupChannelMenu(dvrTree, evt.getX(), evt.getY(), menuContext);
        }
        else if( obj instanceof ReplayPhotoManager )
        {
            final VelneToMenuContext       menuContext = new VelneToMenuContext();
            menuContext.dvrInfo = (DVRExplorerDevice)((DVRExplorerNode)clicked.getPathComponent(1)).getUserObject();
            menuContext.thePhotoManager = (ReplayPhotoManager)obj;

            menuManager.showPopupPhotoManagerMenu(dvrTree, evt.getX(), evt.getY(), menuContext);
        }
        else if( obj instanceof ReplayPhotoDir )
        {
            final VelneToMenuContext       menuContext = new VelneToMenuContext();
            menuContext.dvrInfo = (DVRExplorerDevice)((DVRExplorerNode)clicked.getPathComponent(1)).getUserObject();
            menuContext.thePhotoDir = (ReplayPhotoDir)obj;
            // The folder's own manager is used, so the menu context is complete without reading
            // the path.
            menuContext.thePhotoManager = menuContext.thePhotoDir.getReplayPhotoManager();

            menuManager.showPopupPhotoDirMenu(dvrTree, evt.getX(), evt.getY(), menuContext);
        }
    }

    /**
     * Runs when any node opens. Only device nodes pass the check below, so the nested expansions
     * that DVRExpander triggers end here without looping.
     */
    private void dvrTreeTreeExpanded(TreeExpansionEvent evt)
    {//GEN-FIRST:event_dvrTreeTreeExpanded

        Object obj = evt.getPath().getLastPathComponent();

        if( obj instanceof DVRExplorerNode )
            obj = ((DVRExplorerNode)obj).getUserObject();

        if( !(obj instanceof DVRExplorerDevice) )
            return;

        expandDVR((DVRExplorerDevice)obj, true);
    }//GEN-LAST:event_dvrTreeTreeExpanded

    /**
     * Passes the event to processTreeSelection, which does all of the selection handling.
     */
    private void dvrTreeValueChanged(TreeSelectionEvent evt)
    {//GEN-FIRST:event_dvrTreeValueChanged
        processTreeSelection(evt);
    }//GEN-LAST:event_dvrTreeValueChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    /**
     * Assigned in initComponents, which the constructor calls before anything else touches these
     * fields.
     */
    private JScrollPane dvrScroller;
    private JTree dvrTree;
    // End of variables declaration//GEN-END:variables

    // ------------------------------------------------------------
    // Runnable Helper Classes

    class DVRSelector
    implements Runnable
    {
        /**
         * The constructor queues the instance on the Swing event thread. run then selects the
         * root-to-device path and drops both references.
         */
        Object      theDVRRoot = null;
        Object      theDVR = null;

        DVRSelector(Object theDVRRoot, Object theDVR)
        {
            this.theDVRRoot = theDVRRoot;
            this.theDVR = theDVR;

            SwingUtilities.invokeLater(this);
        }

        public void run()
        {
            dvrTree.setSelectionPath(new TreePath(new Object[] { theDVRRoot, theDVR }));

            // The references are cleared once the selection is done, so the finished runnable no
            // longer points at tree nodes.
            theDVRRoot = null;
            theDVR = null;
        }
    }

    /**
     * This class is a runnable used to expand a node when we realize the
     * node needs to be expanded.
     */
    class DVRExpander
    implements Runnable
    {
        /**
         * Like DVRSelector, this queues itself in its constructor, so creating one is enough to
         * schedule the expansion.
         */
        DVRExplorerNode        dvrRoot = null;
        DVRExplorerNode        dvrNode = null;

        DVRExpander(DVRExplorerNode root, DVRExplorerNode dvrNode)
        {
            this.dvrRoot = root;
            this.dvrNode = dvrNode;

            SwingUtilities.invokeLater(this);
        }

        public void run()
        {
            TreePath  treePath = null;
            // The child count is read when the task runs, not when it is queued, so children added
            // in between are expanded too.
            int cCount = dvrNode.getChildCount();

            for( int lcv = 0; lcv < cCount; lcv++ )
            {
                treePath = new TreePath(new Object[] { dvrRoot, dvrNode, dvrNode.getChildAt(lcv) });
                dvrTree.expandPath(treePath);
            }

            dvrNode = null;
            dvrRoot = null;
        }
    }

    /**
     * TreeCellEditor that allows only the local dvr, its local categories
     * and channels, and photo folders to be renamed.
     */
    static class LocalGuideRenamerCellEditor
    extends DefaultTreeCellEditor
    {
        /**
         * Set once in the constructor and not used by the editability check below.
         */
        private final DVRExplorer         dvrExplorer;

        LocalGuideRenamerCellEditor(DVRExplorer explorer, JTree tree)
        {
            super(tree, null);

            dvrExplorer = explorer;
        }

        public boolean  showSelectedCell(java.util.EventObject anEvent)
        {
            return true;
        }

        @Override
        public boolean isCellEditable(EventObject event)
        {
            TreePath           selectionPath = null;
            Object             userObject = null;

            if( (event != null) && (event.getSource() instanceof JTree) &&
                (event instanceof MouseEvent) )
            {
                selectionPath = ((JTree)event.getSource()).getPathForLocation(((MouseEvent)event).getX(), ((MouseEvent)event).getY());
                if( selectionPath != null )
                {
                    userObject = selectionPath.getLastPathComponent();
                    if( userObject instanceof DVRExplorerNode )
                       userObject = ((DVRExplorerNode)userObject).getUserObject();

                    if( (userObject instanceof LocalChannelI) ||
                        (userObject instanceof LocalCategoryI) ||
                        (userObject instanceof DVRExplorerDevice) ||
                        (userObject instanceof ReplayPhotoDir) )
                    {
                        // we need to check if local
                        if( (userObject instanceof DVRExplorerDevice)
                            && (((DVRExplorerDevice)userObject).isLocalDevice() == false) )
                        {
                            // no editing of remote dvr's
                            return false;
                        }

                        return super.isCellEditable(event);
                    }
                    else
                    {
                        return false;
                    }
                }
            }

            return super.isCellEditable(event);
        }
    }

    /**
     * Wraps one DVRExplorerEvent for the ListenerManager. The subclasses differ only in which
     * listener method fireEvent calls.
     */
    abstract class BaseExplorerEventDispatcher
    implements ListenerDispatchable
    {
        DVRExplorerEvent        theEvent = null;

        BaseExplorerEventDispatcher(DVRExplorerEvent e)
        {
            theEvent = e;
        }

        public abstract void fireEvent(Object listener);

        /**
         * Drops the event reference once the dispatcher is finished with it.
         */
        public void releaseResources()
        {
            theEvent = null;
        }
    }

    /**
     * Calls entireGuideSelected on the listener it is given, casting it to DVRExplorerListener.
     */
    class GuideSelectedDispatcher
    extends BaseExplorerEventDispatcher
    {
        GuideSelectedDispatcher(DVRExplorerEvent e)
        {
            super(e);
        }
        public void fireEvent(Object l)
        {
            ((DVRExplorerListener)l).entireGuideSelected(theEvent);
        }
    }

    /**
     * Calls entireCategorySelected on the listener it is given; the event also names the
     * category's device.
     */
    class CategorySelectedDispatcher
    extends BaseExplorerEventDispatcher
    {
        CategorySelectedDispatcher(DVRExplorerEvent e)
        {
            super(e);
        }
        public void fireEvent(Object l)
        {
            ((DVRExplorerListener)l).entireCategorySelected(theEvent);
        }
    }

    /**
     * Calls entireChannelSelected with an event carrying the device, category and channel.
     */
    class ChannelSelectedDispatcher
    extends BaseExplorerEventDispatcher
    {
        ChannelSelectedDispatcher(DVRExplorerEvent e)
        {
            super(e);
        }
        public void fireEvent(Object l)
        {
            ((DVRExplorerListener)l).entireChannelSelected(theEvent);
        }
    }

    /**
     * Calls entirePhotoManagerSelected with an event carrying the device and photo manager.
     */
    class PhotoManagerSelectedDispatcher
    extends BaseExplorerEventDispatcher
    {
        PhotoManagerSelectedDispatcher(DVRExplorerEvent e)
        {
            super(e);
        }
        public void fireEvent(Object l)
        {
            ((DVRExplorerListener)l).entirePhotoManagerSelected(theEvent);
        }
    }

    class PhotoDirSelectedDispatcher
    extends BaseExplorerEventDispatcher
    {
        PhotoDirSelectedDispatcher(DVRExplorerEvent e)
        {
            super(e);
        }

        /**
         * Calls entirePhotoDirSelected with an event carrying the device, the folder and the
         * folder's manager.
         */
        public void fireEvent(Object l)
        {
            ((DVRExplorerListener)l).entirePhotoDirSelected(theEvent);
        }
    }
}
