/*
 * Checks each processor by writing a sender into a byte array, reading the ID back as dispatch
 * code would and handing the rest to a fresh receiver. The receiver must consume exactly the
 * payload. Signal and list messages are also checked to wake a thread waiting on the receiving
 * instance, list messages to replace earlier contents, and a stream cut short by one byte to make
 * receive throw IOException.
 */
package org.ah.java.remotevmlauncher.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ProcessorTest {

  /**
   * The captured bytes include the leading ID, since send writes it before the payload.
   */
  private static byte[] sent(AbstractProcessor sender) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    sender.send(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  /**
   * Reads the ID back as a caller would, hands the rest to the receiver and checks all was read.
   */
  private static <T extends AbstractProcessor> T transfer(AbstractProcessor sender, String id, T receiver)
      throws IOException {
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(sent(sender)));
    assertEquals(id, dis.readUTF());
    receiver.receive(dis);
    // Nothing left unread proves receive consumed exactly what send wrote, so on a shared stream
    // the next message would start at its ID.
    assertEquals(0, dis.available());
    return receiver;
  }

  /**
   * Transfers while a thread waits on the receiver, and checks that the thread is woken.
   */
  private static void assertWakes(AbstractProcessor sender, String id, final AbstractProcessor receiver)
      throws Exception {
    Thread waiter = new Thread() {
      @Override
      public void run() {
        synchronized (receiver) {
          try {
            receiver.wait();
          } catch (InterruptedException e) {
          }
        }
      }
    };
    waiter.start();
    // Spinning until the waiter is inside wait keeps the notification from firing first, which
    // would leave the thread asleep until the join timeout.
    while (waiter.getState() != Thread.State.WAITING) {
      Thread.yield();
    }
    transfer(sender, id, receiver);
    // A bounded join turns a missed wake-up into a failure instead of a hung test.
    waiter.join(5000);
    assertFalse(waiter.isAlive());
  }

  private static CacheResponseProcessor.ResourceResponse resource(long hash, long length, String pathId,
      String name) {
    CacheResponseProcessor.ResourceResponse rr = new CacheResponseProcessor.ResourceResponse();
    rr.hash = hash;
    rr.length = length;
    rr.pathId = pathId;
    rr.name = name;
    return rr;
  }

  @Test
  public void readySignalWakesWaiterAndResets() throws Exception {
    ReadyProcessor ready = new ReadyProcessor();
    // A new ReadyProcessor sends only its ID, so the receiver reads no payload here.
    assertWakes(new ReadyProcessor(), "RY", ready);
    assertTrue(ready.isReady());
    // Reset clears the flag so the same instance can wait for the next signal.
    ready.reset();
    assertFalse(ready.isReady());
  }

  @Test
  public void startSignalWakesWaiterAndResets() throws Exception {
    StartApplicationProcessor start = new StartApplicationProcessor();
    assertWakes(new StartApplicationProcessor(), "ST", start);
    assertTrue(start.isStart());
    start.reset();
    assertFalse(start.isStart());
  }

  @Test
  public void mainClass() throws Exception {
    MainClassProcessor sender = new MainClassProcessor();
    sender.setMainClass("org.demo.Tool");
    assertEquals("org.demo.Tool", transfer(sender, "MC", new MainClassProcessor()).getMainClass());
  }

  @Test
  public void arguments() throws Exception {
    ArgumentsProcessor sender = new ArgumentsProcessor();
    // Spaces and an empty string check that each element travels as its own string rather than
    // being joined.
    sender.getArguments().addAll(Arrays.asList("--in", "a b.txt", ""));
    assertEquals(sender.getArguments(), transfer(sender, "AR", new ArgumentsProcessor()).getArguments());
  }

  @Test
  public void remoteClasspath() throws Exception {
    RemoteClasspathProcessor sender = new RemoteClasspathProcessor();
    sender.getRemoteClasspath().addAll(Arrays.asList("lib/a.jar", "classes"));
    assertEquals(sender.getRemoteClasspath(),
        transfer(sender, "RC", new RemoteClasspathProcessor()).getRemoteClasspath());
  }

  @Test
  public void cacheQueryIsSentOnAsReceived() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The payload is hand-built without an ID, then fed to receive and sent on, so the test checks
    // that send writes back what receive read.
    new DataOutputStream(bytes).writeUTF("org/demo/Tool.class");
    CacheQueryProcessor received = new CacheQueryProcessor();
    received.receive(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals("org/demo/Tool.class",
        transfer(received, "CQ", new CacheQueryProcessor()).getResourceName());
  }

  @Test
  public void cacheResponse() throws Exception {
    CacheResponseProcessor sender = new CacheResponseProcessor();
    sender.getResources().add(resource(255, 10, "p1", "a.txt"));
    sender.getResources().add(resource(-1, 0, "p2", "b"));
    // The expected text shows hashes in unsigned hex: 255 becomes ff and -1 becomes
    // ffffffffffffffff, followed by the length.
    assertEquals("[Resource[p1,a.txt,ff,10], Resource[p2,b,ffffffffffffffff,0]]",
        transfer(sender, "CR", new CacheResponseProcessor()).getResources().toString());
  }

  @Test
  public void repeatedListMessagesReplace() throws Exception {
    CacheResponseProcessor response = new CacheResponseProcessor();
    response.getResources().add(resource(1, 1, "p", "old"));
    // An empty response still wakes the waiter and leaves the receiver empty, so the old entry
    // must be cleared.
    assertWakes(new CacheResponseProcessor(), "CR", response);
    assertTrue(response.getResources().isEmpty());

    ArgumentsProcessor arguments = new ArgumentsProcessor();
    arguments.getArguments().addAll(Arrays.asList("old1", "old2"));
    ArgumentsProcessor sender = new ArgumentsProcessor();
    sender.getArguments().add("new");
    // Two old arguments are replaced by the single new one rather than appended to.
    assertEquals(Arrays.asList("new"), transfer(sender, "AR", arguments).getArguments());
  }

  @Test
  public void truncatedStreamThrows() throws Exception {
    ArgumentsProcessor arguments = new ArgumentsProcessor();
    arguments.getArguments().add("x");
    CacheResponseProcessor response = new CacheResponseProcessor();
    response.getResources().add(resource(1, 2, "p", "n"));
    for (AbstractProcessor p : Arrays.asList(arguments, response)) {
      byte[] bytes = sent(p);
      // Dropping the last byte cuts the final string short, so reading it runs off the end of the
      // stream.
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes, 0, bytes.length - 1));
      // The ID is skipped here because receive expects its caller to have read it.
      dis.readUTF();
      try {
        p.receive(dis);
        // Naming the class in the failure message shows which processor accepted the short input.
        fail(p.getClass().getSimpleName());
      } catch (IOException expected) {
      }
    }
  }
}
