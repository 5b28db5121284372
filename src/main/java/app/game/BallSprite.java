package app.game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Sprite tied to a Box2D body. It registers itself as the body's user data so the body leads back
 * to this sprite.
 */
public class BallSprite extends Entity {
    public Body body;
    public TextureRegion[][] frames;
    public float scale, originX, originY;
    public int animFrame = 1, spinFrame = 0, hitCount = 0, stuckTicks = 0;
    public long spawnTime;
    public ParticleEffect effect;
    public SoundManager settings;

    public BallSprite(Body bul, float originX, float originY, float scale) {
        super(1);
        body = bul;
        this.scale = scale;
        this.originX = originX;
        this.originY = originY;
        spawnTime = TimeUtils.millis();
        // Regions stay null until assigned.
        frames = new TextureRegion[2][2];
        bul.setUserData(this);
    }
}
