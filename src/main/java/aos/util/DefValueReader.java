package aos.util;

/**
 * The handler of default values that name none: the value is the data as read from the
 * default-value file, e.g. a MemberAttrs or AggDesc object.
 */
public class DefValueReader extends DefValueHandler {
}
