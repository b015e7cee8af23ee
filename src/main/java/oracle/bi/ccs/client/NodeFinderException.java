package oracle.bi.ccs.client;

/** Connection to AS cluster failure. */
public class NodeFinderException extends Exception {
  /**
   * This carries only a message; NodeFinder logs the per-node IOExceptions rather than chaining
   * them.
   */
  public NodeFinderException(String message) {
    super(message);
  }
}
