package velneto;

import velneto.Archive.PathManager;
import velneto.Logger.EmailLogger;
import velneto.Logger.Logger;
import velneto.Logger.LoggerI;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayGuide.Guide;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayPhoto.PhotoCacheManager;
import velneto.ReplayServer.ReplayServer;
import velneto.ReplayStreamer.StreamingServer;
import velneto.ReplayUI.ProxyManager;
import velneto.ReplayUI.Scheduler.Wizards.wizardUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.Scheduler.queue.schdEventQueue;
import velneto.UPnP.UPnPManager;
import velneto.Util.KnownDVRManager;
import velneto.Util.ThreadPool;
import velneto.VersionManager.VersionManager;
import velneto.WebServer.WebManager;

import jargs.gnu.CmdLineParser;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Main class for the VelneTo client application. This class starts
 * the main components of VelneTo, provides access to the VelneTo
 * object itself, and offers a few global methods and tracking data
 * 
 * @see dvaMainFrame
 * @see ReplayServer
 * @see pStoreManager
 * @see LocalReplayDevice
 * @see ThreadPool
 * 
 */
public class velneTo {

	 /*
	  * DO NOT CHANGE THIS STUFF WITHOUT A LOT OF READING AND THOUGHT
	  */

	 /** The current version of VelneTo */
	 public static final String VELNETO_VERSION = "V2.1";

	 /** The internal version number of this release (different then V#.#) */
	 public static final long INTERNAL_VERSION = 1003;

	 /**
	  * File name used for the debug log file
	  *
	  */
	 private static final String LOG_FILE_NAME = "VelneTo.log";
	 
	 public static final boolean DEBUGGABLE = true;


	 /*
	  * BE CAREFUL ABOVE HERE
	  */

	 private static velneTo thisVelneTo = null;

	 /** 
	  * True if in daemon mode (no UI)
	  */
	 private static boolean daemonMode = false;

	 /** 
	  * True if in debug mode (extra logging) 
	  */
	 private static boolean debugMode = false;

	 /**
	  * True if log messages should be saved to a file
	  */
	 private static boolean logToFileMode = false;

	 /**
	  * The general-purpose thread pool used throughout VelneTo
	  * @see ThreadPool
	  */
	 private static ThreadPool dvThreadPool = new ThreadPool("VelneTo Threads");

	 /**
	  * The pool to use for downloads specifically. This allows downloads to
	  * go forward, even when the general thread pool is blocked
	  *
	  */
	 private static ThreadPool downloadThreadPool = new ThreadPool("Downloader Threads");
	 
	 /**
	  * Thread pool for uploads.
	  *
	  */
	 private static ThreadPool uploadThreadPool = new ThreadPool("Uploader Threads");

	 private ReplayServer replayServer = null;
	 private LocalReplayDevice localServerDevice = null;


	 private StreamingServer replayStreamer = null;

	 private dvaMainFrame VelneToUI = null;

	 private File pStoreFile = null;

	 private pStoreManager pStore = null;

	 private EmailLogger emailLogger = null;

	 private ConsoleLogger theLogger = null;


	 private schdEventQueue schdQueue = null;

	 /**
	  * Returns true if VelneTo is running in daemon (no-UI) mode
	  * of operation
	  * @return true if no ui is running
	  */
	 public static boolean isDaemonMode() { return daemonMode; }

	 /**
	  * Returns true if VelneTo is running in debug mode, in which
	  * expanded error messages are shown
	  * @return true in debug mode
	  */
	 public static boolean isDebugMode() { return debugMode; }

	 /**
	  * Returns true if messages are logged to a file
	  * @return true if messages are logged to a file
	  */
	 public static boolean isLoggedToFile() { return logToFileMode; }

	 /**
	  * Returns the current instance of VelneTo
	  * @return a velneTo instance
	  */
	 public static velneTo getVelneTo() {
		  return thisVelneTo;
	 }

	 /**
	  * Valid only after a velneTo has been constructed and getValues has opened the store;
	  * before that this dereferences null.
	  */
	 public static void markStoreModified() { thisVelneTo.pStore.markStoreModified();}

	 /**
	  * Adds a thread to the VelneTo thread pool. These threads
	  * are used for all purposed except for downloads
	  * @param newTask a runnable to run
	  * @param taskName a name for the task
	  * @see ThreadPool
	  */
	 public static void addThreadedTask(Runnable newTask, String taskName) {
		  dvThreadPool.addTask(newTask, taskName);
	 }

	 /**
	  * Adds a download thread to the VelneTo thread pool. These threads
	  * are used for network downloads
	  * @param newTask a runnable to run
	  * @param taskName a name for the task
	  * @see ThreadPool
	  */
	 public static void addDownloadTask(Runnable newTask, String taskName) {
		  downloadThreadPool.addTask(newTask, taskName);
	 }
	 
	 /**
	  * Adds an upload thread to the VelneTo thread pool. These threads
	  * are used for network uploads
	  * @param newTask a runnable to run
	  * @param taskName a name for the task
	  * @see ThreadPool
	  */
	 public static void addUploadTask(Runnable newTask, String taskName) {
		  uploadThreadPool.addTask(newTask, taskName);
	 }
	 
	 /**
	  * Returns the thread pool in use by VelneTo
	  * @return a thread pool
	  */
	 public static ThreadPool getThreadPool() {
		  return dvThreadPool;
	 }
	 
	 /**
	  * Constructor
	  */
	 public velneTo() {
		  // The latest constructed instance becomes the one returned by getVelneTo.
		  thisVelneTo = this;
	 }

	 /**
	  * In daemon/debug/log2file mode, installs a console logger. This is used
	  * to print status messages to the console and optionally to a log file
	  */
	 public void installConsoleLogger() {
		  theLogger = new ConsoleLogger(logToFileMode);
	 }

	 /**
	  * Does all of the work required to init and start VelneTo. This
	  * will ultimately return after spawning the UI, the server(s), and
	  * other processes. If the user decides to exit the application, this
	  * will return false
	  * @return false if VelneTo should be terminated
	  */
	 public boolean startVelneTo() {
		  int tryCount = 0;


		  // set up the email logger 
		  emailLogger = new EmailLogger();

		  // go ahead and create the UI
		  VelneToUI = new dvaMainFrame();

		  Logger.notice("VelneTo " + VELNETO_VERSION + " starting");
		  if (debugMode) 
				Logger.debug("OS " + System.getProperty("os.name") + " " +
								 System.getProperty("os.version") + " (" +
								 System.getProperty("os.arch") + "), " +
								 "Java " + System.getProperty("java.version") + ", " +
								 System.getProperty("java.vendor"));

		  // check the java version and die if it's too old
		  double setVersion = 44.0;
		  try{
				// An unparsable property falls back to 44.0, which is below the limit, so the
				// check fails closed. For example "49.0" passes, while "47.0" shows the error and
				// exits with status 1.
				setVersion = Float.valueOf(System.getProperty("java.class.version","44.0")).doubleValue();
		  }
		  catch(Exception e){
				setVersion = 44.0;
		  }
		  if (setVersion < 48.0){ // class version 48 = Java 1.4
				UIUtils.showError("VelneTo needs to be running on Java V1.4 or later.\n" +
										"This system is using Java " + System.getProperty("java.version") + " which is not compatible.\n" +
										"Please upgrade Java to the latest version\n" +
										"http://www.javasoft.com/j2se"
										,"Java Version Incompatibility");
				System.exit(1);
		  }

		  localServerDevice = new LocalReplayDevice();

		  // The scheduler queue and the local device must exist before getValues runs, because it
		  // restores the saved event queue and device properties into them.
		  schdQueue = new schdEventQueue(true);

		  // If the store cannot be opened, getValues exits the process with status 1, so pStore is
		  // never null past this point.
		  getValues();
		  boolean needNagScreen = false;


		  /* Check to make sure the user has agreed to the EULA at least once */
		  if (!pStore.getDomain("main_ui").getBoolAttribute("agreedToEula",false)) {
				// Declining returns false, and main then exits with status 0. Agreement is
				// recorded in the main_ui domain so the prompt is skipped on later runs.
				if (!UIUtils.promptLicenseAgreement())
					 return false;

				Logger.notice("Agreed to VelneTo EULA");
				pStore.getDomain("main_ui").setAttribute("agreedToEula",true);
		  }


		  if (VersionManager.checkForAndApplyUpdates(pStore)) {
				Logger.notice("VelneTo successfully upgraded to V2.1 - please restart VelneTo now");
				System.err.println("VelneTo successfully upgraded to V2.1 - please restart VelneTo now");
				if (!daemonMode)
					 JOptionPane.showMessageDialog(dvaMainFrame.getRootFrame(), 
															 "VelneTo successfully upgraded to V2.1 - please restart VelneTo now",
															 "VelneTo needs to restart",
															 JOptionPane.INFORMATION_MESSAGE);
				// Returns before any server, scheduler or store writer has been started, so the
				// user restarts into the upgraded store.
				return false;
		  }

		  /* If there isn't at least one import (or export) path enabled,
				complain and get one ready. Probably the first run */
		  if (PathManager.getImportPathList().getPathCount() == 0) {
				// Cancelling the initial archive prompt aborts startup. Completing it sets
				// needNagScreen.
				if (!UIUtils.promptForInitialArchive()) {
					 return false;
				}
				needNagScreen = true;
		  }

		  // make sure the local guide data are loaded
		  if (!LocalGuideManager.getLocalGuideManager().loadLocalGuide(LocalGuideManager.getLocalGuideStore().getChild("GUIDE_DATA"))) {
				Logger.error("Unable to find/load Local guide data - VelneTo.xml may be corrupt");
				UIUtils.showError("Unable to find/load local guide data - VelneTo.xml may be corrupt",
										"Local guide data missing");
				return false;
		  }


		  // and make sure there's at least one category and 1 channel
		  LocalGuideI localGuide = LocalGuideManager.getLocalGuide();
		  // The default channel is added only when there is exactly one category, and category ID
		  // 0 is assumed to be a LocalCategoryI.
		  if (localGuide.getCategoryCount() == 1) {
				LocalCategoryI lCat = (LocalCategoryI) localGuide.getCategoryByID(0);
				if (lCat.getChannelCount() == 0) {
					 LocalChannelI newChan = localGuide.createNewChannel();
					 newChan.setName("Downloaded Shows");
					 lCat.assignChannel(newChan);
				}
		  }

		  PhotoCacheManager photoCache = PhotoCacheManager.getPhotoCacheManager();

		  UPnPManager upnpManager = new UPnPManager(localServerDevice);
		  KnownDVRManager.getDVRManager();

		  replayServer = new ReplayServer(upnpManager, localServerDevice);


		  ProxyManager proxMan = ProxyManager.getProxyManager();
		  proxMan.restoreProxies(pStore.getDomain("VELNETO_PROXIES"));


		  replayStreamer = StreamingServer.getStreamingServer();

		  if (replayStreamer.isStreamerEnabled())
				replayStreamer.startServer();

		  // perform any scheduled tasks that need to run
		  // but never ran (e.g. we were down when they were supposed to run)
		  schdQueue.processRunnableEvents("Startup");

		  // and finally start the scheduler
		  schdQueue.startScheduler();

		  // start the email logger - this needs to be later than some
		  // of the startup stuff, otherwise it'll choke due to things
		  // not being fully configured
		  emailLogger.restorePrefs(pStore.getDomain("EMAIL_LOGGING"));

		  if (!daemonMode)
				VelneToUI.startUserInterface(pStore);

		  // now that the ui is up, spawn a thread to
		  // identify the DVR
		  addThreadedTask(new DVRRequestor(),"DVR Identificator Requestor");

		  // The background store writer starts only after every startup change, such as the EULA
		  // flag and any new default channel, has been made.
		  pStore.startStoreWriter();


		  return true;
	 }

	 public schdEventQueue getSchdQueue() { 
		  return schdQueue;
	 } 

	 public EmailLogger getEmailLogger() {
		  return emailLogger;
	 }
	
	 /**
	  * Dumps the state of all threads managed by VelneTo to the system
	  * logger
	  */
	 public void dumpThreadState() {
		  Logger.info("General Thread Pool Dump:");
		  dvThreadPool.dumpThreadStatus();
		  Logger.info("Download Thread Pool Dump:");
		  downloadThreadPool.dumpThreadStatus();
		  Logger.info("Upload Thread Pool Dump:");
		  uploadThreadPool.dumpThreadStatus();	
	 }

	 /**
	  * Called internally on startup to open the VelneTo store file
	  * and read in all of the persisted settings from it
	  *
	  */
	 public void getValues() {
		  // Defaults to VelneTo.xml in the user's home directory unless --store already set a
		  // path in parseCommandLine.
		  if (pStoreFile == null)
				pStoreFile = new File(System.getProperty("user.home"),"VelneTo.xml");

		  try {
				pStore = new pStoreManager(pStoreFile);
				pStore.openStore();
		  }
		  catch (IOException ioe) {
				Logger.error("Unable to open persistant store " + pStoreFile);
				System.err.println("Unable to open VelneTo store " + pStoreFile+" - " + ioe.getMessage());
				System.exit(1);
		  }

		  PathManager.configurePaths(pStore.getDomain("PATHS"));

		  ReplayDownloadManager.restoreProperties(pStore.getDomain("download"));

		  pStoreNodeI replayServStore = pStore.getDomain("replayServer");
		  localServerDevice.setProperties(replayServStore);

		  pStoreNodeI schdDomain = pStore.getDomain("eventScheduler");

		  schdQueue.restoreEventQueue(schdDomain.getChild("eventQueue"));

		  wizardUtils.setWizardStore(schdDomain.getChild("wizardPrefs"));

		  pStoreNodeI mainUIDomain = pStore.getDomain("main_ui");
		  // Keeps the current default category name when the store has no value for it.
		  Guide.DEFAULT_CATEGORY_NAME = mainUIDomain.getAttribute("DEFAULT_CATEGORY_NAME",Guide.DEFAULT_CATEGORY_NAME);
	 }

	 /**
	  * Called internally on shutdown to save all setting values
	  * to the VelneTo persistant store
	  *
	  */
	 public void storeValues() {
		  pStore.preserveAutoPreservables();

		  ReplayDownloadManager.preserveProperties(pStore.getDomain("download"));


		  pStoreNodeI replayServStore = pStore.getDomain("replayServer");
		  localServerDevice.getProperties(replayServStore);
		  pStoreNodeI mainUIDomain = pStore.getDomain("main_ui");
		  mainUIDomain.setAttribute("DEFAULT_CATEGORY_NAME", Guide.DEFAULT_CATEGORY_NAME);

		  PathManager.preservePaths();

		  try{
				// Indented XML is written only in debug mode.
				pStore.setWrittenXMLFormatted(isDebugMode());
				pStore.flushStore();

		  }
		  catch (IOException ioe) {
				Logger.error("Error flushing persistant store - " +ioe.getMessage());
				if (isDebugMode())
					 ioe.printStackTrace();
				// In daemon mode the failure is only logged.
				if (!daemonMode)
					 UIUtils.showError("Error saving VelneTo store (VelneTo.xml) - store MAY be corrupt",
											 "Unable to save store");
		  }
	 }

	 public pStoreManager getStore() { return pStore; }

	 public File getStoreFile() { return pStoreFile; }

	 public LocalReplayDevice getLocalServerDevice() {
		  return localServerDevice;
	 }

	/**
	 * Stops the ReplayServer running as a part of this instance of
	 * VelneTo
	 * @see ReplayServer
	 * @return true for success
	 */
	public boolean stopServer() { 
		// Idempotent: stopping an already stopped server counts as success.
		if (!replayServer.isServerRunning())
			return true;
		
		if (!replayServer.stopServer())
			return false;

		Logger.notice("VelneTo Server Stopped");

		return true;
	 }

	 /**
	  * Starts the ReplayServer within this instance of VelneTo
	  * @see ReplayServer
	  * @return true for success
	  */
	 public boolean startServer() { 
		  // Idempotent: starting an already running server counts as success. Exceptions are
		  // logged rather than thrown, and the result is false.
		  if (replayServer.isServerRunning())
				return true;

		  try {
				if (!replayServer.startServer())
					 return false;

				Logger.notice("VelneTo Server Started");
				return true;
		  }
		  catch (Exception e) {
				Logger.error("VelneTo cannot start a server on port "+localServerDevice.getPort()+", and will be unable to share video");
				// Hints are chosen by matching substrings of the exception message, which may be
				// null.
				if (e.getMessage() != null) {
					 if (e.getMessage().indexOf("Address already in use") != -1) {
						  Logger.error("  This may be because a web server is using that port. To enable video sharing, choose 'Start server' from the 'Server' menu after stopping your web server");
					 }
					 else if (e.getMessage().indexOf("Permission denied") != -1) {
						  Logger.error("  You must be root to run a server");
					 }
				}

				if (debugMode) {
					 e.printStackTrace();
				}
		  }
		  return false;
	 }
	 public ReplayServer getReplayServer() { return replayServer; }

	 void printCommandLineUsage() {
		  System.err.println("usage: VelneTo [--daemon] [--store storeFilePath] [--log2file]");
	 }

	 boolean parseCommandLine(String args[]) {
		  CmdLineParser parser = new CmdLineParser();
		  CmdLineParser.Option storeOpt = parser.addStringOption('s',"store");
		  CmdLineParser.Option daemonOpt = parser.addBooleanOption('d',"daemon");
		  CmdLineParser.Option debugOpt = parser.addBooleanOption('x',"debug");
		  CmdLineParser.Option logOpt = parser.addBooleanOption('l',"log2file");
		  CmdLineParser.Option helpOpt = parser.addBooleanOption('?',"help");

		  try{
				parser.parse(args);
		  }
		  catch (CmdLineParser.OptionException oe) {
				System.err.println(oe.getMessage());
				printCommandLineUsage();
				return false;
		  }

		  // A boolean option that was not given comes back as null, which is treated as false
		  // below.
		  Boolean helped = (Boolean) parser.getOptionValue(helpOpt);
		  if (helped != null && helped.booleanValue() == true) {
				printCommandLineUsage();
				// Help, like a parse error, returns false, and main exits with status 0.
				return false;
		  }

		  Boolean daemon = (Boolean) parser.getOptionValue(daemonOpt);
		  daemonMode = (daemon != null && daemon.booleanValue());

		  Boolean debug = (Boolean) parser.getOptionValue(debugOpt);
		  debugMode = (debug != null && debug.booleanValue());

		  Boolean loggedToFile = (Boolean) parser.getOptionValue(logOpt);
		  logToFileMode = (loggedToFile != null && loggedToFile.booleanValue());

		  String storeFileName = (String) parser.getOptionValue(storeOpt);
		  if (storeFileName != null) {
				pStoreFile = new File(storeFileName);
				// A missing store file is only a warning; the store is created at that path.
				if (!pStoreFile.exists())
					 System.err.println("Warning: "+pStoreFile.getAbsolutePath()+" does not exist - it will be created");
		  }
		  String[] remainders = parser.getRemainingArgs();

		  // Extra arguments are reported but do not stop startup.
		  if (remainders != null && remainders.length > 0) {
				System.err.println("Unexpected arguments on command line - ignored");
		  }
		  return true;
	 }

	 /**
	  * Shutdown is cancelled entirely, without exiting, if the UI refuses to close. VelneToUI is
	  * created in startVelneTo even in daemon mode, so the check runs there too. Each later step
	  * has its own try block so a failure in one does not skip the rest, above all the final
	  * storeValues.
	  */
	 public void shutdownAndExit() {
		  if (VelneToUI != null) {
				if (!VelneToUI.shutdownUserInterface())
					 return;
		  }

		  try{
				// The background writer is stopped first so that storeValues at the end does the
				// last write of the store.
				pStore.stopStoreWriter();
		  }
		  catch (Exception e) {
				Logger.error("Error stopping store background writer -- " + e.getMessage());
				if (isDebugMode())
					 e.printStackTrace();
		  }

		  try{
				stopServer();
				UPnPManager.getUPnPManager().stopUPnPManager();
		  }
		  catch (Exception e) {
				Logger.error("Error stopping server/UPnP services -- " + e.getMessage());
				if (isDebugMode())
					 e.printStackTrace();
		  }

		  try{
				// Events due at shutdown are queued before the scheduler is stopped; reversing the
				// two would lose them. Their actions, and the downloads and exports those queue, then
				// run to their end.
				schdQueue.processRunnableEvents("Shutdown");
				schdQueue.shutdownScheduler(true);
				waitUntil(() -> schdQueue.isIdle() && ReplayDownloadManager.getDownloadManager().isIdle());
		  }
		  catch (Exception e) {
				Logger.error("Error stopping scheduler -- " + e.getMessage());
				if (isDebugMode())
					 e.printStackTrace();
		  }

		  try{
				// Saved last so it includes any state changed by the steps above.
				storeValues(); 
		  }
		  catch (Exception e) {
				Logger.error("Error writing store data -- " + e.getMessage());
				if (isDebugMode())
					 e.printStackTrace();
		  }

		  Logger.notice("VelneTo shutting down");
		  if (theLogger != null)
				theLogger.closeLog();

		  System.exit(0);
	 }

	 /**
	  * Returns once done holds. On the Swing thread, events go on being dispatched meanwhile, as
	  * the work waited for may update the windows there and wait for that.
	  */
	 static void waitUntil(BooleanSupplier done) {
		  if (SwingUtilities.isEventDispatchThread()) {
				SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				javax.swing.Timer check = new javax.swing.Timer(100, e -> { if (done.getAsBoolean()) loop.exit(); });
				check.start();
				loop.enter();
				check.stop();
				return;
		  }
		  while (!done.getAsBoolean()) {
				try { Thread.sleep(100); } catch (InterruptedException e) { }
		  }
	 }

	 /**
	  * VelneTo's main entry point. Constructs a VelneTo object,
	  * processes the command line (if any), and starts up VelneTo
	  * @param args command line arguments
	  */
	 public static void main(String args[]) {
		  velneTo mainApp = new velneTo();

		  if (!mainApp.parseCommandLine(args))
				System.exit(0);

		  // The console logger is installed before startup so that its messages reach the console
		  // or log file.
		  if (debugMode || daemonMode || logToFileMode) 
				mainApp.installConsoleLogger();			

		  if(!mainApp.startVelneTo())
				System.exit(0);
	 }

    class ConsoleLogger implements LoggerI {
		  private StringBuffer loggerBuffer = new StringBuffer(256);
		  private DateFormat dateTimeFormatter = new SimpleDateFormat("MM/dd HH:mm:ss ");

		  PrintStream logStream = null;
		  private final PrintStream origErr = System.err;
		  private final PrintStream origOut = System.out;

		  ConsoleLogger(boolean useLogFile) {
				if (useLogFile) {
					 try{
						  // The file is opened for appending, and the star line separates runs.
						  logStream = new PrintStream(new FileOutputStream(LOG_FILE_NAME, true));
						  logStream.println("****************************************************************************");
						  // In debug mode stdout and stderr are redirected to the log file, so
						  // stack traces land there too.
						  if (debugMode) {
								System.setErr(logStream);
								System.setOut(logStream);
						  }
					 }
					 catch (IOException ioe){
						  System.err.println("Unable to setup debug log file " + LOG_FILE_NAME +" -- " + ioe.getMessage() + ", LOG FILE DISABLED");
						  if (debugMode)
								ioe.printStackTrace();
						  // When the file cannot be opened, messages go to System.err instead.
						  logStream = null;
					 }
				}

				// Registration happens in the constructor, so creating the logger activates it.
				// closeLog removes it again.
				Logger.addLogger(this);
		  }

		  public void closeLog() {
				Logger.delLogger(this);
				if (logStream != null) {
					 logStream.close();
					 System.setErr(origErr);
					 System.setOut(origOut);
					 logStream = null;
				}
		  }
		  /**
		   * Levels with no case, such as 6, get the timestamp but no prefix. The timestamp is
		   * month/day then hours:minutes:seconds, followed by a space.
		   */
		  public void log(int level, String t) {
				// level 7 is debug output
				if (!debugMode && level == LoggerI.LEVEL_DEBUG)
					 return;

				// The buffer is reused for every message and cleared first.
				loggerBuffer.setLength(0);

				loggerBuffer.append(dateTimeFormatter.format(new Date()));
				switch(level) {
				case LoggerI.LEVEL_ALERT: loggerBuffer.append("Alert: "); break;
				case LoggerI.LEVEL_CRIT: loggerBuffer.append("*Critical* "); break;
				case LoggerI.LEVEL_ERR: loggerBuffer.append("ERROR: "); break;
				case LoggerI.LEVEL_WARN: loggerBuffer.append("Warn: "); break;
				case LoggerI.LEVEL_NOTICE: loggerBuffer.append("Notice: "); break;
				case LoggerI.LEVEL_DEBUG: loggerBuffer.append("DEBUG: "); break;
				default:
				}
				loggerBuffer.append(t);
				if (logStream != null) {
					 logStream.println(loggerBuffer);
					 logStream.flush();
				}
				else System.err.println(loggerBuffer);
		  }
	 }

	 // Background task that starts UPnP, the proxies, the local server (if set to
	 // auto-restart) and the web server (if set to auto-start). This is in
	 // a thread to unblock the UI at startup while this slow work
	 // is being done
	 class DVRRequestor implements Runnable {
		  public void run() {
				try{
					 // A fixed 2000 ms delay lets the UI come up first. An interruption only
					 // shortens the wait.
					 Thread.sleep(2000);
				}
				catch (Exception e) { }

				UPnPManager.getUPnPManager().startUPnPManager();
				ProxyManager.getProxyManager().startProxyManager();

				// A missing autoRestart attribute counts as true, so the server starts by default.
				if(pStore.getDomain("replayServer").getBoolAttribute("autoRestart",true)){
					 startServer();
				}
				if(WebManager.getManager().isAutoStart()){
					 WebManager.getManager().startWebServer();
				}
		  }
	 }
}
