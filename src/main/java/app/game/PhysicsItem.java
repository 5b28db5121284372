/*
 * Entity type 3 holding a region, size, start time and a frame counter that starts at 4; the body
 * stays null until it is assigned after construction.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class PhysicsItem extends Entity {
    public TextureRegion region;
    public Body body;
    public long startTime;
    public float width;
    public float height;
    public int frame = 4;

    public PhysicsItem(TextureRegion region, float width, float height) {
        super(3);
        this.region = region;
        this.width = width;
        this.height = height;
        frame = 4;
    }
}
