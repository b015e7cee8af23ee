/*
 * Prints, on each timer run, the query rate since the previous run and the average rate from the
 * QueryTimer totals, then moves its baseline to the current reading.
 */
package oracle.bi.jdbctestclient;

import java.util.TimerTask;

public class TimerOutputThread extends TimerTask {
  private final QueryTimer cumulativeTime;
  private long lastUpdate;
  private long lastQueryCount;

  public TimerOutputThread(QueryTimer t) {
    cumulativeTime = t;
    lastUpdate = System.currentTimeMillis();
    lastQueryCount = 0L;
  }

  @Override
  public void run() {
    System.out.print("Queries/sec: ");
    long currentTime = System.currentTimeMillis();
    long currentQueryCount = cumulativeTime.getQueryCount();
    // The interval is in milliseconds, so multiplying by 1000 gives a per-second rate; 50 queries
    // in 2000 ms prints 25.0.
    System.out.println(1000.0 * (currentQueryCount - lastQueryCount) / (currentTime - lastUpdate));
    System.out.print("Avg. Queries/sec: ");
    System.out.println(1000.0 * cumulativeTime.getQueryCount() / cumulativeTime.getWallTime());
    lastQueryCount = currentQueryCount;
    lastUpdate = currentTime;
  }
}
