/*
 * Pairs a ReplayDevice with a display name, a location URL and a last-update time in milliseconds.
 * The name and URL come from the device at construction, and setLocationURL can later replace the
 * URL. Only non-local devices get a timestamp at construction; each update() call sets it to the
 * current time.
 */
package velneto.UPnP;

import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayDevice;

public class UPnPTrackedDevice
{
    private String locationURL;
    private ReplayDevice theDevice;
    private String name;
    private long lastUpdateTime;
    private boolean localDevice;

    public UPnPTrackedDevice(ReplayDevice theDevice)
    {
        this.locationURL = "";
        this.theDevice = null;
        this.name = "";
        this.lastUpdateTime = 0L;
        this.localDevice = false;

        this.theDevice = theDevice;
        // A device named "X" whose URL address is "u" gets the name "X (u)".
        this.name = (theDevice.getName() + " (" + theDevice.getURLAddr() + ")");
        // Computed once here, so the flag keeps the device's class at construction.
        this.localDevice = (theDevice instanceof LocalReplayDevice);
        this.locationURL = theDevice.getURLAddr();

        // A local device keeps lastUpdateTime at 0 until update() is called.
        if (!this.localDevice) {
            update();
        }
    }

    public void update()
    {
        this.lastUpdateTime = System.currentTimeMillis();
    }
    public void setLocationURL(String url) {
        this.locationURL = url;
    }
    public boolean isLocalDevice() {
        return this.localDevice;
    }
    public long getTime() {
        return this.lastUpdateTime;
    }
    public ReplayDevice getReplayDevice() {
        return this.theDevice;
    }
    public String getLocationURL() {
        return this.locationURL;
    }
    public String getName() {
        return this.name;
    }
}
