package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayGuide.LocalCategoryI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.LocalGuide;
import velneto.ReplayGuide.LocalGuideI;
import velneto.ReplayGuide.LocalGuideManager;
import velneto.ReplayGuide.LocalShowI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayUI.ReplayExporter.LocalReplayExportManager;
import velneto.ReplayUI.Scheduler.Wizards.wizardUtils;
import velneto.ReplayUI.Scheduler.schdWizardFrame;
import velneto.ReplayUI.Scheduler.schdWizardI;
import velneto.ReplayUI.Util.BypassableConfirmDialog;
import velneto.ReplayUI.Util.CatChannelChooser;
import velneto.ReplayUI.Util.CategoryChooser;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Scheduler.actions.copyShowAction;
import velneto.Scheduler.queue.schdEvent;
import velneto.Util.FileUtils;
import velneto.velneTo;

import java.io.File;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.JOptionPane;

/**
 * This defines a set of functions that can act upon any of the major local
 * storage types.  Each pane should have their event handlers delegate themselves
 * to here to perform actions on local storage elements.
 *
 * Note for the class from time to time it uses the word Property as in "Property Editor"
 * when it really means the <b><u>P</u></b>rofile for a Guide, Category etc.
 *
 */

public class LocalReplayActions {

  /**
   * The one application instance; every guide, device and store lookup below goes through it.
   */
  velneTo VelneTo = velneTo.getVelneTo();

  /**
   * Dialog used to report to users what it is doing
   */
   BypassableConfirmDialog confirmDialog = null;


  /**
   * Dialog used to edit show properties
   */
   showPropertyEditor showProperties = null;

  /**
   * Dialog used to edit category properties
   */
   CategoryPropertyEditor categoryEditor = null;

  /**
   * Dialog used to edit channel properties
   */
   ChannelPropertyEditor channelEditor = null;

  /**
   * A common Category Chooser used for various operations
   */
   CategoryChooser categoryChooser = null;

   /**
    * A common Channel Chooser Dialog
    */
    CatChannelChooser channelChooser = null;

  /**
   * DlgEditor to use
   */
  dvaPropertyEditor propertiesEditor = null;

   /**
    * Wizard for scheduling shows
    */
    schdWizardFrame eventWizardFrame = null;

   /**
    * The queue where actions that might take a while get scheduled
    */
    ActionQueue actionQueue = new ActionQueue();


  /**
   * Get the common channel chooser dialog, creating it if needed
   * @return The channel chooser dialog
   */

  CatChannelChooser getChannelChooser()  {
    // The chooser is built once on first use and then reused by every later request.
    if ( channelChooser == null )
        channelChooser = new CatChannelChooser(dvaMainFrame.getRootFrame());
    return channelChooser;
  }


   /**
    * Get Category Chooser dialog
    */

    CategoryChooser getCategoryChooser() {
      if ( categoryChooser == null )
         categoryChooser =  new CategoryChooser(dvaMainFrame.getRootFrame());
      return categoryChooser;
    }

   /**
    * Setup the delegate frame on any "can be bypassed" confirm
    * dialogs for a given DVA device
    * @param theDevice The device the bypassable dialog preferenes will be recorded
    * under.
    */

    BypassableConfirmDialog getConfirmDialog(ReplayDevice theDevice) {
      // One confirm dialog is shared across devices. Each call points it at the BYPASSABLE_OPTIONS
      // node of the device passed in, so bypass choices are read and saved under that device and
      // not the one used last.
      if ( confirmDialog == null )
          confirmDialog = new BypassableConfirmDialog(dvaMainFrame.getRootFrame(),
                                          theDevice.getDeviceStore().getChild("BYPASSABLE_OPTIONS"));
      else
         confirmDialog.setStorePrefNode(theDevice.getDeviceStore().getChild("BYPASSABLE_OPTIONS") );
      return confirmDialog;
    }

    /**
     * Convience method for showing an dialog indicating an error
     */

     void showError(String theErrorMsg, String theTitle)  {
       UIUtils.showError(dvaMainFrame.getRootFrame(), theErrorMsg, theTitle);
     }

  /**
   * Display the properties of the Local guide
   * @param theGuide the guide to edit properties for.
   */
   public boolean localPropertyEditor(LocalGuide theGuide) {
       // The editor dialog is created on first use, as the other editors here are
       if (propertiesEditor == null)
            propertiesEditor = new dvaPropertyEditor(dvaMainFrame.getRootFrame(), VelneTo.getLocalServerDevice());
       // Make sure we are on the correct tab and then edit things
       propertiesEditor.selectLocalGuideTab();
       // Switches to the local guide tab first so the editor opens on the guide's settings. The
       // result of editProperties is passed straight back.
       if ( propertiesEditor.editProperties() )  {
          return true;
       }
       return false;
   }
   

   /***
    * Rename the DVR device to a new name
    * @param newName The new name
    * @return TRUE if the name was actually changed otherwise FALSE
    */
   
    public boolean renameDVR(String newName) {
       // A null or unchanged name returns false without any message. Only a real change is stored
       // and announced.
       if ( newName != null && !newName.equals(VelneTo.getLocalServerDevice().getName()) ) {
          VelneTo.getLocalServerDevice().setName(newName);
          // The new name is stored at once, but the DVR only picks it up after a restart, so the
          // user is told the change is deferred.
          UIUtils.showMessage(dvaMainFrame.getRootFrame(),
                 "The change in the DVR name will not show up"
               + " on your ReplayTV until you restart VelneTo",
               "Changed deferred to restart");
          return true;
       }
       return false;
            
    }
    
   /**
    * Create a new category in the given guide
    */
    public boolean createNewCategory(LocalGuideI theGuide)  {
          LocalCategoryI tmpCategory;
          String tmpQueryStr;
          String tmpVal = null;
          // A guide holds at most 33 categories. At 33 or more the user is refused before being
          // asked for a name.
          if ( theGuide.getCategoryCount() >= 33 )  {
          showError("You can only have 33 categories in a guide - you cannot add another one",
                  "Too many categories");
          return false;
        }

        // Keeps prompting until the user enters a name not already in the guide. Cancel, or a name
        // that is empty after trimming, ends the loop with false.
        for (;;)  {
          tmpQueryStr = "Enter new Categories Name";
          tmpVal = JOptionPane.showInputDialog(
           dvaMainFrame.getRootFrame(), tmpQueryStr, "New Category",
            JOptionPane.QUESTION_MESSAGE);

            // User cancelled out of operation
              if ( tmpVal == null ) return false;

              // Attempt to sanitize the name
              tmpVal = tmpVal.trim();
              // The name is trimmed before the duplicate check, so " News " and "News" count as
              // the same name.
              if ( tmpVal.equals("") )  return false;

              // Make sure the category name isn't already used in the guide
              if ( theGuide.getCategoryNamed(tmpVal) != null)  {
                   showError("That category name already exists, please choose another",
                              "Duplicae Category name");
              }
               else break;
        }
        // The category is named and assigned into the guide only when the guide actually returns
        // one.
        tmpCategory = theGuide.createNewCategory();
        if ( tmpCategory != null ) {
                       // Now set the name of the category to what the user requested
            tmpCategory.setName(tmpVal);
            theGuide.assignCategory(tmpCategory); // Assign the category into the guide
         }
       return true;
    }

    /**
     * Rename a given category
     */

     public boolean renameCategory(LocalGuideI theGuide, LocalCategoryI theCategory,
                                   String newName)  {
       String oldName = theCategory.getName();

       // A null or unchanged name returns false. A name already used by another category is
       // allowed only after the user confirms it.
       if ( newName != null && !newName.equals(oldName) )  {
          if ( theGuide.getCategoryNamed(newName) != null
          && !UIUtils.allowDangerousAction(
               dvaMainFrame.getRootFrame(),
               "There already is a category by that name in this guide.\n"
             + "Do You wish to use this name anyways?",
               "Duplicate Category Name") )
               return false;
          theCategory.setName(newName);
          return true;
       }
       return false;
     }

   /**
    * Delete a given category
    */

    public boolean deleteCategory(LocalGuideI theGuide, LocalCategoryI theCategory)  {

          // Category ID 0 is the guide's default category and can never be deleted.
          if ( theCategory.getID() == 0)  {
                 showError("That category is the guides default category "
                         + "and cannot be deleted",
                         "Attempt to delete default category");
                 return false;
          }

        // The user is asked to confirm only when the category still holds shows. An empty category
        // is deleted without asking.
        int showCount = theCategory.getShowCount();
          // Confirm the deletion if there are any shows in this category.
        if ( showCount != 0
                    && !UIUtils.allowDangerousAction(("Category "
                                                     + theCategory.getName()
                                                     + " has " + showCount
                                                     + " show(s) which will be "
                                                     +"deleted along with this"
                                                     +" channel.  Do you really"
                                                     + " want to delete this"
                                                     + " category from VelneTo?"),
                                                     "Confirm deleting in-use category") )
                                                 return false;

          // Delete the category from the guide
       return theGuide.deleteCategory(theCategory);
    }

   /**
    * Create a new channel in a given category.
    * @param theGuide    The guide where the new channel is created
    * @param theCategory The category for the new channel, or null to ask the user
    * @return TRUE if the channel was actually created
    */

   public boolean createNewChannel(LocalGuideI theGuide, LocalCategoryI theCategory)  {

   // No category specified?, then ask the user which category
          if ( theCategory == null &&
          (theCategory = getCategoryChooser().chooseCategory(theGuide, "Select category to create new channel in")) == null)
                 return false;

       // Success depends only on whether the prompt returns a channel. A cancelled prompt gives
       // null and so false.
       LocalChannelI newChannel = UIUtils.promptForNewChannel(theCategory);
       if ( newChannel != null )
           return true;

       return false;
   }


    
   /***
    * Rename a given channel
    */
   
    public boolean renameChannel(LocalGuideI theGuide, LocalCategoryI theCategory,
                              LocalChannelI theChannel, String newName)  {
       // Only the stored name is trimmed. A stored " News " and a new name "News" therefore
       // compare equal and return false.
       String oldName = theChannel.getName().trim();
       
       if ( newName != null && !newName.equals(oldName) )  {
          // The duplicate check covers the whole guide, not just this category. A clash is allowed
          // once the user confirms it.
          if ( theGuide.getChannelNamed(newName) != null
          && !UIUtils.allowDangerousAction(
               dvaMainFrame.getRootFrame(),
               "There already is a channel by that name in this guide.\n"
             + "Do You wish to use this name anyways?",
               "Duplicate Channel Name") )
               return false;
          theChannel.setName(newName);
          return true;
       }
       return false;
    }

    
   /***
    * Move a channel from a given category to a new category
    */
   
    public boolean moveChannel(LocalGuideI theGuide, LocalCategoryI oldCategory,
                              LocalChannelI theChannel, LocalCategoryI newCategory)  {

         // No category specified?, then ask the user which category to use as a destination
       if ( newCategory == null &&
            (newCategory = getCategoryChooser().chooseCategory(theGuide, "Move channel to which category")) == null)
            return false;

           // Make the move to the new category
       newCategory.assignChannel(theChannel);
       // The move is reported as done whenever a destination category was given or chosen.
       return true;
    }
    
    /**
     * Delete a given channel
     */
    public boolean deleteChannel(LocalGuideI theGuide, LocalCategoryI theCategory,
                                 LocalChannelI theChannel)  {
         
      // As with categories, confirmation is asked only when shows would be deleted along with the
      // channel.
      int showCount = theChannel.getShowCount();
          // Confirm the deletion if there are any shows in this channel.
          if ( showCount != 0 
            && !UIUtils.allowDangerousAction(("Channel " + theChannel.getName() + " has " +
                         showCount + " show(s) " +
                         "which will be deleted along with this channel.  Do you really want to delete this " +
                         "channel from VelneTo?"), "Confirm deleting in-use channel") )
             return false;                                    
                    
       return theGuide.deleteChannel(theChannel);
    }
    
    
    
    /**
     * Generates a property dialog for a given Show
     * so DVA can edit things there.
     * @param theShow The show to generate a dialog for
     * @return TRUE if the properties were edited otherwise FALSE
     */
    public boolean showProperties(ShowI theShow)  {
        // The editor dialog is created on first use and reused for every show after that.
        if (showProperties == null)
            showProperties = new showPropertyEditor(dvaMainFrame.getRootFrame());
       return showProperties.displayShowProperties(theShow);
    }
    
   /**
    * Generates a property dialog for a given category entry
    * so DVA can edit things there
    * @param theCategory The category to generate a dialog for
    * @return TRUE if the properties were edited otherwise FALSE
    */
    public boolean editCategory(LocalGuideI theGuide, LocalCategoryI theCategory)  {
      if (categoryEditor == null)
            categoryEditor = new CategoryPropertyEditor(dvaMainFrame.getRootFrame());
       return categoryEditor.editCategory(theGuide, theCategory);
    }
    
    
   /***
    * Generates a property dialog for a given channel entry
    * so DVA can edit things there
    * @param theChannel The channel to generate a dialog for
    * @return TRUE if the properties were edited otherwise FALSE
    */
    
    public boolean editChannel(LocalGuideI theGuide, LocalChannelI theChannel)  {
      if (channelEditor == null)
            channelEditor = new ChannelPropertyEditor(dvaMainFrame.getRootFrame());
       return channelEditor.editChannel(theGuide, theChannel);
    }


    /***
     * Make sure a given set of shows are marked for export.
     * @param theShows a array of local show entries
     * @return TRUE if the shows were actually marked otherwise FALSE.
     */
     
    public boolean exportShows(LocalGuideI localGuide, LocalShowI theShows[])  {
      return LocalReplayExportManager.getExportManager().promptAndQueueExport(theShows);
    }


    /**
     * Delete the specified local shows after confirming with the user.
     */
    public boolean deleteShows(LocalGuideI localGuide, LocalShowI[] theShows)  {

        // A null or empty selection returns false before anything is asked.
        if ( theShows == null || theShows.length < 1 )
           return false;

        // Single show, then just confirm that
        String confirmQuery = "";
        // One show gets a singular prompt. Several get a prompt that includes the count, e.g.
        // "delete these 3 shows".
        if ( theShows.length == 1 ) {
            confirmQuery ="Do you really want to delete this show from VelneTo?";
            if ( !UIUtils.allowDangerousAction(dvaMainFrame.getRootFrame(),
                      confirmQuery, "Confirm deleting show") )
                      return false;
          }
          // Muliple shows selected
          else {
            confirmQuery ="Do you really want to delete these "
                           + theShows.length +
                           " shows from VelneTo?" ;
            if ( !UIUtils.allowDangerousAction(dvaMainFrame.getRootFrame(),
                      confirmQuery, "Confirm deleting show") )
                      return false;
          }

          // Queue the deletion of the shows
       new DeleteTasker(localGuide, theShows);
       // The DeleteTasker constructor queues itself. True here means the deletion was queued, not
       // finished; the shows are removed later on the action queue thread.
       return true;
    }

    /**
     * Runs a batch of show deletions on the action queue so the UI does not wait on them.
     */
    class DeleteTasker implements Runnable {
       LocalGuideI localGuide = null;
       LocalShowI[] theShows = null;
       
       DeleteTasker(LocalGuideI theGuide, LocalShowI[] theShowsToDelete) {
          localGuide = theGuide;
          theShows = theShowsToDelete;
          // Queues itself, so creating a DeleteTasker is all that is needed to schedule it.
          actionQueue.queueAction(this);
       }
       
       public void run() {     
           String deleteMsg;
           int i;
  
           for (i = 0; i < theShows.length; i++) {
              // The show's text is captured before deletion so it can still be logged after the
              // show is gone.
              deleteMsg = theShows[i].toString();
              // Only shows the guide reports as deleted are logged. A failed delete is skipped
              // silently and the loop carries on.
              if (localGuide.deleteShow(theShows[i]) == true)
                  Logger.info("Local Show " + deleteMsg + " has been DELETED");
           }
          // Drops the array so the deleted shows are not kept alive by this task.
          theShows = null;
       }
    }
    
    /**
     * Move each of the shows provided into a given channel
     *
     * @param theShows    An Array of shows to be moved
     * @param destChannel The new Channel to move the shows into, or null to ask the user
     */
    public boolean moveShows(LocalGuideI localGuide, LocalShowI[] theShows,
                             LocalChannelI destChannel)  {

      // With no channel given, the user picks one. Cancelling the chooser or choosing no channel
      // returns false.
      if ( destChannel == null )  {
          // Ask the user what channel to move to
          CatChannelChooser tmpChooser = getChannelChooser();
          tmpChooser.setTitle("Move shows to ...");
          if (! tmpChooser.queryCatChannel(null, null)) return false;
          if ( (destChannel = tmpChooser.getChannel()) == null)
              return false;
      }

      LocalShowI tmpShow = null;
      // Null entries and shows already in the destination channel are skipped, so only real moves
      // call assignShow.
      for (int i = 0; i < theShows.length; i++)
          if ((tmpShow = theShows[i]) != null &&
              tmpShow.getChannel() != destChannel)
                 destChannel.assignShow(tmpShow);
          return true;
    }

    /**
     * Request the standard video player associated with this machine to
     * display the MPEG video for the specified show.
     * @param localGuide The guide the show is in
     * @param theShow    The show to be played.
     * @return TRUE if the show could be played otherwise FALSE meaning there was
     *         some kind of error
     */
    public boolean playShow(LocalGuideI localGuide, LocalShowI theShow) {
       // The player command comes from the playCmd attribute of the main_ui domain. A missing or
       // empty value falls through to the setup message.
       String playerCommand = VelneTo.getStore().getDomain("main_ui").getAttribute("playCmd");
       if ( playerCommand != null && !playerCommand.equals("") ) {
          // The show's MPEG file name is resolved against local guide storage. A null result means
          // the video file is missing.
          File mpegFile = LocalGuideManager.findLocalGuideFile(theShow.getMPEGFilename());
          if ( mpegFile == null ) {
            showError("The associated video file cannot be found -- show cannot be played",
                      "Missing MPEG Video file");
            return false;
          }
          try {
            // Any failure to start the player, of whatever type, is reported with its message and
            // returns false.
            FileUtils.execParameterizedProgram(playerCommand, mpegFile.toString());
            return true;
          }
           catch ( Exception err ) {
            showError("Unable to play show and/or launch MPEG player -- "
                       + err.getMessage(), "Show could not be played");
            return false;
          }
        }
        showError("VelneTo hasn't been setup to be able to play video yet.\n"
               +  "Please visit the General tab in the VelneTo Properties dialog\n"
               +  "to configure a MPEG Video player",
               "MPEG Player not yet setup");
        return false;
     }

  /**
   * Create a copy new scheduled event based off of the show template
   */
   public boolean scheduleFromShowTemplate(LocalGuideI theGuide, LocalShowI theShow)  {

     // The three schedule methods share one wizard frame. Its event queue is set only when the
     // frame is first created.
     if (eventWizardFrame == null)  {
         eventWizardFrame = new schdWizardFrame();
         eventWizardFrame.setEventQueue(VelneTo.getSchdQueue());
     }
      else if ( eventWizardFrame.isVisible() ) {
          eventWizardFrame.toFront();
          return false;
      }

      // The "Copy New Shows" wizard is looked up by name. If there is none, the method stops
      // before the frame is changed.
      schdWizardI wizard = wizardUtils.getWizard("Copy New Shows");
      if ( wizard == null ) return false;

      eventWizardFrame.setWizard(wizard);

      // First set up the event
      schdEvent newSchdEvent = new schdEvent();
      copyShowAction copyAction = new copyShowAction();
      newSchdEvent.addAction(copyAction);

      // First set up the description of the event to something reasonable to get started with
      newSchdEvent.setDescription("Copy new episodes of " + theShow.getShowTitle());
      copyAction.setDescription("Copy new episodes of " + theShow.getShowTitle());
      // Pre-fills the copy action to match this show's title from any ReplayTV, copying into a
      // channel of the same name.
      copyAction.sourceShowTitle = theShow.getShowTitle();
      copyAction.sourceDeviceName = "All ReplayTVs";
      copyAction.destReplayChannelName = theShow.getChannel().getName();


      wizard.setEvent(newSchdEvent);
      wizard.setFinishButtonEnabled(true);
      eventWizardFrame.startWizard(1);
     return true;
   }


   /**
    * Create a copy new scheduled event based off of the channel template
    */
    public boolean scheduleFromChannelTemplate(LocalGuideI theGuide, LocalChannelI theChannel)  {

       if (eventWizardFrame == null)  {
           eventWizardFrame = new schdWizardFrame();
           eventWizardFrame.setEventQueue(VelneTo.getSchdQueue());
       }
        else if ( eventWizardFrame.isVisible() ) {
            eventWizardFrame.toFront();
            return false;
        }

        schdWizardI wizard = wizardUtils.getWizard("Copy New Shows");
        if ( wizard == null ) return false;

        eventWizardFrame.setWizard(wizard);

        // First set up the event
        schdEvent newSchdEvent = new schdEvent();
        copyShowAction copyAction = new copyShowAction();
        newSchdEvent.addAction(copyAction);

        // First set up the description of the event to something reasonable to get started with
        newSchdEvent.setDescription("Copy new Shows from Channel " + theChannel.getName());
        copyAction.setDescription("Copy new Shows from Channel " + theChannel.getName());
        // The title is cleared so the channel name alone identifies the source.
        copyAction.sourceShowTitle = "";
        copyAction.sourceReplayChannel = theChannel.getName();
        copyAction.sourceDeviceName = "All ReplayTVs";
        copyAction.destReplayChannelName = theChannel.getName();

        wizard.setEvent(newSchdEvent);
        wizard.setFinishButtonEnabled(true);
        eventWizardFrame.startWizard(1);
       return true;
     }

   /**
    * Create a copy new scheduled event based off of the category template
    */
   public boolean scheduleFromCategoryTemplate(LocalGuideI theGuide, LocalCategoryI theCategory) {

      if (eventWizardFrame == null)  {
          eventWizardFrame = new schdWizardFrame();
          eventWizardFrame.setEventQueue(VelneTo.getSchdQueue());
      }
       else if ( eventWizardFrame.isVisible() ) {
           eventWizardFrame.toFront();
           return false;
       }

       schdWizardI wizard = wizardUtils.getWizard("Copy New Shows");
       if ( wizard == null ) return false;

       eventWizardFrame.setWizard(wizard);

       // First set up the event
       schdEvent newSchdEvent = new schdEvent();
       copyShowAction copyAction = new copyShowAction();
       newSchdEvent.addAction(copyAction);

       // First set up the description of the event to something reasonable to get started with
       newSchdEvent.setDescription("Copy new Shows from Category " + theCategory.getName());
       copyAction.setDescription("Copy new Shows from Category " + theCategory.getName());
       // Title and channel are cleared so the category name alone identifies the source.
       copyAction.sourceShowTitle = "";
       copyAction.sourceCategory = theCategory.getName();
       copyAction.sourceReplayChannel = "";
       copyAction.sourceDeviceName = "All ReplayTVs";

       wizard.setEvent(newSchdEvent);
       wizard.setFinishButtonEnabled(true);
       eventWizardFrame.startWizard(1);
      return true;
    }

    /**
     * This is our internal class for doing actions that could potentally take a while
     * and thus need to be placed on the queue for later.
     */
     class ActionQueue implements Runnable {
        /**
         * Stays null until the first action is queued; that same call creates the list and starts
         * the worker thread.
         */
        LinkedList theQueue = null;

        /**
         * Synchronized on the queue object so the lazy creation and thread start happen only once,
         * even when two callers queue at the same time.
         */
        public synchronized void queueAction(Runnable action)  {
          if ( theQueue == null )  {
             theQueue = new LinkedList();
             velneTo.addThreadedTask(this, "Local DVA Actions Queue");
          }
          synchronized (theQueue) {
             theQueue.addLast(action);
             // Wakes the worker if it is waiting on an empty queue.
             theQueue.notifyAll();
          }
        }

       /**
        * Threads main, spins around looking for commands to
        * get executed.
        */
        public void run() {

        Runnable nextAction = null;

        for ( ;; ) {
           // Notice ordering of the synchronize block below.
           // First get the next event to process, then process it.
           // This way only one synchronize is needed.
           synchronized ( theQueue )  {
               try {
                   // removeFirst throws NoSuchElementException when the list is empty. That
                   // exception is the signal to wait.
                   nextAction = (Runnable) theQueue.removeFirst();
                   if ( nextAction == null ) continue;
               }
                 catch ( NoSuchElementException noObj )  {
                   try {
                      // Waiting releases the lock so queueAction can add work; notifyAll then
                      // wakes this thread to try again.
                      theQueue.wait();
                    }
                      catch ( Exception err ) {  }
                   continue;
                 }

                 catch ( Exception err )  {
                   Logger.error("Exception while servicing Local DVA actions queue -- "
                          + err.getMessage());
                   if ( velneTo.isDebugMode() ) err.printStackTrace();
                  continue;
                 }
           }
           try {
             // The action runs outside the lock, so new actions can be queued while a long one is
             // running.
             nextAction.run();
            }
              catch ( Exception err )  {
                // Exceptions are logged and swallowed so one failing action does not stop the
                // worker and the actions queued behind it.
                Logger.error("Exception while executing Local DVA action -- "
                          + err.getMessage());
                if ( velneTo.isDebugMode() ) err.printStackTrace();
             }
        }  // End for ( ;; ) ...
      }
   }
}
