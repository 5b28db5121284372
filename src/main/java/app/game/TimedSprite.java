/*
 * Sprite drawn from a single texture region.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TimedSprite extends Sprite {
    public TimedSprite(TextureRegion region, long id) {
        super(region);
    }
}
