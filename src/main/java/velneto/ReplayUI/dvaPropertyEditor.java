/*
 * Modal tabbed dialog that loads VelneTo's settings from the persistent store, the local device
 * and several singleton managers into form fields, lets the user change them, and writes them back
 * only when OK passes validation. A caller constructs it with an owner frame and the device, then
 * calls editProperties, which fills every field through setEditValues and blocks in the modal
 * setVisible until OK, Cancel or the window close hides it. OK runs saveEditValues in two phases:
 * it first checks the numbers, both path lists, the email settings, the photo cache directory, the
 * port-80 warning and the WAR path, returning false so the dialog stays open at the first problem,
 * and only then applies the values. The import and local guide paths are edited through separate
 * PathList objects whose paths are handed back to their managers during the save. After a save,
 * isServerConfigChanged reports whether a device or streaming setting that needs a restart was
 * altered.
 */
package velneto.ReplayUI;

import velneto.Archive.PathInfo;
import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Logger.EmailLogger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.LocalReplayDevice;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ThrottledInputStream;
import velneto.ReplayDownload.ReplayDownloadManager;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayPhoto.PhotoCacheManager;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.ReplayStreamer.StreamingServer;
import velneto.ReplayUI.Util.BypassableConfirmDialog;
import velneto.ReplayUI.Util.FileNamingSchemeComboBox;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.PathEditorDialog;
import velneto.ReplayUI.Util.PhotoRefreshSchemeComboBox;
import velneto.ReplayUI.Util.ShowNamingSchemeComboBox;
import velneto.ReplayUI.Util.ShowSortOrderComboBox;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Util.EmailMessage;
import velneto.WebServer.WebManager;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog for editing VelneTo properties
 */
public class dvaPropertyEditor
    extends JDialog {

  /**
   * Owner frame. editProperties centres the dialog on it each time it is shown.
   */
  private Frame       propParentFrame = null;
  /**
   * Read by editProperties after the modal dialog closes. Cancel and the window close set it to
   * false, so when it is read there it is true only if a successful OK hid the dialog.
   */
  private boolean     okPressed = false;
  /**
   * Device whose name, IP override, port, serial number, UUID and broadcast interval the Server
   * tab shows. saveEditValues writes back each value that differs and records the change in
   * serverConfigChanged.
   */
  private LocalReplayDevice srvDevice = null;

  /**
   * Created on first use by preparePathEditor and then reused for every later add or edit in
   * either path list.
   */
  private PathEditorDialog pathEditor = null;
  /**
   * Application singleton that supplies the persistent store domains and the email logger read and
   * written by this dialog.
   */
  private velneTo   VelneTo = velneTo.getVelneTo();

  /**
   * Import paths being edited. setEditValues builds this object from PathManager's list, the add,
   * edit and remove helpers act on it, and saveEditValues passes its raw paths back with setPaths.
   */
  private PathList importPathList = null;
  /**
   * Local guide paths being edited. setEditValues builds this object from LocalGuideManager's
   * list, and saveEditValues passes its raw paths back with setPaths. addPathItem also compares
   * against this reference by identity to decide when the Local.guide rule applies.
   */
  private PathList guidePathList = null;
  /**
   * Cleared at the start of each save's commit phase. It is set when a device or streaming server
   * value differs from what was stored, and isServerConfigChanged exposes it.
   */
  private boolean serverConfigChanged = false;

  /**
   * A single renderer instance shared by both path JLists. The constructor installs it on each
   * list.
   */
  private pathItemRenderer   pathRenderer = new pathItemRenderer();
  /**
   * Model behind importPathJList. refreshPathList rebuilds it from importPathList after every add,
   * edit or removal.
   */
  private DefaultListModel   importListModel = new DefaultListModel();
  /**
   * Model behind guidePathJList. refreshPathList rebuilds it from guidePathList after every add,
   * edit or removal.
   */
  private DefaultListModel   guideListModel = new DefaultListModel();


  /**
   * Photo cache singleton. The Photos tab shows its directory and caching flags, and
   * saveEditValues updates them.
   */
  private PhotoCacheManager cacheManager = PhotoCacheManager.getPhotoCacheManager();

  /**
   * Created lazily by saveEditValues the first time a server port other than 80 needs confirming,
   * then reused for later saves in this dialog.
   */
  private BypassableConfirmDialog confirmDialog = null;

  /**
   * Background for the chosen tab. The constructor installs it as the look-and-feel's selected-tab
   * colour. The same RGB values are used for most panel and control backgrounds in initComponents.
   */
  private Color selectedTabColor = new Color(251, 246, 216);
  /**
   * Background for the other tabs. The constructor applies it to every tab from index 1 on, and
   * TabMonitor puts it back on the tab being left. The header panel uses the same RGB values.
   */
  private Color unselectedTabColor = new Color(232, 216, 111);

  /**
   * Builds and decorates the dialog but does not load any settings; editProperties fills the
   * fields each time it shows the dialog. The true passed to super makes the dialog modal, so
   * showing it blocks the caller.
   */
  public dvaPropertyEditor(Frame parent, LocalReplayDevice theDevice) {
    super(parent, true);

    propParentFrame = parent;
    srvDevice = theDevice;

    // Changes the shared UIManager defaults, not only this pane. It runs before initComponents so
    // the colour is already in the defaults when the tabbed pane is created.
    UIManager.put("TabbedPane.selected", selectedTabColor);

    // Must run before everything below, because every component field referenced afterwards is
    // created here.
    initComponents();

    // The Web Server tab is not shown
    velnetoPropertiesPanel.removeTabAt(8);

    // Pressing Enter in most fields of the dialog triggers OK, which runs the full validation and
    // save.
    getRootPane().setDefaultButton(jButtonOK);
    // Each label gets an Alt-key mnemonic and is bound to its text field with setLabelFor, so
    // pressing the key moves focus to that field.
    jLabelIP.setDisplayedMnemonic('I');
    jLabelIP.setLabelFor(jTextFieldIP);

    jLabelServerPort.setDisplayedMnemonic('p');
    jLabelServerPort.setLabelFor(jTextFieldServerPort);

    jLabelServerAlias.setDisplayedMnemonic('a');
    jLabelServerAlias.setLabelFor(jTextFieldServerAlias);

    jLabelUPnPRepeat.setDisplayedMnemonic('R');
    jLabelUPnPRepeat.setLabelFor(jTextFieldUPnPRepeat);

    jLabelUUID.setDisplayedMnemonic('U');
    jLabelUUID.setLabelFor(jTextFieldUUID);

    jLabelSerialNumber.setDisplayedMnemonic('n');
    jLabelSerialNumber.setLabelFor(jTextFieldSerialNumber);

    // Both lists hold PathInfo objects. pathItemRenderer draws each one as its absolute path with
    // an icon that depends on its read-only flag.
    importPathJList.setCellRenderer(pathRenderer);
    guidePathJList.setCellRenderer(pathRenderer);

    // The header shows the application's large icon beside the title text set in initComponents.
    headerLabel.setIcon(dvaMainFrame.getLargeVelneToIcon());

    // Restore the unselected color on the previously selected tab when the selection changes
    velnetoPropertiesPanel.addChangeListener(new TabMonitor(velnetoPropertiesPanel));

    int tabCount;

    // Counted after the Web Server tab has been removed, so the loop colours only the tabs the
    // user can see.
    tabCount = velnetoPropertiesPanel.getTabCount();
    // Starts at 1, so tab 0 (General), selected when the dialog opens, keeps its background. Every
    // other tab starts with the unselected colour. This matches TabMonitor's starting
    // lastSelectedTab of 0.
    for(int tabIdx=1; tabIdx<tabCount; tabIdx++) {
      velnetoPropertiesPanel.setBackgroundAt(tabIdx, unselectedTabColor);
    }
  }

  /**
   * Tell editor to select and display the local guide edit panel
   */
  public void selectLocalGuideTab() {
    // Index 1 is the Local Guide tab, the second tab added in initComponents. Inserting a tab
    // before it would change this index.
    velnetoPropertiesPanel.setSelectedIndex(1);
  }

  /**
   * Allow editing of server related items
   */
  public boolean editProperties() {

    // Reloads every field from the stores, device and managers on each call, so the form always
    // starts from the current settings.
    setEditValues();

    // pack sizes the dialog to its loaded content before it is centred on the owner frame.
    pack();
    setLocationRelativeTo(propParentFrame);
    // Cleared before showing, so a true left over from an earlier showing cannot become this
    // call's result.
    okPressed = false;
    // The dialog is modal, so this blocks until OK, Cancel or the window close hides it. okPressed
    // then holds the outcome that is returned.
    setVisible(true);

    return okPressed;
  }

  /**
   * Return the device we are editing for
   */
  public ReplayDevice getReplayDevice() {
    // Returns the same LocalReplayDevice given to the constructor, typed as its ReplayDevice base.
    return srvDevice;
  }

  /**
   * Prepare the pathEditor for use
   */
  private boolean preparePathEditor() {
    Container c = null;

    // PathEditorDialog needs a Frame owner, so the container chain is walked upward until a Frame
    // is found. With the Frame passed to the constructor as owner, the first step finds it. If no
    // Frame ancestor exists, the method returns false and callers abandon the add or edit.
    if(pathEditor == null) {
       c = getParent();

       while(true) {
         if(c instanceof Frame) {
           pathEditor = new PathEditorDialog((Frame)c);
           break;
         }
         c = c.getParent();
         if(c == null) {
           return false;
         }
       }

       // Centred on this dialog on every call, whether the editor was just created or is being
       // reused, so it opens over the current dialog position.
       pathEditor.setLocationRelativeTo(this);
    } else {
      pathEditor.setLocationRelativeTo(this);
    }

    return true;
  }

  /**
   * Copy one list of paths into the UI editor list
   */
  private void refreshPathList(PathList paths, DefaultListModel listModel) {
    int eleCount;

    // Rebuilds the model from scratch, so its rows always match the PathList order after an add
    // (which may reposition the new path), an edit or a removal. For example, a list holding paths
    // A, B, C gives model rows 0, 1, 2 with those PathInfo objects in that order.
    listModel.removeAllElements();
    eleCount = paths.getPathCount();
    for(int pathIdx=0; pathIdx< eleCount; pathIdx++) {
      listModel.addElement(paths.getPathInfoAt(pathIdx));
    }

  }

  /**
   * Setup fields to current values
   */
  private void setEditValues() {

    LocalGuideManager manager;
    pStoreNodeI store = null;

    // Each section below reads from its own source: the main_ui store domain, LocalGuideManager,
    // the device, the replayServer domain, the streaming, download and photo managers, the email
    // logger and WebManager.
    manager = LocalGuideManager.getLocalGuideManager();
    store = VelneTo.getStore().getDomain("main_ui");
    // Play commands are shown exactly as stored, including any double quotes the Browse buttons
    // added around a path with spaces.
    videoPlayer.setText(store.getAttribute("playCmd"));
    streamPlayer.setText(store.getAttribute("streamPlayCmd"));
    // START_ICONIFIED counts as false when the attribute is absent.
    startIconifiedCheckbox.setSelected(store.getBoolAttribute("START_ICONIFIED", false));

    newShowsPublicCheckBox.setSelected(manager.isNewShowsArePublic());
    newShowsReadOnlyCheckBox.setSelected(manager.isNewShowsAreReadOnly());

    expandDisplayCheckBox.setSelected(manager.isPublicShowTitlesExpanded());
    validateListingCheckBox.setSelected(manager.isPublicListingValidated());

    ((ShowNamingSchemeComboBox)showTitleComboBox).setSelectedScheme(manager.getPublicShowTitleFormat());
    ((ShowSortOrderComboBox)sortShowsByComboBox).setSelectedScheme(manager.getPublicGuideSortOrder());
    ((FileNamingSchemeComboBox)filenameSchemeComboBox).setSelectedScheme(manager.getLocalShowFilenameFormat());

    ButtonModel defaultModel;

    // Play Show is preselected here, so a stored action name that matches none of the three known
    // values falls back to it.
    defaultModel = defaultPlayShowRadioButton.getModel();
    String defaultName;

    defaultName = manager.getLocalShowDefaultAction();
    // Only the three exact names PLAY_SHOW, SHOW_PROPERTIES and DO_NOTHING are recognised.
    // saveEditValues writes back exactly these names.
    if(defaultName.equals("PLAY_SHOW")) {
      defaultModel = defaultPlayShowRadioButton.getModel();
    } else if(defaultName.equals("SHOW_PROPERTIES")) {
      defaultModel = defaultShowPropertiesRadioButton.getModel();
    } else if(defaultName.equals("DO_NOTHING")) {
      defaultModel = defaultDoNothingRadioButton.getModel();
    }

    // The three radio buttons share one ButtonGroup, so selecting this model clears the other two.
    defaultLocalShowActionButtonGroup.setSelected(defaultModel, true);

    jTextFieldIP.setText(srvDevice.getIPAddr());
    // The IP field is enabled only when the explicit-IP flag is set. jCheckBoxIPActionPerformed
    // keeps it in step when the box is toggled.
    jCheckBoxIP.setSelected(srvDevice.isIPExplicit());
    jTextFieldIP.setEnabled(srvDevice.isIPExplicit());

    // Numbers are shown as decimal text and parsed back by validateNumber on save, so a stored
    // value outside the range checked there blocks saving until it is corrected. For example, a
    // server port must be 1 to 32767.
    jTextFieldServerPort.setText(String.valueOf(srvDevice.getPort()));
    jTextFieldUPnPRepeat.setText(String.valueOf(srvDevice.getBroadcastInterval()));

    // The serial number is shown as text and compared as text on save, so any edit to it, even
    // whitespace, counts as a server change.
    jTextFieldSerialNumber.setText(String.valueOf(srvDevice.getSerialNumber()));
    jTextFieldUUID.setText(srvDevice.getUUID());

    // The published name comes from the device name. saveEditValues compares the field with it
    // using equals.
    jTextFieldServerAlias.setText(srvDevice.getName());
    // Editable is always on. Whether the user can type in the field is governed by the enabled
    // state set just above.
    jTextFieldIP.setEditable(true);

    // MAX_QUEUED_CHUNKS defaults to 8 when missing. The label beside the field calls these 32K
    // blocks, so 8 means 256K. Save accepts 4 to 32.
    streamingBlocksCount.setText(String.valueOf(VelneTo.getStore().getDomain("replayServer").getIntAttribute("MAX_QUEUED_CHUNKS", 8)));
    // autoRestart counts as true when the attribute is absent.
    autoStartCheckBox.setSelected(VelneTo.getStore().getDomain("replayServer").getBoolAttribute("autoRestart", true));
    // Static setting held on ReplayDevice, not on the device being edited.
    ignoreIPReconfigCheckBox.setSelected(ReplayDevice.isIPReconfigMessageIgnored());

    // Video Server Related
    StreamingServer streamSrv;
    // Singleton whose enabled flag and port fill the Video Server panel. saveEditValues compares
    // both back against it.
    streamSrv = StreamingServer.getStreamingServer();

    enableStreamerCheckBox.setSelected(streamSrv.isStreamerEnabled());
    streamerPortField.setText(String.valueOf(streamSrv.getStreamerPort()));

    // Default maximum simultaneous downloads per device. Save accepts 1 to 20.
    deviceDownloadLimit.setText(String.valueOf(ReplayDownloadManager.getDefaultDVRMaxDownloads()));
    // The stored rate is divided by 1024 for the Kbytes/Sec field, truncating any remainder. For
    // example, 628,736 shows as 614, and 630,000 shows as 615, which save turns back into 629,760.
    deviceRateLimit.setText(String.valueOf(ReplayDownloadManager.getDefaultDVRMaxDownloadRate() / 1024));
    // Static flag on ThrottledInputStream, shown on the Downloads tab as the clock skew option.
    timerWorkaroundCheckBox.setSelected(ThrottledInputStream.isTimeWorkaroundEnabled());

    // A new PathList is built from the manager's import list. The Storage tab buttons act on this
    // object, and saveEditValues hands its raw paths back through setPaths.
    importPathList =  new PathList(PathManager.getImportPathList());
    // Fills the import JList's model so the list shows the paths just loaded.
    refreshPathList(importPathList, importListModel);

    // Fetched again before building the working guide list from the manager's local guide path
    // list.
    manager = LocalGuideManager.getLocalGuideManager();
    guidePathList = new PathList(manager.getLocalGuidePathList());
    refreshPathList(guidePathList, guideListModel);

    EmailLogger emailLogger;

    emailLogger = VelneTo.getEmailLogger();

    // The enable checkbox is filled from isEnabled. The detail fields below come straight from the
    // logger's public fields, which saveEditValues assigns directly.
    enableEmailCheckBox.setSelected(emailLogger.isEnabled());

    smtpServerField.setText(emailLogger.smtpServer);
    emailAddressField.setText(emailLogger.emailAddress);
    fromAddressField.setText(emailLogger.fromAddress);
    emailIntervalField.setText(String.valueOf(emailLogger.emailInterval));

    sendEventLogCheckBox.setSelected(emailLogger.attachEventLog);
    clearEventLogCheckBox.setSelected(emailLogger.clearEventLog);
    // Clear-after-sending is enabled only while attachEventLog is set.
    // sendEventLogCheckBoxActionPerformed applies the same rule when the attach box is toggled.
    clearEventLogCheckBox.setEnabled(emailLogger.attachEventLog);

    // One checkbox per message level decides which levels trigger an email. Each is saved back to
    // the matching track field.
    emailInfoCheckBox.setSelected(emailLogger.trackInfoMsg);
    emailNoticeCheckBox.setSelected(emailLogger.trackNoticeMsg);
    emailAlertCheckBox.setSelected(emailLogger.trackAlertMsg);
    emailWarningCheckBox.setSelected(emailLogger.trackWarningMsg);
    emailCriticalCheckBox.setSelected(emailLogger.trackCriticalMsg);
    emailErrorCheckBox.setSelected(emailLogger.trackErrorMsg);


    // Archive limits are held on the store object itself rather than as attributes in a domain.
    maxVersions.setText(String.valueOf(VelneTo.getStore().getMaxArchiveVersions()));
    archiveInterval.setText(String.valueOf(VelneTo.getStore().getArchiveInterval()));
    // Shows the absolute path of the store file so the user can find the configuration on disk.
    velneToFileLabel.setText("VelneTo configuration is at " + VelneTo.getStore().getStoreFile().getAbsolutePath());

    // PHOTOS
    photoCacheDirField.setText(cacheManager.getCacheDirectory().getAbsolutePath());
    // Both caching flags are shown as stored. saveEditValues warns only when one of them is being
    // turned off.
    cachePhotoIconsCheckBox.setSelected(cacheManager.isIconsCached());
    cachePhotoImagesCheckBox.setSelected(cacheManager.isImagesCached());

    // saveEditValues reads the same getter again and compares it with the typed width and height
    // to decide whether to warn about cached icons.
    Dimension iconSize = ReplayPhotoManager.getDefaultIconSize();

    photoIconHeight.setText(String.valueOf(iconSize.height));
    photoIconWidth.setText(String.valueOf(iconSize.width));

    // Viewer flags and the refresh scheme are static settings on ReplayPhotoManager.
    enablePhotoViewer.setSelected(ReplayPhotoManager.isPhotoViewerEnabled());
    photoViewerTrackSelection.setSelected(ReplayPhotoManager.isPhotoViewerAutoTracking());
    ((PhotoRefreshSchemeComboBox)photoRefreshComboBox).setSelectedScheme(ReplayPhotoManager.getPhotoRefreshScheme());

    // Web Server related
    WebManager webManager = WebManager.getManager();
    // The constructor removes the Web Server tab, yet these fields are still filled here and read
    // back by saveEditValues, which validates the port and applies the web settings.
    enableWebServerCheckBox.setSelected(webManager.isAutoStart());
    webServerPortField.setText(String.valueOf(webManager.getServerPort()));
    webServerWARField.setText(webManager.getWARPath());
    webServerURLLabel.setText("http://" + webManager.getServerAddress() + ":" + webManager.getServerPort());

  }

  /**
   * Clear the per-device transfer overrides so every known device falls back to the defaults
   */
  private void overrideAllDevices(int newMaxDownloads, int newMaxXferRate) {
    pStoreNodeI pstore = null;
    pStoreNodeI children[] = null;

    // Per-device settings are child nodes of the DEVICE_PREFS domain.
    pstore = VelneTo.getStore().getDomain("DEVICE_PREFS");

    children = pstore.getChildren();

    // A null child array means there are no device nodes, so there is nothing to clear.
    if(children == null) {
      return;
    }

    for(pStoreNodeI node : children) {
      // Only children whose names start with DEVICE_ are treated as device nodes. Any other child
      // is left untouched.
      if(!node.getName().startsWith("DEVICE_")) {
        continue;
      }

      // Both transfer attributes are removed rather than overwritten with the arguments.
      // saveEditValues stores the new defaults on ReplayDownloadManager just before calling this
      // method.
      node.removeAttribute("MAX_XFER_RATE");
      node.removeAttribute("MAX_DOWNLOADS");
    }

  }

  /**
   * Runs three checks in order and stops at the first failure, showing its own error dialog and
   * returning false: insureDirExists must succeed, the path must be a directory, and it must be
   * writable. The Browse loop re-prompts on false, while saveEditValues aborts the save.
   */
  private boolean validatePhotoCacheDir(File photoCacheDir) {

    if(!PhotoCacheManager.getPhotoCacheManager().insureDirExists(photoCacheDir, true)) {
      UIUtils.showError(this, "The Photo Cache directory you selected doesn't exist and cannot be used", "Bad Photo Cache Directory");
      return false;
    }

    // A path that passed the first check but is a plain file is refused here.
    if(!photoCacheDir.isDirectory()) {
      UIUtils.showError(this, "The Photo Cache directory you selected isn't actually a directory and cannot be used", "Bad Photo Cache Directory");
      return false;
    }

    // Write access is tested only after the path is known to be a directory.
    if(!photoCacheDir.canWrite()) {
      UIUtils.showError(this, "You do not have write access permission to the Photo Cache directory you selected", "Bad Photo Cache Directory");
      return false;
    }

    return true;
  }

  /**
   * Convert the string to an integer and validate its value.
   * @return minValue - 1 if number is invalid for some reason, else returns
   *         the integer value of the string.
   */
  private int validateNumber(String numString, int minValue, int maxValue, String itemName) {
    int     port = 0;

    // Empty text gets its own message before any parsing is tried.
    if(numString.length() == 0) {
      UIUtils.showError(this, "Please enter a valid number for" + itemName, "Missing number");
      // Every failure returns minValue - 1, one below the allowed range, so each caller can detect
      // it with a less-than-minimum test. For example, Server Port (1 to 32767) with empty text
      // returns 0, and the caller's port < 1 check aborts.
      return (minValue - 1);
    }

    try {
      // parseInt does not trim, so text with a leading or trailing space, such as " 80", is
      // reported as invalid. A value beyond the int range also throws and ends up here.
      port = Integer.parseInt(numString);
    } catch (NumberFormatException e) {
      UIUtils.showError(this, "Please enter a valid number for " + itemName, "Invalid/illegal number found");
      return (minValue - 1);
    }

    // The range is inclusive at both ends. For Streaming Block Buffer Count (4 to 32), 4 and 32
    // pass, while 33 returns 3, which the caller rejects with chunks < 4.
    if (port < minValue || port > maxValue) {
      UIUtils.showError(this, "Please enter a valid number between " + minValue + " and " + maxValue + " for " + itemName, "Invalid/out of range number found");
      return (minValue -1);
    }

    return port;
  }

  /**
   * Validate that the import & guide paths are valid.
   * @return true if the paths are ok, else returns false.
   */
  private boolean checkForValidPaths() {
    PathInfo importPaths[] = null;
    PathInfo guidePaths[] = null;
    String guidePathName = null;
    String importPathName = null;

    // Reads the working lists, not the managers' lists, so the check covers the user's unsaved
    // edits.
    importPaths = importPathList.getRawPaths();
    guidePaths = guidePathList.getRawPaths();

    // An import list that is null or empty fails before the guide list or the overlap is checked.
    if (importPaths == null || importPaths.length == 0) {
      UIUtils.showError(this, "You must have at least one Import path setup", "Missing Import Path");
      return false;
    }

    if (guidePaths == null || guidePaths.length == 0) {
      UIUtils.showError(this, "You must have at least one Local Guide path setup", "Missing Local Guide Path");
      return false;
    }

    // Every import path is compared with every guide path using exact, case-sensitive equality of
    // absolute paths, and the first match shows an error and stops. For example, /media/shows in
    // both lists fails, while /media/shows and /media/Shows do not match here.
    for(int importIdx = 0; importIdx < importPaths.length; importIdx++) {
      importPathName = importPaths[importIdx].getPathFile().getAbsolutePath();
      for(int guideIdx = 0; guideIdx < guidePaths.length; guideIdx++) {
        guidePathName = guidePaths[guideIdx].getPathFile().getAbsolutePath();
        if(importPathName.equals(guidePathName)) {
          UIUtils.showError(this,"Path " + importPathName + "\n" + "cannot be in both the Import and Local Guide path lists.\n" + "You must remove it from one or the other.","Duplicate Path Found");
          return false;
        }

      }
    }

    return true;
  }

  /**
   * Validate email fields
   */
  private boolean validateEmailSetup() {
    // Checks run in order and stop at the first failure: SMTP server not blank, To not blank, To
    // contains '@', From not blank, From contains '@'.
    if(smtpServerField.getText().trim().equals("")) {
      UIUtils.showError(this, "You must supply an smtp server to enable email notification", "Missing email SMTP Server");
      return false;
    }

    if(emailAddressField.getText().trim().equals("")) {
      UIUtils.showError(this, "You must supply a To email address to enable email notification", "Missing To Address");
      return false;
    }

    // Only the presence of an '@' anywhere in the text is tested. So "name@" passes, while
    // "name.domain" fails.
    if(emailAddressField.getText().indexOf('@') == -1) {
      UIUtils.showError(this, "You must supply a complete 'To Email' address in the form name@domain", "Missing Domain in To Address");
      return false;
    }

    if(fromAddressField.getText().trim().equals("")) {
      UIUtils.showError(this, "You must supply a From email address to enable email notification", "Missing From Address");
      return false;
    }

    if(fromAddressField.getText().indexOf('@') == -1) {
      UIUtils.showError(this, "You must supply a complete 'From Email' address in the form name@domain", "Missing Domain in Fromt Address");
      return false;
    }

    return true;
  }

  /**
   * Get the local show filename naming scheme
   */
  private String getFilenameFormat() {
    String scheme;

    // A null selection falls back to SHOW_EPISODE_TITLE. Both the save and the Rename button take
    // the scheme from here, so they use the same format for the same selection.
    scheme = ((FileNamingSchemeComboBox)filenameSchemeComboBox).getSelectedScheme();
    if(scheme == null) {
      scheme = "SHOW_EPISODE_TITLE";
    }

    return scheme;
  }

  /**
   * Persist new values
   * @return false if values can't be saved for some reason (invalid input, etc).
   */
  private boolean saveEditValues() {
    LocalGuideManager manager = LocalGuideManager.getLocalGuideManager();

    // Set before validation. If a check fails, the dialog stays open, and a later Cancel or window
    // close resets this to false, so editProperties sees true only after a save that returned
    // true.
    okPressed = true;

    // Parsed values are held in locals and applied only after every check below has passed, so a
    // rejected field leaves the stored settings as they were.
    int port = 0;
    int udpRepeatValue = 0;
    int maxDownloads = 0;
    int maxDownloadRate = 0;
    int maxVersions = 0;
    int minutes = 0;
    int emailInterval = 0;
    int chunks = 0;
    int width = 0;
    int height = 0;
    int webPort = 0;
    int streamPort = 0;

    // Each validateNumber result is compared with that field's minimum, because minValue - 1
    // signals failure. The first invalid field aborts the save, after validateNumber has already
    // shown its message.
    port = validateNumber(jTextFieldServerPort.getText(), 1, 32767, "Server Port");
    if(port < 1) {
      return false;
    }

    // UPnP repeat accepts 1 to 86400.
    udpRepeatValue = validateNumber(jTextFieldUPnPRepeat.getText(), 1, 86400, "UPnP repeat");
    if(udpRepeatValue < 1) {
      return false;
    }

    // Downloads per device accept 1 to 20.
    maxDownloads = validateNumber(deviceDownloadLimit.getText(), 1, 20, "Max Downloads per ReplayTV Limit");
    if(maxDownloads < 1) {
      return false;
    }

    // Zero is accepted for the rate, and the Downloads tab labels 0 as unlimited. The number is in
    // Kbytes/Sec and is multiplied by 1024 when stored.
    maxDownloadRate = validateNumber(deviceRateLimit.getText(), 0, 1024000, "Max Transfer Rate");
    if(maxDownloadRate < 0) {
      return false;
    }

    // this.maxVersions is the text field. The local of the same name receives the parsed number,
    // which is why the field is qualified here.
    maxVersions = validateNumber(this.maxVersions.getText(), 1, 1024000, "Max Archive Versions");
    if(maxVersions < 1) {
      return false;
    }

    // Archive interval and email interval both accept 0 to 1440, the number of minutes in a day.
    minutes = validateNumber(this.archiveInterval.getText(), 0, 1440, "Archiving Interval");
    if(minutes < 0) {
      return false;
    }

    emailInterval = validateNumber(this.emailIntervalField.getText(), 0, 1440, "Email Alerting Interval");
    if(emailInterval < 0) {
      return false;
    }

    // The sentinel here is 3, so the check compares with 4, the field's minimum.
    chunks = validateNumber(this.streamingBlocksCount.getText(), 4, 32, "Streaming Block Buffer Count");
    if(chunks < 4) {
      return false;
    }

    // Icon width and height each accept 25 to 1000. Their sentinel of 24 is caught by the < 25
    // checks.
    width = validateNumber(this.photoIconWidth.getText(), 25, 1000, "Photo Icon Width");
    if(width < 25) {
      return false;
    }

    height = validateNumber(this.photoIconHeight.getText(), 25, 1000, "Photo Icon Height");
    if(height < 25) {
      return false;
    }

    // The web port is validated even though its tab is removed, so the value loaded from
    // WebManager must be within 1 to 65535 for any save to succeed.
    webPort = validateNumber(this.webServerPortField.getText(), 1, 65535, "WebServer Port #");
    if(webPort < 1) {
      return false;
    }

    streamPort = validateNumber(this.streamerPortField.getText(), 1, 65535, "Streamer Port #");
    if(streamPort < 1) {
      return false;
    }

    // Path checks run only after every number parses, so number errors are reported first.
    if(!checkForValidPaths()) {
      return false;
    }

    // Email fields are checked only when notifications are being enabled. Otherwise blank or
    // partial values are saved as typed.
    if(this.enableEmailCheckBox.isSelected() && !validateEmailSetup()) {
      return false;
    }

    // Surrounding whitespace is trimmed before the blank test and before the File is built.
    String dirString = photoCacheDirField.getText().trim();
    File photoCacheDir = null;

    if(dirString.length() == 0) {
      UIUtils.showError(this, "The Photo Cache Directory must not be blank", "Photo Cache Directory required");
      return false;
    } else {
      photoCacheDir = new File(dirString);
      // Uses the same three checks as the Browse button, so a directory typed by hand must also
      // exist (or be creatable), be a directory and be writable.
      if(!validatePhotoCacheDir(photoCacheDir)) {
        return false;
      }
    }


    // DANGEROUS BUSINESS STARTS HERE
    // Prompt from confirmation for dangerous stuff
    if(port != 80) {
      String message;

      // Any server port other than 80 needs confirmation. The dialog is built once, bound to the
      // BYPASSABLE_OPTIONS node of the local guide store, and PRIVATE_PORT_WARNING names this
      // prompt within that node.
      if(confirmDialog == null) {
        confirmDialog = new BypassableConfirmDialog(this, LocalGuideManager.getLocalGuideStore().getChild("BYPASSABLE_OPTIONS"));
      }

      message = "You have chosen a port other than port 80 for the VelneTo server to use." +
                 " Your ReplayTV units WILL NOT be able to see or use this instance of VelneTo unless the port # is 80.  If you are trying to get around an error with port 80, please refer to the TROUBLESHOOTING.txt for more info.  If you are sure you know what you are doing, you should continue";
      // Declining returns false before anything has been stored, and the dialog stays open.
      if(!confirmDialog.confirm("Inaccessible VelneTo Warning", message, "PRIVATE_PORT_WARNING")) {
        return false;
      }
    }

    // Stays null when the web server is not being enabled; the WAR checks below run only when it
    // is.
    String warPath = null;

    if(enableWebServerCheckBox.isSelected()) {
      File warFile = null;
      warPath = webServerWARField.getText().trim();

      // Blank text is refused only when the web server is enabled.
      if(warPath.length() == 0) {
        UIUtils.showError(this, "The WebServer WAR path cannot be blank if you are enabling the web server", "Missing WAR Path");
        return false;
      }

      warFile = new File(warPath);
      // The path must exist, whether it names a file or a directory.
      if(!warFile.exists()) {
        UIUtils.showError(this,"The WebServer WAR path does not exist and must to enable the web server","Missing/Invalid WAR Path");
        return false;
      }

      // A directory must contain a WEB-INF subdirectory to be accepted as an unpacked web
      // application. A plain file, such as a .war archive, only has to exist.
      if(warFile.isDirectory()) {
        File test = new File(warFile, "WEB-INF");

        if(!test.exists() || !test.isDirectory()) {
          UIUtils.showError(this, "The Webserver WAR directory you specificed is not in valid WAR format", "Directory not a WAR directory");
          return false;
        }

        // A directory is turned into its absolute path plus a trailing separator and written back
        // to the field. For example, relative webapps/site with working directory /srv becomes
        // /srv/webapps/site/. The web section below compares and stores this form.
        warPath = new StringBuffer().append(warFile.getAbsolutePath()).append(File.separator).toString();
        webServerWARField.setText(warPath);

      }

    }

    // GENERAL
    pStoreNodeI store = null;
    // Commit phase: nothing from here on returns false, so every section below is applied in turn.
    store = VelneTo.getStore().getDomain("main_ui");
    store.setAttribute("playCmd", videoPlayer.getText().trim());
    store.setAttribute("streamPlayCmd", streamPlayer.getText().trim());
    // Command strings are trimmed before storing. START_ICONIFIED is written as a boolean
    // attribute.
    store.setAttribute("START_ICONIFIED", startIconifiedCheckbox.isSelected());

    // LOCAL GUIDE
    manager.setNewShowsArePublic(newShowsPublicCheckBox.isSelected());
    // Local guide flags go straight to LocalGuideManager setters.
    manager.setNewShowsAreReadOnly(newShowsReadOnlyCheckBox.isSelected());
    manager.setPublicShowTitlesExpanded(expandDisplayCheckBox.isSelected());
    manager.setPublicListingValidated(validateListingCheckBox.isSelected());

    // Archive settings are stored on the store object, using the numbers parsed and range-checked
    // above.
    VelneTo.getStore().setMaxArchiveVersions(maxVersions);
    VelneTo.getStore().setArchiveInterval(minutes);

    String scheme;

    // A null combo selection falls back to DEFAULT for the title format and to SHOW_EPISODE_DATE
    // for the sort order.
    scheme = ((ShowNamingSchemeComboBox)showTitleComboBox).getSelectedScheme();
    if(scheme == null) {
      scheme = "DEFAULT";
    }
    manager.setPublicShowTitleFormat(scheme);

    scheme = ((ShowSortOrderComboBox)sortShowsByComboBox).getSelectedScheme();
    if(scheme == null) {
      scheme = "SHOW_EPISODE_DATE";
    }
    manager.setPublicGuideSortOrder(scheme);

    // Uses the same fallback as the Rename button, through getFilenameFormat.
    manager.setLocalShowFilenameFormat(getFilenameFormat());

    // The three buttons share one ButtonGroup, so at most one is selected. If none is selected,
    // the stored action is left as it was.
    if(defaultPlayShowRadioButton.isSelected()) {
      manager.setLocalShowDefaultAction("PLAY_SHOW");
    }

    if(defaultShowPropertiesRadioButton.isSelected()) {
      manager.setLocalShowDefaultAction("SHOW_PROPERTIES");
    }

    if(defaultDoNothingRadioButton.isSelected()) {
      manager.setLocalShowDefaultAction("DO_NOTHING");
    }

    // Cleared before the comparisons, so the flag describes this save only.
    serverConfigChanged = false;

    // SERVER
    if (srvDevice.getBroadcastInterval() != udpRepeatValue) {
      // Each server value is written only when it differs, and each write marks the configuration
      // as changed.
      srvDevice.setBroadcastInterval(udpRepeatValue);
      serverConfigChanged = true;
    }

    if(srvDevice.getPort() != port) {
      srvDevice.setPort(port);
      serverConfigChanged = true;
    }

    // String values are compared with equals and stored untrimmed, so any textual difference,
    // including added spaces, counts as a change and sets the restart flag.
    if(!srvDevice.getUUID().equals(jTextFieldUUID.getText())) {
      srvDevice.setUUID(jTextFieldUUID.getText());
      serverConfigChanged = true;
    }

    if(!srvDevice.getName().equals(jTextFieldServerAlias.getText())) {
      srvDevice.setName(jTextFieldServerAlias.getText());
      serverConfigChanged = true;
    }

    if(!srvDevice.getSerialNumber().equals(jTextFieldSerialNumber.getText())) {
      srvDevice.setSerialNumber(jTextFieldSerialNumber.getText());
      serverConfigChanged = true;
    }

    // The explicit-IP flag is updated first, so the check below sees the new flag. The address is
    // compared and stored only when the flag is now set; with the box cleared, the typed address
    // is ignored.
    if(srvDevice.isIPExplicit() != jCheckBoxIP.isSelected()) {
      srvDevice.setIPExplicit(jCheckBoxIP.isSelected());
      serverConfigChanged = true;
    }

    if(srvDevice.isIPExplicit()) {
      if(!srvDevice.getIPAddr().equals(jTextFieldIP.getText())) {
        srvDevice.setIPAddr(jTextFieldIP.getText());
        serverConfigChanged = true;
      }
    }

    // autoRestart and the chunk count go to the replayServer domain without touching
    // serverConfigChanged.
    VelneTo.getStore().getDomain("replayServer").setAttribute("autoRestart", autoStartCheckBox.isSelected());
    VelneTo.getStore().getDomain("replayServer").setAttribute("MAX_QUEUED_CHUNKS", chunks);

    StreamingServer streamSrv;
    streamSrv = StreamingServer.getStreamingServer();

    // Changes to the streamer's enabled flag or port both count as server changes that need a
    // restart.
    if(enableStreamerCheckBox.isSelected() != streamSrv.isStreamerEnabled()) {
      streamSrv.setStreamerEnabled(enableStreamerCheckBox.isSelected());
      serverConfigChanged = true;
    }

    if(streamPort != streamSrv.getStreamerPort()) {
      streamSrv.setStreamerPort(streamPort);
      serverConfigChanged = true;
    }

    // A disabled checkbox stores false, whatever its check mark shows.
    if(ignoreIPReconfigCheckBox.isEnabled()) {
      ReplayDevice.setIPReconfigMessageIgnored(ignoreIPReconfigCheckBox.isSelected());
    } else {
      ReplayDevice.setIPReconfigMessageIgnored(false);
    }


    // DOWNLOADDS
    ReplayDownloadManager.setDefaultDVRMaxDownloads(maxDownloads);
    // Converts Kbytes/Sec back to the stored unit. For example, 614 becomes 628,736, and 0 stays
    // 0.
    ReplayDownloadManager.setDefaultDVRMaxDownloadRate(maxDownloadRate * 1024);
    ThrottledInputStream.setTimeWorkaroundEnabled(timerWorkaroundCheckBox.isSelected());
    // With Apply to all checked, per-device transfer attributes are cleared after the new defaults
    // have been set, so devices without their own values follow the defaults.
    if(applyToAll.isSelected()) {
      overrideAllDevices(maxDownloads, maxDownloadRate * 1024);
    }

    // The working path lists are handed back to their managers only here, after checkForValidPaths
    // has passed.
    PathManager.getImportPathList().setPaths(importPathList.getRawPaths());

    // Fetched again before the working guide paths are handed back to the manager's local guide
    // path list.
    manager = LocalGuideManager.getLocalGuideManager();
    manager.getLocalGuidePathList().setPaths(guidePathList.getRawPaths());

    EmailLogger emailLogger;
    emailLogger = VelneTo.getEmailLogger();

    // EMAIL
    emailLogger.smtpServer = smtpServerField.getText().trim();
    // Text is trimmed before storing, matching how validateEmailSetup and the test email treat it.
    emailLogger.emailAddress = emailAddressField.getText().trim();
    emailLogger.fromAddress = fromAddressField.getText().trim();
    emailLogger.emailInterval = emailInterval;

    emailLogger.attachEventLog = sendEventLogCheckBox.isSelected();
    emailLogger.clearEventLog = clearEventLogCheckBox.isSelected();

    emailLogger.trackInfoMsg = emailInfoCheckBox.isSelected();
    emailLogger.trackNoticeMsg =emailNoticeCheckBox.isSelected();
    emailLogger.trackAlertMsg = emailAlertCheckBox.isSelected();
    emailLogger.trackWarningMsg = emailWarningCheckBox.isSelected();
    emailLogger.trackCriticalMsg = emailCriticalCheckBox.isSelected();
    emailLogger.trackErrorMsg = emailErrorCheckBox.isSelected();

    // Enabling is applied last, after every field has been assigned, so the logger is switched on
    // or off with the new settings already in place.
    emailLogger.setEnabled(enableEmailCheckBox.isSelected());


    // PHOTOS
    if(!cacheManager.getCacheDirectory().getAbsolutePath().equals(photoCacheDir.getAbsolutePath())) {
      // A changed directory triggers a notice about the old directory's contents before the new
      // directory is set. An equal absolute path changes nothing.
      UIUtils.showMessage(this, "You are Changing the Photo Cache directory.  If you have already been\n"
                          + "using the Photo features of VelneTo, you may want to copy the contents\n"
                          + "of the old directoy into this new one.  If not, be sure to delete the old\n"
                          + "directory at some point as the space used in it, if any, is unneeded", "Photo Cache Directory Alert");
      cacheManager.setCacheDirectory(photoCacheDir);
    }

    // The notice appears only when a caching flag goes from on to off, for example icons cached
    // before and the box now cleared. Turning caching on, or leaving it unchanged, shows nothing.
    if((cachePhotoIconsCheckBox.isSelected() != cacheManager.isIconsCached() && cachePhotoIconsCheckBox.isSelected() == false)
        || (cachePhotoImagesCheckBox.isSelected() != cacheManager.isImagesCached() && cachePhotoImagesCheckBox.isSelected() == false)) {
      UIUtils.showMessage(this,"You are disabling caching or icons, images or both.  If you have already\n"
                          + "used VelneTo to view photos, you may want to use the Photo DVRs Clear Cache\n"
                          + "menu item to free up any now obsolete images", "Photo Cache Alert");
    }


    // Both flags are written whether or not they changed.
    cacheManager.setIconsCached(cachePhotoIconsCheckBox.isSelected());
    cacheManager.setImagesCached(cachePhotoImagesCheckBox.isSelected());

    Dimension iconSize = ReplayPhotoManager.getDefaultIconSize();

    // Compared before the new size is stored, so the notice appears when either dimension differs.
    // For example, 80x60 to 80x64 warns, while 80x60 to 80x60 does not.
    if(iconSize.width != width || iconSize.height != height) {
      UIUtils.showMessage(this, "You have changed the size of the icons VelneTo will use to display\n"
                          + "photos with.  If you have icon caching enabled, this will only affect\n"
                          + "newly viewed photos.  You can use the DVR Photos Clear Cache menu item\n"
                          + "to force existing icons to be cleared out and rebuilt", "Photo Cached Icon Alert");
    }

    // The size is stored on every save, changed or not.
    ReplayPhotoManager.setDefaultIconsSize(new Dimension(width, height));
    ReplayPhotoManager.setPhotoViewerEnabled(enablePhotoViewer.isSelected());
    ReplayPhotoManager.setPhotoViewerAutoTracking(photoViewerTrackSelection.isSelected());
    // The scheme comes from the combo subclass's getSelectedScheme, with no fallback for a null
    // selection here.
    ReplayPhotoManager.setPhotoRefreshScheme(((PhotoRefreshSchemeComboBox)photoRefreshComboBox).getSelectedScheme());

    // Shown once, after all other sections have been applied, when any device or streaming server
    // value differed.
    if(serverConfigChanged) {
      UIUtils.showMessage(this, "One or more VelneTo server related parameters have changed.\n"
                          + "You will need to restart VelneTo for these changes to take \n"
                          + "affect", "Pending Server Changes");
    }

    // WEB SERVER
    boolean webServerChanged = false;
    // Web settings are applied last, after the restart notice.
    WebManager webManager = WebManager.getManager();

    // webServerChanged becomes true when either the web port or the WAR path differs from the stored
    // value.
    if(webPort != webManager.getServerPort()) {
      // The web section decides below whether to restart, based on this flag and the manager's
      // running state.
      webServerChanged = true;
      webManager.setServerPort(webPort);
    }

    // Compares the field text, normalised above when it names a directory, with the stored WAR
    // path.
    if(!webManager.getWARPath().equals(webServerWARField.getText())) {
      webServerChanged = true;
      webManager.setWARPath(webServerWARField.getText());
    }

    // Three cases. If a setting changed while the server runs and it stays enabled, it is stopped
    // and started again. If it stays enabled otherwise, it is started only when not already
    // running. If it is disabled, autostart is turned off and a running server is stopped.
    if(webServerChanged && webManager.isWebServerRunning() && enableWebServerCheckBox.isSelected()) {
      webManager.setAutoStart(true);
        // The start is tried only after a successful stop. A failed stop skips it and shows the
        // first error instead.
        if(!webManager.stopWebServer()) {
          UIUtils.showError(this, "Unable to stop & restart the web server to have changes take effect - please check the Events Tab for details", "WebServer Restart Failed");
        } else {
          if(!webManager.startWebServer()) {
            UIUtils.showError(this, "Unable to restart the web server to have changes take effect - please check the Events Tab for details", "WebServer Restart Failed");
          }
        }
    } else if(enableWebServerCheckBox.isSelected()) {
      // This branch also covers a changed port or WAR path while the server is stopped: it simply
      // starts with the new settings.
      webManager.setAutoStart(true);
      if(!webManager.isWebServerRunning()) {
        if(!webManager.startWebServer()) {
          UIUtils.showError(this, "The WebServer was not able to start.  Please see the Events tab for more information", "Web Server Failed");
        }
      }
    } else {
      // Autostart is turned off even when the server is not running.
      webManager.setAutoStart(false);
      if(webManager.isWebServerRunning()) {
        if(!webManager.stopWebServer()) {
          UIUtils.showError(this, "The WebServer was not able to be stopped.  Please see the Events tab for more information", "Web Server Failed");
        }
      }
    }

    // Called once, on the success path only, after every section has been applied.
    velneTo.markStoreModified();

    return true;
  }

  /**
   * @param paths the PathList to add the path to
   * @param pathSetTag name of the path list, shown to the user
   * @return true if the path was added, else return false
   */
  private boolean addPathItem(PathList paths, JList jlist, DefaultListModel listModel, String pathSetTag) {
    // Starts from a new PathInfo, which the editor dialog fills in.
    PathInfo pathInfo = new PathInfo();

    // A false result from preparePathEditor, or a cancelled editor, abandons the add with the list
    // unchanged.
    if(!preparePathEditor()) {
      return false;
    }

    if(!pathEditor.editPath(pathInfo, "Enter New Path for " + pathSetTag)) {
       return false;
    }

    // Identity check: the Local.guide rule applies only when the list passed in is the working
    // guide list.
    if(paths == guidePathList) {
      // If the new directory holds a Local.guide and some path already in the guide list also has
      // one, the add is refused. A Local.guide in the new directory alone is accepted.
      File localGuideFile = new File(pathInfo.getPathFile(), "Local.guide");
      if(localGuideFile.exists()) {
        if(guidePathList.findFile("Local.guide") != null) {
          UIUtils.showError(this, "The path you selected contains an instance of Local.guide.  However, you\n"
                            + "already have a Local.guide on another path in your archive.  VelneTo\n"
                            + "is not able to reconcile two Local.guide files in the same archive. You\n"
                            + "must manually assure there is only one Local.guide in the entire archive\n"
                            + "including the directory you are trying to add.\n\n"
                            + "Path NOT added to archive.", "Duplicate Local guide found");
          return false;
        }
      }
    }



    // addPath returns false for a path already in the list. The user is told and nothing is added.
    if(!paths.addPath(pathInfo)) {
       UIUtils.showError(this, "That path already exists in the " + pathSetTag + " path list - path NOT added" , "Duplicate path");
       return false;
    }

    // Move the new path to the selected position, if any
    int selectedIndex;

    // The new path is appended, so its index is count - 1. With a row selected, it moves to that
    // row; for example, with three paths and row 1 selected, it goes from index 3 to index 1. With
    // no selection it stays last.
    selectedIndex = jlist.getSelectedIndex();
    if(selectedIndex != -1) {
      paths.changePathPosition(paths.getPathCount() -1, selectedIndex);
    }


    // Redraws the JList from the PathList so the new entry appears in its final position.
    refreshPathList(paths, listModel);
    return true;
  }

  /**
   * Edit a path in a path set
   * @param paths the PathList holding the path
   * @param pathSetTag name of the path list, shown to the user
   * @return true if the path was edited, else return false
   */
  private boolean editSelectedPathItem(PathList paths, JList jlist, DefaultListModel listModel, String pathSetTag) {
    Object selectedPaths[];

    // The import list allows only single selection, but the guide list keeps the JList default,
    // which allows several rows, so the count checks below matter there.
    selectedPaths = jlist.getSelectedValues();
    if(selectedPaths == null || selectedPaths.length == 0) {
      UIUtils.showError(this, "You must first select a path to edit", "No path selected");
      return false;
    }

    if(selectedPaths.length > 1) {
      UIUtils.showError(this, "You can only edit one path at a time", "Too many paths selected");
      return false;
    }

    PathInfo selectedPath;

    // The model holds PathInfo objects, so the selected value is cast directly.
    selectedPath = (PathInfo)selectedPaths[0];

    // Without a Frame owner for the editor, the edit is abandoned before any value is touched.
    if(!preparePathEditor()) {
      return false;
    }
    // Kept to put back if the edited path turns out to be a duplicate
    File oldPathFile = selectedPath.getPathFile();
    boolean oldReadOnly = selectedPath.isReadOnly();
    // editPath changes selectedPath in place, which is why its previous file and read-only flag
    // were saved above. If the editor is cancelled, the method returns without refreshing the
    // list.
    if(!pathEditor.editPath(selectedPath, "Edit Path for " + pathSetTag)) {
      return false;
    }

    int pathCount;
    String newPath;
    PathInfo targetPath;
    pathCount = paths.getPathCount();

    targetPath = null;
    newPath = selectedPath.getPathFile().getAbsolutePath();

    // Every other entry is compared with the new path, case-insensitively, by absolute path. The
    // edited entry itself is skipped by identity, so an unchanged path does not match itself. For
    // example, editing /data/a to /DATA/B when /data/b exists is refused and rolled back.
    for(int pathIdx=0; pathIdx<pathCount; pathIdx++) {
      targetPath = paths.getPathInfoAt(pathIdx);
      if (targetPath == selectedPath) {
        continue;
      }

      if (targetPath.getPathFile().getAbsolutePath().equalsIgnoreCase(newPath)) {
        selectedPath.setPathFile(oldPathFile);
        selectedPath.setReadOnly(oldReadOnly);
        UIUtils.showError(this, "This path already exists in the " + pathSetTag + " list - path NOT updated", "Duplicate path");
        return false;
      }

    }

    // Redraws the list so the edited path and icon are shown.
    refreshPathList(paths, listModel);
    return true;
  }

  /**
   * @param paths the PathList to remove the paths from
   * @param pathSetTag name of the path list, shown to the user
   * @return true if the removal went ahead, else return false
   */
  private boolean removeSelectedPathItems(PathList paths, JList jlist, DefaultListModel listModel, String pathSetTag) {
    Object selectedPaths[];
    File pathFile;
    String files[];

    // An empty selection is refused before any prompt appears.
    selectedPaths = jlist.getSelectedValues();
    if(selectedPaths == null || selectedPaths.length == 0) {
      UIUtils.showError(this, "You must first select at least one path to remove", "No path selected");
      return false;
    }

    pathFile = null;
    files = null;
    StringBuffer msgBuff = null;


    // Removing every entry would leave the list empty, which checkForValidPaths rejects at save,
    // so it is refused at once. For example, with two guide paths both selected, nothing is
    // removed.
    if(selectedPaths.length == paths.getPathCount()) {
      UIUtils.showError(this, "You cannot delete all paths in the " + pathSetTag + " list", "Must be at least one Path");
      return false;
    }

    // One confirmation covers the whole selection. Each non-empty directory then gets its own
    // second prompt.
    if(!UIUtils.allowDangerousAction("Do you really want to delete the " + selectedPaths.length + " selected paths?", "Delete Path(s)?")) {
      return false;
    }

    for(int pathIdx=0; pathIdx<selectedPaths.length; pathIdx++) {
      pathFile = ((PathInfo)selectedPaths[pathIdx]).getPathFile();
      // An entry without a path file is skipped, not removed.
      if(pathFile == null) {
        continue;
      }

      files = null;
      // File.list returns null for a path that is not a directory or cannot be read, and an empty
      // array for an empty directory. In both cases the entry is removed without the second
      // prompt.
      if(pathFile.exists()) {
        files = pathFile.list();

        if(files != null && files.length > 0) {

          // The buffer is created once and cleared for each directory, so each prompt holds only
          // its own message.
          if(msgBuff == null) {
            msgBuff = new StringBuffer(64);
          }

          msgBuff.setLength(0);

          msgBuff.append("The directory path ");
          msgBuff.append(pathFile.getAbsolutePath());
          msgBuff.append("\n contains ");
          msgBuff.append(files.length);
          msgBuff.append(" files.  VelneTo may be using those files.\n\n");

          msgBuff.append("If VelneTo needs files from this directory and you remove it, \n");
          msgBuff.append("VelneTo may fail to work properly and may crash.\n\n");

          msgBuff.append("Do you REALLY want to remove this IN USE directory path?");
          // Declining skips this path only; the loop goes on with the rest of the selection.
          if(!UIUtils.allowDangerousAction(msgBuff.toString(), "Remove in use directory path?")) {
            continue;
          }
        }
      }

      // Removal happens one entry at a time against the working PathList; the JList is refreshed
      // once after the loop.
      paths.removePath((PathInfo)selectedPaths[pathIdx]);
    }

    // Returns true once the first confirmation has been given, even if some directories were kept.
    refreshPathList(paths, listModel);
    return true;
  }

  /**
   * @return true if server related settings were changed by the last save
   */
  public boolean isServerConfigChanged() {
    return serverConfigChanged;
  }

  /**
   * Let the user pick the player program or script
   */
    private String choosePlayer(String previousValue) {

     String filters[] = null;

     // Substring test on the os.name property. On Windows the chooser is limited to .bat and .exe;
     // elsewhere a single empty extension is passed to FileUIUtils.
     if(System.getProperty("os.name").indexOf("Windows") != -1) {
       filters = new String[] { "bat", "exe"};
     } else {
       filters = new String[]{ ""};
     }

     // The Browse handlers treat a null result as a cancelled choice and leave their field
     // unchanged.
     return FileUIUtils.getOpenFilename(this, "Select the MPEG player program or script", filters, previousValue);
  }

    /**
     * Let the user choose a WAR archive or webapp directory.
     * @return the absolute path of the choice, or null if cancelled
     */
  public String chooseWAR(String value) {

    String lastDir = value;

    UIUtils.checkUIThread();

    // The chooser opens at the current field text.
    JFileChooser fc = new JFileChooser(lastDir);

    // Both files and directories can be selected, so either a .war archive or an unpacked webapp
    // directory can be chosen. saveEditValues later checks a directory for WEB-INF.
    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fc.setApproveButtonText("Select");
    // ExtFileFilter drops the leading dot, so the filter matches names ending in .war in any
    // letter case.
    fc.addChoosableFileFilter(new ExtFileFilter(".war"));
    fc.setDialogTitle("Select the WAR archive or Webapp directory to use");

    // Any result other than approval, such as cancel or an error, returns null.
    int ret = fc.showOpenDialog(this);
    if (ret != JFileChooser.APPROVE_OPTION) {
      return null;
    }

    return fc.getSelectedFile().getAbsolutePath();
  }



  /**
   * Builds every panel and control. Tabs are added in the order General, Local Guide, Server,
   * Downloads, Storage, Email, Backup, Photos, Web Server, so their indexes run 0 to 8. These
   * match selectLocalGuideTab (1) and the constructor's removeTabAt(8).
   */
  private void initComponents() {
    // Every component is created before any is configured, so the listeners and layout code below
    // can refer to any field.
    defaultLocalShowActionButtonGroup = new ButtonGroup();
    mainPanel = new JPanel();
    jPanelokOrNot = new JPanel();
    jButtonOK = new JButton();
    jButtonCancel = new JButton();
    velnetoPropertiesPanel = new JTabbedPane();
    velneToPanel = new JPanel();
    videoPlayerPanel = new JPanel();
    staticPlaybackPanel = new JPanel();
    jLabel8 = new JLabel();
    videoPlayer = new JTextField();
    browseButton = new JButton();
    jLabel9 = new JLabel();
    streamingPlaybackPanel = new JPanel();
    jLabel20 = new JLabel();
    streamPlayer = new JTextField();
    browseStreamersButton = new JButton();
    jLabel21 = new JLabel();
    startupPanel = new JPanel();
    startIconifiedCheckbox = new JCheckBox();
    localGuidePanel = new JPanel();
    defaultsPanel = new JPanel();
    newShowsPublicCheckBox = new JCheckBox();
    newShowsReadOnlyCheckBox = new JCheckBox();
    guidePresentationPanel = new JPanel();
    showTitleOptionPanel = new JPanel();
    showTitleComboBox = new ShowNamingSchemeComboBox();
    expandDisplayCheckBox = new JCheckBox();
    validateListingCheckBox = new JCheckBox();
    showSortOrderPanel = new JPanel();
    sortShowsByComboBox = new ShowSortOrderComboBox();
    archiveFilenamePanel = new JPanel();
    filenameSchemeComboBox = new FileNamingSchemeComboBox();
    renameButton = new JButton();
    jSeparator1 = new JSeparator();
    defaultShowActionPanel = new JPanel();
    defaultPlayShowRadioButton = new JRadioButton();
    defaultShowPropertiesRadioButton = new JRadioButton();
    defaultDoNothingRadioButton = new JRadioButton();
    serverPanel = new JPanel();
    UPnPPanel = new JPanel();
    jLabelUPnPRepeat = new JLabel();
    jTextFieldUPnPRepeat = new JTextField();
    jLabelSerialNumber = new JLabel();
    jTextFieldSerialNumber = new JTextField();
    jLabelUUID = new JLabel();
    jTextFieldUUID = new JTextField();
    resetSerialButton = new JButton();
    serverConfigPanel = new JPanel();
    jLabelIP = new JLabel();
    jTextFieldIP = new JTextField();
    jCheckBoxIP = new JCheckBox();
    jLabelServerPort = new JLabel();
    jTextFieldServerPort = new JTextField();
    jLabelServerAlias = new JLabel();
    jTextFieldServerAlias = new JTextField();
    autoStartCheckBox = new JCheckBox();
    jLabel22 = new JLabel();
    streamingBlocksCount = new JTextField();
    jLabel23 = new JLabel();
    NATPanel = new JPanel();
    ignoreIPReconfigCheckBox = new JCheckBox();
    videoServerPanel = new JPanel();
    enableStreamerCheckBox = new JCheckBox();
    jLabel25 = new JLabel();
    streamerPortField = new JTextField();
    downloadPanel = new JPanel();
    replayDefaultsPanel = new JPanel();
    jLabel2 = new JLabel();
    jLabel1 = new JLabel();
    deviceDownloadLimit = new JTextField();
    deviceRateLimit = new JTextField();
    jLabel41 = new JLabel();
    jLabel4 = new JLabel();
    jLabel7 = new JLabel();
    downloadOptionsPanel = new JPanel();
    applyToAll = new JCheckBox();
    timerWorkaroundCheckBox = new JCheckBox();
    jLabel5 = new JLabel();
    pathsPanel = new JPanel();
    importPathPanel = new JPanel();
    jLabel10 = new JLabel();
    importScrollPane = new JScrollPane();
    importPathJList = new JList();
    importEditorPanel = new JPanel();
    addImportPathButton = new JButton();
    editImportPathButton = new JButton();
    removeImportPathButton = new JButton();
    guidePathPanel = new JPanel();
    jLabel11 = new JLabel();
    guideScrollPane = new JScrollPane();
    guidePathJList = new JList();
    guideEditorPanel = new JPanel();
    addGuidePathButton = new JButton();
    editGuidePathButton = new JButton();
    removeGuidePathButton = new JButton();
    emailPanel = new JPanel();
    emailTriggerPanel = new JPanel();
    emailInfoCheckBox = new JCheckBox();
    emailErrorCheckBox = new JCheckBox();
    emailCriticalCheckBox = new JCheckBox();
    emailWarningCheckBox = new JCheckBox();
    emailAlertCheckBox = new JCheckBox();
    emailNoticeCheckBox = new JCheckBox();
    emailConfigPanel = new JPanel();
    enableEmailCheckBox = new JCheckBox();
    jLabel16 = new JLabel();
    jLabel17 = new JLabel();
    emailAddressField = new JTextField();
    smtpServerField = new JTextField();
    fromAddressField = new JTextField();
    jLabel24 = new JLabel();
    emailAttachmentPanel = new JPanel();
    sendEventLogCheckBox = new JCheckBox();
    clearEventLogCheckBox = new JCheckBox();
    emailFrequencyPanel = new JPanel();
    emailIntervalField = new JTextField();
    jLabel18 = new JLabel();
    jLabel19 = new JLabel();
    testEmailButton = new JButton();
    backupPanel = new JPanel();
    archivingPanel = new JPanel();
    jLabel12 = new JLabel();
    archiveInterval = new JTextField();
    jLabel13 = new JLabel();
    maxVersions = new JTextField();
    jLabel14 = new JLabel();
    jLabel15 = new JLabel();
    velneToFileLabel = new JLabel();
    photoPanel = new JPanel();
    photoIconPanel = new JPanel();
    jLabel28 = new JLabel();
    photoIconHeight = new JTextField();
    jLabel29 = new JLabel();
    photoIconWidth = new JTextField();
    photoCachePanel = new JPanel();
    jLabel27 = new JLabel();
    photoCacheDirField = new JTextField();
    photoCacheBrowseButton = new JButton();
    cachePhotoIconsCheckBox = new JCheckBox();
    cachePhotoImagesCheckBox = new JCheckBox();
    photoViewerPanel = new JPanel();
    enablePhotoViewer = new JCheckBox();
    photoViewerTrackSelection = new JCheckBox();
    photoRefreshPanel = new JPanel();
    photoRefreshComboBox = new PhotoRefreshSchemeComboBox();
    webPanel = new JPanel();
    webServerOptions = new JPanel();
    enableWebServerCheckBox = new JCheckBox();
    jLabel3 = new JLabel();
    webServerPortField = new JTextField();
    jLabel6 = new JLabel();
    webServerWARField = new JTextField();
    webServerWARBrowserButton = new JButton();
    webServerURLLabel = new JLabel();
    headerPanel = new JPanel();
    headerLabel = new JLabel();
    // One constraints variable is reused for the OK/Cancel row, the NAT panel, the URL label and
    // the tabbed pane. Each use assigns a new object, so settings from one use do not carry over.
    GridBagConstraints gridBagConstraints8;

    // The content pane holds only mainPanel, which fills it in both directions.
    getContentPane().setLayout(new GridBagLayout());

    setTitle("VelneTo Properties");
    setModal(true);
    // Closing the window goes through closeDialog, which reports the dialog as cancelled.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    mainPanel.setLayout(new GridBagLayout());

    // This RGB value matches selectedTabColor and recurs as the background of most panels and
    // controls below.
    mainPanel.setBackground(new Color(251, 246, 216));
    jPanelokOrNot.setBackground(new Color(251, 246, 216));
    // Font style 0 is Font.PLAIN; style 1, used for titles and the tab font, is Font.BOLD.
    jButtonOK.setFont(new Font("SansSerif", 0, 12));
    jButtonOK.setMnemonic('O');
    jButtonOK.setText("OK");
    jButtonOK.setOpaque(false);
    // OK closes the dialog only when saveEditValues succeeds.
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButtonOKActionPerformed(evt);
      }
    });

    jPanelokOrNot.add(jButtonOK);

    jButtonCancel.setFont(new Font("SansSerif", 0, 12));
    jButtonCancel.setMnemonic('C');
    jButtonCancel.setText("Cancel");
    jButtonCancel.setOpaque(false);
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButtonCancelActionPerformed(evt);
      }
    });

    jPanelokOrNot.add(jButtonCancel);

    // mainPanel rows: header at gridy 0, tabbed pane at 1, buttons at 2.
    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 2;
    mainPanel.add(jPanelokOrNot, gridBagConstraints8);

    velnetoPropertiesPanel.setBackground(new Color(251, 246, 216));
    velnetoPropertiesPanel.setFont(new Font("SansSerif", 1, 12));
    velneToPanel.setLayout(new GridBagLayout());

    velneToPanel.setBackground(new Color(251, 246, 216));
    videoPlayerPanel.setLayout(new GridBagLayout());

    videoPlayerPanel.setBackground(new Color(251, 246, 216));
    // Titled borders group related controls inside each tab, each with a bold title font.
    videoPlayerPanel.setBorder(new TitledBorder(null, "Video Playback Setup", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    staticPlaybackPanel.setLayout(new GridBagLayout());

    staticPlaybackPanel.setBackground(new Color(251, 246, 216));
    jLabel8.setFont(new Font("SansSerif", 0, 12));
    jLabel8.setText("MPEG Video Player");
    GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
    gridBagConstraints36.gridx = 0;
    gridBagConstraints36.gridy = 0;
    gridBagConstraints36.anchor = GridBagConstraints.EAST;
    gridBagConstraints36.insets = new Insets(12, 8, 4, 0);
    staticPlaybackPanel.add(jLabel8, gridBagConstraints36);

    videoPlayer.setFont(new Font("SansSerif", 0, 12));
    videoPlayer.setToolTipText("Program that is launched to play shows");
    videoPlayer.setMinimumSize(new Dimension(120, 19));
    videoPlayer.setPreferredSize(new Dimension(120, 19));
    GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
    gridBagConstraints22.gridx = 1;
    gridBagConstraints22.gridy = 0;
    gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints22.anchor = GridBagConstraints.WEST;
    // weightx 1.0 gives the command field all spare width in its row, so the label and Browse
    // button keep their preferred sizes.
    gridBagConstraints22.weightx = 1.0;
    gridBagConstraints22.insets = new Insets(12, 4, 4, 0);
    staticPlaybackPanel.add(videoPlayer, gridBagConstraints22);

    browseButton.setFont(new Font("SansSerif", 0, 12));
    browseButton.setText("Browse ...");
    browseButton.setOpaque(false);
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        browseButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
    gridBagConstraints23.gridx = 2;
    gridBagConstraints23.gridy = 0;
    gridBagConstraints23.anchor = GridBagConstraints.WEST;
    gridBagConstraints23.insets = new Insets(12, 6, 4, 8);
    staticPlaybackPanel.add(browseButton, gridBagConstraints23);

    jLabel9.setFont(new Font("SansSerif", 0, 12));
    // HTML text lets the JLabel wrap within its preferred and maximum sizes.
    jLabel9.setText("<html>\nChoose a program that will be used to play MPEG files from your VelneTo show guide. \n</html>");
    jLabel9.setVerticalAlignment(SwingConstants.TOP);
    jLabel9.setMaximumSize(new Dimension(300, 200));
    jLabel9.setPreferredSize(new Dimension(300, 60));
    GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
    gridBagConstraints40.gridx = 0;
    gridBagConstraints40.gridy = 1;
    // gridwidth 3 makes the help text span the label, field and button columns above it.
    gridBagConstraints40.gridwidth = 3;
    gridBagConstraints40.fill = GridBagConstraints.BOTH;
    gridBagConstraints40.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints40.weightx = 1.0;
    gridBagConstraints40.weighty = 1.0;
    gridBagConstraints40.insets = new Insets(10, 6, 6, 6);
    staticPlaybackPanel.add(jLabel9, gridBagConstraints40);

    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 0;
    gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints17.weightx = 1.0;
    videoPlayerPanel.add(staticPlaybackPanel, gridBagConstraints17);

    streamingPlaybackPanel.setLayout(new GridBagLayout());

    streamingPlaybackPanel.setBackground(new Color(251, 246, 216));
    jLabel20.setFont(new Font("SansSerif", 0, 12));
    jLabel20.setText("Streaming MPEG Video Player");
    GridBagConstraints gridBagConstraints351 = new GridBagConstraints();
    gridBagConstraints351.gridx = 0;
    gridBagConstraints351.gridy = 0;
    gridBagConstraints351.anchor = GridBagConstraints.EAST;
    gridBagConstraints351.insets = new Insets(12, 8, 4, 0);
    streamingPlaybackPanel.add(jLabel20, gridBagConstraints351);

    streamPlayer.setFont(new Font("SansSerif", 0, 12));
    GridBagConstraints gridBagConstraints212 = new GridBagConstraints();
    gridBagConstraints212.gridx = 1;
    gridBagConstraints212.gridy = 0;
    gridBagConstraints212.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints212.anchor = GridBagConstraints.WEST;
    gridBagConstraints212.weightx = 1.0;
    gridBagConstraints212.insets = new Insets(12, 4, 4, 0);
    streamingPlaybackPanel.add(streamPlayer, gridBagConstraints212);

    browseStreamersButton.setFont(new Font("SansSerif", 0, 12));
    browseStreamersButton.setText("Browse...");
    browseStreamersButton.setOpaque(false);
    // Both Browse buttons use choosePlayer, and both wrap a path containing spaces in double
    // quotes.
    browseStreamersButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        browseStreamersButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints231 = new GridBagConstraints();
    gridBagConstraints231.gridx = 2;
    gridBagConstraints231.gridy = 0;
    gridBagConstraints231.anchor = GridBagConstraints.EAST;
    gridBagConstraints231.insets = new Insets(12, 6, 4, 8);
    streamingPlaybackPanel.add(browseStreamersButton, gridBagConstraints231);

    jLabel21.setFont(new Font("SansSerif", 0, 12));
    // Help text for the streaming player. The text itself describes how the URL is appended to the
    // command.
    jLabel21.setText("<html>\nChoose a program that will be used to play MPEG shows streamed from your ReplayTV or other VelneTo.  VelneTo will use this command and append the URL (http://...) to stream to it in order to play the show.  This player must be capable of streaming using a URL.  <B>NOTE</B> Some players that allow a URL will still download the entire show before starting to play it</html>\n");
    jLabel21.setVerticalAlignment(SwingConstants.TOP);
    jLabel21.setMaximumSize(new Dimension(1000, 200));
    jLabel21.setPreferredSize(new Dimension(200, 70));
    GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
    gridBagConstraints41.gridx = 0;
    gridBagConstraints41.gridy = 1;
    gridBagConstraints41.gridwidth = 3;
    gridBagConstraints41.fill = GridBagConstraints.BOTH;
    gridBagConstraints41.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints41.weightx = 1.0;
    gridBagConstraints41.weighty = 1.0;
    gridBagConstraints41.insets = new Insets(10, 6, 6, 6);
    streamingPlaybackPanel.add(jLabel21, gridBagConstraints41);

    GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
    gridBagConstraints18.gridx = 0;
    gridBagConstraints18.gridy = 1;
    gridBagConstraints18.fill = GridBagConstraints.BOTH;
    gridBagConstraints18.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints18.weightx = 1.0;
    gridBagConstraints18.weighty = 1.0;
    gridBagConstraints18.insets = new Insets(4, 0, 0, 0);
    videoPlayerPanel.add(streamingPlaybackPanel, gridBagConstraints18);

    GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.gridx = 0;
    gridBagConstraints14.gridy = 0;
    gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints14.weightx = 1.0;
    gridBagConstraints14.insets = new Insets(4, 4, 0, 4);
    velneToPanel.add(videoPlayerPanel, gridBagConstraints14);

    startupPanel.setLayout(new GridBagLayout());

    startupPanel.setBackground(new Color(251, 246, 216));
    startupPanel.setBorder(new TitledBorder(null, "Startup Preferences", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    startIconifiedCheckbox.setFont(new Font("SansSerif", 0, 12));
    startIconifiedCheckbox.setText("Start VelneTo Iconified?");
    startIconifiedCheckbox.setOpaque(false);
    GridBagConstraints gridBagConstraints420 = new GridBagConstraints();
    gridBagConstraints420.gridx = 0;
    gridBagConstraints420.gridy = 0;
    gridBagConstraints420.anchor = GridBagConstraints.WEST;
    gridBagConstraints420.weightx = 1.0;
    gridBagConstraints420.insets = new Insets(4, 4, 4, 4);
    startupPanel.add(startIconifiedCheckbox, gridBagConstraints420);

    GridBagConstraints gridBagConstraints421 = new GridBagConstraints();
    gridBagConstraints421.gridx = 0;
    gridBagConstraints421.gridy = 1;
    gridBagConstraints421.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints421.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints421.weightx = 1.0;
    gridBagConstraints421.weighty = 1.0;
    gridBagConstraints421.insets = new Insets(12, 4, 4, 4);
    velneToPanel.add(startupPanel, gridBagConstraints421);

    // Tab 0.
    velnetoPropertiesPanel.addTab("General", velneToPanel);

    localGuidePanel.setLayout(new GridBagLayout());

    localGuidePanel.setBackground(new Color(251, 246, 216));
    defaultsPanel.setLayout(new GridBagLayout());

    defaultsPanel.setBackground(new Color(251, 246, 216));
    defaultsPanel.setBorder(new TitledBorder(null, "New Show Defaults", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    newShowsPublicCheckBox.setBackground(new Color(251, 246, 216));
    newShowsPublicCheckBox.setFont(new Font("SansSerif", 0, 12));
    newShowsPublicCheckBox.setText("Mark New Shows Public?");
    newShowsPublicCheckBox.setToolTipText("Public shows are visible to other ReplayTV/DVArchives");
    GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
    gridBagConstraints15.gridx = 0;
    gridBagConstraints15.gridy = 0;
    gridBagConstraints15.anchor = GridBagConstraints.WEST;
    gridBagConstraints15.weightx = 1.0;
    gridBagConstraints15.insets = new Insets(4, 4, 0, 4);
    defaultsPanel.add(newShowsPublicCheckBox, gridBagConstraints15);

    newShowsReadOnlyCheckBox.setBackground(new Color(251, 246, 216));
    newShowsReadOnlyCheckBox.setFont(new Font("SansSerif", 0, 12));
    newShowsReadOnlyCheckBox.setText("Mark New Shows Read Only?");
    newShowsReadOnlyCheckBox.setToolTipText("Read Only shows cannot be deleted by another ReplayTV/VelneTo");
    GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
    gridBagConstraints24.gridx = 0;
    gridBagConstraints24.gridy = 1;
    gridBagConstraints24.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints24.weightx = 1.0;
    gridBagConstraints24.weighty = 1.0;
    gridBagConstraints24.insets = new Insets(0, 4, 4, 4);
    defaultsPanel.add(newShowsReadOnlyCheckBox, gridBagConstraints24);

    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 1;
    gridBagConstraints12.gridy = 0;
    gridBagConstraints12.fill = GridBagConstraints.BOTH;
    gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
    // The two top panels on this tab each get weightx 0.5, so spare width is shared between file
    // naming (column 0) and new-show defaults (column 1).
    gridBagConstraints12.weightx = 0.5;
    gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
    localGuidePanel.add(defaultsPanel, gridBagConstraints12);

    guidePresentationPanel.setLayout(new GridBagLayout());

    guidePresentationPanel.setBackground(new Color(251, 246, 216));
    guidePresentationPanel.setBorder(new TitledBorder(null, "ReplayTV Guide Presentation Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    showTitleOptionPanel.setLayout(new GridBagLayout());

    showTitleOptionPanel.setBackground(new Color(251, 246, 216));
    showTitleOptionPanel.setBorder(new TitledBorder(null, "Shows Listing Title", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    showTitleComboBox.setBackground(new Color(251, 246, 216));
    showTitleComboBox.setMinimumSize(new Dimension(100, 26));
    showTitleComboBox.setPreferredSize(new Dimension(200, 26));
    GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
    gridBagConstraints30.gridx = 0;
    gridBagConstraints30.gridy = 0;
    gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints30.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints30.weightx = 1.0;
    gridBagConstraints30.insets = new Insets(2, 8, 6, 8);
    showTitleOptionPanel.add(showTitleComboBox, gridBagConstraints30);

    expandDisplayCheckBox.setBackground(new Color(251, 246, 216));
    expandDisplayCheckBox.setFont(new Font("SansSerif", 0, 12));
    expandDisplayCheckBox.setText("Expand Each Shows Listing to full width?");
    GridBagConstraints gridBagConstraints311 = new GridBagConstraints();
    gridBagConstraints311.gridx = 0;
    gridBagConstraints311.gridy = 1;
    gridBagConstraints311.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints311.weightx = 1.0;
    gridBagConstraints311.weighty = 1.0;
    gridBagConstraints311.insets = new Insets(0, 6, 0, 4);
    showTitleOptionPanel.add(expandDisplayCheckBox, gridBagConstraints311);

    validateListingCheckBox.setFont(new Font("SansSerif", 0, 12));
    validateListingCheckBox.setText("Publish Only Shows With Accessible Files?");
    validateListingCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints312 = new GridBagConstraints();
    gridBagConstraints312.gridx = 0;
    gridBagConstraints312.gridy = 2;
    gridBagConstraints312.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints312.weightx = 1.0;
    gridBagConstraints312.weighty = 1.0;
    gridBagConstraints312.insets = new Insets(0, 6, 8, 4);
    showTitleOptionPanel.add(validateListingCheckBox, gridBagConstraints312);

    GridBagConstraints gridBagConstraints201 = new GridBagConstraints();
    gridBagConstraints201.gridx = 0;
    gridBagConstraints201.gridy = 0;
    gridBagConstraints201.fill = GridBagConstraints.BOTH;
    gridBagConstraints201.anchor = GridBagConstraints.WEST;
    gridBagConstraints201.weightx = 0.5;
    gridBagConstraints201.weighty = 1.0;
    gridBagConstraints201.insets = new Insets(4, 4, 8, 4);
    guidePresentationPanel.add(showTitleOptionPanel, gridBagConstraints201);

    showSortOrderPanel.setLayout(new GridBagLayout());

    showSortOrderPanel.setBorder(new TitledBorder(null, "Sort order of Shows", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    showSortOrderPanel.setOpaque(false);
    sortShowsByComboBox.setBackground(new Color(251, 246, 216));
    sortShowsByComboBox.setMinimumSize(new Dimension(100, 26));
    sortShowsByComboBox.setPreferredSize(new Dimension(200, 26));
    GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
    gridBagConstraints32.gridx = 0;
    gridBagConstraints32.gridy = 0;
    gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints32.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints32.weightx = 1.0;
    gridBagConstraints32.weighty = 1.0;
    gridBagConstraints32.insets = new Insets(2, 8, 6, 8);
    showSortOrderPanel.add(sortShowsByComboBox, gridBagConstraints32);

    GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
    gridBagConstraints28.gridx = 1;
    gridBagConstraints28.gridy = 0;
    gridBagConstraints28.fill = GridBagConstraints.BOTH;
    gridBagConstraints28.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints28.weightx = 1.0;
    gridBagConstraints28.insets = new Insets(4, 4, 8, 4);
    guidePresentationPanel.add(showSortOrderPanel, gridBagConstraints28);

    GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
    gridBagConstraints26.gridx = 0;
    gridBagConstraints26.gridy = 2;
    gridBagConstraints26.gridwidth = 2;
    gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints26.anchor = GridBagConstraints.NORTH;
    gridBagConstraints26.weightx = 1.0;
    gridBagConstraints26.insets = new Insets(10, 4, 0, 4);
    localGuidePanel.add(guidePresentationPanel, gridBagConstraints26);

    archiveFilenamePanel.setLayout(new GridBagLayout());

    archiveFilenamePanel.setBorder(new TitledBorder(null, "Archived Show File Naming", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    archiveFilenamePanel.setOpaque(false);
    filenameSchemeComboBox.setBackground(new Color(251, 246, 216));
    filenameSchemeComboBox.setMinimumSize(new Dimension(120, 26));
    filenameSchemeComboBox.setPreferredSize(new Dimension(120, 26));
    filenameSchemeComboBox.setOpaque(false);
    GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
    gridBagConstraints34.gridx = 0;
    gridBagConstraints34.gridy = 0;
    gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints34.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints34.weightx = 1.0;
    gridBagConstraints34.insets = new Insets(2, 8, 6, 8);
    archiveFilenamePanel.add(filenameSchemeComboBox, gridBagConstraints34);

    renameButton.setFont(new Font("SansSerif", 0, 12));
    renameButton.setText("Rename Existing Shows");
    renameButton.setOpaque(false);
    // Renames existing show files immediately, independent of OK.
    renameButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        renameButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
    gridBagConstraints35.gridx = 0;
    gridBagConstraints35.gridy = 1;
    gridBagConstraints35.weighty = 1.0;
    gridBagConstraints35.insets = new Insets(4, 4, 4, 4);
    archiveFilenamePanel.add(renameButton, gridBagConstraints35);

    GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
    gridBagConstraints27.gridx = 0;
    gridBagConstraints27.gridy = 0;
    gridBagConstraints27.fill = GridBagConstraints.BOTH;
    gridBagConstraints27.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints27.weightx = 0.5;
    gridBagConstraints27.insets = new Insets(4, 4, 4, 4);
    localGuidePanel.add(archiveFilenamePanel, gridBagConstraints27);

    GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
    gridBagConstraints29.gridx = 0;
    gridBagConstraints29.gridy = 1;
    gridBagConstraints29.gridwidth = 2;
    gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints29.weightx = 1.0;
    // The separator sits in row 1, spanning both columns between the top panels and the
    // presentation options.
    localGuidePanel.add(jSeparator1, gridBagConstraints29);

    defaultShowActionPanel.setLayout(new GridBagLayout());

    defaultShowActionPanel.setBorder(new TitledBorder(null, "Default Local Show Selection Action", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    defaultShowActionPanel.setOpaque(false);
    defaultPlayShowRadioButton.setBackground(new Color(251, 246, 216));
    defaultPlayShowRadioButton.setFont(new Font("SansSerif", 0, 12));
    defaultPlayShowRadioButton.setText("Play Show");
    // Adding all three radio buttons to one group makes them mutually exclusive; setEditValues and
    // saveEditValues rely on that.
    defaultLocalShowActionButtonGroup.add(defaultPlayShowRadioButton);
    GridBagConstraints gridBagConstraints342 = new GridBagConstraints();
    gridBagConstraints342.gridx = 0;
    gridBagConstraints342.gridy = 0;
    gridBagConstraints342.anchor = GridBagConstraints.WEST;
    gridBagConstraints342.insets = new Insets(0, 8, 0, 0);
    defaultShowActionPanel.add(defaultPlayShowRadioButton, gridBagConstraints342);

    defaultShowPropertiesRadioButton.setBackground(new Color(251, 246, 216));
    defaultShowPropertiesRadioButton.setFont(new Font("SansSerif", 0, 12));
    defaultShowPropertiesRadioButton.setText("Display Show Properties");
    defaultLocalShowActionButtonGroup.add(defaultShowPropertiesRadioButton);
    GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
    gridBagConstraints37.gridx = 0;
    gridBagConstraints37.gridy = 1;
    gridBagConstraints37.anchor = GridBagConstraints.WEST;
    gridBagConstraints37.weightx = 1.0;
    gridBagConstraints37.insets = new Insets(0, 8, 0, 0);
    defaultShowActionPanel.add(defaultShowPropertiesRadioButton, gridBagConstraints37);

    defaultDoNothingRadioButton.setBackground(new Color(251, 246, 216));
    defaultDoNothingRadioButton.setFont(new Font("SansSerif", 0, 12));
    defaultDoNothingRadioButton.setText("Do Nothing");
    defaultLocalShowActionButtonGroup.add(defaultDoNothingRadioButton);
    GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
    gridBagConstraints38.gridx = 0;
    gridBagConstraints38.gridy = 2;
    gridBagConstraints38.anchor = GridBagConstraints.WEST;
    gridBagConstraints38.weightx = 1.0;
    gridBagConstraints38.insets = new Insets(0, 8, 0, 0);
    defaultShowActionPanel.add(defaultDoNothingRadioButton, gridBagConstraints38);

    GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
    gridBagConstraints39.gridx = 0;
    gridBagConstraints39.gridy = 3;
    gridBagConstraints39.gridwidth = 2;
    gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints39.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints39.weightx = 1.0;
    gridBagConstraints39.weighty = 1.0;
    gridBagConstraints39.insets = new Insets(10, 4, 0, 4);
    localGuidePanel.add(defaultShowActionPanel, gridBagConstraints39);

    // Tab 1, the index selectLocalGuideTab selects.
    velnetoPropertiesPanel.addTab("Local Guide", localGuidePanel);

    serverPanel.setLayout(new GridBagLayout());

    serverPanel.setBackground(new Color(251, 246, 216));
    UPnPPanel.setLayout(new GridBagLayout());

    UPnPPanel.setBackground(new Color(251, 246, 216));
    UPnPPanel.setBorder(new TitledBorder(null, "UPnP Configuration (Advanced)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    jLabelUPnPRepeat.setFont(new Font("SansSerif", 0, 12));
    jLabelUPnPRepeat.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabelUPnPRepeat.setText("UPnP repeat");
    jLabelUPnPRepeat.setPreferredSize(new Dimension(90, 17));
    GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
    gridBagConstraints53.gridx = 0;
    gridBagConstraints53.gridy = 0;
    gridBagConstraints53.anchor = GridBagConstraints.EAST;
    gridBagConstraints53.insets = new Insets(4, 4, 0, 0);
    UPnPPanel.add(jLabelUPnPRepeat, gridBagConstraints53);

    jTextFieldUPnPRepeat.setFont(new Font("SansSerif", 0, 12));
    jTextFieldUPnPRepeat.setMinimumSize(new Dimension(70, 19));
    jTextFieldUPnPRepeat.setPreferredSize(new Dimension(70, 19));
    GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
    gridBagConstraints57.gridx = 1;
    gridBagConstraints57.gridy = 0;
    gridBagConstraints57.anchor = GridBagConstraints.WEST;
    gridBagConstraints57.weightx = 1.0;
    gridBagConstraints57.insets = new Insets(4, 4, 0, 4);
    UPnPPanel.add(jTextFieldUPnPRepeat, gridBagConstraints57);

    jLabelSerialNumber.setFont(new Font("SansSerif", 0, 12));
    jLabelSerialNumber.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabelSerialNumber.setText("Serial number");
    jLabelSerialNumber.setPreferredSize(new Dimension(90, 17));
    GridBagConstraints gridBagConstraints531 = new GridBagConstraints();
    gridBagConstraints531.gridx = 0;
    gridBagConstraints531.gridy = 1;
    gridBagConstraints531.anchor = GridBagConstraints.EAST;
    gridBagConstraints531.insets = new Insets(4, 4, 0, 0);
    UPnPPanel.add(jLabelSerialNumber, gridBagConstraints531);

    jTextFieldSerialNumber.setFont(new Font("SansSerif", 0, 12));
    jTextFieldSerialNumber.setMinimumSize(new Dimension(240, 19));
    jTextFieldSerialNumber.setPreferredSize(new Dimension(240, 19));
    GridBagConstraints gridBagConstraints571 = new GridBagConstraints();
    gridBagConstraints571.gridx = 1;
    gridBagConstraints571.gridy = 1;
    gridBagConstraints571.anchor = GridBagConstraints.WEST;
    gridBagConstraints571.weightx = 1.0;
    gridBagConstraints571.insets = new Insets(4, 4, 0, 4);
    UPnPPanel.add(jTextFieldSerialNumber, gridBagConstraints571);

    jLabelUUID.setFont(new Font("SansSerif", 0, 12));
    jLabelUUID.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabelUUID.setText("UUID");
    jLabelUUID.setPreferredSize(new Dimension(90, 17));
    GridBagConstraints gridBagConstraints532 = new GridBagConstraints();
    gridBagConstraints532.gridx = 0;
    gridBagConstraints532.gridy = 2;
    gridBagConstraints532.anchor = GridBagConstraints.EAST;
    gridBagConstraints532.insets = new Insets(4, 4, 4, 0);
    UPnPPanel.add(jLabelUUID, gridBagConstraints532);

    jTextFieldUUID.setFont(new Font("SansSerif", 0, 12));
    jTextFieldUUID.setMinimumSize(new Dimension(340, 19));
    jTextFieldUUID.setPreferredSize(new Dimension(340, 19));
    GridBagConstraints gridBagConstraints572 = new GridBagConstraints();
    gridBagConstraints572.gridx = 1;
    gridBagConstraints572.gridy = 2;
    gridBagConstraints572.anchor = GridBagConstraints.WEST;
    gridBagConstraints572.weightx = 1.0;
    gridBagConstraints572.insets = new Insets(4, 4, 4, 4);
    UPnPPanel.add(jTextFieldUUID, gridBagConstraints572);

    resetSerialButton.setBackground(new Color(251, 246, 216));
    resetSerialButton.setFont(new Font("SansSerif", 0, 12));
    resetSerialButton.setText("Reset");
    // Reset refills the serial number and UUID fields with values from the device; nothing is
    // stored until OK.
    resetSerialButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        resetSerialButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
    gridBagConstraints58.gridx = 2;
    gridBagConstraints58.gridy = 2;
    gridBagConstraints58.anchor = GridBagConstraints.WEST;
    gridBagConstraints58.insets = new Insets(4, 0, 4, 4);
    UPnPPanel.add(resetSerialButton, gridBagConstraints58);

    GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
    gridBagConstraints55.gridx = 0;
    gridBagConstraints55.gridy = 1;
    gridBagConstraints55.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints55.anchor = GridBagConstraints.WEST;
    gridBagConstraints55.weightx = 1.0;
    gridBagConstraints55.insets = new Insets(10, 6, 0, 6);
    // serverPanel rows: server configuration 0, UPnP 1, NAT 2, video server 3. Only the last row
    // has weighty, so it absorbs extra height.
    serverPanel.add(UPnPPanel, gridBagConstraints55);

    serverConfigPanel.setLayout(new GridBagLayout());

    serverConfigPanel.setBackground(new Color(251, 246, 216));
    serverConfigPanel.setBorder(new TitledBorder(null, "Server Configuration", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    jLabelIP.setFont(new Font("SansSerif", 0, 12));
    jLabelIP.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabelIP.setText("Override IP Address?");
    jLabelIP.setMaximumSize(new Dimension(500, 15));
    jLabelIP.setMinimumSize(new Dimension(90, 17));
    jLabelIP.setPreferredSize(new Dimension(123, 17));
    GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
    gridBagConstraints63.gridx = 0;
    gridBagConstraints63.gridy = 1;
    gridBagConstraints63.anchor = GridBagConstraints.EAST;
    gridBagConstraints63.insets = new Insets(4, 4, 0, 0);
    serverConfigPanel.add(jLabelIP, gridBagConstraints63);

    jTextFieldIP.setFont(new Font("SansSerif", 0, 12));
    jTextFieldIP.setMinimumSize(new Dimension(200, 19));
    jTextFieldIP.setPreferredSize(new Dimension(200, 19));
    GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
    gridBagConstraints66.gridx = 2;
    gridBagConstraints66.gridy = 1;
    gridBagConstraints66.gridwidth = 2;
    gridBagConstraints66.anchor = GridBagConstraints.WEST;
    gridBagConstraints66.weightx = 1.0;
    gridBagConstraints66.insets = new Insets(4, 4, 0, 4);
    serverConfigPanel.add(jTextFieldIP, gridBagConstraints66);

    jCheckBoxIP.setBackground(new Color(251, 246, 216));
    // Toggling the IP override enables or disables the IP text field.
    jCheckBoxIP.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCheckBoxIPActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
    gridBagConstraints65.gridx = 1;
    gridBagConstraints65.gridy = 1;
    gridBagConstraints65.anchor = GridBagConstraints.WEST;
    gridBagConstraints65.insets = new Insets(4, 4, 0, 0);
    serverConfigPanel.add(jCheckBoxIP, gridBagConstraints65);

    jLabelServerPort.setFont(new Font("SansSerif", 0, 12));
    jLabelServerPort.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabelServerPort.setText("Server port");
    jLabelServerPort.setPreferredSize(new Dimension(90, 17));
    GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
    gridBagConstraints61.gridx = 4;
    gridBagConstraints61.gridy = 1;
    gridBagConstraints61.anchor = GridBagConstraints.EAST;
    gridBagConstraints61.insets = new Insets(4, 4, 0, 0);
    serverConfigPanel.add(jLabelServerPort, gridBagConstraints61);

    jTextFieldServerPort.setFont(new Font("SansSerif", 0, 12));
    jTextFieldServerPort.setMinimumSize(new Dimension(60, 19));
    jTextFieldServerPort.setPreferredSize(new Dimension(60, 19));
    GridBagConstraints gridBagConstraints64 = new GridBagConstraints();
    gridBagConstraints64.gridx = 5;
    gridBagConstraints64.gridy = 1;
    gridBagConstraints64.anchor = GridBagConstraints.WEST;
    gridBagConstraints64.weightx = 1.0;
    gridBagConstraints64.insets = new Insets(4, 4, 0, 4);
    serverConfigPanel.add(jTextFieldServerPort, gridBagConstraints64);

    jLabelServerAlias.setFont(new Font("SansSerif", 0, 12));
    jLabelServerAlias.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabelServerAlias.setText("Published DVR Name");
    jLabelServerAlias.setMaximumSize(new Dimension(500, 15));
    GridBagConstraints gridBagConstraints591 = new GridBagConstraints();
    gridBagConstraints591.gridx = 0;
    gridBagConstraints591.gridy = 0;
    gridBagConstraints591.anchor = GridBagConstraints.EAST;
    gridBagConstraints591.insets = new Insets(4, 4, 0, 0);
    serverConfigPanel.add(jLabelServerAlias, gridBagConstraints591);

    jTextFieldServerAlias.setFont(new Font("SansSerif", 0, 12));
    jTextFieldServerAlias.setMinimumSize(new Dimension(200, 19));
    jTextFieldServerAlias.setPreferredSize(new Dimension(200, 19));
    GridBagConstraints gridBagConstraints621 = new GridBagConstraints();
    gridBagConstraints621.gridx = 1;
    gridBagConstraints621.gridy = 0;
    gridBagConstraints621.gridwidth = 3;
    gridBagConstraints621.anchor = GridBagConstraints.WEST;
    gridBagConstraints621.insets = new Insets(4, 4, 0, 4);
    serverConfigPanel.add(jTextFieldServerAlias, gridBagConstraints621);

    autoStartCheckBox.setBackground(new Color(251, 246, 216));
    autoStartCheckBox.setFont(new Font("SansSerif", 0, 12));
    autoStartCheckBox.setText("Automatically start server?");
    autoStartCheckBox.setToolTipText("Check if you'd like the VelneTo server to startup when VelneTo is run");
    GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
    gridBagConstraints67.gridx = 4;
    gridBagConstraints67.gridy = 0;
    gridBagConstraints67.gridwidth = 2;
    gridBagConstraints67.anchor = GridBagConstraints.EAST;
    gridBagConstraints67.weightx = 1.0;
    serverConfigPanel.add(autoStartCheckBox, gridBagConstraints67);

    jLabel22.setFont(new Font("SansSerif", 0, 12));
    jLabel22.setText("Streaming Buffer Size");
    GridBagConstraints gridBagConstraints601 = new GridBagConstraints();
    gridBagConstraints601.gridx = 0;
    gridBagConstraints601.gridy = 3;
    gridBagConstraints601.anchor = GridBagConstraints.EAST;
    gridBagConstraints601.insets = new Insets(4, 4, 0, 0);
    serverConfigPanel.add(jLabel22, gridBagConstraints601);

    streamingBlocksCount.setFont(new Font("SansSerif", 0, 12));
    streamingBlocksCount.setMinimumSize(new Dimension(70, 21));
    streamingBlocksCount.setPreferredSize(new Dimension(70, 21));
    GridBagConstraints gridBagConstraints622 = new GridBagConstraints();
    gridBagConstraints622.gridx = 1;
    gridBagConstraints622.gridy = 3;
    gridBagConstraints622.gridwidth = 2;
    gridBagConstraints622.anchor = GridBagConstraints.WEST;
    gridBagConstraints622.insets = new Insets(4, 4, 0, 4);
    serverConfigPanel.add(streamingBlocksCount, gridBagConstraints622);

    jLabel23.setFont(new Font("SansSerif", 0, 12));
    // The buffer count is in these 32K blocks, as stored in MAX_QUEUED_CHUNKS.
    jLabel23.setText(" 32K blocks");
    GridBagConstraints gridBagConstraints63a = new GridBagConstraints();
    gridBagConstraints63a.gridx = 3;
    gridBagConstraints63a.gridy = 3;
    gridBagConstraints63a.anchor = GridBagConstraints.WEST;
    gridBagConstraints63a.insets = new Insets(4, 4, 0, 4);
    serverConfigPanel.add(jLabel23, gridBagConstraints63a);

    GridBagConstraints gridBagConstraints57c5 = new GridBagConstraints();
    gridBagConstraints57c5.gridx = 0;
    gridBagConstraints57c5.gridy = 0;
    gridBagConstraints57c5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints57c5.anchor = GridBagConstraints.WEST;
    gridBagConstraints57c5.weightx = 1.0;
    gridBagConstraints57c5.insets = new Insets(6, 6, 0, 6);
    serverPanel.add(serverConfigPanel, gridBagConstraints57c5);

    NATPanel.setLayout(new GridBagLayout());

    NATPanel.setBorder(new TitledBorder(null, "NAT/Network Configuration Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    NATPanel.setOpaque(false);
    ignoreIPReconfigCheckBox.setFont(new Font("SansSerif", 0, 12));
    ignoreIPReconfigCheckBox.setText("Ignore RTV IP Configuration Messages");
    ignoreIPReconfigCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints67a = new GridBagConstraints();
    gridBagConstraints67a.gridx = 0;
    gridBagConstraints67a.gridy = 0;
    gridBagConstraints67a.anchor = GridBagConstraints.WEST;
    gridBagConstraints67a.weightx = 1.0;
    gridBagConstraints67a.insets = new Insets(0, 8, 4, 0);
    NATPanel.add(ignoreIPReconfigCheckBox, gridBagConstraints67a);

    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 2;
    gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints8.insets = new Insets(10, 6, 0, 6);
    gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints8.weightx = 1.0;
    serverPanel.add(NATPanel, gridBagConstraints8);

    videoServerPanel.setLayout(new GridBagLayout());

    videoServerPanel.setBorder(new TitledBorder(null, "Video Server (streaming show playback)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    videoServerPanel.setOpaque(false);
    enableStreamerCheckBox.setFont(new Font("SansSerif", 0, 12));
    enableStreamerCheckBox.setText("Enable Streaming Server?");
    enableStreamerCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints67b = new GridBagConstraints();
    gridBagConstraints67b.gridx = 0;
    gridBagConstraints67b.gridy = 0;
    gridBagConstraints67b.insets = new Insets(0, 8, 2, 0);
    gridBagConstraints67b.anchor = GridBagConstraints.WEST;
    videoServerPanel.add(enableStreamerCheckBox, gridBagConstraints67b);

    jLabel25.setFont(new Font("SansSerif", 0, 12));
    jLabel25.setText("Streaming Server Port");
    GridBagConstraints gridBagConstraints601a = new GridBagConstraints();
    gridBagConstraints601a.gridx = 1;
    gridBagConstraints601a.gridy = 0;
    gridBagConstraints601a.insets = new Insets(0, 20, 2, 2);
    gridBagConstraints601a.anchor = GridBagConstraints.EAST;
    videoServerPanel.add(jLabel25, gridBagConstraints601a);

    streamerPortField.setFont(new Font("SansSerif", 0, 12));
    streamerPortField.setMinimumSize(new Dimension(70, 21));
    streamerPortField.setPreferredSize(new Dimension(70, 21));
    GridBagConstraints gridBagConstraints622a = new GridBagConstraints();
    gridBagConstraints622a.gridx = 2;
    gridBagConstraints622a.gridy = 0;
    gridBagConstraints622a.insets = new Insets(0, 4, 2, 8);
    gridBagConstraints622a.anchor = GridBagConstraints.WEST;
    gridBagConstraints622a.weightx = 1.0;
    videoServerPanel.add(streamerPortField, gridBagConstraints622a);

    GridBagConstraints gridBagConstraints537 = new GridBagConstraints();
    gridBagConstraints537.gridx = 0;
    gridBagConstraints537.gridy = 3;
    gridBagConstraints537.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints537.insets = new Insets(10, 6, 4, 6);
    gridBagConstraints537.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints537.weightx = 1.0;
    gridBagConstraints537.weighty = 1.0;
    serverPanel.add(videoServerPanel, gridBagConstraints537);

    // Tab 2, added with no icon and an empty tooltip.
    velnetoPropertiesPanel.addTab("Server", null, serverPanel, "");

    downloadPanel.setLayout(new GridBagLayout());

    downloadPanel.setBackground(new Color(251, 246, 216));
    replayDefaultsPanel.setLayout(new GridBagLayout());

    replayDefaultsPanel.setBackground(new Color(251, 246, 216));
    replayDefaultsPanel.setBorder(new TitledBorder(null, "ReplayTV Device Defaults", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    jLabel2.setFont(new Font("SansSerif", 0, 12));
    jLabel2.setText("Max Transfer speed (Per Download)");
    GridBagConstraints gridBagConstraints59 = new GridBagConstraints();
    gridBagConstraints59.gridx = 0;
    gridBagConstraints59.gridy = 1;
    gridBagConstraints59.anchor = GridBagConstraints.EAST;
    gridBagConstraints59.insets = new Insets(4, 4, 4, 0);
    replayDefaultsPanel.add(jLabel2, gridBagConstraints59);

    jLabel1.setFont(new Font("SansSerif", 0, 12));
    jLabel1.setText("Max # of simultaneous downloads");
    GridBagConstraints gridBagConstraints58c3633 = new GridBagConstraints();
    gridBagConstraints58c3633.gridx = 0;
    gridBagConstraints58c3633.gridy = 0;
    gridBagConstraints58c3633.anchor = GridBagConstraints.EAST;
    gridBagConstraints58c3633.insets = new Insets(4, 4, 0, 0);
    replayDefaultsPanel.add(jLabel1, gridBagConstraints58c3633);

    deviceDownloadLimit.setFont(new Font("SansSerif", 0, 12));
    deviceDownloadLimit.setToolTipText("Limit for downloads to a given VelneTo or ReplayTV");
    deviceDownloadLimit.setMinimumSize(new Dimension(70, 19));
    deviceDownloadLimit.setPreferredSize(new Dimension(70, 19));
    GridBagConstraints gridBagConstraints5712 = new GridBagConstraints();
    gridBagConstraints5712.gridx = 1;
    gridBagConstraints5712.gridy = 0;
    gridBagConstraints5712.anchor = GridBagConstraints.WEST;
    gridBagConstraints5712.insets = new Insets(4, 4, 0, 4);
    replayDefaultsPanel.add(deviceDownloadLimit, gridBagConstraints5712);

    deviceRateLimit.setFont(new Font("SansSerif", 0, 12));
    deviceRateLimit.setToolTipText("Limit of speed of downloads from ReplayTVs or DVArchives");
    deviceRateLimit.setMinimumSize(new Dimension(70, 19));
    deviceRateLimit.setPreferredSize(new Dimension(70, 19));
    GridBagConstraints gridBagConstraints5713 = new GridBagConstraints();
    gridBagConstraints5713.gridx = 1;
    gridBagConstraints5713.gridy = 1;
    gridBagConstraints5713.anchor = GridBagConstraints.WEST;
    gridBagConstraints5713.insets = new Insets(4, 4, 4, 4);
    replayDefaultsPanel.add(deviceRateLimit, gridBagConstraints5713);

    jLabel41.setFont(new Font("SansSerif", 0, 12));
    // Units label for deviceRateLimit; the value is multiplied by 1024 when stored.
    jLabel41.setText("Kbytes/Sec (default is 614)");
    GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
    gridBagConstraints62.gridx = 2;
    gridBagConstraints62.gridy = 1;
    gridBagConstraints62.anchor = GridBagConstraints.WEST;
    gridBagConstraints62.weightx = 1.0;
    replayDefaultsPanel.add(jLabel41, gridBagConstraints62);

    jLabel4.setFont(new Font("SansSerif", 0, 12));
    // Zero is accepted by save and stored as a rate of 0.
    jLabel4.setText("<html>\n(0 for unlimited transfer rate - <b>DANGEROUS!!</b>)\n</html>");
    GridBagConstraints gridBagConstraints63c51653 = new GridBagConstraints();
    gridBagConstraints63c51653.gridx = 2;
    gridBagConstraints63c51653.gridy = 2;
    gridBagConstraints63c51653.anchor = GridBagConstraints.WEST;
    gridBagConstraints63c51653.insets = new Insets(0, 0, 4, 4);
    replayDefaultsPanel.add(jLabel4, gridBagConstraints63c51653);

    jLabel7.setFont(new Font("SansSerif", 0, 12));
    jLabel7.setText("(default is 2)");
    GridBagConstraints gridBagConstraints62c365 = new GridBagConstraints();
    gridBagConstraints62c365.gridx = 2;
    gridBagConstraints62c365.gridy = 0;
    gridBagConstraints62c365.anchor = GridBagConstraints.WEST;
    replayDefaultsPanel.add(jLabel7, gridBagConstraints62c365);

    downloadOptionsPanel.setLayout(new GridBagLayout());

    downloadOptionsPanel.setOpaque(false);
    applyToAll.setBackground(new Color(251, 246, 216));
    applyToAll.setFont(new Font("SansSerif", 0, 12));
    applyToAll.setText("Apply Changes to all known ReplayTVs?");
    applyToAll.setToolTipText("Check to update all ReplaTV/VelneTo settings to match these");
    GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
    gridBagConstraints42.gridx = 0;
    gridBagConstraints42.gridy = 0;
    gridBagConstraints42.anchor = GridBagConstraints.WEST;
    gridBagConstraints42.insets = new Insets(8, 4, 4, 8);
    downloadOptionsPanel.add(applyToAll, gridBagConstraints42);

    timerWorkaroundCheckBox.setFont(new Font("SansSerif", 0, 12));
    timerWorkaroundCheckBox.setText("Work Around Clock Skew Bug? (Windows Only)");
    timerWorkaroundCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
    gridBagConstraints45.gridx = 0;
    gridBagConstraints45.gridy = 1;
    gridBagConstraints45.anchor = GridBagConstraints.WEST;
    gridBagConstraints45.insets = new Insets(10, 4, 4, 8);
    downloadOptionsPanel.add(timerWorkaroundCheckBox, gridBagConstraints45);

    GridBagConstraints gridBagConstraints71653 = new GridBagConstraints();
    gridBagConstraints71653.gridx = 0;
    gridBagConstraints71653.gridy = 3;
    gridBagConstraints71653.gridwidth = 3;
    gridBagConstraints71653.insets = new Insets(8, 4, 4, 4);
    replayDefaultsPanel.add(downloadOptionsPanel, gridBagConstraints71653);

    GridBagConstraints gridBagConstraints70 = new GridBagConstraints();
    gridBagConstraints70.gridx = 0;
    gridBagConstraints70.gridy = 0;
    gridBagConstraints70.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints70.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints70.weightx = 1.0;
    gridBagConstraints70.insets = new Insets(8, 4, 4, 4);
    downloadPanel.add(replayDefaultsPanel, gridBagConstraints70);

    jLabel5.setBackground(new Color(251, 246, 216));
    jLabel5.setFont(new Font("SansSerif", 0, 12));
    jLabel5.setText("<html> <b>NOTE</b><br> Changing these parameters can result in crashing your ReplayTV unit and in some cases,  corrupting the data on the unit, possibly rendering the ReplayTV unit unusable.  Max Transfer speed is for a SINGLE download. <br><p>If you change these values, you do so soley at <b><font color=#FF0000>your own risk</font></b>.</html>");
    jLabel5.setVerticalAlignment(SwingConstants.TOP);
    jLabel5.setMaximumSize(new Dimension(300, 200));
    jLabel5.setPreferredSize(new Dimension(300, 100));
    GridBagConstraints gridBagConstraints73 = new GridBagConstraints();
    gridBagConstraints73.gridx = 0;
    gridBagConstraints73.gridy = 1;
    gridBagConstraints73.fill = GridBagConstraints.BOTH;
    gridBagConstraints73.weightx = 1.0;
    gridBagConstraints73.weighty = 1.0;
    gridBagConstraints73.insets = new Insets(8, 8, 8, 8);
    downloadPanel.add(jLabel5, gridBagConstraints73);

    // Tab 3.
    velnetoPropertiesPanel.addTab("Downloads", downloadPanel);

    pathsPanel.setLayout(new GridBagLayout());

    pathsPanel.setBackground(new Color(251, 246, 216));
    importPathPanel.setLayout(new GridBagLayout());

    importPathPanel.setBackground(new Color(251, 246, 216));
    importPathPanel.setBorder(new TitledBorder(null, "Import Paths", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    jLabel10.setBackground(new Color(251, 246, 216));
    jLabel10.setFont(new Font("SansSerif", 0, 12));
    jLabel10.setText("Import paths are used during downloads to hold temporary files");
    jLabel10.setVerticalAlignment(SwingConstants.TOP);
    jLabel10.setMaximumSize(new Dimension(400, 19));
    jLabel10.setMinimumSize(new Dimension(200, 19));
    jLabel10.setPreferredSize(new Dimension(200, 19));
    GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
    gridBagConstraints72.gridx = 0;
    gridBagConstraints72.gridy = 0;
    gridBagConstraints72.gridwidth = 2;
    gridBagConstraints72.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints72.weightx = 1.0;
    gridBagConstraints72.insets = new Insets(6, 6, 0, 6);
    importPathPanel.add(jLabel10, gridBagConstraints72);

    importScrollPane.setMaximumSize(new Dimension(250, 999));
    importScrollPane.setPreferredSize(new Dimension(250, 130));
    importPathJList.setFont(new Font("SansSerif", 0, 12));
    importPathJList.setModel(importListModel);
    // Single selection for import paths. The guide list below keeps the JList default, which
    // allows several rows.
    importPathJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A double-click opens the editor for the clicked row; single clicks only change the
    // selection.
    importPathJList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        importPathJListMouseClicked(evt);
      }
    });

    importScrollPane.setViewportView(importPathJList);

    GridBagConstraints gridBagConstraints76 = new GridBagConstraints();
    gridBagConstraints76.gridx = 0;
    gridBagConstraints76.gridy = 1;
    // gridheight 3 lets the list sit beside all three stacked editor buttons.
    gridBagConstraints76.gridheight = 3;
    gridBagConstraints76.fill = GridBagConstraints.BOTH;
    gridBagConstraints76.weightx = 1.0;
    gridBagConstraints76.weighty = 1.0;
    gridBagConstraints76.insets = new Insets(10, 6, 6, 0);
    importPathPanel.add(importScrollPane, gridBagConstraints76);

    importEditorPanel.setLayout(new GridBagLayout());

    importEditorPanel.setBackground(new Color(251, 246, 216));
    addImportPathButton.setBackground(new Color(251, 246, 216));
    addImportPathButton.setFont(new Font("SansSerif", 0, 12));
    addImportPathButton.setText("New Path ...");
    addImportPathButton.setOpaque(false);
    addImportPathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addImportPathButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints77 = new GridBagConstraints();
    gridBagConstraints77.gridx = 0;
    gridBagConstraints77.gridy = 0;
    gridBagConstraints77.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints77.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints77.insets = new Insets(0, 4, 0, 4);
    importEditorPanel.add(addImportPathButton, gridBagConstraints77);

    editImportPathButton.setBackground(new Color(251, 246, 216));
    editImportPathButton.setFont(new Font("SansSerif", 0, 12));
    editImportPathButton.setText("Edit Path ...");
    editImportPathButton.setOpaque(false);
    editImportPathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editImportPathButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints78 = new GridBagConstraints();
    gridBagConstraints78.gridx = 0;
    gridBagConstraints78.gridy = 1;
    gridBagConstraints78.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints78.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints78.insets = new Insets(4, 4, 0, 4);
    importEditorPanel.add(editImportPathButton, gridBagConstraints78);

    removeImportPathButton.setFont(new Font("SansSerif", 0, 12));
    removeImportPathButton.setText("Remove Path");
    removeImportPathButton.setOpaque(false);
    removeImportPathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeImportPathButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints79 = new GridBagConstraints();
    gridBagConstraints79.gridx = 0;
    gridBagConstraints79.gridy = 2;
    gridBagConstraints79.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints79.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints79.weighty = 1.0;
    gridBagConstraints79.insets = new Insets(4, 4, 4, 4);
    importEditorPanel.add(removeImportPathButton, gridBagConstraints79);

    GridBagConstraints gridBagConstraints75 = new GridBagConstraints();
    gridBagConstraints75.gridx = 1;
    gridBagConstraints75.gridy = 1;
    gridBagConstraints75.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints75.insets = new Insets(10, 6, 0, 6);
    importPathPanel.add(importEditorPanel, gridBagConstraints75);

    GridBagConstraints gridBagConstraints17451a1 = new GridBagConstraints();
    gridBagConstraints17451a1.gridx = 0;
    gridBagConstraints17451a1.gridy = 0;
    gridBagConstraints17451a1.fill = GridBagConstraints.BOTH;
    gridBagConstraints17451a1.anchor = GridBagConstraints.NORTH;
    gridBagConstraints17451a1.weightx = 1.0;
    gridBagConstraints17451a1.weighty = 0.5;
    gridBagConstraints17451a1.insets = new Insets(4, 4, 0, 4);
    pathsPanel.add(importPathPanel, gridBagConstraints17451a1);

    guidePathPanel.setLayout(new GridBagLayout());

    guidePathPanel.setBackground(new Color(251, 246, 216));
    guidePathPanel.setBorder(new TitledBorder(null, "Local Guide Paths", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    jLabel11.setFont(new Font("SansSerif", 0, 12));
    jLabel11.setText("Local Guide paths are where VelneTo normally keeps show files");
    jLabel11.setVerticalAlignment(SwingConstants.TOP);
    jLabel11.setMaximumSize(new Dimension(Integer.MAX_VALUE, 600));
    jLabel11.setMinimumSize(new Dimension(409, 19));
    jLabel11.setPreferredSize(new Dimension(200, 19));
    GridBagConstraints gridBagConstraints74 = new GridBagConstraints();
    gridBagConstraints74.gridx = 0;
    gridBagConstraints74.gridy = 0;
    gridBagConstraints74.gridwidth = 2;
    gridBagConstraints74.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints74.weightx = 1.0;
    gridBagConstraints74.insets = new Insets(6, 6, 0, 6);
    guidePathPanel.add(jLabel11, gridBagConstraints74);

    guideScrollPane.setMaximumSize(new Dimension(250, 999));
    guideScrollPane.setPreferredSize(new Dimension(250, 130));
    guidePathJList.setFont(new Font("SansSerif", 0, 12));
    guidePathJList.setModel(guideListModel);
    // Same double-click editing as the import list, but without a selection mode set, so several
    // rows can be selected for removal.
    guidePathJList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        guidePathJListMouseClicked(evt);
      }
    });

    guideScrollPane.setViewportView(guidePathJList);

    GridBagConstraints gridBagConstraints80 = new GridBagConstraints();
    gridBagConstraints80.gridx = 0;
    gridBagConstraints80.gridy = 1;
    gridBagConstraints80.fill = GridBagConstraints.BOTH;
    gridBagConstraints80.weightx = 1.0;
    gridBagConstraints80.weighty = 1.0;
    gridBagConstraints80.insets = new Insets(10, 6, 6, 0);
    guidePathPanel.add(guideScrollPane, gridBagConstraints80);

    guideEditorPanel.setLayout(new GridBagLayout());

    guideEditorPanel.setBackground(new Color(251, 246, 216));
    addGuidePathButton.setBackground(new Color(251, 246, 216));
    addGuidePathButton.setFont(new Font("SansSerif", 0, 12));
    addGuidePathButton.setText("New Path ...");
    addGuidePathButton.setOpaque(false);
    addGuidePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addGuidePathButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
    gridBagConstraints81.gridx = 0;
    gridBagConstraints81.gridy = 0;
    gridBagConstraints81.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints81.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints81.insets = new Insets(0, 4, 0, 4);
    guideEditorPanel.add(addGuidePathButton, gridBagConstraints81);

    editGuidePathButton.setBackground(new Color(251, 246, 216));
    editGuidePathButton.setFont(new Font("SansSerif", 0, 12));
    editGuidePathButton.setText("Edit Path ...");
    editGuidePathButton.setOpaque(false);
    editGuidePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editGuidePathButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints82 = new GridBagConstraints();
    gridBagConstraints82.gridx = 0;
    gridBagConstraints82.gridy = 1;
    gridBagConstraints82.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints82.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints82.insets = new Insets(4, 4, 0, 4);
    guideEditorPanel.add(editGuidePathButton, gridBagConstraints82);

    removeGuidePathButton.setBackground(new Color(251, 246, 216));
    removeGuidePathButton.setFont(new Font("SansSerif", 0, 12));
    removeGuidePathButton.setText("Remove Path");
    removeGuidePathButton.setOpaque(false);
    removeGuidePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeGuidePathButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints83 = new GridBagConstraints();
    gridBagConstraints83.gridx = 0;
    gridBagConstraints83.gridy = 2;
    gridBagConstraints83.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints83.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints83.weighty = 1.0;
    gridBagConstraints83.insets = new Insets(4, 4, 4, 4);
    guideEditorPanel.add(removeGuidePathButton, gridBagConstraints83);

    GridBagConstraints gridBagConstraints81578 = new GridBagConstraints();
    gridBagConstraints81578.gridx = 1;
    gridBagConstraints81578.gridy = 1;
    gridBagConstraints81578.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints81578.insets = new Insets(10, 6, 0, 6);
    guidePathPanel.add(guideEditorPanel, gridBagConstraints81578);

    GridBagConstraints gridBagConstraints27a1 = new GridBagConstraints();
    gridBagConstraints27a1.gridx = 0;
    gridBagConstraints27a1.gridy = 1;
    gridBagConstraints27a1.fill = GridBagConstraints.BOTH;
    gridBagConstraints27a1.anchor = GridBagConstraints.NORTH;
    gridBagConstraints27a1.weightx = 1.0;
    gridBagConstraints27a1.weighty = 0.5;
    gridBagConstraints27a1.insets = new Insets(10, 4, 4, 4);
    pathsPanel.add(guidePathPanel, gridBagConstraints27a1);

    // Tab 4, titled Storage.
    velnetoPropertiesPanel.addTab("Storage", pathsPanel);

    emailPanel.setLayout(new GridBagLayout());

    emailPanel.setBackground(new Color(251, 246, 216));
    emailTriggerPanel.setLayout(new GridBagLayout());

    emailTriggerPanel.setBackground(new Color(251, 246, 216));
    emailTriggerPanel.setBorder(new TitledBorder(null, "Trigger Email When", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    emailInfoCheckBox.setFont(new Font("SansSerif", 0, 12));
    emailInfoCheckBox.setText("Informative Message");
    emailInfoCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints100 = new GridBagConstraints();
    gridBagConstraints100.gridx = 0;
    gridBagConstraints100.gridy = 0;
    gridBagConstraints100.anchor = GridBagConstraints.WEST;
    gridBagConstraints100.weightx = 1.0;
    gridBagConstraints100.insets = new Insets(4, 4, 0, 4);
    emailTriggerPanel.add(emailInfoCheckBox, gridBagConstraints100);

    emailErrorCheckBox.setFont(new Font("SansSerif", 0, 12));
    emailErrorCheckBox.setText("Error");
    emailErrorCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints103 = new GridBagConstraints();
    gridBagConstraints103.gridx = 0;
    // Error is in row 5, after Info, Notice, Alert, Warning and Critical in rows 0 to 4. Only this
    // row has weighty, which packs the checkboxes toward the top.
    gridBagConstraints103.gridy = 5;
    gridBagConstraints103.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints103.weightx = 1.0;
    gridBagConstraints103.weighty = 1.0;
    gridBagConstraints103.insets = new Insets(4, 4, 0, 4);
    emailTriggerPanel.add(emailErrorCheckBox, gridBagConstraints103);

    emailCriticalCheckBox.setFont(new Font("SansSerif", 0, 12));
    emailCriticalCheckBox.setText("Crtitcal Message");
    emailCriticalCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints102 = new GridBagConstraints();
    gridBagConstraints102.gridx = 0;
    gridBagConstraints102.gridy = 4;
    gridBagConstraints102.anchor = GridBagConstraints.WEST;
    gridBagConstraints102.weightx = 1.0;
    gridBagConstraints102.insets = new Insets(4, 4, 0, 4);
    emailTriggerPanel.add(emailCriticalCheckBox, gridBagConstraints102);

    emailWarningCheckBox.setFont(new Font("SansSerif", 0, 12));
    emailWarningCheckBox.setText("Warning");
    emailWarningCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
    gridBagConstraints101.gridx = 0;
    gridBagConstraints101.gridy = 3;
    gridBagConstraints101.anchor = GridBagConstraints.WEST;
    gridBagConstraints101.weightx = 1.0;
    gridBagConstraints101.insets = new Insets(4, 4, 0, 4);
    emailTriggerPanel.add(emailWarningCheckBox, gridBagConstraints101);

    emailAlertCheckBox.setFont(new Font("SansSerif", 0, 12));
    emailAlertCheckBox.setText("Alert");
    emailAlertCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints96 = new GridBagConstraints();
    gridBagConstraints96.gridx = 0;
    gridBagConstraints96.gridy = 2;
    gridBagConstraints96.anchor = GridBagConstraints.WEST;
    gridBagConstraints96.weightx = 1.0;
    gridBagConstraints96.insets = new Insets(4, 4, 0, 4);
    emailTriggerPanel.add(emailAlertCheckBox, gridBagConstraints96);

    emailNoticeCheckBox.setFont(new Font("SansSerif", 0, 12));
    emailNoticeCheckBox.setText("Notice Message");
    emailNoticeCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints99 = new GridBagConstraints();
    gridBagConstraints99.gridx = 0;
    gridBagConstraints99.gridy = 1;
    gridBagConstraints99.anchor = GridBagConstraints.WEST;
    gridBagConstraints99.weightx = 1.0;
    gridBagConstraints99.insets = new Insets(4, 4, 0, 4);
    emailTriggerPanel.add(emailNoticeCheckBox, gridBagConstraints99);

    GridBagConstraints gridBagConstraints98 = new GridBagConstraints();
    gridBagConstraints98.gridx = 0;
    gridBagConstraints98.gridy = 1;
    gridBagConstraints98.gridheight = 3;
    gridBagConstraints98.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints98.weighty = 1.0;
    gridBagConstraints98.insets = new Insets(8, 4, 4, 0);
    // emailPanel layout: configuration across the top row, triggers in column 0 spanning three
    // rows, and attachments, frequency and the test button stacked in column 1.
    emailPanel.add(emailTriggerPanel, gridBagConstraints98);

    emailConfigPanel.setLayout(new GridBagLayout());

    emailConfigPanel.setBackground(new Color(251, 246, 216));
    emailConfigPanel.setBorder(new TitledBorder(null, "Email Configuration", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    enableEmailCheckBox.setFont(new Font("SansSerif", 0, 12));
    enableEmailCheckBox.setText("Enable Email Notifications?");
    enableEmailCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints116 = new GridBagConstraints();
    gridBagConstraints116.gridx = 0;
    gridBagConstraints116.gridy = 0;
    gridBagConstraints116.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints116.insets = new Insets(8, 8, 0, 0);
    emailConfigPanel.add(enableEmailCheckBox, gridBagConstraints116);

    jLabel16.setFont(new Font("SansSerif", 0, 12));
    jLabel16.setText("SMTP Server");
    jLabel16.setToolTipText("");
    GridBagConstraints gridBagConstraints91 = new GridBagConstraints();
    gridBagConstraints91.gridx = 1;
    gridBagConstraints91.gridy = 0;
    gridBagConstraints91.anchor = GridBagConstraints.EAST;
    gridBagConstraints91.weightx = 1.0;
    gridBagConstraints91.insets = new Insets(8, 4, 0, 0);
    emailConfigPanel.add(jLabel16, gridBagConstraints91);

    jLabel17.setFont(new Font("SansSerif", 0, 12));
    jLabel17.setText("Send Email To Address");
    GridBagConstraints gridBagConstraints92 = new GridBagConstraints();
    gridBagConstraints92.gridx = 1;
    gridBagConstraints92.gridy = 2;
    gridBagConstraints92.anchor = GridBagConstraints.EAST;
    gridBagConstraints92.weightx = 1.0;
    gridBagConstraints92.weighty = 1.0;
    gridBagConstraints92.insets = new Insets(8, 4, 8, 0);
    emailConfigPanel.add(jLabel17, gridBagConstraints92);

    emailAddressField.setFont(new Font("SansSerif", 0, 12));
    emailAddressField.setMinimumSize(new Dimension(220, 21));
    emailAddressField.setPreferredSize(new Dimension(220, 21));
    GridBagConstraints gridBagConstraints120 = new GridBagConstraints();
    gridBagConstraints120.gridx = 2;
    gridBagConstraints120.gridy = 2;
    gridBagConstraints120.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints120.weighty = 1.0;
    gridBagConstraints120.insets = new Insets(8, 4, 8, 8);
    emailConfigPanel.add(emailAddressField, gridBagConstraints120);

    smtpServerField.setFont(new Font("SansSerif", 0, 12));
    smtpServerField.setMinimumSize(new Dimension(220, 21));
    smtpServerField.setPreferredSize(new Dimension(220, 21));
    GridBagConstraints gridBagConstraints5712a = new GridBagConstraints();
    gridBagConstraints5712a.gridx = 2;
    gridBagConstraints5712a.gridy = 0;
    gridBagConstraints5712a.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints5712a.insets = new Insets(8, 4, 0, 8);
    emailConfigPanel.add(smtpServerField, gridBagConstraints5712a);

    fromAddressField.setFont(new Font("SansSerif", 0, 12));
    fromAddressField.setMinimumSize(new Dimension(220, 21));
    fromAddressField.setPreferredSize(new Dimension(220, 21));
    GridBagConstraints gridBagConstraints5713a = new GridBagConstraints();
    gridBagConstraints5713a.gridx = 2;
    gridBagConstraints5713a.gridy = 1;
    gridBagConstraints5713a.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints5713a.insets = new Insets(8, 4, 0, 8);
    emailConfigPanel.add(fromAddressField, gridBagConstraints5713a);

    jLabel24.setFont(new Font("SansSerif", 0, 12));
    jLabel24.setText("Show Email as From Address");
    GridBagConstraints gridBagConstraints101c24 = new GridBagConstraints();
    gridBagConstraints101c24.gridx = 1;
    gridBagConstraints101c24.gridy = 1;
    gridBagConstraints101c24.anchor = GridBagConstraints.EAST;
    gridBagConstraints101c24.weightx = 1.0;
    gridBagConstraints101c24.insets = new Insets(8, 4, 0, 0);
    emailConfigPanel.add(jLabel24, gridBagConstraints101c24);

    GridBagConstraints gridBagConstraints105c24 = new GridBagConstraints();
    gridBagConstraints105c24.gridx = 0;
    gridBagConstraints105c24.gridy = 0;
    gridBagConstraints105c24.gridwidth = 2;
    gridBagConstraints105c24.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints105c24.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints105c24.weightx = 1.0;
    gridBagConstraints105c24.insets = new Insets(4, 4, 0, 4);
    emailPanel.add(emailConfigPanel, gridBagConstraints105c24);

    emailAttachmentPanel.setLayout(new GridBagLayout());

    emailAttachmentPanel.setBackground(new Color(251, 246, 216));
    emailAttachmentPanel.setBorder(new TitledBorder(null, "Email Attachments", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    sendEventLogCheckBox.setFont(new Font("SansSerif", 0, 12));
    sendEventLogCheckBox.setText("Send Event Log As Attachment?");
    sendEventLogCheckBox.setOpaque(false);
    // Keeps the clear-log checkbox enabled only while the attach box is checked.
    sendEventLogCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        sendEventLogCheckBoxActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints117 = new GridBagConstraints();
    gridBagConstraints117.gridx = 0;
    gridBagConstraints117.gridy = 0;
    gridBagConstraints117.anchor = GridBagConstraints.WEST;
    gridBagConstraints117.weightx = 1.0;
    gridBagConstraints117.insets = new Insets(4, 4, 0, 4);
    emailAttachmentPanel.add(sendEventLogCheckBox, gridBagConstraints117);

    clearEventLogCheckBox.setFont(new Font("SansSerif", 0, 12));
    clearEventLogCheckBox.setText("Clear Event Log After Sending?");
    clearEventLogCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints118 = new GridBagConstraints();
    gridBagConstraints118.gridx = 0;
    gridBagConstraints118.gridy = 1;
    gridBagConstraints118.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints118.weightx = 1.0;
    gridBagConstraints118.weighty = 1.0;
    gridBagConstraints118.insets = new Insets(0, 24, 4, 4);
    emailAttachmentPanel.add(clearEventLogCheckBox, gridBagConstraints118);

    GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
    gridBagConstraints111.gridx = 1;
    gridBagConstraints111.gridy = 1;
    gridBagConstraints111.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints111.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints111.weightx = 0.7;
    gridBagConstraints111.insets = new Insets(8, 8, 0, 4);
    emailPanel.add(emailAttachmentPanel, gridBagConstraints111);

    emailFrequencyPanel.setLayout(new GridBagLayout());

    emailFrequencyPanel.setBackground(new Color(251, 246, 216));
    emailFrequencyPanel.setBorder(new TitledBorder(null, "Email Frequency/Pestering Control", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    emailIntervalField.setFont(new Font("SansSerif", 0, 12));
    emailIntervalField.setMinimumSize(new Dimension(70, 21));
    emailIntervalField.setPreferredSize(new Dimension(70, 21));
    GridBagConstraints gridBagConstraints104 = new GridBagConstraints();
    gridBagConstraints104.gridx = 1;
    gridBagConstraints104.gridy = 0;
    gridBagConstraints104.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints104.weighty = 1.0;
    gridBagConstraints104.insets = new Insets(4, 4, 4, 4);
    emailFrequencyPanel.add(emailIntervalField, gridBagConstraints104);

    jLabel18.setFont(new Font("SansSerif", 0, 12));
    jLabel18.setText("Email no more than every");
    GridBagConstraints gridBagConstraints107 = new GridBagConstraints();
    gridBagConstraints107.gridx = 0;
    gridBagConstraints107.gridy = 0;
    gridBagConstraints107.ipadx = 4;
    gridBagConstraints107.anchor = GridBagConstraints.EAST;
    gridBagConstraints107.weighty = 1.0;
    gridBagConstraints107.insets = new Insets(4, 4, 4, 0);
    emailFrequencyPanel.add(jLabel18, gridBagConstraints107);

    jLabel19.setFont(new Font("SansSerif", 0, 12));
    jLabel19.setText("minutes");
    GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
    gridBagConstraints121.gridx = 2;
    gridBagConstraints121.gridy = 0;
    gridBagConstraints121.anchor = GridBagConstraints.WEST;
    gridBagConstraints121.weightx = 1.0;
    gridBagConstraints121.weighty = 1.0;
    gridBagConstraints121.insets = new Insets(4, 4, 4, 4);
    emailFrequencyPanel.add(jLabel19, gridBagConstraints121);

    GridBagConstraints gridBagConstraints115 = new GridBagConstraints();
    gridBagConstraints115.gridx = 1;
    gridBagConstraints115.gridy = 2;
    gridBagConstraints115.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints115.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints115.weightx = 0.7;
    gridBagConstraints115.insets = new Insets(4, 8, 4, 4);
    emailPanel.add(emailFrequencyPanel, gridBagConstraints115);

    testEmailButton.setFont(new Font("SansSerif", 0, 12));
    testEmailButton.setText("Send Test Email");
    testEmailButton.setOpaque(false);
    // Sends a test using the values currently typed, without saving them.
    testEmailButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        testEmailButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints114 = new GridBagConstraints();
    gridBagConstraints114.gridx = 1;
    gridBagConstraints114.gridy = 3;
    gridBagConstraints114.weighty = 1.0;
    gridBagConstraints114.insets = new Insets(4, 4, 4, 4);
    emailPanel.add(testEmailButton, gridBagConstraints114);

    // Tab 5.
    velnetoPropertiesPanel.addTab("Email", emailPanel);

    backupPanel.setLayout(new GridBagLayout());

    backupPanel.setBackground(new Color(251, 246, 216));
    archivingPanel.setLayout(new GridBagLayout());

    archivingPanel.setBackground(new Color(251, 246, 216));
    archivingPanel.setBorder(new TitledBorder(null, "VelneTo Backup Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    jLabel12.setFont(new Font("SansSerif", 0, 12));
    jLabel12.setText("Save an archive no more often than every ");
    GridBagConstraints gridBagConstraints122 = new GridBagConstraints();
    gridBagConstraints122.gridx = 0;
    gridBagConstraints122.gridy = 0;
    gridBagConstraints122.anchor = GridBagConstraints.EAST;
    gridBagConstraints122.insets = new Insets(6, 6, 0, 0);
    archivingPanel.add(jLabel12, gridBagConstraints122);

    archiveInterval.setFont(new Font("SansSerif", 0, 12));
    archiveInterval.setMinimumSize(new Dimension(75, 19));
    archiveInterval.setPreferredSize(new Dimension(75, 19));
    GridBagConstraints gridBagConstraints123 = new GridBagConstraints();
    gridBagConstraints123.gridx = 1;
    gridBagConstraints123.gridy = 0;
    gridBagConstraints123.anchor = GridBagConstraints.WEST;
    gridBagConstraints123.insets = new Insets(6, 4, 0, 0);
    archivingPanel.add(archiveInterval, gridBagConstraints123);

    jLabel13.setFont(new Font("SansSerif", 0, 12));
    jLabel13.setText("Keep at most ");
    GridBagConstraints gridBagConstraints124 = new GridBagConstraints();
    gridBagConstraints124.gridx = 0;
    gridBagConstraints124.gridy = 1;
    gridBagConstraints124.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints124.weighty = 1.0;
    gridBagConstraints124.insets = new Insets(6, 6, 6, 0);
    archivingPanel.add(jLabel13, gridBagConstraints124);

    maxVersions.setFont(new Font("SansSerif", 0, 12));
    maxVersions.setMinimumSize(new Dimension(75, 19));
    maxVersions.setPreferredSize(new Dimension(75, 19));
    GridBagConstraints gridBagConstraints125 = new GridBagConstraints();
    gridBagConstraints125.gridx = 1;
    gridBagConstraints125.gridy = 1;
    gridBagConstraints125.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints125.weighty = 1.0;
    gridBagConstraints125.insets = new Insets(6, 4, 6, 0);
    archivingPanel.add(maxVersions, gridBagConstraints125);

    jLabel14.setFont(new Font("SansSerif", 0, 12));
    jLabel14.setText("archive versions");
    GridBagConstraints gridBagConstraints126 = new GridBagConstraints();
    gridBagConstraints126.gridx = 2;
    gridBagConstraints126.gridy = 1;
    gridBagConstraints126.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints126.weightx = 1.0;
    gridBagConstraints126.weighty = 1.0;
    gridBagConstraints126.insets = new Insets(6, 4, 6, 6);
    archivingPanel.add(jLabel14, gridBagConstraints126);

    jLabel15.setFont(new Font("SansSerif", 0, 12));
    jLabel15.setText("minutes");
    GridBagConstraints gridBagConstraints127 = new GridBagConstraints();
    gridBagConstraints127.gridx = 2;
    gridBagConstraints127.gridy = 0;
    gridBagConstraints127.anchor = GridBagConstraints.WEST;
    gridBagConstraints127.weightx = 1.0;
    gridBagConstraints127.insets = new Insets(6, 4, 0, 6);
    archivingPanel.add(jLabel15, gridBagConstraints127);

    GridBagConstraints gridBagConstraints128 = new GridBagConstraints();
    gridBagConstraints128.gridx = 0;
    gridBagConstraints128.gridy = 0;
    gridBagConstraints128.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints128.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints128.weightx = 1.0;
    gridBagConstraints128.weighty = 1.0;
    gridBagConstraints128.insets = new Insets(10, 4, 6, 4);
    backupPanel.add(archivingPanel, gridBagConstraints128);

    velneToFileLabel.setFont(new Font("SansSerif", 0, 14));
    velneToFileLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    velneToFileLabel.setText("VelneTo configuration can be found in C:\\aaa\\vvv");
    GridBagConstraints gridBagConstraints85 = new GridBagConstraints();
    gridBagConstraints85.gridx = 0;
    gridBagConstraints85.gridy = 1;
    gridBagConstraints85.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints85.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints85.weighty = 1.0;
    gridBagConstraints85.insets = new Insets(10, 4, 6, 8);
    backupPanel.add(velneToFileLabel, gridBagConstraints85);

    // Tab 6.
    velnetoPropertiesPanel.addTab("Backup", backupPanel);

    photoPanel.setLayout(new GridBagLayout());

    photoPanel.setBackground(new Color(251, 246, 216));
    photoIconPanel.setLayout(new GridBagLayout());

    photoIconPanel.setBorder(new TitledBorder(null, "Preview Icon Size", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    photoIconPanel.setOpaque(false);
    jLabel28.setFont(new Font("SansSerif", 0, 12));
    jLabel28.setText("Height");
    GridBagConstraints gridBagConstraints1110 = new GridBagConstraints();
    gridBagConstraints1110.gridx = 0;
    gridBagConstraints1110.gridy = 0;
    gridBagConstraints1110.anchor = GridBagConstraints.EAST;
    gridBagConstraints1110.weightx = 0.5;
    gridBagConstraints1110.insets = new Insets(0, 6, 4, 0);
    photoIconPanel.add(jLabel28, gridBagConstraints1110);

    photoIconHeight.setFont(new Font("SansSerif", 0, 12));
    photoIconHeight.setMinimumSize(new Dimension(60, 21));
    photoIconHeight.setPreferredSize(new Dimension(60, 21));
    GridBagConstraints gridBagConstraints1111 = new GridBagConstraints();
    gridBagConstraints1111.gridx = 1;
    gridBagConstraints1111.gridy = 0;
    gridBagConstraints1111.anchor = GridBagConstraints.WEST;
    gridBagConstraints1111.insets = new Insets(0, 4, 4, 0);
    photoIconPanel.add(photoIconHeight, gridBagConstraints1111);

    jLabel29.setFont(new Font("SansSerif", 0, 12));
    jLabel29.setText("Width");
    GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
    gridBagConstraints112.gridx = 2;
    gridBagConstraints112.gridy = 0;
    gridBagConstraints112.anchor = GridBagConstraints.EAST;
    gridBagConstraints112.insets = new Insets(0, 8, 4, 0);
    photoIconPanel.add(jLabel29, gridBagConstraints112);

    photoIconWidth.setFont(new Font("SansSerif", 0, 12));
    photoIconWidth.setMinimumSize(new Dimension(60, 21));
    photoIconWidth.setPreferredSize(new Dimension(60, 21));
    GridBagConstraints gridBagConstraints1113 = new GridBagConstraints();
    gridBagConstraints1113.gridx = 3;
    gridBagConstraints1113.gridy = 0;
    gridBagConstraints1113.anchor = GridBagConstraints.WEST;
    gridBagConstraints1113.weightx = 0.5;
    gridBagConstraints1113.insets = new Insets(0, 4, 4, 6);
    photoIconPanel.add(photoIconWidth, gridBagConstraints1113);

    GridBagConstraints gridBagConstraints130 = new GridBagConstraints();
    gridBagConstraints130.gridx = 0;
    gridBagConstraints130.gridy = 1;
    gridBagConstraints130.fill = GridBagConstraints.BOTH;
    gridBagConstraints130.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints130.weightx = 0.5;
    gridBagConstraints130.insets = new Insets(4, 6, 0, 0);
    photoPanel.add(photoIconPanel, gridBagConstraints130);

    photoCachePanel.setLayout(new GridBagLayout());

    photoCachePanel.setBorder(new TitledBorder(null, "Photo Cache Configuration", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    photoCachePanel.setOpaque(false);
    jLabel27.setFont(new Font("SansSerif", 0, 12));
    jLabel27.setText("Photo Cache Directory ");
    GridBagConstraints gridBagConstraints1101 = new GridBagConstraints();
    gridBagConstraints1101.gridx = 0;
    gridBagConstraints1101.gridy = 0;
    gridBagConstraints1101.anchor = GridBagConstraints.EAST;
    gridBagConstraints1101.insets = new Insets(12, 8, 4, 0);
    photoCachePanel.add(jLabel27, gridBagConstraints1101);

    photoCacheDirField.setFont(new Font("SansSerif", 0, 12));
    photoCacheDirField.setToolTipText("Path to where VelneTo will store photos");
    photoCacheDirField.setMinimumSize(new Dimension(120, 19));
    photoCacheDirField.setPreferredSize(new Dimension(120, 19));
    GridBagConstraints gridBagConstraints1102 = new GridBagConstraints();
    gridBagConstraints1102.gridx = 1;
    gridBagConstraints1102.gridy = 0;
    gridBagConstraints1102.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1102.anchor = GridBagConstraints.WEST;
    gridBagConstraints1102.weightx = 1.0;
    gridBagConstraints1102.insets = new Insets(12, 4, 4, 0);
    photoCachePanel.add(photoCacheDirField, gridBagConstraints1102);

    photoCacheBrowseButton.setFont(new Font("SansSerif", 0, 12));
    photoCacheBrowseButton.setText("Browse ...");
    photoCacheBrowseButton.setOpaque(false);
    photoCacheBrowseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        photoCacheBrowseButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints1103 = new GridBagConstraints();
    gridBagConstraints1103.gridx = 2;
    gridBagConstraints1103.gridy = 0;
    gridBagConstraints1103.anchor = GridBagConstraints.WEST;
    gridBagConstraints1103.insets = new Insets(12, 6, 4, 8);
    photoCachePanel.add(photoCacheBrowseButton, gridBagConstraints1103);

    cachePhotoIconsCheckBox.setFont(new Font("SansSerif", 0, 12));
    cachePhotoIconsCheckBox.setText("Cache Photo Icons Locally (Recommended)");
    cachePhotoIconsCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints1104 = new GridBagConstraints();
    gridBagConstraints1104.gridx = 1;
    gridBagConstraints1104.gridy = 1;
    gridBagConstraints1104.gridwidth = 2;
    gridBagConstraints1104.anchor = GridBagConstraints.WEST;
    photoCachePanel.add(cachePhotoIconsCheckBox, gridBagConstraints1104);

    cachePhotoImagesCheckBox.setFont(new Font("SansSerif", 0, 12));
    cachePhotoImagesCheckBox.setText("Cache Photo Images Locally (If you have space)");
    cachePhotoImagesCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints1124 = new GridBagConstraints();
    gridBagConstraints1124.gridx = 1;
    gridBagConstraints1124.gridy = 2;
    gridBagConstraints1124.gridwidth = 2;
    gridBagConstraints1124.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1124.weighty = 1.0;
    gridBagConstraints1124.insets = new Insets(2, 0, 4, 0);
    photoCachePanel.add(cachePhotoImagesCheckBox, gridBagConstraints1124);

    GridBagConstraints gridBagConstraints1125 = new GridBagConstraints();
    gridBagConstraints1125.gridx = 0;
    gridBagConstraints1125.gridy = 0;
    gridBagConstraints1125.gridwidth = 2;
    gridBagConstraints1125.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1125.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1125.weightx = 1.0;
    gridBagConstraints1125.insets = new Insets(4, 6, 0, 6);
    photoPanel.add(photoCachePanel, gridBagConstraints1125);

    photoViewerPanel.setLayout(new GridBagLayout());

    photoViewerPanel.setBorder(new TitledBorder(null, "Photo Viewer Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    photoViewerPanel.setOpaque(false);
    enablePhotoViewer.setFont(new Font("SansSerif", 0, 12));
    enablePhotoViewer.setText("Enable Photo viewer?");
    enablePhotoViewer.setOpaque(false);
    GridBagConstraints gridBagConstraints1014 = new GridBagConstraints();
    gridBagConstraints1014.gridx = 0;
    gridBagConstraints1014.gridy = 0;
    gridBagConstraints1014.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1014.weightx = 1.0;
    gridBagConstraints1014.insets = new Insets(0, 6, 0, 6);
    photoViewerPanel.add(enablePhotoViewer, gridBagConstraints1014);

    photoViewerTrackSelection.setFont(new Font("SansSerif", 0, 12));
    photoViewerTrackSelection.setText("Auto Track Photo Selection?");
    photoViewerTrackSelection.setOpaque(false);
    GridBagConstraints gridBagConstraints1015 = new GridBagConstraints();
    gridBagConstraints1015.gridx = 0;
    gridBagConstraints1015.gridy = 1;
    gridBagConstraints1015.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1015.weightx = 1.0;
    gridBagConstraints1015.weighty = 1.0;
    gridBagConstraints1015.insets = new Insets(2, 6, 4, 6);
    photoViewerPanel.add(photoViewerTrackSelection, gridBagConstraints1015);

    GridBagConstraints gridBagConstraints1016 = new GridBagConstraints();
    gridBagConstraints1016.gridx = 1;
    gridBagConstraints1016.gridy = 1;
    gridBagConstraints1016.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1016.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1016.weightx = 0.5;
    gridBagConstraints1016.insets = new Insets(4, 6, 0, 6);
    photoPanel.add(photoViewerPanel, gridBagConstraints1016);

    photoRefreshPanel.setLayout(new GridBagLayout());

    photoRefreshPanel.setBorder(new TitledBorder(null, "Photo Directory Refresh Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    photoRefreshPanel.setOpaque(false);
    photoRefreshComboBox.setBackground(new Color(251, 246, 216));
    photoRefreshComboBox.setFont(new Font("SansSerif", 0, 12));
    photoRefreshComboBox.setOpaque(false);
    GridBagConstraints gridBagConstraints1108 = new GridBagConstraints();
    gridBagConstraints1108.gridx = 0;
    gridBagConstraints1108.gridy = 0;
    gridBagConstraints1108.anchor = GridBagConstraints.NORTH;
    gridBagConstraints1108.weightx = 1.0;
    gridBagConstraints1108.weighty = 1.0;
    gridBagConstraints1108.insets = new Insets(0, 6, 2, 6);
    photoRefreshPanel.add(photoRefreshComboBox, gridBagConstraints1108);

    GridBagConstraints gridBagConstraints1109 = new GridBagConstraints();
    gridBagConstraints1109.gridx = 0;
    gridBagConstraints1109.gridy = 2;
    gridBagConstraints1109.gridwidth = 2;
    gridBagConstraints1109.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1109.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1109.weightx = 1.0;
    gridBagConstraints1109.weighty = 1.0;
    gridBagConstraints1109.insets = new Insets(4, 6, 4, 0);
    photoPanel.add(photoRefreshPanel, gridBagConstraints1109);

    // Tab 7.
    velnetoPropertiesPanel.addTab("Photos", photoPanel);

    webPanel.setLayout(new GridBagLayout());

    webPanel.setBackground(new Color(251, 246, 216));
    webServerOptions.setLayout(new GridBagLayout());

    webServerOptions.setBackground(new Color(251, 246, 216));
    webServerOptions.setBorder(new TitledBorder(null, "Web Server Options", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 12)));
    enableWebServerCheckBox.setFont(new Font("SansSerif", 0, 12));
    enableWebServerCheckBox.setText("Enable WebServer?");
    enableWebServerCheckBox.setOpaque(false);
    GridBagConstraints gridBagConstraints1010 = new GridBagConstraints();
    gridBagConstraints1010.gridx = 0;
    gridBagConstraints1010.gridy = 0;
    gridBagConstraints1010.insets = new Insets(4, 6, 0, 0);
    webServerOptions.add(enableWebServerCheckBox, gridBagConstraints1010);

    jLabel3.setFont(new Font("SansSerif", 0, 12));
    jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel3.setText("Web Server Port");
    GridBagConstraints gridBagConstraints131 = new GridBagConstraints();
    gridBagConstraints131.gridx = 1;
    gridBagConstraints131.gridy = 0;
    gridBagConstraints131.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints131.anchor = GridBagConstraints.EAST;
    gridBagConstraints131.insets = new Insets(4, 6, 0, 0);
    webServerOptions.add(jLabel3, gridBagConstraints131);

    webServerPortField.setText("8080");
    webServerPortField.setMinimumSize(new Dimension(64, 21));
    webServerPortField.setPreferredSize(new Dimension(52, 21));
    GridBagConstraints gridBagConstraints132 = new GridBagConstraints();
    gridBagConstraints132.gridx = 2;
    gridBagConstraints132.gridy = 0;
    gridBagConstraints132.anchor = GridBagConstraints.WEST;
    gridBagConstraints132.insets = new Insets(4, 6, 0, 0);
    webServerOptions.add(webServerPortField, gridBagConstraints132);

    jLabel6.setFont(new Font("SansSerif", 0, 12));
    jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel6.setText("Web WAR path");
    GridBagConstraints gridBagConstraints133 = new GridBagConstraints();
    gridBagConstraints133.gridx = 0;
    gridBagConstraints133.gridy = 1;
    gridBagConstraints133.anchor = GridBagConstraints.EAST;
    gridBagConstraints133.insets = new Insets(6, 6, 0, 0);
    webServerOptions.add(jLabel6, gridBagConstraints133);

    webServerWARField.setMinimumSize(new Dimension(200, 21));
    webServerWARField.setPreferredSize(new Dimension(300, 21));
    GridBagConstraints gridBagConstraints134 = new GridBagConstraints();
    gridBagConstraints134.gridx = 1;
    gridBagConstraints134.gridy = 1;
    gridBagConstraints134.gridwidth = 2;
    gridBagConstraints134.insets = new Insets(6, 4, 0, 0);
    webServerOptions.add(webServerWARField, gridBagConstraints134);

    webServerWARBrowserButton.setFont(new Font("SansSerif", 0, 12));
    webServerWARBrowserButton.setText("Browse ...");
    webServerWARBrowserButton.setOpaque(false);
    webServerWARBrowserButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        webServerWARBrowserButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints135 = new GridBagConstraints();
    gridBagConstraints135.gridx = 3;
    gridBagConstraints135.gridy = 1;
    gridBagConstraints135.anchor = GridBagConstraints.WEST;
    gridBagConstraints135.weightx = 1.0;
    gridBagConstraints135.weighty = 1.0;
    gridBagConstraints135.insets = new Insets(6, 12, 0, 0);
    webServerOptions.add(webServerWARBrowserButton, gridBagConstraints135);

    GridBagConstraints gridBagConstraints1312 = new GridBagConstraints();
    gridBagConstraints1312.gridx = 0;
    gridBagConstraints1312.gridy = 0;
    gridBagConstraints1312.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1312.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1312.weightx = 1.0;
    gridBagConstraints1312.insets = new Insets(4, 6, 0, 6);
    webPanel.add(webServerOptions, gridBagConstraints1312);

    webServerURLLabel.setFont(new Font("SansSerif", 0, 12));
    webServerURLLabel.setText("Webserver URL is http://192.168.1.1:8080");
    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.weightx = 2.0;
    gridBagConstraints8.weighty = 1.0;
    webPanel.add(webServerURLLabel, gridBagConstraints8);

    // Tab 8, removed again in the constructor after initComponents returns.
    velnetoPropertiesPanel.addTab("Web Server", webPanel);

    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.fill = GridBagConstraints.BOTH;
    gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints8.weightx = 1.0;
    gridBagConstraints8.weighty = 1.0;
    gridBagConstraints8.insets = new Insets(6, 0, 0, 0);
    // The tabbed pane is the only row of mainPanel with weight, so it takes all extra space when
    // the dialog grows.
    mainPanel.add(velnetoPropertiesPanel, gridBagConstraints8);

    headerPanel.setLayout(new GridBagLayout());

    // Matches unselectedTabColor.
    headerPanel.setBackground(new Color(232, 216, 111));
    headerLabel.setBackground(new Color(251, 246, 216));
    headerLabel.setFont(new Font("SansSerif", 1, 24));
    headerLabel.setText("VelneTo Properties");
    GridBagConstraints gridBagConstraints136 = new GridBagConstraints();
    gridBagConstraints136.gridx = 0;
    gridBagConstraints136.gridy = 0;
    gridBagConstraints136.anchor = GridBagConstraints.WEST;
    gridBagConstraints136.weightx = 0.5;
    gridBagConstraints136.insets = new Insets(8, 8, 8, 0);
    headerPanel.add(headerLabel, gridBagConstraints136);

    GridBagConstraints gridBagConstraints137 = new GridBagConstraints();
    gridBagConstraints137.gridx = 0;
    gridBagConstraints137.gridy = 0;
    gridBagConstraints137.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints137.anchor = GridBagConstraints.WEST;
    gridBagConstraints137.weightx = 1.0;
    mainPanel.add(headerPanel, gridBagConstraints137);

    GridBagConstraints gridBagConstraints1115 = new GridBagConstraints();
    gridBagConstraints1115.gridx = 0;
    gridBagConstraints1115.gridy = 0;
    gridBagConstraints1115.fill = GridBagConstraints.BOTH;
    gridBagConstraints1115.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1115.weightx = 1.0;
    gridBagConstraints1115.weighty = 1.0;
    // mainPanel fills the content pane in both directions.
    getContentPane().add(mainPanel, gridBagConstraints1115);

  }


  private void webServerWARBrowserButtonActionPerformed(ActionEvent evt) {
    String path;

    path = chooseWAR(webServerWARField.getText());
    // A cancelled chooser leaves the WAR field unchanged.
    if(path == null) {
      return;
    }

    // The path is stored as chosen; saveEditValues adds the trailing separator for a directory.
    webServerWARField.setText(path);


  }

  private void photoCacheBrowseButtonActionPerformed(ActionEvent evt) {
    String curPath;
    File cacheDir;

    // The first chooser opens at the current field text. After a rejected pick, the next chooser
    // opens at that pick.
    curPath = photoCacheDirField.getText();
    cacheDir = null;

    do {
      curPath = FileUIUtils.getFolder(this, "Select Photo Cache Directory", curPath);
      // A null or empty result means the user cancelled, and the field keeps its old text.
      if(curPath == null || curPath.length() == 0) {
        return;
      }

      cacheDir = new File(curPath);
    } while(!validatePhotoCacheDir(cacheDir));

    // The field receives the absolute form of the accepted directory.
    photoCacheDirField.setText(cacheDir.getAbsolutePath());
  }

  private void renameButtonActionPerformed(ActionEvent evt) {
    // Renaming runs now, using the combo's current scheme. The scheme itself is stored only if the
    // dialog is later saved.
    if(!UIUtils.allowDangerousAction(this, "Are you sure you want to rename all show files to match this setting?", "Confirm Mass File Renaming")) {
      return;
    }

    // The rename result decides between a success message and an error pointing to the event log.
    if(LocalGuideManager.normalizeLocalShowFilenames(getFilenameFormat()) == true) {
      UIUtils.showMessage(this, "Shows have been renamed -- Check the event log for details", "Rename Successful");
    } else {
      UIUtils.showError(this, "There were errors renaming the shows - Check the event log for more details", "Rename Failed");
    }

  }

  private void resetSerialButtonActionPerformed(ActionEvent evt) {
    // Both fields get values from the device; they reach the device only on save, where any
    // difference sets the restart flag.
    jTextFieldSerialNumber.setText(srvDevice.getTailoredSerialNumber());
    jTextFieldUUID.setText(srvDevice.getTailoredUUID());
  }

  private void browseStreamersButtonActionPerformed(ActionEvent evt) {
    String tmp = null;

    tmp = choosePlayer(streamPlayer.getText());

    if(tmp == null) {
      return;
    }

    // A path containing a space is wrapped in double quotes before it is stored. For example,
    // /opt/my player/run becomes that same text enclosed in quotes.
    if(tmp.indexOf(' ') != -1) {
      tmp = '"' + tmp + '"';
    }


    streamPlayer.setText(tmp);

  }

  /**
   * Send a test email
   */
  private void testEmailButtonActionPerformed(ActionEvent evt) {
    // Uses the values typed in the fields, not the logger's stored settings, so the test works
    // before saving. It checks them with the same rules the save uses.
    if(!validateEmailSetup()) {
      return;
    }

    EmailMessage message = null;

    message = new EmailMessage();
    message.setSMTPServer(smtpServerField.getText().trim());
    message.setRecipient(emailAddressField.getText().trim());
    message.setSender(fromAddressField.getText().trim());
    message.setSubject("VelneTo Email Notification Test Message");
    message.setMessage("Test message - you can receive Email from VelneTo");

    // On failure, the message includes the sender's last error text when one is available.
    if(!message.sendEmail()) {
      String msg;
      msg = message.getLastErrorMessage();
      if(msg == null) {
        UIUtils.showError(this, "Unable to send an email\nPlease check the SMTP and Email Address fields", "Email Test Failed");
      } else {
        UIUtils.showError(this, "Unable to send an email\n" + msg + "\nPlease check the SMTP and Email Address fields", "Email Test Failed");
      }
    } else {
      JOptionPane.showMessageDialog(this,"Email Test appears to have succeeded - check your INBOX to confirm", "Email Test Succeeded", JOptionPane.INFORMATION_MESSAGE);
    }

  }

  /**
   * Enable clear email log only when we are sending a copy of the event
   */
  private void sendEventLogCheckBoxActionPerformed(ActionEvent evt) {
    // Keeps the clear-log option usable only while the log is being attached.
    clearEventLogCheckBox.setEnabled(sendEventLogCheckBox.isSelected());
  }

  /**
   * Edit the path list on a double click
   */
  final void importPathJListMouseClicked(MouseEvent evt) {
    // A click count of 2 marks a double-click. The row was selected by the first click, so
    // editSelectedPathItem acts on it.
    if(evt.getClickCount() == 2) {
      editSelectedPathItem(importPathList, importPathJList, importListModel, "Import");
    }
  }

  /**
   * Edit the guide path list on a double click
   */
  final void guidePathJListMouseClicked(MouseEvent evt) {
    // Same double-click rule for the guide list. editSelectedPathItem refuses to edit when several
    // rows are selected.
    if(evt.getClickCount() == 2) {
      editSelectedPathItem(guidePathList, guidePathJList, guideListModel, "Local Guide");
    }
  }

  // Import Path List/Editing
  private void removeImportPathButtonActionPerformed(ActionEvent evt) {
    // Both Remove buttons share removeSelectedPathItems, which needs at least one path left and
    // confirms the removal.
    removeSelectedPathItems(importPathList, importPathJList, importListModel, "Import");
  }

  // Guide Path List/Editing
  private void removeGuidePathButtonActionPerformed(ActionEvent evt) {
    removeSelectedPathItems(guidePathList, guidePathJList, guideListModel, "Local Guide");
  }

  private void editGuidePathButtonActionPerformed(ActionEvent evt) {
    editSelectedPathItem(guidePathList, guidePathJList, guideListModel, "Local Guide");
  }

  private void addImportPathButtonActionPerformed(ActionEvent evt) {
    // Both New Path buttons share addPathItem. The guide list passes the reference that triggers
    // the Local.guide check.
    addPathItem(importPathList, importPathJList, importListModel, "Import");
  }

  private void editImportPathButtonActionPerformed(ActionEvent evt) {
    editSelectedPathItem(importPathList, importPathJList, importListModel, "Import");
  }

  private void addGuidePathButtonActionPerformed(ActionEvent evt) {
    addPathItem(guidePathList, guidePathJList, guideListModel, "Local Guide");
  }

  private void browseButtonActionPerformed(ActionEvent evt) {
    String tmp = null;

    tmp = choosePlayer(videoPlayer.getText());

    if(tmp == null) {
      return;
    }

    // Same quoting rule as the streaming player Browse button.
    if(tmp.indexOf(' ') != -1) {
      tmp = '"' + tmp + '"';
    }


    videoPlayer.setText(tmp);

  }

  private void jCheckBoxIPActionPerformed(ActionEvent evt) {
    // Typing in the IP field is possible only while the override box is checked.
    jTextFieldIP.setEnabled(jCheckBoxIP.isSelected());
  }

  private void jButtonCancelActionPerformed(ActionEvent evt) {
    // Clearing okPressed makes editProperties return false. Hiding the dialog ends the modal wait
    // there.
    okPressed = false;
    setVisible(false);
    dispose();
  }

  private void jButtonOKActionPerformed(ActionEvent evt) {
    // If the save fails, the dialog stays open with the user's edits so they can be corrected.
    if(saveEditValues()){
      setVisible(false);
      dispose();
    }
  }

  /** Closes the dialog */
  final void closeDialog(WindowEvent evt) {
    // Same outcome as Cancel: editProperties returns false.
    okPressed = false;
    setVisible(false);
    dispose();
  }

/**
 * Chooser filter that accepts directories and files whose lower-cased extension equals the one
 * given to the constructor.
 */
static class ExtFileFilter extends FileFilter
{
    private String ext;
    public ExtFileFilter(String ext)
    {
        // The constructor argument goes through the same extraction, so ".war" and "name.war" both
        // give "war".
        this.ext = getExtension(ext);
    }

    public boolean accept(File pathname)
    {
        // Directories always pass, so the user can browse into them.
        if(pathname.isDirectory()) {
            return true;
        }
        // Compared after lower-casing, so Site.WAR matches a filter built from ".war".
        if(getExtension(pathname).equals(ext)) {
            return true;
        } else {
            return false;
        }
    }

    public String getDescription()
    {
        // For the extension war this reads "war files (*.war)".
        return ext + " files (*." + ext + ")";
    }

    public String getExtension(File file) {
      return getExtension(file.getName());
    }

    public String getExtension(String name)
    {
        // Takes the text after the last dot and lower-cases it. For example, Site.Backup.WAR gives
        // "war", while a name with no dot gives an empty string and never matches the war filter.
        int i = name.lastIndexOf('.');
        if(i >= 0)
        {
          return name.substring(i + 1).toLowerCase();
        } else
        {
          return "";
        }
      }
}


//***************************************************************
// Variables for GUI Components
//***************************************************************
  private JTextField jTextFieldIP;
  private JPanel webServerOptions;
  private JCheckBox cachePhotoImagesCheckBox;
  private JPanel NATPanel;
  private JButton editImportPathButton;
  /**
   * Referred to as this.archiveInterval in saveEditValues alongside the local minutes value it
   * parses into.
   */
  private JTextField archiveInterval;
  private JLabel jLabel23;
  private JLabel jLabel9;
  private JPanel jPanelokOrNot;
  private JCheckBox expandDisplayCheckBox;
  private JCheckBox enablePhotoViewer;
  private JPanel emailAttachmentPanel;
  private JPanel webPanel;
  private JCheckBox enableStreamerCheckBox;
  private JPanel archiveFilenamePanel;
  private JLabel webServerURLLabel;
  private JButton browseButton;
  private JCheckBox autoStartCheckBox;
  private JCheckBox jCheckBoxIP;
  /**
   * Declared as JComboBox but holds a ShowSortOrderComboBox, so setEditValues and saveEditValues
   * cast it to reach the scheme methods.
   */
  private JComboBox sortShowsByComboBox;
  private JPanel velneToPanel;
  private JPanel importEditorPanel;
  private JButton editGuidePathButton;
  private JPanel downloadOptionsPanel;
  private JTextField webServerPortField;
  private JList importPathJList;
  private JTextField deviceRateLimit;
  private JPanel videoServerPanel;
  private JLabel jLabel8;
  private JCheckBox emailNoticeCheckBox;
  private JLabel jLabel21;
  private JPanel archivingPanel;
  private JCheckBox clearEventLogCheckBox;
  private JTextField photoIconHeight;
  private JLabel jLabelUPnPRepeat;
  private JLabel jLabel20;
  private JPanel backupPanel;
  private JLabel jLabelServerPort;
  private JTextField jTextFieldServerAlias;
  private JLabel jLabel1;
  private JCheckBox enableEmailCheckBox;
  private JTextField jTextFieldSerialNumber;
  private JTextField streamingBlocksCount;
  private JLabel jLabel2;
  private JButton photoCacheBrowseButton;
  private JList guidePathJList;
  private JLabel jLabel24;
  private JRadioButton defaultPlayShowRadioButton;
  private JLabel jLabelSerialNumber;
  private JCheckBox timerWorkaroundCheckBox;
  private JLabel headerLabel;
  private JPanel serverPanel;
  private JButton testEmailButton;
  private JPanel mainPanel;
  private JPanel emailTriggerPanel;
  private JPanel defaultShowActionPanel;
  private JLabel jLabel19;
  private JLabel jLabel11;
  private JLabel jLabel7;
  private JTextField streamerPortField;
  private JLabel jLabel25;
  private JPanel photoRefreshPanel;
  private JTextField jTextFieldServerPort;
  private JCheckBox photoViewerTrackSelection;
  private JTextField jTextFieldUUID;
  private JButton webServerWARBrowserButton;
  private JCheckBox startIconifiedCheckbox;
  private JLabel jLabel28;
  private JButton addGuidePathButton;
  private JLabel jLabel22;
  private JLabel jLabel27;
  private JCheckBox emailWarningCheckBox;
  private JPanel guidePathPanel;
  private JLabel jLabel10;
  private JButton renameButton;
  private JPanel emailConfigPanel;
  private JPanel downloadPanel;
  private JPanel showSortOrderPanel;
  private JTextField photoIconWidth;
  private JPanel showTitleOptionPanel;
  private JButton jButtonCancel;
  private JCheckBox newShowsPublicCheckBox;
  private JTextField emailIntervalField;
  private JPanel streamingPlaybackPanel;
  private JScrollPane guideScrollPane;
  private JTextField streamPlayer;
  private JLabel jLabel14;
  private JCheckBox emailInfoCheckBox;
  /**
   * Holds a ShowNamingSchemeComboBox, cast wherever the scheme is read or set.
   */
  private JComboBox showTitleComboBox;
  private JTextField videoPlayer;
  private JCheckBox enableWebServerCheckBox;
  /**
   * Holds a PhotoRefreshSchemeComboBox, cast wherever the scheme is read or set.
   */
  private JComboBox photoRefreshComboBox;
  private JCheckBox emailCriticalCheckBox;
  private JLabel velneToFileLabel;
  private JPanel staticPlaybackPanel;
  private JCheckBox newShowsReadOnlyCheckBox;
  private JPanel guidePresentationPanel;
  private JLabel jLabel16;
  private JPanel defaultsPanel;
  private JButton removeImportPathButton;
  private JLabel jLabelIP;
  private JCheckBox sendEventLogCheckBox;
  private JLabel jLabel18;
  private JPanel pathsPanel;
  private JLabel jLabel17;
  private JPanel localGuidePanel;
  private JLabel jLabel41;
  private JLabel jLabel29;
  private JLabel jLabel6;
  private JPanel replayDefaultsPanel;
  private JTextField smtpServerField;
  private JButton resetSerialButton;
  private JLabel jLabelServerAlias;
  private JTextField deviceDownloadLimit;
  private JLabel jLabel5;
  private JRadioButton defaultShowPropertiesRadioButton;
  private JLabel jLabel4;
  private JPanel UPnPPanel;
  /**
   * Tab indexes follow the order tabs are added in initComponents; selectLocalGuideTab and the
   * constructor's tab removal depend on them.
   */
  private JTabbedPane velnetoPropertiesPanel;
  private JLabel jLabel12;
  private JTextField fromAddressField;
  private JRadioButton defaultDoNothingRadioButton;
  /**
   * Groups the three default-action radio buttons so that at most one is selected.
   */
  private ButtonGroup defaultLocalShowActionButtonGroup;
  private JButton removeGuidePathButton;
  private JLabel jLabel3;
  private JLabel jLabel13;
  private JTextField jTextFieldUPnPRepeat;
  private JTextField webServerWARField;
  private JCheckBox emailAlertCheckBox;
  private JPanel guideEditorPanel;
  private JPanel startupPanel;
  /**
   * saveEditValues reads both its enabled state and its check mark; a disabled box stores false.
   */
  private JCheckBox ignoreIPReconfigCheckBox;
  private JButton addImportPathButton;
  /**
   * Shares its name with a local in saveEditValues, which refers to this field as
   * this.maxVersions.
   */
  private JTextField maxVersions;
  private JScrollPane importScrollPane;
  private JPanel headerPanel;
  private JCheckBox emailErrorCheckBox;
  private JPanel videoPlayerPanel;
  private JPanel emailPanel;
  private JPanel photoIconPanel;
  private JCheckBox validateListingCheckBox;
  private JPanel serverConfigPanel;
  private JCheckBox cachePhotoIconsCheckBox;
  private JPanel photoCachePanel;
  private JButton browseStreamersButton;
  private JPanel emailFrequencyPanel;
  private JSeparator jSeparator1;
  private JButton jButtonOK;
  private JPanel photoPanel;
  /**
   * Holds a FileNamingSchemeComboBox, read through getFilenameFormat for both saving and renaming.
   */
  private JComboBox filenameSchemeComboBox;
  private JTextField photoCacheDirField;
  private JTextField emailAddressField;
  private JCheckBox applyToAll;
  private JPanel photoViewerPanel;
  private JLabel jLabel15;
  private JLabel jLabelUUID;
  private JPanel importPathPanel;

  // End of variables declaration


    class TabMonitor implements ChangeListener {
       /**
        * The pane whose tab backgrounds this listener manages.
        */
       JTabbedPane tabParent = null;
       /**
        * Starts at 0 because General is the selected tab when the dialog opens.
        */
       int lastSelectedTab = 0;

        TabMonitor(JTabbedPane parent) {
          tabParent = parent;
        }

        public void stateChanged(ChangeEvent e) {
          // Lays out the tabbed pane again before the tab colour is changed.
          tabParent.validate();
          // -1 is what getSelectedIndex reports when no tab is selected; in that case there is no
          // previous tab to recolour.
          if(lastSelectedTab != -1) {
            // Only the tab being left gets a background here, the unselected colour.
            tabParent.setBackgroundAt(lastSelectedTab, unselectedTabColor);
          }

          // Remembered so the next change can recolour this tab when it is left.
          lastSelectedTab = tabParent.getSelectedIndex();
        }
    }

    /**
     * One JLabel reused to draw every row of both path lists. The row's text, icon and background
     * are set on it, and the label itself is returned.
     */
    class pathItemRenderer extends JLabel implements ListCellRenderer {

       Color selectedColor;
       Color unselectedColor;

       public pathItemRenderer() {
         super();
          // Light blue for selected rows, white for all others.
          selectedColor = new Color(200, 200, 255);
          unselectedColor = Color.white;

         setFont(new Font("SansSerif", 0, 12));

         // Opaque so the background colour is painted; a JLabel is transparent by default.
         setOpaque(true);
       }

       public Component getListCellRendererComponent(
       JList list,    // the list
       Object value,   // value to display
       int index,    // cell index
       boolean isSelected,   // is the cell selected
       boolean cellHasFocus  // does the cell have focus
   ) {
         PathInfo  pathInfo = (PathInfo)value;

         // A null entry yields no component.
         if(pathInfo == null) {
           return null;
         }

         // The background is chosen from the selection state only; focus does not change it.
         if(isSelected) {
           setBackground(selectedColor);
         } else {
           setBackground(unselectedColor);
         }

         // A PathInfo with no file is drawn with error text and the caution icon instead of a
         // path.
         if(pathInfo.getPathFile() == null) {
           setText("?? ERROR ??");
           setIcon(dvaMainFrame.getCautionIcon());
           return(this);
         }

         setText(pathInfo.getPathFile().getAbsolutePath());

         // Read-only paths get the stop icon; writable ones get the go icon.
         if(pathInfo.isReadOnly()) {
           setIcon(dvaMainFrame.getStopIcon());
         } else {
           setIcon(dvaMainFrame.getGoIcon());
         }

         return(this);
        }
    }
}
