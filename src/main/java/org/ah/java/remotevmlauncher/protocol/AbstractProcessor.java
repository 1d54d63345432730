package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Base of the message processors: send writes the ID, then the payload; receive reads the payload
 * only, as the caller has already read the ID.
 */
public abstract class AbstractProcessor {

  private String id;

  protected AbstractProcessor(String id) {
    this.id = id;
  }

  public abstract void receive(DataInputStream dis) throws IOException;

  /**
   * Writes the ID alone, for signals with no payload.
   */
  public void send(DataOutputStream dos) throws IOException {
    dos.writeUTF(id);
    // Flushing lets the peer read the message without waiting for more output.
    dos.flush();
  }

  protected void sendString(DataOutputStream dos, String s) throws IOException {
    dos.writeUTF(id);
    dos.writeUTF(s);
    dos.flush();
  }

  protected void sendStringArray(DataOutputStream dos, List<String> list) throws IOException {
    dos.writeUTF(id);
    // The count is a 4-byte int, then each string is a 2-byte length plus modified UTF-8. For
    // example, ["a","bc"] is 00000002 0001 61 0002 6263.
    dos.writeInt(list.size());
    for (String s : list) {
      dos.writeUTF(s);
    }
    dos.flush();
  }

  /**
   * Fills the caller's own list, replacing what it held.
   */
  protected void receiveStringArray(DataInputStream dis, List<String> list) throws IOException {
    // Clearing first makes a repeated message replace the list, not extend it. If the stream ends
    // early, the list is left partly filled.
    list.clear();
    int size = dis.readInt();
    for (int i = 0; i < size; i++) {
      list.add(dis.readUTF());
    }
  }

}
