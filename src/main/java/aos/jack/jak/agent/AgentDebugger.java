/*
 * Starts a debug server when a port system property is set: a background thread accepts socket
 * connections and gives each one its own handler thread. Handlers read objects in the ASCII stream
 * format, resolving types through a dictionary of the agent types plus an optional named command
 * class. Each object that is an AgentDebuggerCommand processes itself against that connection's
 * socket and streams; other objects are only reported to stderr.
 */
package aos.jack.jak.agent;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.TypeDict;

import java.net.ServerSocket;
import java.net.Socket;

public class AgentDebugger extends Thread {

  ServerSocket serverSocket;
  TypeDict     dict;

  public static void startDebugger()
  {
    String portDecl = System.getProperty("jack.debugger.port");
    // Without the port property the debugger stays off and no dictionary is built.
    if (portDecl == null) return;
    
    String typesClassName = System.getProperty("jack.debugger.commands");

    TypeDict dict = new TypeDict();
    AgentTypes.registerTypes(dict);

    if (typesClassName != null) {
      try {
        dict.initialize(typesClassName);
      } catch (Exception e) {
        // The failure is only reported; the debugger still starts with the agent types alone.
        System.err.println(
          "AgentDebugger failed to initialize with "
            + typesClassName
            + " got "
            + e);
      }
    }

    try {
      ServerSocket serverSocket = null;
      int port = Integer.parseInt(portDecl);

      serverSocket = new ServerSocket(port);
      System.err.println("Starting agent debugger on port " + port);
      // The constructor starts the thread itself, so no reference needs to be kept.
      new AgentDebugger(serverSocket, dict);
    } catch (Exception e) {
      System.err.println(
        "Jack Debugger failed to start. Got " + e);
        e.printStackTrace();
    }
  }

  private AgentDebugger(ServerSocket serverSocket, TypeDict dict)
  {
    this.serverSocket = serverSocket;
    this.dict = dict;
    start();
  }

  public void run()
  {
    int errs = 0;

    while (true) {
      try {
        Socket socket = serverSocket.accept();
        OutStream out =
          OutStream.newAsciiOutStream(socket.getOutputStream());
        InStream in =
          InStream.newAsciiInStream(socket.getInputStream(), dict);
        new HandlerThread(socket, in, out);
      } catch (Exception e) {
        System.err.println(
          "Jack debugger failed to accept connection. Got " + e);
        // Failures are counted for the server's whole life, and a success never resets the count,
        // so the loop ends on the 1002nd failed accept.
        if (errs++ > 1000) {
          System.err.println("Jack debugger aborting");
          return;
        }
      }
    }
  }

  static class HandlerThread extends Thread {
    InStream in;
    OutStream out;
    Socket socket;

    public HandlerThread(Socket socket, InStream in, OutStream out) {
      this.socket = socket;
      this.in = in;
      this.out = out;
      start();
    }

    public void run()
    {
      Base b;
      // Reading stops when readObject returns null; the socket is not closed here.
      while ((b = in.readObject()) != null) {
        if (b instanceof AgentDebuggerCommand) {
          ((AgentDebuggerCommand) b).process(socket, in, out);
        }
        else {
          System.err.println(
            "Jack debugger cannot handle " + b);
        }
      }
    }
  }

}
