/*
 * Sprite tied to a Box2D body, sized to width by height and centered on the scaled point.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class PhysicsSprite extends Sprite {
    public Body body;
    public float width;
    public float height;
    public float scale;

    public PhysicsSprite(TextureRegion region, Body body, float width, float height, float x, float y, float scale) {
        super(region);
        this.width = width;
        this.height = height;
        this.body = body;
        this.scale = scale;
        setSize(width, height);
        // Centers the sprite on (x*scale, y*scale), e.g. x 2, scale 32 and width 64 give 64 - 32 =
        // 32.
        setPosition((x * scale) - getWidth() / 2, (y * scale) - getHeight() / 2);
    }
}
