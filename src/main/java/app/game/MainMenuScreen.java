/*
 * Runs the main menu, starting either with a splash logo or directly on the menu. The state field
 * drives it: 1 queues the menu assets and moves to 2, and 2 shows the centred logo until 1.5 s
 * after the first show(), then finishes loading, binds textures, builds the buttons and becomes 3;
 * a screen shown in state 3 does those steps at once. In state 3 render() draws the background and
 * button panel and acts on pressed buttons, and an info overlay, once opened, waits for a touch to
 * close. loadAssets() must run before bindAssets(), which must run before buildSprites().
 */
package app.game;

import base.util.math.RandomUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;
import app.game.ui.Button2;
import app.game.ui.ButtonPanel;

public class MainMenuScreen implements Screen {
    public KnockdownGame game;
    public ButtonPanel panel = null;
    public TextureRegion[][] uiRegions;
    public Texture logoTexture, backgroundTexture, buttonTexture, uiTexture;
    public SpriteBatch batch;
    /**
     * 1 means splash before loading, 2 splash while waiting, 3 menu ready.
     */
    public int state;
    public long startTime;
    public Button2 soundButton;
    /**
     * Mirrors soundManager.soundEnabled and picks which sound button image is shown.
     */
    public boolean soundOn = true;
    public BitmapFont font;
    public String appInfo;
    public ShapeRenderer shapeRenderer;
    /**
     * While true, panel buttons are ignored and the next new touch closes the overlay.
     */
    public boolean infoOpen = false;

    public MainMenuScreen(KnockdownGame g, int state) {
        game = g;
        this.state = state;
    }

    @Override
    public void show() {
        // The 26-point font is used only on large screens; every other size gets the 17-point one.
        String fontName = isLargeScreen() ? "signika26.fnt" : "signika17.fnt";
        if(isMediumScreen())
            fontName = "signika17.fnt";
        font = new BitmapFont(Gdx.files.internal(fontName));
        shapeRenderer = new ShapeRenderer();
        // panel is null only on the first show(), so the logo, batch and start time are created
        // once per instance.
        if(panel == null) {
            // The logo is loaded synchronously because the splash draws it on the very first
            // frame.
            game.assets.load("logo_x.png", Texture.class);
            game.assets.finishLoading();
            logoTexture = game.assets.get("logo_x.png", Texture.class);

            batch = new SpriteBatch();

            // create the panel for drawing the buttons
            panel = new ButtonPanel(batch, game.viewport);

            // record start time for animation progress
            startTime = System.currentTimeMillis();
        }
        // Builds the menu right away, with no splash delay; bindAssets blocks until the queue is
        // loaded.
        if(state == 3) {
            loadAssets();
            bindAssets();
            buildSprites();
        }
    }

    public final boolean isLargeScreen() {
        return game.viewport.getScreenWidth() >= 1500 && game.viewport.getScreenHeight() >= 960;
    }
    public final boolean isMediumScreen() {
        return game.viewport.getScreenWidth() > 1024 &&
                game.viewport.getScreenHeight() < 960;
    }
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render(float delta) {
        // update animations and do button handling

        if(state == 1 || state == 2) {
            // State 1 lasts a single frame: loading is queued, then state 2 waits out the delay
            // counted from startTime.
            if(state == 1) {
                state = 2;
                loadAssets();
            }
            // bindAssets blocks on finishLoading, so any asset still queued is loaded before the
            // menu is built.
            if(System.currentTimeMillis() - startTime > 1500) {
                bindAssets();
                buildSprites();
                state = 3;
                // Music starts here only via the splash path, not when the screen opens directly in
                // state 3; the sound button starts it too.
                if(game.soundManager.soundEnabled)
                    game.soundManager.music.play();
            }
        }
        if(!infoOpen) {
            // Ids match those given to Button2 in buildSprites: 1 play, 2 info, 3 developer page,
            // 4 rating page, 5 sound, 6 privacy policy.
            int action = panel.getPressedButton();
            if (action != -1) {
                game.soundManager.playSound(9);
                switch (action) {
                    case 1:
                        game.showLevelSelectScreen();
                        break;
                    case 5:
                        // Toggling swaps the icon (region [1][0] for off, [2][1] for on), uses it
                        // as the pressed image too, saves the choice under the sound preference
                        // and flushes so it persists, then stops or starts the music to match.
                        if (soundOn) {
                            soundOn = false;
                            soundButton.region = uiRegions[1][0];
                        } else {
                            soundOn = true;
                            soundButton.region = uiRegions[2][1];
                        }
                        soundButton.pressedRegion = soundButton.region;
                        game.soundManager.prefs.putBoolean("sound", soundOn);
                        game.soundManager.prefs.flush();
                        game.soundManager.soundEnabled = soundOn;
                        if (!soundOn)
                            game.soundManager.music.stop();
                        else
                            game.soundManager.music.play();
                        break;
                    case 6: // privacy policy
                        Gdx.net.openURI("http://studio.example/privacy-policy.html");
                        break;
                    case 2:
                        infoOpen = true;
                        break;
                    case 3:
                        Gdx.net.openURI("https://play.google.com/store/apps/developer?id=Example+Studio");
                        break;
                    case 4:
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.knockdown");
                        break;
                }
            }
        }
        else {
            // Any new touch anywhere closes the overlay.
            if(Gdx.input.justTouched()) {
                infoOpen = false;
            }
        }

        game.camera.update();
        Gdx.gl.glClearColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        if(state == 1 || state == 2) {
            // Centres the logo by its pixel size, raised 20 px.
            batch.draw(logoTexture, (game.viewport.getScreenWidth() - logoTexture.getWidth()) / 2, (game.viewport.getScreenHeight() - logoTexture.getHeight()) / 2 + 20);
        }
        else if(state == 3) {
            batch.draw(backgroundTexture, 0, 0, game.viewport.getScreenWidth(), game.viewport.getScreenHeight());
            panel.draw();
        }

        batch.end();

        if(infoOpen) {
            shapeRenderer.setProjectionMatrix(game.camera.projection);
            shapeRenderer.setTransformMatrix(game.camera.view);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.DARK_GRAY);
            // The overlay is a dark panel 500 px wide from x=150 over the full screen height; the
            // text is centred in a 350 px column 20 px below the top, without wrapping.
            float w = 500;
            shapeRenderer.rect(150, 0, w, game.viewport.getScreenHeight());
            shapeRenderer.end();

            batch.begin();
            w = 350;
            font.draw(batch, appInfo, (game.viewport.getScreenWidth()-w)/2, game.viewport.getScreenHeight() - 20, w, Align.center, false);
            batch.end();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Menu textures come from the asset manager and are left to it.
        batch.dispose();
        font.dispose();
        shapeRenderer.dispose();
    }

    /**
     * Only queues loads; nothing can be read until bindAssets calls finishLoading. The shared
     * atlas and background are queued only while the game object does not hold them yet, while the
     * info text is read at once.
     */
    public final void loadAssets() {
        game.assets.load("mmbg.png", Texture.class);
        game.assets.load("button_256.png", Texture.class);
        game.assets.load("ui_packed.png", Texture.class);
        game.assets.load("button_privacy_policy.png", Texture.class);
        if(game.atlas == null)
            game.assets.load("gp.atlas", TextureAtlas.class);
        if(game.texture == null)
            game.assets.load("bg3.png", Texture.class);

        appInfo = Gdx.files.internal("app_info.txt").readString();
    }

    /**
     * Blocks until every queued asset is loaded, then stores the menu textures, fills game.atlas
     * and game.texture if they were empty, and cuts the UI sheet into 256×256 regions.
     */
    public final void bindAssets() {
        game.assets.finishLoading();
        backgroundTexture = game.assets.get("mmbg.png", Texture.class);
        buttonTexture = game.assets.get("button_256.png", Texture.class);
        uiTexture = game.assets.get("ui_packed.png", Texture.class);
        Texture tex = game.assets.get("button_privacy_policy.png", Texture.class);
        if(game.atlas == null) {
            game.atlas = game.assets.get("gp.atlas");
        }
        if(game.texture == null)
            game.texture = game.assets.get("bg3.png", Texture.class);

        uiRegions = RandomUtils.splitTexture(uiTexture, 256, 256);
    }

    /**
     * Sizes by tier: icons 96 and play 256 by default, 164 and 352 on large screens, 128 and 256
     * on medium ones. The play button is placed by the button texture's size, less 10 px, not by
     * playSize: a 256 px texture on a 1280×720 screen puts it at (512, 222).
     */
    public final void buildSprites() {
        // create buttons
        int iconSize = 96, playSize = 256;
        if(isLargeScreen()) {
            playSize = 352;
            iconSize = 164;
        }
        if (isMediumScreen()) {
            playSize = 256;
            iconSize = 128;
        }
        Button2 playButton = new Button2(1, uiRegions[2][0],
                (game.viewport.getScreenWidth() - buttonTexture.getWidth()) / 2,
                (game.viewport.getScreenHeight() - buttonTexture.getHeight()) / 2 - 10,
                playSize, playSize);

        soundButton = new Button2(5, uiRegions[2][1], game.viewport.getScreenWidth() - iconSize, game.viewport.getScreenHeight() - iconSize, iconSize, iconSize);
        Button2 infoButton = new Button2(2, uiRegions[0][1], game.viewport.getScreenWidth() - iconSize, 0, iconSize, iconSize);
        Button2 developerButton = new Button2(3, uiRegions[1][2], game.viewport.getScreenWidth() - iconSize * 2, 0, iconSize, iconSize);
        Button2 rateButton = new Button2(4, uiRegions[1][1], 0, 0, iconSize, iconSize);
        Button2 privacyButton = new Button2(6, uiRegions[2][2], 0, iconSize, iconSize, iconSize);

        // Syncs the toggle with the saved setting, so the off icon shows when sound starts
        // disabled.
        soundOn = game.soundManager.soundEnabled;
        if(!soundOn) {
            soundButton.region = uiRegions[1][0];
            soundButton.pressedRegion = soundButton.region;
        }

        // add the buttons to the panel
        panel.buttons.add(playButton);
        panel.buttons.add(soundButton);
        panel.buttons.add(infoButton);
        panel.buttons.add(developerButton);
        panel.buttons.add(rateButton);
        panel.buttons.add(privacyButton);

    }
}
