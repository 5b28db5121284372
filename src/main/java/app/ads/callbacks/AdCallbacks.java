/*
 * Declares a nested callback whose one method receives a LoadResult.
 */
package app.ads.callbacks;

public interface AdCallbacks {
  public interface AdLoadCallback {
    void onResult(LoadResult loadResult);
  }
}
