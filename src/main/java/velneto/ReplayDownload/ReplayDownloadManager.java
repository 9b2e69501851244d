/*
 * Queues DVR downloads and exclusive tasks for each device and runs them on a pool of worker
 * runnables whose size follows each device's download limit. A singleton manager maps each DVR's
 * IP address to a DownloadDevice. That DownloadDevice holds a FIFO of downloaders, a FIFO of
 * single-threaded requests, its list of runners and a count of downloads in progress, and its
 * downloadQueue list serves as the lock and wait/notify monitor for that state. Queuing an item
 * wakes waiting runners and tops up or trims the pool. The first runner made for an empty pool
 * alone runs single-threaded requests, and only once running downloads have drained, while the
 * other runners wait.
 */
package velneto.ReplayDownload;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayDevice.ThrottledInputStream;
import velneto.velneTo;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ReplayDownloadManager
{
    /**
     * Created lazily by getDownloadManager; that method is synchronized, so two first callers
     * cannot each make an instance.
     */
    private static ReplayDownloadManager downloadManager = null;
    /**
     * These defaults apply when a device store has no MAX_DOWNLOADS or MAX_XFER_RATE attribute;
     * both stay 0 until restoreProperties or a setter runs.
     */
    private static int defaultDVRMaxDownloads = 0;
    private static int defaultDVRMaxDownloadRate = 0;
    private static int totalCurrentDownloads = 0;
    /**
     * Set only by haltFurtherDownloads; after that the queue methods return false and runners get
     * null from getNextDownloader and exit.
     */
    private static boolean stopFurtherDownloads = false;
    /**
     * Keyed by DVR IP address; guarded by synchronizing on the table itself.
     */
    Hashtable downloadDevices = new Hashtable();

    synchronized public static ReplayDownloadManager getDownloadManager()
    {
        if(downloadManager == null)
        {
            downloadManager = new ReplayDownloadManager();
        }

        return downloadManager;
    }

    private static boolean isThisWindows()
    {
        String osName  = System.getProperty("os.name");

        // The match ignores case, and the result is the default for the time workaround when no
        // setting is stored.
        if(osName.toUpperCase().indexOf("WINDOWS") != -1) return true;

        return false;
    }


    public static void restoreProperties(pStoreNodeI propSet)
    {
        // Stored values win; otherwise the fallbacks are 2 runners per device and 600*1024 =
        // 614400 for the throttled rate.
        setDefaultDVRMaxDownloads(propSet.getIntAttribute("defaultMaxDownloadsPerDevice",2));
        setDefaultDVRMaxDownloadRate(propSet.getIntAttribute("replayThrottledRate",600*1024));
        ThrottledInputStream.setTimeWorkaroundEnabled(propSet.getBoolAttribute("useTimeWorkaround",isThisWindows()));
    }

    public static void preserveProperties(pStoreNodeI propSet)
    {
        propSet.setAttribute("defaultMaxDownloadsPerDevice",getDefaultDVRMaxDownloads());
        propSet.setAttribute("replayThrottledRate",getDefaultDVRMaxDownloadRate());
        propSet.setAttribute("useTimeWorkaround",ThrottledInputStream.isTimeWorkaroundEnabled());
    }

    public static void setDefaultDVRMaxDownloads(int value)
    {
        defaultDVRMaxDownloads = value;
    }

    public static int getDefaultDVRMaxDownloads()
    {
        return defaultDVRMaxDownloads;
    }


    public static void setDefaultDVRMaxDownloadRate(int value)
    {
        defaultDVRMaxDownloadRate = value;
    }

    public static int getDefaultDVRMaxDownloadRate()
    {
        return defaultDVRMaxDownloadRate;
    }

    public static int getDVRMaxDownloads(ReplayDevice dev)
    {
        // The per-device attribute overrides the static default, and a device without one follows
        // whatever the default is at call time.
        return dev.getDeviceStore().getIntAttribute("MAX_DOWNLOADS",defaultDVRMaxDownloads);
    }

    public static void setDVRMaxDownloads(ReplayDevice dev,int val)
    {
        // Choosing the default removes the override instead of storing it, so the device tracks
        // later default changes: with default 2, setting 2 drops MAX_DOWNLOADS, and a later
        // default of 3 then applies. The new limit takes effect at the next queue call, when
        // insureSufficiantRunners recounts.
        if(val == defaultDVRMaxDownloads)
            dev.getDeviceStore().removeAttribute("MAX_DOWNLOADS");
        else
            dev.getDeviceStore().setAttribute("MAX_DOWNLOADS",val);
    }

    public static int getDVRMaxDownloadRate(ReplayDevice dev)
    {
        return dev.getDeviceStore().getIntAttribute("MAX_XFER_RATE",defaultDVRMaxDownloadRate);
    }

    public static void setDVRMaxDownloadRate(ReplayDevice dev,int val)
    {
        // Same rule as for MAX_DOWNLOADS: storing the default clears the override.
        if(val == defaultDVRMaxDownloadRate)
            dev.getDeviceStore().removeAttribute("MAX_XFER_RATE");
        else
            dev.getDeviceStore().setAttribute("MAX_XFER_RATE",val);
    }

    public static void haltFurtherDownloads()
    {
        // A runner already inside a download finishes it and then exits at its next flag check.
        stopFurtherDownloads = true;
    }

    /**
     * True when no DVR has a download or request waiting or running, or once further downloads
     * are halted, as those waiting then never run.
     */
    public boolean isIdle()
    {
        Object[] devices;

        if(stopFurtherDownloads) return true;

        // Devices are copied out under the table lock so each device's own lock is taken without
        // holding it.
        synchronized(downloadDevices)
        {
            devices = downloadDevices.values().toArray();
        }

        for(Object device : devices)
        {
            DownloadDevice dd = (DownloadDevice)device;

            synchronized(dd.downloadQueue)
            {
                // A single-threaded request stays at the head of its queue while it runs, so one
                // in progress also counts as busy.
                if(dd.downloadQueue.size() != 0 || dd.singleThreadedQueue.size() != 0 || dd.activeDownloadCount != 0)
                    return false;
            }
        }
        return true;
    }

    ReplayDownloadManager()
    {


    }

    /**
     * Never returns null: a missing entry is created and stored within the same lock, so two
     * callers for one IP share one DownloadDevice, built from the first caller's ReplayDevice.
     */
    DownloadDevice getDownloadDevice(ReplayDevice theDev)
    {
        DownloadDevice theDownloadDevice;

        synchronized(downloadDevices)
        {
            theDownloadDevice = (DownloadDevice)downloadDevices.get(theDev.getIPAddr());
            if(theDownloadDevice != null) return theDownloadDevice;

            theDownloadDevice = new DownloadDevice(theDev);
            downloadDevices.put(theDev.getIPAddr(),theDownloadDevice);

            return theDownloadDevice;
        }
    }

    public boolean queueSingleThreadedTask(SingleThreadedRequest theRequest)
    {
        DownloadDevice dd = getDownloadDevice(theRequest.getReplayDevice());
        if(dd == null) return false;

        return dd.queueSingleThreadedTask(theRequest);
    }

    /**
     * False only when downloads have been halted, since a device entry is always found or created.
     */
    public boolean queueDownload(ReplayDownloader theDownloader)
    {
        DownloadDevice dd = getDownloadDevice(theDownloader.getReplayDevice());
        if(dd == null) return false;

        return dd.queueDownload(theDownloader);
    }

    public boolean cancelDownload(ReplayDownloader theDownloader)
    {
        DownloadDevice dd = getDownloadDevice(theDownloader.getReplayDevice());
        if(dd == null) return false;

        return dd.cancelDownload(theDownloader);
    }

    /**
     * Worker loop for one device that takes downloaders one at a time and runs each inside its own
     * run call, until stopped or halted; the single-threaded variant also drains the device's
     * single-threaded requests.
     */
    class DeviceDownloadRunner implements Runnable
    {
        boolean terminateRunner = false;
        boolean singleThreadRunner = false;
        DownloadDevice theDownloadDevice = null;
        /**
         * The downloader this runner is running now, or null between downloads; cancelDownload
         * matches it by identity.
         */
        ReplayDownloader curDownloader = null;

        DeviceDownloadRunner(DownloadDevice theDownloadDev)
        {
            theDownloadDevice = theDownloadDev;
            // Hands this runnable to the application's addDownloadTask, labelled with the DVR
            // name.
            velneTo.getVelneTo().addDownloadTask(this,"Downloader for DVR "+theDownloadDev.getReplayDevice().getName());
        }

        DeviceDownloadRunner(DownloadDevice theDownloadDev,boolean isSingleThreaded)
        {
            theDownloadDevice = theDownloadDev;
            singleThreadRunner = isSingleThreaded;
            velneTo.getVelneTo().addDownloadTask(this,"Downloader for DVR "+theDownloadDev.getReplayDevice().getName());
        }

        public ReplayDownloader getCurrentDownloader()
        {
            synchronized(theDownloadDevice.downloadQueue)
            {
                return curDownloader;
            }
        }

        public boolean cancelCurrentDownload()
        {
            synchronized(theDownloadDevice.downloadQueue)
            {
                if(curDownloader == null) return false;
                return curDownloader.cancelDownload();
            }
        }

        public void stopRunner()
        {
            // The flag alone would not wake a runner blocked in wait; notifyAll makes every waiter
            // re-check it.
            terminateRunner = true;
            synchronized(theDownloadDevice.downloadQueue)
            {
                theDownloadDevice.downloadQueue.notifyAll();
            }
        }


        /**
         * Called only on the single-threaded runner, from getNextDownloader while it holds the
         * queue lock, so these synchronized blocks re-enter that lock. Requests run one at a time
         * in FIFO order until the queue is empty.
         */
        void executeSingleThreadedTasks()
        {
            SingleThreadedRequest curRequest = null;

            while(true)
            {
                synchronized(theDownloadDevice.downloadQueue)
                {
                    if(theDownloadDevice.singleThreadedQueue.size() == 0)
                    {
                        // Notify anyone sitting on the download queue, since this is going to get re-established when the
                        // first entry is added
                        theDownloadDevice.downloadQueue.notifyAll();
                        break;
                    }

                    // Waits for running downloads to finish. No new ones start meanwhile, because
                    // getNextDownloader parks the other runners while this queue is non-empty, and
                    // each finishing runner's notifyAll wakes this loop.
                    while(theDownloadDevice.activeDownloadCount != 0)
                    {
                        try
                        {
                            theDownloadDevice.downloadQueue.wait();
                        }
                        catch(Exception e){}
                    }

                    try
                    {
                        // The request is read but not removed, so it stays visible to isIdle and
                        // keeps the other runners parked while it executes.
                        curRequest = (SingleThreadedRequest)theDownloadDevice.singleThreadedQueue.getFirst();
                    }
                    catch(NoSuchElementException ne)
                    {
                        break;
                    }
                }

                try
                {
                    Logger.debug("About to execute single threaded request "+curRequest.getDescription()+" on DVR "+theDownloadDevice.theDVR.getName());
                    curRequest.executeRequest();
                }
                catch(Exception e)
                {
                    // A failing request is logged and still removed below, so the same request is
                    // not picked up again.
                    Logger.error("Error running SINGLE threaded task -- "+e.getMessage());
                    if(velneTo.isDebugMode()) e.printStackTrace();
                }

                synchronized(theDownloadDevice.downloadQueue)
                {
                    // Once the queue empties, the notifyAll wakes parked runners so that downloads
                    // resume.
                    theDownloadDevice.singleThreadedQueue.remove(curRequest);
                    if(theDownloadDevice.singleThreadedQueue.size() == 0)
                    {
                        // Notify anyone sitting on the download queue, since this is going to get re-established when the
                        // first entry is added
                        theDownloadDevice.downloadQueue.notifyAll();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a downloader with activeDownloadCount already raised, or null when the runner
         * should exit. Single-threaded requests come before downloads: the designated runner runs
         * them here and the others wait.
         */
        ReplayDownloader getNextDownloader()
        {
            while(true)
            {
                synchronized(theDownloadDevice.downloadQueue)
                {
                    if(stopFurtherDownloads || terminateRunner) return null;

                    if(theDownloadDevice.singleThreadedQueue.size() != 0)
                    {
                        if(singleThreadRunner)
                            executeSingleThreadedTasks();
                        else
                        {
                            try
                            {
                                theDownloadDevice.downloadQueue.wait();
                            }
                            catch(Exception e){}
                        }

                        // The flags are re-checked after each wait because stopRunner and the
                        // queue methods both wake waiters.
                        if(stopFurtherDownloads || terminateRunner) return null;
                        continue;
                    }
                    
                    if(theDownloadDevice.downloadQueue.size() == 0)
                    {
                        try
                        {
                            theDownloadDevice.downloadQueue.wait();
                        }
                        catch(Exception e){}

                        if(stopFurtherDownloads || terminateRunner) return null;
                        continue;
                    }

                    try
                    {
                        if(stopFurtherDownloads || terminateRunner) return null;
                        ReplayDownloader nextDown = (ReplayDownloader)theDownloadDevice.downloadQueue.removeFirst();
                        // The count rises inside the same lock as the removal, so the
                        // single-threaded runner never sees a taken downloader while the count is
                        // still zero.
                        theDownloadDevice.activeDownloadCount++;
                        return nextDown;
                    }
                    catch(Exception e){}

                    try
                    {
                        theDownloadDevice.downloadQueue.wait();
                    }
                    catch(Exception e){}

                    if(stopFurtherDownloads || terminateRunner) return null;
                }
            }
        }

        public void run()
        {
            while(true)
            {
                if(stopFurtherDownloads || terminateRunner) break;

                if((curDownloader = getNextDownloader()) == null)
                    break;

                try
                {
                    // An exception is logged and the loop moves to the next downloader, so one
                    // failed download does not end the runner.
                    curDownloader.run();
                }
                catch(Exception e)
                {
                    Logger.error("Error running downloader for DVR "+theDownloadDevice.getReplayDevice().getName()+" -- "+e.getMessage());
                    if(velneTo.isDebugMode()) e.printStackTrace();
                }
                curDownloader = null;

                synchronized(theDownloadDevice.downloadQueue)
                {
                    // Pairs with the increment in getNextDownloader; notifyAll wakes the
                    // single-threaded runner waiting for zero as well as runners waiting for work.
                    theDownloadDevice.activeDownloadCount--;
                    theDownloadDevice.downloadQueue.notifyAll();
                }
            }

            synchronized(theDownloadDevice.downloadQueue)
            {
                // Leaving the list lowers the count that insureSufficiantRunners sees, so a later
                // queue call can build a replacement.
                theDownloadDevice.downloadRunners.remove(this);
            }

            // Perform some cleanup
            theDownloadDevice = null;
            curDownloader = null;
        }

    }

    /**
     * Per-DVR state shared by its runners; the queues, runner list and active count change only
     * under the downloadQueue lock.
     */
    class DownloadDevice
    {
        ReplayDevice theDVR = null;
        LinkedList downloadQueue = new LinkedList();
        LinkedList singleThreadedQueue = new LinkedList();
        Vector downloadRunners = new Vector();
        pStoreNodeI deviceStore = null;
        int activeDownloadCount = 0;

        DownloadDevice(ReplayDevice dev)
        {
            theDVR = dev;
            deviceStore = theDVR.getDeviceStore();
        }

        public ReplayDevice getReplayDevice()
        {
            return theDVR;
        }

        public boolean queueSingleThreadedTask(SingleThreadedRequest theRequest)
        {
            if(stopFurtherDownloads) return false;

            synchronized(downloadQueue)
            {
                singleThreadedQueue.addLast(theRequest);
                // notifyAll rather than notify, so the one runner able to run this request is
                // among those woken.
                downloadQueue.notifyAll();

                insureSufficiantRunners();
            }
            return true;
        }




        void insureSufficiantRunners()
        {
            int prevNumOfDownloads = downloadRunners.size();
            // Compares the limit with the listed runners, and stopped runners stay listed until
            // their loop exits. With limit 2 and no runners, two are created and the first is
            // single-threaded; lowering the limit to 1 with 3 runners gives -2 and stops the
            // runners at indexes 2 and 1.
            int numNeeded = deviceStore.getIntAttribute("MAX_DOWNLOADS",getDefaultDVRMaxDownloads()) - prevNumOfDownloads;
            DeviceDownloadRunner dr = null;

            if(numNeeded == 0) return;
            else if(numNeeded > 0)
            {
                for(int x=0;x<numNeeded;x++)
                {
                    // Trimming stops runners from the end of the list, which spares index 0 while
                    // the limit stays at least 1.
                    if( prevNumOfDownloads == 0 && x == 0)
                        downloadRunners.addElement(new DeviceDownloadRunner(this,true));
                    else
                        downloadRunners.addElement(new DeviceDownloadRunner(this));
                }
            }
            else
            {
                numNeeded *= -1;
                for(int x=0;x<numNeeded;x++)
                {
                    dr = (DeviceDownloadRunner)downloadRunners.elementAt(prevNumOfDownloads - (x+1));
                    dr.stopRunner();
                }
            }
        }

        public boolean queueDownload(ReplayDownloader theDownloader)
        {
            if(stopFurtherDownloads) return false;

            synchronized(downloadQueue)
            {
                downloadQueue.addLast(theDownloader);
                // A single notify is enough, since any runner can take a download.
                downloadQueue.notify();

                insureSufficiantRunners();
            }
            return true;
        }

        public boolean cancelDownload(ReplayDownloader theDownloader)
        {
            boolean isQueued = false;

            synchronized(downloadQueue)
            {
                // A queued downloader has not started, so besides this removal it only needs its
                // destination closed and itself marked cancelled.
                isQueued = downloadQueue.remove(theDownloader);
            }

            if(isQueued)
            {
                theDownloader.closeDestStream();
                return theDownloader.cancelDownload();
            }

            DeviceDownloadRunner dr = null;

            synchronized(downloadQueue)
            {
                int prevNumOfDownloads = downloadRunners.size();
                // The downloader was not queued, so each runner is checked for it, from last to
                // first.
                for(int x=0;x<prevNumOfDownloads;x++)
                {
                    dr = (DeviceDownloadRunner)downloadRunners.elementAt(prevNumOfDownloads - (x+1));
                    if(dr.getCurrentDownloader() == theDownloader)
                        return dr.cancelCurrentDownload();
                }

                // The download was not active - it must've just been handed over to the downloader,
                // or it could have already completed
                return false;
            }
        }

    }
}
