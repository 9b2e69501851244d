/*
 * Contract for a store node that holds named, typed values (string, int, boolean) and named
 * sub-nodes, and can save objects into itself. Values and children can be reached by name or by
 * zero-based position.
 */
package velneto.Persistance;

import java.util.Vector;

public interface pStoreNodeI
{
   public String getName();

   /**
    * In pStoreNode each setter also records the value's type, and a getter for a different type
    * then reports nothing.
    */
   public void setAttribute(String name, String value);
   public void setAttribute(String name, int value);
   public void setAttribute(String name, boolean value);

   public boolean getBoolAttribute(String name);
   public boolean getBoolAttribute(String name,boolean dflt);
   /**
    * Index forms count values of all types together, so an index can land on a value of another
    * type.
    */
   public boolean getBoolAttribute(int attNo);

   public int getIntAttribute(String name);
   public int getIntAttribute(String name,int dflt);
   public int getIntAttribute(int attNo);

   public String getAttribute(String name);
   public String getAttribute(String name,String dflt);
   public String getAttributeAt(int attNo);
   public String getAttributeNameAt(int attNo);
   public int getAttributeCount();
   public String [] getAttributeNames();
   public String [][] getAttributes();

   public boolean attributeExists(String name);
   public boolean removeAttribute(String name);
   public boolean removeAttribute(int attNo);
   public boolean removeAllAttributes();
   
   public boolean saveObject(pStoreSerializable obj);
   public Object restoreObject();
   public boolean saveObjects(Vector objs);
   public Vector restoreObjects();


   public int getChildCount();
   public String [] getChildNames();
   /**
    * In pStoreNode this creates the child when it is absent, unlike childExists.
    */
   public pStoreNodeI getChild(String name);
   public pStoreNodeI getChild(int n);
   public pStoreNodeI[] getChildren();
   public boolean childExists(String name);
   public boolean removeChild(String name);
   public boolean removeChild(int n);
   public boolean removeAllChildren();
   
   public void releaseResources();
}
