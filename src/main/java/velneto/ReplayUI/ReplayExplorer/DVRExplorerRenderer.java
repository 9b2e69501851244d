/*
 * Renders each tree cell by unwrapping a DVRExplorerNode to its user object, picking a background
 * from drag-target state and then selection, and then setting icon, text, font and tooltip
 * according to that object's type. Static fields share the current drop-target node and the fonts
 * and icons across all renderer instances.
 */
package velneto.ReplayUI.ReplayExplorer;

import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayPhoto.ReplayPhotoDir;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * One label instance is set up again and returned for every cell. Anything a branch does not set
 * keeps the value from the previously painted cell, such as the icon, or the font in the "Root"
 * case. The tooltip is cleared for every cell before the branches run.
 */
public class DVRExplorerRenderer extends JLabel implements TreeCellRenderer {
   /**
    * Node under an active drag; it is written and read only through setDNDNode and getDNDNode, and
    * null means no row gets the drop highlight.
    */
   static DVRExplorerNode dndSelectedNode = null;
   static Font dvrFont = null;
   static Font categoryFont = null;
   static Font channelFont = null;
   static Icon categoryIcon = null;
   static Icon channelIcon = null;
   static Icon photoIcon = null;
   /**
    * Background for selected rows; dropColor replaces it when the row is also the drag target.
    */
   Color selectedColor = new Color(204,204,255);
   Color dropColor = new Color(255,183,148);

   public static void setDNDNode(DVRExplorerNode node) {
      dndSelectedNode = node;
   }

   public static DVRExplorerNode getDNDNode() {
      return(dndSelectedNode);
   }

   /**
    * Each font and icon getter builds its object on the first call and returns that same cached
    * instance on later calls.
    */
   static Font getDVRFont() {
      if (dvrFont == null) {
         dvrFont = new Font("SansSerif",Font.BOLD,14);
      }

      return(dvrFont);
   }


   static Font getCategoryFont() {
      if (categoryFont == null) {
         categoryFont = new Font("SansSerif",Font.BOLD,11);
      }

      return(categoryFont);
   }


   static Font getChannelFont() {
      if (channelFont == null) {
         channelFont = new Font("SansSerif",Font.PLAIN,11);
      }

      return(channelFont);
   }


   static Icon getCategoryIcon() {
      if (categoryIcon == null) {
         // Loaded as a classpath resource relative to the class of the velneTo singleton.
         categoryIcon = new ImageIcon(velneTo.getVelneTo().getClass().getResource("/velneto/icons/category.gif"));
      }

      return(categoryIcon);
   }


   static Icon getChannelIcon() {
      return(channelIcon);
   }


   static Icon getPhotoIcon() {
      if (photoIcon == null) {
         photoIcon = new ImageIcon(velneTo.getVelneTo().getClass().getResource("/velneto/icons/photo.gif"));
      }

      return(photoIcon);
   }


   public Component getTreeCellRendererComponent(JTree tree,
                                                 Object value,
                                                 boolean sel,
                                                 boolean expanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean hasFocus ) {
      boolean isDNDSelected = false;

      if (value instanceof DVRExplorerNode) {
         // Identity comparison: only the exact node passed to setDNDNode is highlighted.
         isDNDSelected = (value == dndSelectedNode) ? true : false;
         // From here on, value is the node's payload, so the type checks below test the user
         // object; a value that is not a DVRExplorerNode is tested unchanged.
         value = ((DVRExplorerNode)value).getUserObject();
      }

      // The drop highlight takes precedence over selection; unselected rows turn transparent, so
      // the stale background color is kept but not painted.
      if (isDNDSelected == true) {
         setOpaque(true);
         setBackground(dropColor);
      } else if (sel == true) {
         setOpaque(true);
         setBackground(selectedColor);
      } else {
         setOpaque(false);
      }

      setToolTipText(null);
      if (value instanceof DVRExplorerDevice) {
         ReplayDevice device = ((DVRExplorerDevice)value).dvrDevice;
         setIcon(device.getDeviceType().getSmallIcon());
         setText(device.getName());
         setFont(getDVRFont());
         // Local devices get no tooltip; remote devices show their URL address.
         if (!(device instanceof LocalReplayDevice)) {
            setToolTipText(device.getURLAddr());
         }
      } else if (value instanceof CategoryI) {
         setIcon(getCategoryIcon());
         setText(((CategoryI)value).getName());
         setFont(getCategoryFont());
      } else if (value instanceof ChannelI) {
         StringBuffer buff = new StringBuffer();
         setIcon(getChannelIcon());
         buff.append(((ChannelI)value).getName());
         // A zero count omits the suffix; for example, a channel "News" with 3 shows renders as
         // "News (3)", and with 0 shows as plain "News".
         if (((ChannelI)value).getShowCount() != 0) {
            buff.append(" (");
            buff.append(((ChannelI)value).getShowCount());
            buff.append(')');
         }
         setText(buff.toString());
         setFont(getChannelFont());
      } else if (value instanceof ReplayPhotoManager) {
         setIcon(getPhotoIcon());
         setText("Photos");
         setFont(getCategoryFont());
      } else if (value instanceof ReplayPhotoDir) {
         int photoCount = 0;
         StringBuffer buff = new StringBuffer();

         buff.append(((ReplayPhotoDir)value).getName());
         // The assignment inside the test keeps the count for the append below, so getPhotoCount
         // is called once.
         if ((photoCount = ((ReplayPhotoDir)value).getPhotoCount()) != 0) {
            buff.append(" (");
            buff.append(photoCount);
            buff.append(')');
         }
         setText(buff.toString());
         // A directory named exactly "Photos" gets the bold category font, and any other directory
         // gets the plain channel font.
         if (((ReplayPhotoDir)value).getName().equals("Photos")) {
            setFont(getCategoryFont());
         } else {
            setFont(getChannelFont());
         }
         // Cleared explicitly so that the previous cell's icon does not carry over to directory
         // rows.
         setIcon(null);
      } else {
         // Any other value, including the tree root, shows "Root" and keeps the previous cell's
         // icon and font.
         setText("Root");
      }

      return this;
   }
}
