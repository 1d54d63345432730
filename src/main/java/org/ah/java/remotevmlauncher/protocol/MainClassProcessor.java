/*
 * Carries a main class name under the "MC" ID. setMainClass fills it for sending, receive replaces
 * it with the string read from the stream, and getMainClass returns whichever value came last, or
 * null before either.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MainClassProcessor extends AbstractProcessor {
  
  public static final String ID = "MC";

  private String mainClass;
  
  public MainClassProcessor() {
    super(ID);
  }
  
  public void setMainClass(String mainClass) {
    this.mainClass = mainClass;
  }
  
  public String getMainClass() {
    return mainClass;
  }
  
  @Override
  public void receive(DataInputStream dis) throws IOException {
    mainClass = dis.readUTF();
  }

  @Override
  public void send(DataOutputStream dos) throws IOException {
    sendString(dos, mainClass);
  }

}
