package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class BodyEntity extends Entity {

    public TextureRegion region;

    public Body body;
    public float startX;
    public float startY;
    public float scale;
    public boolean landed = false;
    public int phase = 1;
    public long spawnTime;
    public SoundManager sound;

    public BodyEntity(TextureRegion region, Body body, float startX, float startY, float scale) {
        // Type code 2. startX and startY are stored as given; the body is not moved to them here.
        super(2);
        this.region = region;
        this.body = body;
        this.scale = scale;
        this.startX = startX;
        this.startY = startY;
        phase = 1;
    }

}
