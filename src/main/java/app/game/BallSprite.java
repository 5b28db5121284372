/*
 * Holds the drawing and timing state of one physics ball: its Box2D body, a 2×2 grid of animation
 * frames, size and scale, frame counters, a particle effect and its creation time in milliseconds.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.TimeUtils;

public class BallSprite extends Entity {
    public Body body;
    public TextureRegion[][] frames;
    public float scale, width, height;
    public int frameSet = 1, hitFrames = 0, frame = 0, burnState = 0;
    public long timeStamp;
    public ParticleEffect effect;
    public SoundManager soundManager;

    public BallSprite(Body body, float width, float height, float scale) {
        super(1);
        this.body = body;
        this.scale = scale;
        this.width = width;
        this.height = height;
        timeStamp = TimeUtils.millis();
        frames = new TextureRegion[2][2];
        // Registers the sprite as the body's user data, so code holding only the body can reach
        // this sprite.
        body.setUserData(this);
    }
}
