package app.game.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A drawn button of a ButtonPanel. The id is what the screens switch on; pressedRegion is drawn
 * while the button is held.
 */
public class Button2 {
    public int id;
    public TextureRegion region, pressedRegion;
    public float x, y, width, height;
    public boolean visible = true;
    public boolean pressed;

    public Button2(int id, TextureRegion region, float x, float y, float width, float height) {
        this.id = id;
        this.region = region;
        this.pressedRegion = region;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float px, float py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
