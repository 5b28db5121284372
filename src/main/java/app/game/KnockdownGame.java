/*
 * create builds a camera and an 800 by 480 viewport, a texture loader that picks image folders by
 * screen size, and the SoundManager with ten sounds in slots 0 to 9 and one music track; it then
 * shows the menu. The show methods replace the current screen, building a new screen each time.
 * Replaced screens are disposed directly or, when they may still be rendering, on the next frame.
 * showLevelScreen and showBanner cast the launcher to AndroidLauncher, so any other LauncherBridge
 * fails with ClassCastException there.
 */
package app.game;

import com.obvevan.knockdown.AndroidLauncher;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Owns the shared assets, sounds, camera and viewport, and switches between the menu, level select
 * and level screens.
 */
public class KnockdownGame extends Game {

    public SoundManager soundManager;
    public LauncherBridge launcher;
    public AssetManager assets;
    public TextureAtlas atlas;
    public Texture texture;
    public OrthographicCamera camera;
    public Viewport viewport;
    public LevelSelectScreen levelSelectScreen;
    public LevelScreen levelScreen;
    public MainMenuScreen menuScreen;

    public KnockdownGame(LauncherBridge launcher) {
        this.launcher = launcher;
    }

    @Override
    public void create() {
        // Loads the Box2D native library before any screen creates a World or Body.
        Box2D.init();
        // The back key is delivered to the game's input handling instead of closing the activity.
        Gdx.input.setCatchBackKey(true);
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        // The width works out to the screen height, e.g. 1280 by 720 gives 720 by 720;
        // viewport.apply below resets the camera size to 800 by 480 world units.
        camera = new OrthographicCamera(screenWidth * (screenHeight / (float) screenWidth), screenHeight);
        // Centers the camera on the 800 by 480 world.
        camera.position.set(400f, 240f, 0f);
        camera.update();
        viewport = new FitViewport(800f, 480f, camera);
        // Setting the screen size directly, without update, leaves the fit scaling uncomputed, so
        // the world covers the whole screen.
        viewport.setScreenWidth(screenWidth);
        viewport.setScreenHeight(screenHeight);
        viewport.apply();
        FileHandleResolver internalResolver = new InternalFileHandleResolver();

        // The resolver picks one of these by the device screen size and looks each texture up in
        // the folder named by its suffix; the last two share the folder "high".
        ResolutionFileResolver.Resolution small = new ResolutionFileResolver.Resolution(320, 480, "small");
        ResolutionFileResolver.Resolution medium = new ResolutionFileResolver.Resolution(480, 800, "medium");
        ResolutionFileResolver.Resolution high = new ResolutionFileResolver.Resolution(600, 1024, "high");
        ResolutionFileResolver.Resolution high2 = new ResolutionFileResolver.Resolution(720, 1280, "high");
        ResolutionFileResolver imageResolver =
                new ResolutionFileResolver(
                        internalResolver, small, medium, high, high2);

        assets = new AssetManager();
        // Only Texture loads go through the resolution resolver; other asset types keep the
        // AssetManager's default internal resolver.
        assets.setLoader(Texture.class, new TextureLoader(imageResolver));

        soundManager = new SoundManager();

        // A sound's array index is how it is identified, so moving one changes what plays wherever
        // that index is used.
        soundManager.sounds[0] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("complete1.wav"), Files.FileType.Internal));
        soundManager.sounds[1] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("impact.wav"), Files.FileType.Internal));
        soundManager.sounds[2] =
                Gdx.audio
                        .newSound(Gdx.files.getFileHandle(soundManager.soundPath("fall.wav"), Files.FileType.Internal));
        soundManager.sounds[3] =
                Gdx.audio
                        .newSound(Gdx.files.getFileHandle(soundManager.soundPath("hit.wav"), Files.FileType.Internal));
        soundManager.sounds[4] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("xd_rubber.wav"), Files.FileType.Internal));
        soundManager.sounds[5] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("xd_shoot.wav"), Files.FileType.Internal));
        soundManager.sounds[6] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("complete3.wav"), Files.FileType.Internal));
        soundManager.sounds[7] =
                Gdx.audio
                        .newSound(Gdx.files.getFileHandle(soundManager.soundPath("wrong.wav"), Files.FileType.Internal));
        soundManager.sounds[8] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("glassbreak.wav"), Files.FileType.Internal));
        soundManager.sounds[9] =
                Gdx.audio
                        .newSound(
                                Gdx.files.getFileHandle(soundManager.soundPath("click_open.wav"), Files.FileType.Internal));
        soundManager.music =
                Gdx.audio
                        .newMusic(
                                Gdx.files.getFileHandle(soundManager.soundPath("lines_of_code.mp3"), Files.FileType.Internal));
        // Sound stays on when no "sound" preference has been stored.
        soundManager.soundEnabled = soundManager.prefs.getBoolean("sound", true);

        // The menu gets mode 1 at startup and mode 3 from showMenuScreen.
        menuScreen = new MainMenuScreen(this, 1);
        setScreen(menuScreen);
    }

    @Override
    public void resize(int width, int height) {
        // Only records the new screen size; no apply or update is called here.
        viewport.setScreenWidth(width);
        viewport.setScreenHeight(height);
    }

    public void showLevelScreen(String level) {
        ((AndroidLauncher) launcher).uiHandler.sendEmptyMessage(0);
        System.gc();
        // Menu music is stopped before the level starts.
        soundManager.music.stop();
        // The level being left is disposed here; one left earlier for the level select was disposed
        // then. The level select is disposed before it is replaced.
        if (levelScreen != null && levelScreen == getScreen()) disposeLater(levelScreen);
        if (levelSelectScreen != null) {
                levelSelectScreen.dispose();
                levelSelectScreen = null;
        }
        levelScreen = new LevelScreen(this, level);
        setScreen(levelScreen);
    }

    public void showMenuScreen() {
        System.gc();
        if (levelSelectScreen != null) {
            levelSelectScreen.dispose();
            levelSelectScreen = null;
        }
        menuScreen = new MainMenuScreen(this, 3);
        setScreen(menuScreen);
    }

    public void showLevelSelectScreen() {
        System.gc();
        // Disposes whatever screen is current once it is replaced.
        disposeLater(getScreen());
        levelSelectScreen = new LevelSelectScreen(this);
        setScreen(levelSelectScreen);
        // Set after setScreen has already run show, so it holds the moment of switching.
        levelSelectScreen.lastClickTime = System.currentTimeMillis();
    }

    /**
     * Disposes a screen on the next frame: it is left from its own render, which still draws this
     * frame.
     */
    private void disposeLater(final Screen screen) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.dispose();
            }
        });
    }

    /**
     * Shows the banner: message 1 on the launcher's UI handler; same cast requirement as
     * showLevelScreen.
     */
    public void showBanner() {
        ((AndroidLauncher) launcher).uiHandler.sendEmptyMessage(1);
    }
}
