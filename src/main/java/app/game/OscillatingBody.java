/*
 * FallingBody subclass whose render moves the body itself and skips the parent's phase handling,
 * so the body is never destroyed here. A nonzero rotationSpeed turns it one degree per render.
 * Nonzero ranges move it 0.01 meter per render along y and then x, back and forth around its
 * starting center. The draw position is kept in fields and refreshed only when it moves.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class OscillatingBody extends FallingBody {

    public float originX = 0f;
    public float originY = 0f;
    public boolean movingUp = true;
    public boolean movingRight = true;
    public float angle;
    public float drawX;
    public float drawY;

    public OscillatingBody(TextureRegion region, Body body, BlockShape shape) {
        super(region, body, shape);

        // Same meter-to-pixel conversion as the parent, taken from the shape's center.
        drawX = shape.centerX * pixelsPerMeter - width / 2f;
        drawY = shape.centerY * pixelsPerMeter - height / 2f;
        angle = shape.angle;

        // Read after super has placed the body, so the origin is shape.centerX and shape.centerY.
        originX = body.getTransform().getPosition().x;
        originY = body.getTransform().getPosition().y;
    }

    @Override
    public void render(SpriteBatch batch) {
        if (rotationSpeed != 0f) {
            // The rotationSpeed value acts only as a switch; the step is a fixed 1 degree. The
            // angle wraps to 0 only when it lands exactly on 360, which happens when it starts at
            // a whole number.
            angle = (angle + 1f);
            if (angle == 360) angle = 0;
            body.setTransform(body.getTransform().getPosition(), angle * MathUtils.degreesToRadians);
        }
        if (rangeY != 0f) {
            // The position is edited on the vector and written back through setTransform.
            Vector2 pos = body.getTransform().getPosition();
            if (movingUp) {
                pos.y += 0.01f;
                // The turn happens only after passing the bound, so travel overshoots by up to
                // 0.01, e.g. with origin 5 and range 1 it climbs to about 6.01 before heading back
                // down below 4.
                if (pos.y > originY + rangeY) movingUp = false;
            } else {
                pos.y -= 0.01f;
                if (pos.y < originY - rangeY) movingUp = true;
            }
            body.setTransform(pos, angle * MathUtils.degreesToRadians);
            drawX = pos.x * pixelsPerMeter - width / 2f;
            drawY = pos.y * pixelsPerMeter - height / 2f;
        }
        if (rangeX != 0f) {
            // When both ranges are nonzero this reads the position the y step just set, so the
            // body moves diagonally.
            Vector2 pos = body.getTransform().getPosition();
            if (movingRight) {
                pos.x += 0.01f;
                if (pos.x > originX + rangeX) movingRight = false;
            } else {
                pos.x -= 0.01f;
                if (pos.x < originX - rangeX) movingRight = true;
            }
            body.setTransform(pos, angle * MathUtils.degreesToRadians);
            drawX = pos.x * pixelsPerMeter - width / 2f;
            drawY = pos.y * pixelsPerMeter - height / 2f;
        }
        batch.draw(region, drawX, drawY, width / 2f, height / 2f, width, height, 1f, 1f, angle);
    }
}
