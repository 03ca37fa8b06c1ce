package runtime

/**
 * Marker interface with a single type parameter.
 */
public interface Receiver<R>
