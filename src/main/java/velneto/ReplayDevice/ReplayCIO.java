package velneto.ReplayDevice;

//
// Sends remote-control codes (keys, and power: 200 on, 201 off) to a DVR
//

public class ReplayCIO {
  public static boolean sendCIO(ReplayDevice device, int code) {
    ReplayClient client = ReplayClient.getReplayClient(device);

    if (client == null)
      return false;

    return client.sendRequest(ReplayClient.CIO + "?code=" + code) != null;
  }
}
