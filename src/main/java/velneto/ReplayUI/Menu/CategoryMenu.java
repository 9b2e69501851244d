/*
 * Builds a Swing menu of the guide's categories, as plain category items or, when channels are
 * included, as one channel submenu per category that has channels. The menu listens to its guide
 * and rebuilds its whole contents on guide, category or channel events. The single stored action
 * listener is attached to every child it builds, so a listener set before or after a rebuild
 * reaches every item.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.GuideCategoryEvent;
import velneto.ReplayGuide.GuideChannelEvent;
import velneto.ReplayGuide.GuideEvent;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.GuideListener;
import velneto.ReplayGuide.GuideShowEvent;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class CategoryMenu extends VelneToMenu implements GuideListener {
	GuideI curGuide = null;
	boolean includeChannels = false;
	ActionListener menuListener = null;
	String headerPrefix = "";
	VelneToMenuHeader menuHeader = null;

	CategoryMenu(String menuName, GuideI newGuide, boolean showChannels,
			String hPrefix, JComponent menuParent) {
		super(menuName, menuParent);
		curGuide = newGuide;
		includeChannels = showChannels;
		headerPrefix = hPrefix;
		buildCategoryMenu();
	}

	void buildCategoryMenu() {
		if (curGuide != null) {
			// Unregistering here and re-adding at the end keeps a single registration across
			// rebuilds.
			curGuide.removeListener(this);
		}
		// Walks the items backwards, taking the stored listener off each category item before
		// removeAll drops them.
		for (int i = getItemCount() - 1; i >= 0; i--) {
			JMenuItem menuItem = getItem(i);
			if (menuItem instanceof CategoryMenuItem) {
				((CategoryMenuItem) menuItem).removeActionListener(menuListener);
			}
		}
		removeAll();
		// The header is made once and reused: prefix "Record" gives "Record Category ...", and an
		// empty prefix gives "Categories".
		if (menuHeader == null) {
			String headerText = null;
			if (headerPrefix.length() != 0) {
				headerText = (new StringBuffer()).append(headerPrefix).append(
						" Category ...").toString();
			} else {
				headerText = "Categories";
			}
			menuHeader = new VelneToMenuHeader(headerText);
		}
		add(menuHeader);
		addSeparator();
		int catCount = curGuide.getCategoryCount();
		for (int i = 0; i < catCount; i++) {
			CategoryI curCategory = curGuide.getCategoryAt(i);
			if (includeChannels) {
				// don't show categories without channels
				if (curCategory.getChannelCount() != 0) {
					// Each submenu gets this menu's evaluator and listener before buildChannelMenu
					// fills it.
					ChannelMenu catChannelMenu = new ChannelMenu(curCategory
							.getName(), curGuide, curCategory, false,
							headerPrefix, menuParent);
					catChannelMenu.setMenuItemEvaluator(getMenuItemEvaluator());
					if (menuListener != null) {
						catChannelMenu.addActionListener(menuListener);
					}

					catChannelMenu.buildChannelMenu();

					add(catChannelMenu);
				}
			} else {
				CategoryMenuItem newCategoryMenu = new CategoryMenuItem(
						curCategory, menuParent);
				newCategoryMenu.setMenuItemEvaluator(getMenuItemEvaluator());
				if (menuListener != null)
					newCategoryMenu.addActionListener(menuListener);
				add(newCategoryMenu);
			}
		}
		curGuide.addListener(this);
	}

	public void addActionListener(ActionListener newListener) {
		// Replaces the listener rather than adding one: the old listener is removed from category
		// items so only the newest fires.
		ActionListener oldListener = menuListener;
		menuListener = newListener;
		int itemCount = getItemCount();
		for (int i = 0; i < itemCount; i++) {
			JMenuItem curItem = getItem(i);
			if (curItem instanceof ChannelMenu)
				((ChannelMenu) curItem).addActionListener(newListener);
			else if (curItem instanceof CategoryMenuItem) {
				((CategoryMenuItem) curItem).removeActionListener(oldListener);
				((CategoryMenuItem) curItem).addActionListener(newListener);
			}
		}
	}

	public void guideChanged(GuideEvent e) {
		// Only a whole-guide change or a category assignment change triggers a rebuild.
		switch (e.getEventCode()) {
		case GuideEvent.GUIDE_CHANGED:
		case GuideEvent.GUIDE_CATEGORY_ASSIGNED:
		case GuideEvent.GUIDE_CATEGORY_DEASSIGNED:
			buildCategoryMenu();
			break;
		default:
			break;
		}
	}

	public void guideCategoryChanged(GuideCategoryEvent e) {
		buildCategoryMenu();
	}

	public void guideChannelChanged(GuideChannelEvent e) {
		buildCategoryMenu();
	}

	/**
	 * Show changes leave the category list unchanged, so nothing is rebuilt.
	 */
	public void guideShowChanged(GuideShowEvent e) {
	}

}
