/*
 * Keeps a fixed registry of device kinds. Each kind is a subclass listed in deviceTypeList, and
 * its constructor fills in the shared fields that this class reads back through its getters.
 * Instances are built by reflection the first time an index is requested and are kept in
 * deviceCache, so lookups by index, code or user-agent string return the same object for a given
 * kind. Code and user-agent lookups walk the list in order and return the first match or null.
 * isMediaTypeSupported gives a default media-matching rule that subclasses may replace.
 */
package velneto.ReplayIdent;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.net.URL;

import javax.swing.ImageIcon;

public class DeviceType {
    // *****************************************************************************************
    // * Class constants
    // *****************************************************************************************
    private static final int DEFAULT_DEVICE_TYPE_INDEX = 0;

    // *****************************************************************************************
    // * Class Data Items
    // *****************************************************************************************
    static Class[] deviceTypeList = new Class[]{
            DeviceType_ReplayTV.class,
            DeviceType_TiVO.class,
            DeviceType_VelneTo.class,
            DeviceType_Unknown.class};

    /**
     * One slot per entry of deviceTypeList, at the same index. A slot stays null until
     * getDeviceTypeAt first builds that kind, and also after a failed attempt, so the next call
     * tries again.
     */
    static DeviceType[] deviceCache = new DeviceType[deviceTypeList.length];

    // *****************************************************************************************
    // * Class Methods
    // *****************************************************************************************
    static public int getDeviceCount() {
        return deviceTypeList.length;
    }

    static public DeviceType getDeviceTypeAt(int iDeviceType) {
        // With four registered kinds the valid indexes are 0 to 3, so -1 or 4 returns null without
        // touching the cache.
        if (iDeviceType < 0 || iDeviceType >= deviceTypeList.length) return null;
        if (deviceCache[iDeviceType] == null) {
            try {
                // The cast holds because every listed class extends DeviceType; the subclass
                // constructor sets the code, flags, media type and icons.
                deviceCache[iDeviceType] =
                        (DeviceType)deviceTypeList[iDeviceType].newInstance();
            } catch (InstantiationException e) {
                Logger.error("Unable to instantiate device type " + iDeviceType + " -- " +
                        e.getMessage());
                // Failures are logged and reported as null with the slot left empty, and
                // getDeviceTypeByCode skips such kinds.
                return null;
            } catch (IllegalAccessException e) {
                Logger.error("Illeage access to new DeviceType class " + e.getMessage());
                return null;
            }
        }
        return deviceCache[iDeviceType];
    }

    // *****************************************************************************************
    // * FUNCTION - getDeviceTypeByCode
    // *****************************************************************************************
    static public DeviceType getDeviceTypeByCode(String pDeviceCode) {
        // Scans in list order, so for "TIVO" the loop checks REPLAYTV at index 0 and matches at
        // index 1. An unregistered code, or null, falls through to null.
        int nDeviceCount = deviceTypeList.length;
        int iDevice;
        DeviceType deviceType;
        for (iDevice = 0; iDevice < nDeviceCount; iDevice++) {
            if ((deviceType = getDeviceTypeAt(iDevice)) == null) continue;
            if (deviceType.getCode().equals(pDeviceCode)) return deviceType;
        }
        return null;
    }

    /**
     * VelneTo is tested first, so a string containing both markers maps to VELNETO. Anything
     * else, ReplayTV included, gives null rather than UNKNOWN, and a null string throws.
     */
    static public DeviceType getDeviceTypeViaUserAgent(String pUserAgentString) {
        if (pUserAgentString.indexOf("VelneTo") != -1) {
            return getDeviceTypeByCode("VELNETO");
        } else if (pUserAgentString.indexOf("ReplayServer-Tivo") != -1) {
            return getDeviceTypeByCode("TIVO");
        } else {
            return null;
        }
    }

    /**
     * Compares by code rather than by reference, so any instance whose code is REPLAYTV counts. A
     * null argument throws NullPointerException.
     */
    static public boolean isReplayTV(DeviceType pDeviceType) {
        return pDeviceType.getCode().equals("REPLAYTV");
    }

    /**
     * Same code-based test as isReplayTV, for VELNETO.
     */
    static public boolean isVelneTo(DeviceType pDeviceType) {
        return pDeviceType.getCode().equals("VELNETO");
    }

    // *****************************************************************************************
    // *                         C l a s s  M e m b e r  D a t a
    // *****************************************************************************************
    String deviceCode = "";
    /**
     * These are defaults for every kind, and subclass constructors overwrite only what differs.
     * For example, TIVO keeps encryptionRequired false and guideRefreshInterval 20.
     */
    String deviceDescription = "";
    boolean encryptionRequired = false;
    boolean supportsThrottling = true;
    /**
     * VELNETO lowers this to 5, and UNKNOWN sets 20 again.
     */
    int guideRefreshInterval = 20;
    /**
     * Stays null unless a subclass sets it, and stays null if getMediaTypeByCode finds no
     * registered type for the code given.
     */
    MediaType primaryMediaType = null;
    ImageIcon deviceSmallIcon = null;
    ImageIcon deviceLargeIcon = null;
    boolean hasPhotoSupport = false;

    // *****************************************************************************************
    // *                    C l a s s  M e m b e r  F u n c t i o n s
    // *****************************************************************************************
    DeviceType() {

    }

    public String getCode() {
        return deviceCode;
    }

    public String getDescription() {
        return deviceDescription;
    }

    public MediaType getPrimaryMediaType() {
        return primaryMediaType;
    }

    public boolean isEncryptionRequired() {
        return encryptionRequired;
    }

    public boolean isThrottlable() {
        return supportsThrottling;
    }

    public boolean isPhotoCapable() {
        return hasPhotoSupport;
    }

    public int getGuideRefreshInterval() {
        return guideRefreshInterval;
    }

    public ImageIcon getSmallIcon() {
        return deviceSmallIcon;
    }

    public ImageIcon getLargeIcon() {
        return deviceLargeIcon;
    }

    public boolean isMediaTypeSupported(MediaType pMediaRequestingType,
                                        MediaType pMediaRecordingType) {
        // Compares by reference. MediaType lookups cache one object per index, so two lookups of
        // the same code yield the same object and match. REPLAYTV and VELNETO replace this rule.
        return pMediaRequestingType == pMediaRecordingType;
    }

    ImageIcon loadImageIcon(String pIconPath) {
        URL iconUrl;
        // Resolved through the velneTo class, so a path without a leading slash is relative to
        // that class's package. A missing resource yields a null icon rather than an error.
        if ((iconUrl = velneTo.getVelneTo().getClass().getResource(pIconPath)) == null) {
            return null;
        } else {
            return new ImageIcon(iconUrl);
        }
    }

    public String toString() {
        // Gives, for example, "TIVO - TiVO".
        return deviceCode + " - " + deviceDescription;
    }
};
