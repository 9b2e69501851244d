/*
 * Runs as one worker thread of a ThreadPool, looping forever: it takes a TaskInfo from the pool's
 * requestQueue, runs it, and waits on that queue when it is empty. It shares requestQueue and
 * idleThreadCount with the pool, and uses the queue's monitor both as a lock and as the wake-up
 * signal that addTask notifies. ThreadPool.removeThread stops it by setting timeToDie and
 * interrupting it. Exceptions and Errors thrown by a task are logged, and the loop goes on.
 */
package velneto.Util;

import velneto.Logger.Logger;
import velneto.velneTo;

public class ThreadPoolRunner extends Thread
{
  /**
   * Shared by all runners; each new runner takes the next value as its threadID.
   */
  static int threadIDTracker = 0;
  
  boolean debugMode = velneTo.isDebugMode();
  
  ThreadPool threadPool = null;
  ThreadPool.TaskInfo curTask = null;
  
  boolean timeToDie = false;
  /**
   * Starts true so purgeIdleThreads, which reads it under this runner's lock, cannot pick a runner
   * that has not yet reached its wait.
   */
  boolean threadBusy = true;
  int threadID = threadIDTracker++;
  
  
  // ThreadRunner Constructor
  ThreadPoolRunner(ThreadPool threadPool, ThreadGroup poolGroup, String name) {
    super(poolGroup, name);
    this.threadPool = threadPool;
    }
  
  
  public String toString() {
    if (curTask == null) return "Thread #" + threadID + " (idle)";
    return "Thread #" + threadID + " - " + curTask.taskDescription;
  }

  public void setThreadDescription(String threadDesc) {
    curTask.setDescription(threadDesc);
  }

  public String getThreadDescription() {
    return curTask.getDescription();
  }



  public void run() {
    while (true) {
        this.setName("Idle");
        // Checked only here, so a runner removed mid-task finishes that task before exiting.
        if (timeToDie) return;

        synchronized(threadPool.requestQueue) {
            if (threadPool.requestQueue.size() == 0) {
                // Nothing to do, so idle the thread
                try {
                    ++threadPool.idleThreadCount;
                    Logger.debug("THREAD_" + threadID + ":: Idled");
                    curTask = null;
                    synchronized(this) { threadBusy = false; }
                    // Releases the queue lock while waiting; the finally block restores the counts
                    // whether it is woken by notify or by interrupt.
                    threadPool.requestQueue.wait();
                } catch (InterruptedException ie) {
                } finally {
                    --threadPool.idleThreadCount;
                    synchronized(this) { threadBusy = true; }
                }            
                continue;
                
            } else {
                // Something to do, remove the last item in the task list
                try {
                  // addTask inserts at the front, so taking from the back runs the oldest queued
                  // task.
                  curTask = (ThreadPool.TaskInfo)threadPool.requestQueue.removeLast();
                  this.setName(curTask.getDescription());
                } catch ( Exception ex ) {
                    continue;
                }
            }
        } // End Synchronized (requestList)

        try {
            // Run the task
            Logger.debug("THREAD_" + threadID + ":: " + curTask.taskDescription + 
                           " -- engaged");
            curTask.theTask.run();

        } catch (Exception e) {
            Logger.error("THREAD_" + threadID + ":: EXCEPTION: " + e.getMessage());
            if (debugMode) e.printStackTrace();

        } catch (Error err) {
            Logger.error("THREAD_" + threadID + ":: ERROR: " + err.getMessage());
            if (debugMode) err.printStackTrace();
        }

        Logger.debug("THREAD_" + threadID + ":: " + curTask.taskDescription + 
                                 " -- Completed/Released");
        // Cleared so toString reports the runner as idle.
        curTask = null;
    } // End Outer while (true) loop
  }
}
