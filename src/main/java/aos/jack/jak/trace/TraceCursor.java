package aos.jack.jak.trace;

// an interface to distinguish between normal cursors and trace cursors

public interface TraceCursor {}
