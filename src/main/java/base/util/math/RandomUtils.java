package base.util.math;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class RandomUtils {
    /** A random int from min to max, both ends included. */
    public static int randomInt(int min, int max) {
        return MathUtils.random(min, max);
    }

    /** Cuts the texture into tiles of width x height, indexed [row][column] from the top left. */
    public static TextureRegion[][] splitTexture(Texture texture, int width, int height) {
        return TextureRegion.split(texture, width, height);
    }
}
