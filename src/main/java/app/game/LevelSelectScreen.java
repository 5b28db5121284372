/*
 * Builds and runs the level picker. show() loads the saved level flags and textures, sizes the
 * cells for the screen, and fills a snapping horizontal scroll pane with three pages of 3×4 level
 * buttons inside a stage; clicking an unlocked button opens that level. render() draws the
 * background and a back-button panel with a sprite batch, then the stage, and returns to the main
 * menu on that button or on the device back key. dispose() frees the stage, skin, batch and the
 * textures that show() created.
 */
package app.game;

import base.util.math.RandomUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import app.game.ui.Button2;
import app.game.ui.ButtonPanel;

public class LevelSelectScreen implements Screen {
    public KnockdownGame game;
    public Stage stage;
    public Skin skin;
    public Texture background, starFilled, starGray, starEmpty;
    public ButtonPanel panel = null;
    public SpriteBatch batch = null;

    public Table rootTable;

    /**
     * Millisecond times used to debounce level clicks (500 ms) and back key presses (300 ms).
     */
    public long lastClickTime, lastBackPress;
    public SaveFlags levelData;
    public Texture uiTexture, cellLocked, cellUnlocked;
    public TextureRegion[][] uiRegions;
    /**
     * Base cell size in pixels; show() scales it by screen tier before any button is built.
     */
    public float cellWidth = 100, cellHeight = 100;

    public LevelSelectScreen(KnockdownGame g) {
        game = g;
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Shared by every level button, whose actor name holds its level number. The click sound plays
     * on every click, but only a click more than 500 ms after the last accepted one is acted on,
     * and only levels 1 to 35 whose saved flag is above zero open.
     */
    public ClickListener cellClickListener = new ClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.soundManager.playSound(9);
            if (System.currentTimeMillis() - lastClickTime > 500) {
                int level = Integer.valueOf(event.getListenerActor().getName());
                if (level <= 35 && levelData.getFlag(level) > 0)
                    game.showLevelScreen(event.getListenerActor().getName());
                lastClickTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Builds one level cell: the unlocked or locked image stacked under the number, with a row of
     * three stars below. Flags are indexed from zero, so level n reads flags[n-1].
     */
    public Button createLevelButton(int levelnum) {
        Button btn = new Button(skin);

        Button.ButtonStyle bs = btn.getStyle();
        bs.down = null;
        bs.up = null;

        Label lbl = new Label(Integer.toString(levelnum), skin);
        lbl.setAlignment(Align.center);

        int flag = levelData.flags[levelnum - 1];
        Cell<Stack> cell;
        if (flag > 0) {
            Image bg = new Image(cellUnlocked);
            bg.setWidth(cellWidth);
            bg.setHeight(cellHeight);
            cell = btn.stack(bg, lbl);
        }
        else {
            Image bg = new Image(cellLocked);
            bg.setWidth(cellWidth);
            bg.setHeight(cellHeight);
            cell = btn.stack(bg, lbl);
        }

        cell.width(cellWidth).height(cellHeight);

        Table stars = new Table();
        stars.defaults().pad(5);
        // Flag 0 means locked and gets three empty stars; a higher flag shows flag-1 filled stars.
        // For flag 3, flag becomes 2, so stars 0 and 1 are filled and star 2 is gray; flag 1 gives
        // three gray stars.
        flag--;
        if (flag >= 0) {
            for (int i = 0; i < 3; i++)
                stars.add(flag > i ? new Image(starFilled) : new Image(starGray)).width(32).height(32);
        }
        else {
            for (int i = 0; i < 3; i++)
                stars.add(new Image(starEmpty)).width(32).height(32);
        }
        btn.row();
        btn.add(stars).height(32);

        // The click listener parses this name back into the level number.
        btn.setName(Integer.toString(levelnum));
        btn.addListener(cellClickListener);
        btn.setWidth(cellWidth);
        if (isLargeScreen())
            btn.pad(15, 30, 0, 10);
        else
            btn.pad(0, 10, 0, 15);

        return btn;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.camera.update();

        Gdx.gl.glClearColor(1, 1, 171, 1);
        batch.begin();
        batch.draw(background, 0, 0, game.viewport.getScreenWidth(), game.viewport.getScreenHeight());
        panel.draw();
        batch.end();

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // The back key is polled each frame, so the 300 ms gap stops one held press from firing
        // again on the next frames.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK) && System.currentTimeMillis() - lastBackPress > 300) {
            game.showMenuScreen();
            lastBackPress = System.currentTimeMillis();
        }

        // Id 1 is the back button added in show(); -1 means nothing was pressed this frame.
        int action = panel.getPressedButton();
        if(action != -1) {
            game.soundManager.playSound(9);
            switch(action) {
                case 1: game.showMenuScreen(); break;
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        Button btn;
        // Flags are reloaded on every show, so locks and stars reflect progress made since the
        // last visit.
        levelData = new SaveFlags();
        lastClickTime = System.currentTimeMillis();

        batch = new SpriteBatch();

        background = new Texture(Gdx.files.internal("mmbg.png"));
        starFilled = new Texture(Gdx.files.internal("star32.png"));
        starGray = new Texture(Gdx.files.internal("star32bw.png"));
        starEmpty = new Texture(Gdx.files.internal("empty32.png"));
        // The true argument asks for mipmaps, since these textures are drawn at scaled cell sizes.
        cellLocked = new Texture(Gdx.files.internal("cell_locked.png"), true);
        cellUnlocked = new Texture(Gdx.files.internal("cell_unlocked.png"), true);

        stage = new Stage();

        skin = new Skin(Gdx.files.internal("uiskin.json"));
        skin.add("top", skin.newDrawable("default-round", Color.NAVY), Drawable.class);
        skin.add("topunlock", skin.newDrawable("default-round", Color.GREEN), Drawable.class);

        skin.add("star-filled", skin.newDrawable("white", Color.YELLOW), Drawable.class);
        skin.add("star-unfilled", skin.newDrawable("white", Color.GRAY), Drawable.class);

        Gdx.input.setInputProcessor(stage);

        // Tiers: at least 1500×960 gives 170 px cells and a 142 px back button; at least 1000 wide
        // and over 600 tall gives 130 px cells; over 800 wide or over 480 tall keeps 100 px cells
        // with a 96 px button; anything smaller gives 80 px cells. Otherwise the button stays 110.
        int backButtonSize = 110;
        if(isLargeScreen()) {
            cellWidth *= 1.7f;
            cellHeight *= 1.7f;
            backButtonSize = 142;
        }
        else if(game.viewport.getScreenWidth() >= 1000 && game.viewport.getScreenHeight() > 600) {
            cellWidth *= 1.3f;
            cellHeight *= 1.3f;
        }else if(game.viewport.getScreenWidth() > 800 || game.viewport.getScreenHeight() > 480) {
            backButtonSize = 96;
        }else {
            cellWidth *= 0.8f;
            cellHeight *= 0.8f;
        }

        rootTable = new Table();
        stage.addActor(rootTable);
        rootTable.pad(20, 20, 120, 0);
        rootTable.setFillParent(true);

        SnapScrollPane scrollPane = new SnapScrollPane();
        scrollPane.setFlingTime(0.1f);

        // Drops the pane's default 50 px spacing so pages sit edge to edge, which keeps the snap
        // arithmetic on page boundaries.
        if (scrollPane.content != null) {
            scrollPane.content.defaults().space(0);
            for(Cell cell : scrollPane.content.getCells())
                cell.space(0);
            scrollPane.content.invalidate();
        }

        int level = 1;
        int top = 0, bot = 0, left = 0, right = 0;
        if(isLargeScreen()) {
            bot = 230;
            left = 60;
            right = 60;
            top = 50;
        }
        else {
            bot = 0;
            top = 0;
            left = 0;
            right = 40;
        }
        int dealt = 0;
        // Three pages of 3 rows by 4 columns make 36 cells; the first 35 are levels 1 to 35 and
        // the 36th is built but hidden.
        for (int page = 0; page < 3; page++) {
            Table table = new Table().pad(top, left, bot, right);
            for (int r = 0; r < 3; r++) {
                table.row();
                for (int i = 0; i < 4; i++) {
                    if(dealt < 35) {
                        dealt++;
                        btn = createLevelButton(level++);
                        table.add(btn).expand().fill();
                    } else {
                        // filler cells keep the last page's grid layout
                        btn = createLevelButton(level++);
                        btn.setVisible(false);
                        table.add(btn).expand().fill();
                    }
                }
            }
            // Each page table is one child of the pane content, which is the unit the pane snaps
            // between.
            scrollPane.content.add(table).expandY().fillY();
        }

        rootTable.add(scrollPane).expand().fill();

        // split the UI texture into button regions
        uiTexture = game.assets.get("ui_packed.png", Texture.class);
        // Cuts the packed UI texture into 256×256 regions; uiRegions[0][2] is used for the back
        // button.
        uiRegions = RandomUtils.splitTexture(uiTexture, 256, 256);

        // create and lay-out the button panel
        panel = new ButtonPanel(batch, game.viewport);
        Button2 backButton = new Button2(1, uiRegions[0][2], 0, 0, backButtonSize, backButtonSize);
        panel.buttons.add(backButton);
    }

    public final boolean isLargeScreen() {
        return game.viewport.getScreenWidth() >= 1500 && game.viewport.getScreenHeight() >= 960;
    }
    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Only textures created here with new are disposed; ui_packed.png comes from the asset
        // manager.
        cellClickListener = null;
        stage.dispose();
        skin.dispose();
        batch.dispose();
        background.dispose();
        starFilled.dispose();
        starGray.dispose();
        starEmpty.dispose();
        cellLocked.dispose();
        cellUnlocked.dispose();
    }
}
