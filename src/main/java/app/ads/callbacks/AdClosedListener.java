/*
 * Single-method callback interface; onAdClosed takes no arguments and returns nothing.
 */
package app.ads.callbacks;

public interface AdClosedListener {
  void onAdClosed();
}
