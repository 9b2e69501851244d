package velneto.UPnP;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
* Contains information about a UPnPPacket received by the Manager and/or queued to be processed
* by one of it's handler threads.
*
*/
public class UPnPPacket
	{
	int packetSize = 0;
	String packetData = null;
	String theLocation = null;
	int packetSourcePort = -1;
	InetAddress packetSourceAddr = null;
	String packetSourceIPAddr = null;
	int packetPreDelayTime = -1;
	long packetDelayStartedAt = -1;

	UPnPPacket (DatagramPacket thePacket)
		{
		packetSourceAddr = thePacket.getAddress();
		packetSourceIPAddr = packetSourceAddr.getHostAddress();
		packetSourcePort = thePacket.getPort();
		packetSize = thePacket.getLength();
		packetData = new String(thePacket.getData(), 0, packetSize);
		}

	void setPacketPreDelayTime(int thePreDelayTime)
		{
		packetPreDelayTime = thePreDelayTime;
		packetDelayStartedAt = System.currentTimeMillis();
		}

	public String toString()
		{
		return (packetSourceIPAddr + " [" + packetData.substring(0, Math.min(15, packetData.length())) + "]");
		}
	}
