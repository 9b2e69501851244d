/*
 * Shows the channels of one guide category as Swing menu items and rebuilds them when the guide
 * reports changes to that category. Each rebuild detaches the shared action listener from the old
 * items, clears the menu, and re-adds a cached header, a separator and one item per channel. With
 * autoManage set, the menu unregisters from the guide before rebuilding and registers again
 * afterwards, so it holds at most one registration.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.GuideCategoryEvent;
import velneto.ReplayGuide.GuideChannelEvent;
import velneto.ReplayGuide.GuideEvent;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideListener;
import velneto.ReplayGuide.GuideShowEvent;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class ChannelMenu extends VelneToMenu implements GuideListener {
    GuideI curGuide = null;

    CategoryI curCategory = null;

    boolean autoManage = true;
    
    ActionListener menuListener = null;
    
    String headerPrefix = "";
    
    VelneToMenuHeader menuHeader = null;

    ChannelMenu(String label, GuideI inGuide, CategoryI inCat, boolean inAuto, String inPrefix, JComponent parentMenu) {
        super(label, parentMenu);
        curGuide = inGuide;
        curCategory = inCat;
        autoManage = inAuto;
        headerPrefix = inPrefix;
        buildChannelMenu();
    }

    public void setCategory(CategoryI inCategory) {
        // Categories are compared by identity, so passing the current object again skips the
        // rebuild.
        if (curCategory == inCategory)
            return;
        curCategory = inCategory;
        buildChannelMenu();
    }

    public CategoryI getCategory() {
        return (curCategory);
    }

    void buildChannelMenu() {
        if (autoManage) {
            if (curGuide != null)
                curGuide.removeListener(this);
        }
        // Detaching the shared listener before removeAll stops discarded items from still calling
        // it.
        for (int iItem = getItemCount() - 1; iItem >= 0; iItem--) {
            JMenuItem curItem = getItem(iItem);
            if (curItem instanceof ChannelMenuItem)
                ((ChannelMenuItem) curItem).removeActionListener(menuListener);
        }
        removeAll();
        // With no category the menu stays empty and, under autoManage, unregistered, so guide
        // events cannot rebuild it until setCategory supplies a category.
        if (curCategory == null)
            return;
        // The header is built once and reused; a prefix "Recent" gives "Recent Channel ...", an
        // empty prefix gives "Channels".
        if (menuHeader == null) {
        	String itemMsg = null;
        	if (headerPrefix.length() != 0)
        		itemMsg = headerPrefix + " Channel ...";
        	else
        		itemMsg = "Channels";
            menuHeader = new VelneToMenuHeader(itemMsg);
        }
        add(menuHeader);
        addSeparator();
        int nChannel = curCategory.getChannelCount();
        for (int i = 0; i < nChannel; i++) {
        		ChannelI curChannel = curCategory.getChannelAt(i);
        		ChannelMenuItem curItem = new ChannelMenuItem(curChannel, menuParent);
        		curItem.setMenuItemEvaluator(getMenuItemEvaluator());
        		if (menuListener != null)
        			curItem.addActionListener(menuListener);
        		add(curItem);
        }
        if (autoManage && curGuide != null)
            curGuide.addListener(this);
    }
    
    public void addActionListener(ActionListener inListener) {
		// Only one listener is kept: the previous one is swapped out on existing items, and
		// buildChannelMenu attaches the current one to new items.
		ActionListener oldListener = menuListener;
		menuListener = inListener;
		int nItem = getItemCount();
		for (int iItem = 0; iItem < nItem; iItem++) {
			JMenuItem curItem = getItem(iItem);
			if (curItem instanceof ChannelMenuItem) {
				((ChannelMenuItem) curItem).removeActionListener(oldListener);
				((ChannelMenuItem) curItem).addActionListener(menuListener);
			}
		}
	}

    /**
     * Guide-level and show events need no rebuild, so they are ignored.
     */
    public void guideChanged(GuideEvent inEvt) { 
    }

    public void guideCategoryChanged(GuideCategoryEvent inEvt) {
        switch (inEvt.getEventCode()) {

        case GuideCategoryEvent.CATEGORY_CHANNEL_ASSIGNED:
        case GuideCategoryEvent.CATEGORY_CHANNEL_DEASSIGNED:
        case GuideCategoryEvent.CATEGORY_DELETED:
            // Only events for the category being shown trigger a rebuild.
            if (inEvt.getCategory() == curCategory)
                buildChannelMenu();
            return;
        }
    }

    public void guideChannelChanged(GuideChannelEvent inEvt) {
        switch (inEvt.getEventCode()) {

        case GuideChannelEvent.CHANNEL_CHANGED:
        case GuideChannelEvent.CHANNEL_DELETED:
            if (inEvt.getCategory() == curCategory)
                buildChannelMenu();
            return;
        }
    }

    public void guideShowChanged(GuideShowEvent inEvt) {
    }
}
