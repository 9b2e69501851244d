package velneto.Util;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest
{
   /**
    * Tasks queued together, while one runner idles, each get a runner: the first waits for the
    * second, as a command's output readers wait for its monitor task.
    */
   @Test
   public void tasksQueuedTogetherRunTogether() throws Exception
   {
      ThreadPool pool = new ThreadPool("test");
      CountDownLatch idle = new CountDownLatch(1);
      pool.addTask(idle::countDown, "first");
      idle.await();
      for (int i = 0; i < 100 && pool.getIdleThreadCount() == 0; i++) Thread.sleep(10);

      CountDownLatch second = new CountDownLatch(1);
      CountDownLatch firstDone = new CountDownLatch(1);
      synchronized (pool.requestQueue)
      {
         pool.addTask(() -> {
            try
            {
               if (second.await(5, TimeUnit.SECONDS)) firstDone.countDown();
            }
            catch (InterruptedException e) { }
         }, "waits for the second");
         pool.addTask(second::countDown, "second");
      }
      assertTrue("the waiting task saw the second one run", firstDone.await(10, TimeUnit.SECONDS));
   }
}
