package aos.other;

/**
 * LFSR pseudo-random number generator
 * This is a linear-feedback shift register for 64 bit numbers.
 */
public class Lfsr {
   long state;
   /**
    * The seed is XORed with this constant, so a seed of 0 still gives a non-zero state.
    */
   static final long SEED = 0xd000173391cL;

   //tapA and tapB are the bits to XOR.  The bits are numbered with the lsb=0.
   long tapA = 0xf;
   long tapB = 12;

   /** Constructs a new generator with the given seed. */
   public Lfsr (long seed) {
      state = seed ^ SEED;
   }

   /** Constructs a new generator with the given seed and given tap ID. */
   public Lfsr (long seed, int tap) {
      this(seed);
      // Only tapA changes and tapB stays 12. Long shifts use just the low 6 bits of the count.
      tapA = tap;
   }

   /** Generates the next number in the sequence. */
   long next () {
      long bitA = ((state & (1L << tapA)) != 0) ? 1 : 0;
      long bitB = ((state & (1L << tapB)) != 0) ? 1 : 0;
      long nextbit = (bitA ^ bitB) == 1 ? 1 : 0;
      // Shifts in the XOR of the two tap bits. The mask clears bit 63, so results stay
      // non-negative. For example, state 1 gives 2.
      state = (state << 1) + nextbit;
      state &= 0x7fffffffffffffffl;
      return state;
   }

}
