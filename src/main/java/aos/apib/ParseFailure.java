package aos.apib;

/**
 * Exception class, used for handling simple parse failures.
 *
 */
class ParseFailure extends Exception {
}
