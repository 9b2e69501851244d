/*
 * Lets an object write its own state through the store manager.
 */
package velneto.Persistance;

public interface pStorePreservable
{
   public void preserveState(pStoreManager theManager);
}
