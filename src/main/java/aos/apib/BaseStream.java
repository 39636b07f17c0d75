package aos.apib;

/**
 * Common methods and parameters for BinaryInStream, BinaryOutStream and
 * TextStream. 
 */

public abstract class BaseStream {
  private static boolean printStackTrace = 
    (
     System.getProperties().getProperty("APIB.printStackTrace",
					"no")
				 .equalsIgnoreCase("yes") 
     ||System.getProperties().getProperty("APIB.printStackTrace",
					  "no")
				 .equalsIgnoreCase("true") 
     ||System.getProperties().getProperty("JACOB.printStackTrace",
					  "no")
				 .equalsIgnoreCase("yes") 
     ||System.getProperties().getProperty("JACOB.printStackTrace",
					  "no")
				 .equalsIgnoreCase("true")
     );

  /** 
   * The error handler for the stream. 
   *
   * @see ErrorHandler */
  protected ErrorHandler errorHandler;

  /**
   * An abstract method. It will be implemented in the subclasses to handle the
   * necessary close operation for the implementing stream.
   */
  public abstract void close();

  /**
   * Determine the index of the particular field of the current type in
   * <code>support</code>.
   *
   * @param field   	The current field position in the streamer support.
   * @param support   	 The current streamer support.
   * @return the index of the next field, or -1 if there is none
   */

  public int nextField(int field, StreamerSupport support) {
    if (field == -1) {
      if ((support.baseclasses == null) || (support.baseclasses.length <= 0)) {
	if (support.__field_names.length == 0) {
	  return(-1);
	}
      } else {
	return(support.__field_names.length);
      }
    } else if (field >= support.__field_names.length) {
      if (field < (support.__field_names.length + 
		   support.baseclasses.length-1)) {
	return(field+1);
      }
      field = -1;
    }

    if (field == support.__field_names.length-1) {
      return(-1);
    }
    
    if ((null != support.__field_transient)
	&& (support.__field_transient[field+1])) {
      return(nextField(field+1, support));
    }
    
    if ((null != support.__field_static)
	&& (support.__field_static[field+1])) {
      return(nextField(field+1, support));
    }

    if ((null != support.baseclasses) && 
	(support.baseclasses.length > 0) && 
	(null != support.__field_inherited) && 
	(support.__field_inherited[field+1])) {
      return(nextField(field+1, support));
    }

    return(field+1);
  }

  /**
   * Register the error handler in the particular stream. See the
   * member variable, <code>errorHandler</code>.
   *
   * @param eh 		An object that implements ErrorHandler.
   * @see ErrorHandler
   */

  public void registerErrorHandler(ErrorHandler eh) {
    errorHandler = eh;
  }
  

      
  /**
   * An error has occurred that should be handled by the registered
   * ErrorHandler.  Without one, the message is printed to System.err.
   *
   * See the aos.apib.BaseStream.printStackTrace variable, and associated
   * settings in the aos.apib.BaseStream static variable initializer.
   *
   * @param msg 	The error message.  Generally this is printed.  
   *                    You can register
   * 			your own ErrorHandler to override this behavior.
   */
  public void error(String msg) {
    if (null == errorHandler) {
      if (printStackTrace) {
	(new Error(msg)).printStackTrace();
      } else {
	System.err.println(msg);
      }
    } else {
      errorHandler.error(msg);
    }
  }
}
