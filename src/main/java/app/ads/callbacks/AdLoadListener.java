/*
 * Single-method callback that receives a LoadResult annotated as non-null.
 */
package app.ads.callbacks;

import androidx.annotation.RecentlyNonNull;

public interface AdLoadListener {
  void onAdLoaded(@RecentlyNonNull LoadResult loadResult);
}
