/*
 * Static helpers for dialogs, first-run setup and icon scaling; when no parent is given, the
 * dialogs use the frame from dvaMainFrame.getRootFrame(). On first run, promptLicenseAgreement
 * asks for agreement to the license text, on the console in daemon mode or by dialog otherwise.
 * promptForInitialArchive then creates the Import and Local_Guide folders under a chosen home
 * folder and records them in their path lists. promptForNewChannel asks for a category and a
 * unique name and adds the channel to the local guide. loadImageFromFile reads an image that
 * getIconFromImage can scale to fit a box.
 */
package velneto.ReplayUI.Util;

import velneto.Archive.PathList;
import velneto.Archive.PathManager;
import velneto.Logger.Logger;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayUI.dvaMainFrame;
import velneto.velneTo;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/*
 * Generic static method for various U/I tasks
 */

public class UIUtils
{

  /**
   * Shown ahead of the agreement question in promptLicenseAgreement; its trailing blank line
   * separates the text from that question.
   */
  static final String EULA =
"The developers of VelneTo respect the rights of copyright owners to\ncontrol commercial uses of their material. By using the Software you\n" +
"acknowledge that you are responsible for complying with all federal and\n" +
"state laws applicable to the content, including copyright laws.\n\n" +

"As a condition to your use of the Software, you agree that you will not\n" +
"use the Software to infringe the intellectual property rights of others\n" +
"in any way.\n\n" +

"You acknowledge that any liability for such infringement lies solely\n" +
"with you. You agree to indemnify and hold the developers of VelneTo,\n" +
"their employers, subsidiaries, affiliates, successors, officers,\n" +
"directors and employees, harmless from any claim, demand, or damage,\n" +
"including reasonable attorneys' fees, asserted by any third party due to\n" +
"or arising out of your use of the Software.\n\n";


  public UIUtils()
  {
  }

  // --------------------------------------------------------------------------
  // Log a critical error if this method is not called from the UI thread

  public static void checkUIThread()
  {
    // Only logs: a call from another thread is reported as critical, with a stack trace in debug
    // mode, and the caller carries on.
    if (EventQueue.isDispatchThread() == true)
      return;

    Logger.critical("Attempt to update U/I from non-U/I thread ["+velneTo.getThreadPool().getThreadDescription());

    if (velneTo.isDebugMode() == true)
      Thread.dumpStack();
  }

  // --------------------------------------------------------------------------
  // Show an information message

  public static void showMessage(Component parent, String title, String msgText)
  {
    JOptionPane.showMessageDialog(parent, title, msgText, JOptionPane.INFORMATION_MESSAGE);
  }

  // --------------------------------------------------------------------------
  // Show an error

  public static void showError(Component parent, String title, String msgText)
  {
    JOptionPane.showMessageDialog(parent, title, msgText, JOptionPane.ERROR_MESSAGE);
  }

  // --------------------------------------------------------------------------
  // Version which uses the default frame

  public static void showError(String title, String msgText)
  {
    showError(dvaMainFrame.getRootFrame(), title, msgText);
  }

  // --------------------------------------------------------------------------
  // Return TRUE if we are allowed to continue the dangerous action

  public static boolean allowDangerousAction(Component parent, String title, String msgText)
  {

    // "No" is the initial choice, and only "Yes" (index 0) returns true. Closing the dialog gives
    // -1, and so false.
    Object options[] = { "Yes", "No" };

    if (JOptionPane.showOptionDialog(parent, title, msgText,
      JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
      null, options, options[1])
      == 0)
      return true;
    else
      return false;
  }

  public static boolean allowDangerousAction(String title, String msgText)
  {
    return allowDangerousAction(dvaMainFrame.getRootFrame(), title, msgText);
  }


public static LocalChannelI promptForNewChannel(LocalCategoryI prefCategory)
{

    LocalChannelI                   newChannel;
    LocalCategoryI                  theCategory;
    LocalGuideI                     theGuide;
    String                          chanName, prompt;

      // The do/while(false) runs the body once. A preferred category skips the chooser.
      do {
        theGuide = LocalGuideManager.getLocalGuide();

        theCategory = prefCategory;

        if (theCategory == null)
        {
          CategoryChooser chooser = new CategoryChooser(dvaMainFrame.getRootFrame(),
              theGuide, "Add channel to which category?");

          if (chooser.lastSelectedCategory == null)
          {
            return null;
          }

          theCategory = chooser.lastSelectedCategory;
        }

        prompt = "Enter new channel name";

        chanName = null;

        // Asks again until the guide has no channel with the name. Cancel gives null and ends the
        // loop, a blank or all-space entry returns null, and a taken name shows an error and asks
        // again.
        while ((chanName = JOptionPane.showInputDialog(
          dvaMainFrame.getRootFrame(), prompt,
          "New Channel Name", JOptionPane.QUESTION_MESSAGE)) != null)
        {
          chanName = chanName.trim();

          if (chanName.equals(""))
         {
            return null;
          }

          /*
           * Accept the name only if the local guide has no channel with it.
           */

          if (theGuide.getChannelNamed(chanName) == null)
            break;

          showError("That channel name already exists, please choose another",
              "Duplicate Channel Name");
        }

        // Null here means the dialog was cancelled, since the loop only breaks with a non-null
        // name.
        if (chanName == null)
        {
          return null;
        }

        newChannel = theGuide.createNewChannel();

        newChannel.setName(chanName);
        theCategory.assignChannel(newChannel);

      } while (false);

    return newChannel;
}


  // ---------------------------------------------------------------------------
  // Prompt the user for a license agreement - return TRUE if it has been agreed

  public static boolean promptLicenseAgreement()
  {
    velneTo theApp;

    theApp = velneTo.getVelneTo();

    /* In daemon mode there is no GUI, so ask on the console instead.
     */

    if (theApp.isDaemonMode())
    {
      System.out.println(UIUtils.EULA + "Do you agree to this license? (Y/n)");

      try
      {
        // Reads one character: only Y or y agrees. Any other key, a bare newline, end of input
        // (-1) or a read error declines.
        if (Character.toUpperCase((char) System.in.read()) != 'Y')
          return false;
      }
      catch (IOException _ex)
      {
        return false;
      }

      return true;
    }

    return UIUtils.allowDangerousAction(UIUtils.EULA+"Do you agree to this license?",
      "End User License Agreement");
  }

  // --------------------------------------------------------------------------
  // Prompt for the folder VelneTo stores its files in, and set up the
  // Import and Local_Guide directories below it.

  public static boolean promptForInitialArchive()
  {
    File    file_home, file_to;
    String  home;
    PathList pathArchive;

    home = FileUIUtils.getFolder(dvaMainFrame.getRootFrame(),
      "Select a folder for VelneTo to store its files in");

    // Cancelling the folder chooser ends the process with status 1 instead of returning false.
    if (home == null)
      System.exit(1);

    file_home = new File(home);
    file_to = new File(file_home, "Import");

    // An existing Import folder is reused. If creating it fails, the method returns false before
    // either path list changes.
    if (file_to.exists() == false)
    {
      if (file_to.mkdir() == false)
      {
        Logger.error("Unable to create import directory "+file_to);
        UIUtils.showError("Unable to create directory "+file_to,
          "Can't create Import directory");

        return false;
      }

      Logger.notice("Created import directory "+file_to);
    }

    pathArchive = PathManager.getImportPathList();

    // The folder is added, and the list saved, only when the import list is empty, so existing
    // paths are kept as they are.
    if (pathArchive.getPathCount() == 0)
    {
      pathArchive.addPath(file_to);

      Logger.debug("Added import directory "+file_to+" to Import Path Archive");

      pathArchive.preservePaths();
    }

    file_to = new File(file_home, "Local_Guide");

    if (file_to.exists() == false)
    {
      if (file_to.mkdir() == false)
      {
        Logger.error("Unable to create local guide directory "+file_to);

        UIUtils.showError("Unable to create directory "+file_to,
          "Can't create Guide directory");
        return false;
      }

      Logger.notice("Created local guide directory "+file_to);
    }

    // The guide store is requested before its path list is read.
    LocalGuideManager.getLocalGuideStore();
    pathArchive = LocalGuideManager.getLocalGuidePathList();

    if (pathArchive.getPathCount() == 0)
    {
      pathArchive.addPath(file_to);

      Logger.debug("Added guide directory "+file_to+" to Guide Path Archive "+pathArchive.getPathName());

    }

    // Unlike the import list, the guide list is saved whether or not a path was added.
    pathArchive.preservePaths();

    return true;
  }

  // --------------------------------------------------------------------------
  // Load an image from the given file

  public static ImageIcon loadImageFromFile(File imageFile)
  {
    ImageIcon theIcon;

    theIcon = null;

    try
    {
      theIcon = new ImageIcon(imageFile.getAbsolutePath());
    }
    catch (Exception e)
    {
      Logger.error("Unable to load image from file "+imageFile.getAbsolutePath()+
        " -- "+e.getMessage());
      return null;
    }

    // A file that yields no image leaves the icon with non-positive dimensions, so it is rejected
    // here with null.
    if ((theIcon.getIconHeight() <= 0) ||
        (theIcon.getIconWidth() <= 0))
    {
      Logger.error("File "+imageFile.getAbsolutePath()+" is not a valid image");
      return null;
    }

    return theIcon;
  }

  // --------------------------------------------------------------------------
  // Given an ImageIcon, resample into a new image with the given size

  public static ImageIcon getIconFromImage(ImageIcon largeImage, int width, int height)
  {
    Image          iconImage;

    iconImage = null;

    /*
     * Keep the aspect ratio - let the other dimension follow the limiting one
     */

    if ((float) largeImage.getIconWidth() / (float) width <
        (float) largeImage.getIconHeight() / (float) height)
    {
      width = -1;
    }
    else
    {
      // The dimension with the larger ratio limits the fit and keeps its target, while the other
      // becomes -1 so getScaledInstance derives it from the aspect ratio. For example, 400x200
      // into 100x100 gives ratios 4 and 2, so height becomes -1 and the result is 100x50.
      height = -1;
    }

    iconImage = largeImage.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);

    // Waits until the scaled image is fully produced before wrapping it; an interrupted wait
    // returns null instead of a partial icon.
    MediaTracker tracker = new MediaTracker(dvaMainFrame.getRootFrame());

    tracker.addImage(iconImage, 0);

    try
    {
      tracker.waitForID(0);
    }
    catch (InterruptedException e)
    {
      return null;
    }

    return new ImageIcon(iconImage);
  }

}
