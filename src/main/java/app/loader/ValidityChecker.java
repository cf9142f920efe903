package app.loader;

/**
 * Tells whether a fetched config may be used by this app.
 */
public interface ValidityChecker<C> {

    boolean isValid(C config);
}
