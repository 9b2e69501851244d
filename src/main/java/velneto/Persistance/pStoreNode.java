/*
 * Wraps one DOM element so callers can read and write typed values and navigate named sub-nodes
 * without touching the DOM. Every lookup walks the element's direct children in document order and
 * sorts them by whether they carry a TYPE attribute. Reads and writes go through setAttrValue and
 * getAttrValue, which store BOOLEAN and INTEGER values in a VALUE attribute and STRING values as a
 * text child. DOM access is guarded by the manager's Document, fetched lazily on first need, while
 * the child cache is guarded by this object's own monitor. Edits are reported back through the
 * manager's markStoreModified, and object saving is handed to the manager with this node as the
 * target.
 */
package velneto.Persistance;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// A node of the persistent store, backed by a DOM element. Child
// elements carrying a "TYPE" attribute hold the node's attributes;
// child elements without it are the node's children.
// Nodes internally cache their children, so the retrieval of a child
// for a second or subsequent time does not create a new node object.
// Call the releaseResources() method when a node is no longer needed.

public class pStoreNode implements pStoreNodeI
{
   /**
    * Maps a child's tag name to its wrapper. It starts null and is created on the first getChild
    * or getChildren call; it is read and changed under this object's monitor.
    */
   private Hashtable childCache = null;
   /**
    * Element whose direct children hold this node's data. releaseResources sets it to null, after
    * which every method except toString dereferences null.
    */
   private Element baseNode = null;
   private pStoreManager theManager = null;
   /**
    * Document obtained from the manager by the first method that needs it. It is the factory for
    * new elements and the lock held around DOM reads and edits, so nodes given the same Document
    * wait on each other.
    */
   private Document theStore = null;


   /**
    * Package-private, so nodes are made by the manager or by a parent's getChild. The store is not
    * fetched here but on first use.
    */
   pStoreNode(Element baseNode,pStoreManager theManager)
   {
      this.baseNode = baseNode;
      this.theManager = theManager;
   }


   /**
    * Returns the first direct child element that has a TYPE attribute and this tag name, or null.
    * A null or empty name also returns null. This method takes no lock of its own; callers that
    * edit the DOM hold the store lock around it.
    */
   private Element findAttrNode(String name)
   {
      Node currNode = baseNode.getFirstChild();

      if(name == null || name.equals("")) return null;

      while(currNode != null)
      {
         if(currNode.getNodeType() == Node.ELEMENT_NODE)
         {
            if(currNode.getNodeName() != null)
            {
               if(((Element)currNode).hasAttribute("TYPE"))
               {
                  if(currNode.getNodeName().equals(name))
                  {
                     return (Element)currNode;
                  }
               }
            }
         }
         currNode = currNode.getNextSibling();
      }
      return null;
   }


   /**
    * Zero-based lookup that counts only TYPE-bearing elements. For children a(TYPE), b, c(TYPE),
    * n=1 skips b and returns c. A negative n, or an n at or past the attribute count, returns
    * null.
    */
   private Element findAttrNode(int n)
   {
      Node currNode = baseNode.getFirstChild();
      int currN= 0;

      if(n < 0) return null;

      while(currNode != null)
      {
         if(currNode.getNodeType() == Node.ELEMENT_NODE)
         {
            if(currNode.getNodeName() != null)
            {
               if(((Element)currNode).hasAttribute("TYPE"))
               {
                  if(currN == n)
                  {
                     return (Element)currNode;
                  }
                  currN++;
               }
            }
         }
         currNode = currNode.getNextSibling();
      }
      return null;
   }


   /**
    * Same scan as the named attribute lookup, but it matches only elements without TYPE, so an
    * attribute and a child may share a tag name without being confused.
    */
   private Element findChildNode(String name)
   {
      Node currNode = baseNode.getFirstChild();

      if(name == null || name.equals("")) return null;

      while(currNode != null)
      {
         if(currNode.getNodeType() == Node.ELEMENT_NODE)
         {
            if(currNode.getNodeName() != null)
            {
               if(!((Element)currNode).hasAttribute("TYPE"))
               {
                  if(currNode.getNodeName().equals(name))
                  {
                     return (Element)currNode;
                  }
               }
            }
         }
         currNode = currNode.getNextSibling();
      }
      return null;
   }




   /**
    * Index counts only elements without TYPE; text and comment nodes are skipped and never
    * counted.
    */
   private Element findChildNode(int n)
   {
      Node currNode = baseNode.getFirstChild();
      int currN= 0;

      if(n < 0) return null;

      while(currNode != null)
      {
         if(currNode.getNodeType() == Node.ELEMENT_NODE)
         {
            if(currNode.getNodeName() != null)
            {
               if(!((Element)currNode).hasAttribute("TYPE"))
               {
                  if(currN == n)
                  {
                     return (Element)currNode;
                  }
                  currN++;
               }
            }
         }
         currNode = currNode.getNextSibling();
      }
      return null;
   }




   /**
    * Creates the attribute element if it is absent, then rewrites TYPE, so a name can change type
    * from one call to the next. For example, setAttribute("w",5) followed by setAttribute("w","x")
    * removes VALUE="5" and adds the text "x".
    */
   private void setAttrValue(String name,String strVal,String type)
   {
      Element attrNode = null;
      Node valNode = null;

      if(theStore == null) theStore = theManager.getStore();
     
      synchronized(theStore)
      {
         // Only TYPE-bearing elements match here, so if a child node already uses this name, a
         // second element with the same tag is appended next to it.
         if((attrNode = findAttrNode(name)) == null)
         {
            attrNode = theStore.createElement(name);
            baseNode.appendChild(attrNode);
         }
         attrNode.setAttribute("TYPE",type);
         if(type.equals("BOOLEAN") || type.equals("INTEGER"))
         {
            attrNode.setAttribute("VALUE",strVal);
            // Drops the text that an earlier STRING value left, so that only VALUE holds the data.
            if((valNode = attrNode.getFirstChild()) != null)
            {
               attrNode.removeChild(valNode);
            }
         }
         else
         {
            // Removing VALUE is needed because getAttrValue prefers VALUE over text, so a leftover
            // VALUE would hide the new string.
            if(attrNode.hasAttribute("VALUE"))
            {
               attrNode.removeAttribute("VALUE");
            }
            if((valNode = attrNode.getFirstChild()) == null)
            {
               attrNode.appendChild(theStore.createTextNode(strVal));
            }
            else
            {
               // Reuses the existing first child and changes its value in place instead of
               // appending a second text node.
               valNode.setNodeValue(strVal);
            }
         }
         theManager.markStoreModified();
      }
   }
   


   /**
    * Returns null when the attribute is missing or its stored TYPE differs from the one requested,
    * so reading an INTEGER with getAttribute yields the caller's default. VALUE is returned when
    * present; otherwise the first child must be a text node. No lock is taken.
    */
   private String getAttrValue(String name,String type)
   {
      Element attrNode = null;
      Node valNode = null;
      String foundType = "";

      if((attrNode = findAttrNode(name)) == null)
      {
         return null;
      }
      else
      {
         foundType = attrNode.getAttribute("TYPE");
         if(!foundType.equals(type)) return null;
         if(attrNode.hasAttribute("VALUE"))
         {
            return attrNode.getAttribute("VALUE");
            }
            else
            {
            // A STRING element with no child, or with a non-text first child, gives null, which
            // the public getters turn into their defaults.
            if((valNode = attrNode.getFirstChild()) == null) return null;
            if(valNode.getNodeType() != Node.TEXT_NODE) return null;
            return valNode.getNodeValue();
         }
      }
   }
   
   
   
   /**
    * The index counts typed attributes of every type, so if attribute 1 is a STRING, asking for it
    * as INTEGER gets null.
    */
   private String getAttrValue(int attNo,String type)
   {
      Element attrNode = null;
      Node valNode = null;
      String foundType = "";

      if((attrNode = findAttrNode(attNo)) == null)
      {
         return null;
      }
      else
      {
         foundType = attrNode.getAttribute("TYPE");
         if(!foundType.equals(type)) return null;
         if(attrNode.hasAttribute("VALUE"))
         {
            return attrNode.getAttribute("VALUE");
            }
            else
            {
            if((valNode = attrNode.getFirstChild()) == null) return null;
            if(valNode.getNodeType() != Node.TEXT_NODE) return null;
            return valNode.getNodeValue();
         }
      }
   }
   
   
   
   
   public String getName()
   {
      return baseNode.getTagName();
   }


   public boolean getBoolAttribute(String name)
   {
      return getBoolAttribute(name,false);
   }
   


   /**
    * Only the exact string "true" gives true; any other stored text gives false. A missing or
    * non-BOOLEAN attribute gives dflt.
    */
   public boolean getBoolAttribute(String name,boolean dflt)
   {
      String strVal = null;

      if((strVal = getAttrValue(name,"BOOLEAN")) == null)
      {
         return dflt;
      }
      else
      {
         return (strVal.equals("true"));
      }
   }
   
   

   /**
    * Index form of the boolean getter; its fallback is false.
    */
   public boolean getBoolAttribute(int attNo)
   {
      String strVal = null;

      if((strVal = getAttrValue(attNo,"BOOLEAN")) == null)
      {
         return false;
      }
      else
      {
         return (strVal.equals("true"));
      }
   }
   
   

   public int getIntAttribute(String name)
   {
      return getIntAttribute(name,0);
   }
   


   /**
    * A missing, non-INTEGER or unparsable value gives dflt. For example, a VALUE of "12x" makes
    * parseInt throw, and the catch returns dflt.
    */
   public int getIntAttribute(String name,int dflt)
   {
      String strVal = null;
      int intVal = 0;
      
      if((strVal = getAttrValue(name,"INTEGER")) == null)
      {
         return dflt;
      }
      else
      {
         try
         {
            intVal = Integer.parseInt(strVal);
            return intVal;
         }
         catch(Exception e)
         {
            return dflt;
         }
      }
   }
   
   

   /**
    * Returns 0 for a missing, mistyped or unparsable attribute, so a result of 0 does not show
    * whether a 0 is stored.
    */
   public int getIntAttribute(int attNo)
   {
      String strVal = null;
      int intVal = 0;
      
      if((strVal = getAttrValue(attNo,"INTEGER")) == null)
      {
         return 0;
      }
      else
      {
         try
         {
            intVal = Integer.parseInt(strVal);
            return intVal;
         }
         catch(Exception e)
         {
            return 0;
         }
      }
   }
   
   

   /**
    * Falls back to the empty string.
    */
   public String getAttribute(String name)
   {
      return getAttribute(name,"");
   }
   


   /**
    * Only attributes stored with type STRING are returned; values of other types give dflt.
    */
   public String getAttribute(String name,String dflt)
   {
      String strVal = null;

      if((strVal = getAttrValue(name,"STRING")) == null)
      {
         return dflt;
      }
      else
      {
         return strVal;
      }
   }
   

   /**
    * Returns "" for an out-of-range index or a non-STRING attribute.
    */
   public String getAttributeAt(int attNo)
   {
      String strVal = null;

      if((strVal = getAttrValue(attNo,"STRING")) == null)
      {
         return "";
      }
      else
      {
         return strVal;
      }
   }
   
   
   /**
    * Returns the tag name at the index whatever its type, or null past the end.
    */
   public String getAttributeNameAt(int attNo)
   {
      Element attrNode = null;

      if((attrNode = findAttrNode(attNo)) == null)
      {
         return null;
      }
      else
      {
         return attrNode.getNodeName();
      }
   }
   
   
   
   /**
    * Counts TYPE-bearing direct children under the store lock.
    */
   public int getAttributeCount()
   {
      Node currNode = null;
      int count = 0;

      if(theStore == null) theStore = theManager.getStore();
   
      synchronized(theStore)
      {
         currNode = baseNode.getFirstChild();

         while(currNode != null)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(((Element)currNode).hasAttribute("TYPE"))
                  {
                     count++;
                  }
               }
            }
            currNode = currNode.getNextSibling();
         }
         return count;
      }
   }


   /**
    * Returns null rather than an empty array when there are no attributes. The nested
    * getAttributeCount call takes the same store monitor again, which Java's reentrant locks
    * allow.
    */
   public String [] getAttributeNames()
   {
      Node currNode = null;
      String [] names = null;
      int count = 0;
      int offs = 0;

      if(theStore == null) theStore = theManager.getStore();
   
      synchronized(theStore)
      {
         if((count = getAttributeCount()) == 0) return null;
         names = new String[count];
         currNode = baseNode.getFirstChild();

         // The second condition stops the loop once the array, sized by the earlier count, is
         // full.
         while(currNode != null && offs < count)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(((Element)currNode).hasAttribute("TYPE"))
                  {
                     names[offs++] = ((Element)currNode).getTagName();
                  }
               }
            }
            currNode = currNode.getNextSibling();
         }
         return names;
      }
   }

   /**
    * Builds [name, value] pairs in document order for attributes of all types, with every value as
    * text. For example, INTEGER x=3 and STRING t="hi" give {{"x","3"},{"t","hi"}}. A STRING
    * element with no text child gets "".
    */
   public String [][] getAttributes()
   {
      Node currNode = null;
      Node valNode = null;
      String [][] attrs = null;
      int count = 0;
      int offs = 0;

      if(theStore == null) theStore = theManager.getStore();
   
      synchronized(theStore)
      {
         if((count = getAttributeCount()) == 0) return null;
         attrs = new String[count][2];
         currNode = baseNode.getFirstChild();

         while(currNode != null && offs < count)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(((Element)currNode).hasAttribute("TYPE"))
                  {
                     attrs[offs][0] = ((Element)currNode).getTagName();
                     if(((Element)currNode).hasAttribute("VALUE"))
                     {
                        attrs[offs++][1] = ((Element)currNode).getAttribute("VALUE");
                     }
                     else
                     {
                        if((valNode = currNode.getFirstChild()) == null || 
                        valNode.getNodeType() != Node.TEXT_NODE)
                        {
                           attrs[offs++][1] = "";
                        }
                        else
                        {
                           attrs[offs++][1] = valNode.getNodeValue();
                        }
                     }
                  }
               }
            }
            currNode = currNode.getNextSibling();
         }
         return attrs;
      }
   }



   /**
    * Booleans are stored as the literal text "true" or "false", which the boolean getter compares
    * against.
    */
   public void setAttribute(String name,boolean val)
   {
      String value = "true";
      
      if(!val) value = "false";
      setAttrValue(name,value,"BOOLEAN");
   }




   public void setAttribute(String name, int val)
   {
      // Stored in decimal by String.valueOf, for example -5 becomes "-5", which parseInt reads
      // back.
      setAttrValue(name,String.valueOf(val),"INTEGER");
   }



   public void setAttribute(String name,String val)
   {
      setAttrValue(name,val,"STRING");
   }


   /**
    * True for an attribute of any type. No lock is taken.
    */
   public boolean attributeExists(String name)
   {
      return ((findAttrNode(name) != null) ? true : false);
   }




   /**
    * Detaches the attribute element from baseNode under the store lock and returns false when the
    * name is not found.
    */
   public boolean removeAttribute(String name)
   {
      Element node = null;

      if(theStore == null) theStore = theManager.getStore();

      synchronized(theStore)
      {
         if((node = findAttrNode(name)) == null) return false;
         if(node.hasChildNodes()) node.removeChild(node.getFirstChild());
         baseNode.removeChild(node);
         theManager.markStoreModified();
         return true;
      }
   }



   /**
    * Index form; the index counts typed attributes only, as in findAttrNode(int).
    */
   public boolean removeAttribute(int attNo)
   {
      Element node = null;

      if(theStore == null) theStore = theManager.getStore();

      synchronized(theStore)
      {
         if((node = findAttrNode(attNo)) == null) return false;
         if(node.hasChildNodes()) node.removeChild(node.getFirstChild());
         baseNode.removeChild(node);
         theManager.markStoreModified();
         return true;
      }
   }
   
   

   /**
    * Removes every TYPE-bearing child and leaves child nodes untouched. It returns true only if at
    * least one element was removed.
    */
   public boolean removeAllAttributes()
   {
      Node currNode = null;
      String tag = null;
      int count = 0;
   
      if(theStore == null) theStore = theManager.getStore();
      
      synchronized(theStore)
      {
         currNode = baseNode.getFirstChild();
         
         while(currNode != null)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(((Element)currNode).hasAttribute("TYPE"))
                  {
                     tag = ((Element)currNode).getTagName();
                     // The next sibling is taken before removal because, once detached, a DOM node
                     // no longer links to its old siblings and the walk would stop.
                     Node tmp = currNode.getNextSibling();
                     baseNode.removeChild(currNode);
                     currNode = tmp;
                     count++;
                  }
                  else
                  {
                     currNode = currNode.getNextSibling();
                  }
               }
               else
               {
                  currNode = currNode.getNextSibling();
               }
            }
            else
            {
               currNode = currNode.getNextSibling();
            }
         }
      }
      // The manager is told of the change only after the store lock is released, and only when
      // something was removed.
      if(count > 0)
      {
         theManager.markStoreModified();
         return true;
      }
      else
      {
         return false;
      }
   }


   
   /**
    * Each of the four serialization calls passes this node to the manager, which does the work.
    */
   public boolean saveObject(pStoreSerializable obj)
   {
      return theManager.saveObject(this,obj);
   }


   public Object restoreObject()
   {
      return theManager.restoreObject(this);
   }


   public boolean saveObjects(Vector objs)
   {
      return theManager.saveObjects(this,objs);
   }


   public Vector restoreObjects()
   {
      return theManager.restoreObjects(this);
   }

   

   /**
    * Counts direct child elements without TYPE, the counterpart of getAttributeCount.
    */
   public int getChildCount()
   {
      Node currNode = null;
      int count = 0;

      if(theStore == null) theStore = theManager.getStore();
   
      synchronized(theStore)
      {
         currNode = baseNode.getFirstChild();

         while(currNode != null)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(!((Element)currNode).hasAttribute("TYPE"))
                  {
                     count++;
                  }
               }
            }
            currNode = currNode.getNextSibling();
         }
         return count;
      }
   }


   /**
    * Returns null rather than an empty array when there are no children, with tags in document
    * order.
    */
   public String [] getChildNames()
   {
      Node currNode = null;
      String [] names = null;
      int count = 0;
      int offs = 0;

      if(theStore == null) theStore = theManager.getStore();
   
      synchronized(theStore)
      {
         if((count = getChildCount()) == 0) return null;
         names = new String[count];
         currNode = baseNode.getFirstChild();

         while(currNode != null && offs < count)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(!((Element)currNode).hasAttribute("TYPE"))
                  {
                     names[offs++] = ((Element)currNode).getTagName();
                  }
               }
            }
            currNode = currNode.getNextSibling();
         }
         return names;
      }
   }


   /**
    * Both finds and creates: a cache hit returns the same wrapper as before, and a missing child
    * element is appended and reported as a change. It returns null when the name already belongs
    * to an attribute.
    */
   public pStoreNodeI getChild(String childName)
   {
      Element childNode = null;
      pStoreNodeI result = null;

      if(theStore == null) theStore = theManager.getStore();
      
      // This monitor is taken first and theStore second, the same order as in the other methods
      // that hold both locks.
      synchronized(this)
      {
         if(childCache != null)
         {
            // A cached wrapper is returned without scanning the DOM.
            if((result = (pStoreNodeI)childCache.get(childName)) != null) return result;
         }
         else
         {
            childCache = new Hashtable(20);
         }
         synchronized(theStore)
         {
            if((childNode = findChildNode(childName)) == null)
            {
               // Refuses to create a child whose tag would clash with an existing attribute
               // element.
               if(findAttrNode(childName) != null) return null;
               childNode = theStore.createElement(childName);
               baseNode.appendChild(childNode);
               theManager.markStoreModified();
            }
         }
         // The wrapper is built after the store lock is released but while this monitor is still
         // held, so no other call on this node can cache a second wrapper for the name in between.
         result = new pStoreNode(childNode,theManager);
         childCache.put(childName,result);
         return (result);
      }
   }
   


   /**
    * Never creates anything; an out-of-range index returns null. The element's tag name is the
    * cache key, so this form and getChild(String) return the same wrapper for a given tag.
    */
   public pStoreNodeI getChild(int childNo)
   {
      Element childNode = null;
      String childName = null;
      pStoreNodeI result = null;
      
      if(theStore == null) theStore = theManager.getStore();
      
      synchronized(this)
      {
         synchronized(theStore)
         {
            if((childNode = findChildNode(childNo)) == null)
            {
               return null;
            }
            else
            {
               childName = childNode.getTagName();
               if(childCache != null)
               {
                  if((result = (pStoreNodeI)childCache.get(childName)) != null) return result;
               }
               else
               {
                  childCache = new Hashtable(20);
               }
            }
         }
         result = new pStoreNode(childNode,theManager);
         childCache.put(childName,result);
         return result;
      }
   }



   /**
    * Fills the cache for every child first, so the getChild call below always finds a cached
    * wrapper and the returned objects match later getChild calls. It returns null when there are
    * no children.
    */
   public pStoreNodeI[] getChildren()
   {
      pStoreNodeI [] children = null;
      Node currNode = null;
      String childName = null;
      int count = 0;
      int offs = 0;

      if(theStore == null) theStore = theManager.getStore();

      synchronized(this)
      {
         if(childCache == null) childCache = new Hashtable(20);
      
      synchronized(theStore)
      {
         if((count = getChildCount()) == 0) return null;
         children = new pStoreNodeI[count];
         currNode = baseNode.getFirstChild();

         while(currNode != null && offs < count)
         {
            if(currNode.getNodeType() == Node.ELEMENT_NODE)
            {
               if(currNode.getNodeName() != null)
               {
                  if(!((Element)currNode).hasAttribute("TYPE"))
                  {
                     childName = ((Element)currNode).getTagName();
                     if(childName == null || childName.equals("")) continue;
                     if(((pStoreNodeI)childCache.get(childName)) == null)
                     {
                        pStoreNode pn = new pStoreNode((Element)currNode,theManager);
                        childCache.put(childName,pn);
                     }
                     // This getChild call finds the wrapper cached just above, so it never creates
                     // an element; both monitors it takes are already held.
                     children[offs++] = getChild(((Element)currNode).getTagName());
                  }
               }
            }
            currNode = currNode.getNextSibling();
         }
         return children;
      }
      }
   }



   /**
    * Unlike getChild, this only checks and never creates. The cache is consulted first, and then
    * the DOM.
    */
   public boolean childExists(String name)
   {
      Element childNode = null;

      if(childCache != null)
      {
         if(childCache.get(name) != null) return true;
      }
      childNode = findChildNode(name);

      return ((childNode != null) ? true : false);
   }




   /**
    * Drops and releases any cached wrapper before detaching the element, so a caller still holding
    * that wrapper finds its baseNode null. It returns false when no element has the name, even if
    * a cache entry was dropped.
    */
   public boolean removeChild(String name)
   {
      Element node = null;
      pStoreNodeI child = null;
      
      if(theStore == null) theStore = theManager.getStore();

      synchronized(this)
      {
         if(childCache != null && (child = (pStoreNodeI)childCache.get(name)) != null)
         {
            childCache.remove(name);
            child.releaseResources();
            child = null;
         }
         synchronized(theStore)
         {
            if((node = findChildNode(name)) == null) return false;
            baseNode.removeChild(node);
            theManager.markStoreModified();
            return true;
         }
      }
   }




   /**
    * Finds the element by child index first and then uses its tag name to clear the matching cache
    * entry.
    */
   public boolean removeChild(int n)
   {
      Element node = null;
      String tag = null;
      pStoreNodeI child = null;
      
      if(theStore == null) theStore = theManager.getStore();

      synchronized(this)
      {
         synchronized(theStore)
         {
            if((node = findChildNode(n)) == null) return false;
            if(childCache != null)
            {
               tag = node.getTagName();
               if((child = (pStoreNodeI)childCache.get(tag)) != null)
               {
                  childCache.remove(tag);
                  child.releaseResources();
                  child = null;
               }
            }
            baseNode.removeChild(node);
            theManager.markStoreModified();
            return true;
         }
      }
   }



   /**
    * Detaches every non-TYPE child and releases its cached wrapper, if any, while attributes stay
    * in place. It saves the next sibling before each removal for the same reason as
    * removeAllAttributes.
    */
   public boolean removeAllChildren()
   {
      Node currNode = null;
      String tag = null;
      pStoreNodeI child = null;
      int count = 0;
   
      if(theStore == null) theStore = theManager.getStore();
      
      synchronized(this)
      {
         synchronized(theStore)
         {
            currNode = baseNode.getFirstChild();
            
            while(currNode != null)
            {
               if(currNode.getNodeType() == Node.ELEMENT_NODE)
               {
                  if(currNode.getNodeName() != null)
                  {
                     if(!((Element)currNode).hasAttribute("TYPE"))
                     {
                        tag = ((Element)currNode).getTagName();
                        if(childCache != null && (child = (pStoreNodeI)childCache.get(tag)) != null)
                        {
                           childCache.remove(tag);
                           child.releaseResources();
                           child = null;
                        }
                        Node tmp = currNode.getNextSibling();
                        baseNode.removeChild(currNode);
                        currNode = tmp;
                        count++;
                     }
                     else
                     {
                        currNode = currNode.getNextSibling();
                     }
                  }
                  else
                  {
                     currNode = currNode.getNextSibling();
                  }
               }
               else
               {
                  currNode = currNode.getNextSibling();
               }
            }
         }
      }
      // Reports the change only after both locks are released, and only when a child was removed.
      if(count > 0)
      {
         theManager.markStoreModified();
         return true;
      }
      else
      {
         return false;
      }
   }



   /**
    * Drops references only: the DOM is not changed, and cached child wrappers are not released, so
    * they stay usable.
    */
   public void releaseResources()
   {
      childCache = null;
      baseNode = null;
      theManager = null;
      theStore = null;
   }
   
   /**
    * Stays usable after releaseResources, when it returns a fixed label instead of dereferencing
    * the null element.
    */
   public String toString()
   {
      if(baseNode != null)
      {
         return(getName());
      }
      else
      {
         return("Undefined pStoreNode");
      }
   }
}
