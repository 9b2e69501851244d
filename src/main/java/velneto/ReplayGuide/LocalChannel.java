/*
 * Works like the local category, but for channels: it keeps a comment, a public flag and a dirty
 * flag. Each effective change goes through markChannelModified to the owning guide. Show
 * assignment and removal run under the channel's lock and mark the channel modified without firing
 * a channel event.
 */
package velneto.ReplayGuide;

public class LocalChannel extends Channel implements LocalChannelI {

    boolean channelModified = false;
    String channelComment = "";
    boolean channelIsPublic = true;

    LocalChannel() {
    }

    /**
     * The CHANNEL_CHANGED event carries the channel's current category; the guide is marked
     * modified whether or not the event fires.
     */
    void markChannelModified(boolean fireEvent)
    {
        channelModified = true;
        if (channelGuide != null) {
            if (fireEvent)
                ((Guide) channelGuide).fireChannelEvent(GuideChannelEvent.CHANNEL_CHANGED, getCategory(), this, null);
            ((LocalGuide) channelGuide).markGuideModified();
        }
    }

    public boolean isModified()
    {
        return channelModified;
    }

    public void resetChannelModified()
    {
        channelModified = false;
    }

    public void setID(int ID) {
        if (ID == channelID)
            return;
        channelID = ID;
        markChannelModified(true);
    }

    public void setName(String name) {
        // Null and empty names are ignored, so a name cannot be cleared.
        if ((name == null)||(name.length() == 0)||(channelName.equals(name)))
            return;
        channelName = name;
        markChannelModified(true);
    }

    public String getComment() {
        return channelComment;
    }

    public void setComment(String comment) {
        if ((comment == null)||(channelComment.equals(comment)))
            return;
        channelComment = comment;
        markChannelModified(true);
    }

    public boolean isPublic() {
        return channelIsPublic;
    }

    public void setPublic(boolean domain) {
        if (domain == channelIsPublic)
            return;
        channelIsPublic = domain;
        markChannelModified(true);
    }

    public boolean copyValues(ChannelI chan)
    {
        // A source that is not a LocalChannelI clears the comment; any change, including one the
        // superclass copy reports, fires a single event.
        boolean changed = super.copyValues(chan);
        if (chan instanceof LocalChannelI) {
            if (!channelComment.equals(((LocalChannelI) chan).getComment())) {
                channelComment = ((LocalChannelI) chan).getComment();
                changed = true;
            }
        }
        else {
            if (channelComment.length() != 0) {
                channelComment = "";
                changed = true;
            }
        }
        if (changed)
            markChannelModified(true);
        return changed;
    }

    /**
     * This takes a Channel, not a ChannelI, and overloads Object.equals; the comment is compared
     * only when the other channel is local.
     */
    public boolean equals(Channel chan)
    {
        if (!super.equals(chan)) {
            return false;
        }
        if (chan instanceof LocalChannelI) {
            return (((LocalChannelI) chan).getComment().equals(channelComment));
        }
        else
            return true;
    }

    public boolean assignShow(ShowI show)
    {
        if (show == null)
            return false;
        synchronized(this) {
            // If the superclass refuses the show, nothing is marked modified.
            if (!super.assignShow(show))
                return false;
            markChannelModified(false);
        }
        return true;
    }

    public boolean deassignShow(ShowI show)
    {
        if (show == null)
            return false;
        synchronized(this) {
            if (!super.deassignShow(show))
                return false;
            markChannelModified(false);
        }
        return true;
    }
}
