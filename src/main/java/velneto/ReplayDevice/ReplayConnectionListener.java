package velneto.ReplayDevice;

public interface ReplayConnectionListener {
  /**
   * Called on the thread reading the connection; the event object is reused for every firing.
   */
  public void handleConnectionEvent(ReplayConnectionEvent connectionEvent);
}
