package aos.apib;

/**
 * Thrown by XMLInStream when a read runs past the end of the current line.
 */
class EndOfLineException extends Exception {
}
