package app.ads.callbacks;

/**
 * What an ad load hands to AdLoadCallback and AdLoadListener.
 */
public interface LoadResult {
}
