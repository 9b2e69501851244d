/*
 * Contract for a described request bound to a ReplayDevice, run by executeRequest.
 */
package velneto.ReplayDownload;

import velneto.ReplayDevice.ReplayDevice;

public interface SingleThreadedRequest
{
  public String getDescription();

  public ReplayDevice getReplayDevice();

  public void executeRequest();
}
