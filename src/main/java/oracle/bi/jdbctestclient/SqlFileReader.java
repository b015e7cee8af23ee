package oracle.bi.jdbctestclient;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Splits a SQL file into statements ended by ';'.
 */
public class SqlFileReader
{
	String fileName_;
	BufferedReader reader_;
	StreamTokenizer tokenizer_;
	SqlFileReader(String filename) throws FileNotFoundException
	{
		fileName_ = filename;
		reader_ = new BufferedReader(new FileReader(fileName_));
		tokenizer_ = new StreamTokenizer(reader_);
		// After this, most printable characters and tab are word characters, so a whole line up to
		// its end is one token. '/' is a word character too, so the comment switches never fire.
		// Line ends are ordinary: '\n' comes back as TT_EOL and '\r' as itself.
		tokenizer_.resetSyntax();
		tokenizer_.wordChars('a', 'z');
		tokenizer_.wordChars('A', 'Z');
		tokenizer_.wordChars(0xA0, 0xFF);	
	    tokenizer_.wordChars(' ', '@');		
	    tokenizer_.wordChars('[', '`');
	    tokenizer_.wordChars('{', '~');	    
		tokenizer_.wordChars('\t', '\t');	
		tokenizer_.slashSlashComments(true);
		tokenizer_.slashStarComments(true);
		tokenizer_.eolIsSignificant(true);
	}

	/**
	 * Returns the next statement without its ';', or null at end of file, where the file is
	 * closed; text after the last ';' is dropped. A ';' must end a line to close a statement. Runs
	 * of line ends collapse to one, so "select 1\n\nfrom t;" gives "select 1\nfrom t". Tokens
	 * starting with "//" are skipped.
	 */
	String parse() throws IOException
	{
	    String token = new String();
	    String sql = new String();
	    int tokenType;
	    
	    while ((tokenType = tokenizer_.nextToken())!= StreamTokenizer.TT_EOF)
	    {
	    	if (tokenType == StreamTokenizer.TT_EOL || tokenType == '\r')
	       	    token = "\n";
	    	else
    	        token = tokenizer_.sval;
	        
	        if (token == null || token.startsWith("//"))
	        	continue;

	        if (token.trim().endsWith(";"))
	        {	     
	        	sql = sql + token.trim();
	        	sql = sql.substring(0, sql.length()-1);
	            return sql;
	        }
	        
	        if (sql.endsWith("\n") && token.equalsIgnoreCase("\n"))
	        	continue;
	        
	        sql = sql + token;
	     }

	     reader_.close();
	     return null;
	}
	
	public static void main(String[] args)
	{
		try
		{
			// Manual check: reads a fixed local file and prints each statement.
			SqlFileReader reader_ = new SqlFileReader("d:\\nquire\\batches\\case_snowflake.sql.txt");


			String sqlStatement;
			while (null != (sqlStatement = reader_.parse()))
	        {
				System.out.println(sqlStatement);
	        }
		}
		catch(FileNotFoundException ex){
			System.err.println(ex.toString());
		}
		catch(IOException e){
			System.err.println(e.toString());
		}
	}
}
