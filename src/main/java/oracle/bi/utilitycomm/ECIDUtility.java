package oracle.bi.utilitycomm;

import oracle.dms.context.ExecutionContext;

/**
 * ECIDUtility class retrieves the ECID from the DMS ExecutionContext.
 * If DMS is not available, or fails on a later call, the
 * hasECIDSupport attribute of this helper is "false" and
 * getECID() returns null.
 */
public class ECIDUtility
{
 //attributes
 public static boolean hasECIDSupport = false;


 /**
  * Static block to check if DMS and thus ExecutionContext is available
  */
 static
 {
 	try
 	{
 		// Loading by name makes a missing DMS library fail inside this try, which catches it as a
 		// Throwable and leaves hasECIDSupport false.
 		Class.forName("oracle.dms.context.ExecutionContext");
		// Fetching a real ECID shows that DMS works at run time, not just that the class is on the
		// classpath.
		ExecutionContext.get().getECID();
        
        //if no exception, DMS must be there
		hasECIDSupport = true;
 	}
 	catch (Throwable ex)
	{
		//nothing to do		
	}
 }
 

 /**
  * Returns the ECID of the current execution context.
  * @return String containing the ECID, or null if DMS is not available.
  */
 public static String getECID()
 {
  	String returnStr = null;

	// After one failure the flag stays false for the rest of the JVM, so later calls return null
	// without trying again.
	if (hasECIDSupport)
	{
		try
		{
			ExecutionContext ec = ExecutionContext.get();
			returnStr = ec.getECID();
		}
		catch (Throwable t)
		{
			//DMS must not be there
			hasECIDSupport = false;
		}
	}
    return returnStr;
 }

 public static void main(String[] args)
 {
 	System.out.println("ecid="+ECIDUtility.getECID());
 }
}
