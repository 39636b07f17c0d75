/*
 * Generates pseudo-random non-negative longs with a shift-register rule, and includes a bucket
 * histogram test.
 */
package aos.jack.util;

public class Random {
  private long state;

  public Random (long seed) { state = seed; }

  public long next () {
    // Shifts left and feeds in the XOR of bits 15 and 12; for example, state 1 becomes 2.
    state = (state << 1) + ((!((state & (1 << 15)) == 0) ^ !((state & (1 << 12)) == 0)) == true ? 1 : 0);
    // Clears the sign bit, so results stay non-negative and bucket indexes stay within 0 to 99.
    state = state & (-1L >>> 1);
    return state;
  }

  static final int BUCKET_COUNT = 100;
  static final long INITIAL_SEED = 630712276260029835L;
  static final int SAMPLE_COUNT = 10000000;

  public static void main (String[] args) {
    Random r = new Random (INITIAL_SEED);
    int[] buckets = new int[BUCKET_COUNT];
    for (int i = 0; i < SAMPLE_COUNT; i++) {
      buckets[(int)(r.next () % BUCKET_COUNT)]++;
    }
    System.out.println ("----");
    for (int i = 0; i < BUCKET_COUNT; i++) {
      System.out.println (buckets[i]);
    }
  }
}
