/*
 * Registers EventMessage's streamer under the name EventMessage, both into a static dictionary
 * built when the class loads and into any dictionary passed to initialize.
 */
package aos.jack.jak.messages;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Initialization for eventmessage package
 */
public final class Init__eventmessage implements Initializer {
public void initialize(TypeDict dict) {populate(dict);}
/**
 * constant for eventmessage package
 */
public static TypeDict dict;
public static void populate(TypeDict dict){
dict.add ("EventMessage", EventMessage.STREAMER);
}
static {dict=new TypeDict();populate(dict);}
}
