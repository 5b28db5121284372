/*
 * Holds a texture region and a Box2D body together with size, scale, a landed flag, a phase
 * counter that starts at 1 and a phase start time, under entity type 2.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class BodyEntity extends Entity {

    public TextureRegion region;

    public Body body;
    public float width;
    public float height;
    public float scale;
    public boolean landed = false;
    public int phase = 1;
    public long phaseStart;
    public SoundManager sound;

    public BodyEntity(TextureRegion region, Body body, float width, float height, float scale) {
        // Type code 2.
        super(2);
        this.region = region;
        this.body = body;
        this.scale = scale;
        this.width = width;
        this.height = height;
        phase = 1;
    }

}
