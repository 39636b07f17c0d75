/*
 * Runs an interactive shell that reads one command per line from standard input and drives a
 * LogicEnv. Commands create variables, choice points and binding sets in three twenty-slot tables,
 * unify variables with each other or with integers, print the variables, and backtrack, cut or
 * restore. The first character of the first token picks the command, and the numeric tokens after
 * it address the tables. A slot must be filled by an "n" command before another command can use
 * it, and a bad argument is reported without stopping the loop.
 */
package aos.jack.jak.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class LogicShell {
    /**
     * The three arrays are slot tables addressed by arguments 0 to 19. A null slot means nothing
     * has been created there, so each command checks its slots before use.
     */
    public Variable [] variables = new Variable[20];
    public ChoicePoint [] choicePoints = new ChoicePoint[20];
    public BindingSet [] replays = new BindingSet[20];
    public LogicEnv env = new LogicEnv();
    public BufferedReader reader;
    /**
     * Holds the first character of the command token. For "n" commands it is overwritten by the
     * second character, which picks the kind of object to create.
     */
    public char command;
    /**
     * The slot being acted on. For two-argument commands, firstIndex keeps the first argument once
     * index has moved on to the second.
     */
    public int index;
    public int firstIndex;

    public static void main (String [] args) {
        (new LogicShell()).commandLoop ();
    }

    public void commandLoop ()  {
        reader = new BufferedReader (new InputStreamReader (System.in));
        while (true) {

            try {
                System.out.print ("Enter command: ");
                String line = reader.readLine ();
                // End of input ends the loop.
                if (line == null) break;
                System.err.println ("Read " + line);
                StringTokenizer tokenizer = new StringTokenizer (line);
                // On a blank line nextToken throws, and the outer catch reports the error and
                // reads the next line.
                String tok = tokenizer.nextToken ();
                command = tok.charAt (0);
                switch (command) {
                case 'R' :
                    // A non-numeric argument throws NumberFormatException, which the outer catch
                    // reports.
                    index = (Integer.valueOf (tokenizer.nextToken ())).intValue ();
                    if (index < 0
                        || index > 19
                        || replays[index] == null) {
                        System.err.println ("Invalid index");
                        break;
                    }
                    replays[index].restore ();
                    break;
                case 'C' :
                case 'B' :
                    index = (Integer.valueOf (tokenizer.nextToken ())).intValue ();
                    if (index < 0
                        || index > 19
                        || choicePoints[index] == null) {
                        System.err.println ("Invalid index");
                        break;
                    }
                    if (command == 'B') {
                        choicePoints[index].backtrack ();
                    } else {
                        choicePoints[index].cut ();
                    }
                    break;
                case 'p' :
                    // The index field doubles as the loop counter, so it holds 20 after a print.
                    for (index = 0; index < 20; index++) {
                        if (variables[index] != null) {
                            System.out.println ("" + index + ":" 
                                                + variables[index].as_string ());
                        }
                    }
                    break;
                case 'n' :
                    // For example, "nv 3" makes a variable in slot 3, "nc 0" a choice point in
                    // slot 0, and "nb 2 0" a binding set in slot 2 for choice point 0. A bare "n"
                    // makes charAt(1) throw, which the outer catch reports.
                    command = tok.charAt (1);
                    System.err.println ("Read " + command + " " + (int) command);
                    index = (Integer.valueOf (tokenizer.nextToken ())).intValue ();
                    System.err.println ("Read " + index);
                    if (index < 0
                        || index > 19) {
                        System.err.println ("Invalid index");
                        break;
                    }
                    if (command == 'v') {
                        // Variables are typed as int, which matches the integer values that the
                        // "a" command unifies them with.
                        variables[index] = env.new_variable (int.class);
                    } else if (command == 'c') {
                        choicePoints[index] = env.newChoicePoint ();
                    } else if (command == 'b') {
                        firstIndex = (Integer.valueOf (tokenizer.nextToken ())).intValue ();
                        if (firstIndex < 0
                            || firstIndex > 19
                            || choicePoints[firstIndex] == null) {
                            System.err.println ("Invalid choicepoint index");
                            break;
                        } 
                        // The binding set is built from the environment and the choice point in
                        // slot firstIndex, and "R 2" later calls restore on it.
                        replays[index] = new BindingSet (env, choicePoints[firstIndex]);
                    } else {
                        System.err.println ("Unknown command");
                        break;
                    }
                    break;
                case 'b' :
                case 'a' :
                    String indexStr = tokenizer.nextToken ();
                    index = (Integer.valueOf (indexStr)).intValue ();
                    // The first argument is saved here because index is reused for the second
                    // argument.
                    firstIndex = index;
                    if (index < 0
                        || index > 19
                        || variables[index] == null) {
                        System.err.println ("Invalid index");
                        break;
                    }
                    indexStr = tokenizer.nextToken ();
                    index = (Integer.valueOf (indexStr)).intValue ();
                    if (command == 'b'
                        && (index < 0
                            || index > 19
                            || variables[index] == null)) {
                        System.err.println ("Invalid index");
                        break;
                    }
                    // "b x y" unifies variable x with variable y; "a x n" unifies variable x with
                    // the integer n itself, so only x is checked as a slot.
                    try {
                        if (command == 'b') {
                            System.out.println ("Unify v" + firstIndex + " with v" + index);
                            // A false result is printed as a failure. Any exception from unify is
                            // caught just below, so a failed unification ends only this command.
                            if (! variables[firstIndex].unify (variables[index])) {
                                System.out.println ("UNIFY FAILED");
                            }
                        } else {
                            System.out.println ("Unify v" + firstIndex + " with " + index);
                            if (! variables[firstIndex].unify (index)) {
                                System.out.println ("UNIFY FAILED");
                            }
                        }
                    } catch (Exception e) {
                        System.err.println ("Caught " + e.toString ());
                    }
                    break;
                default :
                    System.err.println ("Unknown command");
                    break;
                }
            } catch (IOException e) {
                System.err.println ("Caught " + e.toString ());
                // Only an I/O error or the end of input ends the loop; any other exception is
                // reported and the next command is read.
                break;
            } catch (Exception e) {
                System.err.println ("Caught " + e.toString ());
            }
        }
    }
}
