package app.game;

/**
 * The host that KnockdownGame is started from. AndroidLauncher implements it; the game casts it
 * back to AndroidLauncher to reach the ad handler.
 */
public interface LauncherBridge {
}
