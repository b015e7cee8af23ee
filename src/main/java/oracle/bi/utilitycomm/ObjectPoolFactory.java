/*
 * Pools subclass-made objects: locked maps checked-out ones and unlocked maps idle ones to the
 * time they entered. getObject reuses a fresh idle object that passes validate, else creates one,
 * retrying up to maxTry times and waiting while poolSize are out. returnObject puts objects back
 * idle; removeObject, cleanUp and shutdown expire them.
 */
package oracle.bi.utilitycomm;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ObjectPoolFactory
{
 abstract Object create(int connectTimeout, int readTimeout) throws ObjectPoolCreateException;
 abstract boolean validate(Object o) throws ObjectPoolValidateException;
 abstract void expire(Object o);
 /**
  * Maximum idle age in milliseconds, compared with currentTimeMillis differences.
  */
 protected long expirationTime;
 int maxTry;
 /**
  * Caps checked-out objects only; idle objects in unlocked are not counted.
  */
 private int poolSize;
 private Class objClass;
 /**
  * Both map each pooled object to a Long millisecond timestamp, so objects need stable equals and
  * hashCode.
  */
 private Hashtable locked, unlocked;
  Logger logger = Logger.getLogger(this.getClass().getName());

 public ObjectPoolFactory(long time,int maxTryCount,int poolSize,Class c) {
  expirationTime = time;
  maxTry=maxTryCount;
  this.poolSize =poolSize;
  objClass=c;
  unlocked = new Hashtable();
  locked   = new Hashtable();
 }

 private Object getObjects_locked() throws ObjectPoolCreateException,ObjectPoolValidateException,ObjectPoolFullException {
  Object o=null;
  long now=System.currentTimeMillis();
  synchronized(unlocked) {
   if (unlocked.size()>0) {
    Enumeration e=unlocked.keys();
    while(e.hasMoreElements()) {
     o=e.nextElement();
     // An age equal to expirationTime still counts as fresh; cleanUp uses the opposite test. Stale
     // entries met first are expired, and null is returned when none is fresh.
     if ((now-((Long)unlocked.get(o)).longValue())<=expirationTime) {
      unlocked.remove(o);
      return o;
     } else {
      unlocked.remove(o);
      expire(o);
      o=null;
     }
    }
   }
  }
  return o;
 }

 private Object createObjects_locked(int connectTimeout, int readTimeout) throws ObjectPoolCreateException{
  Object o=null;
  long now=System.currentTimeMillis();
  for(int i=0;i<maxTry;i++) {
   try {
    int lockedSize=0;
    synchronized(locked) {
     lockedSize=locked.size();
    }
    // A full pool waits up to 15 seconds and the wait uses one try, so with maxTry 3 and a pool
    // that stays full the call fails with exceed max retry after about 45 seconds.
    if (lockedSize >= poolSize) {
		try
		{
			synchronized(this)
			{
				wait(15000);
			}
		}
		catch(InterruptedException e)
		{
			log(e,Level.INFO,"during sleep 15 seconds");
			// An interrupt stops retrying and ends in "exceed max retry"; the thread keeps its
			// interrupt status.
			Thread.currentThread().interrupt();
			break;
		}
    }else{
     o=create(connectTimeout,readTimeout);
     if (o != null) {
      synchronized(locked) {
       // Stamped with the time taken on entry, before any waits.
       locked.put(o,new Long(now));
      }
      return o;
     }
    }
   }catch (ObjectPoolCreateException ex) {
	log(ex,Level.INFO,"maxTry="+maxTry+",i="+i+",");
    // Only the last failed try rethrows; earlier failures are logged and retried.
    if (i+1 == maxTry) {
     throw new ObjectPoolCreateException( ex.toString() );
    }
   }
  }
  throw new ObjectPoolCreateException( "exceed max retry" );
 }

 protected Object getObject(int connectTimeout, int readTimeout) throws ObjectPoolCreateException,ObjectPoolValidateException,ObjectPoolFullException {
  long now=System.currentTimeMillis();
  Object o=null;
  o=getObjects_locked();
  if (o != null) {
   if (validate(o)) {
    synchronized(locked) {
     locked.put(o,new Long(now));
    }
    return o;
   } else {
    // A rejected idle object is expired, then a fresh one is created.
    expire(o);
    o=null;
   }
  }
  return o=createObjects_locked(connectTimeout,readTimeout);
 }

 protected void returnObject(Object o) {
  synchronized(locked) {
   locked.remove(o);
  }
  synchronized( unlocked) {
   // Idle age counts from this return time.
   unlocked.put(o ,new Long(System.currentTimeMillis()));
  }
 }

 protected void removeObject(Object o) {
  synchronized(locked) {
   locked.remove(o);
  }
  expire(o);
  o=null;
 }

 protected void shutdown() {
  synchronized (unlocked) {
   Enumeration e = unlocked.keys();
   while (e.hasMoreElements()) {
    Object o= e.nextElement();
    unlocked.remove( o);
    expire(o);
    o=null;
   }
  }
 }
 protected boolean isBusy() {
  synchronized(locked) {
   return (locked.size()!=0) ;
  }
 }

 protected void cleanUp() {
  long now=System.currentTimeMillis();
  synchronized (unlocked) {
   Enumeration e = unlocked.keys();
   while (e.hasMoreElements()) {
    Object o = e.nextElement();
    if ((now- ((Long)unlocked.get(o)).longValue())> expirationTime) {
     unlocked.remove( o);
     expire( o);
     o=null;
    }
   }
  }
 }
  public void log(Throwable e,Level level,String message) {
	ByteArrayOutputStream out=new ByteArrayOutputStream();
	e.printStackTrace(new PrintStream(out));
	if (null == message) {
		logger.log(level,out.toString());
	}else{
		logger.log(level,message+out.toString());
	}
 }
}
