package velneto.Persistance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import velneto.Logger.Logger;

// The persistent store: an XML document whose root element holds one
// child element per domain. pStoreNode maps the DOM onto pStoreNodeI;
// this class parses and writes the document, keeps archive copies of
// the store file and runs the background writer that saves the store
// after it was marked modified.

public class pStoreManager
{
   /** Domain of the main store that holds the archive (Backup) settings */
   private static final String ARCHIVE_DOMAIN = "STORE_ARCHIVE";
   /** Class name attribute of an object saved with saveObject(s) */
   private static final String CLASS_ATTR = "PSTORE_CLASS";
   /** Milliseconds between two checks of the background writer */
   static long writerInterval = 60000;

   private File storeFile = null;
   private Document theStore = null;
   private pStoreNode rootNode = null;
   /** True for the main store (opened with openStore), the only one that is archived */
   private boolean mainStore = false;
   private boolean formatted = false;
   private volatile boolean modified = false;
   private final Vector preservables = new Vector();
   private final Object flushLock = new Object();
   private Thread storeWriter = null;


   public pStoreManager() { }

   public pStoreManager(File f) { storeFile = f; }

   public pStoreManager(String path) { this(new File(path)); }


   /**
    * Opens the main store. A missing file gives a new empty store, written at the first flush.
    */
   public void openStore() throws IOException
   {
      mainStore = true;
      openXML(true);
   }

   /**
    * Reads the store file; when it is missing, a new empty store is made if createIfMissing is
    * set, else it is an IOException.
    */
   public void openXML(boolean createIfMissing) throws IOException
   {
      if(storeFile == null) throw new IOException("No store file");
      if(!storeFile.exists())
      {
         if(!createIfMissing) throw new IOException("Store file " + storeFile + " not found");
         createStore("VelneTo");
         return;
      }
      try(InputStream in = new FileInputStream(storeFile))
      {
         openXML(in);
      }
   }

   /**
    * Reads the store from a stream, which is left open.
    */
   public void openXML(InputStream in) throws IOException
   {
      try
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setCoalescing(true);
         factory.setIgnoringComments(true);
         DocumentBuilder builder = factory.newDocumentBuilder();
         builder.setErrorHandler(null);
         Document doc = builder.parse(new FilterInputStream(in) { public void close() { } });
         doc.normalize();
         stripLayoutWhitespace(doc.getDocumentElement());
         setDocument(doc);
      }
      catch(IOException ioe)
      {
         throw ioe;
      }
      catch(Exception e)
      {
         throw new IOException("Unable to read store: " + e.getMessage(), e);
      }
   }

   /**
    * Removes whitespace-only text beside child elements, so that an indented file does not grow
    * each time it is read and written again. Text-only elements keep their value.
    */
   private static void stripLayoutWhitespace(Node node)
   {
      boolean hasElements = false;
      for(Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
         if(n.getNodeType() == Node.ELEMENT_NODE) hasElements = true;

      Node n = node.getFirstChild();
      while(n != null)
      {
         Node next = n.getNextSibling();
         if(n.getNodeType() == Node.ELEMENT_NODE) stripLayoutWhitespace(n);
         else if(hasElements && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
            node.removeChild(n);
         n = next;
      }
   }

   /**
    * Makes a new empty store whose root element has the given name.
    */
   public void createStore(String rootElementName)
   {
      try
      {
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         doc.appendChild(doc.createElement(rootElementName));
         setDocument(doc);
      }
      catch(Exception e)
      {
         throw new IllegalStateException("Unable to create store", e);
      }
   }

   private void setDocument(Document doc)
   {
      doc.setXmlStandalone(true);
      theStore = doc;
      rootNode = new pStoreNode(doc.getDocumentElement(), this);
   }

   Document getStore() { return theStore; }

   public File getStoreFile() { return storeFile; }


   /**
    * Returns the domain of that name, made when missing.
    */
   public pStoreNodeI getDomain(String name)
   {
      return rootNode.getChild(name);
   }

   public boolean removeDomain(String name)
   {
      return rootNode.removeChild(name);
   }


   public void setWrittenXMLFormatted(boolean indent) { formatted = indent; }

   /**
    * Writes the store to the stream, which is flushed and left open.
    */
   public void writeXML(OutputStream out) throws IOException
   {
      try
      {
         Transformer t = TransformerFactory.newInstance().newTransformer();
         t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
         t.setOutputProperty(OutputKeys.INDENT, formatted ? "yes" : "no");
         if(formatted) t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
         synchronized(theStore)
         {
            t.transform(new DOMSource(theStore), new StreamResult(out));
         }
         out.flush();
      }
      catch(IOException ioe)
      {
         throw ioe;
      }
      catch(Exception e)
      {
         throw new IOException("Unable to write store: " + e.getMessage(), e);
      }
   }

   /**
    * Writes the store to its file through a temporary file, after archiving the old file when
    * that is due.
    */
   public void flushStore() throws IOException
   {
      if(storeFile == null) throw new IOException("Store has no file");
      synchronized(flushLock)
      {
         ByteArrayOutputStream buf = new ByteArrayOutputStream();
         writeXML(buf);
         File target = storeFile.getAbsoluteFile();
         if(mainStore) archiveStoreFile(target);
         File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
         Files.write(tmp.toPath(), buf.toByteArray());
         try
         {
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
         }
         catch(AtomicMoveNotSupportedException e)
         {
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
         }
      }
   }


   public int getMaxArchiveVersions() { return getDomain(ARCHIVE_DOMAIN).getIntAttribute("MAX_ARCHIVE_VERSIONS", 5); }

   public void setMaxArchiveVersions(int versions) { getDomain(ARCHIVE_DOMAIN).setAttribute("MAX_ARCHIVE_VERSIONS", versions); }

   /** Minutes between two archive copies; 0 copies at every flush */
   public int getArchiveInterval() { return getDomain(ARCHIVE_DOMAIN).getIntAttribute("ARCHIVE_INTERVAL", 60); }

   public void setArchiveInterval(int minutes) { getDomain(ARCHIVE_DOMAIN).setAttribute("ARCHIVE_INTERVAL", minutes); }

   private static File archiveFile(File target, int n)
   {
      return new File(target.getParentFile(), target.getName() + "." + n);
   }

   /**
    * Keeps the store file as archive copy 1, shifting the older copies up and dropping those past
    * the maximum, when the newest copy is older than the archive interval.
    */
   private void archiveStoreFile(File target) throws IOException
   {
      if(!target.exists()) return;
      int max = getMaxArchiveVersions();
      File newest = archiveFile(target, 1);
      if(newest.exists() && System.currentTimeMillis() - newest.lastModified() < getArchiveInterval() * 60000L)
         return;

      for(int n = max; archiveFile(target, n + 1).exists(); n++)
         archiveFile(target, n + 1).delete();
      for(int n = max - 1; n >= 1; n--)
      {
         File f = archiveFile(target, n);
         if(f.exists()) Files.move(f.toPath(), archiveFile(target, n + 1).toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      Files.copy(target.toPath(), newest.toPath(), StandardCopyOption.REPLACE_EXISTING);
   }


   /**
    * Only sets a flag: it is called while the document is locked.
    */
   public void markStoreModified() { modified = true; }

   public void addAutoPreserable(pStorePreservable p)
   {
      synchronized(preservables)
      {
         if(!preservables.contains(p)) preservables.add(p);
      }
   }

   public void preserveAutoPreservables()
   {
      Object[] list;
      synchronized(preservables)
      {
         list = preservables.toArray();
      }
      for(Object p : list)
      {
         try
         {
            ((pStorePreservable)p).preserveState(this);
         }
         catch(Exception e)
         {
            Logger.error("Unable to preserve " + p.getClass().getName() + " - " + e);
         }
      }
   }

   /**
    * Starts the background writer, which saves the store when it was marked modified.
    */
   public synchronized void startStoreWriter()
   {
      if(storeWriter != null) return;
      storeWriter = new Thread("VelneTo Store Writer")
      {
         public void run()
         {
            while(!isInterrupted())
            {
               try
               {
                  Thread.sleep(writerInterval);
               }
               catch(InterruptedException e)
               {
                  return;
               }
               writeIfModified();
            }
         }
      };
      storeWriter.setDaemon(true);
      storeWriter.start();
   }

   /**
    * Preserves the registered objects and writes the store when it was marked modified.
    */
   private void writeIfModified()
   {
      if(!modified) return;
      preserveAutoPreservables();
      modified = false;
      try
      {
         flushStore();
      }
      catch(IOException ioe)
      {
         modified = true;
         Logger.error("Unable to write store " + storeFile + " - " + ioe.getMessage());
      }
   }

   /**
    * Stops the background writer; it does not write the store.
    */
   public void stopStoreWriter()
   {
      Thread writer;
      synchronized(this)
      {
         writer = storeWriter;
         storeWriter = null;
      }
      if(writer == null) return;
      writer.interrupt();
      try
      {
         writer.join(5000);
      }
      catch(InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   public void releaseStoreResources()
   {
      stopStoreWriter();
      if(rootNode != null) rootNode.releaseResources();
      rootNode = null;
      theStore = null;
      synchronized(preservables)
      {
         preservables.clear();
      }
   }


   boolean saveObject(pStoreNodeI node, pStoreSerializable obj)
   {
      node.setAttribute(CLASS_ATTR, obj.getClass().getName());
      return obj.saveToPStore(node, this);
   }

   Object restoreObject(pStoreNodeI node)
   {
      String className = node.getAttribute(CLASS_ATTR, null);
      if(className == null) return null;
      try
      {
         pStoreSerializable obj = (pStoreSerializable)Class.forName(className).getDeclaredConstructor().newInstance();
         return obj.restoreFromPStore(node, this) ? obj : null;
      }
      catch(Exception e)
      {
         Logger.error("Unable to restore " + className + " from store - " + e);
         return null;
      }
   }

   /**
    * Replaces the node's children with one child per object, named after the object's name when
    * it has one, in the vector's order.
    */
   boolean saveObjects(pStoreNodeI node, Vector objs)
   {
      boolean ok = true;
      node.removeAllChildren();
      for(int i = 0; i < objs.size(); i++)
      {
         Object obj = objs.get(i);
         String name = "OBJECT_" + i;
         if(obj instanceof pStoreNamedSerializable)
            name = pStoreUtils.normalizeAttrName(((pStoreNamedSerializable)obj).getName());
         if(node.childExists(name)) name = name + "_" + i;
         ok &= saveObject(node.getChild(name), (pStoreSerializable)obj);
      }
      return ok;
   }

   /**
    * Returns the objects kept with saveObjects, or null when nothing was stored.
    */
   Vector restoreObjects(pStoreNodeI node)
   {
      pStoreNodeI[] children = node.getChildren();
      if(children == null || children.length == 0) return null;
      Vector objs = new Vector();
      for(pStoreNodeI child : children)
      {
         Object obj = restoreObject(child);
         if(obj != null) objs.add(obj);
      }
      return objs;
   }
}
