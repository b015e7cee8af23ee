/*
 * Turns JDBC result sets into fixed-width text on a PrintStream, and each SqlExecutor creates its
 * own formatter for its output file. For each query the caller sets the metadata, builds the
 * per-column printf patterns with format(), prints the header with formatHeader(), prints the rows
 * with formatResult() and ends with formatTotals(). Column widths come from each column's display
 * size. The dash delimiter built by formatHeader is reused to close both the rows and the totals.
 * formatResult also measures fetch time and returns it as a QueryTimer, which the caller adds into
 * its running totals.
 */
package oracle.bi.jdbctestclient;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Blob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HexFormat;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class OutputFormatter extends SimpleFormatter {

	/**
	 * One SimpleDateFormat serves every date, time and timestamp cell and the clock line. Its
	 * pattern is replaced right before each use, so each format call must follow its own pattern
	 * call.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat();
	/**
	 * Set once per query by setMetadata. All other methods read the column count, types and
	 * display sizes from it, so it must be set before format() is called.
	 */
	private ResultSetMetaData metadata;
	/**
	 * Printf patterns indexed by column number minus one, rebuilt by format() for each query so
	 * they match the current metadata.
	 */
	private String[] formats;
	/**
	 * Stream given by the owner. This class prints to it but never closes it; SqlExecutor closes
	 * it at the end of its run.
	 */
	private PrintStream out;
	/**
	 * A line of dashes as long as the last header printed. formatResult and formatTotals print it,
	 * so formatHeader has to run first.
	 */
	private StringBuilder delimiter;

	public OutputFormatter(PrintStream p)
	{
		this.out = p;
	}
	
	public void setMetadata(ResultSetMetaData m)
	{
		this.metadata = m;
	}
	
	/*
	 * Just pass the input to the output 
	 */
	@Override
	public String format(LogRecord record) {
		// Only the message text is returned, with no level, time or line end, unlike the default
		// SimpleFormatter layout.
		return record.getMessage();
	}
	
	/**
	 * get the format for each data type
	 */
	public void format() throws SQLException
	{
		// setMetadata must come first. This builds one left-aligned printf pattern per column,
		// padded to the display size. For example, INTEGER with width 10 gives "%-10d". Types not
		// listed here leave a null entry.
		formats = new String[metadata.getColumnCount()];
		// Columns are numbered from 1, as in JDBC, while the array is filled from index 0.
		for(int colIndex = 1; colIndex <= metadata.getColumnCount(); colIndex++)
		{
			int colType = metadata.getColumnType(colIndex);
			
			// The display size becomes a minimum width only, because String.format never cuts a
			// longer value. A number wider than its column therefore pushes the rest of the row to
			// the right.
			int colWidth = metadata.getColumnDisplaySize(colIndex);
			
			switch(colType)
			{
				case Types.BIT:
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
					// For example, INTEGER values print as whole numbers, left-aligned and padded
					// with blanks to the column width.
					formats[colIndex - 1] = "%-" + colWidth + "d";
					break;
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					formats[colIndex - 1] = "%-" + colWidth + "s";
					break;
				case Types.CHAR:
				case Types.VARCHAR: 
				case Types.LONGVARCHAR: 
					formats[colIndex - 1] = "%-" + colWidth + "s";
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					// Two decimals, rounded: with width 8, 3.14159 prints as "3.14    ".
					formats[colIndex - 1] = "%-" + colWidth + ".2f";
					break;
				case Types.BOOLEAN:
					// %B prints TRUE or FALSE in upper case, padded to the column width.
					formats[colIndex - 1] = "%-" + colWidth + "B";
					break;
				case Types.DATE:
					// Date and time patterns carry no width.
					formats[colIndex - 1] = "%tD";
					break;
				case Types.TIME:
					formats[colIndex - 1] = "%tT";
					break;
				case Types.TIMESTAMP:
					formats[colIndex - 1] = "%tF ";
					break;
			}
		}
	}
	
	/**
	 * generate the table header from metedata and be ready for output
	 */
	public void formatHeader() throws SQLException
	{
        // Each column name is padded or cut to its display size and followed by one blank, and one
        // more blank ends the line. For example, names ID and NAME with widths 3 and 5 give "ID  "
        // plus "NAME  " plus " ", 11 characters in all.
        StringBuilder header = new StringBuilder();
		for (int colIndex = 1; colIndex <= metadata.getColumnCount();colIndex++)
		{
		    String columnName = metadata.getColumnName(colIndex); 
		    columnName = StringWrapper.formatN(columnName, metadata.getColumnDisplaySize(colIndex));   	        
	        header.append(columnName).append(" ");
		}
		
		delimiter = new StringBuilder();
		header.append(" ");
		// The delimiter gets one dash per header character, trailing blanks included, so the
		// example above gives 11 dashes.
		for(int i = 0; i < header.length(); i++)
		{
			delimiter.append("-");
		}
		
		// The header is framed by a delimiter line above and below.
		out.println(delimiter);
		out.println(header);
		out.println(delimiter);
	}
	
	/**
	 * format each row of the result set and print it to the output
	 */
	public QueryTimer formatResult(ResultSet rs, long batchStart, long queryStart, long queryExecute, boolean isTimingRequested, boolean isRowOutputEnabled) throws SQLException
	{
    	// The calendar only carries each cell's milliseconds; only the timestamp case reads a
    	// value back from it.
    	GregorianCalendar calendar = new GregorianCalendar();
    	int rowCount = 0;
        // Every row is fetched even when row output is off. This way the row count and the fetch
        // time still cover the whole result, and -q only stops the rows from being printed.
        while (rs.next())
        {
                rowCount++;
	            StringBuilder formattedOutput = new StringBuilder();
	            if (isRowOutputEnabled)
	            {
	                for (int colIndex = 1; colIndex <= metadata.getColumnCount(); colIndex++)
	                {
	                    int colType = metadata.getColumnType(colIndex);
	                    // getObject is called first so that wasNull describes this column before
	                    // the type switch reads the value again.
	                    rs.getObject(colIndex);
	                    if (rs.wasNull())
	                    {
	                    	// A null cell becomes display size plus one blanks. The padding call
	                    	// after it then gets a negative length and adds nothing. The separator
	                    	// blank after the switch is skipped for null cells, so a null cell is
	                    	// as wide as a non-null one.
	                    	String pad = " ";
	                         for(int i = 0; i < metadata.getColumnDisplaySize(colIndex); i++)
	                        	 pad += " ";
	                         formattedOutput.append(pad);
	                         StringUtils.rightPadddingBlank(formattedOutput, metadata.getColumnDisplaySize(colIndex) - pad.length()); 
	                    }
	                    else
	                    {
	                        switch(colType)
	                        {
	                            case Types.TIME: 
	                                Time time = rs.getTime(colIndex);
	                                calendar.setTimeInMillis(time.getTime());
	                                // HH is the 0–23 hour.
	                                dateFormatter.applyLocalizedPattern("HH:mm:ss");
	                                // The Time value is formatted directly; the calendar only
	                                // copies its milliseconds. For example, a time of 13:05:09
	                                // prints as "13:05:09".
	                                String timeString = dateFormatter.format(time);
	                                formattedOutput.append(timeString);
	                                // Pads the text to the display size. If the text is already
	                                // longer, the negative length adds nothing.
	                                StringUtils.rightPadddingBlank(formattedOutput, metadata.getColumnDisplaySize(colIndex) - timeString.length());                        
	                                break;  
	                            case Types.DATE: 
	                                Date date = rs.getDate(colIndex);
	                                calendar.setTimeInMillis(date.getTime());
	                                // Four-digit year, then two-digit month and day, separated by
	                                // slashes.
	                                dateFormatter.applyLocalizedPattern("yyyy/MM/dd");
	                                String dateString = dateFormatter.format(rs.getDate(colIndex));
	                                formattedOutput.append(dateString);
	                                StringUtils.rightPadddingBlank(formattedOutput, metadata.getColumnDisplaySize(colIndex) - dateString.length());                      	                
	                                break;   
	                            case Types.TIMESTAMP: 
	                                Timestamp ts = rs.getTimestamp(colIndex);
	                                calendar.setTimeInMillis( ts.getTime());
	                                // Same 0–23 hour as TIME.
	                                dateFormatter.applyLocalizedPattern("yyyy/MM/dd HH:mm:ss");
	                                // The value is formatted through the calendar with a pattern
	                                // that has no fraction, so milliseconds and nanoseconds are
	                                // not printed.
	                                String timestampString = dateFormatter.format(calendar.getTime());
	                                formattedOutput.append(timestampString);
	                                StringUtils.rightPadddingBlank(formattedOutput, metadata.getColumnDisplaySize(colIndex) - timestampString.length());                      	                
	                                break;
	                            case Types.BOOLEAN:
	                                // Printed with the %B pattern from format(), so the cell reads
	                                // TRUE or FALSE.
	                                Boolean booleanData= new Boolean(rs.getBoolean(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], booleanData));	                                
	                                break;
	                            case Types.BIT:
	                            case Types.TINYINT: 
	                                // BIT and TINYINT are read as a byte and printed as a number.
	                                // For example, 7 in width 3 prints "7  ".
	                                Byte byteData = new Byte(rs.getByte(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], byteData));                                
	                                break;
	                            case Types.SMALLINT: 
	                                Short shortData = new Short(rs.getShort(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], shortData));	                                
	                                break;
	                            case Types.INTEGER: 
	                                Integer intData = new Integer(rs.getInt(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], intData));	                                
	                                break;
	                            case Types.BIGINT: 
	                                Long longData = new Long(rs.getLong(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], longData));	                                
	                                break;
	                            case Types.REAL: 
	                            case Types.FLOAT: 
	                                // REAL and FLOAT are read as float, so they pass through
	                                // single precision before being rounded to two decimals.
	                                Float floatData = new Float(rs.getFloat(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], floatData)); 
	                                break;
	                            case Types.DOUBLE: 
	                            case Types.DECIMAL:
	                            case Types.NUMERIC: 
	                                // DECIMAL and NUMERIC are read as double before two-decimal
	                                // rounding.
	                                Double doubleData = new Double(rs.getDouble(colIndex));
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], doubleData));	                                
	                                break;
	                            // The bytes are written to a file named from row and column, and
	                            // the cell itself gets only blanks. A write failure is
	                            // printed to stderr, the file closed, and the row goes on. The
	                            // cast needs the driver's stream to be a ByteArrayInputStream,
	                            // and it sits outside the try.
	                            case Types.LONGVARBINARY:
	                                // dump the binary value to a file instead of the output
	                    	        ByteArrayInputStream binaryStream = (ByteArrayInputStream) rs.getBlob(colIndex).getBinaryStream();
	                                FileOutputStream fs= null;
	                                try {
	                                // The file name ends in the row count and column number, so
	                                // each LONGVARBINARY cell of one result gets its own file. For
	                                // example, row 2, column 3 ends in "2_3".
	                                fs = new FileOutputStream(  "c:\\temp\\long_var_binary" + rowCount + "_" + colIndex );
	                                Blob b=  rs.getBlob(colIndex);			                                
	                                long length = b.length();
	                                // The buffer is sized from the blob length cast to int, and
	                                // one read call copies the stream into it.
	                                byte[] data = new byte[(int)length];
	                                binaryStream.read(data);
	                                fs.write(data);
	                                fs.flush();
	                                fs.close();
	                                } catch (Exception ex) {
	                                	System.err.println(ex.toString());
	                                	if (fs != null) try { fs.close(); } catch (IOException e) {}
	                                }
	                                // The cell gets only blanks of the display size; the separator
	                                // blank is added after the switch.
	                                StringUtils.rightPadddingBlank(formattedOutput, metadata.getColumnDisplaySize(colIndex));
	                                break;  
	                            case Types.VARBINARY:  
	                            case Types.BINARY: 
	                                // The cell shows the bytes in upper-case hexadecimal.
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], HexFormat.of().withUpperCase().formatHex(rs.getBytes(colIndex))));
	                            	break;
	                            case Types.CHAR:
	                            case Types.VARCHAR:
	                                {String resultString = rs.getString(colIndex);
	                                if (resultString == null)
	                                {
	                                        System.err.println("logic error ");
	                                }
	                                // Text longer than the display size is cut to fit: with width
	                                // 5, "ABCDEFG" becomes "ABCDE".
	                                if (resultString.length()>metadata.getColumnDisplaySize(colIndex))
	                                {
	                                        resultString = resultString.substring(0,metadata.getColumnDisplaySize(colIndex));
	                                }
	                                formattedOutput.append(StringWrapper.format(formats[colIndex - 1], resultString));
	                            	break;}
	                            case Types.LONGVARCHAR:   
	                            	ByteArrayInputStream longVarCharInputStream = (ByteArrayInputStream) rs.getBlob(colIndex).getBinaryStream();
	                                FileOutputStream writeStream= null;
	                                try {
	                                		// Same file dump as LONGVARBINARY, but the text is also
	                                		// printed in the cell.
	                                		writeStream = new FileOutputStream(  "c:\\temp\\long_var_char" + rowCount + "_" + colIndex );
	                                		Blob b=  rs.getBlob(colIndex);			                                
	                                		long length = b.length();
	                                		byte[] data = new byte[(int)length];
	                                		longVarCharInputStream.read(data);
	                                		writeStream.write(data);
	                                		writeStream.flush();
	                                		writeStream.close();
	                                	} catch (Exception ex) {
	                                		System.err.println(ex.toString());
	                                		if (writeStream != null) try { writeStream.close(); } catch (IOException e) {}
	                                	}
	                            	formattedOutput.append(StringWrapper.format(formats[colIndex - 1], rs.getString(colIndex))); 
	                                break;
	                            case Types.NULL: 
	                            case Types.ARRAY:   
	                            case Types.BLOB:
	                            case Types.CLOB:
	                            case Types.DISTINCT:
	                            case Types.REF:
	                            case Types.STRUCT: 
	                            case Types.DATALINK:
	                            case Types.JAVA_OBJECT:  
	                            	// These types add only the separator blank, not a padded cell.
	                            	break;
	                        }
                        	// One blank separates each non-null cell from the next, matching the
                        	// blank after each header name.
                        	formattedOutput.append(" ");
	                    }
	                }    
	                // One line is printed per row, and only when row output is on.
	                out.println(formattedOutput);
	            }
        }
        // Taken after the last row is read, so fetch time includes formatting and printing the
        // rows.
        long queryEnd = System.currentTimeMillis();
        out.println(delimiter);
        
        // Clock times print only when timing is on and the batch start is positive, as
        // HH:mm:ss.SSS.
        if (batchStart > 0 && isTimingRequested)
        {
        	// applyPattern replaces the localized pattern left behind by the cell formatting.
        	dateFormatter.applyPattern("HH:mm:ss.SSS");
        	out.print("Clock time: batch start: "+ dateFormatter.format(new java.util.Date(batchStart)));
        	out.print(" Query from: " + dateFormatter.format(new java.util.Date(queryStart)));                	
        	out.println(" to: " + dateFormatter.format(new java.util.Date(queryEnd)));                	
        }
        
        // The row count is printed whether or not timing is on.
        out.println("Row count: "+ rowCount);
		// The returned timer starts at queryStart, has prepare time 0 and a query count of 0. For
		// example, queryStart 1000, queryExecute 1300 and queryEnd 1800 give execute 300, fetch
		// 500 and total 800 ms.
		return new QueryTimer(queryStart, 0, queryExecute - queryStart, queryEnd - queryExecute, queryEnd - queryStart,rowCount);
	}
	
	/**
	 * Times are in milliseconds and divided by 1000 with integer division, so 1999 ms prints 1.
	 */
	public void formatTotals(boolean isTimingRequested, QueryTimer lastQuery, QueryTimer allQueries)
	{
   		// print total execute and fetch time for this query, per user request:
   		if (isTimingRequested)
                {      
           		// The last query's line comes first, then the cumulative line from allQueries.
           		// Batch elapsed is measured when it is printed, counting from the executor's
           		// start.
           		out.print(" total:  " + lastQuery.getTotalTime()/1000);
           		out.print(" prepare:  " + lastQuery.getPrepareTime()/1000);
           		out.print(" execute:  " + lastQuery.getExecuteTime()/1000);
           		out.println(" fetch:  " + lastQuery.getFetchTime()/1000);
           		out.print("Cumulative time(seconds): Batch elapsed: " + allQueries.getWallTime()/1000);
           		out.print(" Query total:  " +  allQueries.getTotalTime()/1000);
           		out.print(" prepare:  " +  allQueries.getPrepareTime()/1000);
           		out.print(", execute:  " + allQueries.getExecuteTime()/1000);
           		out.print(", fetch:  " + allQueries.getFetchTime()/1000);
           		out.print(", query count:  " + allQueries.getQueryCount());
           		out.println(", cumulative rows:  " + allQueries.getRowsFetched());
           		out.println();
            }
            // The delimiter and a blank line are always printed and close the block for this
            // query.
            out.println(delimiter);
            out.println();
	}
}
