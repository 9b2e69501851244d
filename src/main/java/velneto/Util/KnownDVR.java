package velneto.Util;

import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayIdent.DeviceType;

import java.awt.Font;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * Contains highly similar data as the {@link ReplayDevice}, albeit with
 * a reference to a ReplayDevice.  This class is only concerned with
 * connecting the UI with the server, and therefore doesn't know about
 * recordings or anything like that!
 */
public class KnownDVR {
    private static Font dvrFont      = null;
    private ReplayDevice dvrDevice    = null;
    private String dvrName            = "";
    private String dvrIPAddr          = "";
    private int dvrPort               = -1;
    private DeviceType dvrDeviceType  = DeviceType.getDeviceTypeByCode("UNKNOWN");

    public KnownDVR() {
    }

    public KnownDVR(ReplayDevice device) {
        setReplayDevice(device);
    }

    public KnownDVR(String name, String ipaddr, int port, DeviceType type) {
        dvrName = name;
        dvrIPAddr = ipaddr;
        dvrPort = port;
        dvrDeviceType = type;
    }

    /**
     * Create a KnownDVR restored from the given store node.
     */
    public KnownDVR(pStoreNodeI restoreNode) {
        restoreFromStore(restoreNode);
    }

    /**
     * Set the auto-discovered ReplayDevice to be associated with
     * this KnownDVR.  Passing null detaches the current device and
     * keeps a copy of its name, address, port and type.  While a
     * ReplayDevice is attached, the setXXXX methods are ignored.
     *
     * @param device The ReplayDevice to set.
     */
    public void setReplayDevice(ReplayDevice device) {
        // While a device is attached, the local fields are blanked and the getters read from the
        // device. Detaching copies the device's current name, address, port and type back, so the
        // getters return the same values afterwards. Setting the same device again does nothing.
        if (device == dvrDevice) {
            // don't do anything
        } else if (device == null ) {
            // keep the attached device's values
            if (dvrDevice != null) {
                dvrName = dvrDevice.getName();
                dvrIPAddr = dvrDevice.getIPAddr();
                dvrPort = dvrDevice.getPort();
                dvrDeviceType = dvrDevice.getDeviceType();
            }
            dvrDevice = null;
        } else {
            dvrDevice = device;
            dvrName = dvrIPAddr = "";
            dvrPort = -1;
            dvrDeviceType = null;
        }
    }

    /**
     * Get the saved ReplayDevice that was attached via the
     * auto-discover code.
     */
    public ReplayDevice getReplayDevice() {
        return dvrDevice;
    }

    public void setName(String nameStr) {
        if (nameStr != null && dvrDevice == null) {
            dvrName = nameStr;
        }
    }

      public String getName() {
          return (dvrDevice != null) ? dvrDevice.getName() : dvrName;
      }

    public void setIPAddr(String addrStr) {
        if (addrStr != null && dvrDevice == null) {
            dvrIPAddr = addrStr;
        }
    }

    public String getIPAddr() {
        // A device with no address falls back to the stored address, which is blanked while a
        // device is attached.
        if (dvrDevice == null || dvrDevice.getIPAddr() == null) {
            return dvrIPAddr;
        }
        return dvrDevice.getIPAddr();
    }

    public void setPort(int port) {
        if (dvrDevice != null) {
            // ignored while a device is attached
        } else {
            dvrPort = port;
        }
    }

    public int getPort() {
        // The device's port is used only when it is above 1. Otherwise the stored port is
        // returned, which is -1 while a device is attached.
        if (dvrDevice == null || dvrDevice.getPort() <= 1) {
            return dvrPort;
        }
        return dvrDevice.getPort();
    }

    public void setDeviceType(DeviceType dType) {
        if (dType != null && dvrDevice == null ) {
            dvrDeviceType = dType;
        }
    }

      public DeviceType getDeviceType() {
        return (dvrDevice != null) ? dvrDevice.getDeviceType() : dvrDeviceType;
      }

    public ImageIcon getDeviceIcon() {
        return getDeviceType().getSmallIcon();
    }

    /**
     * Get the URL name address of this known DVR, that is the
     * ip-addresss:port.
     * @return String the ip addres:port.
     */
    public String getURLAddr() {
	    return (new StringBuffer()).append(getIPAddr()).append(":").append(getPort()).toString();
    }

    /**
     * Get the name and the URL in the format "name (URL-name)"
     * @return String the formatted name, suitable for display and/or the
     * JTree.  It's not cosmetic!
     */
    public String getFormattedName() {
	    return (new StringBuffer()).append(getName()).append(" (").append(getURLAddr()).append(")").toString();
    }

      /*
         *  Return the formatted, combined name and url name.
       */
    public  String toString() {
      return (getFormattedName());
    }

    /*------------------------------------------------------------*
    * Persistance methods.  See the Persistance package
    * for more details!
    *------------------------------------------------------------*/

    public void restoreFromStore(final pStoreNodeI restoreNode) {
        String name   = restoreNode.getAttribute("NAME");
        String ipaddr = restoreNode.getAttribute("IP_ADDR");
        int    port   = restoreNode.getIntAttribute("PORT");
        String typecd = restoreNode.getAttribute("DEVICE_TYPE");
        ReplayDevice rdvr = null;
        DeviceType dtype  = null;
        // discover this DVR!  If it's ALIVE, save just the name!!!
        if ( (rdvr=ReplayDevice.findReplayDevice(ipaddr)) != null) {
            setReplayDevice(rdvr);
        } else {
            // must persist by itself.
            dvrName = name;
            dvrIPAddr = ipaddr;
            dvrPort = port;
            // try to decode the explicitely specified device type.
            if ( (dtype=DeviceType.getDeviceTypeByCode(typecd)) != null) {
                dvrDeviceType = dtype;
            }

            // attempt to get a live pointer to the server; if this works,
            // update our copy with those of the potentially-offline device
            // in case it's name changed, its IP address moved, etc.
            try {
                // If this throws IOException, the DVR stays detached with the stored values.
                // Otherwise the stored port, name and type overwrite the device's own.
                rdvr = ReplayDevice.getReplayDevice(ipaddr, -1);
                rdvr.setPort(port);
                rdvr.setName(name);
                if (dvrDeviceType != null) {
                    rdvr.setDeviceType(dvrDeviceType);
                }
                setReplayDevice(rdvr);
            } catch (IOException ioe) {
            }
        }
    }

  /**
   * Save this object into the specified pStoreNodeI.
   * @param storeNode Status access object for the restored
   * data.
   */
    public void saveToStore(pStoreNodeI storeNode) {
        // Values come from the getters, so an attached device's current values are the ones saved.
        storeNode.setAttribute("NAME", getName());
        storeNode.setAttribute("IP_ADDR", getIPAddr());
        storeNode.setAttribute("PORT", getPort());
        storeNode.setAttribute("DEVICE_TYPE",getDeviceType().getCode());
    }
};
