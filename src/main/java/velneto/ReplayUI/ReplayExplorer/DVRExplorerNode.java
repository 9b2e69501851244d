package velneto.ReplayUI.ReplayExplorer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Subclass of default tree node for the purpose of identifying drag & drop nodes
 * @see velneto.ReplayUI.ReplayExplorer.DVRExplorer
 */
public class DVRExplorerNode extends DefaultMutableTreeNode {

   /**
    * Adds no behaviour; the distinct type lets the renderer tell tree nodes apart with instanceof
    * and compare them to the drag-and-drop node.
    */
   public DVRExplorerNode() {
      super();
   }


   public DVRExplorerNode(Object userObj) {
      super(userObj);
   }
}
