/*
 * Builds and sends SSDP messages over UDP for ReplayDevice discovery and presence. The static
 * block fills four template messages once with fixed headers and placeholder LOCATION and USN
 * values. Each send method then overwrites the per-device headers on its template and sends it
 * through sendUPnPMessage. Because the templates are shared static state, the methods that change
 * them are synchronized on the class. The sign-off and alive methods each send three
 * notifications, for the root device, the bare UUID and the ReplayDevice type, and stop at the
 * first send that fails.
 */
package velneto.UPnP;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayDevice;
import velneto.velneTo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UPnPUtils
{
    /**
     * Shared, mutable templates: a send method's header changes stay in place until the next call
     * overwrites them.
     */
    private static UPnPMessage discoveryResponseMessage = new UPnPMessage();
    private static UPnPMessage discoveryRequestMsg = new UPnPMessage();
    private static UPnPMessage signoffMsg = new UPnPMessage();
    private static UPnPMessage announceMsg = new UPnPMessage();

    /**
     * Serializes the message with toByteArray and sends it as one datagram. On IOException it
     * logs, prints the stack trace only in debug mode, and returns false instead of throwing.
     */
    static boolean sendUPnPMessage(UPnPMessage msg, DatagramSocket sock, InetAddress to, int port)
    {
        byte[] buf = msg.toByteArray();
        DatagramPacket pkt = new DatagramPacket(buf, buf.length, to, port);
        try {
            sock.send(pkt);
        } catch (IOException ie) {
            if (velneTo.isDebugMode()) {
                ie.printStackTrace();
            }
            Logger.debug("Error sending UPnP Message: " + ie.getLocalizedMessage());

            return false;
        }

        return true;
    }

    /**
     * Sends to the standard UPnP port, UPnPManager.UPNP_PORT.
     */
    static boolean sendUPnPMessage(UPnPMessage msg, DatagramSocket sock, InetAddress to) {
        return sendUPnPMessage(msg, sock, to, UPnPManager.UPNP_PORT);
    }

    /**
     * Sends three ssdp:byebye notices that differ only in NT and USN. If one send fails, false is
     * returned and the remaining notices are not sent.
     */
    static synchronized boolean sendSignoffMessage(ReplayDevice device, DatagramSocket sock, InetAddress to)
    {
        Logger.debug("UPNP:: Sending BYEBYE message for " + device.getIPAddr());
        // LOCATION is rebuilt from the device's IP address on every call, replacing the
        // placeholder or the previous device's value.
        signoffMsg.setHeader("LOCATION", "http://" + device.getIPAddr() + "/Device_Descr.xml");

        signoffMsg.setHeader("NT", "upnp:rootdevice");
        signoffMsg.setHeader("USN", "uuid:" + device.getUUID() + "::upnp:rootdevice");
        if (!sendUPnPMessage(signoffMsg, sock, to)) {
            return false;
        }

        // The second notice uses the bare uuid as both NT and USN.
        signoffMsg.setHeader("NT", "uuid:" + device.getUUID());
        signoffMsg.setHeader("USN", "uuid:" + device.getUUID());
        if (!sendUPnPMessage(signoffMsg, sock, to)) {
            return false;
        }

        signoffMsg.setHeader("NT", "urn:replaytv-com:device:ReplayDevice:1");
        signoffMsg.setHeader("USN", "uuid:" + device.getUUID());
        signoffMsg.setHeader("USN", "uuid:" + device.getUUID() + "::urn:replaytv-com:device:ReplayDevice:1");
        if (!sendUPnPMessage(signoffMsg, sock, to)) {
            return false;
        }

        return true;
    }

    /**
     * Same three-notice sequence as sendSignoffMessage, but on the template whose NTS is
     * ssdp:alive.
     */
    static synchronized boolean sendAliveMessage(ReplayDevice device, DatagramSocket sock, InetAddress to)
    {
        Logger.debug("UPNP:: Sending ALIVE message for " + device.getIPAddr());
        announceMsg.setHeader("LOCATION", "http://" + device.getIPAddr() + "/Device_Descr.xml");

        announceMsg.setHeader("NT", "upnp:rootdevice");
        announceMsg.setHeader("USN", "uuid:" + device.getUUID() + "::upnp:rootdevice");
        if (!sendUPnPMessage(announceMsg, sock, to)) {
            return false;
        }

        announceMsg.setHeader("NT", "uuid:" + device.getUUID());
        announceMsg.setHeader("USN", "uuid:" + device.getUUID());
        if (!sendUPnPMessage(announceMsg, sock, to)) {
            return false;
        }

        announceMsg.setHeader("NT", "urn:replaytv-com:device:ReplayDevice:1");
        announceMsg.setHeader("USN", "uuid:" + device.getUUID());
        announceMsg.setHeader("USN", "uuid:" + device.getUUID() + "::urn:replaytv-com:device:ReplayDevice:1");
        if (!sendUPnPMessage(announceMsg, sock, to)) {
            return false;
        }

        return true;
    }

    /**
     * Needs no lock: it only sends the template built in the static block and changes none of its
     * headers.
     */
    static boolean sendDiscoveryRequest(DatagramSocket sock, InetAddress to)
    {
        Logger.debug("UPNP:: Sending DISCOVERY request");
        return sendUPnPMessage(discoveryRequestMsg, sock, to);
    }

    /**
     * The reply goes to the source address and port of the received packet, not to UPNP_PORT. Only
     * LOCATION and USN are set per device; the other headers stay as the static block set them.
     */
    static synchronized boolean sendDiscoveryResponse(ReplayDevice device, DatagramSocket sock, UPnPPacket pkt)
    {
        Logger.debug("UPNP:: Sending DISCOVERY RESPONSE message for " + device.getIPAddr());
        discoveryResponseMessage.setHeader("LOCATION", "http://" + device.getIPAddr() + "/Device_Descr.xml");

        discoveryResponseMessage.setHeader("USN", "uuid:" + device.getUUID() + "::urn:replaytv-com:device:ReplayDevice:1");

        return sendUPnPMessage(discoveryResponseMessage, sock, pkt.packetSourceAddr, pkt.packetSourcePort);
    }

    /**
     * Runs once at class load. Each template is cleared, then given its start line, shared headers
     * and placeholder values that the send methods overwrite before use.
     */
    static
    {
        discoveryResponseMessage.clearHeaders();
        discoveryResponseMessage.setType("HTTP/1.1 200 OK");
        discoveryResponseMessage.setHeader("Date", UPnPManager.STUCK_CLOCK);
        discoveryResponseMessage.setHeader("Server", UPnPManager.UPNP_SERVER_ID);

        discoveryResponseMessage.setHeader("LOCATION", "http://NO_IP_ADDR/Device_Descr.xml");
        discoveryResponseMessage.setHeader("CACHE-CONTROL", UPnPManager.UPNP_CACHE_TAG);
        discoveryResponseMessage.setHeader("ST", "urn:replaytv-com:device:ReplayDevice:1");
        discoveryResponseMessage.setHeader("USN", "uuid:NO_UUID::urn:replaytv-com:device:ReplayDevice:1");

        discoveryRequestMsg.clearHeaders();
        discoveryRequestMsg.setType("M-SEARCH * HTTP/1.1");
        discoveryRequestMsg.setHeader("Date", UPnPManager.STUCK_CLOCK);
        discoveryRequestMsg.setHeader("Server", UPnPManager.UPNP_SERVER_ID);

        discoveryRequestMsg.setHeader("HOST", UPnPManager.UPNP_HOST_ID);
        discoveryRequestMsg.setHeader("MAN", "ssdp:discover");
        // MX is the SSDP limit, in seconds, on how long responders may delay their reply.
        discoveryRequestMsg.setHeader("MX", "10");
        discoveryRequestMsg.setHeader("ST", "urn:replaytv-com:device:ReplayDevice:1");

        signoffMsg.clearHeaders();
        signoffMsg.setType("NOTIFY * HTTP/1.1");
        signoffMsg.setHeader("Date", UPnPManager.STUCK_CLOCK);
        signoffMsg.setHeader("Server", UPnPManager.UPNP_SERVER_ID);
        signoffMsg.setHeader("HOST", UPnPManager.UPNP_HOST_ID);
        // NTS is the only header that separates this sign-off template from the alive template
        // below.
        signoffMsg.setHeader("NTS", "ssdp:byebye");
        signoffMsg.setHeader("CACHE-CONTROL", UPnPManager.UPNP_CACHE_TAG);
        signoffMsg.setHeader("LOCATION", "http://UNKNOWN/Device_Descr.xml");
        signoffMsg.setHeader("NT", "upnp:rootdevice");
        signoffMsg.setHeader("USN", "uuid:NO_UUID::upnp:rootdevice");

        announceMsg.clearHeaders();
        announceMsg.setType("NOTIFY * HTTP/1.1");
        announceMsg.setHeader("Date", UPnPManager.STUCK_CLOCK);
        announceMsg.setHeader("Server", UPnPManager.UPNP_SERVER_ID);
        announceMsg.setHeader("HOST", UPnPManager.UPNP_HOST_ID);
        announceMsg.setHeader("NTS", "ssdp:alive");
        announceMsg.setHeader("CACHE-CONTROL", UPnPManager.UPNP_CACHE_TAG);
        announceMsg.setHeader("LOCATION", "http://UNKNOWN/Device_Descr.xml");
        announceMsg.setHeader("NT", "upnp:rootdevice");
        announceMsg.setHeader("USN", "uuid:NO_UUID::upnp:rootdevice");
    }
}
