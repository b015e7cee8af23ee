package oracle.bi.jdbctestclient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Command-line entry point. It runs each SQL script in the input directory, or the single input
 * file, on its own connection through a ThreadPool. Each script writes one .out file in the output
 * directory.
 */
public class JDBCCmd
{
	/**
	 * This is static and is reset in domain to the number of directory entries, or to 1 for a
	 * single file. It sizes both the pool and the submit loop.
	 */
	private static int NUM_SCRIPTS = 1;
	private boolean timingEnabled = false;
	private boolean rowOutputEnabled = true;
	private String inputDir;
	private String outputDir = ".";
	private String url;
	private String className;
	private int loops = 1;
	private static final Logger LOG = Logger.getLogger(JDBCCmd.class.getName());
	
	public void usage()
	{
		System.out.println("REQUIRED:\n-s <source file>\n-u <url>\nOPTIONAL:\n-o <target file directory> (default: .)\n-n <number of loops> (default: 1)\n-T (a flag to turn on timing information)\n-q (a flag to turn off row output)\n-c (a flag to tell Class Name)\n");
	}
	
	/**
	 * Returns false after printing usage if a flag is unknown, if -s or -u is missing, if a
	 * trailing -c has no value, or if -n is not a number. A value flag given as the last argument
	 * fails its length check and is reported as an unaccepted flag.
	 */
	public boolean parseArguments(String[] args)
	{
		boolean uFound = false;
		boolean sFound = false;
		
		try
		{
			for (int i=0;i<args.length;i++)
			{
				String arg = args[i];
				
				// Read the input directory.
				if(arg.compareTo("-s") == 0 && i+1 < args.length)
				{
					i++;
					inputDir = args[i];
					sFound = true;
				}
				// read the output directory.
				else if (arg.compareTo("-o") == 0 && i + 1 < args.length)
				{
					i++;
					outputDir = args[i];
				}
				// read the url
				else if (arg.compareTo("-u") == 0 && i + 1 < args.length)
				{
					i++;
					url = args[i];
					uFound = true;
				}
				// Read the number of loops
				else if (arg.equals("-n") && i + 1 < args.length)
				{
					i++;
					loops = Integer.parseInt(args[i]);
				}
				// Timing information enable.
				else if (arg.equals("-T"))
				{
					timingEnabled = true;
				}
				else if (arg.equals("-q"))
				{
					rowOutputEnabled = false;
				}
				// Read the driver class name.
				else if (arg.equals("-c"))
				{
					// Unlike the other value flags, this has no bounds check, so a trailing -c
					// reaches the catch below.
					i++;
					className = args[i];
				}
				else
				{
					System.out.println("unaccepted flag "+arg);
					usage();
					return false;
				}
			}
			
			// Make sure the input directory and url were both specified.
			if (uFound != true || sFound != true)
			{
				usage();
				return false;
			}
		}
		// Catch any exception during parsing of the flags.
		catch (ArrayIndexOutOfBoundsException | NumberFormatException e)
		{
			usage();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads the drivers and checks both paths. It then submits one SqlExecutor per script, waits
	 * for the pool and ends the JVM.
	 */
	public void domain(String[] args)
	{ 
		Connection conn = null;
		File outDir = null;
		ThreadPool pool = null;
		
		try
    	{
			// A missing driver class throws ClassNotFoundException and stops the run before any
			// script starts; only the JDBC-ODBC bridge may be missing.
			Class.forName("oracle.bi.jdbc.AnaJdbcDriver");
			try {
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			} catch (ClassNotFoundException e) {}
			if (className != null && className.length() > 0 )
			{
				Class.forName(className);
			}
    		
			File fileDir = new File(inputDir);
    		if (!fileDir.exists())
    		{
    			System.err.println("input directory or sql file does not exist :" + inputDir);
    			return;
    		}

    		// For a plain file this is null; srcFiles is only indexed in the directory branch.
    		File [] srcFiles = fileDir.listFiles();
    				
    		if (fileDir.isDirectory())
    		{
    			srcFiles = fileDir.listFiles();
    			// Every entry counts, including subdirectories.
    			NUM_SCRIPTS = srcFiles.length;
    		}
    		else
    		{
    			NUM_SCRIPTS = 1;
    		}
    		pool = new ThreadPool(NUM_SCRIPTS);
    		outDir = new File(outputDir);
    		if (outDir.exists() && !outDir.isDirectory())
    		{
    			System.err.println("outputDir is not a directory :"+outputDir);
    			return;
    		}
    		else if (!outDir.exists())
    		{
    			// mkdirs creates every missing folder of the path; its result is not checked.
    			outDir.mkdirs();
    			System.err.println("create outputdir :"+outDir);
    		}
	    	for (int i = 0; i < NUM_SCRIPTS; i++)
	    	{
	    		// Each script gets a fresh connection, which its SqlExecutor closes when it
	    		// finishes.
	    		conn = DriverManager.getConnection(url);
	            if (conn==null)
	            {
	                LOG.severe("Invalid URL." + url);
	                System.err.println("Invalid URL." + url);
	            }
	            else
	            {
	        		if (fileDir.isFile())
	        		{
	        			// The output name is the input name cut at its last '.', plus ".out". For
	        			// example, "q1.sql" becomes "<outputDir>/q1.out". A name without '.' is
	        			// taken whole.
	        			int index = fileDir.getName().lastIndexOf('.');
	        			String outputFile = outputDir + File.separator + fileDir.getName().substring(0,index < 0 ? fileDir.getName().length() : index) + ".out";   
	    	    		pool.runTask(new SqlExecutor(conn, fileDir.getAbsolutePath(), outputFile,timingEnabled,rowOutputEnabled,loops));	    				        			
	        		}
	        		else
	        		{
	    	    		int index = srcFiles[i].getName().lastIndexOf('.');
	    	    		String outputFile = outputDir + File.separator + srcFiles[i].getName().substring(0,index < 0 ? srcFiles[i].getName().length() : index) + ".out";
	    	    		pool.runTask(new SqlExecutor(conn, srcFiles[i].getAbsolutePath(), outputFile,timingEnabled,rowOutputEnabled,loops));
	        	    }
	        	 }
	    	 }
	    	 // Waits for every task before closing the pool. System.exit then ends the process.
	    	 pool.join();
	    	 pool.close();
             System.exit(0);  
	     }
	     catch (ClassNotFoundException e)
	     {
	           e.printStackTrace();
	     }
	     catch (FileNotFoundException ex)
	     {
	    	 // An output file that cannot be opened stops further submits like a failed
	    	 // getConnection; its connection is closed and the tasks already queued still run.
	    	 System.err.println(ex.toString());
	    	 try {
	    		 conn.close();
	    	 } catch (SQLException e) {}
	    	 pool.join();
	    	 pool.close();
	         System.exit(0);  
	     }
	     catch (IOException ed)
	     {
	    	 System.err.println(ed.toString());
	     }
	     catch (SQLException sqlx)
	     {
	    	 // A failed getConnection stops further submits, but tasks already queued still run to
	    	 // completion before the exit.
	    	 System.err.println(sqlx.toString());
	    	 if (pool != null)
	    	 {
	    		 pool.join();
	    		 pool.close(); 
	    	 }
	         System.exit(0);  
	     }
	}
	
	public static void main(String[] args)
	{
		JDBCCmd cmd = new JDBCCmd();
		if(cmd.parseArguments(args) == false) return;
		
		cmd.domain(args);
	}
}
