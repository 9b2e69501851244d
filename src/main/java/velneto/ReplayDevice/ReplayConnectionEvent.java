package velneto.ReplayDevice;

//
// This class represents an event of a ReplayConnection
//

public class ReplayConnectionEvent {
  /**
   * EVENT_TRANSFER_STARTED fires when a reply body begins, EVENT_TRANSFER_PROGRESS after each
   * block of it is moved.
   */
  public static final int EVENT_TRANSFER_STARTED = 2;

  public static final int EVENT_TRANSFER_PROGRESS = 3;

  private int eventCode = 0;

  void setEventCode(int eventCode) {
    this.eventCode = eventCode;
  }

  public int getEventCode() {
    return this.eventCode;
  }
}
