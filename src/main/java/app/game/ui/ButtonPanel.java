package app.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;

/**
 * Buttons drawn on the owner's batch. Coordinates have y up, in whatever space the owner places
 * the buttons: screen pixels for the menus, the 800x480 area for LevelScreen.
 */
public class ButtonPanel {
    public SpriteBatch batch;
    public Viewport viewport;
    public List<Button2> buttons = new ArrayList<Button2>();
    /** Set while a touch that went down on this panel is still held. */
    public boolean touched;

    public ButtonPanel(SpriteBatch batch, Viewport viewport) {
        this.batch = batch;
        this.viewport = viewport;
    }

    /** Marks the visible button under the point as pressed. */
    public void touchDown(float x, float y) {
        for (Button2 button : buttons) {
            button.pressed = button.visible && button.contains(x, y);
        }
    }

    public void touchUp() {
        for (Button2 button : buttons) {
            button.pressed = false;
        }
    }

    /** The id of the visible button at the point, or -1. */
    public int getButtonAt(float x, float y) {
        for (Button2 button : buttons) {
            if (button.visible && button.contains(x, y)) {
                return button.id;
            }
        }
        return -1;
    }

    /** Draws the visible buttons; the caller has begun the batch. */
    public void draw() {
        for (Button2 button : buttons) {
            if (button.visible) {
                batch.draw(button.pressed ? button.pressedRegion : button.region,
                        button.x, button.y, button.width, button.height);
            }
        }
    }

    /**
     * Polls the touch state in screen pixels with y up, as LevelScreen does by hand: the id of the
     * button under the point where a touch was released this frame, or -1.
     */
    public int getPressedButton() {
        if (Gdx.input.justTouched()) {
            touchDown(Gdx.input.getX(), viewport.getScreenHeight() - Gdx.input.getY());
            touched = true;
        }
        if (touched && !Gdx.input.isTouched()) {
            touched = false;
            touchUp();
            return getButtonAt(Gdx.input.getX(), viewport.getScreenHeight() - Gdx.input.getY());
        }
        return -1;
    }
}
