/*
 * Carries one resource name under the "CQ" ID: receive reads it as a modified-UTF string and send
 * writes it with the inherited string helper. There is no setter, so the name is set only by
 * receive and stays null until then.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CacheQueryProcessor extends AbstractProcessor {

  public static final String ID = "CQ";

  private String resourceName;

  public CacheQueryProcessor() {
    super(ID);
  }

  public String getResourceName() {
    return resourceName;
  }
  
  @Override
  public void receive(DataInputStream dis) throws IOException {
    resourceName = dis.readUTF();
  }

  @Override
  public void send(DataOutputStream dos) throws IOException {
    sendString(dos, resourceName);
  }

}
