package velneto.Util;

import velneto.Logger.Logger;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The ThreadPool class is used to manage adding Runnable callbacks to a pool
 * of threads.  This is designed to allow quick access of relatively short
 * tasks without the overhead of continual creating/destroying thread
 * instances. 
 */
public class ThreadPool 
{
  /**
   * Default cap on concurrent pool threads, also used as the initial capacity of threadList.
   */
  private static final int defaultThreadLimit = 60;

  Vector threadList = new Vector(defaultThreadLimit);
  /**
   * Tasks enter at the head and runners take from the tail, so tasks start oldest first. With
   * several threads the order in which they finish is not fixed.
   */
  LinkedList requestQueue = new LinkedList();		// A list of TaskInfo items
  /**
   * Created on the first spawn using the pool name at that moment; a later setPoolName does not
   * rename it.
   */
  ThreadGroup poolGroup = null;

  String threadPoolName = "ThreadPool";
    
  int threadLimit = defaultThreadLimit;
  int threadCount = 0;
  int idleThreadCount = 0;


  // ThreadPool Constructor
  public ThreadPool() {
  }  
  
  /**
   * Creates a ThreadPool handler using the default threadLimit and
   * specified poolname.
   */  
  public ThreadPool(String poolName) {
    setPoolName(poolName);
  }  

  /**
   * This method sets the name of this threadPool.  This is not required, it
   * simply allows display of useful status information.
   * <p>
   * Note that any attempt to set the name to a null or empty string
   * will cause the method to exit without changing the threadPoolName.
   */
  public void setPoolName(String poolName) {
    if (poolName == null || poolName.length() == 0) return;
    threadPoolName = poolName;
  }
  

  /**
   * Gets the name of this threadPool.
   */
  public String getPoolName() {
    return threadPoolName;
  }
  
  /** 
   * This method sets the maximum number of threads that this threadPool can
   * run concurrently.
   * <p>
   * Note that any attempt to set the maximum to a negative number will cause
   * the call to exit without changing anything.
   */
  public void setMaxThreads(int maxThreads) {
    // Zero is accepted: no thread is then spawned and new tasks only run on existing runners. A
    // limit below threadCount stops nothing that is running; it only blocks new spawns.
    if (maxThreads < 0) return;
    synchronized(threadList) {
      threadLimit = maxThreads;
      threadList.ensureCapacity(threadLimit);
    }
  }
  
  
  /**
   * This method returns the current threadLimit, which is the max number
   * of currently active threads the pool can handle.  This may or may not
   * be the same as the number of threads in the pool; threads are only
   * created as new requests come in.
   */
  public int getMaxThreads() {
    return threadLimit;
  }

  /**
   * This method returns the number of active threads currently running.  This
   * includes both idle and busy threads.
   */
  public int getCurrentThreadCount() {
    return threadCount;
  }

  /**
   * This method returns the number of threads currently running that are 
   * processing requests.  Note that this is not the same as the total active
   * threads, since some threads could be idle.
   * <p>
   * Note that since the number of threads in the threadList and the request
   * list are not updated atomically, the return value may be slightly wrong.
   */
  public int getBusyThreadCount() {
    int busyCount = 0;
    synchronized (threadList) {
      busyCount = (threadCount - idleThreadCount);
    }
    return busyCount;
  }

  /**
   * This method returns the number of currently idle threads.
   */
  public int getIdleThreadCount() {
    return idleThreadCount;
  }
  
  /**
   * This method removes all idle threads from the pool (this does not stop
   * threads running a task). 
   */
  public void purgeAllIdleThreads() {
    purgeIdleThreads(0);
  }
  
  /**
   * This method removes idle threads from the pool until no more than
   * 'maxCount' idle threads remain (this does not stop threads running
   * a task).
   */
  public void purgeIdleThreads(int maxCount) {
    if (maxCount < 0) return;
    synchronized (threadList) {
      while (idleThreadCount > maxCount) {
        for (int i = 0; i < threadList.size(); ++i) {
          ThreadPoolRunner curRunner = (ThreadPoolRunner)threadList.elementAt(i);
          // Locks the runner so the threadBusy test matches the runner's own locked updates of
          // that flag.
          synchronized(curRunner) {
            if (!curRunner.threadBusy) {
              removeThread(curRunner); 
              break;
            }
          }
        }
      }
    }
  }
  
  
  /**
   * Create an additional thread if required (only if total threads < max 
   * allowed threads).  Note that this can only call this when a new task 
   * is queued, so a task needs to be queued before this.
   */
  private void spawnThread() {
    synchronized (threadList) {
      // At the limit the task stays queued and is taken by the next runner that finishes or wakes.
      if (threadCount >= threadLimit) {
        Logger.warn("THREAD:: Needed more threads, but thread limit reached - task queued");
        return;
      }
    
      if (poolGroup == null) poolGroup = new ThreadGroup(threadPoolName);
      ThreadPoolRunner curRunner = new ThreadPoolRunner(this, poolGroup, "DVThread");
      // Counted before start() so a concurrent addTask sees the new thread when it checks the
      // limit.
      ++threadCount;
      threadList.addElement(curRunner);
      Logger.debug("Spawned new Thread " + curRunner.threadID + 
                       ", now " + threadCount + " threads running");
      curRunner.start();
    }
  }


  /**
   * Shuts down the passed thread and removes it from the pool.
   */
  public void removeThread(ThreadPoolRunner staleRunner) {
    // The flag is set before the interrupt so a runner woken from wait() sees it at the top of its
    // loop and exits. A busy runner first finishes its current task, which may itself see the
    // interrupt.
    staleRunner.timeToDie = true;
    staleRunner.interrupt();

    synchronized (threadList) {
      threadList.removeElement(staleRunner);
      --threadCount;
      Logger.debug("Shutdown Thread, now " + threadCount + 
                       " threads running");
    }
  }
  


  /**
   * Queue a new task for processing (order of task processing is not 
   * guaranteed to be FIFO).  Assign this object a task and set it to
   * ready it activate a thread and start processing.
   */
  public void addTask(Runnable theTask, String taskDescription) {
    synchronized (requestQueue) {
      requestQueue.addFirst(new TaskInfo(theTask, taskDescription));
      Logger.debug("Queued Threaded Task");

      // Create a new thread if all available threads are busy
      synchronized (threadList) {
        // Spawns when the queued tasks outnumber the idle runners (a runner woken by an earlier
        // notify still counts as idle until it takes its task); otherwise the notify below wakes
        // an idle one.
        if (idleThreadCount < requestQueue.size()) { spawnThread(); }
      }
      // The queue lock is held from the add through the notify, so a runner cannot test the queue
      // as empty and then miss this wake-up.
      requestQueue.notify();
    }
  }


  
  
  /**
   * This method dumps out information about running threads at the
   * INFO log level.
   */
  public synchronized void dumpThreadStatus() {
    // This local Enumeration shadows the threadList field.
    Enumeration threadList = new Vector(this.threadList).elements();
    while (threadList.hasMoreElements()) {
      ThreadPoolRunner curRunner = (ThreadPoolRunner)threadList.nextElement();
      Logger.info("THREAD_STAT:: " + curRunner.toString());
    }
    Logger.info("THREAD_STAT:: " + threadCount + " total threads of which " +
                    idleThreadCount + " are idle");
  }
  
  /**
   * This method returns a String describing the currently running task
   * for the calling thread.  If the calling thread is not a pool thread,
   * then an empty String ("") is returned.
   */
  public String getThreadDescription() {
    return getThreadDescription(null);
  }
  
  /**
   * This method returns a String describing the currently running task
   * for the thread specified.  If the passed is not a pool thread,
   * then an empty String ("") is returned.
   */
  public String getThreadDescription(Thread callingThread) {
    if (callingThread == null) callingThread = Thread.currentThread();

    synchronized (threadList) {
    int runCount = threadList.size();
    ThreadPoolRunner curRunner = null;
    for (int i = 0; i < runCount; ++i) {
      curRunner = (ThreadPoolRunner)threadList.elementAt(i);
      // Matches by identity against the pool's runner threads, so any thread outside the pool gets
      // "".
      if (curRunner == callingThread) {
        return curRunner.toString();
      }
    }
    }
    return "";
  }
  
  
  class TaskInfo 
  {
    Runnable theTask;
    String taskDescription = "";

    TaskInfo(Runnable theTask, String taskDescription) {
      this.theTask = theTask;
      this.taskDescription = taskDescription;
    }
    
    public void setDescription(String theDescription) {
      taskDescription = theDescription;
    }
    public String getDescription() {
      return taskDescription;
    }
  }
  
}
