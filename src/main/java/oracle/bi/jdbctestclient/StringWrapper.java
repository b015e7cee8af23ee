package oracle.bi.jdbctestclient;

class StringWrapper
{
	private StringWrapper()
	{
	}
	
	/**
	 * formatting object into String using format pattern
	 */
	static String format(String pattern, Object input)
	{
		return String.format(pattern, input);
	}
	
	/**
	 * pad with blanks or truncate the string to the given length
	 */
	static String formatN(String in, int length) {
		// For example, ("ID", 4) gives "ID  " and ("NAME", 2) gives "NA". An equal length returns
		// the text unchanged.
		StringBuilder out = new StringBuilder(in);
		
		if (length > in.length()) {
			StringUtils.rightPadddingBlank(out, length - in.length());
		}
		else
		{
			out.setLength(length);
		}
		
		return out.toString();
	}
}
