/*
 * Static helpers that build safe attribute names and save or restore a Swing frame's bounds as
 * four integer attributes on a store node.
 */
package velneto.Persistance;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

public class pStoreUtils
{
   /**
    * Replaces spaces and ampersands with underscores, for example "Save & Exit" becomes
    * "Save___Exit", since XML tag names cannot contain spaces.
    */
   public static String normalizeAttrName(String name)
   {
      return(name.replace(' ','_').replace('&','_'));
   }

   /**
    * Writes four INTEGER attributes; with prefix "main." they are named main.xPos, main.yPos,
    * main.width and main.height.
    */
   public static void saveFrameAttrs(JFrame frm, pStoreNodeI node, String prefix)
   {
      Point frmPos = frm.getLocation();
      Dimension frmSize = frm.getSize();

      node.setAttribute(prefix + "xPos",frmPos.x);
      node.setAttribute(prefix + "yPos",frmPos.y);
      node.setAttribute(prefix + "width",frmSize.width);
      node.setAttribute(prefix + "height",frmSize.height);
   }


   public static void saveFrameAttrs(JFrame frm, pStoreNodeI node)
   {
      saveFrameAttrs(frm, node, "");
   }


   /**
    * Reads each value with -1 as its default and stops at the first value below zero, leaving the
    * frame untouched. Location and size are applied only when all four values are present.
    */
   public static boolean restoreFrameAttrs(JFrame frm, pStoreNodeI node, String prefix)
   {
      Point frmPos = new Point();
      Dimension frmSize = new Dimension();
   
      if((frmPos.x = node.getIntAttribute(prefix + "xPos",-1)) < 0) return false;
      if((frmPos.y = node.getIntAttribute(prefix + "yPos",-1)) < 0) return false;
      if((frmSize.width = node.getIntAttribute(prefix + "width",-1)) < 0) return false;
      if((frmSize.height = node.getIntAttribute(prefix + "height",-1)) < 0) return false;
      frm.setLocation(frmPos);
      frm.setSize(frmSize);
      return true;
   }
   
   
   public static boolean restoreFrameAttrs(JFrame frm, pStoreNodeI node)
   {
      return(restoreFrameAttrs(frm, node, ""));
   }
}
