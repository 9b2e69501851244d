package velneto.Util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Vector-like collection that lets you put a tag on an object that may be looked
 * up and queried with.  Tags are Objects; String tags are compared with "equals",
 * all others by identity.
 */
public class KeyedVector {
    /**
     * Internal vector of keyed objects.
     */
    Vector keyedData = new Vector();

    /**
     * Add a Keyed object to the collection.
     * @param key the Key object used for searching.
     * @parma object the Object that's been given the tag.
     * @return True always.
     */
    public boolean add(Object key, Object object) {
        synchronized (keyedData) {
            // Duplicate keys are allowed; key lookups return the first match in insertion order.
            keyedData.add(new KeyedItem(key, object));
        }
        return true;
    }

    /**
     * Inaccurate name, but I'm too lazy.
     * @param key the Key object used for searching.
     * @parma object the Object that's been given the tag.
     * @return True always.
     */
    public boolean put(Object key, Object object) {
        return add(key, object);
    }

    /**
     * Return an Enumeration of all objects, untagged but in the order specified.
     *
     * @return Enumeration set of the stored objects.
     */
    public Enumeration elements() {
      // The enumeration walks a copy taken under the lock, so later adds or removes do not affect
      // it.
      Object result = null;

      synchronized (keyedData) {
        int len = keyedData.size();
        Vector tmp = new Vector(len);
        int i;
        for (i = 0; i < len; i++) {
          tmp.add(((KeyedItem) keyedData.elementAt(i)).theObject);
        }
        // Who cares what keys the user returned, he can do his own key->element mapping...
        result = tmp.elements();
      }
      return ((Enumeration) result);
    }

    /**
     * Compare two objects, handling unwrapping of any Strings the user may have specified.
     * @param obj1 The first object to compare.
     * @param obj2 The second object to compare.
     * @return True if the 2 objects are equal.  Strings have the "equals" method called.
     */
    private boolean areEqual(Object obj1, Object obj2) {
      // Equality depends on the stored key. A String key matches any equal String, and any other
      // key matches only the same instance, so two separate equal Integer keys never match. A null
      // stored key matches only a null search key.
      if (obj1 instanceof String) {
        return (obj1.equals(obj2));
      } else {
        return (obj1 == obj2);
      }
    }

    /**
     * Remove all objects.
     */
    public void clear() {
      synchronized (keyedData) {
        KeyedItem item = null;
        int i = 0;
        int max = keyedData.size();
        // Drop the references held by each item before clearing.
        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          item.theKey = null;
          item.theObject = null;
        }
        keyedData.clear();
      }
    }

    /**
     * Find the given object within the KeyedVector
     * @param obj Object to scan for.
     * @return True if the Object is within this Vector, false otherwise.
     */
    public boolean contains(Object obj) {
      synchronized (keyedData) {
        KeyedItem item = null;
        int i = 0;
        int max = keyedData.size();

        // First try a straight compare
        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          // Objects compare by identity only, unlike keys, so an equal but distinct String is not
          // found.
          if (item.theObject == obj) {
            return (true);
          }
        }
        return (false);
      }
    }

    /**
     * Return true if the given key is within the Collection.
     * TODO: this doesn't lock the Vector.
     * @param key The Key to search for.
     * @return True if the Key exists in this vector (no key objects are null, they are NOT allowed).
     */
    public boolean containsKey(Object key) {
      // A key stored with a null object counts as absent, because only the looked-up object is
      // tested.
      Object obj = get(key);
      return (obj != null);
    }

    /**
     * Return True if the container is empty.
     * @return True if the KeyedVector is empty.
     */
    public boolean isEmpty() {
      synchronized (keyedData) {
        return (keyedData.size() == 0);
      }
    }

    /**
     * Removes the first occurrence of an object (compared by identity) from the Collection.
     * @param obj The Object to search for and remove.
     * @return True if it was removed.
     */
    public boolean remove(Object obj) {
      synchronized (keyedData) {
        KeyedItem item = null;
        int i   = 0;
        int max = keyedData.size();

        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          // Identity match, as in contains; only the first occurrence is removed.
          if (item.theObject == obj) {
            // found it, remove it.
            item.theKey = null;
            item.theObject = null;
            keyedData.remove(i);
            return (true);
          }
        }
        return (false);
      }
    }

    /**
     * Remove an object from the collection based upon an index into the cluster.
     * @param index The index number (0-based) to remove.
     * @return The Object removed, or null if nothing was removed (not in the set!).
     */
    public Object remove(int index) {
      synchronized (keyedData) {
        // Out-of-range indexes return null instead of throwing, unlike get(int) and set.
        if (index < 0 || index >= keyedData.size()) {
          return (null);
        }
        KeyedItem item = (KeyedItem) keyedData.elementAt(index);
        Object obj = item.theObject;
        item.theKey = null;
        item.theObject = null;
        keyedData.remove(index);
        return (obj);
      }
    }

    /**
     * Remove an Object based upon a Key.
     *
     * @param key Key to search for and remove.
     * @return Object The removed Object, or null.
     */
    public Object removeByKey(Object key) {
      // A null key never matches here, although get and keyExists accept one.
      if (key == null) {
        return (null);
      }
      synchronized (keyedData) {
        KeyedItem item = null;
        int i   = 0;
        int max = keyedData.size();

        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          if (areEqual(item.theKey, key)) {
            // found it, remove it.
             Object obj = item.theObject;
            item.theKey = null;
            item.theObject = null;
            keyedData.remove(i);
            return (obj);
          }
        }
        return (null);
      }
    }

    /**
     * Return the size of the vector.
     *
     * @return the number of elements.
     */
    public int size() {
      synchronized(this) {
        return (keyedData.size());
      }
    }
    /**
     * Add at the specified index.
     *
     * @param ict        a parameter
     * @param key        a parameter
     * @param obj        a parameter
     */
    public void add(int ict, Object key, Object obj) {
      synchronized(keyedData) {
        // ict may range from 0 to size(); a negative or larger value throws.
        keyedData.add(ict, new KeyedItem(key, obj));
      }
    }

    /**
     * Get an object by the Index in the collection.
     *
     * @param index  numeric index
     */
    public Object get(int index) {
      synchronized(keyedData) {
        // Indexes outside 0..size()-1 throw ArrayIndexOutOfBoundsException from the Vector.
        KeyedItem item = (KeyedItem) keyedData.get(index);
        return (item.theObject);
      }
    }


    /**
     * Get an object by its key!
     *
     * @param key unique key
     */
    public Object get(Object key) {
      synchronized(keyedData) {
        KeyedItem item = null;
        int i   = 0;
        int max = keyedData.size();

        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          // Returns null both when the key is missing and when its object is null.
          if (areEqual(item.theKey, key)) {
            return (item.theObject);
          }
        }
      }
      return (null);
    }


    /**
     * Check for the existence of an Object.
     *
     * @param obj  obj to search for
     */
    public boolean exists(Object obj) {
      synchronized(keyedData) {
        KeyedItem item = null;
        int i   = 0;
        int max = keyedData.size();
        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          if (item.theObject == obj) {
            return (true);
          }
        }
        return (false);
      }
    }


    /**
     * Check for the existence of a given Key.
     *
     * @param key key to search for
     */
    public boolean keyExists(Object key) {
      synchronized(keyedData) {
        int i   = 0;
        int max = keyedData.size();
        for (i = 0; i < max; i++) {
          if (areEqual(((KeyedItem)keyedData.elementAt(i)).theKey, key)) {
            return (true);
          }
        }
        return (false);
      }
    }


    /**
     * Obtain the index of the Object (first occurance).
     *
     * @param obj obj to search for
     */
    public int indexOf(Object obj) {
      synchronized(keyedData) {
        KeyedItem item = null;
        int i   = 0;
        int max = keyedData.size();
        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          if (item.theObject == obj) {
            return (i);
          }
        }
        return (-1);
      }
    }


    /**
     * Obtain the index of the key (first occurance).
     *
     * @param key key to search for
     */
    public int indexOfKey(Object key) {
      synchronized(keyedData) {
        KeyedItem item = null;
        int i   = 0;
        int max = keyedData.size();
        for (i = 0; i < max; i++) {
          item = (KeyedItem) keyedData.elementAt(i);
          if (areEqual(item.theKey, key)) {
            return (i);
          }
        }
        return (-1);
      }
    }


    /**
     * Replace the object tied to the specified index.
     *
     * @param ict    a parameter
     * @param newobj a parameter
     */
     public Object set(int ict, Object newobj) {
      synchronized(keyedData) {
        KeyedItem item = (KeyedItem)keyedData.elementAt(ict);
        // Only the object is replaced and the key at that index stays. Returns the new object, not
        // the previous one.
        item.theObject = newobj;
      }
      return (newobj);
    }


    /**
     * Method as defined on JDK's Vector class: aliased to add().
     */
    public void addElement(Object key, Object obj) {
      add(key, obj);
    }

    /**
     * Return current capacity of vector.
     *
     */
    public int capacity() {
      synchronized(keyedData) {
        return (keyedData.capacity());
      }
    }


    /**
     * Return an array with the current contents of the Vector.
     *
     */
    public Object[] toArray() {
        synchronized(keyedData) {
        int len = keyedData.size();
        int i   = 0;
        Object result[] = new Object[len];

        for (i = 0; i < len; i++) {
          // Only the objects are copied, in list order; the keys are not included.
          result[i] = ((KeyedItem)keyedData.elementAt(i)).theObject;
        }
        return (result);
      }
    }


    /**
     * Performs as expected in docs.
     *
     * @param obj The Array to copy ourselves into.
     */
    public void copyInto(final Object[] obj) {
        synchronized(keyedData) {
        int len = keyedData.size();
        int max = obj.length;
        int i   = 0;
        // The array must hold at least size() slots, and slots past size() are left untouched.
        if (max < len) {
          throw new IndexOutOfBoundsException("Array to small");
        }
        for (i = 0; i < len; i++) {
          obj[i] = ((KeyedItem)keyedData.elementAt(i)).theObject;
        }
      }
    }


    /**
     * Reutrn an object at a specific location.  Zero based index.
     *
     * @param index Index to be returned.
     * @return Object If object at given index exists, it is returned.
     */
    public Object elementAt(int index) {
      // Same as get(int), so a bad index throws rather than returning null.
      return this.get(index);
    }


    /**
     * Calls down to the JDK's Vector for this one.
     *
     * @param newsize      The new size to ensure if bigger.
     */
    public void ensureCapacity(int newsize) {
      synchronized(keyedData) {
        keyedData.ensureCapacity(newsize);
      }
      return;
    }


    /**
     * Insert at the given index.
     *
     * @param key
     * @param obj
     * @param index
     */
    public void insertElementAt(Object key, Object obj, int index) {
      synchronized(keyedData) {
        // The index comes last here, unlike add(int, key, obj).
        keyedData.insertElementAt(new KeyedItem(key, obj), index);
      }
    }


    /**
     * Blow away all elements in the collection.
     */
    public void removeAllElements() {
      clear();
    }


    /**
     * Remove an element from the collection.
     *
     * @param  obj The Object to remove.
     * @return True if removed.
     */
    public boolean removeElement(Object obj) {
      return (remove(obj));
    }


    /**
     * Remove an element from the collection based upon its index.
     *
     * @param index The numericl index of the element.
     */
    public void removeElementAt(int index) {
       // Delegates to remove(int), so a bad index is silently ignored here.
       remove(index);
    }


    /**
     * Set the given index.
     *
     * @param obj
     * @param index
     */
    public void setElementAt(Object obj, int index) {
      set(index, obj);
    }


    /**
     * Set size of collection.
     *
     * @param newsize
     */
    public void setSize(int newsize) {
      synchronized(keyedData) {
        while (keyedData.size() < newsize) {
          keyedData.add(new KeyedItem(null, null));
        }
        keyedData.setSize(newsize);
      }
    }

    /**
     * Trim the size to the current set, releasing memory of unused elements.
     *
     */
    public void trimToSize() {
      synchronized(keyedData) {
        keyedData.trimToSize();
      }
    }


    /**
     * Internal class that pairs a Key with an Object.
     */
    class KeyedItem {
        /** The Key. */
        Object theKey = null;
        /** The Object. */
        Object theObject = null;

        /**
         * Create a new KeyedItem given the necessaries.
         *
         * @param obj1 key
         * @param obj2 object
         */
        KeyedItem(Object obj1, Object obj2) {
          // obj1 is the key and obj2 the object; add(key, obj) passes them in that order.
          theKey = obj1;
          theObject = obj2;
        }
    } // end class KeyedItem

} /* end class KeyedVector */
