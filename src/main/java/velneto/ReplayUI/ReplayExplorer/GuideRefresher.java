package velneto.ReplayUI.ReplayExplorer;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayClient;
import velneto.ReplayGuide.GuideI;
import velneto.ReplayPhoto.ReplayPhotoManager;
import velneto.velneTo;

/**
 * Support class for the DVR explorer -- spawns a threaded timer that periodically updates
 * the DVR guide info while the app runs.
 */

public class GuideRefresher implements Runnable {
   ReplayClient guideClient = null;
   ReplayPhotoManager photoManager = null;
   /**
    * Set true only inside run(), so pause and resume do nothing until the thread has started.
    */
   boolean timerRunning = false;
   boolean timerPaused = false;
   boolean refreshPhotos = false;
   boolean manualRefresh = false;
   /**
    * In milliseconds. A value of 0 makes wait(0) block until notified, so only forced refreshes
    * happen.
    */
   long sleepTime = 0;


   /**
    * Create guide refresher and start its thread.
    *
    * @param guideClient Replay client that specifies the DVR guide to get
    */
   GuideRefresher(ReplayClient guideClient) {
      this.guideClient = guideClient;
      // The photo manager is fetched only for photo-capable device types; it stays null otherwise,
      // and refreshPhotos() is guarded by this flag.
      refreshPhotos = (guideClient.getReplayDevice().getDeviceType().isPhotoCapable() );
      if (refreshPhotos) {
         photoManager = ReplayPhotoManager.getPhotoManager(guideClient.getReplayDevice());
      }
      // The refresher thread is handed off from the constructor, so no separate start call exists.
      velneTo.addThreadedTask(this,"DVR " + guideClient.getReplayDevice().getName() + " guide refresher");
   }


   /**
    * Set guide refresh timer info from the store of the device that we're refreshing.
    * A refresh interval of 0 means no automatic refresh.
    */
   public void configFromStore() {
      pStoreNodeI theStore = guideClient.getReplayDevice().getDeviceStore();

      synchronized(this) {
         // Auto refresh defaults to on. The device type's interval is the default, and a stored
         // REFRESH_INTERVAL in minutes overrides it, e.g. 30 becomes 1,800,000 ms.
         if (theStore.getBoolAttribute("AUTO_REFRESH",true) == true) {
            sleepTime = guideClient.getReplayDevice().getDeviceType().getGuideRefreshInterval();
            sleepTime = theStore.getIntAttribute("REFRESH_INTERVAL",(int)sleepTime);
            sleepTime *= 60000; // Minutes to millisecs
         } else {
            sleepTime = 0;
         }

         Logger.debug("Set guide refresh interval to once every " + sleepTime + " millis");
      }
   }


   /**
    * This is a final thread stopper -- this guy can't do anything
    * after this is called, not even on-demand refresh.
    */
   public void releaseRefresherResources() {
      // Stopping first takes the monitor, so it waits for any refresh in progress and wakes the
      // loop so it exits before the client reference is dropped.
      stopTimer();
      guideClient = null;
   }


   /**
    * Stop refresh timer
    */
   public void stopTimer() {
      synchronized(this) {
         timerRunning = false;
         timerPaused = false;
         // Wakes the run loop from its wait so it sees timerRunning false and leaves.
         notifyAll();
      }
   }


   /**
    * Pause timer
    */
   public void pauseTimer() {
      synchronized(this) {
         if ((timerRunning == true) && (timerPaused == false)) {
            timerPaused = true;
            // The wake-up sends the loop back into an untimed wait() until resumed or stopped.
            notifyAll();
         }
      }
   }


   /**
    * Resume paused timer
    */
   public void resumeTimer() {
      synchronized(this) {
         if ((timerRunning == true) && (timerPaused == true)) {
            timerPaused = false;
            notifyAll();
         }
      }
   }


   /**
    * Instantly refresh guide and photos.
    */
   public void forceRefresh() {
      synchronized(this) {
         // Also forces a photo refresh whatever the refresh scheme is. If the timer is paused, the
         // flag stays set until the next actual refresh.
         manualRefresh = true;
         notifyAll();
      }
   }


   /**
    * Perform actual guide refresh. <br>
    * Gets cached guide, fetches remote guide, and compares that to the cached guide.
    */
   synchronized void refreshGuide() {
      Logger.debug("About to refresh guide for DVR " + guideClient.getReplayDevice().getName());
      GuideI cachedGuide = guideClient.getCachedGuide();
      if (cachedGuide == null) {
         Logger.error("Unable to fetch guide for DVR " + guideClient.getReplayDevice().getName() + " " +
                      "-- guide refresh bypassed");
         return;
      }

      String guideIdent = cachedGuide.getGuideIdent();
      GuideI remoteGuide = guideClient.getGuide();
      if (remoteGuide == null) {
         Logger.error("Error reading DVR guide for " + guideClient.getReplayDevice().getName() + " -- " +
                      "DVR may have crashed");
         return;
      }

      // Only a changed guide ident triggers an update, and the cached guide object is updated in
      // place rather than replaced.
      if (remoteGuide.getGuideIdent().equals(guideIdent) == true) {
         Logger.debug("Guide was not changed - not refreshing");
         return;
      }

      // If we got this far, we have a new guide -- copy it over to the existing cached guide
      cachedGuide.updateFromGuide(remoteGuide);

      Logger.debug("Remote guide was refreshed");
   }


   /**
    * Perform photo refresh.
    */
   synchronized void refreshPhotos() {
      if (refreshPhotos == true) {
         boolean result = photoManager.refreshPhotos();
         if (result != true) {
            Logger.error("Error while attempting to refresh photos for DVR " +
                         guideClient.getReplayDevice().getName() + " -- DVR may have crashed");
         } else {
            Logger.debug("Refreshed photos");
         }
      }
   }


   /**
    * Loop until stopped -- waits for the refresh interval or a forced refresh,
    * then checks for a new guide.
    */
   public void run() {
      synchronized(this) {
         timerRunning = true;
         while (timerRunning == true) {
            // Re-read on every pass, so a changed interval only applies once the current wait has
            // ended.
            configFromStore(); // Update guide config

            // Any wake-up while running and not paused triggers a refresh, including the notify
            // from resumeTimer(). An interrupt is swallowed and the loop goes on.
            try {
               if (timerPaused == true) {
                  wait();
               } else {
                  wait(sleepTime);
               }
               if (timerRunning == true) {
                  if (timerPaused == true) {
                     continue;
                  } else {
                     refreshGuide();
                     if ((manualRefresh == true) || (ReplayPhotoManager.getPhotoRefreshScheme().equals(ReplayPhotoManager.REFRESH_TYPE_GUIDE)))
                        refreshPhotos();
                     manualRefresh = false;
                  }
               }
            } catch (InterruptedException e) {
            }
         }
      }
   }
}
