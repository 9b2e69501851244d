/*
 * Builds the category menus: a static menu whose title follows the explorer's selected category,
 * and a popup menu with a header naming device and category. Each action is registered once per
 * menu through the base class helpers, with two listeners. The static-menu listener reads the
 * shared explorerContext, while the popup listener reads the context stored on the popup that owns
 * the clicked item. Most show actions go to localActions when dvrInfo reports a local device and
 * to remoteActions otherwise. createMenus builds everything once, and showPopupMenu calls it
 * lazily. The explorer selection callbacks then retitle the static menu and point both import
 * submenus at the current category.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.CategoryI;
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

import javax.swing.MenuElement;

/**
 * CategoryMenuManager
 *
 * Handles pop-up and static menus for categories
 */
public class CategoryMenuManager extends BaseMenuManager{
    // menu header
    VelneToMenuHeader popupMenuHeader = null;

    // specialized menu item for importing shows
    ChannelMenu staticImportMenu = null;
    /**
     * Import submenus kept from createMenus so that their channel lists can be retargeted: the
     * static one on each selection change, the popup one each time the popup is shown.
     */
    ChannelMenu popupImportMenu = null;

    /**
     * The explorer and guide references go to the base class, which the listeners below reach
     * through fields such as localGuide, dvrExplorer and explorerContext.
     */
    public CategoryMenuManager(LocalGuideI localGuide, DVRExplorer explorer, ShowExplorer showExplorer) {
        super(localGuide, explorer, showExplorer);
        // this manager cares about categories/channels
        menuCaresAboutCategory = true;
        // Both flags are true here, so the disabling branches at the top of entireCategorySelected
        // and entireChannelSelected are skipped unless something clears these flags later.
        menuCaresAboutChannel = true;
    }

    // the menu titles are just going to say "selected category" - we'll fill it in later
    void createMenus() {
        Object globalChannelDownloadItem = null;
        Object channelDownloadMenuItem = null;
        Object globalChannelMoveItem = null;
        Object channelChannelMoveItem = null;
        Object importMenuItem = null;

        // only run once
        if (staticMenu != null)
            return;


        // category menu
        staticMenu = createMenu(null,"Selected Category",(char)0);
        // Static and popup menus are built in lockstep: every helper call below adds a matching
        // entry to each, so their layouts stay identical.
        popupMenu = createPopupMenu();
        // Placeholder header text; showPopupMenu replaces it with "device->category" before each
        // display.
        popupMenuHeader = new VelneToMenuHeader("Category");
        popupMenu.add(popupMenuHeader);
        popupMenu.addSeparator();

        // create new channel
        createMenuItem(
                staticMenu,
                popupMenu,
                "New Channel ...", 'N',
                localItem,
                new ActionListener() {
                        // Static-menu listener: acts on explorerContext, the category the explorer
                        // last reported as selected, and does nothing until a DVR and a category
                        // are both known.
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null)
                                localActions.createNewChannel(localGuide,(LocalCategoryI)explorerContext.theCategory);
                        }},
                new ActionListener() {
                    // Popup listener: the category comes from the context stored on the popup that
                    // owns this item, so the action hits the right-clicked category even if it
                    // differs from the explorer selection.
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        // An item that is not attached to a popup has no context to act on, so the
                        // click is ignored.
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null)
                            localActions.createNewChannel(localGuide,(LocalCategoryI)context.theCategory);
                    }}
        );

        // The rename is started through the explorer rather than localActions, and the cast
        // assumes the selected category belongs to the local guide.
        createMenuItem(
                staticMenu,
                popupMenu,
                "Rename Category ...", 'R',
                localItem,
                new ActionListener() {
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null)
                                dvrExplorer.startLocalCategoryRename((LocalCategoryI)explorerContext.theCategory);
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null)
                            dvrExplorer.startLocalCategoryRename((LocalCategoryI)context.theCategory);
                    }}
        );

        // The mnemonic is 'C' rather than 'D', which "Download Categories Shows" uses; across this
        // menu the mnemonics N, R, C, D, M, l, E, I, S and P are all distinct.
        createMenuItem(
                staticMenu,
                popupMenu,
                "Delete Category ...", 'C',
                userDefinedCategoryItem,
                new ActionListener() {
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null)
                                localActions.deleteCategory(localGuide,(LocalCategoryI)explorerContext.theCategory);
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null)
                            localActions.deleteCategory(localGuide,(LocalCategoryI)context.theCategory);
                    }}
        );

        // Separators are added to both menus together so the two layouts keep matching.
        staticMenu.addSeparator();
        popupMenu.addSeparator();

        // download categories shows
        createCategoryMenu(
                staticMenu,
                popupMenu,
                "Download Categories Shows",'D',
                true,
                "Download To",
                remoteAndHasShowsItem,
                new ActionListener() {
                        // The destination channel is not in the context; it is carried by the
                        // ChannelMenuItem clicked inside the "Download To" submenu.
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null) {
                                // The category's whole show array is sent, so every show in the
                                // category is downloaded into the chosen channel.
                                ShowI[] shows = (explorerContext.theCategory).getShows();
                                LocalChannelI channel = (LocalChannelI)((ChannelMenuItem)event.getSource()).getChannel();
                                // The cast on the clicked channel means the destination is always
                                // a local channel, while the device, client and guide passed here
                                // describe the remote DVR holding the shows.
                                remoteActions.copyShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(),explorerContext.dvrInfo.getGuide(),shows,channel);
                            }
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null) {
                            ShowI[] shows = (context.theCategory).getShows();
                            // Same source-channel lookup as the static listener: the event source
                            // must be a ChannelMenuItem from the submenu.
                            LocalChannelI channel = (LocalChannelI)((ChannelMenuItem)event.getSource()).getChannel();
                            remoteActions.copyShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(),context.dvrInfo.getGuide(),shows,channel);
                        }
                    }}
        );

        // move categories shows
        createCategoryMenu(
                staticMenu,
                popupMenu,
                "Move Categories Shows",'M',
                true,
                "Move To",
                hasShowsItem,
                new ActionListener() {
                        // Move works on both device kinds; only the target channel comes from the
                        // clicked submenu item.
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null) {
                                ShowI[] shows = (explorerContext.theCategory).getShows();
                                LocalChannelI channel = (LocalChannelI)((ChannelMenuItem)event.getSource()).getChannel();
                                if (explorerContext.dvrInfo.isLocalDevice()) {
                                    // A ShowI[] cannot simply be cast to LocalShowI[], so the
                                    // shows are copied into a new array of the subtype. With 3
                                    // shows, a 3-slot array is filled from indexes 0 to 2; with no
                                    // shows, an empty array is passed on. System.arraycopy checks
                                    // each element's type as it stores it.
                                    LocalShowI[] localShows = new LocalShowI[shows.length];
                                    System.arraycopy(shows,0,localShows,0,shows.length);
                                    localActions.moveShows(localGuide,localShows,channel);
                                } else
                                    remoteActions.moveShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(),explorerContext.dvrInfo.getGuide(),shows,channel);
                            }
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null) {
                            ShowI[] shows = (context.theCategory).getShows();
                            LocalChannelI channel = (LocalChannelI)((ChannelMenuItem)event.getSource()).getChannel();
                            if (context.dvrInfo.isLocalDevice()) {
                                // Same element-by-element copy into a LocalShowI[] as in the
                                // static listener.
                                LocalShowI[] localShows = new LocalShowI[shows.length];
                                System.arraycopy(shows,0,localShows,0,shows.length);
                                localActions.moveShows(localGuide,localShows,channel);
                            } else
                                remoteActions.moveShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(),context.dvrInfo.getGuide(),shows,channel);
                        }
                    }}
        );

        // delete categories shows
        createMenuItem(
                staticMenu,
                popupMenu,
                "Delete Categories Shows",'l',
                hasShowsItem,
                new ActionListener() { public void actionPerformed (ActionEvent event) {
                    // Deleting needs no target channel; the only choice is local versus remote,
                    // made from the DVR in the context.
                    if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null) {
                        ShowI[] shows = (explorerContext.theCategory).getShows();
                        if (explorerContext.dvrInfo.isLocalDevice()) {
                            // Copied into a LocalShowI[] for localActions, as in the move actions.
                            LocalShowI[] localShows = new LocalShowI[shows.length];
                            System.arraycopy(shows,0,localShows,0,shows.length);
                            localActions.deleteShows(localGuide,localShows);
                        } else
                            remoteActions.deleteShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(),explorerContext.dvrInfo.getGuide(),shows);
                    }}},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null) {
                            ShowI[] shows = (context.theCategory).getShows();
                            if (context.dvrInfo.isLocalDevice()) {
                                LocalShowI[] localShows = new LocalShowI[shows.length];
                                System.arraycopy(shows,0,localShows,0,shows.length);
                                // Local deletion goes through the shared localGuide, not through a
                                // guide taken from the context.
                                localActions.deleteShows(localGuide,localShows);
                            } else
                                remoteActions.deleteShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(),context.dvrInfo.getGuide(),shows);
                        }
                    }}
        );

        staticMenu.addSeparator();
        popupMenu.addSeparator();

        // export categories shows
        createMenuItem(
                staticMenu,
                popupMenu,
                "Export Categories Shows ...",'E',
                hasShowsItem,
                new ActionListener() {
                        // Export follows the same local/remote split as delete, passing all of the
                        // category's shows.
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null) {
                                ShowI[] shows = (explorerContext.theCategory).getShows();
                                if (explorerContext.dvrInfo.isLocalDevice()) {
                                    LocalShowI[] localShows = new LocalShowI[shows.length];
                                    // The copy into a LocalShowI[] fits the local export
                                    // signature.
                                    System.arraycopy(shows,0,localShows,0,shows.length);
                                    localActions.exportShows(localGuide,localShows);
                                } else
                                    remoteActions.exportShows(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(),explorerContext.dvrInfo.getGuide(),shows);
                            }
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null) {
                            ShowI[] shows = (context.theCategory).getShows();
                            if (context.dvrInfo.isLocalDevice()) {
                                LocalShowI[] localShows = new LocalShowI[shows.length];
                                System.arraycopy(shows,0,localShows,0,shows.length);
                                localActions.exportShows(localGuide,localShows);
                            } else
                                remoteActions.exportShows(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(),context.dvrInfo.getGuide(),shows);
                        }
                    }}
        );

        // The null argument leaves this submenu with channel items only; "Import Into" is its
        // heading and its entries list channels of the category set later by setCategory.
        createChannelMenu(
                staticMenu,
                popupMenu,
                null,// only want menu items under here
                "Import Shows",'I',
                "Import Into",
                localAndHasChannelsItem,
                new ActionListener() {
                        public void actionPerformed (ActionEvent event) {
                            // Unlike the other actions, this check does not require a category in
                            // the context, because the destination category is taken from the
                            // chosen channel itself.
                            if (explorerContext != null && explorerContext.dvrInfo != null) {
                                LocalChannelI channel = (LocalChannelI)((ChannelMenuItem)event.getSource()).getChannel();
                                // The cast means the chosen channel's category must be a
                                // LocalCategoryI; the import manager then prompts and queues the
                                // import into that channel.
                                LocalReplayImportManager.getImportManager().promptAndQueueImport((LocalCategoryI)channel.getCategory(),channel);
                            }
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null) {
                            LocalChannelI channel = (LocalChannelI)((ChannelMenuItem)event.getSource()).getChannel();
                            // Same lookup as the static listener: the popup's context only gates
                            // the action, and the target comes from the clicked channel.
                            LocalReplayImportManager.getImportManager().promptAndQueueImport((LocalCategoryI)channel.getCategory(),channel);
                        }
                    }}
        );
        // dig up the import menus
        staticImportMenu = (ChannelMenu)(staticMenu.getItem(staticMenu.getItemCount()-1));
        // This works only because the import submenu was the last element added, so it is taken
        // before the separators that follow. Adding anything between createChannelMenu and these
        // lines would make the casts pick the wrong element.
        MenuElement[] elements = popupMenu.getSubElements();
        popupImportMenu = (ChannelMenu)elements[elements.length-1];

        // These separators must stay after the lookup above, or the last element of each menu
        // would be a separator instead of the import submenu.
        staticMenu.addSeparator();
        popupMenu.addSeparator();

        // scheduling
        createMenuItem(
                staticMenu,
                popupMenu,
                "Schedule Category to be copied ...",'S',
                null,
                new ActionListener() {
                        // Scheduling passes null where the other items pass base-class values, and
                        // it is offered for both local and remote devices.
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null) {
                                // Local scheduling needs a LocalCategoryI from the local guide;
                                // remote scheduling takes the category as a plain CategoryI
                                // together with the remote connection objects.
                                if (explorerContext.dvrInfo.isLocalDevice())
                                    localActions.scheduleFromCategoryTemplate(localGuide,(LocalCategoryI)explorerContext.theCategory);
                                else
                                    remoteActions.scheduleFromCategoryTemplate(explorerContext.dvrInfo.getReplayDevice(),explorerContext.dvrInfo.getReplayClient(),explorerContext.dvrInfo.getGuide(),explorerContext.theCategory);
                            }
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null) {
                            // Same local/remote split as the static listener, applied to the
                            // popup's own category.
                            if (context.dvrInfo.isLocalDevice())
                                localActions.scheduleFromCategoryTemplate(localGuide,(LocalCategoryI)context.theCategory);
                            else
                                remoteActions.scheduleFromCategoryTemplate(context.dvrInfo.getReplayDevice(),context.dvrInfo.getReplayClient(),context.dvrInfo.getGuide(),context.theCategory);
                        }
                    }}
        );

        staticMenu.addSeparator();
        popupMenu.addSeparator();

        // Properties can be edited only for local categories: on a remote device both listeners
        // pass their checks and then do nothing.
        createMenuItem(
                staticMenu,
                popupMenu,
                "Category Properties ...", 'P',
                localAndHasSelectedCategoryItem,
                new ActionListener() {
                        public void actionPerformed (ActionEvent event) {
                            if (explorerContext != null && explorerContext.dvrInfo != null && explorerContext.theCategory != null) {
                                // There is no else branch here, so a remote category falls through
                                // with no action.
                                if (explorerContext.dvrInfo.isLocalDevice())
                                    localActions.editCategory(localGuide,(LocalCategoryI)explorerContext.theCategory);
                            }
                        }},
                new ActionListener() {
                    public void actionPerformed (ActionEvent event) {
                        VelneToPopupMenu pmenu = ((VelneToMenuItem)event.getSource()).getVelneToPopupMenu();
                        if (pmenu == null)
                            return;
                        VelneToMenuContext context = pmenu.getContext();
                        if (context != null && context.dvrInfo != null && context.theCategory != null) {
                            // Same local-only edit as the static listener, applied to the popup's
                            // category.
                            if (context.dvrInfo.isLocalDevice())
                                localActions.editCategory(localGuide,(LocalCategoryI)context.theCategory);
                        }
                    }}
        );
    }

    // pop-up menu stuff is different for categories
    public void showPopupMenu(Component invoker, int x, int y, VelneToMenuContext context) {
        // don't show the menu if there's no DVRInfo or category
        if (context == null || context.dvrInfo == null || context.theCategory == null)
            return;
        // Builds the menus on first use; createMenus also returns early if they already exist, so
        // a repeated call is harmless.
        if (popupMenu == null)
            createMenus();
        // The header shows device and category, so a device named "Den" and a category named
        // "Movies" give "Den->Movies".
        popupMenuHeader.setHeaderText(context.dvrInfo.getReplayDevice().getName()+"->"+context.theCategory.getName());
        // set the import menu's current category
        if (popupImportMenu != null)
            popupImportMenu.setCategory(context.theCategory);

        // The header and the import submenu's category are updated before the base class displays
        // the popup, so the popup never shows values left from an earlier category.
        super.showPopupMenu(invoker,x,y,context);
    }

    /**
     * Retitles the static menu from the event: "Sports" gives "Category Sports", and no category
     * gives back the generic "Selected Category" set in createMenus.
     */
    void setCategoryMenuTitle(DVRExplorerEvent event) {
        // don't change the title if the menu hasn't been created yet
        if (staticMenu == null)
            return;
        // The title comes from the event, not from explorerContext, which the base class may not
        // have updated yet.
        CategoryI category = event.getSelectedCategory();
        if (category == null)
            staticMenu.setText("Selected Category");
        else
            staticMenu.setText("Category "+category.getName());
    }

    /**
     * Selecting the whole guide refreshes the title from whatever category the event carries
     * before the base class handles the event.
     */
    public void entireGuideSelected(DVRExplorerEvent event) {
        setCategoryMenuTitle(event);
        super.entireGuideSelected(event);
    }

    public void entireCategorySelected(DVRExplorerEvent event) {
        // Only reached if menuCaresAboutCategory is cleared: the static menu is disabled but still
        // retitled, and the base class is not told about the selection.
        if (!menuCaresAboutCategory) {
            if (staticMenu != null)
                staticMenu.setEnabled(false);
            setCategoryMenuTitle(event);
            return;
        }
        // Acts only on a real change: a null selection, or a category that is not the same object
        // as the one already in explorerContext. Selecting the same category object again skips
        // the retitle and the base class update.
        if (event.getSelectedCategory() == null || event.getSelectedCategory() != explorerContext.theCategory) {
            setCategoryMenuTitle(event);
            // Points the static import submenu at the new category so its "Import Into" channel
            // list matches the selection.
            if (staticImportMenu != null)
                staticImportMenu.setCategory(event.getSelectedCategory());
            // The base class is called last, after the title and import submenu are already
            // updated for the new category.
            super.entireCategorySelected(event);
        }
    }

    public void entireChannelSelected(DVRExplorerEvent event) {
        // Mirrors the category handler for channel selections: if channels are ignored, the menu
        // is disabled and only retitled.
        if (!menuCaresAboutChannel) {
            if (staticMenu != null)
                staticMenu.setEnabled(false);
            setCategoryMenuTitle(event);
            return;
        }
        // A change is a null channel or a channel that is not the same object as
        // explorerContext.theChannel.
        if (event.getSelectedChannel() == null || event.getSelectedChannel() != explorerContext.theChannel) {
            setCategoryMenuTitle(event);
            // A channel selection feeds the import submenu with that channel's parent category, or
            // null when no channel is selected.
            if (staticImportMenu != null)
                staticImportMenu.setCategory(event.getSelectedChannel() != null ? event.getSelectedChannel().getCategory() : null);
            // As with categories, the base class sees the event only after the title and import
            // submenu are updated.
            super.entireChannelSelected(event);
        }
    }
}
