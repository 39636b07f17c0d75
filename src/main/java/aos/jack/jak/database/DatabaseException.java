package aos.jack.jak.database;

/**
 * DatabaseException is parent for all exceptions thrown by the Database
 * system.
 *
 * @see CursorInvalidException
 */

public class DatabaseException extends Exception
{
/**
 * No message exception
 */
   public DatabaseException()
   {
     // Every message starts with "DatabaseException", so subclass messages carry both names.
     super("DatabaseException");
   }

/**
 * coustructor with caller inserted message
 */
   public DatabaseException(String msg)
   {
     super("DatabaseException: " + msg);
   }
} // end class DatabaseException
