/*
 * A TimerTask that, when run, cancels and then closes the statement it was built with and prints
 * that statement. An SQLException from any of these steps is printed.
 */
package oracle.bi.jdbctestclient;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.TimerTask;

public class SqlCanceller extends TimerTask
{
	private Statement stmt;
	
	@Override
	public void run()
	{
		try {
			stmt.cancel();
			stmt.close();
			System.out.print("statement cancelled"+stmt.toString());
		}catch (SQLException ex){
			ex.printStackTrace();
		}

	}
	SqlCanceller(Statement s)
	{	
		stmt = s;
	}

	public static void main(String[] args) {

	}

}
