/*
 * Carries a list of resource records under the "CR" ID, each with a hash, length, path ID and
 * name. It also wakes threads waiting on the processor once a full list has arrived.
 */
package org.ah.java.remotevmlauncher.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CacheResponseProcessor extends AbstractProcessor {

  public static final String ID = "CR";

  private List<ResourceResponse> resources = new ArrayList<ResourceResponse>();

  public CacheResponseProcessor() {
    super(ID);
  }

  public List<ResourceResponse> getResources() {
    return resources;
  }
  
  @Override
  public void receive(DataInputStream dis) throws IOException {
    // Clearing first means a reused processor holds only the latest response, not records appended
    // to earlier ones.
    resources.clear();
    int size = dis.readInt();
    for (int i = 0; i < size; i++) {
      // Fields are read in the order send writes them (hash, length, pathId, name), so both sides
      // must change together.
      long hash = dis.readLong();
      long length = dis.readLong();
      String pathId = dis.readUTF();
      String name = dis.readUTF();
      ResourceResponse rr = new ResourceResponse();
      rr.hash = hash;
      rr.length = length;
      rr.pathId = pathId;
      rr.name = name;
      resources.add(rr);
    }
    // Waiters synchronize on this instance and are woken only after every record is added.
    synchronized (this) {
      this.notifyAll();
    }
  }

  @Override
  public void send(DataOutputStream dos) throws IOException {
    // Writes the ID itself ahead of the count, then flushes so the response leaves a buffered
    // stream at once.
    dos.writeUTF(ID);
    dos.writeInt(resources.size());
    for (ResourceResponse rr : resources) {
      dos.writeLong(rr.hash);
      dos.writeLong(rr.length);
      dos.writeUTF(rr.pathId);
      dos.writeUTF(rr.name);
    }
    dos.flush();
  }

  public static class ResourceResponse {
    public long hash;
    public long length;
    public String pathId;
    public String name;
    
    /**
     * Prints hash in hex and length in decimal, so hash 255 and length 10 give
     * "Resource[p,n,ff,10]".
     */
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("Resource[");
      sb.append(pathId);
      sb.append(",");
      sb.append(name);
      sb.append(",");
      sb.append(Long.toHexString(hash));
      sb.append(",");
      sb.append(Long.toString(length));
      sb.append("]");
      return sb.toString();
    }
  }
}
