/*
 * Carries one node-assignment exchange: the caller fills in nodeId, and the reply fields hold a
 * controlling state, a return code, an error text, a master flag and per-node entries. isSuccess
 * and isControlling compare the integer codes with Constants, and toString turns both codes into
 * labels through that class's string tables.
 */
package oracle.bi.ccs.data;

public class Assignment {
	
	//Inputs
	public NodeId nodeId;
			
	//Output
	public int controllingState;
	public int saRetCode;
	public String errorMessage;
	public Boolean masterAssigned;
	public AssignStateEntry[] assignStateEntries;		
	
	public String toString() {
		// A null nodeId prints as nodeId=null instead of failing; otherwise only host and port are
		// shown.
		String stringNodeId = null != nodeId ? "nodeId=" + nodeId.hostname + ":" + nodeId.port : "nodeId=null"; 
		String string = stringNodeId
						+ ", controllingState=" + Constants.stringControllingState[this.controllingState]
						+ ", saRetCode=" + Constants.stringSessionAssignerReturnCode[this.saRetCode]
						+ ", errorMessage=" + this.errorMessage
						+ ", masterAssigned=" + masterAssigned
						+ ", assignStateEntries=" + assignStateEntries;
		return string;
	}

	public boolean isSuccess() {
		return (saRetCode == Constants.kAdmin_RCSuccess);
	}
	
	public boolean isControlling() {
		return (controllingState == Constants.kCCSControllingState_Controlling);
	}
	
	public NodeId getNodeId() {
		return nodeId;
	}
}
