package app.other;

/**
 * The element type that CircularBuffer stores. The buffer calls nothing on its elements beyond
 * what every object has (equals), so an item carries no members of its own.
 */
public class Item {
}
