/*
 * Holds rows in memory for a forward-only result set: the head of the list is the current row, and
 * each gotoNextRow discards it.
 */
package oracle.bi.jdbc;

import java.sql.SQLException;
import java.util.LinkedList;

final class ListRowBuffer implements RowBuffer
{
	public ListRowBuffer()
	{
		// A null head stands before the first row, so getCurrentRow returns null until the first
		// advance, and hasNextRow needs more than one element.
		rowList.addLast( null );
	}

	public final void addRow( Record record )
	{
		rowList.addLast( record );
	}

	public final Record getCurrentRow()
	{
		return rowList.isEmpty() ? null : (Record) rowList.getFirst();
	}

	public final void gotoNextRow()
	{
		if ( rowList.isEmpty() == false )
		{
			rowNum++;
			rowList.removeFirst();
		}
	}

	public final boolean hasNextRow()
	{
		return rowList.size() > 1;
	}

	public final int getRowNum()
	{
		return rowNum;
	}

	public final void close()
	{
		// No-op
	}

	public final void gotoRow( int row ) throws SQLException
	{
		throw new SQLException( "Invalid operation on a forward-only resultset." );
	}

	public final int getTotalRows()
	{
		// Rows passed plus rows left, minus the head: three rows added and one advance give 1 + 3
		// - 1 = 3.
		return rowNum + rowList.size() - 1;
	}

	public final boolean isScrollable()
	{
		return false;
	}

	private int rowNum = 0;
	private LinkedList rowList = new LinkedList();
}
