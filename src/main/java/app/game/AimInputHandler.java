package app.game;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * Slingshot input that reuses LevelScreen fields. levelLoaded means aiming, firstFrame means the
 * stretch sound is pending, levelTimer holds pull length and bottleTimer holds pull angle.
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
            screen.levelLoaded = screenX > left && screenX < right && screenY > top && screenY < bottom;
            screen.firstFrame = true;
        }
        // Every event is consumed.
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (screen.state == LevelScreen.GameState.PLAYING) {
            if (screen.levelLoaded) {
                if(screen.firstFrame) { // only play this sound once per drag operation
                    screen.firstFrame = false;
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

                // work out distance of pull, use levelTimer as pull distance
                float distX = screen.slingshotRest.x - screen.slingshotPulled.x,
                        distY = screen.slingshotRest.y - screen.slingshotPulled.y;
                screen.levelTimer = (float) Math.sqrt(distX * distX + distY * distY);

                // use bottleTimer as pull/shot angle
                screen.bottleTimer = MathUtils.atan2(screen.slingshotRest.y - screen.slingshotPulled.y,
                        screen.slingshotRest.x - screen.slingshotPulled.x);

                // The pulled point is then re-placed along the angle, so the drawn pull never
                // exceeds 100 units.
                if (screen.levelTimer > 100) // restrict maximum pull length
                    screen.levelTimer = 100;

                // place the pull position along the pull angle at the restricted distance
                screen.slingshotPulled.set(screen.slingshotRest.x + -MathUtils.cos(screen.bottleTimer) * screen.levelTimer,
                        screen.slingshotRest.y + -MathUtils.sin(screen.bottleTimer) * screen.levelTimer);
            }
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (screen.state == LevelScreen.GameState.PLAYING) {
            if (screen.levelLoaded) {
                screen.pulled = false;
                // shoot if player let go of the ammo
                screen.levelLoaded = false;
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
                    float velX = Math.abs((screen.levelTimer / 100) * (-MathUtils.cos(screen.bottleTimer) * 20));
                    float velY = Math.abs((screen.levelTimer / 100) * (-MathUtils.sin(screen.bottleTimer) * 20));
                    // bottleTimer ≥ 0 means the pull ended below rest, so the ball moves upward.
                    body.setLinearVelocity(velX, screen.bottleTimer >= 0 ? velY : -velY);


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
