package app.io;

/**
 * The concrete type that BufferedSource.peek() names.
 */
public abstract class BufferedSourceImpl implements BufferedSource {
}
