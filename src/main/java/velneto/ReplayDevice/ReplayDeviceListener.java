/*
 * Callback that a device runs for each change or removal, in reverse order of registration.
 */
package velneto.ReplayDevice;

public interface ReplayDeviceListener {
  public void handleReplayDeviceEvent(ReplayDeviceEvent replayDeviceEvent);
}
