/*
 * Limits how many replay downloads run at once, both across all devices and on each device, and
 * runs queued single-threaded requests on a device once it has no downloads active. One shared
 * governor comes from getDownloadGovernor and keeps one tracker per device, keyed by IP address.
 * The global cap, the running total and the halt flag are static and shared by every tracker. A
 * download thread calls incCount before it starts, which blocks on that device's tracker until a
 * slot is free. It calls decCount when done, which releases the slot and wakes waiters on every
 * tracker; setProperties and getProperties load and save the limits.
 */
package velneto.ReplayDownload;

import velneto.Logger.Logger;
import velneto.Persistance.pStoreNodeI;
import velneto.ReplayDevice.ReplayDevice;
import velneto.velneTo;

import java.util.Hashtable;
import java.util.Vector;

public class ReplayDownloadGovernor
{
    /**
     * Created on first request; getDownloadGovernor is synchronized so concurrent first calls
     * still create only one instance.
     */
    static private ReplayDownloadGovernor downloadGovernor = null;
    /**
     * Starts at 0, so incUsage refuses every download (0 >= 0) until setProperties or
     * setTotalDownloadLimit raises it.
     */
    static private int maxTotalDownloads = 0;
    /**
     * Sum of slots held on all devices; changed only while holding the class lock, in incUsage and
     * decUsage.
     */
    static private int totalCurrentDownloads = 0;
    /**
     * Once set it stays set: incUsage refuses new slots, incCount stops waiting, and decUsage no
     * longer runs queued single-threaded work.
     */
    static private boolean stopFurtherDownloads = false;

    static synchronized public ReplayDownloadGovernor getDownloadGovernor()
    {
        if (downloadGovernor == null)
            downloadGovernor = new ReplayDownloadGovernor();
        return (downloadGovernor);
    }

    /**
     * Reads the global cap (default 9) and the per-device default (default 2) from the settings
     * node. The per-device default only affects trackers created afterwards, because each tracker
     * copies it when it is built.
     */
    static public void setProperties(pStoreNodeI dvSettings)
    {
        ReplayDownloadGovernor gov = ReplayDownloadGovernor.getDownloadGovernor();
        ReplayDownloadGovernor.setMaxTotalDownloads(
            dvSettings.getIntAttribute("maxDownloadsTotal", 9));
        gov.defaultMaxPerDevice = 
            dvSettings.getIntAttribute("defaultMaxDownloadsPerDevice", 2);
    }

    /**
     * Writes the current values under the same attribute names setProperties reads, so a save
     * followed by a load gives back the same limits.
     */
    static public void getProperties(pStoreNodeI dvSettings)
    {
        ReplayDownloadGovernor gov = ReplayDownloadGovernor.getDownloadGovernor();
        dvSettings.setAttribute("maxDownloadsTotal",
            ReplayDownloadGovernor.getMaxTotalDownloads());
        dvSettings.setAttribute("defaultMaxDownloadsPerDevice", 
            gov.defaultMaxPerDevice);
    }

    static public void setMaxTotalDownloads(int maxToDownload)
    {
        maxTotalDownloads = maxToDownload;
    }

    static public int getMaxTotalDownloads()
    {
        return(maxTotalDownloads);
    }

    static public void haltFurtherDownloads()
    {
        stopFurtherDownloads = true;
    }

    /**
     * Per-device state: the threads holding a slot, their count, the device's own limit and a
     * queue of single-threaded requests. Its monitor guards all of these and is also the object
     * incCount waits on.
     */
    class ReplayDownloadDeviceTracker
    {
        ReplayDevice theDevice = null;
        int downloadCount = 0;
        Vector curThreads = new Vector();
        pStoreNodeI deviceInfo = null;
        int maxForDevice = 0;
        /**
         * Requests run in the order they were added; while this is non-empty, incUsage refuses new
         * downloads so the device can drain to zero.
         */
        Vector singleThreadQueue = new Vector();

        ReplayDownloadDeviceTracker(ReplayDevice whichDevice, int defMax)
        {
            theDevice = whichDevice;
            deviceInfo = theDevice.getDeviceStore();
            // The device's stored MAX_DOWNLOADS wins; with no stored value and a default of 2, the
            // limit is 2.
            maxForDevice = deviceInfo.getIntAttribute("MAX_DOWNLOADS", defMax);
            Logger.debug("Max simulatenous downloads for " + theDevice + " is "
                + maxForDevice);
        }

        /**
         * Runs each queued request on the calling thread until the queue is empty. A request is
         * removed only after it finishes or throws, so a failing one is logged and dropped and the
         * rest still run. It is called from decUsage inside the tracker lock, so additions from
         * other threads wait until the drain ends.
         */
        private void executeSingleThreadedRequests()
        {
            SingleThreadedRequest curRequest = null;

            while(!singleThreadQueue.isEmpty())
            {
                curRequest = (SingleThreadedRequest)singleThreadQueue.firstElement();
                try
                {
                    Logger.debug("SINGLE_1:: About to execute single threaded task");
                    curRequest.executeRequest();
                    Logger.debug("SINGLE_1:: Single threaded task complete");
                }
                catch (Exception exc)
                {
                    Logger.error("SINGLE_1:: Unable to execute/complete single threaded task -- " +
                        exc.getMessage());
                    if (velneTo.isDebugMode() == true)
                        exc.printStackTrace();
                }
                singleThreadQueue.remove(curRequest);
            }
            return;
        }

        void addSingleThreadedRequest(SingleThreadedRequest request)
        {
            synchronized(this)
            {
                singleThreadQueue.add(request);
            }
        }

        /**
         * Zero or negative values are ignored; a valid value is also saved to the device store, so
         * a tracker built later for this device starts with it.
         */
        void setDownloadLimit(int newMax)
        {
            if (newMax <= 0) return;
            maxForDevice = newMax;
            deviceInfo.setAttribute("MAX_DOWNLOADS", maxForDevice);
            Logger.debug("Max simulatenous downloads for " + theDevice + " is "
                + maxForDevice);
            return;
        }

        int getDownloadLimit() { return (maxForDevice); }

        int getCurrentDownloads() { return (downloadCount); }

        /**
         * Grants the calling thread a slot and returns true. A thread that already holds a slot
         * gets true without being counted twice. Otherwise a halt, pending single-threaded work,
         * or a full cap causes a refusal, checked in that order.
         */
        boolean incUsage(Thread dlThread)
        {
            synchronized(this)
            {
                if (ReplayDownloadGovernor.stopFurtherDownloads == true)
                    return (false);
                if (curThreads.contains(dlThread) == true)
                    return (true);
                if (singleThreadQueue.isEmpty() == false)
                    return (false);
                // The tracker lock is taken first, then the class lock, the same order as in
                // decUsage, so both caps are checked and both counts raised as one step. Example:
                // with caps of 9 total and 2 per device and 9 running overall, even a device with
                // 0 running is refused.
                synchronized(ReplayDownloadGovernor.class)
                {
                    if ((ReplayDownloadGovernor.totalCurrentDownloads >= 
                        ReplayDownloadGovernor.maxTotalDownloads) ||
                        (downloadCount >= maxForDevice))
                        return (false);
                    downloadCount++;
                    ReplayDownloadGovernor.totalCurrentDownloads++;
                }
                Logger.debug("INC:Now have " + downloadCount + " downloads on " +
                    theDevice + ", " + ReplayDownloadGovernor.totalCurrentDownloads +
                    " total");
                curThreads.add(dlThread);
                return (true);
            } // End Synchronized
        }

        /**
         * Releases the thread's slot if it holds one; a thread not in curThreads, including null,
         * changes no counts. In both cases, if the device is now idle and not halted, queued
         * single-threaded requests run here before the method returns true.
         */
        boolean decUsage(Thread dlThread)
        {
            synchronized(this)
            {
                int threadSlot = -1;

                if ((threadSlot = curThreads.indexOf(dlThread)) != -1)
                {
                    downloadCount--;
                    synchronized(ReplayDownloadGovernor.class)
                    {
                        ReplayDownloadGovernor.totalCurrentDownloads--;
                    }
                    Logger.debug("DEC:Now have " + downloadCount + " downloads on " +
                        theDevice + ", " + ReplayDownloadGovernor.totalCurrentDownloads +
                        " total");
                    curThreads.removeElementAt(threadSlot);
                }
                // Run queued single threaded work once the device is idle
                if ((ReplayDownloadGovernor.stopFurtherDownloads == false) &&
                    (downloadCount == 0))
                    executeSingleThreadedRequests();
            } // End synchronized
            return (true);
        }
    } // End class ReplayDownloadDeviceTracker

//
// ============ ReplayDownloadGovernor Class starts here ====================
//
    private int defaultMaxPerDevice = 2;
    /**
     * Number of threads inside wait() in incCount; raised before waiting and lowered in finally,
     * whether the wait ends normally or by interrupt.
     */
    private int pendingDownloads = 0;
    /**
     * Keyed by device IP address, so two device objects with the same address share one tracker
     * and its counts. Access is guarded by locking the table itself.
     */
    private Hashtable downloadDevices = new Hashtable();

    /**
     * Zero or negative values are ignored; trackers that already exist keep their own limits.
     */
    public void setDefaultPerDeviceDownloadLimit(int newMax)
    {
        if (newMax <= 0) return;
        defaultMaxPerDevice = newMax;
        return;
    }

    public int getDefaultPerDeviceDownloadLimit() { return (defaultMaxPerDevice); }

    public void setTotalDownloadLimit(int newMax)
    {
        if (newMax <= 0) return;
        setMaxTotalDownloads(newMax);
        return;
    }

    public int getTotalDownloadLimit() { return (getMaxTotalDownloads()); }

    //
    // Get and return the download tracker for a device
    // 
    public ReplayDownloadDeviceTracker getDeviceDownloader(ReplayDevice replayDevice)
    {
        ReplayDownloadDeviceTracker deviceTracker = null;

        //
        // Look up requested device in download devices hashtable
        // to obtain an existing or new DownloadDeviceTracker
        // 
        synchronized(downloadDevices)
        {
            // Lookup and insertion happen under one lock, so two threads asking for the same
            // address cannot each create a separate tracker.
            if ((deviceTracker = (ReplayDownloadDeviceTracker)downloadDevices.get(
                replayDevice.getIPAddr())) == null)
            {
                deviceTracker = new ReplayDownloadDeviceTracker(replayDevice,
                    defaultMaxPerDevice);
                downloadDevices.put(replayDevice.getIPAddr(), deviceTracker);
            }
        }

        return (deviceTracker);
    }

    //
    // Set download limit for a replay device
    //
    public void setDownloadLimit(ReplayDevice replayDevice, int newLimit)
    {
        if (newLimit <= 0) return;

        synchronized(downloadDevices)
        {
            // getDeviceDownloader locks the same table again, which is allowed because Java
            // monitors are reentrant.
            ReplayDownloadDeviceTracker deviceTracker = getDeviceDownloader(replayDevice);
            if (deviceTracker != null)
                deviceTracker.setDownloadLimit(newLimit);
        }
    }
    //
    // Returns the current download limit for a device
    //
    public int getDownloadLimit(ReplayDevice replayDevice)
    {
        int limit = 0;

        synchronized(downloadDevices)
        {
            ReplayDownloadDeviceTracker deviceTracker = getDeviceDownloader(replayDevice);
            limit = deviceTracker.getDownloadLimit();
        } // End synchronized
        return (limit);
    }

    //
    // Try and increment the download count for the device. If the increase would go over the
    // max allowed, then wait until it can be done
    // 
    // Returns false if something goes wrong, true if the increment could be performed
    //
    public boolean incCount(ReplayDevice replayDevice)
    {
        ReplayDownloadDeviceTracker deviceTracker = null;

        if ((deviceTracker = getDeviceDownloader(replayDevice)) == null)
            return(false);

        /*
         * Lock the current device tracker
         */
        synchronized (deviceTracker)
        {
            // incUsage rechecks every condition each time this thread wakes. wait() releases the
            // tracker lock so decCount can enter and notify. Releases on other devices also wake
            // this thread, since a freed global slot may let it proceed.
            while (deviceTracker.incUsage(Thread.currentThread()) == false)
            {
                // Don't wait if we were told to stop
                if (ReplayDownloadGovernor.stopFurtherDownloads == true)
                    return (false);
                try
                {
                    pendingDownloads++;
                    deviceTracker.wait();
                }
                catch (InterruptedException iex)
                {
                    // An interrupt gives up without taking a slot.
                    return (false);
                }
                finally
                {
                    pendingDownloads--;
                }
            }
            return (true);
        } // End of Synchronized
    }

    /*
     * Decrement the current number of downloads for the specified device.
     */
    public void decCount(ReplayDevice replayDevice)
    {
        ReplayDownloadDeviceTracker deviceTracker = null;

        // Uses a plain lookup rather than getDeviceDownloader, so a device that never had a
        // tracker is ignored instead of getting a new one.
        if ((deviceTracker =
            (ReplayDownloadDeviceTracker)downloadDevices.get(
                replayDevice.getIPAddr())) == null)
             return;

        synchronized(deviceTracker)
        {
            deviceTracker.decUsage(Thread.currentThread());
            deviceTracker.notifyAll();
        }
        // A release also lowers the global total, so waiters on every device are woken. The
        // trackers are copied under the table lock and then notified one at a time, so no two
        // locks are held together.
        Object[] trackers;
        synchronized(downloadDevices)
        {
            trackers = downloadDevices.values().toArray();
        }
        for (int i = 0; i < trackers.length; i++)
        {
            synchronized(trackers[i])
            {
                trackers[i].notifyAll();
            }
        }
    }

    /*
     * Queue a request that needs to be performed on a single thread. the
     * DownloadDeviceTracker will invoke the call back to perform the request.
     */
    public boolean queueSingleThreadedRequest(ReplayDevice replayDevice, SingleThreadedRequest request)
    {
        ReplayDownloadDeviceTracker deviceTracker = null;

        if ((deviceTracker = getDeviceDownloader(replayDevice)) == null)
        {
            Logger.error("Unable to find download tracker for device " +
                replayDevice.getName() + " -- queued task not done");
            return(false);
        }
        deviceTracker.addSingleThreadedRequest(request);
        Logger.debug("QUEUE_1:: Queued single threaded task");
        // Passing null releases no slot, because curThreads holds only real threads, but it still
        // triggers the idle check. If the device has no downloads, the request runs right away on
        // this thread; otherwise it runs when the last download finishes.
        deviceTracker.decUsage(null);
        return (true);
    }
} // End Class ReplayDownloadGovernor
