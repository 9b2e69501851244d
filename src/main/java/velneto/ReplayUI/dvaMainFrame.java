/*
 * Builds and runs the application's main window: a tabbed frame with the DVR explorer, download,
 * upload, scheduler and event-log panels, plus File, Actions and Help menus. The constructor only
 * loads shared icons and sets the frame title. startUserInterface then creates the panels, builds
 * the menus, restores saved window preferences from the store and shows the frame on the Swing
 * thread. The frame also listens to the replay server: each server event is passed to the Swing
 * thread, where the Start/Stop menu text and the title are refreshed and a failed start brings up
 * a dialog. Window position and size go back to the "main_ui" store domain through preserveState.
 */
package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreManager;
import velneto.Persistance.pStoreNodeI;
import velneto.Persistance.pStorePreservable;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayIdent.DeviceType;
import velneto.ReplayServer.ReplayServerEvent;
import velneto.ReplayServer.ReplayServerListener;
import velneto.ReplayUI.Downloader.DownloadStatusPanel;
import velneto.ReplayUI.Menu.MenuManager;
import velneto.ReplayUI.ReplayExplorer.ReplayExplorer;
import velneto.ReplayUI.ReplayImporter.LocalReplayImportManager;
import velneto.ReplayUI.Scheduler.schdEventListPanel;
import velneto.ReplayUI.Uploader.UploadStatusPanel;
import velneto.ReplayUI.Util.UIUtils;
import velneto.UPnP.UPnPManager;
import velneto.Util.KnownDVRManager;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 *
 * This is the main JFrame for the VelneTo interface.
 *
 *
 */

public class dvaMainFrame extends javax.swing.JFrame implements pStorePreservable, ReplayServerListener {

  /**
   * Tab indexes passed to insertTab in startUserInterface. JTabbedPane.insertTab throws
   * IndexOutOfBoundsException when the index is greater than the current tab count, so these
   * values must stay 0 to 4 and the tabs must be inserted in ascending order.
   */
  public static final int TAB_DVREXPLORER = 0;
  public static final int TAB_DOWNLOAD = 1;
  public static final int TAB_UPLOAD = 2;
  public static final int TAB_SCHEDULER = 3;
  public static final int TAB_LOGGER = 4;

  /**
   * Shared icons exposed through the static getters below. They are only assigned in the
   * constructor, so each getter returns null until a dvaMainFrame has been built.
   */
  private static ImageIcon smallVelneToIcon = null;
  private static ImageIcon largeVelneToIcon = null;
  private static ImageIcon iconGo = null;
  private static ImageIcon iconStop = null;
  private static ImageIcon iconAmber = null;




  /** Auto-generated fields */
  private JSeparator jSeparator2;
  private JMenuItem startStopServerMenu;
  private JMenu fileMenu;
  private JMenuItem jMenuItemAbout;
  private JMenuItem importShowMenuItem;
  private JSeparator jSeparator15;
  private JMenuBar mainMenuBar;
  private JMenuItem debugScanOrphans;
  private JMenuItem proxyManagerMenuItem;
  private JMenuItem debugScanOrphansAndFix;
  private JSeparator jSeparator1;
  private JTabbedPane tabbedPanelManager;
  private JMenuItem VelneToPropertiesMenuItem;
  private JMenuItem debugDumpState;
  private JMenu helpMenu;
  private JMenuItem quitMenuItem;
  private JMenuItem openDVRMenuItem;
  private JMenu actionMenu;
  private JMenu debugMenu;

  public static ImageIcon getSmallVelneToIcon() {
    return smallVelneToIcon;
  }

  public static ImageIcon getLargeVelneToIcon() {
    return largeVelneToIcon;
  }

  public static ImageIcon getStopIcon() {
    return iconStop;
  }

  public static ImageIcon getGoIcon() {
    return iconGo;
  }

  public static ImageIcon getCautionIcon() {
    return iconAmber;
  }


  /**
   * Single shared frame used as the parent for dialogs. getRootFrame builds a dvaMainFrame on
   * first use, and that constructor stores itself here through setRootFrame, so later calls return
   * the same frame.
   */
  private static JFrame rootFrame = null;
  public static JFrame getRootFrame() {
    if (rootFrame == null) rootFrame = new dvaMainFrame();
    return rootFrame;
  }

  public static void setRootFrame(JFrame f) {
    dvaMainFrame.rootFrame = f;
  }

  /**
   * A field initializer runs before the constructor body, so the constructor can already use
   * VelneTo to load icons and read the store file.
   */
  private velneTo VelneTo = velneTo.getVelneTo();
  private dvaStatusBar mainStatusBar = null;
  private ReplayExplorer replayExplorer = null;
  private MenuManager menuManager = null;
  private DownloadStatusPanel downloadListing = null;
  private UploadStatusPanel uploadListing = null;

  private EventLoggingPanel eventLoggingPanel = null;
  private schdEventListPanel schdEventListing = null;
  private pStoreNodeI uiPrefsStore = null;
  private LocalReplayActions localActions = null;
  private RemoteReplayActions remoteActions = null;
  private RemotePhotoActions remotePhotoActions = null;

  /**
   * Created on the first showAboutDialog call and reused after that.
   */
  private aboutDialog theAboutDialog = null;
  private dvaPropertyEditor propertiesEditor = null;
  private OpenDVRManager openedDVRManager = null;
  /**
   * Base title. The constructor may append the store file path, and setServerMenuState adds the
   * local server name while the server is running.
   */
  private String frameTitle = "VelneTo V2.1";


  /** Creates new form dvaMainFrame */
  public dvaMainFrame() {
    // Overwrites the static icons each time a frame is built, so the static getters return the
    // icons of the most recently constructed frame.
    smallVelneToIcon = DeviceType.getDeviceTypeByCode("VELNETO").getSmallIcon();
    largeVelneToIcon = DeviceType.getDeviceTypeByCode("VELNETO").getLargeIcon();
    iconGo = new ImageIcon(VelneTo.getClass().getResource("icons/go.gif"));
    iconStop = new ImageIcon(VelneTo.getClass().getResource("icons/stop.gif"));
    iconAmber = new ImageIcon(VelneTo.getClass().getResource("icons/amber.gif"));
    // When a store file exists, its absolute path is appended to the title, giving a title of the
    // form "VelneTo V2.1 - <path>".
    if (VelneTo.getStoreFile() != null) frameTitle = frameTitle + " - " + VelneTo.getStoreFile().getAbsolutePath();
    // Registers this instance as the root frame, so the invokeLater at the end of
    // startUserInterface shows this frame.
    setRootFrame(this);

  }

  public ReplayExplorer getReplayExplorer() { return replayExplorer; }

  /**
   * Reads the "main_ui" domain that preserveState writes. It needs replayExplorer, the two status
   * panels and openedDVRManager, so it can only run after startUserInterface has created them.
   */
  private void restoreUIPrefs(pStoreManager theStore) {
    uiPrefsStore = theStore.getDomain("main_ui");
    replayExplorer.restorePrefs(uiPrefsStore.getChild("EXPLORER"));
    downloadListing.restoreLayout(uiPrefsStore.getChild("SHOW_DOWNLOADER"));
    uploadListing.restoreLayout(uiPrefsStore.getChild("SHOW_UPLOADER"));
    // With no saved size, the window is 800 by 500. A missing posX or posY yields -1, and that
    // sends both coordinates down the centring path.
    setSize(uiPrefsStore.getIntAttribute("width", 800), uiPrefsStore.getIntAttribute("height", 500));
    int x = uiPrefsStore.getIntAttribute("posX", -1);
    int y = uiPrefsStore.getIntAttribute("posY", -1);
    // For example, on a 1280x1024 screen with an 800x500 window, x = (1280-800)/2 = 240 and y =
    // (1024-500)/2 = 262.
    if ( (x == -1) || (y == -1)) {
      // default size restored - so center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension windowSize = getSize();
      x = (screenSize.width - windowSize.width) / 2;
      y = (screenSize.height - windowSize.height) / 2;
      setLocation(x, y);
    }
    else {
      setLocation(x, y);
    }
    // START_ICONIFIED is only read here. preserveState never writes it, so it keeps whatever value
    // was stored by other means.
    if (uiPrefsStore.getBoolAttribute("START_ICONIFIED", false)) {
      setState(JFrame.ICONIFIED);
    }

    // The saved "ConnectList" child is handed to the DVR manager, which rebuilds its list of known
    // DVRs from it.
    openedDVRManager.restoreKnownDVRs(uiPrefsStore.getChild("ConnectList"));
    // Registers the frame with the store as an auto-preservable object, which ties preserveState
    // to the store's own saving.
    theStore.addAutoPreserable(this);
  }

  /**
   * Writes the four attributes that restoreUIPrefs reads back. Because a position is saved here,
   * the next start restores that position and does not centre the window.
   */
  public void preserveState(pStoreManager theStore) {
    // save the UI prefs for the main UI
    pStoreNodeI mainUIPrefsStore = theStore.getDomain("main_ui");
    mainUIPrefsStore.setAttribute("posX", getX());
    mainUIPrefsStore.setAttribute("posY", getY());
    mainUIPrefsStore.setAttribute("width", getWidth());
    mainUIPrefsStore.setAttribute("height", getHeight());
  }

  /**
   * Start the user interface.
   */
  public void startUserInterface(pStoreManager theStore) {
    // The logging panel is created first and attached to the email logger, so events logged during
    // the rest of startup can reach the Event Log tab.
    eventLoggingPanel = new EventLoggingPanel();
    VelneTo.getEmailLogger().setEventLogger(eventLoggingPanel);
    try {
      javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
      Logger.warn("Unable to install system look and feel - "+e.getMessage());
    }

    // create all the components and perform all the initializations
    replayExplorer = new ReplayExplorer();
    // These panels and action handlers must exist before the menu manager, the explorer setup and
    // the tab inserts below use them.
    downloadListing = new DownloadStatusPanel();
    uploadListing = new UploadStatusPanel();
    localActions = new LocalReplayActions();
    remoteActions = new RemoteReplayActions();
    remotePhotoActions = new RemotePhotoActions();

    // Creates the tabbed pane, the menu bar and the menus. The code below adds to actionMenu and
    // tabbedPanelManager, so it must follow this call.
    initComponents();
    setTitle(frameTitle);
    setIconImage(getLargeVelneToIcon().getImage());
    // Both objects wrap the explorer's DVR view created above. The properties editor is given this
    // frame as its owner and the local server device to edit.
    openedDVRManager = new OpenDVRManager(replayExplorer.getDVRExplorer());
    propertiesEditor = new dvaPropertyEditor(this, VelneTo.getLocalServerDevice());
    mainStatusBar = new dvaStatusBar(VelneTo);
    replayExplorer.getDVRExplorer().addListener(mainStatusBar);



      // add in any shared / static menu entries
      // Replay explorer needs these to exist!
    replayExplorer.getShowExplorer().addListener(mainStatusBar);
    // The status bar goes in the SOUTH region. initComponents already placed the tabbed pane in
    // CENTER.
    getContentPane().add(mainStatusBar, BorderLayout.SOUTH);

    // The menu manager works on the local guide and all three explorer views. The static menus it
    // returns are added to the Actions menu, with the DVR and show group placed above a separator
    // and the photo group below it.
    menuManager = new MenuManager(LocalGuideManager.getLocalGuide(), replayExplorer.getDVRExplorer(), replayExplorer.getShowExplorer(), replayExplorer.getPhotoExplorer());
    menuManager.setActionHandlers(localActions, remoteActions, remotePhotoActions);

    actionMenu.add(menuManager.getStaticDVRMenu());
    actionMenu.add(menuManager.getStaticCategoryMenu());
    actionMenu.add(menuManager.getStaticChannelMenu());
    actionMenu.add(menuManager.getStaticShowMenu());
    actionMenu.addSeparator();
    actionMenu.add(menuManager.getStaticPhotoManagerMenu());
    actionMenu.add(menuManager.getStaticPhotoDirMenu());
    actionMenu.add(menuManager.getStaticPhotoMenu());

    menuManager.getDVRMenuManager().setVelneToPropertyEditor(propertiesEditor);

    replayExplorer.initExplorer(VelneTo.getLocalServerDevice());
    replayExplorer.setMenuManager(menuManager);
    replayExplorer.setActionHandlers(localActions, remoteActions, remotePhotoActions);

    // Inserted in index order 0 to 4. The download and upload panels are also given the pane and
    // their own index.
    tabbedPanelManager.insertTab("DVR Explorer", null, replayExplorer, "", TAB_DVREXPLORER);
    tabbedPanelManager.insertTab("Downloads", null, downloadListing, "Current Downloads", TAB_DOWNLOAD);
    downloadListing.setParent(tabbedPanelManager, TAB_DOWNLOAD);
    tabbedPanelManager.insertTab("Served Shows", null, uploadListing, "Currently Served Shows", TAB_UPLOAD);
    uploadListing.setParent(tabbedPanelManager, TAB_UPLOAD);

    // The scheduler panel reads its layout from VelneTo's own store, not from the theStore
    // parameter.
    schdEventListing = new schdEventListPanel(VelneTo.getSchdQueue(), VelneTo.getStore().getDomain("eventScheduler").getChild("eventUI"));


    tabbedPanelManager.insertTab("Scheduled Tasks", null, schdEventListing, "", TAB_SCHEDULER);
    schdEventListing.viewSchdList(true);
    tabbedPanelManager.insertTab("Event Log", null, eventLoggingPanel, "", TAB_LOGGER);

    // Run after every panel exists, so each restorePrefs/restoreLayout call has a target. The
    // later setServerMenuState call then overrides the title set earlier.
    restoreUIPrefs(theStore);
    UPnPManager.getUPnPManager().addListener(openedDVRManager);
    // Brings the Start/Stop menu text and the title in line with the server's current state before
    // any server events arrive.
    setServerMenuState();

    // register for events from the replay server
    VelneTo.getReplayServer().addListener(this);
    // disable debug menu unless that mode is turned on.
    if (!velneTo.isDebugMode()) fileMenu.remove(debugMenu);


    // The frame is made visible on the Swing event thread, after all the setup above has finished.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        dvaMainFrame.getRootFrame().setVisible(true);
      }

    });
  }

  /**
   * Show the about dialog, or unhide it if it is already shown
   */
  public void showAboutDialog() {
    // The dialog is packed only once, when it is created. Later calls simply make the existing
    // instance visible again.
    if (theAboutDialog == null) {
      theAboutDialog = new aboutDialog();
      theAboutDialog.pack();
    }
    theAboutDialog.setVisible(true);
  }


  /**
   * Shutdown the user interface
   * @return false if the UI has indicated that shutdown should abort for any reason
   */
  public boolean shutdownUserInterface() {
    // we need to cancel any current downloads
    int nDownloads = downloadListing.getCurrentDownloadCount();
    // With no active downloads, the method returns true without asking anything.
    if (nDownloads != 0) {
      // In daemon mode no dialog is shown and the downloads are cancelled straight away. Otherwise
      // a refusal from the user returns false, and the downloads are left running.
      if (!(velneTo.isDaemonMode())) {
        if (UIUtils.allowDangerousAction("Quit and stop "+nDownloads+" current download(s)?", "Stop downloads?") == false) {
          return false;
        }
      }
      downloadListing.cancelAllDownloads();
    }
    return true;
  }


  /**
   * The menu text set here is what startStopServerMenuActionPerformed tests with
   * startsWith("Start"), so the two methods must stay in step.
   */
  private void setServerMenuState() {
    if (VelneTo.getReplayServer().isServerRunning()) {
      startStopServerMenu.setText("Stop VelneTo Server");
      setTitle(frameTitle + " (" + VelneTo.getLocalServerDevice().getName() + ")");
    }
    else {
      startStopServerMenu.setText("Start VelneTo Server");
      setTitle(frameTitle);
    }
  }

  /**
   * receive ReplayServer status changes and update the menu on the Swing thread
   */
  @Override
  public void handleServerEvent(ReplayServerEvent theEvent) {
    // A new updator is created for each event, so events that arrive close together do not share
    // the theEvent field. The menu and title changes then run on the Swing thread, not on the
    // thread that delivered the event.
    ServerMenuUpdator updator = new ServerMenuUpdator();
    updator.theEvent = theEvent;
    SwingUtilities.invokeLater(updator);
  }


  /** This method is called from startUserInterface to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
      // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
      tabbedPanelManager = new JTabbedPane();
      mainMenuBar = new JMenuBar();
      fileMenu = new JMenu();
      openDVRMenuItem = new JMenuItem();
      importShowMenuItem = new JMenuItem();
      jSeparator1 = new JSeparator();
      startStopServerMenu = new JMenuItem();
      proxyManagerMenuItem = new JMenuItem();
      jSeparator15 = new JSeparator();
      debugMenu = new JMenu();
      debugDumpState = new JMenuItem();
      debugScanOrphans = new JMenuItem();
      debugScanOrphansAndFix = new JMenuItem();
      VelneToPropertiesMenuItem = new JMenuItem();
      jSeparator2 = new JSeparator();
      quitMenuItem = new JMenuItem();
      actionMenu = new JMenu();
      helpMenu = new JMenu();
      jMenuItemAbout = new JMenuItem();

      // Closing the window does nothing by itself. The listener sends the close to
      // formWindowClosing, so the window's close button follows the same shutdownAndExit path as
      // Quit.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent evt) {
              formWindowClosing(evt);
          }
      });

      // In the Font constructor, a style of 0 is Font.PLAIN and 1 is Font.BOLD. That is why only
      // the debug menu is drawn bold, and in red.
      tabbedPanelManager.setFont(new Font("SansSerif", 0, 12));
      getContentPane().add(tabbedPanelManager, BorderLayout.CENTER);

      mainMenuBar.setFont(new Font("SansSerif", 0, 12));
      fileMenu.setMnemonic('F');
      fileMenu.setText("File");
      fileMenu.setFont(new Font("SansSerif", 0, 12));
      openDVRMenuItem.setFont(new Font("SansSerif", 0, 12));
      openDVRMenuItem.setMnemonic('O');
      openDVRMenuItem.setText("Open DVR ...");
      openDVRMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              openDVRMenuItemActionPerformed(evt);
          }
      });

      fileMenu.add(openDVRMenuItem);

      importShowMenuItem.setFont(new Font("SansSerif", 0, 12));
      importShowMenuItem.setMnemonic('I');
      importShowMenuItem.setText("Import Show(s) ...");
      importShowMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              importShowMenuItemActionPerformed(evt);
          }
      });

      fileMenu.add(importShowMenuItem);

      fileMenu.add(jSeparator1);

      startStopServerMenu.setFont(new Font("SansSerif", 0, 12));
      startStopServerMenu.setMnemonic('a');
      // This starting text begins with "Start", so the first click on the item would take the
      // start branch. setServerMenuState replaces the text during startup.
      startStopServerMenu.setText("Start VelneTo server");
      startStopServerMenu.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              startStopServerMenuActionPerformed(evt);
          }
      });

      fileMenu.add(startStopServerMenu);

      proxyManagerMenuItem.setFont(new Font("SansSerif", 0, 12));
      proxyManagerMenuItem.setMnemonic('M');
      proxyManagerMenuItem.setText("Manage Proxies ...");
      proxyManagerMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              proxyManagerMenuItemActionPerformed(evt);
          }
      });

      fileMenu.add(proxyManagerMenuItem);

      fileMenu.add(jSeparator15);

      debugMenu.setForeground(new Color(204, 0, 0));
      debugMenu.setText("Debug Menu");
      debugMenu.setFont(new Font("SansSerif", 1, 12));
      debugDumpState.setFont(new Font("SansSerif", 0, 12));
      debugDumpState.setText("Dump VelneTo State");
      debugDumpState.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              debugDumpStateActionPerformed(evt);
          }
      });

      debugMenu.add(debugDumpState);

      debugScanOrphans.setFont(new Font("SansSerif", 0, 12));
      debugScanOrphans.setText("Scan for Orphan Files");
      debugMenu.add(debugScanOrphans);

      debugScanOrphansAndFix.setFont(new Font("SansSerif", 0, 12));
      debugScanOrphansAndFix.setText("Scan for Orphan Files and fix");
      debugMenu.add(debugScanOrphansAndFix);

      // The debug menu is always built here. startUserInterface removes it again when debug mode
      // is off.
      fileMenu.add(debugMenu);

      VelneToPropertiesMenuItem.setFont(new Font("SansSerif", 0, 12));
      VelneToPropertiesMenuItem.setMnemonic('P');
      VelneToPropertiesMenuItem.setText("VelneTo Properties ...");
      VelneToPropertiesMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              VelneToPropertiesMenuItemActionPerformed(evt);
          }
      });

      fileMenu.add(VelneToPropertiesMenuItem);

      fileMenu.add(jSeparator2);

      quitMenuItem.setFont(new Font("SansSerif", 0, 12));
      quitMenuItem.setMnemonic('Q');
      quitMenuItem.setText("Quit");
      quitMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              quitMenuItemActionPerformed(evt);
          }
      });

      fileMenu.add(quitMenuItem);

      mainMenuBar.add(fileMenu);

      actionMenu.setMnemonic('A');
      actionMenu.setText("Actions");
      actionMenu.setFont(new Font("SansSerif", 0, 12));
      mainMenuBar.add(actionMenu);

      helpMenu.setMnemonic('H');
      helpMenu.setText("Help");
      helpMenu.setFont(new Font("SansSerif", 0, 12));
      jMenuItemAbout.setFont(new Font("SansSerif", 0, 12));
      jMenuItemAbout.setMnemonic('A');
      jMenuItemAbout.setText("About ...");
      jMenuItemAbout.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              jMenuItemAboutActionPerformed(evt);
          }
      });

      helpMenu.add(jMenuItemAbout);

      mainMenuBar.add(helpMenu);

      setJMenuBar(mainMenuBar);

  }// </editor-fold>//GEN-END:initComponents

  /**
   * Hands the thread-state dump to the main VelneTo object.
   */
  private void debugDumpStateActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_debugDumpStateActionPerformed
    VelneTo.dumpThreadState();
  }//GEN-LAST:event_debugDumpStateActionPerformed

  /**
   * Quit and window closing both end in shutdownAndExit.
   */
  private void quitMenuItemActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_quitMenuItemActionPerformed
    VelneTo.shutdownAndExit();
  }//GEN-LAST:event_quitMenuItemActionPerformed

  final void formWindowClosing(WindowEvent e)  {//GEN-FIRST:event_formWindowClosing
   VelneTo.shutdownAndExit();
  }//GEN-LAST:event_formWindowClosing

  private void proxyManagerMenuItemActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_proxyManagerMenuItemActionPerformed
  ProxyManager.getProxyManager().manageProxies();
  }//GEN-LAST:event_proxyManagerMenuItemActionPerformed

  private void startStopServerMenuActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_startStopServerMenuActionPerformed
    // The branch depends on the current menu text, not on a server query. The text changes only
    // when a server event triggers setServerMenuState, and that happens later on the Swing thread.
    String theMenuText = ((JMenuItem)evt.getSource()).getText();
    if (theMenuText.startsWith("Start")) {
      if (!VelneTo.startServer()) {
       UIUtils.showError("Unable to start VelneTo Server - check Event Log for deails", "Server Didn't Start");
      }
    }
    else {
      if (!VelneTo.stopServer()) {
        UIUtils.showError("Unable to stop VelneTo Server - check Event log for details", "Server didn't stop");
      }
    }
  }//GEN-LAST:event_startStopServerMenuActionPerformed

  private void openDVRMenuItemActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_openDVRMenuItemActionPerformed
    // A null device ends the action with no change.
    ReplayDevice theDevice = openedDVRManager.queryForDVR();
    if (theDevice == null) return;

    // see if this is a device we've seen before - if it is, add it to the list
    if (KnownDVRManager.getDVRManager().addDVR(theDevice)) return;


    // add this device to the device explorer
    replayExplorer.getDVRExplorer().addDVR(theDevice);

  }//GEN-LAST:event_openDVRMenuItemActionPerformed

  private void VelneToPropertiesMenuItemActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_VelneToPropertiesMenuItemActionPerformed
    if (propertiesEditor.editProperties() == false) return;

  }//GEN-LAST:event_VelneToPropertiesMenuItemActionPerformed

  private void jMenuItemAboutActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_jMenuItemAboutActionPerformed
   showAboutDialog();
  }//GEN-LAST:event_jMenuItemAboutActionPerformed

  private void importShowMenuItemActionPerformed(ActionEvent evt)  {//GEN-FIRST:event_importShowMenuItemActionPerformed
    // Both arguments are passed as null, so the import manager prompts for everything it needs.
    LocalReplayImportManager.getImportManager().promptAndQueueImport(null, null);
  }//GEN-LAST:event_importShowMenuItemActionPerformed


  /**
   * Inner class, so it can call the frame's setServerMenuState and reach its VelneTo field. One
   * instance is created and queued by handleServerEvent for each server event.
   */
  class ServerMenuUpdator implements Runnable {
    ReplayServerEvent theEvent = null;

    @Override
    public void run() {
      // The menu and title are refreshed for every event, including a null event, before any check
      // on the event's type.
      setServerMenuState();
      if (theEvent == null) return;
      // event code 4: the server failed to start
      if (theEvent.getEventCode() != ReplayServerEvent.SERVER_START_FAILED) return;

      // there was a server error!  Show a helpful error window then
      int output = -1;
      // The error message is checked without regard to case. A message containing "permission"
      // leads to the administrator dialog, and any other message leads to the dialog about the
      // port being in use.
      if (theEvent.getServerError().getMessage().toLowerCase().indexOf("permission") == -1) {
        output = JOptionPane.showOptionDialog(dvaMainFrame.getRootFrame(),
            "VelneTo was not able to start the video sharing server.  It appears\n"+
            "that some other program is currently assigned port 80, the port that\n"+
            "VelneTo needs to use.  This is usually caused by a web server (IIS,\n"+
            "Apache, etc) already running and using that port.\n\n"+

            "Without the video server started, you will not be able to see VelneTo\n"+
            "from your ReplayTV, though you will still be able to download shows and\n"+
            "play them on your computer.\n\n"+
            "If you never want to view downloaded shows on your ReplayTV, you can\n"+
            "choose the Disable Server button (you can always re-enable it later).\n"+
            "If you want to exit to shutdown the other program and try again later,\n"+
            "choose the Exit VelneTo button. Finally, if you just want to continue\n"+
            "on without the video server for now, choose the Continue button.",
            "Video Server Did Not Start",
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            new Object [] { "Disable Server", "Exit VelneTo", "Continue" },
            "Disable Server");
        // The result is the index of the chosen button in the options array: 0 Disable Server, 1
        // Exit VelneTo, 2 Continue. Closing the dialog returns JOptionPane.CLOSED_OPTION (-1),
        // which matches no case and so behaves like Continue.
        switch (output) {
          case 0: // disable
            // Disabling sets "autoRestart" to false in the store's "replayServer" domain.
            VelneTo.getStore().getDomain("replayServer").setAttribute("autoRestart", false);
            break;

          case 1: // exit
            velneTo.getVelneTo().shutdownAndExit();
            break;

          case 2:
            break;

        }
      }
      else {
         output = JOptionPane.showOptionDialog(dvaMainFrame.getRootFrame(),
            "VelneTo was not able to start the video sharing server.  It appears\n"+
            "that on your computer, you need to be logged in as the administrator\n"+
            "(or root) in order to be able to start this. Without the video server\n"+
            "started, you will not be able to see VelneTo from your ReplayTV,\n"+
            "though you will still be able to download shows and play them on your\n"+
            "computer.\n\n"+
            "If you never want to view downloaded shows on your ReplayTV, you can\n"+
            "choose the Disable Server button (you can always re-enable it later).\n"+
            "If you want to exit to become the administrator and try again, you \n"+
            "choose the Exit VelneTo button.  Finally, if you just want to continue\n"+
            "on without the video server, choose the Continue button.",
            "Video Server Did Not Start",
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            new Object [] { "Disable Server", "Exit VelneTo", "Continue" },
            "Disable Server");
        // Same handling of the choice as in the port dialog: 0 sets autoRestart to false, 1 exits,
        // and 2 or a closed dialog change nothing.
        switch (output) {
          case 0: // disable
            VelneTo.getStore().getDomain("replayServer").setAttribute("autoRestart", false);
            break;

          case 1: // exit
            velneTo.getVelneTo().shutdownAndExit();
            break;

          case 2:
            break;

        }
      }
    }


  }
}
