/*
 * A menu item labelled with its channel's name, keeping the channel so action handlers can
 * retrieve it.
 */
package velneto.ReplayUI.Menu;

import velneto.ReplayGuide.ChannelI;

import javax.swing.JComponent;

public class ChannelMenuItem extends VelneToMenuItem {
    ChannelI itemChannel = null;

	ChannelMenuItem(ChannelI inChannel, JComponent parentMenu) {
        super(inChannel.getName(), parentMenu);
        itemChannel = inChannel;
    }

    public ChannelI getChannel() { return (itemChannel); }

}
