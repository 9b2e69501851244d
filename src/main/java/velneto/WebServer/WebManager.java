/*
 * Runs an embedded Jetty server alongside the main application, serving one web application from a
 * WAR file on a configured address and port. A single lazily created instance reads its settings
 * from the store's "WEB_SERVER" domain when it is built, and registers itself with the store as
 * auto-preservable. preserveState writes the current settings back under the same keys. Setters
 * only change fields, so new values take effect on the next startWebServer call, which rebuilds
 * the listener and re-points the web application before starting the server.
 */
package velneto.WebServer;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.velneTo;

import java.io.IOException;

import org.mortbay.http.HttpListener;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.WebApplicationContext;
import org.mortbay.util.MultiException;

/*
 * Simple management class for running a "combined" VelneTo server and web-browse
 * server.
 * 
 * Starting the server is synchronized so that only one thread tries to start it
 * at once.
 */
public class WebManager implements pStorePreservable {
	private final static String DEFAULT_WAR_PATH = "/velneToWeb/velneToWeb.war";
	private final static int DEFAULT_SERVER_PORT = 8080;
	
	// -- Instance 
	private static WebManager theWebManager = null;
	
	pStoreNodeI	webStore = null;
	String WARPath = null;
	Server webServer = null;
	HttpListener serverListener = null;
	WebApplicationContext webappContext = null;
	String serverAddress = null;
	boolean autoStartServer = false;
	int serverPort = -1;
	
	// Create the one and only instance
	public static WebManager getManager() {
		// The instance is built on the first call, and its constructor reads the application
		// store, so that store must already be available.
		if (theWebManager == null)
			theWebManager = new WebManager();
		return theWebManager;
	}
	
	// -- Private constructor/etc, only use through factory method above
	
	private WebManager() {
		webStore = velneTo.getVelneTo().getStore().getDomain("WEB_SERVER");
		
		// Pull in parameters, or use defaults:
		WARPath = webStore.getAttribute("WAR_PATH", DEFAULT_WAR_PATH);
		// When no SERVER_ADDR is stored, the default is the IP address of the local server device.
		serverAddress = webStore.getAttribute("SERVER_ADDR", velneTo.getVelneTo().getLocalServerDevice().getIPAddr());
		serverPort = webStore.getIntAttribute("SERVER_PORT", DEFAULT_SERVER_PORT);
		autoStartServer = webStore.getBoolAttribute("AUTO_START", false);
		
		// Registers this instance with the store as one whose state is preserved, which is the
		// role of preserveState below.
		velneTo.getVelneTo().getStore().addAutoPreserable(this);
	}
	
	/**
	 * Writes the same four keys the constructor reads, so saved values come back as the settings
	 * the next time the instance is built.
	 */
	public void preserveState(pStoreManager mgr) {
		webStore.setAttribute("WAR_PATH", this.WARPath);
		webStore.setAttribute("SERVER_ADDR", this.serverAddress);
		webStore.setAttribute("SERVER_PORT", this.serverPort);
		webStore.setAttribute("AUTO_START", this.autoStartServer);
	}
	
	// -- Methods --
	
	public void setServerAddress(String addr) { serverAddress = addr; }
	public String getServerAddress() { return serverAddress; }
	
	public void setServerPort(int port) { serverPort = port; }
	public int getServerPort() { return serverPort; }
	
	public void setServerConfig(String addr, int port) {
		this.setServerAddress(addr);
		this.setServerPort(port);
	}
	
	public void setWARPath(String path) { WARPath = path; }
	public String getWARPath() { return WARPath; }
	
	public void setAutoStart(boolean autoStart) { autoStartServer = autoStart; }
	public boolean isAutoStart() { return autoStartServer; }
	
	/**
	 * Returns true if the server is already running or starts now, and false after logging any
	 * configuration or start failure. Settings changed while the server runs are not applied until
	 * it is stopped and started again.
	 */
	public boolean startWebServer() {
		// Quick check, if it's running just return the fact.
		synchronized(this) {
			// Set up the overall web-server....
			if ((webServer != null) && (webServer.isStarted())) return true;
			if (webServer ==  null)	webServer = new Server();
			
			// Set up the web listener connection(s)....
			try {
				// Re-allocate the listener in case the config has changed
				if (serverListener != null) {
					webServer.removeListener(serverListener);
					serverListener = null;
				}
				StringBuffer b = new StringBuffer(serverAddress);
				b.append(":");
				b.append(serverPort);
				serverListener = webServer.addListener(b.toString());
			}
			catch (IOException ioe) {
				Logger.error("Error trying to configure Web server listener for " + serverAddress + ":" + serverPort + " -- " + ioe.getMessage());
				if (velneTo.isDebugMode()) ioe.printStackTrace();
				return false;
			}
			
			// Next we configure the actual VelneTo web content application....
			try {
				if (webappContext == null) {
					// Only the first successful call adds the web application, and later calls
					// reuse this context.
					webappContext = webServer.addWebApplication("dvaWeb", this.WARPath);
				}
				else {
					// Update the WAR path in case it changed
					// First stop the context.
					try {
						// The context is stopped before setWAR so that it picks up the new WAR
						// path when it is started again.
						webappContext.stop();
					} catch (InterruptedException ie) { /* ignore */ }
					webappContext.setWAR(this.WARPath);
					webappContext.start();
				}
			} catch (IOException ioe) {
				Logger.error("Error trying to configure Web App/WAR of "+this.WARPath + " -- " + ioe.getMessage());
				if (velneTo.isDebugMode()) ioe.printStackTrace();
				return false;
			} catch (Exception e) {
				Logger.error("Error trying to start WebApp/WAR configuration for "+this.WARPath + " -- " + e.getMessage());
				if (velneTo.isDebugMode()) e.printStackTrace();
				return false;
			}
			
			try {
				webServer.start();
			} catch (MultiException me) {
				// A single sub-exception is logged on its own, and several are each logged
				// numbered from 1. If there are none, nothing is logged, and the call still
				// returns false.
				int nbrSubExceptions = me.size();
				if (nbrSubExceptions==1) {
					Logger.error("Error starting WebServer -- " + me.getException(0).getMessage());
					if (velneTo.isDebugMode()) me.getException(0).printStackTrace();
				}
				else if (nbrSubExceptions > 1) {
					Logger.error(nbrSubExceptions + " errors starting WebServer:");
					for (int i=0; (i < nbrSubExceptions); i++) {
						Logger.error("Error #" + (i+1) + ": " + me.getException(i).getMessage());
						if (velneTo.isDebugMode()) me.getException(i).printStackTrace();
					}
					return false;
				}
				return false;
			}
			
			return true;
		}
	}
	
	public synchronized boolean stopWebServer() {
		if ((webServer != null) && (webServer.isStarted())) {
			try {
				webServer.stop(true);
				return true;
			} catch (InterruptedException ie) {
				Logger.error("Unable to stop web server -- " + ie.getMessage());
				if (velneTo.isDebugMode()) ie.printStackTrace();
				return false;
			}
		}
		// Nothing was running, so there is nothing to stop, and this counts as success.
		return true;
	}
	
	/**
	 * Returns false before any server has been created, otherwise the started state reported by
	 * the server.
	 */
	public boolean isWebServerRunning() {
		if (webServer == null)
			return false;
		else 
			return webServer.isStarted();
	}
	
	
}
