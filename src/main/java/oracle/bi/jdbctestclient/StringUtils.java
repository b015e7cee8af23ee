/*
 * Appends blanks to a StringBuilder as slices of one blank constant; a zero or negative length
 * appends nothing.
 */
package oracle.bi.jdbctestclient;

public class StringUtils {
	
	private StringUtils()
	{
	}
	
    private static final String BLANK = "                                                                                                ";
	
    public static void rightPadddingBlank(StringBuilder input, int padLength) {
        // Each pass appends at most the constant's length, so longer pads take several passes.
        while (padLength > 0) {
        	int charsToPad = Math.min(padLength, BLANK.length());
            input.append(BLANK.substring(0, charsToPad));
            padLength -= charsToPad;
        }
    }

}
