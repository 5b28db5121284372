package app.game;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * Slingshot input that keeps its state in LevelScreen's fields: aiming, stretchSoundPending,
 * pullLength and pullAngle.
 */
public class AimInputHandler extends InputAdapter {
    public final LevelScreen screen;

    public AimInputHandler(LevelScreen screen) {
        this.screen = screen;
    }

    // check if player wants to shoot something
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The aim area is a 350×350 square at aimOffset, measured from the bottom-left, while
        // screenY grows downward. E.g. height 720 and aimOffset.y 50 accept screenY 320..670.
        if (screen.state == LevelScreen.GameState.PLAYING) {
            // check if player tried to aim with the slingshot
            float top = screen.game.viewport.getScreenHeight() - (screen.aimOffset.y + 350);
            float bottom = screen.game.viewport.getScreenHeight() - (screen.aimOffset.y);
            float left = screen.aimOffset.x;
            float right = screen.aimOffset.x + 350;
            screen.aiming = screenX > left && screenX < right && screenY > top && screenY < bottom;
            screen.stretchSoundPending = true;
        }
        // Every event is consumed.
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (screen.state == LevelScreen.GameState.PLAYING) {
            if (screen.aiming) {
                if(screen.stretchSoundPending) { // only play this sound once per drag operation
                    screen.stretchSoundPending = false;
                    // Stopped first so the sound restarts instead of overlapping.
                    screen.game.soundManager.sounds[4].stop();
                    screen.game.soundManager.playSound(4);
                }
                // mark the slingshot as pulled
                screen.pulled = true;
                // get the pull position from touch position
                screen.slingshotPulled.set(screenX, screenY);
                // Converts to world coordinates, the same space as slingshotRest.
                screen.game.viewport.unproject(screen.slingshotPulled);

                // work out distance of pull
                float distX = screen.slingshotRest.x - screen.slingshotPulled.x,
                        distY = screen.slingshotRest.y - screen.slingshotPulled.y;
                screen.pullLength = (float) Math.sqrt(distX * distX + distY * distY);

                // pull/shot angle
                screen.pullAngle = MathUtils.atan2(screen.slingshotRest.y - screen.slingshotPulled.y,
                        screen.slingshotRest.x - screen.slingshotPulled.x);

                // The pulled point is then re-placed along the angle, so the drawn pull never
                // exceeds 100 units.
                if (screen.pullLength > 100) // restrict maximum pull length
                    screen.pullLength = 100;

                // place the pull position along the pull angle at the restricted distance
                screen.slingshotPulled.set(screen.slingshotRest.x + -MathUtils.cos(screen.pullAngle) * screen.pullLength,
                        screen.slingshotRest.y + -MathUtils.sin(screen.pullAngle) * screen.pullLength);
            }
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (screen.state == LevelScreen.GameState.PLAYING) {
            if (screen.aiming) {
                screen.pulled = false;
                // shoot if player let go of the ammo
                screen.aiming = false;
                // Releasing after the last ball moves to phase 3 instead of firing.
                if (screen.shotsFired >= screen.ballCount) {
                    // if all shots have been fired, transition to cleanup phase
                    screen.phase = 3;
                } else {
                    CircleShape circle = new CircleShape();
                    circle.setRadius(0.25f); // radius in meters
                    // World units divided by 60 give meters. The circle is offset on a body left
                    // at its default origin.
                    circle.setPosition(new Vector2(screen.slingshotPulled.x / 60f, screen.slingshotPulled.y / 60f));

                    // create the projectile body and apply the shot velocity
                    BodyDef def = new BodyDef();
                    def.type = BodyDef.BodyType.DynamicBody;
                    Body body = screen.world.createBody(def);

                    FixtureDef fdef = new FixtureDef();
                    fdef.density = 1.0f;
                    fdef.shape = circle;
                    fdef.restitution = 0.7f;
                    body.createFixture(fdef);

                    // Safe to free here, as the fixture holds its own copy of the shape.
                    circle.dispose();

                    // Speed scales with pull, up to 20 per axis at full pull; pull 50 at angle 0
                    // gives velX 10. abs() makes x always positive.
                    float velX = Math.abs((screen.pullLength / 100) * (-MathUtils.cos(screen.pullAngle) * 20));
                    float velY = Math.abs((screen.pullLength / 100) * (-MathUtils.sin(screen.pullAngle) * 20));
                    // pullAngle ≥ 0 means the pull ended below rest, so the ball moves upward.
                    body.setLinearVelocity(velX, screen.pullAngle >= 0 ? velY : -velY);


                    // Indexed by shotsFired, so projectiles needs at least ballCount entries.
                    PhysicsItem proj = screen.projectiles.get(screen.shotsFired);
                    proj.body = body;
                    proj.frame = 1; // spawn animation
                    body.setUserData(proj);
                    screen.shotsFired++;

                    screen.game.soundManager.sounds[4].stop();
                    screen.game.soundManager.playSound(5);
                }
                // reset pull position
                screen.slingshotPulled.set(screen.slingshotRest.cpy());
            }
        }
        return true;
    }
}
