/*
 * Entity type 4 that joins a Box2D body to a texture region. The constructor copies the size and
 * motion ranges from a BlockShape, places the body at the shape's center with angle zero, and
 * registers itself on the body. Each render draws the body, then advances the phase: 0 until drawY
 * falls below 70 pixels, then 1 for more than 900 ms, then 3. The next render after that destroys
 * the body and clears the field, and later calls draw nothing. The static pixelsPerMeter is shared
 * by every instance and must be set before rendering.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.TimeUtils;

public class FallingBody extends Entity {

    public static float pixelsPerMeter;
    public TextureRegion region;
    public Body body;
    public float width;
    public float height;
    public int phase;

    public long phaseStart;
    public float rotationSpeed = 0f;
    public float rangeX = 0f;
    public float rangeY = 0f;

    public FallingBody(
        TextureRegion region, Body body, BlockShape shape
) {
        super(4);
        this.region = region;
        this.body = body;
        this.width = shape.width;
        this.height = shape.height;
        phase = 0;

        // Lets code that holds only the body reach this entity through getUserData.
        body.setUserData(this);

        rangeX = shape.leftRight;
        rangeY = shape.topBottom;
        rotationSpeed = shape.rotation;

        body.setTransform(shape.centerX, shape.centerY, 0f);
    }

    public void render(SpriteBatch batch) {
        if (body == null) return;

        // Converts the body center from meters to pixels and backs off half the size, e.g. center
        // x 5 with pixelsPerMeter 32 and width 64 gives 160 - 32 = 128.
        float drawX = body.getWorldCenter().x * pixelsPerMeter - width / 2f;
        float drawY = body.getWorldCenter().y * pixelsPerMeter - height / 2f;
        float angle = body.getAngle() * MathUtils.radiansToDegrees;
        batch
                .draw(
                        region, drawX, drawY, width / 2f, height / 2f,
                        width, height, 1f, 1f, angle);

        if (phase == 0) {
            if (drawY < 70f) {
                phase = 1;
                phaseStart = TimeUtils.millis();
            }
        } else if (phase == 1) {
            long t = TimeUtils.millis() - phaseStart;
            if (t > 900) {
                // The body is still drawn on the following call, and only then destroyed.
                phase = 3;
            }
        } else if (phase == 3) {
            body.getWorld().destroyBody(body);
            body = null;
            return;
        }
    }
}
