package aos.jack.jak.database;

/**
 * CursorInvalidException is an exception thrown when a Cursor is in an
 * inconsistent state, for example, when its Database has changed under it.
 *
 * @see DatabaseException
 */

public class CursorInvalidException extends DatabaseException
{
/**
 * No message exception
 */
   public CursorInvalidException()
   {
     // The prefix passed up is extended with DatabaseException's own prefix.
     super("CursorInvalidException");
   }

/**
 * coustructor with caller inserted message
 */
   public CursorInvalidException(String msg)
   {
     // The message arrives doubly prefixed, as "DatabaseException: CursorInvalidException: msg".
     super("CursorInvalidException: " + msg);
   }
} // end class CursorInvalidException
