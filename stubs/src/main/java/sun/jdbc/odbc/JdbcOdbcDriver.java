package sun.jdbc.odbc;

/**
 * Stand-in for the JDBC-ODBC bridge driver, which the JDK no longer has: JDBCCmd loads it by
 * name, and it does nothing.
 */
public class JdbcOdbcDriver
{
}
