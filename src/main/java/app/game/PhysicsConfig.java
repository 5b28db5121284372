package app.game;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class PhysicsConfig {
    /** Map pixels per Box2D metre; LevelScreen.show sets it before reading any layer. */
    public static float pixelsPerMeter;

    /**
     * A box centred on the rectangle, in metres, offset on a body that stays at the origin. The
     * size is kept in pixels for the sprite.
     */
    public static BlockShape createShape(RectangleMapObject object) {
        Rectangle rect = object.getRectangle();
        BlockShape info = new BlockShape();
        info.width = rect.width;
        info.height = rect.height;
        info.centerX = (rect.x + rect.width * 0.5f) / pixelsPerMeter;
        info.centerY = (rect.y + rect.height * 0.5f) / pixelsPerMeter;
        info.shape = new PolygonShape();
        info.shape.setAsBox(rect.width * 0.5f / pixelsPerMeter, rect.height * 0.5f / pixelsPerMeter,
                new Vector2(info.centerX, info.centerY), 0f);
        return info;
    }
}
