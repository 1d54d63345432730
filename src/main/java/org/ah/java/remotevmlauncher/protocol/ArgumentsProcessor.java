/*
 * Carries a list of string arguments under the "AR" ID, filling the list on receive and writing it
 * on send through the inherited string-array helpers. getArguments returns the live field and
 * there is no setter, so callers fill that list before sending.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArgumentsProcessor extends AbstractProcessor {
 
  public static final String ID = "AR";

  private List<String> arguments = new ArrayList<String>();

  public ArgumentsProcessor() {
    super(ID);
  }
  
  public List<String> getArguments() {
    return arguments;
  }

  @Override
  public void receive(DataInputStream dis) throws IOException {
    receiveStringArray(dis, arguments);
  }
  
  @Override
  public void send(DataOutputStream dos) throws IOException {
    sendStringArray(dos, arguments);
  }  

}
