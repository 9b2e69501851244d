/*
 * Adds editable local state to a guide category: a comment, a public flag and a dirty flag. Each
 * setter ignores a value equal to the current one; otherwise it stores the value and calls
 * markCategoryModified, which passes the change on to the owning guide. Channel assignment and
 * removal use the same path under the category's lock, but without firing a category event.
 */
package velneto.ReplayGuide;

public class LocalCategory extends Category implements LocalCategoryI {

    boolean categoryModified = false;
    String categoryComment = "";
    boolean categoryIsPublic = true;

    LocalCategory() {
    }

    /**
     * Sets the dirty flag, then, if the category belongs to a guide, may fire CATEGORY_CHANGED and
     * marks the guide modified; the casts require that guide to be a LocalGuide.
     */
    void markCategoryModified(boolean fireEvent)
    {
        categoryModified = true;
        if (categoryGuide != null) {
            if (fireEvent)
                ((Guide) categoryGuide).fireCategoryEvent(GuideCategoryEvent.CATEGORY_CHANGED, this, null);
            ((LocalGuide) categoryGuide).markGuideModified();
        }
    }

    public boolean isModified()
    {
        return categoryModified;
    }

    public void resetCategoryModified()
    {
        categoryModified = false;
    }

    public void setID(int ID) {
        if (ID == categoryID)
            return;
        categoryID = ID;
        markCategoryModified(true);
    }

    public void setName(String name) {
        // A null or empty name is ignored, so a category name can never be cleared.
        if ((name == null)||(name.length() == 0)||(categoryName.equals(name)))
            return;
        categoryName = name;
        markCategoryModified(true);
    }

    public String getComment() {
        return categoryComment;
    }

    public void setComment(String comment) {
        // Unlike the name, an empty comment is accepted; only null is ignored.
        if ((comment == null)||(categoryComment.equals(comment)))
            return;
        categoryComment = comment;
        markCategoryModified(true);
    }

    public boolean isPublic() {
        return categoryIsPublic;
    }

    public void setPublic(boolean domain) {
        if (domain == categoryIsPublic)
            return;
        categoryIsPublic = domain;
        markCategoryModified(true);
    }

    public boolean copyValues(CategoryI cat)
    {
        // The comment is copied only from another local category, and a non-local source clears
        // it; one CATEGORY_CHANGED event covers every field that changed, including those the
        // superclass copy reports.
        boolean changed = super.copyValues(cat);
        if (cat instanceof LocalCategoryI) {
            if (!categoryComment.equals(((LocalCategoryI) cat).getComment())) {
                categoryComment = ((LocalCategoryI) cat).getComment();
                changed = true;
            }
        }
        else {
            if (categoryComment.length() != 0) {
                categoryComment = "";
                changed = true;
            }
        }
        if (changed)
            markCategoryModified(true);
        return changed;
    }

    /**
     * This overloads Object.equals rather than overriding it, so it is chosen only when the
     * argument's static type is CategoryI.
     */
    public boolean equals(CategoryI cat)
    {
        if (!super.equals(cat)) {
            return false;
        }
        if (cat instanceof LocalCategoryI) {
            return (((LocalCategoryI) cat).getComment().equals(categoryComment));
        }
        else
            return true;
    }

    public boolean assignChannel(ChannelI chan)
    {
        if (chan == null)
            return false;
        synchronized(this) {
            if (!super.assignChannel(chan))
                return false;
            // Passing false skips the category event, but the guide is still marked modified.
            markCategoryModified(false);
        }
        return true;
    }

    public boolean deassignChannel(ChannelI chan)
    {
        if (chan == null)
            return false;
        synchronized(this) {
            if (!super.deassignChannel(chan))
                return false;
            markCategoryModified(false);
        }
        return true;
    }
}
