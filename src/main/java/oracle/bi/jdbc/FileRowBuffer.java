package oracle.bi.jdbc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.bi.utilityclient.NQRecordMetaData;

/**
 Instances of this class are used to buffer an entire result set
 in a file. Note that files are automatically deleted when
 the VM terminates or the garbage collector finalizes this object.
*/
final class FileRowBuffer implements RowBuffer
{
	public FileRowBuffer( NQRecordMetaData metaData ) throws SQLException
	{
		try
		{
			prototypeRow = new Record( metaData );

			// Make sure offset 0 is in the list
			// Offset X in the list is the offset in the file of row X
			recordOffsets.add( new Long(0) );

			// Create temp file
			dataFile = File.createTempFile( "jdbc_temp_", null );
			dataFile.deleteOnExit();

			// Open it read/write, empty
			dataAccess = new RandomAccessFile( dataFile, "rw" );
		}
		catch( FileNotFoundException ex )
		{
			throw new SQLException( ex.toString() );
		}
		catch( IOException ex )
		{
			throw new SQLException( ex.toString() );
		}
	}
	
	public final void addRow( Record record ) throws SQLException
	{
		try
		{
			// Step to end of file
			dataAccess.seek( dataAccess.length() );
			// The seek above matters because gotoNextRow leaves the file pointer inside earlier
			// rows; without it this write would overwrite them.
			record.writeRecord( dataAccess );
			long dataSize = dataAccess.length();
			// This offset is for the *next* row, and thus is our ending
			recordOffsets.add( new Long( dataSize ) );
			totalRows++;
		}
		catch( IOException ex )
		{
			throw new SQLException( "Could not add row to buffer: " + ex.toString() );
		}
	}
	
	public void close() throws SQLException
	{
		try
		{
			// Once closed, repeated calls, including the one from finalize, do nothing.
			if ( dataAccess != null )
			{
				dataAccess.close();
				dataFile.delete();
				dataAccess = null;
				dataFile = null;
			}
		}
		catch( IOException ex )
		{
			throw new SQLException( ex.toString() );
		}
	}
	
	public final Record getCurrentRow()
	{
		return currentRow;
	}
	
	/**
	 * After a move, rowNum is the 1-based current row. 0 is before the first row; totalRows+1 is
	 * after the last, where currentRow is null and further calls are ignored.
	 */
	public final void gotoNextRow() throws SQLException
	{
		try
		{
			if ( rowNum <= totalRows )
			{
				if ( rowNum > -1 && rowNum < totalRows )
				{
					dataAccess.seek( (Long) recordOffsets.get( rowNum ) );
					// The same Record is refilled on every move, so a row obtained from
					// getCurrentRow changes when the cursor moves.
					currentRow = prototypeRow;
					currentRow.readRecord( dataAccess );
				}
				else
				{
					currentRow = null;
				}
				rowNum++;
			}
		}
		catch( IOException ex )
		{
			throw new SQLException( "Could not add row to buffer: " + ex.toString() );
		}
	}
	
	public final boolean hasNextRow()
	{
		return ( rowNum < totalRows );
	}
	
	public final int getRowNum()
	{
		return rowNum;
	}

	public final void gotoRow( int row ) throws SQLException
	{
		// The row number is 1-based and clamped to 0..totalRows+1. With 5 rows, gotoRow(3) reads
		// the third row and gotoRow(9) ends after the last.
		rowNum = Math.min( totalRows + 1, Math.max( 0, row ) ) - 1;
		gotoNextRow();
	}

	public final int getTotalRows()
	{
		return totalRows;
	}

	public final boolean isScrollable()
	{
		return true;
	}

	protected void finalize() throws Throwable
	{
		try
		{
			close();
		}
		finally
		{
			super.finalize();
		}
	}
	
	///////////////////////////////
	// Data
	///////////////////////////////

	private int rowNum = 0;
	private Record prototypeRow;
	private Record currentRow;
	private int totalRows = 0;
	private RandomAccessFile dataAccess;
	private File dataFile;
	private ArrayList recordOffsets = new ArrayList();
}
