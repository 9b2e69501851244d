/*
 * Lets an object write itself into, and read itself back from, one store node.
 */
package velneto.Persistance;

public interface pStoreSerializable
{
   public boolean saveToPStore(pStoreNodeI node, pStoreManager manager);
   public boolean restoreFromPStore(pStoreNodeI node, pStoreManager manager);
}
