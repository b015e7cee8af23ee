package oracle.bi.jdbc;

import java.sql.SQLException;

/**
 * It is the exception class for unsupported execptions.
 * Used in on the following type of calls:
 *  - execute calls for update calls
 *  - addBatch
 *  - setEscapeProcessing
 */
public class AnaUnsupportedException extends SQLException
{
	/**
	 * create this excpetion
	 * @param errorMsg error message
	 */
	public AnaUnsupportedException(String errorMsg)
	{
		// With no SQLState given, getSQLState returns null for this exception.
		super(errorMsg);
	}

	/**
	 * create this excpetion
	 * @param errorMsg error message
	 * @param sqlState sql state
	 */
	public AnaUnsupportedException(String errorMsg, String sqlState)
	{
		// The SQLState lets callers recognise an unsupported function by code rather than by
		// message text.
		super(errorMsg, sqlState);
	}

}
