/*
 * Editing contract for local categories: ID, name, comment and public-flag setters, plus a dirty
 * flag that resetCategoryModified clears.
 */
package velneto.ReplayGuide;

public interface LocalCategoryI extends CategoryI {

    public void setID(int id);
    public void setName(String name);
    public boolean isModified();
    public void resetCategoryModified();
    public String getComment();
    public void setComment(String comment);
    public boolean isPublic();
    public void setPublic(boolean domain);
}
