package oracle.dms.context;

import java.util.UUID;

/**
 * Stand-in for the execution-context library the driver takes its ECID from: one context per
 * thread, each with an ECID of its own.
 */
public class ExecutionContext
{
  private static final ThreadLocal<ExecutionContext> CONTEXT = ThreadLocal.withInitial(ExecutionContext::new);

  private final String ecid = UUID.randomUUID().toString();

  public static ExecutionContext get()
  {
    return CONTEXT.get();
  }

  public String getECID()
  {
    return ecid;
  }
}
