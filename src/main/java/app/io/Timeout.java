package app.io;

/**
 * How long an operation may take; this base type sets no limit.
 */
public class Timeout {
    public static final Timeout NONE = new Timeout();
}
