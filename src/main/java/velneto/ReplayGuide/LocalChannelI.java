/*
 * Editing contract for local channels: ID, name, comment and public-flag setters, plus a dirty
 * flag that resetChannelModified clears.
 */
package velneto.ReplayGuide;

public interface LocalChannelI extends ChannelI {

    public void setID(int id);
    public void setName(String name);
    public boolean isModified();
    public void resetChannelModified();
    public String getComment();
    public void setComment(String comment);
    public boolean isPublic();
    public void setPublic(boolean domain);
}
