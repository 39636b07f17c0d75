package aos.jack.jak.agent;

import aos.apib.InStream;
import aos.apib.OutStream;

import java.net.Socket;

/**
 * Interface for extension commands for the agent debugger.
 */
public interface AgentDebuggerCommand {
  /**
   * Processes one request for this command.
   *
   * @param s a socket for communicating with the remote client
   * @param in a stream from which to read debugger data
   * @param out a stream to which to write debugger data
   */
  public void process(Socket s, InStream in, OutStream out);
}
