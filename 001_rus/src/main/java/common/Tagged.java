package common;

/**
 * Marker that the api.transform interfaces extend; it declares no members of its own.
 */
public interface Tagged {
}
