/*
 * Keeps the enabled state of a static menu and a popup menu in step with what the user has
 * selected in the DVR, show and photo explorers. Subclasses build both menus in createMenus with
 * the create helpers, which attach each item or submenu to its parent and give it an evaluator,
 * often as a static/popup pair sharing name and evaluator. Each selection callback rewrites the
 * shared explorerContext from the event, clearing every field the selection level does not carry,
 * then enables the static menu and re-runs each evaluator against that context. The popup is
 * instead evaluated against a caller-supplied context each time it is shown. Menus are built
 * lazily on first request.
 */
package velneto.ReplayUI.Menu;

import velneto.Logger.Logger;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayPhoto.ReplayPhoto;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayUI.LocalReplayActions;
import velneto.ReplayUI.RemotePhotoActions;
import velneto.ReplayUI.RemoteReplayActions;
import velneto.ReplayUI.ReplayExplorer.DVRExplorer;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerDevice;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.DVRExplorerListener;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorer;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.PhotoExplorerListener;
import velneto.ReplayUI.ReplayExplorer.ShowExplorer;
import velneto.ReplayUI.ReplayExplorer.ShowExplorerEvent;
import velneto.ReplayUI.ReplayExplorer.ShowExplorerListener;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * This defines the common behavior for menu manager objects
 */
public abstract class BaseMenuManager implements DVRExplorerListener,
        ShowExplorerListener,
        PhotoExplorerListener
{
    /**
     * Sentinel meaning "no mnemonic": every create helper skips setMnemonic when given char 0.
     */
    final static char NO_MNEMONIC = 0;

    /**
     * Evaluators shared as static fields by every manager instance and handed to items through
     * setMenuItemEvaluator. evaluateItemState calls each one with the element and a context to
     * decide whether that item is enabled.
     */
    static HasOneSelectedShow hasOneSelectedShowItem = new HasOneSelectedShow();
    static HasOneSelectedPhoto hasOneSelectedPhotoItem = new HasOneSelectedPhoto();
    static HasSelectedShows hasSelectedShowsItem = new HasSelectedShows();
    static HasSelectedCategory hasSelectedCategoryItem = new HasSelectedCategory();
    static HasSelectedChannel hasSelectedChannelItem = new HasSelectedChannel();
    static HasSelectedPhotos hasSelectedPhotosItem = new HasSelectedPhotos();
    static HasShowsEvaluator hasShowsItem = new HasShowsEvaluator();
    static HasPhotosEvaluator hasPhotosItem = new HasPhotosEvaluator();
    static HasChannelsEvaluator hasChannelsItem = new HasChannelsEvaluator();
    static LocalItemEvaluator localItem = new LocalItemEvaluator();
    static RemoteItemEvaluator remoteItem = new RemoteItemEvaluator();
    static ReplayTVItemEvaluator replayTVItem = new ReplayTVItemEvaluator();
    static UserDefinedCategoryEvaluator userDefinedCategoryItem = new UserDefinedCategoryEvaluator();
    static PhotoDVRItemEvaluator photoDVRItem = new PhotoDVRItemEvaluator();

    /**
     * Evaluators built from two of the evaluators above, so that a single item can depend on both
     * the kind of device and the current selection. CompoundEvaluator decides how the two results
     * are combined.
     */
    static CompoundEvaluator localAndHasShowsItem = new CompoundEvaluator(localItem, hasShowsItem);
    static CompoundEvaluator remoteAndHasShowsItem = new CompoundEvaluator(remoteItem, hasShowsItem);

    static CompoundEvaluator localAndHasChannelsItem = new CompoundEvaluator(localItem, hasChannelsItem);

    static CompoundEvaluator localAndHasOneSelectedShowItem = new CompoundEvaluator(localItem, hasOneSelectedShowItem);
    static CompoundEvaluator remoteAndHasSelectedShowsItem = new CompoundEvaluator(remoteItem, hasSelectedShowsItem);
    
    static CompoundEvaluator localAndHasSelectedCategoryItem = new CompoundEvaluator(localItem, hasSelectedCategoryItem);
    static CompoundEvaluator localAndHasSelectedChannelItem = new CompoundEvaluator(localItem, hasSelectedChannelItem);
    
    /**
     * Static action handlers, so one assignment through setActionHandlers serves every manager.
     * They stay null until that call, and any code that reads them earlier gets null.
     */
    static LocalReplayActions localActions = null;
    static RemoteReplayActions remoteActions = null;
    static RemotePhotoActions photoActions = null;

    /**
     * Set only by the guide/show constructor. With the photo constructor it stays null, and
     * createCategoryMenu and createChannelMenu pass this field straight to the menus they build.
     */
    LocalGuideI localGuide = null;
    DVRExplorer dvrExplorer = null;

    /**
     * The one context object that every DVR, show and photo callback mutates and then evaluates
     * against the static menu. Each callback assigns all seven fields, so a selection made at one
     * level cannot leave stale values for another level. The popup does not use this object; it
     * gets its own context in showPopupMenu.
     */
    VelneToMenuContext explorerContext = new VelneToMenuContext();

    /**
     * Both stay null until createMenus assigns them. The callbacks test staticMenu for null so
     * that events arriving before the menus exist are harmless.
     */
    JMenu staticMenu = null;
    VelneToPopupMenu popupMenu = null;

    /**
     * Subclasses set these flags to pick the events they respond to. While a flag is false, the
     * matching DVR explorer callback disables the whole static menu, whereas showSelected and
     * photoSelected simply return and leave it as it is.
     */
    boolean menuCaresAboutGuide = false;
    boolean menuCaresAboutCategory = false;
    boolean menuCaresAboutChannel = false;
    boolean menuCaresAboutShow = false;
    boolean menuCaresAboutPhotoManager = false;
    boolean menuCaresAboutPhotoDir = false;
    boolean menuCaresAboutPhoto = false;

    /**
     * Overwrites the shared handlers for every manager at once. Any of the arguments may be null;
     * they are stored as given.
     */
    public static void setActionHandlers(LocalReplayActions localActions,
            RemoteReplayActions remoteActions,
            RemotePhotoActions thePhotoActions){
        BaseMenuManager.localActions = localActions;
        BaseMenuManager.remoteActions = remoteActions;
        BaseMenuManager.photoActions = thePhotoActions;
    }

    /**
     * Registers this object with both explorers before the subclass constructor body runs. Under
     * Java construction order, an event delivered during registration would therefore see the
     * subclass's flags and fields still at their defaults.
     */
    public BaseMenuManager(LocalGuideI localGuide,
            DVRExplorer explorer,
            ShowExplorer showExplorer){
        this.localGuide = localGuide;
        this.dvrExplorer = explorer;

        // Listen to the dvr explorer
        explorer.addListener(this);

        // Listen to the show explorer
        showExplorer.addListener(this);
    }

     /**
      * Photo-side constructor. It never assigns localGuide, so managers built this way must not
      * create category or channel menus that need a guide.
      */
     public BaseMenuManager(DVRExplorer explorer, PhotoExplorer photoExplorer){
        this.dvrExplorer = explorer;

        // Listen to the dvr explorer
        explorer.addListener(this);

        // Listen to the photo explorer
        photoExplorer.addListener(this);
    }

    /**
     * Builds one item, applies the mnemonic only when it differs from NO_MNEMONIC, and attaches
     * the evaluator and listener. It then adds the item to root when root is a JMenu or
     * JPopupMenu. For any other JComponent the item is only constructed with root and returned,
     * not added. A null evaluator makes evaluateItemState always enable the item.
     */
    VelneToMenuItem createMenuItem(JComponent root, 
            String name, 
            char mnemonic,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener){

        VelneToMenuItem item = new VelneToMenuItem(name, root);
        if(mnemonic != NO_MNEMONIC) item.setMnemonic(mnemonic);
        item.setMenuItemEvaluator(evaluator);
        item.addActionListener(actionListener);

        if(root instanceof JMenu) ((JMenu)root).add(item);
        else if(root instanceof JPopupMenu) ((JPopupMenu)root).add(item);

        return item;
    }

    /**
     * Creates twin items with the same label, mnemonic and evaluator, one in the static menu and
     * one in the popup. Only the listeners differ, so the popup action can act on the popup's own
     * context. Neither item is returned.
     */
    void createMenuItem(JMenu root, VelneToPopupMenu popup,
            String name, 
            char mnemonic,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener,
            ActionListener popupActionListener){
        createMenuItem(root, name, mnemonic, evaluator, actionListener);
        createMenuItem(popup, name, mnemonic, evaluator, popupActionListener);
    }

    /**
     * Submenu counterpart of createMenuItem. A null evaluator leaves the submenu always enabled
     * during evaluation, and a null listener is simply not registered.
     */
    VelneToMenu createMenu(JComponent root, 
            String name, 
            char mnemonic,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener){
        VelneToMenu menu = new VelneToMenu(name, root);
        if(mnemonic != NO_MNEMONIC) menu.setMnemonic(mnemonic);
        menu.setMenuItemEvaluator(evaluator);
        if(actionListener != null) menu.addActionListener(actionListener);

        if(root instanceof JMenu) ((JMenu)root).add(menu);
        else if(root instanceof JPopupMenu) ((JPopupMenu)root).add(menu);

        return menu;
    }   

    /**
     * Plain submenu with no evaluator and no listener, so evaluateItemState enables it every time.
     */
    VelneToMenu createMenu(JComponent root, 
            String name, 
            char mnemonic){
        return createMenu(root, name, mnemonic, null, null);
    }

    /**
     * Builds a CategoryMenu from localGuide, passing includeChannels and headerPrefix through
     * unchanged. Mnemonic, evaluator, listener and attachment follow the same rules as createMenu.
     */
    CategoryMenu createCategoryMenu(JComponent root,
            String name,
            char mnemonic,
            boolean includeChannels,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener){

        CategoryMenu menu = new CategoryMenu(name, 
                localGuide,
                includeChannels,
                headerPrefix,
                root);

        if(mnemonic != NO_MNEMONIC) menu.setMnemonic(mnemonic);
        menu.setMenuItemEvaluator(evaluator);
        if(actionListener != null) menu.addActionListener(actionListener);

        if(root instanceof JMenu) ((JMenu)root).add(menu);
        else if(root instanceof JPopupMenu) ((JPopupMenu)root).add(menu);

        return menu;
    }

    /**
     * Static/popup pair of category menus that share label, options and evaluator but have
     * separate listeners.
     */
    void createCategoryMenu(JMenu root, VelneToPopupMenu popup, 
            String name,
            char mnemonic,
            boolean includeChannels,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener, 
            ActionListener popupActionListener){
        createCategoryMenu(root, name, mnemonic,
                includeChannels, headerPrefix,
                evaluator,
                actionListener);
        createCategoryMenu(popup, name, mnemonic,
                includeChannels, headerPrefix,
                evaluator,
                popupActionListener);
    }

    /**
     * Builds a ChannelMenu for the given category from localGuide, always passing true as the
     * fourth constructor argument. Otherwise it follows createMenu's rules.
     */
    ChannelMenu createChannelMenu(JComponent root,
            CategoryI category,
            String name,
            char mnemonic,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener){
        ChannelMenu menu = new ChannelMenu(name, localGuide, category, true, headerPrefix, root);
        if(mnemonic != NO_MNEMONIC) menu.setMnemonic(mnemonic);
        menu.setMenuItemEvaluator(evaluator);
        if(actionListener != null) menu.addActionListener(actionListener);

        if(root instanceof JMenu) ((JMenu)root).add(menu);
        else if(root instanceof JPopupMenu) ((JPopupMenu)root).add(menu);

        return menu;
    }

    /**
     * Static/popup pair of channel menus for one category, each with its own listener.
     */
    void createChannelMenu(JMenu root, VelneToPopupMenu popup, 
            CategoryI category,
            String name,
            char mnemonic,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener, 
            ActionListener popupActionListener){
        createChannelMenu(root, 
                category, name, mnemonic,
                headerPrefix,
                evaluator,
                actionListener);
        createChannelMenu(popup,
                category, name, mnemonic,
                headerPrefix,
                evaluator,
                popupActionListener);
    }

    /**
     * Builds a PhotoDVRMenu, which unlike the category and channel menus receives no guide. The
     * remaining steps match createMenu.
     */
    PhotoDVRMenu createPhotoDVRMenu(JComponent root,
            String name,
            char mnemonic,
            boolean includePhotoDirs,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener){
        PhotoDVRMenu menu = new PhotoDVRMenu(name, 
                includePhotoDirs,
                headerPrefix,
                root);

        if(mnemonic != NO_MNEMONIC) menu.setMnemonic(mnemonic);
        menu.setMenuItemEvaluator(evaluator);
        if(actionListener != null) menu.addActionListener(actionListener);

        if(root instanceof JMenu) ((JMenu)root).add(menu);
        else if(root instanceof JPopupMenu) ((JPopupMenu)root).add(menu);

        return menu;
    }

    /**
     * Static/popup pair of photo DVR menus with separate listeners.
     */
    void createPhotoDVRMenu(JMenu root, VelneToPopupMenu popup, 
            String name,
            char mnemonic,
            boolean includePhotoDirs,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener, 
            ActionListener popupActionListener){
        createPhotoDVRMenu(root, name, mnemonic,
                includePhotoDirs, headerPrefix,
                evaluator,
                actionListener);
        createPhotoDVRMenu(popup, name, mnemonic,
                includePhotoDirs, headerPrefix,
                evaluator,
                popupActionListener);
    }

    /**
     * Builds a PhotoDirMenu over the given photo manager, always passing true as the third
     * constructor argument. It follows createMenu's remaining rules.
     */
    PhotoDirMenu createPhotoDirMenu(JComponent root,
            ReplayPhotoManager photoManager,
            String name,
            char mnemonic,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener){
        PhotoDirMenu menu = new PhotoDirMenu(name, photoManager, true, headerPrefix, root);
        if(mnemonic != NO_MNEMONIC) menu.setMnemonic(mnemonic);
        menu.setMenuItemEvaluator(evaluator);
        if(actionListener != null) menu.addActionListener(actionListener);

        if(root instanceof JMenu) ((JMenu)root).add(menu);
        else if(root instanceof JPopupMenu) ((JPopupMenu)root).add(menu);

        return menu;
    }

    /**
     * Static/popup pair of photo directory menus over the same photo manager.
     */
    void createPhotoDirMenu(JMenu root, VelneToPopupMenu popup, 
            ReplayPhotoManager photoManager,
            String name,
            char mnemonic,
            String headerPrefix,
            VelneToMenuItemEvaluator evaluator,
            ActionListener actionListener, 
            ActionListener popupActionListener){
        createPhotoDirMenu(root, photoManager, 
                name, mnemonic,
                headerPrefix,
                evaluator,
                actionListener);
        createPhotoDirMenu(popup,
                photoManager, 
                name, mnemonic,
                headerPrefix,
                evaluator,
                popupActionListener);
    }

    /**
     * Factory hook that subclasses call from createMenus to obtain the popup they assign to
     * popupMenu.
     */
    VelneToPopupMenu createPopupMenu(){
        return new VelneToPopupMenu();
    }

    /**
     * Sets the enabled state of the direct children of a JMenu or JPopupMenu only; nested submenus
     * are not visited. JMenu.getItem returns null for separators, and null fails the instanceof
     * test below, so separators are skipped. Any other component type is logged and left
     * unchanged. For example, a popup holding a plain JMenuItem, a VelneTo item with no evaluator
     * and one whose evaluator returns false ends with the first untouched, the second enabled and
     * the third disabled.
     */
    void evaluateItemState(JComponent item, VelneToMenuContext context){
        JMenu jMenu = null;
        MenuElement[] subMenuElements = null;

        MenuElement element = null;

        // Get the sub menu elements
        if(item instanceof JMenu){
            jMenu = (JMenu) item;
            subMenuElements = new MenuElement[jMenu.getItemCount()];
            for(int i = 0 ; i < subMenuElements.length ; i++){
                subMenuElements[i] = jMenu.getItem(i);
            }

        }
        else if(item instanceof JPopupMenu){
            subMenuElements = ((JPopupMenu)item).getSubElements();
        }
        else {
            Logger.debug("EVAL_STATE:: Unknown top level component passed, class = " + item.getClass().getName());
            return;
        }

        int i;
        boolean isEnabled = true;
        VelneToMenuItemEvaluator evaluator = null;
        VelneToMenuElement dvaElement = null;
        // The loop resets the per-element variables on every pass, so no value from one element
        // carries over to the next.
        for(i = 0, isEnabled = true, evaluator = null, element = null, 
                    dvaElement = null; i < subMenuElements.length ; 
                     i++, isEnabled = true, evaluator = null, element = null, dvaElement = null){
            element = subMenuElements[i];
            // Plain Swing elements are left as they are; only VelneTo elements are evaluated.
            if(!(element instanceof VelneToMenuElement)) continue;

            dvaElement = (VelneToMenuElement)element;

            // If the item doesn't have an evaluator, just assume that it should be enabled
            evaluator = dvaElement.getMenuItemEvaluator();
            // An item with no evaluator is re-enabled here even if something else disabled it
            // earlier.
            if(evaluator == null) dvaElement.setEnabled(true);
            else {
                // Evaluate the menu context
                isEnabled = evaluator.isEnabled(dvaElement, context);
                dvaElement.setEnabled(isEnabled);
            }
        }
    }

    /**
     * Gathers the direct children exactly as evaluateItemState does and disables each VelneTo
     * element. The container passed in keeps its own enabled state.
     */
    void disableAllItems(JComponent item){
        JMenu jMenu = null;
        MenuElement[] subMenuElements = null;

        MenuElement element = null;

        // Get the sub menu elements
        if(item instanceof JMenu){
            jMenu = (JMenu) item;
            subMenuElements = new MenuElement[jMenu.getItemCount()];
            for(int i = 0 ; i < subMenuElements.length ; i++){
                subMenuElements[i] = jMenu.getItem(i);
            }

        }
        else if(item instanceof JPopupMenu){
            subMenuElements = ((JPopupMenu)item).getSubElements();
        }
        else {
            Logger.debug("DISABLE_ITEMS:: Unknown top level component passed, class = " + item.getClass().getName());
            return;
        }

        int i;
        // Plain Swing elements and separators are left untouched; only VelneTo elements are
        // disabled.
        for(i = 0, element = null; i < subMenuElements.length ; i++, element = null){
            element = subMenuElements[i];
            if(!(element instanceof VelneToMenuElement)) continue;

            ((VelneToMenuElement)element).setEnabled(false);
        }
    }

    /**
     * Subclasses must assign both staticMenu and popupMenu here. The getters and showPopupMenu
     * call this method whenever the field they need is still null, so leaving one unset makes
     * later calls build the menus again.
     */
    abstract void createMenus();

    /**
     * Builds the menus on first call; later calls return the same instance.
     */
    public JMenu getStaticMenu(){
        if(staticMenu == null){
            createMenus();
        }

        return staticMenu;
    }

    /**
     * Lazily built popup, from the same createMenus call that builds the static menu.
     */
    public VelneToPopupMenu getPopupMenu(){
        if(popupMenu == null){
            createMenus();
        }

        return popupMenu;
    }
    
    /**
     * Steps run in this order: build the menus if needed, store the caller's context on the popup,
     * close a popup still open from an earlier invocation, evaluate items against that context,
     * then show. Evaluating before show means the popup is never displayed with states left from a
     * previous context. The caller's context is used rather than explorerContext.
     */
    public void showPopupMenu(Component invoker, int xCoord, int yCoord, VelneToMenuContext context){
        // Demand creation
        if(popupMenu == null){
            createMenus();
        }

        // Set the menu context
        popupMenu.setContext(context);
        if(popupMenu.isVisible()) popupMenu.setVisible(false);

        // Evaluate enabled / disabled state of items
        evaluateItemState(popupMenu, context);

        // Show the popup
        popupMenu.show(invoker, xCoord, yCoord);
    }

    /**
     * Guide-level selection, which clears every finer-grained field in the context. When the guide
     * is null the static menu is disabled; otherwise it is enabled and re-evaluated.
     */
    public void entireGuideSelected(DVRExplorerEvent event) {
        if(!menuCaresAboutGuide){
            if(staticMenu != null) staticMenu.setEnabled(false);
            return;
        }
        
        // If the guides are the same, ignore
        DVRExplorerDevice explorerDevice = event.getDVRInfo();
        // Skips the work only when the context already sits at guide level for the same guide
        // object. For example, selecting guide G twice returns here the second time. Selecting a
        // category under G and then G again does not return, because theCategory is still set, so
        // the context is reset to guide level. Photo fields are not part of this test.
        if(explorerDevice != null && 
                explorerContext.dvrInfo != null &&
                explorerDevice.getGuide() != null && 
                explorerDevice.getGuide() == explorerContext.dvrInfo.getGuide() &&
                explorerContext.theCategory == null &&
                explorerContext.theChannel == null &&
                explorerContext.theShows == null){
            return;
        }

        // Update the menu explorerContext
        explorerContext.dvrInfo = explorerDevice;
        explorerContext.theCategory = null;
        explorerContext.theChannel = null;
        explorerContext.theShows = null;
        explorerContext.thePhotoManager = null;
        explorerContext.thePhotoDir = null;
        explorerContext.thePhotos = null;

        // Evaluate
        if(explorerContext.dvrInfo.getGuide() == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }        
    }

    /**
     * Category-level selection. When the event carries the very category object already in the
     * context, the method returns at once. A null category is not skipped: it clears the context
     * and disables the static menu.
     */
    public void entireCategorySelected(DVRExplorerEvent event) {
        if(!menuCaresAboutCategory){
            if(staticMenu != null) staticMenu.setEnabled(false);
            return;
        }
        
        // If the categories are the same, ignore
        CategoryI category = event.getSelectedCategory();
        if(category != null && category == explorerContext.theCategory) return;

        // Update the menu explorerContext
        explorerContext.dvrInfo = event.getDVRInfo();
        explorerContext.theCategory = event.getSelectedCategory();
        explorerContext.theChannel = null;
        explorerContext.theShows = null;
        explorerContext.thePhotoManager = null;
        explorerContext.thePhotoDir = null;
        explorerContext.thePhotos = null;

        // Evaluate
        if(explorerContext.theCategory == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }
    }

    /**
     * Channel-level selection. It is skipped only when the event carries the channel object
     * already stored in the context. A null channel disables the static menu.
     */
    public void entireChannelSelected(DVRExplorerEvent event) {
        if(!menuCaresAboutChannel){
            if(staticMenu != null) staticMenu.setEnabled(false);
            return;
        }
        // If the channels are the same, ignore
        if(event.getSelectedChannel() != null && event.getSelectedChannel() == explorerContext.theChannel) return;

        // Update the menu explorerContext
        explorerContext.dvrInfo = event.getDVRInfo();
        // The event's category is copied along with the channel, so evaluators can check both.
        explorerContext.theCategory = event.getSelectedCategory();
        explorerContext.theChannel = event.getSelectedChannel();
        explorerContext.theShows = null;
        explorerContext.thePhotoManager = null;
        explorerContext.thePhotoDir = null;
        explorerContext.thePhotos = null;

        // Evaluate
        if(explorerContext.theChannel == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }
    }

    /**
     * Photo-manager selection. Skipped when the event's manager is the same object as the current
     * device's manager and no directory or photos are selected, meaning the context is already at
     * manager level.
     */
    public void entirePhotoManagerSelected(DVRExplorerEvent event) {
        if(!menuCaresAboutPhotoManager){
            if(staticMenu != null) staticMenu.setEnabled(false);
            return;
        }
        
        // If the photo managers are the same, ignore
        ReplayPhotoManager photoManager = event.getSelectedPhotoManager();
        if(photoManager != null && explorerContext.dvrInfo != null &&
                event.getSelectedPhotoManager() == explorerContext.dvrInfo.getReplayPhotoManager() &&
                explorerContext.thePhotoDir == null && explorerContext.thePhotos == null) return;

        // Update the menu explorerContext
        DVRExplorerDevice explorerDevice = event.getDVRInfo();
        explorerContext.dvrInfo = explorerDevice;
        explorerContext.theCategory = null;
        explorerContext.theChannel = null;
        explorerContext.theShows = null;
        // The manager stored in the context is read from the device, not from the event.
        explorerContext.thePhotoManager = explorerContext.dvrInfo.getReplayPhotoManager();
        explorerContext.thePhotoDir = null;
        explorerContext.thePhotos = null;

        // Evaluate
        if(explorerContext.dvrInfo.getReplayPhotoManager() == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }
    }

    /**
     * Photo-directory selection, skipped when the event carries the directory object already in
     * the context. A null directory disables the static menu.
     */
    public void entirePhotoDirSelected(DVRExplorerEvent event) {
        if(!menuCaresAboutPhotoDir){
            if(staticMenu != null) staticMenu.setEnabled(false);
            return;
        }
        
        // If the photo directories are the same, ignore
        if(event.getSelectedPhotoDir() != null && event.getSelectedPhotoDir() == explorerContext.thePhotoDir) return;

        // Update the menu explorerContext
        explorerContext.dvrInfo = event.getDVRInfo();
        explorerContext.theCategory = null;
        explorerContext.theChannel = null;
        explorerContext.theShows = null;
        // As with photo-manager selection, the manager is read from the device while the directory
        // comes from the event.
        explorerContext.thePhotoManager = event.getDVRInfo().getReplayPhotoManager();
        explorerContext.thePhotoDir = event.getSelectedPhotoDir();
        explorerContext.thePhotos = null;

        // Evaluate
        if(explorerContext.thePhotoDir == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }
    }
    
    /**
     * Show selection takes the device, category, channel and shows from the event and clears the
     * photo fields. Unlike the DVR explorer callbacks, a manager that does not care about shows
     * returns here without disabling its static menu.
     */
    public void showSelected(ShowExplorerEvent event){
        boolean isLocal = false;
        boolean isMultipleShows = false;
        ShowI[] shows = null;

        // Throw out non-interesting events
        DVRExplorerDevice explorerDevice = event.getDVRInfo();
        if(!menuCaresAboutShow) return;

        // Read over the event info and populate the menu explorerContext
        explorerContext.dvrInfo = event.getDVRInfo();
        explorerContext.theCategory = event.getSelectedCategory();
        explorerContext.theChannel = event.getSelectedChannel();
        explorerContext.theShows = event.getSelectedShows();
        explorerContext.thePhotoManager = null;
        explorerContext.thePhotoDir = null;
        explorerContext.thePhotos = null;

        // Evaluate
        if(explorerContext.theShows == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }
        
        // Check whether the device is local
        if(explorerDevice == null) isLocal = false;
        else isLocal = explorerDevice.isLocalDevice();

        shows = event.getSelectedShows();
        isMultipleShows = shows != null && shows.length > 1;
    }

    /**
     * Photo selection takes the device, directory and photos from the event, reads the photo
     * manager from the device, and clears the guide-side fields. A manager that does not care
     * about photos returns without touching its menu.
     */
    public void photoSelected(PhotoExplorerEvent event) {
        boolean isMultiplePhotos = false;
        ReplayPhoto[] photos = null;

        // Throw out non-interesting events
        photos = event.getSelectedPhotos();
        DVRExplorerDevice explorerDevice = event.getDVRInfo();
        if(!menuCaresAboutPhoto) return;

        // Read over the event info and populate the menu explorerContext
        explorerContext.dvrInfo = event.getDVRInfo();
        explorerContext.theCategory = null;
        explorerContext.theChannel = null;
        explorerContext.theShows = null;
        explorerContext.thePhotoManager = event.getDVRInfo().getReplayPhotoManager();
        explorerContext.thePhotoDir = event.getSelectedPhotoDir();
        explorerContext.thePhotos = photos;

        // Evaluate
        if(explorerContext.thePhotos == null){
            if(staticMenu != null) staticMenu.setEnabled(false);
        }
        else {
            if(staticMenu != null){
                staticMenu.setEnabled(true);
                evaluateItemState(staticMenu, explorerContext);
            }
        }
        
        isMultiplePhotos = photos != null && photos.length > 1;
    }
}
