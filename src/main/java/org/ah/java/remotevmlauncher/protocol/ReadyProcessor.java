/*
 * Records a ready signal under the "RY" ID. receive reads no payload, sets the flag and wakes
 * threads waiting on this instance, and reset clears the flag so the next signal can be awaited.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class ReadyProcessor extends AbstractProcessor {

  public static final String ID = "RY";

  private boolean ready = false;

  public ReadyProcessor() {
    super(ID);
  }

  public boolean isReady() {
    return ready;
  }
  
  public void reset() {
    ready = false;
  }

  @Override
  public void receive(DataInputStream dis) throws IOException {
    ready = true;
    synchronized (this) {
      this.notifyAll();
    }
  }

}
