package app.game;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * The level world's contact listener. A ball that strikes a monster plays the hit sound (3) and
 * starts the monster's hit frames; a ball that strikes anything else plays the impact sound (1); a
 * monster that lands on anything but a ball plays the fall sound (2). Bodies are told apart by
 * Entity.type: 1 monster, 2 bottle, 3 ball, 4 moving block.
 */
public class ContactHandler implements ContactListener {
    public final LevelScreen screen;

    public ContactHandler(LevelScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beginContact(Contact contact) {
        Entity a = entityOf(contact.getFixtureA());
        Entity b = entityOf(contact.getFixtureB());
        boolean ball = isType(a, 3) || isType(b, 3);
        Entity monster = isType(a, 1) ? a : isType(b, 1) ? b : null;
        if (ball && monster != null) {
            BallSprite hit = (BallSprite) monster;
            // frameSet 0 draws the hit frames until hitFrames counts to 30.
            hit.frameSet = 0;
            hit.hitFrames = 0;
            screen.game.soundManager.play(3);
        } else if (ball) {
            screen.game.soundManager.play(1);
        } else if (monster != null) {
            screen.game.soundManager.play(2);
        }
    }

    public static Entity entityOf(Fixture fixture) {
        Object data = fixture.getBody().getUserData();
        return data instanceof Entity ? (Entity) data : null;
    }

    public static boolean isType(Entity entity, int type) {
        return entity != null && entity.type == type;
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
