package app.game;

import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * A map rectangle made ready for Box2D: the shape in metres, the size in pixels, the centre in
 * metres, and the moving stones' angle (degrees), rotation switch and travel ranges (metres).
 */
public class BlockShape {
    public PolygonShape shape;
    public float width;
    public float height;
    public float centerX;
    public float centerY;
    public float angle;
    public float rotation;
    public float leftRight;
    public float topBottom;
}
