package velneto.UPnP;

import velneto.Logger.Logger;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayDevice;
import velneto.Util.KeyedVector;
import velneto.Util.ListenerManager;
import velneto.velneTo;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

/**
* The main UPnP Root Device functionality is implemented by this class.
* <p>
* The status of the UPnP reception thread is tracked using the upnpManagerRunning variable.  If set to true, the thread should
* continue to run.  If set to false, the thread should exit from it's run() method. The thread's ID is saved in the UPnPThread member variable.
* <p>
* The socket for doing multicast reception is in /socket/, joined to the multicast group defined in /groupAddr/.  This socket should be cleaned up when
* the thread listener exits.
*/
public class UPnPManager implements Runnable
	{
	public final static int UPNP_PORT = 1900;
	public final static String UPNP_IPADDR = "239.255.255.250";
	public final static String STUCK_CLOCK = "Thu, 01 Jan 1970 00:17:37 GMT";  // These are the static, stuck CLOCK settings used by the ReplayDiscovery Toolkit.
	public final static String UPNP_SERVER_ID = "Unknown/0.0 UPnP/1.0 Virata-EmWeb/R6_0_1"; // The string for the 'SERVER:" field
	public final static String UPNP_HOST_ID = UPNP_IPADDR + ":" + UPNP_PORT; // Used in sending packets
	public final static String UPNP_CACHE_TAG = "max-age = 1830"; // Number of seconds we'll cache advertizement (30 minutes plus 30 seconds) -- as suggested by ReplayTV UPnP SDK
	private final static int reaperInterval = 30 * 60000; // How often we check for dead devices, in milliseconds. Currently 30 minutes.


	private static UPnPManager upnpManager = null;				/* Instance of the manager that is used as a static */
	private String ourLocalIPAddr = "";							/* Our host's IP address - used in debugging messages and shortcircuiting loopback receipt of own packets */
	private LocalReplayDevice localReplayDevice = null;			/* The replay device object for the host this VelneTo is running on.  Set via the constructor and never null */
	private MulticastSocket socket = null;						/* The multicast socket used for UPnP */
	private InetAddress groupAddr = null;						/* The Multicast group address we'll use */
	private Thread UPnPThread = null;							/* The UPnP broadcast listener thread */
	private DeadDVRReaper dvrReaper = null;						/* Object in thread responsible for removing DVRs we haven't heard from in a certain time from our internal list */
	private volatile boolean upnpManagerRunning = false;		/* The Manager thread will run as long as this is set to 'true' */

	private KeyedVector servers = null;							/* The vector which will hold all of the servers we know about */
	private KeyedVector broadcasters = null;					/* The vector which will hold our Broadcasts -- these can be 1 for the main Replay Device, and more for VirtualServers like pseudo-DVRs */
	private ListenerManager upnpListeners = null;				/* The vector for holding all UPnPListeners.  If there are none, UPnP Generated events are not dispatched to
																anyone - but generated events are still logged */

	private LinkedList	messageQueue = null;
	private MessageDispatcher messageDispatcher = null;

	private UPnPAnnouncer upnpAnnouncer = null;					/* The object responsible for ensuring this VelneTo UPnP server is put out on the network when it should be */
	private UPnPDiscovery upnpDiscovery = null;					/* The object that handles our automated device discovery */
	private KeyedVector discoveryCache = null;					/* A pool of devices that we're in the middle of doing discovery on */
	private boolean upnpDiscoveryPossible = false;				/* Will be set to true if we are able to get a UPNPDiscovery service enabled */

/**
* Returns a reference to our static UPnPManager so that it can be used by other classes that need to interact with it - the Broadcasters, for instance,
* so they can get the notification port number.
*/
	public static UPnPManager getUPnPManager()
		{
		return upnpManager;
		}

/**
* The default constructor for our UPnPManager.  The object must be told to startUPnPManager() before it will listen
* to the network.
*/
	public UPnPManager(LocalReplayDevice theDevice)
		{
		localReplayDevice = theDevice;
		upnpManager = this;
		servers = new KeyedVector();			// A tracking table for all the found servers
		broadcasters = new KeyedVector();		// A tracking table for all broadcasters (proxies or local discovery)
		upnpListeners = new ListenerManager();

		messageQueue = new LinkedList();
		messageDispatcher = new MessageDispatcher(this);
		discoveryCache = new KeyedVector();
		}

	void debug(String st)
		{
		Logger.debug("UPNP:: " + st);
		}

	void logError(String st)
		{
		Logger.error("UPNP:: " + st);
		}

	void logInfo(String st)
		{
		Logger.info("UPNP:: " + st);
		}

	void logNotice(String st)
		{
		Logger.notice("UPNP:: " + st);
		}

	private void fireEvent (ReplayDevice theDevice, int eventID)
		{
		if (upnpListeners == null) return;  // No one to dispatch to, don't bother creating the UPnPEvent

		UPnPEvent theEvent = new UPnPEvent();
		theEvent.configureEvent(theDevice, eventID);
		UPnPEventDispatcher theDispatcher = new UPnPEventDispatcher(theEvent);
		upnpListeners.syncEventDispatcher(theDispatcher);
		}

/**
* Adds a listener to our vector of listeners.  This listener will receive notifications when state changes (new devices are added to/removed
* from our vector of available devices, devices join the archive via proxy services, etc).
* Note that no checking of validity or duplication is performed.  Everyone who calls addListener() should call removeListener() when they are done.
* And their listener should be reasonably quick in processing events.
*/
	public void addListener (UPnPListener theListener)
		{
		upnpListeners.addListener(theListener);
		}

/**
* Removes a listener to our vector of listeners.
*/
	public void removeListener (UPnPListener theListener)
		{
		upnpListeners.removeListener(theListener);
		}

/**
* Called from within this class (likely internally, although potentially from a VirtualServer as well) when a ReplayDevice
* is added that we should start multicasting information on behalf of.  A Broadcaster thread handling this device
* will be fired up and will last for as long as the device.
* <p>
* Also, the passed device object will be added to our table of tracked UPnP devices.  Since they won't be coming to us unsolicited,
* we need to consider them "known" up front.
*/
	Broadcaster addBroadcaster(LocalReplayDevice theDevice, boolean isProxy)
		{
		if (socket == null) return null; // we're not alive
		synchronized (servers)
			{
			servers.put (new String ("http://" + theDevice.getURLAddr() + "/Device_Descr.xml"), new UPnPTrackedDevice(theDevice));
			}
		Broadcaster theBroadcaster = new Broadcaster(theDevice, isProxy, socket, groupAddr);
		broadcasters.put(theDevice, theBroadcaster);
		return theBroadcaster;
		}

/**
* Shuts down a Broadcaster thread.  The broadcaster is identified inside our db using theDevice as a unique key.  This
* value should be the same value passed into addBroadcaster().
* <p>
* If the broadcaster is found, it's stopRunning() method is called.
* <p>
* Also, the passed device object will be removed from our table of device/uPnP objects since it no longer exists.
*/
	void removeBroadcaster (ReplayDevice theDevice)
		{
		Broadcaster theBroadcaster = (Broadcaster) broadcasters.get(theDevice);
		if (theBroadcaster != null)
			{
			theBroadcaster.stopRunning();
			broadcasters.remove(theBroadcaster);
			}
		// Now clean out the reference to this device on our tracking lists
		for (Enumeration e = servers.elements(); e.hasMoreElements();)
			{
			UPnPTrackedDevice ut = (UPnPTrackedDevice) e.nextElement();
			if (ut.getReplayDevice() == theDevice)
				{
				servers.remove(ut);
				break;
				}
			}
		}

/**
* Adds a virtual server that will allow clients (GatewayDevice and ReplayTV clients) to believe that our archive is actually
* a DVR on the network.
* <p>
* To add a proxy, we instantiate a Broadcaster with the passed parameters.  The Broadcaster will then do the work of
* actually responding to client UPnP requests and providing the necessary information for the clients.
*/
	public LocalReplayDevice addProxy (String newIPAddr, int newPort) throws Exception
		{
		if (socket == null) return null; // we're not alive
		LocalReplayDevice theDevice = new LocalReplayDevice (newIPAddr, newPort);
		addBroadcaster(theDevice, true);
		return theDevice;
		}

/**
* Removes the virtual proxy associated with the passed device.  This involves shutting down its broadcaster
* and removing information about it from our device list.
*/
	public void removeProxy (ReplayDevice theDevice)
		{
		removeBroadcaster(theDevice);
		}

/**
* Stops the broadcasters of all proxies we have running.  This is useful for taking all proxies off the network
* at once when UPnP or VelneTo in general are shutting down.
* <p>
* Returns false if the manager has no socket open, true otherwise.
*/
	private boolean shutdownProxies()
		{
		if (socket == null) return false; // we're not alive

		for (Enumeration e = broadcasters.elements(); e.hasMoreElements();)
			{
			Broadcaster theBroadcaster = (Broadcaster) e.nextElement();
			if (theBroadcaster.isProxy())
				{
				theBroadcaster.stopRunning();
				}
			}
		return true;
		}

/**
* This method will start our service for advertising that we are a UPnP server on the network.
* <p>
* This is done (when it is run) by the creation of our UPnPAnnouncer object which will spin off a new thread
* to handle the necessary work.
* <p>
* This method exists here - rather than calling getUPnPAnnouncer and then calling on the object
* directly to start the thread directly - so that the announcer is allowed to be created
* separate from actually being invoked.  This way, it can be persistent across invocations
* or the object can be created and thrown away after individual use.
* <p>
* Returns TRUE if advertizing is running (either already or started successfully).  False otherwise.
* <p>
* If 'this' was previously started and then stopped, calling this can resume the existing/dormant thread.
*/
	public boolean startAdvertisingServer()
		{
		if (upnpAnnouncer == null)
			{
			upnpAnnouncer = new UPnPAnnouncer(this);
			}
		if (upnpAnnouncer.isAnnouncerRunning()) return true; // By definition, running a second time means it was a success.

		return upnpAnnouncer.startAnnouncer(socket, groupAddr);
		}

/**
* Stops the announcer from advertising this server.  Remote devices that haven't been told we're down by a notification
* message will probably note that we haven't announced our presence in quite some time and remove their
* presence table of our status.
*/
	public boolean stopAdvertisingServer()
		{
		if (upnpAnnouncer == null) return false;
		return upnpAnnouncer.stopAnnouncer();
		}

/**
* This method will start our service for listening to and watching UPnP broadcasts on the local network and cataloging what UPnP devices are out there.
* <p>
* It will start the thread to do this listening and watching.
*/
	public boolean startUPnPManager()
		{
		if (upnpManagerRunning || (UPnPThread != null))
			{
			return false; // Note upnpManagerRunning should == 'false' if UPnPThread == null, and vice-versa - if not, we have an invalid state
			}

		dvrReaper = new DeadDVRReaper();

// Resolve our address and the multicast group address
		try
			{
			ourLocalIPAddr = localReplayDevice.getIPAddr();
			groupAddr = InetAddress.getByName(UPNP_IPADDR);			// Get a groupAddr now, as we'll need it when starting up the others
			}
		catch (UnknownHostException uex)
			{
			logError ("Unable to create multicast group address -- " + uex.getMessage() + " -- UPnP Services will not function");
			return false;
			}

			upnpDiscovery = new UPnPDiscovery(this);
			upnpDiscoveryPossible = upnpDiscovery.startDiscovery(groupAddr);

// Open the multicast receive socket and join the group
			try
				{
				socket = new MulticastSocket(UPNP_PORT);
				socket.setLoopbackMode(false);
				socket.setInterface(InetAddress.getByName(ourLocalIPAddr));
				int oldSetting = socket.getReceiveBufferSize();
				socket.setReceiveBufferSize(32767);
				debug ("Receive buffer was " + oldSetting + " bytes, now is " + socket.getReceiveBufferSize());
				socket.joinGroup(groupAddr);
				logInfo ("VelneTo has started listening to the network associated with " + localReplayDevice.getIPAddr());
				}
			catch (Exception ex)
				{
				logError ("VelneTo is unable to join broadcast group - " + ex.getMessage());
				logError ("VelneTo will not be able to see other DVRs on the network");
				if (socket != null)
					{
					if (groupAddr != null)
						{
						try
							{
							socket.leaveGroup(groupAddr);
							}
						catch (Exception x)
							{ }
						groupAddr = null;
						}
					try
						{
						socket.close();
						}
					catch (Exception x)
						{ }
					socket = null;
					}
				return false;
				}

// Finally, create our worker threads and it's ready to rock & roll
		velneTo.addThreadedTask(this, "UPnP Broadcast Listener");
		velneTo.addThreadedTask(dvrReaper, "UPnP Stale DTV Reaper");
		debug ("UPNPManager Listener now running");

		return true;
		}

/**
* Stops the Manager - this involves halting the thread and doing whatever cleanup is necessary.
*/
	public void stopUPnPManager ()
		{
		shutdownProxies();	// Halt any proxies we have running

		if (upnpAnnouncer != null)
			{
			upnpAnnouncer.stopAnnouncer();
			}
		if (upnpDiscovery != null)
			{
			upnpDiscovery.stopDiscovery();
			}
		upnpManagerRunning = false;
		if (UPnPThread != null)
			{
			UPnPThread.interrupt(); // Try to kick it out of processing
			}
		if (dvrReaper != null)
			{
			dvrReaper.stopReaper();
			}
		if (UPnPThread != null)
			{
			Thread.yield();  // Be nice and allow the thread a chance to terminate
			}
		try
			{
			socket.leaveGroup(groupAddr);
			}
		catch (Exception ex)
			{ }
		groupAddr = null;
		try
			{
			socket.close();
			}
		catch (Exception ex)
			{ }
		socket = null;
		UPnPThread = null;
		dvrReaper = null;
		debug ("UPnP Broadcast Listener Shutdown");
		}

/**
* Returns 'true' if this VelneTo supports automated discovery of devices via UPnP.
* If the ports required for this to operate were inaccessible, support will be false.
* <p>
* The ports are in use either by the system services (in which case, there is nothing for us to do)
* or some other application (this can, possibly, be fixed by the user if they so desire).  In the meantime,
* VelneTo can do everything except listen to incoming device broadcasts.
*/
	public boolean isAutoDiscoveryWorking()
		{
		return upnpDiscoveryPossible;
		}

/**
* Translates a http URL pointing to a xml discovery document into a ReplayDevice object.
* <p>
* This will require that we do a download of the XML page and then parse it.
* <p>
* If something goes wrong during this, logging is done and null is returned.
*/
	private ReplayDevice getReplayDevice (String theURL)
		{
		try
			{
			URL url = new URL(theURL);
			int thePort = url.getPort();
			if (thePort < 0)
				{
				thePort = 80;
				}
			String theHost = url.getHost();
			ReplayDevice theReplayDevice = ReplayDevice.findReplayDevice(theHost);
			if (theReplayDevice == null) // If not found, call getReplayDevice to have it populated
				{
				debug ("Trying to get info on new DVR at " + theHost + ":" + thePort);
				theReplayDevice = ReplayDevice.getReplayDevice(theHost, -1);
				if (theReplayDevice != null)
					{
					debug ("Got DVR Device record for " + theReplayDevice + ", now refreshing DVR info");
					theReplayDevice.setPort(thePort);
					if (theReplayDevice.refreshDeviceInfo() == false)
						{
						theReplayDevice = null;
						}
					else
						{
						debug ("DVR info refreshed/loaded for " + theReplayDevice);
						}
					}
				}
			else
				{
				if (theReplayDevice.isDeviceInfoValid())
					{
					debug ("Found existing DVR at " + theReplayDevice.getURLAddr());
					}
				else
					{
					theReplayDevice.setPort(thePort);
					debug ("Found existing DVR at " + theReplayDevice.getURLAddr() + " - refreshing of it's contents");
					if (theReplayDevice.refreshDeviceInfo() == false)
						{
						theReplayDevice = null;
						}
					}
				}
			return theReplayDevice;
			}
		catch (Exception ex)
			{
			debug ("Error while creating discovered device -- " + ex.getMessage());
			if (velneTo.isDebugMode()) ex.printStackTrace();
			}
		return null;
		}

	void beginDeviceRecognition(UPnPPacket thePacket)
		{
		DeviceRecognitionHandler theDeviceRecognizer = null;

		synchronized (discoveryCache)
			{
			if (discoveryCache.containsKey(thePacket.theLocation))
				{
				debug ("Attempt recognition of DVR at " + thePacket.packetSourceIPAddr + " but it is already in the recognition process - duplicate ignored");
				return;
				}
			if (servers.containsKey(thePacket.theLocation))
				{
				debug ("Attempt to recognize DVR at " + thePacket.theLocation + " but it's already been recognized - duplicate ignored");
				return;
				}

			theDeviceRecognizer = new DeviceRecognitionHandler(this, thePacket);
			discoveryCache.put(thePacket.theLocation, theDeviceRecognizer);
			}
		if (theDeviceRecognizer != null)
			{
			velneTo.addThreadedTask(theDeviceRecognizer, "New Device Handler for " + thePacket.packetSourceIPAddr);
			}
		return;
		}

/**
* Returns the text following the: prefix on a UPnP protocol Header element.
* <p>
* Example:  If /msg/ ==
* <br/>FOO: alpha
* <br/>BAR: beta
* <br/>ZOO: gamma
* <p>
* getHeader(msg, "BAR") should return "beta"
* <p>
* Note the last character before the line feed (the carriage return) is dropped before the value is returned.
*/
	private String getHeader (String msg, String prefix)
		{
		int indexLoc = msg.indexOf(prefix + ": ");
		if (indexLoc == -1) return "";
		String tmp = msg.substring(indexLoc + prefix.length()+2);
		tmp = tmp.substring(0, tmp.indexOf("\n")-1);
		return tmp;
		}

/**
* Effects processing of a received packet
* <p>
* If the packet is one we need to process, send an event out for the listeners to look at,
* and if necessary return some contents
*/
	private void handlePacket (UPnPPacket thePacket)
		{
		UPnPTrackedDevice theDevice = null;

// First we need to ensure that the packet we are receiving is one that actually is for a REPLAY device
		if (thePacket.packetData.indexOf("urn:replaytv-com:device:ReplayDevice:1") == -1)
			{
			debug ("Skipping non-Replay SSDP packet");
			return;
			}

// Do true handling of the packet content based upon the NTS, if one is specified.
// If no NTS entry is specified, then it's probably just a device ID packet.
		String packetType = getHeader(thePacket.packetData, "NTS");
		String discoveryRequest = getHeader(thePacket.packetData, "MAN");
		if (discoveryRequest.equals("ssdp:discover"))
			{
			logNotice("VelneTo has received a request that ALL DVRs identify themselves - responding");
			if (upnpAnnouncer != null)
				{
				upnpAnnouncer.respondToDiscoveryRequest(thePacket);
				}
			return;
			}
		thePacket.theLocation = getHeader (thePacket.packetData, "LOCATION");
		if (packetType.equals("ssdp:byebye"))
			{
			synchronized (servers)
				{
				theDevice = (UPnPTrackedDevice) servers.get(thePacket.theLocation);
				if ((theDevice == null) || theDevice.getTime() == 0L) return; // Skip duplicates and device I've discovered a proxy for
				}
			logNotice("DVR at " + thePacket.packetSourceIPAddr + " has announced it's going offline - removing it from VelneTo");
			if ((theDevice != null) && (theDevice.getReplayDevice() != null))
				{
				fireEvent(theDevice.getReplayDevice(), UPnPEvent.DEVICE_SHUTDOWN); // device removed
				}
			servers.removeByKey(thePacket.theLocation);
			if ((theDevice != null) && (theDevice.getReplayDevice() != null))
				{
				ReplayDevice.removeReplayDevice(theDevice.getReplayDevice().getIPAddr());
				}
			return;
			}
		else if (packetType.equals("ssdp:alive"))
			{
			if (servers.containsKey(thePacket.theLocation) == false)
				{
				// Unknown location - go find out what device it is
				beginDeviceRecognition(thePacket);
				return;
				}
			else
				{
				synchronized (servers)
					{
					theDevice = (UPnPTrackedDevice) servers.get(thePacket.theLocation);
					if ((theDevice != null) && (theDevice.getTime() == 0L))
						{
						debug ("Received semi-known DVR location " + thePacket.packetSourceIPAddr + " -- ignoring message");
						return; // Skip duplicates and device I've discovered a proxy for
						}
					}
				}
			}
		else
			{
			// 200 OK will refer to a discovery broadcast from one DVR to another - the packet type will be the response code (aka 200 OK)
			if (thePacket.packetData.startsWith("HTTP/1.1 200 OK") == true)
				{
				// This is a response to a discovery request -- it will necessitate a getReplayDevice().
				debug ("Received DVR Discovery response");
				beginDeviceRecognition(thePacket);
				return;
				}
			else
				{
				debug ("Unknown/unexpected packet received - ignored");
				return;
				}
			}

		// For known items, update the "last time heard from" time.
		theDevice.update();
		debug ("Received DVR alive message for " + theDevice.getReplayDevice().getName());
		fireEvent(theDevice.getReplayDevice(), UPnPEvent.DEVICE_ALIVE); // device broadcast
		return;
		}

/**
* Queues the packet received for processing
*/
	void queuePacket(UPnPPacket thePacket)
		{
		synchronized (messageQueue)
			{
			messageQueue.add(thePacket);
			messageQueue.notifyAll();
			}
		}
// ----- interface Runnable

/**
* The main method, responsible for reading from the multicast socket and queueing received packets
* for the message dispatcher.
* <p>
* The thread can be discontinued by setting the upnpManagerRunning variable to false.  No new
* messages will be accepted when this is the case, but correct threading behaviour will attempt
* to be preserved.
*/
	public void run()
		{
		UPnPThread = Thread.currentThread();
		UPnPThread.setPriority(Thread.MAX_PRIORITY);
		upnpManagerRunning = true;

// We'll loop and read incoming packets, dropping them into our queue of packets
		byte[] data = new byte[2048]; // 2k bytes/packet should be plenty, I hope.
		DatagramPacket packet = new DatagramPacket (data, data.length);

		while (upnpManagerRunning)
			{
			try
				{
				socket.receive(packet);
				UPnPPacket pkt = new UPnPPacket(packet);

				// Shortcircuit messages that we originate -- so we don't reply to ourself.  That gets all 'interesting'
				if (pkt.packetSourceIPAddr.equals(ourLocalIPAddr))
					{
					continue;  // uninteresting - VelneTo's own packet
					}

				debug ("Received UPNP broadcast packet from " + pkt);
				// The packet contents were copied into pkt, so it can be handled in another thread without the receive buffer being overwritten
				queuePacket(pkt);
				}
			catch (Exception ex)
				{
				if (upnpManagerRunning)
					{
					debug ("Invalid broadcast received: " + ex.getLocalizedMessage());
					}
				}
			}

		}

// ----- class MessageDispatcher

	class MessageDispatcher implements Runnable
		{
		UPnPManager upnpManager = null;

		MessageDispatcher(UPnPManager manager)
			{
			super();
			upnpManager = manager;

			velneTo.addThreadedTask(this, "UPnP Message Dispatcher");
			}

		public void run()
			{
			UPnPPacket	theMsg = null;

			for(;;)
				{
				synchronized (upnpManager.messageQueue)
					{
					// Do we have anything to send?
					if (upnpManager.messageQueue.isEmpty())
						{
						try
							{
							// Wait until we get something
							upnpManager.messageQueue.wait();
							}
						catch (Exception ex)
							{
							// Was probably interrupted
							continue;
							}
						}

					// Extract the next event
					try
						{
						theMsg = ((UPnPPacket) upnpManager.messageQueue.removeFirst());
						}
					catch (Exception ex)
						{
						// Shouldn't happen but carry on
						continue;
						}
					}

				if (theMsg.packetPreDelayTime > 0)
					{
					// Have to wait the requested amount of time
					long	currTime = System.currentTimeMillis();
					long	timeToWait = theMsg.packetPreDelayTime * 1000L - (currTime - theMsg.packetDelayStartedAt);

					if (timeToWait > 0)
						{
						try
							{
							Thread.sleep(timeToWait);
							}
						catch (Exception ex)
							{
							// Carry on...
							}
						}
					}

				try
					{
					upnpManager.handlePacket(theMsg);
					}
				catch (Exception ex)
					{
					// Something went wrong but all we can do is log it and carry on...
					Logger.error("Error while handling UPnP Packet -- " + ex.getMessage());
					if (velneTo.isDebugMode()) ex.printStackTrace();
					}
				}
			}
		}

// ----- class DeviceRecognitionHandler

	class DeviceRecognitionHandler implements Runnable
		{
		UPnPManager upnpManager = null;
		UPnPPacket upnpPacket = null;

		DeviceRecognitionHandler(UPnPManager theManager, UPnPPacket thePacket)
			{
			super();
			upnpManager = theManager;
			upnpPacket = thePacket;
			}

		public void run()
			{
			try
				{
				logNotice("Received UPnP packet from previously unknown DVR @ " + upnpPacket.packetSourceIPAddr + " -- looking up DVR info");
				ReplayDevice newDevice = null;
				UPnPTrackedDevice theUPnPDevice = null;
				for (int i = 0; i < 6; i++)
					{
					newDevice = upnpManager.getReplayDevice(upnpPacket.theLocation);
					if (newDevice != null)
						{
						synchronized (upnpManager.servers)
							{
							UPnPTrackedDevice trackedDevice = null;
							if ((trackedDevice = (UPnPTrackedDevice) upnpManager.servers.get(upnpPacket.theLocation)) != null)
								{
								return; // Skip duplicates and device I've discovered a proxy for
								}
							else
								{
								// It wasn't in existence, create it and preserve the location of the source that sent us this packet on it
								theUPnPDevice = new UPnPTrackedDevice(newDevice);
								theUPnPDevice.setLocationURL(upnpPacket.theLocation);
								upnpManager.servers.put(upnpPacket.theLocation, theUPnPDevice);
								}
							}
						logNotice ("VelneTo has recognized new DVR " + newDevice.getDeviceType().getDescription() + " named " + newDevice.getName() + " at " + newDevice.getURLAddr());
						upnpManager.fireEvent(theUPnPDevice.getReplayDevice(), UPnPEvent.DEVICE_DISCOVERED); // device added
						return;
						}
					else // Couldn't find or generate a ReplayDevice for this HTTP call -- try again 6 times over a minute, then give up
						{
						try
							{
							upnpManager.debug ("Unable to fetch info for DVR " + upnpPacket.packetSourceIPAddr +
															   ", will wait 10 seconds and try again");
							Thread.sleep(10000);
							}
						catch (Exception ex) { }
							continue;
						}
					}
				// If we got here, it's an error - we were not able to get the remote device configuration
				upnpManager.logNotice ("VelneTo received new DVR broadcast for " + upnpPacket.packetSourceIPAddr + " but wasn't able to initialize/configure it - ignored");
				}
			finally
				{
				synchronized(upnpManager.discoveryCache)
					{
					upnpManager.discoveryCache.removeByKey(upnpPacket.theLocation);
					}
				upnpManager = null;
				upnpPacket = null;
				}
			}
		}


// ----- class DeadDVRReaper

	class DeadDVRReaper implements Runnable
		{
		private Thread reaperThread = null;
		private boolean reaperRunning = false;
		private boolean reaperPaused = false;

		public void stopReaper()
			{
			reaperRunning = false;
			if (reaperThread != null)
				{
				synchronized (reaperThread)
					{
					reaperThread.notifyAll();  // Wake the reaper so it notices it should stop
					}
				}
			}

		public void pauseReapter()
			{
			reaperPaused = true;
			}

		public void resumeReaper()
			{
			if (reaperPaused == false) return; // No need to interrupt/resume if not paused
			reaperPaused = false;
			if (reaperThread != null)
				{
				synchronized (reaperThread)
					{
					reaperThread.notifyAll();  // Wake the reaper so it resumes checking
					}
				}
			}

		public void run()
			{
			reaperThread = Thread.currentThread();

			long cutoffTime = 0L;
			long reaperInterval = UPnPManager.reaperInterval;  // This will be the number of milliseconds past which we will not expect to hear from any running DVR.  30 minutes is our answer for that.
			UPnPTrackedDevice theDevice = null;
			int	intervalInMinutes = (int) (reaperInterval / 60000);
			int vectorSize = 0;
			Vector discardedItems = new Vector();
			reaperRunning = true;
			while (reaperRunning)
				{
				synchronized (reaperThread)
					{
					try
						{
						reaperThread.wait(reaperInterval);
						}
					catch (InterruptedException ix)
						{ }
					if (reaperRunning == false) break;
					if (reaperPaused == true) continue;
					}
				cutoffTime = System.currentTimeMillis() - reaperInterval;
				for (Enumeration e = servers.elements(); e.hasMoreElements();)
					{
					theDevice = (UPnPTrackedDevice) e.nextElement();
					if (theDevice.isLocalDevice()) continue;  // We know we're out there
					if (theDevice.getTime() < cutoffTime)
						{
						Logger.alert ("VelneTo has not heard from " + theDevice.getName() + " in the last " + intervalInMinutes + " minutes -- assuming it is gone/dead and removing it from internal DVR list");
						fireEvent (theDevice.getReplayDevice(), UPnPEvent.DEVICE_DIED); // lost contact -- fired before the device is removed from our list
						discardedItems.add(theDevice);
						}
					}
				if ((vectorSize = discardedItems.size()) != 0)
					{
					for (int i = 0; i < vectorSize; i++)
						{
						if (servers.remove(discardedItems.elementAt(i)) == false)
							{
							Logger.debug("Unable to purge presumed dead DVR entry from UPnP tables -- dead NOT found in catalog");
							}
						}
					discardedItems.setSize(0);
					}
				}
			}
		}
	}
