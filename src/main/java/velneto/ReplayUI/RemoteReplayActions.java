/*
 * Carries out user actions on a remote DVR from the Swing UI: copying, moving, exporting and
 * deleting shows, opening property dialogs, sending power commands, opening a scheduling wizard
 * prefilled from a show, channel or category, and streaming a show to an external player. Dialogs
 * and the wizard frame are created on first use and reused on later calls. Deleting shows, and
 * queuing downloads when called on the event dispatch thread, is wrapped in DeleteTasker or
 * DownloadTasker objects. These enqueue themselves on one ActionQueue, whose single background
 * worker runs them in order.
 */
package velneto.ReplayUI;

import velneto.Logger.Logger;
import velneto.ReplayDevice.ReplayCIO;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDownload.ShowDownloadManager;
import velneto.ReplayGuide.CategoryI;
import velneto.ReplayGuide.ChannelI;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayGuide.LocalChannelI;
import velneto.ReplayGuide.ShowI;
import velneto.ReplayStreamer.StreamingServer;
import velneto.ReplayUI.ReplayExporter.ReplayExportManager;
import velneto.ReplayUI.Scheduler.Wizards.wizardUtils;
import velneto.ReplayUI.Scheduler.schdWizardFrame;
import velneto.ReplayUI.Scheduler.schdWizardI;
import velneto.ReplayUI.Util.BypassableConfirmDialog;
import velneto.ReplayUI.Util.CatChannelChooser;
import velneto.ReplayUI.Util.UIUtils;
import velneto.Scheduler.actions.copyShowAction;
import velneto.Scheduler.queue.schdEvent;
import velneto.Util.FileUtils;
import velneto.velneTo;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.SwingUtilities;

public class RemoteReplayActions
{

	/**
	 * Application singleton, used here for the schedule queue, the settings store and the local
	 * server device.
	 */
	velneTo VelneTo = velneTo.getVelneTo();

  /**
   * Shared by every confirmation prompt; getConfirmDialog points it at the current device's
   * preferences before each use.
   */
  BypassableConfirmDialog confirmDialog = null;
	CatChannelChooser channelChooser = null;
	dvrPropertyEditor propertyEditor = null;
  schdWizardFrame eventWizardFrame = null;
  /**
   * Only one queue per instance, and its worker thread starts only when the first action is
   * queued.
   */
  ActionQueue actionQueue = new ActionQueue();
	showPropertyEditor showProperties = null;

	/**
	 * Creates the dialog on the first call and rebinds it to the given device's BYPASSABLE_OPTIONS
	 * node on later calls, so a prompt the user chose to bypass is remembered per device rather
	 * than for all devices.
	 */
	BypassableConfirmDialog getConfirmDialog( ReplayDevice replayDevice )
	{
		if ( confirmDialog == null )
			confirmDialog = new BypassableConfirmDialog( dvaMainFrame.getRootFrame(), replayDevice.getDeviceStore().getChild("BYPASSABLE_OPTIONS") );
		else
			confirmDialog.setStorePrefNode( replayDevice.getDeviceStore().getChild("BYPASSABLE_OPTIONS") );
		return( confirmDialog );
	}

	/**
	 * Created on the first call and reused afterwards, so its title and selection must be reset
	 * before each query.
	 */
	CatChannelChooser getChannelChooser()
	{
		if ( channelChooser == null )
			channelChooser = new CatChannelChooser( dvaMainFrame.getRootFrame() );
		return( channelChooser );
	}

	void showError( String message, String title)
	{
		UIUtils.showError( dvaMainFrame.getRootFrame(), message, title );
	}

  /**
   * Called twice for a single UI request: first on the event thread to pick a destination, then
   * from DownloadTasker on the worker thread with that destination filled in. Returns true once
   * the work is queued, not when downloads finish.
   */
  boolean downloadShows( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList, LocalChannelI destChannel, boolean deleteAfterDownload )
	{
		ShowDownloadManager dmgr = ShowDownloadManager.getShowDownloadManager();

		// have to allow user to pick a Destination Catalog Channel before downloading
		if ( destChannel == null )
		{
			CatChannelChooser chooser = getChannelChooser();
			if ( deleteAfterDownload )
				chooser.setTitle( "Move Show(s) To..." );
			else
				chooser.setTitle( "Download Show(s) To..." );
			// Clears the previous selection so a channel picked for an earlier request is not
			// offered again.
			chooser.setChannel(null, null);
			// On cancel nothing is queued and the caller gets false.
			if ( !chooser.queryCatChannel() ) // user hit cancel
				return( false );
			destChannel = chooser.getChannel();
		}

		// On the event thread the chooser has already run, so the tasker passes the now non-null
		// destChannel back into this method. The second pass skips the chooser and reaches the
		// queuing loop below, keeping the event thread free.
		if ( SwingUtilities.isEventDispatchThread() )
		{
			// queue the work off the UI thread; the tasker calls back in here
			new DownloadTasker( replayDevice, replayClient, guide, showList, destChannel, deleteAfterDownload );
			return( true );
		}

		// Each show is queued on its own with the same destination and delete flag; the download
		// manager performs the actual transfers.
		for ( int i=0; i<showList.length; i++ )
		{
			Logger.debug( "REMOTE_ACTION:: Queuing show " + showList[i] + " for download");
			dmgr.queueDownload( replayDevice, guide, showList[i], destChannel, deleteAfterDownload );
		}
		return(true);
	}

	/**
	 * A null destChannel makes downloadShows ask the user for one.
	 */
	public boolean copyShows( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList, LocalChannelI destChannel )
	{
    // the Download Manager will take our shows and put them in its download queue
		return( downloadShows( replayDevice, replayClient, guide, showList, destChannel, false )); // just download
	}

	/**
	 * The MOVE_SHOWS confirmation can be bypassed per device. The delete-after-download flag is
	 * handed on to the download manager, which decides when deletion happens.
	 */
	public boolean moveShows( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList, LocalChannelI destChannel )
	{
		// first make sure user really wants to go along with the Download/Move
		if ( !getConfirmDialog(replayDevice).confirm(
					"Move show(s) to VelneTo",
					"VelneTo is about to download the selected show(s), and once" +
					" successfully downloaded, <B>DELETE</B> them from " + replayDevice.getName() +
					". If any error occurs and the show isn't completely downloaded," +
					" it will not be deleted.<BR><BR>Continue moving this show(s) to VelneTo?",
					"MOVE_SHOWS" ) )
			return( false );
    // the Download Manager will take our shows and put them in its download queue
		return( downloadShows( replayDevice, replayClient, guide, showList, destChannel, true ) ); // yes, we want to delete after we download
	}

	/**
	 * The export manager does its own prompting and queuing; this method returns false no matter
	 * what the user chooses.
	 */
	public boolean exportShows( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList )
	{
		ReplayExportManager expMgrFrame = ReplayExportManager.getExportManager();
		expMgrFrame.promptAndQueueExport( replayDevice, guide, showList );
		return( false );
	}

	/**
	 * A null or empty list returns false without asking. One show gets a singular prompt, and for
	 * example 3 shows produce "delete these 3 shows". A true result means the deletion is queued,
	 * not done.
	 */
	public boolean deleteShows( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList )
	{
		if ( showList==null || showList.length < 1 )
			return (false);
		else if ( showList.length == 1 )
		{
			if ( !UIUtils.allowDangerousAction( dvaMainFrame.getRootFrame(),
					"Do you really want to delete this show from " + replayDevice.getName() + "?",
					"Confirm deleting show") )
				return( false );
		}
		else
		{
			if ( !UIUtils.allowDangerousAction( dvaMainFrame.getRootFrame(),
					"Do you really want to delete these " + showList.length + " shows from " + replayDevice.getName() + "?",
					"Confirm deleting show") )
				return( false );
		}

    // The constructor enqueues itself, so no reference is kept here.
    new DeleteTasker( replayDevice, replayClient, guide, showList );

		return( true );
	}

	/**
	 * The editor is reused and bound to the given client on every call; the result of
	 * editProperties is returned unchanged.
	 */
	public boolean showDVRProperties( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide )
	{
		if ( propertyEditor == null )
			propertyEditor = new dvrPropertyEditor( dvaMainFrame.getRootFrame(), true );

		propertyEditor.setReplayClient( replayClient );
		return( propertyEditor.editProperties() );
	}

	public boolean showProperties( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI theShow )
	{
		if ( showProperties == null )
			showProperties = new showPropertyEditor( dvaMainFrame.getRootFrame() );

    // Asks the client for the show's play position on the calling thread, before the dialog is
    // displayed.
    replayClient.getPlayPosition( theShow );
		return( showProperties.displayShowProperties( theShow ) );
	}

	/**
	 * The TURN_DVR_OFF confirmation can be bypassed per device. After it, a fixed code is sent
	 * through ReplayCIO.sendCIO and that call's result is returned.
	 */
	public boolean shutdownDVR( ReplayDevice replayDevice )
	{
		if ( !getConfirmDialog(replayDevice).confirm(
					"Turn DVR Off",
					"VelneTo is about to turn off DVR " + replayDevice.getName() +
					" which may interrupt viewing of a show" +
          " (though it won't hurt recordings in progress)<br><br>" +
					"Really shut off this DVR?",
					"TURN_DVR_OFF" ) )
			return( false );
		return( ReplayCIO.sendCIO( replayDevice, 201 ) );
	}

	/**
	 * Sends a different fixed code with no confirmation.
	 */
	public boolean startupDVR( ReplayDevice replayDevice )
	{
		return( ReplayCIO.sendCIO( replayDevice, 200 ) );
	}

	/**
	 * All three schedule methods share one wizard frame. While it is visible, a new request only
	 * brings it to the front and returns false.
	 */
	public boolean scheduleFromShowTemplate( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI show )
	{
		if ( eventWizardFrame == null )
		{
			// On the first use the frame is wired to the application's schedule queue.
			eventWizardFrame = new schdWizardFrame();
			eventWizardFrame.setEventQueue( VelneTo.getSchdQueue() );
		}
		else if ( eventWizardFrame.isVisible() )
		{
			eventWizardFrame.toFront(); // right now, we don't allow multiple wizards at the same time
			return( false );
		}

		// The wizard is looked up by name; if none is found, false is returned and the frame stays
		// hidden.
		schdWizardI wiz = wizardUtils.getWizard( "Copy New Shows" );
		if ( wiz == null )
		{
      return( false );
		}
		eventWizardFrame.setWizard( wiz );
    // Builds an event with a single copy action filtered by this show's title and the device name;
    // the event and the action get the same description.
    schdEvent newEvent = new schdEvent();
    copyShowAction copyAction = new copyShowAction();
    newEvent.addAction( copyAction );
    newEvent.setDescription( "Copy new episodes of " + show.getShowTitle() );
		copyAction.setDescription( "Copy new episodes of " + show.getShowTitle() );
    // Only the title and device filters are set here, unlike the channel and category versions
    // below.
    copyAction.sourceShowTitle = show.getShowTitle();
    copyAction.sourceDeviceName = replayDevice.getName();
		wiz.setEvent( newEvent );
    wiz.setFinishButtonEnabled( true );
		eventWizardFrame.startWizard( 1 );
		return( true );
	}

	/**
	 * Same flow as scheduleFromShowTemplate, but the title filter is empty. The category filter
	 * comes from the channel's own category, and the channel filter is the channel name.
	 */
	public boolean scheduleFromChannelTemplate( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ChannelI channel )
	{
		if ( eventWizardFrame == null )
		{
			eventWizardFrame = new schdWizardFrame();
			eventWizardFrame.setEventQueue( VelneTo.getSchdQueue() );
		}
		else if ( eventWizardFrame.isVisible() )
		{
			eventWizardFrame.toFront(); // right now, we don't allow multiple wizards at the same time
			return( false );
		}

		schdWizardI wiz = wizardUtils.getWizard( "Copy New Shows" );
		if ( wiz == null )
		{
      return( false );
		}
		eventWizardFrame.setWizard( wiz );
    schdEvent newEvent = new schdEvent();
    copyShowAction copyAction = new copyShowAction();
    newEvent.addAction( copyAction );
    newEvent.setDescription( "Copy new Shows from Channel " + channel.getName() );
		copyAction.setDescription( "Copy new Shows from Channel " + channel.getName() );
    copyAction.sourceShowTitle = "";
		copyAction.sourceCategory = channel.getCategory().getName();
    copyAction.sourceReplayChannel = channel.getName();
    copyAction.sourceDeviceName = replayDevice.getName();
		wiz.setEvent( newEvent ); // the event now embeds our new action
    wiz.setFinishButtonEnabled( true );
		eventWizardFrame.startWizard( 1 );
		return( true );
	}

	/**
	 * Same flow again, with empty title and channel filters, so only the category and the device
	 * restrict which shows are copied.
	 */
	public boolean scheduleFromCategoryTemplate( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, CategoryI category )
	{
		if ( eventWizardFrame == null )
		{
			eventWizardFrame = new schdWizardFrame();
			eventWizardFrame.setEventQueue( VelneTo.getSchdQueue() );
		}
		else if ( eventWizardFrame.isVisible() )
		{
			eventWizardFrame.toFront(); // right now, we don't allow multiple wizards at the same time
			return( false );
		}

		schdWizardI wiz = wizardUtils.getWizard( "Copy New Shows" );
		if ( wiz == null )
		{
      return( false );
		}
		eventWizardFrame.setWizard( wiz );
    schdEvent newEvent = new schdEvent();
    copyShowAction copyAction = new copyShowAction();
    newEvent.addAction( copyAction );
    newEvent.setDescription( "Copy new Shows from Category " + category.getName() );
		copyAction.setDescription( "Copy new Shows from Category " + category.getName() );
    copyAction.sourceShowTitle = "";
    copyAction.sourceCategory = category.getName();
    copyAction.sourceReplayChannel = "";
    copyAction.sourceDeviceName = replayDevice.getName();
		wiz.setEvent( newEvent ); // the event now embeds our new action
    wiz.setFinishButtonEnabled( true );
		eventWizardFrame.startWizard( 1 );
		return( true );
	}

	/**
	 * Silently returns for devices that don't require encryption. Otherwise it asks first, under
	 * the RECALC_TIMEOFFSET bypass key.
	 */
	public void recomputeTimeOffset( ReplayDevice replayDevice )
	{
		// only recompute offset times for DVRs that have encryption requirement
    if ( !replayDevice.isEncryptionRequired() )
			return;

		if ( !getConfirmDialog(replayDevice).confirm( "Recalculate DVR Time Offset",
						"VelneTo is about to recalculate the time/clock difference between it and DVR " + replayDevice.getName() +
						".  This should only be done while no downloads are in progress." +
						"<br><br>Really recalculate Time Offset for this DVR?",
						"RECALC_TIMEOFFSET" ) )
			return;

		// Failures are logged and shown to the user; there is no return value for the caller to
		// check.
		try
		{
	    replayDevice.checkEncryptionAndTimestamp( true );
		}
		catch ( Exception e )
		{
			Logger.error( "Unable to recalculate time offset for DVR " + replayDevice.getName() + " -- " + e.getMessage() );
			showError( "Unable to recalculate time offset for DVR " + replayDevice.getName() + " -- " + e.getMessage(), "Error recalculating time offset" );
		}
	}

	/** Start streaming of show from remote DVR to some external video player */
	public boolean playShow( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI show )
	{
		// first make sure the user has specified a video player
		String extPlayerCmd = VelneTo.getStore().getDomain("main_ui").getAttribute("streamPlayCmd" );
		// A missing or empty player setting stops playback before the streaming server is checked.
		if ( extPlayerCmd == null || extPlayerCmd.equals("") )
		{
			showError( "VelneTo hasn't been setup to be able to play streaming video yet.\nPlease visit the General tab in the VelneTo Properties dialog\nto configure a Streaming MPEG Video player", "Streaming Player not yet setup" );
			return( false );
		}

		// and make sure the streaming server is running
		StreamingServer streamer = StreamingServer.getStreamingServer();
    if ( !streamer.isServerRunning() )
		{
			showError( "DVArchives video streaming support has been explictly disabled or has\nfailed to start.  Please check the Server tab of the VelneTo Properties\ndialog to enable the Vode Server and/or consult the Events tab for any\nerrors that may be preventing the server from running", "Streaming Server not available" );
			return( false );
		}
		String ipAddress = VelneTo.getLocalServerDevice().getIPAddr();
		StringBuffer urlStr = new StringBuffer( "http://" );
		urlStr.append( ipAddress );
		urlStr.append( ':' );
    urlStr.append( streamer.getStreamerPort() );
		urlStr.append( "/replayShow.mpg?DVR=" );
		urlStr.append( FileUtils.HTTPEncode( replayDevice.getName() ) );
		urlStr.append( "&ShowID=" );
		urlStr.append( show.getID() );
		// A '%' in the player command selects the dictionary form, so the command can name any of
		// url, host, port, command, dvr or showid. The dvr value is the encoded name.
		if ( extPlayerCmd.indexOf('%') != -1 )
		{
			Hashtable dict = new Hashtable();
			dict.put("url",urlStr.toString() );
			dict.put("host",ipAddress);
			dict.put("port",String.valueOf(streamer.getStreamerPort()));
			dict.put("command","replayShow.mpg" );
			dict.put("dvr",FileUtils.HTTPEncode( replayDevice.getName() ));
			dict.put("showid",String.valueOf(show.getID()));
		  try
	    {
	      FileUtils.execParameterizedProgram( extPlayerCmd, dict );
	    }
	    catch(Exception e )
	    {
	      Logger.error( "Unable to stream/play show " + show.toString() + " -- " + e.getMessage() );
				showError( "Unable to stream/play show -- " + e.getMessage(), "Error playing show" );
	    }
		}
		else
		{
		  // Without '%' the full URL is handed over as the single parameter.
		  try
	    {
	      FileUtils.execParameterizedProgram( extPlayerCmd, urlStr.toString() );
	    }
	    catch(Exception e )
	    {
	      Logger.error( "Unable to stream/play show " + show.toString() + " -- " + e.getMessage() );
				showError( "Unable to stream/play show -- " + e.getMessage(), "Error playing show" );
	    }
		}
    // Returns true even when launching the player failed, since both catch blocks already reported
    // the error.
    return( true );
	}

	/**
	 * A FIFO queue served by one worker thread, so queued deletes and downloads run one at a time
	 * in the order they were submitted.
	 */
	class ActionQueue implements Runnable
	{
    LinkedList theQueue = null;

    /**
     * Locking the instance makes the lazy creation run once. The worker is registered as a
     * threaded task only when the list first exists, so run() never sees a null list.
     */
    public synchronized void queueAction( Runnable theAction )
    {
      if ( theQueue == null )
      {
        theQueue = new LinkedList();
        velneTo.addThreadedTask( this, "Remote ReplayTV Actions Queue" );
      }
      synchronized( theQueue )
      {
        theQueue.addLast( theAction );
        // Wakes the worker if it is waiting in run().
        theQueue.notifyAll();
      }
    }

    /**
     * This loop never returns; the worker lives as long as the task that velneTo.addThreadedTask
     * runs it in.
     */
    public void run()
    {
      Runnable task = null;

      while( true )
      {
        synchronized( theQueue )
        {
          try
          {
            // An empty list makes removeFirst throw NoSuchElementException, which sends the loop
            // to the wait branch. Null entries are skipped.
            task = (Runnable)theQueue.removeFirst();
            if (task == null)
              continue;
          }
          catch ( NoSuchElementException e)
          {
            // Waiting releases the lock so queueAction can add work. An interrupt or other wake-up
            // just retries the removal.
            try { theQueue.wait(); /* sleep */ }
            catch (Exception e2) {}
            continue;
          }
          catch ( Exception e )
          {
            Logger.error( "Exception while servicing Remote Replay actions queue -- " + e.getMessage() );
            if ( velneTo.isDebugMode() )
              e.printStackTrace();
            continue;
          }
        }
        // The task runs outside the lock so callers can keep queuing, and its exceptions are
        // logged so the worker keeps running.
        try
        {
          task.run();
        }
        catch ( Exception e )
        {
          Logger.error( "Exception while executing Remote Replay action -- " + e.getMessage() );
          if ( velneTo.isDebugMode() )
            e.printStackTrace();
        }
      }
    }
	}

  /**
   * Deletes a list of shows on the action queue's worker thread.
   */
  class DeleteTasker implements Runnable
  {
    ReplayDevice dvrDevice = null;
    ReplayClient dvrClient = null;
    GuideI dvrGuide = null;
    ShowI[] theShows = null;

    DeleteTasker( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList )
    {
      dvrDevice = replayDevice;
      dvrClient = replayClient;
      dvrGuide = guide;
      theShows = showList;
      // Enqueuing from the constructor means creating the object is enough to schedule it. run()
      // happens later on the worker thread.
      actionQueue.queueAction( this );
    }

    public void run()
    {
      // Each show is tried in turn; a failed delete is logged and the remaining shows are still
      // attempted.
      for( int i=0; i<theShows.length; i++ )
      {
        ShowI show = theShows[i];
        String showName = show.toString();

        if ( !dvrClient.deleteShow( show ) )
        {
          Logger.error( "Unable to delete show " + showName );
        }
      }
      // Clears the references once done so the device, client and show list can be freed even
      // while the object itself is still referenced.
      dvrDevice = null;
      dvrClient = null;
      dvrGuide = null;
      theShows = null;
    }
  }

  /**
   * Defers download queuing from the event thread to the action queue's worker.
   */
  class DownloadTasker implements Runnable
  {
    ReplayDevice dvrDevice = null;
    ReplayClient dvrClient = null;
    GuideI dvrGuide = null;
    ShowI[] theShows = null;
    LocalChannelI destChannel = null;
    boolean deleteAfterDownload = false;

    DownloadTasker( ReplayDevice replayDevice, ReplayClient replayClient, GuideI guide, ShowI[] showList, LocalChannelI destChan, boolean deleteAfterD )
    {
      dvrDevice = replayDevice;
      dvrClient = replayClient;
      dvrGuide = guide;
      theShows = showList;
      destChannel = destChan;
      deleteAfterDownload = deleteAfterD;
      actionQueue.queueAction( this );
    }

    public void run()
    {
      // destChannel is already set, so downloadShows skips the chooser, is not on the event
      // thread, and queues each show with the download manager.
      downloadShows( dvrDevice, dvrClient, dvrGuide, theShows, destChannel, deleteAfterDownload );
      // References are dropped after the single run, as in DeleteTasker.
      dvrDevice = null;
      dvrClient = null;
      dvrGuide = null;
      theShows = null;
      destChannel = null;
      deleteAfterDownload = false;
    }
  }
}
