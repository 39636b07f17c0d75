package aos.apib;

/**
  * interface used by classes and applications that want to
  * customize their interactions with initialization.
  */
public interface Initializer {
	/**
	  * initialize the receiver.
	  * @param dict typedict containing types recognized as containing APIB
	  *        data.
	  */
	void initialize(TypeDict dict);
}
