/*
 * Records a start signal under the "ST" ID. receive ignores the stream, sets the flag and wakes
 * threads waiting on this instance, and reset clears the flag for reuse.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;

public class StartApplicationProcessor extends AbstractProcessor {

  public static final String ID = "ST";

  private boolean start = false;
  
  public StartApplicationProcessor() {
    super(ID);
  }
  
  public boolean isStart() {
    return start;
  }
  
  public void reset() {
    start = false;
  }

  @Override
  public void receive(DataInputStream dis) {
    start = true;
    synchronized (this) {
      this.notifyAll();
    }
  }
  
}
