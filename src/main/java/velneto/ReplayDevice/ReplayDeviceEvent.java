/*
 * Pairs a device with an event code (1 for a change, 2 for removal); each device reuses one
 * instance and resets its code before each dispatch.
 */
package velneto.ReplayDevice;

//
// This class represents a ReplayTV Device event
//

public class ReplayDeviceEvent {
  public static final int EVENT_CHANGE = 1;

  public static final int EVENT_REMOVED = 2;

  private ReplayDevice eventDevice = null;

  private int eventCode = 0;

  ReplayDeviceEvent(ReplayDevice deviceObj) {
    this.eventDevice = deviceObj;
  }

  void setEventCode(int eventCode) {
    this.eventCode = eventCode;
  }

  /**
   * Sets the code to -1, which matches neither constant.
   */
  void releaseEventResources() {
    this.eventDevice = null;
    this.eventCode = -1;
  }

  //
  // Public interfaces used when handling events
  //

  public ReplayDevice getReplayDevice() {
    return this.eventDevice;
  }

  public int getEventCode() {
    return this.eventCode;
  }
}
