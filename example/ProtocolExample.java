/*
 * Runs the message protocol end to end inside one JVM. A receiver thread accepts one loopback
 * connection and hands each incoming ID to its processor until RY arrives, while the main thread
 * connects and sends MC, AR, RC and RY from separate sender instances. Received values land only
 * in the mapped processors, so the printout shows what crossed the socket, and main waits on the
 * receiving ReadyProcessor before printing.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.ah.java.remotevmlauncher.protocol.AbstractProcessor;
import org.ah.java.remotevmlauncher.protocol.ArgumentsProcessor;
import org.ah.java.remotevmlauncher.protocol.MainClassProcessor;
import org.ah.java.remotevmlauncher.protocol.ReadyProcessor;
import org.ah.java.remotevmlauncher.protocol.RemoteClasspathProcessor;

/**
 * Sends MC, AR, RC and RY over a loopback socket and prints what the other end received.
 * Run after the build: java -cp target/classes example/ProtocolExample.java MAIN_CLASS [ARGS...]
 */
public class ProtocolExample {

  public static void main(String[] args) throws Exception {
    final MainClassProcessor mainClass = new MainClassProcessor();
    final ArgumentsProcessor arguments = new ArgumentsProcessor();
    final RemoteClasspathProcessor classpath = new RemoteClasspathProcessor();
    final ReadyProcessor ready = new ReadyProcessor();
    final Map<String, AbstractProcessor> processors = new HashMap<String, AbstractProcessor>();
    processors.put(MainClassProcessor.ID, mainClass);
    processors.put(ArgumentsProcessor.ID, arguments);
    processors.put(RemoteClasspathProcessor.ID, classpath);
    processors.put(ReadyProcessor.ID, ready);

    // Port 0 lets the system pick a free port, a backlog of 1 is enough for the single client, and
    // loopback keeps the listener local.
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Thread receiver = new Thread() {
      @Override
      public void run() {
        try (Socket socket = server.accept()) {
          DataInputStream dis = new DataInputStream(socket.getInputStream());
          // Each pass reads one ID and lets the mapped processor read its payload, so messages
          // must arrive whole and in order; the loop stops once RY has been received.
          while (!ready.isReady()) {
            processors.get(dis.readUTF()).receive(dis);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    };
    // As a daemon, a receiver still blocked in accept or a read does not keep the JVM running
    // after main returns.
    receiver.setDaemon(true);
    receiver.start();

    try (Socket socket = new Socket(server.getInetAddress(), server.getLocalPort())) {
      DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
      MainClassProcessor sendMainClass = new MainClassProcessor();
      sendMainClass.setMainClass(args[0]);
      sendMainClass.send(dos);
      ArgumentsProcessor sendArguments = new ArgumentsProcessor();
      // Every value after the main class becomes an argument; with a single command-line value the
      // list is empty.
      sendArguments.getArguments().addAll(Arrays.asList(args).subList(1, args.length));
      sendArguments.send(dos);
      RemoteClasspathProcessor sendClasspath = new RemoteClasspathProcessor();
      sendClasspath.getRemoteClasspath().addAll(
          Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
      sendClasspath.send(dos);
      new ReadyProcessor().send(dos);

      // The flag is checked while holding the monitor before each wait, so a wake-up that happened
      // before main got here is not missed.
      synchronized (ready) {
        while (!ready.isReady()) {
          ready.wait();
        }
      }
    }
    System.out.println("main class: " + mainClass.getMainClass());
    for (String argument : arguments.getArguments()) {
      System.out.println("argument: " + argument);
    }
    for (String entry : classpath.getRemoteClasspath()) {
      System.out.println("classpath: " + entry);
    }
    server.close();
  }
}
