/*
 * Integer codes shared by the ccs data classes: three controlling states and the admin return
 * codes, plus two package-private label tables. Assignment reads these as its success and
 * controlling tests and its printed labels.
 */
package oracle.bi.ccs.data;

public class Constants {
	//CCS Controlling State
	public static final int kCCSControllingState_Controlling = 0;
	public static final int kCCSControllingState_NotControlling = 1;
	public static final int kCCSControllingState_Unknown = 2;

	//Admin related
	public static final int kAdmin_RCSuccess = 0;
	public static final int kAdmin_RCNoSuchNode = 1;
	public static final int kAdmin_RCInvalidStateTransition = 2;
	public static final int kAdmin_RCInvalidSecurityKey = 3;
	public static final int kAdmin_RCFailedCCS = 100;
	public static final int kAdmin_RCLogicError = 101;
	public static final int kAdmin_RCFailed = 102;
	
	/**
	 * Labels are picked by array position, so the code value is the index, as in Controlling at 0.
	 */
	static String[] stringControllingState= {"Controlling", "Not Controlling", "Unknown"};	
	static String[] stringSessionAssignerReturnCode = {"OK", "Fatal Error", "No Nodes Available"};
}
