package oracle.bi.jdbctestclient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a fixed number of threads; join waits until every task given so far has ended.
 */
public class ThreadPool
{
  private final ExecutorService executor;

  public ThreadPool(int threads)
  {
    executor = Executors.newFixedThreadPool(Math.max(threads, 1));
  }

  public void runTask(Runnable task)
  {
    executor.execute(task);
  }

  public void join()
  {
    executor.shutdown();
    try
    {
      executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  public void close()
  {
    executor.shutdownNow();
  }
}
