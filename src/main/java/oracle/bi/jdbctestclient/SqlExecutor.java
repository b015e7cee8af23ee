/*
 * Runs one SQL script file as a pool task on its own connection. Every statement, its formatted
 * rows and its timing go to one output file. run() repeats the script numLoops times and hands
 * each statement to executeSql, which drives OutputFormatter and adds the query's times to
 * cumulativeTime. The output file is opened in the constructor and closed at the end of run(),
 * together with the connection.
 */
package oracle.bi.jdbctestclient;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlExecutor implements Runnable
{

	private Connection con;
	private Statement  stmt;
	private String sqlStatement;
	private String srcFile;
	private String destFile;
	private String inputFileName;
	private OutputFormatter formatter;
	private PrintStream out;

    /**
     * Each executor counts its own script's errors.
     */
    private int countError = 0;
    /**
     * Counts statements whose execution or formatting threw an SQLException.
     */
    private synchronized void increaseErrorQuery() {
      ++countError;
    } 
	
    private QueryTimer cumulativeTime;
    public QueryTimer getCumulativeTime() { return this.cumulativeTime; }
    
    private boolean isTimingEnabled;
    private boolean isRowOutputEnabled;
    private final int numLoops;

	public void run()
	{
	    sqlStatement = "";
	    int i = 0;
	    try 
	    { 
	        // Each pass opens a new reader, so the file is read again from its start. For example,
	        // 3 statements and 2 loops run 6 queries.
	        for (i = 0; i < numLoops; i++)
	        {
	            SqlFileReader reader = new SqlFileReader(srcFile);
	            while (null != (sqlStatement = reader.parse()))
	            {  
	                // A new statement is created for each query and closed in both branches before
	                // the next one.
	                stmt = con.createStatement();
	                try
	                {
	                    out.println(sqlStatement);
		                executeSql();
	                    stmt.close();
	                }
	                catch (SQLException ex)
	                {
	                        out.println(ex.toString());
	                	    // The error text goes into the output file, and the loop goes on with
	                	    // the next statement.
	                	    increaseErrorQuery();
	                	    stmt.close();
	                }
	            }
	        }
            con.close();
            // Nulled so that the outer catch closes the connection only when the loops did not
            // finish.
            con = null;        
        }	    
	    catch(Exception exs)
	    {
	    	// Any other exception ends all loops, but the connection is closed, the summary is
	    	// still written and the output closed.
	    	exs.printStackTrace();
	    	try {
	    		if (con != null) con.close();
	    	} catch (SQLException e) {}
	    }
	    // This counts the queries added to cumulativeTime; a query that failed in executeSql
	    // before that add counts only as an error. For example, 3 statements, 2 loops and one
	    // failure per pass give Processed 4 and Encountered 2.
	    out.println("Processed "+cumulativeTime.getQueryCount()+" queries");
        out.println("Encountered "+countError+" errors");
        out.close();
        out = null;
	}
	    
	SqlExecutor(Connection c,String inputFileName, String outputFileName, boolean timingRequested, boolean rowOutputEnabled, int loops) throws FileNotFoundException
	{
		con = c;
		srcFile = inputFileName;
		destFile = outputFileName;
	    // The batch start is taken at construction, so batch elapsed includes any time the task
	    // waits in the pool.
	    this.cumulativeTime = new QueryTimer(System.currentTimeMillis());
	    // Because the file is opened here, an output file that cannot be opened fails in the
	    // constructor, before the task is handed to the pool.
	    out = new PrintStream(new BufferedOutputStream(new FileOutputStream(outputFileName)));
	    this.formatter = new OutputFormatter(out);
	    
	    this.isTimingEnabled = timingRequested;
	    this.isRowOutputEnabled = rowOutputEnabled;
	    
	    this.numLoops = loops;
	}

	
	public void executeSql() throws SQLException
	{
		long queryStart = System.currentTimeMillis();        
		
		// The span from queryStart to queryExecute covers only executeQuery. The rows are fetched
		// later, inside formatResult.
		ResultSet rs = stmt.executeQuery(sqlStatement);
		long queryExecute = System.currentTimeMillis();

		// Get metadata for formatter to format each field
	    ResultSetMetaData metadata = rs.getMetaData();
	    // The formatter needs this order: metadata, patterns, header, rows, totals.
	    formatter.setMetadata(metadata);
		formatter.format();
		formatter.formatHeader();
        QueryTimer lastQuery = formatter.formatResult(rs, cumulativeTime.getStartTime(), queryStart, queryExecute, isTimingEnabled, isRowOutputEnabled);
        cumulativeTime.add(lastQuery);
        formatter.formatTotals(isTimingEnabled, lastQuery, cumulativeTime);
        // close result after finish the query
        rs.close();
	}
	
	public static void main(String[] args) 
	{
	}
}
