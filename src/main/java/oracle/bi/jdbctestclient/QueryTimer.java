/*
 * Holds millisecond timings and a row count, either for one query as returned by
 * OutputFormatter.formatResult, or as a running sum kept by SqlExecutor. add() folds one query in
 * and raises the query count; the six-argument constructor leaves that count at 0.
 */
package oracle.bi.jdbctestclient;

final class QueryTimer
{
    private final long batchStart;
    private long prepareTime = 0, executeTime = 0, fetchTime = 0, totalTime = 0;
    private long rowsFetched = 0;
    private int queryCount = 0;

    public QueryTimer(long sTime)
    {
        this.batchStart = sTime;
    }
    
    public QueryTimer(long sTime, long pTime, long eTime, long fTime, long tTime, long rFetched)
    {
        this.batchStart = sTime;
        this.prepareTime = pTime;
        this.executeTime = eTime;
        this.fetchTime = fTime;
        this.totalTime = tTime;
        this.rowsFetched = rFetched;
    }
    
    public long getStartTime() { return batchStart; }
    public long getPrepareTime() { return prepareTime; }
    public long getExecuteTime() { return executeTime; }
    public long getFetchTime() { return fetchTime; }
    public long getTotalTime() { return totalTime; }
    public long getRowsFetched() { return rowsFetched; }
    /**
     * Computed anew at each call, so it keeps growing. For example, a start of 5000 and a current
     * time of 9500 give 4500.
     */
    public long getWallTime() { return System.currentTimeMillis() - batchStart; }
    public int getQueryCount() { return queryCount; }
    
    /**
     * Example: totals of 800 and 200 give 1000, and the count becomes 2. The count rises by one
     * per call, whatever the other timer's own count is.
     */
    public void add(QueryTimer otherTimer)
    {
        this.prepareTime += otherTimer.prepareTime;
        this.executeTime += otherTimer.executeTime;
        this.fetchTime += otherTimer.fetchTime;
        this.totalTime += otherTimer.totalTime;
        this.rowsFetched += otherTimer.rowsFetched;
        this.queryCount++;
    }
}
