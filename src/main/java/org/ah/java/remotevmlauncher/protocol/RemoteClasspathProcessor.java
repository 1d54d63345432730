/*
 * Carries a list of classpath entries under the "RC" ID, filling the list on receive and writing
 * it on send through the inherited string-array helpers. getRemoteClasspath returns the live
 * field, so callers add entries to it before sending.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteClasspathProcessor extends AbstractProcessor {
 
  public static final String ID = "RC";
  
  private List<String> remoteClasspath = new ArrayList<String>();

  public RemoteClasspathProcessor() {
    super(ID);
  }
  
  public List<String> getRemoteClasspath() {
    return remoteClasspath;
  }

  @Override
  public void receive(DataInputStream dis) throws IOException {
    receiveStringArray(dis, remoteClasspath);
  }

  @Override
  public void send(DataOutputStream dos) throws IOException {
    sendStringArray(dos, remoteClasspath);
  }
}
