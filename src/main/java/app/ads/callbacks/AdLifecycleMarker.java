/*
 * Empty interface with no members; implementing it adds only the type itself.
 */
package app.ads.callbacks;

public interface AdLifecycleMarker {
}
