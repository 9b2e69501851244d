package velneto.Persistance;

public interface pStoreNamedSerializable extends pStoreSerializable
{
   /**
    * The name the object is kept under in the store.
    */
   public String getName();
}
