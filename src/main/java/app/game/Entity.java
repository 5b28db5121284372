/*
 * Base for game objects, holding only an integer type code.
 */
package app.game;

public class Entity {
    public int type;

    public Entity(int type) {
        this.type = type;
    }
}
