/*
 * Runs a modal Swing dialog that gathers show files to import, plus a destination category and
 * channel, and hands them to the caller through getter methods once the dialog hides.
 * startImportDialog clears the list and then blocks in the modal setVisible until Import, Cancel
 * or a window close hides the dialog. The caller then checks isCancelled and reads getImportFiles,
 * getCategory, getChannel and isImportsDeleted. Files enter through promptForImportFiles, which
 * checks each chosen file's directory, rebuilds a missing index, builds a temporary guide file
 * when none exists, and asks a chooser dialog before adding the file to fileListModel. That model
 * is the one list shared by the JList, the renderer and the getters.
 */
package velneto.ReplayUI.ReplayImporter;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDownload.ExportShowDownloadManager;
import velneto.ReplayGuide.LocalCategory;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuide;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShow;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayIdent.MediaType;
import velneto.ReplayUI.Util.CatChannelChooserPanel;
import velneto.ReplayUI.Util.FileUIUtils;
import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

/**
 * Archive Import Options Dialog.
 *
 * Wrapped for asynchronous execution.  This call must be run on it's own
 * thread since it prompts for file.
 */

public class importOptionsDialog
  extends JDialog
  implements Runnable
{
  /**
   * Preference node that remembers the last directory under the IMPORT_DIR attribute; it is also
   * handed to the show chooser dialog.
   */
  private pStoreNodeI                 importPrefs      = null;
  private velneTo                  VelneTo        = velneTo.getVelneTo();
  private Frame                       theParent        = null;
  /**
   * Destination picker; the constructor tells it about importButton, and getCategory and
   * getChannel read its selection back.
   */
  private CatChannelChooserPanel      catChannelPanel  = new CatChannelChooserPanel();
  private ImportFileRenderer          fileRenderer     = new ImportFileRenderer(this);
  /**
   * Holds the ImportShowFile entries and backs importFilesList and getImportFiles, so adding or
   * removing here is what changes the import set.
   */
  private DefaultListModel            fileListModel    = new DefaultListModel();
  /**
   * Created by addImportFile on first use and reused for every later file.
   */
  private importShowChooserDialog     importChooser    = null;
  /**
   * Created by createGuideInfoFile only when a file lacks a guide file, then reused.
   */
  private importGuideInfoDialog       guideInfo        = null;
  /**
   * Set true by Cancel or a window close, and false by Import or at each startImportDialog;
   * callers read it through isCancelled once the modal dialog returns.
   */
  private boolean                     wasCancelled     = false;

  /**
   * CTOR.
   */

  public importOptionsDialog(
    Frame           theParent,
    pStoreNodeI     importPrefs)
  {
    // The true flag makes the dialog modal, so setVisible(true) in startImportDialog blocks until
    // the dialog is hidden.
    super(theParent, true);

    this.importPrefs = importPrefs;
    initComponents();
    // These steps must follow initComponents, because importButton, importFilesList and
    // destChannelPanel are only created there and are still null before it.
    catChannelPanel.setManagedButton(importButton);
    importFilesList.setCellRenderer(fileRenderer);
    destChannelPanel.add(catChannelPanel, BorderLayout.WEST);
    this.theParent   = theParent;
  }

  /**
   * Start the dialog.
   */

  public synchronized void startImportDialog(
    LocalCategoryI  initialCategory,
    LocalChannelI   initialChannel)
  {
    // A second start while the dialog is already showing only raises it and leaves its file list
    // and choices untouched.
    if(isVisible())
    {
      toFront();
      return;
    }

    // Each fresh start empties the previous file list and clears the cancel flag and the delete
    // option, so nothing from the last run carries into the next.
    fileListModel.removeAllElements();
    wasCancelled = false;

    // Choose the previously selected channel

    catChannelPanel.setupChooser(initialCategory, initialChannel);
    deleteImportCheckBox.setSelected(false);
    pack();
    setLocationRelativeTo(theParent);
    // Blocks here while the modal dialog is shown; by the time this returns, a button or close
    // handler has already set wasCancelled.
    setVisible(true);
  }

  /**
   * Get the list of all import MPEG files currently chosen for import
   */

  ImportShowFile[] getImportFiles()
  {
    // Returns null rather than an empty array when no files were chosen, so callers must check for
    // null.
    if(fileListModel.getSize() == 0)
      return null;

    int                size  = fileListModel.size();
    int                i     = 0;
    ImportShowFile[] files = new ImportShowFile[size];

    for(; i < size; i++)
    {
      // Copies in list order, so files come back in the order they were added, less any that were
      // removed.
      files[i] = (ImportShowFile)fileListModel.elementAt(i);
    }

    return files;
  }

  /**
   * If we decided to delete the import files once importing is complete
   */

  boolean isImportsDeleted()
  {
    return deleteImportCheckBox.isSelected();
  }

  /**
   * Get the chosen category
   */

  LocalCategoryI getCategory()
  {
    return catChannelPanel.getCategory();
  }

  /**
   * Get the chosen channel
   */

  LocalChannelI getChannel()
  {
    return catChannelPanel.getChannel();
  }

  /**
   * Did the user perform a cancel
   */

  public boolean isCancelled()
  {
    return wasCancelled;
  }

  /**
   * Returns an existing guide file unchanged. Otherwise it prompts for show details and writes a
   * one-show guide to the file's guide path. It returns null if the user declines the prompt or
   * the write fails, and promptForImportFiles then skips that file.
   */
  private File createGuideInfoFile(
    ImportShowFile  importFile)
  {
    File           rgdFile  = null;
    LocalGuide     theGuide = null;
    LocalShow      theShow  = null;
    LocalChannelI  channel  = null;

    rgdFile = importFile.getGuideFile();

    if(rgdFile.exists())
      return rgdFile;

    if(guideInfo == null)
      guideInfo = new importGuideInfoDialog(this);

    if(!guideInfo.promptForShowInfo(importFile))
      return null;

    // Theres our temporary guide!

    theGuide = new LocalGuide();
    // The temporary guide holds a single channel named IMPORT, assigned to the default category,
    // which carries the one show built below.
    channel  = theGuide.createNewChannel();
    channel.setName("IMPORT");
    ((LocalCategory)theGuide.getDefaultCategory()).assignChannel(channel);

    // Create our show

    theShow = (LocalShow)theGuide.createNewShow();
    theShow.setRecordedDate(new Date());
    theShow.setShowTitle(guideInfo.getShowTitle());
    theShow.setEpisodeTitle(guideInfo.getEpisodeTitle());
    theShow.setEpisodeDescription(guideInfo.getDescription());

    // Whether an event file sits beside the MPEG decides which of two guide versions the show's
    // media type is looked up by.
    if(importFile.getEventFile().exists())
      theShow.setMediaType(MediaType.getMediaTypeByGuideVersion(1, 5));
    else
      theShow.setMediaType(MediaType.getMediaTypeByGuideVersion(1, 3));

    // The prompt collects minutes and the show stores seconds, so 30 minutes becomes 1800 seconds.
    theShow.setProgramTimeInSeconds(guideInfo.getMinutes() * 60);

    // The GOP count is the number of whole index records minus one, so an index of 101 records
    // gives 100 GOPs. The index must already exist here, which promptForImportFiles ensures by
    // handling it first.
    theShow.setProgramTimeInGOPs(
      ((int)(importFile.getIndexFile().length() / rtvIndexBuilder.RECORD_SIZE)) - 1);

    // Now assign it and go ahead and write out the guide file

    channel.assignShow(theShow);

    // On a failed write the user sees an error and null is returned, so the file is not added.
    if(!ExportShowDownloadManager.writeShowGuideData(
      theGuide,
      theShow,
      rgdFile))
    {
      UIUtils.showError(
        this,
        "Unable to create temporary guide file",
        "Import failed");

      return null;
    }

    Logger.debug(
      "Created temporary import guide file [" +
      rgdFile.getAbsolutePath() +
      "]");

    return rgdFile;
  }

  /**
   * Returns OK when the file was added and SKIPPED when the chooser skipped it or a file of the
   * same name is already listed. It returns CANCELLED when the chooser was cancelled, which makes
   * promptForImportFiles stop the whole batch.
   */
  private String addImportFile(
    ImportShowFile  file)
  {
    File                      currFile     = null;
    int                       currFileCnt  = 0;
    int                       i            = 0;
    String                    currFileName = null;

    if(importChooser == null)
    {
      importChooser = new importShowChooserDialog(
        this,
        importPrefs);
    }

    // Ask the chooser dialog about this show

    if(!importChooser.queryImportFile(file))
    {
      // A declined query is either a skip of this one file or a cancel of everything remaining.
      if(importChooser.isSkipped())
        return "SKIPPED";
      else
        return "CANCELLED";
    }

    // The duplicate check and the add run under the model's lock, so two calls of this method
    // cannot both pass the test for the same name.
    synchronized(fileListModel)
    {
      // First let's see if we already have this file name

      if((currFileCnt = fileListModel.getSize()) == 0)
      {
        fileListModel.addElement(file);

        Logger.debug(
          "Adding show " +
          file.getAbsolutePath() +
          " to import list");

        return "OK";
      }

      currFile     = null;
      currFileName = file.getName();

      // Duplicates are judged by file name only, not by full path: adding /a/show.mpg after
      // /b/show.mpg returns SKIPPED even though the directories differ.
      for(i = 0; i < currFileCnt; i++)
      {
        if((currFile = (File)fileListModel.elementAt(i)) != null)
        {
          if(currFile.getName().equals(currFileName))
            return "SKIPPED";
        }
      }

      // OK, add it (phew)
      fileListModel.addElement(file);

      Logger.debug(
        "Adding show " +
        file.getAbsolutePath() +
        " to import list");
    }

    return "OK";
  }

  /**
   * Asks before rebuilding, since the recreated index lacks Commercial Advance data. Returns false
   * if the user declines or if the index file does not exist after the build.
   */
  private boolean rebuildIndexFile(
    File            openFile,
    ImportShowFile  importFile)
  {
    rtvIndexBuilder  indexBuild = null;

    // Let's see if we want to rebuild the index file

    if(!UIUtils.allowDangerousAction(
      this,
      "Import file\n" +
      openFile.getAbsolutePath() +
      "\nhas no index file (.ndx).  If this is a real ReplayTV MPEG\n" +
      "we may be able to recreate the file.  However, all Commecial\n" +
      "Advance information is lost - it cannot be recreated.\n\n" +
      "Do you want to attempt to recreate the Index file?",
      "Import Index file missing"))
    {
      return false;
    }

    // Build it

    indexBuild = new rtvIndexBuilder();

    indexBuild.setParent(this);
    indexBuild.setMPEGFile(importFile.getMPEGFile());
    indexBuild.setIndexFile(importFile.getIndexFile());
    // Built here, so the caller adds the file and counts its GOPs only once its index is complete.
    // A failed build deletes the index, and the file is skipped as a declined one is.
    indexBuild.run();
    return importFile.getIndexFile().exists();
  }

  /**
   * Rejects a file whose parent directory matches any local guide path or any import path,
   * ignoring case, and shows the same error for both lists. A false result makes
   * promptForImportFiles abandon the rest of the selection.
   */
  private boolean insureValidImportable(
    File  importFile)
  {
    String      impPath       = importFile.getParentFile().getAbsolutePath();
    PathList    guideImport   = LocalGuideManager.getLocalGuidePathList();
    int         guideImportCount = guideImport.getPathCount();
    int         j                = 0;
    PathList    showImport       = PathManager.getImportPathList();
    int         showImportCount  = showImport.getPathCount();

    for(j = 0; j < guideImportCount; j++)
    {
      if(guideImport.getPathAt(j).getAbsolutePath().equalsIgnoreCase(impPath))
      {
        UIUtils.showError(
          this,
          "You cannot import shows from any of the VelneTo Local_Guide/Import directories\n" +
          "Please choose another directory",
          "Invalid import directory");

        return false;
      }
    }

    for(j = 0; j < showImportCount; j++)
    {
      if(showImport.getPathAt(j).getAbsolutePath().equalsIgnoreCase(impPath))
      {
        UIUtils.showError(
          this,
          "You cannot import shows from any of the VelneTo Local_Guide/Import directories\n" +
          "Please choose another directory",
          "Invalid import directory");

        return false;
      }
    }

    return true;
  }

  /**
   * Returns false when the file dialog is dismissed or returns no files, when a file sits in a
   * rejected directory, or when the chooser is cancelled. Files added before that point stay in
   * the list.
   */
  private boolean promptForImportFiles()
  {
    File               currFile = null;
    int                i        = 0;
    File[]             allFiles = null;
    String             status   = null;
    String             initDirString = null;

    // Fetch file to add

    initDirString = importPrefs.getAttribute("IMPORT_DIR");

    // An empty stored directory becomes null, so no starting directory is passed to the file
    // dialog.
    if(initDirString.equals(""))
      initDirString = null;

    if((allFiles = FileUIUtils.getOpenFiles(
      this,
      "Select show(s) to add to import...",
      new String[] {"mpg"},
      initDirString)) == null ||
      allFiles.length == 0)
    {
      return false;
    }

    // Now we do the horrible work of making sure we can read each
    // of the files in question, and if we can't decide what to do
    // about it (try rebuilding the index or creating the guide file).

    for(i = 0; i < allFiles.length; i++)
    {
      if((currFile = allFiles[i]) != null)
      {
        ImportShowFile  importFile = null;

        if(!insureValidImportable(currFile))
          return false;

        importFile          = new ImportShowFile(currFile);

        // The index is rebuilt before the guide file is made because createGuideInfoFile derives
        // the GOP count from the index length. A file that fails either step is skipped and the
        // loop moves on.
        if(!importFile.getIndexFile().exists())
          if(!rebuildIndexFile(currFile, importFile))
            continue;

        if(!importFile.getGuideFile().exists())
          if(createGuideInfoFile(importFile) == null)
            continue;

        // SKIPPED moves on to the next file, while CANCELLED drops the rest of the selection and
        // also leaves IMPORT_DIR unchanged.
        if((status = addImportFile(importFile)).equals("CANCELLED"))
          return false;
      }
    }

    // And save the last picked dir

    if(allFiles.length != 0)
    {
      // Reached only when the loop finishes, and stores the parent of the last selected file as
      // the next starting directory.
      importPrefs.setAttribute(
        "IMPORT_DIR",
        allFiles[allFiles.length - 1].getParent());
    }

    return true;
  }

  /**
   * Removes the selected entries only after the user confirms; with nothing selected it shows an
   * error and removes nothing. Returns true only after confirmation.
   */
  private boolean removeSelectedImportFiles()
  {
    int     i    = 0;
    Object[] files = importFilesList.getSelectedValues();
    File   delFile = null;

    if(files == null || files.length == 0)
    {
      UIUtils.showError(
        this,
        "You must first select at least one import file to remove",
        "No files selected");

      return false;
    }

    if(!UIUtils.allowDangerousAction(
      this,
      "Do you really want to remove the " +
      (files.length) +
      " selected import files?",
      "Remove File(s)?"))
    {
      return false;
    }

    for(i = 0; i < files.length; i++)
    {
      // Each selected entry is used as a File here; removeElement drops the first equal entry from
      // the model.
      if((delFile = (File)files[i]) != null)
        fileListModel.removeElement(delFile);
    }

    return true;
  }

  // Runnable entry point: prompt for files to import

  public void run()
  {
    // The boolean result is dropped; the outcome is whatever promptForImportFiles left in
    // fileListModel.
    promptForImportFiles();
  }

  /**
   * Lays out the content pane top to bottom: the title in row 0, the file panel in row 1, the
   * destination panel in row 2, the options panel in row 3 and the buttons in row 5. The same
   * GridBagConstraints variables are reassigned for each component.
   */
  private void initComponents ()
  {
    buttonPanel = new JPanel();
    importButton = new JButton();
    cancelButton = new JButton();
    jLabel1 = new JLabel();
    destChannelPanel = new JPanel();
    filePanel = new JPanel();
    importFilesScroller = new JScrollPane();
    importFilesList = new JList();
    addFilesButton = new JButton();
    removeFilesButton = new JButton();
    importOptionsPanel = new JPanel();
    deleteImportCheckBox = new JCheckBox();
    getContentPane().setLayout(new GridBagLayout());
    setTitle("Import Show(s) ...");
    // Closing the window from its frame counts as a cancel through closeDialog.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog(e);
      }
    });

    buttonPanel.setLayout(new GridBagLayout());
    importButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    importButton.setText("Import");
    importButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        importButtonActionPerformed(event);
      }
    });
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(4, 4, 4, 0);
    buttonPanel.add(importButton, gridBagConstraints1);

    cancelButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        cancelButtonActionPerformed(event);
      }
    });
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
    buttonPanel.add(cancelButton, gridBagConstraints1);

    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 5;
    gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
    getContentPane().add(buttonPanel, gridBagConstraints12);

    jLabel1.setFont(new Font("SansSerif", Font.PLAIN, 18));
    jLabel1.setText("Import Show(s)");
    gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 0;
    gridBagConstraints12.anchor = GridBagConstraints.WEST;
    gridBagConstraints12.insets = new Insets(4, 10, 0, 4);
    getContentPane().add(jLabel1, gridBagConstraints12);

    // Channel Chooser
    destChannelPanel.setLayout(new BorderLayout());
    destChannelPanel.setBorder(new TitledBorder(null, "Import Shows Into",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
    gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 2;
    gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints12.weightx = 1.0;
    gridBagConstraints12.insets = new Insets(8, 8, 0, 8);
    getContentPane().add(destChannelPanel, gridBagConstraints12);

    // File Chooser
    filePanel.setLayout(new GridBagLayout());
    filePanel.setBorder(new TitledBorder(null, "Show Files to be Imported",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
    // Setting both the minimum and the preferred size keeps the list at 400 by 250 pixels when
    // pack sizes the dialog.
    importFilesScroller.setMinimumSize(new Dimension(400, 250));
    importFilesScroller.setPreferredSize(new Dimension(400, 250));
    importFilesList.setFont(new Font("SansSerif", Font.PLAIN, 12));
    // Binding the list to fileListModel here makes every model change show in the list with no
    // further calls.
    importFilesList.setModel(fileListModel);
    importFilesScroller.setViewportView(importFilesList);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridheight = 3;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
    filePanel.add(importFilesScroller, gridBagConstraints1);

    addFilesButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    addFilesButton.setText("Add Import(s) ...");
    addFilesButton.setToolTipText("Used to import complete shows (.mpg, .ndx and .rgd)");
    addFilesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        addFilesButtonActionPerformed(event);
      }
    });
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(4, 8, 0, 4);
    filePanel.add(addFilesButton, gridBagConstraints1);

    removeFilesButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
    removeFilesButton.setText("Remove Imports");
    removeFilesButton.setToolTipText("Remove the selected import(s)");
    removeFilesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        removeFilesButtonActionPerformed(event);
      }
    });
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weighty = 0.5;
    gridBagConstraints1.insets = new Insets(4, 8, 4, 4);
    filePanel.add(removeFilesButton, gridBagConstraints1);

    gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 1;
    gridBagConstraints12.fill = GridBagConstraints.BOTH;
    gridBagConstraints12.weightx = 1.0;
    gridBagConstraints12.insets = new Insets(20, 8, 0, 8);
    getContentPane().add(filePanel, gridBagConstraints12);

    importOptionsPanel.setLayout(new GridBagLayout());
    importOptionsPanel.setBorder(new TitledBorder(null, "Import Options",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
    deleteImportCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
    deleteImportCheckBox.setText("Delete Import Files After Import Complete?");
    gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 0;
    gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints12.weightx = 1.0;
    gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
    importOptionsPanel.add(deleteImportCheckBox, gridBagConstraints12);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 3;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.insets = new Insets(8, 8, 8, 8);
    getContentPane().add(importOptionsPanel, gridBagConstraints2);

  }

  private void importButtonActionPerformed (ActionEvent event) 
  {
    // Refuses to close with an empty list. Otherwise the chooser panel is finished before hiding,
    // so that step runs before startImportDialog returns to its caller.
    if(fileListModel.getSize() == 0)
    {
      UIUtils.showError(
        this,
        "You must have at least one file to import to continue",
        "No Imports Files");

      return;
    }

    catChannelPanel.chooserDone();
    wasCancelled = false;
    setVisible(false);

  }

  private void removeFilesButtonActionPerformed (ActionEvent event) 
  {
    removeSelectedImportFiles();  
  }

  private void addFilesButtonActionPerformed (ActionEvent event) 
  {
    promptForImportFiles();
  }

  private void cancelButtonActionPerformed (ActionEvent event) 
  {
    // The flag is set before hiding because the caller blocked in startImportDialog reads
    // isCancelled as soon as the dialog hides.
    wasCancelled = true;

    synchronized(this)
    {
      setVisible(false);
    }
  }

  /** Closes the dialog */
  final void closeDialog (WindowEvent event) 
  {
    // Behaves like the Cancel button, so closing the frame and pressing Cancel look the same to
    // the caller.
    wasCancelled = true;

    synchronized(this)
    {
      setVisible (false);
    }
  }

  private JLabel jLabel1;
  private JButton addFilesButton;
  private JPanel importOptionsPanel;
  private JScrollPane importFilesScroller;
  private JButton cancelButton;
  private JCheckBox deleteImportCheckBox;
  private JList importFilesList;
  private JPanel destChannelPanel;
  private JPanel buttonPanel;
  private JButton importButton;
  private JPanel filePanel;
  private JButton removeFilesButton;


  /**
   * Class to render the list of Files we're on the verge of
   * processing.
   */

  static class ImportFileRenderer
    extends JLabel
    implements ListCellRenderer
  {
    /**
     * One renderer instance serves every row, so these fields are overwritten on each call and
     * hold only the last row drawn.
     */
    Color              selectedColor   = new Color(200, 200, 255);
    Color              unselectedColor = Color.white;
    ImportShowFile   theFile         = null;
    ShowI              itemShow        = null;
    String             fullPathName    = null;
    private final importOptionsDialog dialog;

    ImportFileRenderer(importOptionsDialog dialog)
    {
      this.dialog = dialog;
      setFont(new Font("SansSerif", Font.PLAIN, 12));
      // The label must be opaque for the background colour set on each row to be painted.
      setOpaque(true);
    }

    /**
     * Returns null for a null entry. Otherwise it paints the selected or plain background and
     * shows the absolute path followed by the show's text, or by MISSING SHOW when the file yields
     * no show.
     */
    public Component getListCellRendererComponent( 
      JList    list, 
      Object   value, 
      int      index,
      boolean  isSelected,
      boolean  cellHasFocus)
    {
      if((theFile = (ImportShowFile)value) == null)
        return null;

      if(isSelected)
        setBackground(selectedColor);
      else
        setBackground(unselectedColor);

      fullPathName = theFile.getAbsolutePath();

      // Now let's see if we can construct the name of the 
      // show from the embedded guide - if it fails we
      // mark it as missing

      if((itemShow = theFile.getShow()) != null)
      {
        setText(fullPathName + " (" + itemShow.toString() + ")");
      }
      else
      {
        setText(fullPathName + " (MISSING SHOW)");
      }

      return this;
    }
  }
}
