/*
 * Keeps an editable guide of local categories, channels and shows, and tracks whether it has
 * changed since the last reset. Category IDs are single bits reserved in categoryIDMask, and ID 0
 * is kept for the default category. When a copied channel or show ID already exists in this guide,
 * GuideManager supplies a new one. Each change stamps lastGuideChange, which getGuideIdent turns
 * into seconds, and flags the store modified. Deletion works bottom-up: shows before channels, and
 * channels before categories.
 */
package velneto.ReplayGuide;

import velneto.velneTo;

public class LocalGuide extends Guide implements LocalGuideI {

    boolean guideModified = false;
    long lastGuideChange = 0;
    /**
     * One bit for each assigned non-default category ID; a set bit means that ID is taken.
     */
    int categoryIDMask = 0;

    /**
     * Rebuilds the whole tree in a new guide, mapping the old category with ID 0 onto the new
     * guide's default category instead of creating one; copying the ident and then resetting
     * leaves the copy unmodified, with the source's ident.
     */
    public static LocalGuideI copyGuide(GuideI oldGuide)
    {
	LocalCategoryI ac = null;
	CategoryI oc = null;
	LocalChannelI ach = null;
	ChannelI och = null;
	LocalShowI as = null;
	ShowI os = null;

        int countCat = oldGuide.getCategoryCount();
        LocalGuideI aGuide = new LocalGuide();
        for (int cat = 0; cat < countCat; cat++) {
	    oc = oldGuide.getCategoryAt(cat);
	    if (oc.getID() == 0)
                ac = aGuide.getDefaultCategory();
            else {
                ac = aGuide.createNewCategory(oc);
                aGuide.assignCategory(ac);
            }
            int countCh = oc.getChannelCount();
            for (int chan = 0; chan < countCh; chan++) {
                och = oc.getChannelAt(chan);
                ach = aGuide.createNewChannel(och);
                ac.assignChannel(ach);
                int countSh = och.getShowCount();
                for (int show = 0; show < countSh; show++) {
                    os = och.getShowAt(show);
                    as = aGuide.createNewShow(os);
                    ach.assignShow(as);
                }
            }
        }
        aGuide.setGuideIdent(oldGuide.getGuideIdent());
        aGuide.resetGuideModified();
        return aGuide;
    }

    void markGuideModified(boolean fireEvent)
    {
        guideModified = true;
        lastGuideChange = System.currentTimeMillis();
        if (fireEvent)
            fireGuideEvent(GuideEvent.GUIDE_CHANGED, null);
        velneTo.markStoreModified();
    }

    void markGuideModified()
    {
        markGuideModified(true);
    }

    /**
     * Whole seconds of the last change time, e.g. 5432100 ms gives "5432"; "0" means no change was
     * recorded.
     */
    public String getGuideIdent()
    {
	if (lastGuideChange == 0)
	    return "0";
	else
	    return String.valueOf(lastGuideChange / 1000);
    }

    public boolean isGuideModified()
    {
        return guideModified;
    }

    /**
     * Clears the dirty flag of every show, channel and category before the guide's own; the casts
     * require every member to be a local type.
     */
    public void resetGuideModified()
    {
        int countCat, countCh, countSh;
        LocalCategoryI lc;
        LocalChannelI lch;
        LocalShowI ls;

        if ((countCat = getCategoryCount()) != 0) {
            for (int cat = 0; cat < countCat; cat++) {
                lc = (LocalCategoryI) getCategoryAt(cat);
                if ((countCh = lc.getChannelCount()) != 0) {
                    for (int chan = 0; chan < countCh; chan++) {
                        lch = (LocalChannelI) lc.getChannelAt(chan);
                        if ((countSh = lch.getShowCount()) != 0) {
                            for (int show = 0; show < countSh; show++) {
                                ls = (LocalShowI) lch.getShowAt(show);
                                ls.resetShowModified();
                            }
                        }
                        lch.resetChannelModified();
                    }
                }
                lc.resetCategoryModified();
            }
        }
        guideModified = false;
    }

    /**
     * Returns the lowest single-bit ID not in the mask, e.g. mask 0b0111 tests 1, 2 and 4, then
     * returns 8; when all 32 bits are taken, the check at the sign bit returns -1.
     */
    private int returnNextCategoryID()
    {
	int candidate = 1;
	while ((candidate & categoryIDMask) != 0) {
	    if ((candidate & 0x80000000) != 0)
		return -1;
	    candidate <<= 1;
	}
	return candidate;
    }

    public LocalCategoryI createNewCategory()
    {
	// The ID is reserved only once the category is assigned, so two creations before an assignment
	// get the same ID.
	int newCatID = returnNextCategoryID();
	if (newCatID == -1)
	    return null;
        LocalCategory nCat = new LocalCategory();
	nCat.categoryID = newCatID;
        return nCat;
    }

    public LocalCategoryI createNewCategory(CategoryI oldCat)
    {
        LocalCategory nCat = new LocalCategory();
        nCat.copyValues(oldCat);
        // The copied ID is kept unless it is 0 or overlaps a reserved bit.
        if ((nCat.getID() & categoryIDMask) != 0 || nCat.getID() == 0) {
	    int newCatID = returnNextCategoryID();
	    if (newCatID == -1)
		return null;
            nCat.categoryID = newCatID;
	}
        return nCat;
    }

    public LocalChannelI createNewChannel()
    {
        LocalChannel nChan = new LocalChannel();
	nChan.channelID = GuideManager.getNewUniqueID();
        return nChan;
    }

    public LocalChannelI createNewChannel(ChannelI oldChan)
    {
        LocalChannel nChan = new LocalChannel();
        nChan.copyValues(oldChan);
        // The copied ID is replaced only when this guide already holds a channel with that ID.
        if (getChannelByID(nChan.getID()) != null)
	    nChan.channelID = GuideManager.getNewUniqueID();
        return nChan;
    }

    public LocalShowI createNewShow()
    {
        LocalShow nShow = new LocalShow();
	nShow.showID = GuideManager.getNewUniqueID();
        return nShow;
    }

    public LocalShowI createNewShow(ShowI oldShow)
    {
        LocalShow nShow = new LocalShow();
        nShow.copyValues(oldShow);
        if (getShowByID(nShow.getID()) != null)
	    nShow.showID = GuideManager.getNewUniqueID();
        return nShow;
    }

    public boolean assignCategory(CategoryI cat)
    {
	if (cat == null)
	    return false;

        synchronized(this) {
	    // Refuses a category whose ID shares a bit with an assigned one; ID 0 always passes and
	    // leaves the mask unchanged.
	    if ((cat.getID() & categoryIDMask) != 0)
		return false;
            if (!super.assignCategory(cat))
                return false;
	    categoryIDMask |= cat.getID();
        }
        markGuideModified(false);
        return true;
    }

    public boolean deassignCategory(CategoryI cat)
    {
        if (categoryList == null)
            return false;

        synchronized(this) {
            if (!super.deassignCategory(cat))
                return false;
	    // Releases the category's bit so returnNextCategoryID can hand it out again.
	    if (cat.getID() != 0)
		categoryIDMask &= (~ cat.getID());
            markGuideModified(false);
        }
        return true;
    }

    public LocalCategoryI getDefaultCategory()
    {
        return (LocalCategoryI) getCategoryByID(0);
    }

    public boolean deleteCategory(LocalCategoryI cat)
    {
        LocalChannelI ch;

        // The default category can never be deleted.
        if ((cat == null)||(cat.getID() == 0))
            return false;

        synchronized(this) {
            if (getCategoryByID(cat.getID()) == null)
                return false;
	    int count = cat.getChannelCount();
	    // Channels are deleted from the last index down, so each removal does not shift the ones
	    // still to visit; any failure or leftover channel aborts, and channels already removed
	    // stay deleted.
	    for (int i = count - 1; i >= 0; i--) {
                ch = (LocalChannelI) cat.getChannelAt(i);
                if (!deleteChannel(ch))
                    return false;
            }
            count = cat.getChannelCount();
            if (count != 0)
                return false;
            deassignCategory(cat);
            fireCategoryEvent(GuideCategoryEvent.CATEGORY_DELETED, cat, null);
            cat.releaseCategoryInfo();
        }
        return true;
    }

    public boolean deleteChannel(LocalChannelI ch)
    {
        LocalShowI s;

        if (ch == null)
            return false;

        synchronized(this) {
            int count = ch.getShowCount();
            for (int i = count - 1; i >= 0; i--) {
                s = (LocalShowI) ch.getShowAt(i);
                if (!deleteShow(s))
                    return false;
            }
            count = ch.getShowCount();
            if (count != 0)
                return false;
            // The deletion event is fired before the channel is removed from its category.
            if (ch.getCategory() != null) {
                Object oc = ch.getCategory();
                LocalCategoryI ac = (LocalCategoryI) oc;
                fireChannelEvent(GuideChannelEvent.CHANNEL_DELETED, ac, ch, null);
                ac.deassignChannel(ch);
            }
            ch.releaseChannelInfo();
        }
        return true;
    }

    public boolean deleteShow(LocalShowI show)
    {
        LocalChannelI ch;

        if (show == null)
            return false;

        synchronized(this) {
            Object oc = show.getChannel();
            if (oc != null) {
                ch = (LocalChannelI) oc;
                ch.deassignShow(show);
            }
            // Files are deleted and the event is fired after the show leaves its channel; the
            // method returns true even when the show had no channel.
            show.deleteShowFiles();
            fireShowEvent(GuideShowEvent.SHOW_DELETED, show);
            show.releaseShowInfo();
        }
        return true;
    }
}
