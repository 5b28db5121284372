/*
 * Runs one level of the slingshot game as a libGDX Screen. show() loads the level's Tiled map,
 * builds Box2D bodies and sprites from its object layers, looks up atlas regions and builds the
 * button panel. render() then handles each frame: it steps physics, turns button releases into
 * commands, draws the scene, advances each object's timer-driven states, and runs a phase counter
 * that ends the level as a win or a fail. The state field is shared by all of these: it decides
 * whether physics steps and which of the two draw paths runs. show() must run before render(), and
 * dispose() releases what show() created.
 */
package app.game;

import android.os.Handler;
import app.game.ui.Button2;
import app.game.ui.ButtonPanel;
import app.util.Utils;
import base.util.math.RandomUtils;
import com.obvevan.knockdown.AndroidLauncher;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LevelScreen implements Screen {
	/**
	 * PLAYING is the only state that draws the level. The other three draw the dimmed menu, and
	 * PAUSE alone stops the physics step.
	 */
	public enum GameState {
		PLAYING,
		PAUSE,
		LEVEL_FAIL,
		LEVEL_COMPLETE;
	}
	/**
	 * numberRegions holds the digits 0 to 9, drawn as the count of shots left.
	 */
	public TextureRegion pauseRegion, playRegion, retryRegion, menuRegion, nextRegion, numberRegions[] = new TextureRegion[10];
	public boolean aiming = false;
	public GameState state = GameState.PLAYING;
	public ButtonPanel panel;
	public Button2 pauseButton, playButton, retryButton, menuButton, nextButton;
	/**
	 * Time of the last accepted BACK key press, used to debounce the key in render().
	 */
	public long lastPauseKeyTime;
	public BitmapFont font = new BitmapFont();
	/**
	 * Colour of the two sling bands drawn while the player is pulling.
	 */
	public Color outlineColor = new Color(47 / 255f, 25 / 255f, 14 / 255f, 1f);
	
	public TiledMap map;
	/**
	 * Must parse as an integer, since Integer.valueOf is called on it in several places and throws
	 * NumberFormatException otherwise.
	 */
	public String levelNumber = "";
	public KnockdownGame game;
	
	public World world;
	public Matrix4 physicsMatrix;
	
	//assets
	public AssetManager assets;
	public TextureAtlas atlas;
	public OrthogonalTiledMapRenderer mapRenderer;
	public SpriteBatch batch;
	public ShapeRenderer shapes;
	public Texture background;
	public TextureRegion cloud1Region, cloud2Region, slingshotRegion, ballRegion, bottleRegion,
		stoneRegion, woodRegion, smileRegion, lostRegion;
	public Vector2 cloud1Position, cloud2Position;
	public Vector2 cloud1Velocity, cloud2Velocity;

	/**
	 * Saved per-level flags, loaded in show() and updated when a level is completed.
	 */
	public SaveFlags progress;
	
	
	/**
	 * Ball drawn on the slingshot each PLAYING frame while shots remain, placed at slingshotRest
	 * or slingshotPulled.
	 */
	public TimedSprite loadedBall;
	/**
	 * Filled in show() with ballCount + 1 items. In render() its frame value moves each item
	 * through drawn, fading and destroyed.
	 */
	public List<PhysicsItem> projectiles = new ArrayList<PhysicsItem>();
	
	/** user input, is user dragging? */
	public boolean pulled = false;
	
	public List<BallSprite> monsters;
	public List<BodyEntity> bottles;
	public List<PhysicsSprite> buildingBlocks;
	public List<PhysicsSprite> groundBlocks;
	public List<FallingBody> movingBlocks;
	
	
	/**
	 * Slingshot rest point in the 800x480 virtual screen, in pixels. The sling sprite and both
	 * bands are placed relative to it.
	 */
	public final Vector2 slingshotRest = new Vector2(120, 150);
	public final Vector2 aimOffset = new Vector2(6, 30);
	/**
	 * A copy of the rest point, so moving the pulled point never changes slingshotRest.
	 */
	public final Vector2 slingshotPulled = slingshotRest.cpy();
	
	/**
	 * Replaced in show() by the map's ballcount property, or by 7 when the map lacks it.
	 */
	public int ballCount = 5;
	public float pullLength;
	public float pullAngle;
	/**
	 * Milliseconds to wait in phase 2 before the result screen: 2000 normally, 3500 when the shots
	 * run out with monsters still standing.
	 */
	public int stateDelay = 2000;
	public long stateStartTime;
	/**
	 * phase runs 0 to 3 in render(): 0 checks for an ending, 1 stamps the time, 2 waits
	 * stateDelay, 3 shows the result.
	 */
	public int shotsFired = 0, phase = 0;
	public boolean stretchSoundPending = true;
	
	
	public String titleText = "GAME PAUSE", messageText = "Excellent";
	/**
	 * Cached pixel widths of the two texts, used to centre them. They stay valid only if
	 * measureTexts() runs after each text change.
	 */
	public float titleWidth = 0f, messageWidth = 0f;
	
	/**
	 * The level number must be numeric here, because shouldShowFullAd parses it at once.
	 */
	public LevelScreen(KnockdownGame g, String startLevel) {
		levelNumber = startLevel;
		game = g;
		// The default font is disposed before the field is replaced, so it is not left undisposed.
		font.dispose();
		font = new BitmapFont(Gdx.files.internal("signika17.fnt"));
		
		// When the check passes, message 3 goes to the launcher's UI handler. This cast assumes
		// game.launcher is an AndroidLauncher.
		boolean showFullAd = shouldShowFullAd(Integer.valueOf(levelNumber));
		if (showFullAd) {
			AndroidLauncher androidLauncher = (AndroidLauncher) g.launcher;
			androidLauncher.uiHandler.sendEmptyMessage(3);
		}
		Gdx.app.setLogLevel(Application.LOG_DEBUG); 
		
	}
	
	/**
	 * Measures both strings with the current font through one reused GlyphLayout. Call it after
	 * setting titleText or messageText, or the menu text is centred on stale widths.
	 */
	public final void measureTexts() {
		final GlyphLayout layout = new GlyphLayout();
		layout.setText(font, messageText);
		messageWidth = layout.width;
		layout.setText(font, titleText);
		titleWidth = layout.width;
	}

	/**
	 * The same path is used to queue the map and then to fetch it in show(), so both calls must
	 * build an identical string.
	 */
	public final String getLevelPath() {
		StringBuilder sb = Utils.newBuilderFrom("level_");
		return Utils.appendPair(sb, levelNumber, ".tmx");
	}

	/**
	 * Returns true for any level above 17. For 4 to 17, even levels return true. The other levels
	 * above 2 get a random roll. Levels 1 and 2 return false. For example, 20 gives true, 6 gives
	 * true, 5 gives true only if the roll is 2, 4 or 6, and 2 gives false.
	 */
	public final boolean shouldShowFullAd(int levelValue) {
		boolean show = false;
		if(levelValue>17) {
			show = true;
		} else {
			boolean br2 = false;
			// br2 is true here only for even levels above 3, such as 4, 6 or 8.
			if(levelValue>3 && (levelValue%2 == 0)) {
				br2 = true;
			}
			// Odd levels from 3 up, and level 3 itself, fall through to the roll. Since this path
			// has a random part, two calls for the same level can disagree.
			if(levelValue>2 && !br2) {
				int r = RandomUtils.randomInt(1,6);
				if(r==2 || r==4 || r==6) {
					br2 = true;
				}
			}
			
			show = br2;
		}
		return show;
	}
	
	@Override
	public void hide() {
	}
	
	/**
	 * In-game layout: only the pause button can be hit, because getButtonAt is expected to skip
	 * buttons that are not visible.
	 */
	public final void showPlayHud() {
		pauseButton.visible = true;
		playButton.visible = false;
		retryButton.visible = false;
		menuButton.visible = false;
		nextButton.visible = false;
	}

	/**
	 * Clears the message to a single space and re-measures, then lines play, retry and menu up 72
	 * px apart on the dimmed panel.
	 */
	public final void showPauseMenu() {
		titleText = "GAME PAUSE";
		messageText = " ";
		measureTexts();
		pauseButton.visible = false;
		playButton.visible = true;
		retryButton.visible = true;
		menuButton.visible = true;
		nextButton.visible = false;
		playButton.setPosition(300, 120);
		retryButton.setPosition(372, 120);
		menuButton.setPosition(444, 120);
	}
	
	/**
	 * Sets the title and buttons but not messageText. Callers set the message and then call
	 * measureTexts(), which also re-measures this title.
	 */
	public final void showLevelFail() {
		KnockdownGame app = game;
		app.showBanner();
		app.soundManager.play(7);
		state = GameState.LEVEL_FAIL;
		titleText = "LEVEL FAIL";
		pauseButton.visible = false;
		playButton.visible = false;
		retryButton.visible = true;
		menuButton.visible = true;
		nextButton.visible = false;
		retryButton.setPosition(335.40002f, 120);
		menuButton.setPosition(407.4f, 120);
	}

	@Override
	public void pause() {
	}
	
	@Override
	public void render(float delta) {
		// The camera is updated before anything is drawn, so the shape renderer below gets the
		// current projection and view.
		game.camera.update();
		OrthographicCamera mainCam = game.camera;
		ShapeRenderer sr = shapes;

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// advance using fixed timestep of about 1/60 sec, except while paused or on the how-to screen
		if ( state!=GameState.PAUSE ) world.step(0.01667f, 6, 2);
				
		// Clouds move by real frame time, so their speed holds even while paused, unlike the fixed
		// physics step.
		float cloudDt = Gdx.graphics.getDeltaTime();
		cloud1Position.x += cloud1Velocity.x * cloudDt;
		// A cloud more than 300 px past the right edge jumps to between 300 and 950 px left of the
		// screen. This staggers how soon each cloud comes back.
		if ( cloud1Position.x > Gdx.graphics.getWidth()+300 ) {
			cloud1Position.x = -1 * RandomUtils.randomInt(300, 950);
		}
		cloud2Position.x += cloud2Velocity.x * cloudDt;
		if ( cloud2Position.x > Gdx.graphics.getWidth()+300 ) {
			cloud2Position.x = -1 * RandomUtils.randomInt(300, 950);
		}
		
		// map screen touches to the 800x480 virtual screen
		if ( Gdx.input.justTouched() ) {
			float touchX = Gdx.input.getX();
			float touchY = Gdx.input.getY();
			// Screen pixels are scaled to 800x480 and y is flipped, because touch y grows
			// downward. On a 1080x720 screen, a touch at (540, 180) maps to (400, 360).
			panel.touchDown(touchX / panel.viewport.getScreenWidth() * 800, 480 - touchY / panel.viewport.getScreenHeight() * 480);
			panel.touched = true;
		}
		int cmd;
		// A release is detected as touched last frame but not this one. The pointer position read
		// then is where the finger left the screen.
		if ( panel.touched && !Gdx.input.isTouched() ) {
			panel.touched = false;
			float touchX = Gdx.input.getX();
			float touchY = Gdx.input.getY();
			float releaseX = touchX / panel.viewport.getScreenWidth() * 800;
			float releaseY = 480 - touchY / panel.viewport.getScreenHeight() * 480;
			panel.touchUp();
			// getButtonAt returns the id of the button under the release point. Any other value
			// falls through the switch with no effect.
			cmd = panel.getButtonAt(releaseX, releaseY);
		} else {
			cmd = -1;
		}
		// Commands are the ids given to Button2 in show(): 1 pauseButton, 2 playButton, 3
		// retryButton, 4 menuButton, 5 nextButton. -1 means nothing was released this frame.
		switch (cmd) {
			case 1:
				// Pause
				{
					// Shows the pause menu and sets PAUSE, which stops world.step from the next
					// frame.
					KnockdownGame app = game;
					app.showBanner();
					this.showPauseMenu();
					state = GameState.PAUSE;
				}
				break;
				
			case 2: {
				
					// Resume
					Handler uiHandler = ((AndroidLauncher) game.launcher).uiHandler;
					// Message 0 is sent to the launcher's UI handler before the HUD returns and
					// play resumes.
					uiHandler.sendEmptyMessage(0);
					this.showPlayHud();
					state = GameState.PLAYING;
				}
				
				break;
			// Id 3, held by retryButton, reloads the current level.
			case 3: {
				// Retry asks the game for a fresh screen for the same level number.
				game.showLevelScreen(levelNumber);
			}
			break;
			
			// Id 4, held by menuButton, leaves for the level select.
			case 4: {
				int lvl = Integer.valueOf(levelNumber);
				// Message 2 is sent only after a fail or win, and only when shouldShowFullAd is
				// true. From the pause menu showBanner runs instead. The check has a
				// random part, so it can disagree with the constructor's call.
				if((state==GameState.LEVEL_FAIL||state==GameState.LEVEL_COMPLETE) && shouldShowFullAd(lvl)) {
					((AndroidLauncher) game.launcher).uiHandler.sendEmptyMessage(2);
				} else {
					game.showBanner();
				}
				
				// Every third level (3, 6, 9 and so on) also sends message 4 on leaving for the
				// menu.
				if(lvl % 3 == 0) {
					((AndroidLauncher) game.launcher).uiHandler.sendEmptyMessage(4);
				}
				// Menu
				game.showLevelSelectScreen();
			}
			break;
			
			case 5: {
				// Unlike the menu command, this checks shouldShowFullAd whatever the state, though
				// the next button is only visible after a win.
				int level = Integer.valueOf(levelNumber);
				
				if(shouldShowFullAd(level)) {
					((AndroidLauncher) game.launcher).uiHandler.sendEmptyMessage(2);
				}
				
				int nextLevel = level + 1;
				// Levels run up to 34. Finishing 34 returns to the level select.
				if ( nextLevel<35 ) {
					game.showLevelScreen(String.valueOf(nextLevel));
				} else {
					game.showBanner();
					game.showLevelSelectScreen();
				}
				
				// The multiple-of-three check uses the level just finished, so finishing level 6
				// sends message 4.
				if(level%3==0) {
					((AndroidLauncher) game.launcher).uiHandler.sendEmptyMessage(4);
				}
			}
			break;	
		}
		
		// Read once here, so a command handled above already chooses this frame's draw path.
		GameState gs = this.state;
		
			if ( gs==GameState.PLAYING ) {
				// The tile layer is drawn first, and the sprite batch then draws the background
				// and objects in its own begin/end block.
				mapRenderer.render();
				
				// The loaded ball follows the pull point only while shots remain. It is centred by
				// subtracting half its size.
				if ( shotsFired < ballCount ) {
					Vector2 dv = !pulled ? slingshotRest : slingshotPulled;
					float ssx = dv.x;
					float ssy = dv.y;
					loadedBall.setPosition(ssx-loadedBall.getWidth()/2, ssy-loadedBall.getHeight()/2);
				}
				
				SpriteBatch sbatch = batch;
				
				sbatch.begin();
				
				// Applies the game viewport so the batch draws in the 800x480 virtual space.
				game.viewport.apply();
				
				//OVERLAY BACKGROUND IMAGE
				sbatch.draw ( background, 0, 0 );
				
				//CLOUD OBJECTS
				sbatch.draw ( cloud1Region, cloud1Position.x, cloud1Position.y );
				sbatch.draw ( cloud2Region, cloud2Position.x, cloud2Position.y );
				
				//SLINGSHOT OBJECT
				sbatch.draw ( slingshotRegion, slingshotRest.x-25, slingshotRest.y-85, 50, 100 );
				
				// Drawn x and y are the body centre in meters times 60 minus half the sprite. A
				// centre at x 2.0 m with width 32 gives 120 - 16 = 104.
				for (PhysicsItem item : projectiles) {
					if ( item.frame == 4 ) {
						continue;
					}
					// Frame 4 items were skipped above because their bodies are already destroyed.
					float x = item.body.getWorldCenter().x * 60 - item.width / 2;
					float y = item.body.getWorldCenter().y * 60 - item.height / 2;
					
					switch ( item.frame ) {
					case 1:
						sbatch.draw ( item.region, x, y, item.width / 2, item.height / 2, item.width, item.height, 1, 1,
								item.body.getAngle() * MathUtils.radiansToDegrees );
						
						// Dropping below drawn y 70 starts a 1200 ms timer before the body is
						// removed.
						if ( y<70 ) {
							item.frame = 2;
							item.startTime = TimeUtils.millis();
						}
						break;
					case 2:
						sbatch.draw ( item.region, x, y, item.width / 2, item.height / 2, item.width, item.height, 1, 1,
								item.body.getAngle() * MathUtils.radiansToDegrees );
						
						// The item keeps drawing during the timer and is removed the frame after
						// it expires.
						if ( TimeUtils.millis()-item.startTime>1200 ) {
							item.frame = 3;
						}
						break;
					
					// Destroys the body once and marks the item 4, so it is never touched again.
					case 3:
						item.frame = 4;
						item.body.getWorld().destroyBody(item.body);
						break;
					}
				}
				
				// Building blocks are dynamic, so their sprite position and rotation are copied
				// from the body each frame. The origin is centred so rotation turns about the
				// middle.
				for (PhysicsSprite item : buildingBlocks) {
					item.setPosition(item.body.getWorldCenter().x*item.scale - item.getWidth() / 2,
									item.body.getWorldCenter().y*item.scale - item.getHeight() / 2);
					item.setOriginCenter();
					item.setRotation(item.body.getAngle() * MathUtils.radiansToDegrees);
					item.draw(sbatch);
				}
				
				// Ground blocks use static bodies and are drawn without syncing.
				for (PhysicsSprite item : groundBlocks) {
					item.draw(sbatch);
				}
				
				// Each moving stone draws itself through its own render method.
				for(FallingBody s : movingBlocks) {
					s.render(sbatch);
				}
				
				//count dead monsters
				int monsterDead = 0;
				//count monsters still standing
				int monstersStanding = 0;
				//draw monster
				for (BallSprite item : monsters) {
					// burnState goes 0 standing, then 1 burning for 1200 ms after drawn y drops
					// below 70, then 2, which destroys the body, then 3 gone. Only 3 counts as
					// dead and only 0 as standing. A monster in 1 or 2 therefore holds back both
					// the win and the out-of-shots check.
					boolean isDead = false;
					
					if ( item.burnState==3 ) {
						isDead = true;//no need render
					} else {
						// item.scale takes the place of the fixed 60 used for projectiles. show()
						// builds monsters with PhysicsConfig.pixelsPerMeter, which is set to 60.
						float x = item.body.getWorldCenter().x*item.scale - item.width / 2;
						float y = item.body.getWorldCenter().y*item.scale - item.height / 2;
						
						switch (item.burnState) {
							case 0:
								sbatch.draw( item.frames[item.frameSet][item.frame], x, y, item.width / 2, item.height / 2, item.width,
										item.height, 1, 1, item.body.getAngle() * MathUtils.radiansToDegrees);
								
								// frame alternates between 0 and 1 every 500 ms.
								if ( TimeUtils.millis()-item.timeStamp > 500 ) {
									item.timeStamp = TimeUtils.millis();
									
									item.frame++;
									if ( item.frame==2 ) {
										item.frame = 0;
									}
								}
								// frameSet 0 draws frames[0], the hit regions set in show(), for
								// the first 30 rendered frames. After that it switches to
								// frames[1] for good.
								if ( item.frameSet==0 ) {
									item.hitFrames++;
									if ( item.hitFrames==30 ) {
										item.frameSet = 1;
									}
								}
								
								// Falling below drawn y 70 starts the burn. The emitter is placed
								// at the sprite corner here and moved to its centre on later
								// frames.
								if ( y<70 ) {
									item.burnState = 1;
									item.timeStamp = TimeUtils.millis();
									
									// Only the first emitter of the effect is repositioned.
									item.effect.getEmitters().first().setPosition(x, y);
									item.effect.start();
								}
								break;
								
							case 1:
								
								// The burn lasts 1200 ms. During it the monster is still drawn and
								// the fire effect is updated and drawn over it.
								if ( TimeUtils.millis()-item.timeStamp>1200 ) {
									item.burnState = 2;
								}
								
								sbatch.draw( item.frames[item.frameSet][item.frame], x, y, item.width / 2, item.height / 2, item.width,
										item.height, 1, 1, item.body.getAngle() * MathUtils.radiansToDegrees);
								//attach effect
								item.effect.getEmitters().first().setPosition(x + item.width / 2, y + item.height / 2);
								item.effect.update(Gdx.graphics.getDeltaTime());
								item.effect.draw(sbatch);
								break;
								
							// Destroys the body and plays a sound once, then marks the monster 3
							// so later frames count it dead and skip it.
							case 2:
								item.burnState = 3;
								item.body.getWorld().destroyBody(item.body);
								item.soundManager.play(6);
								break;
						}
					}
					
					if ( isDead ) {
						monsterDead++;
					}
					if ( item.burnState==0 ) {
						monstersStanding++;
					}
				}
				
				// One landed bottle is enough to fail the level in phase 0 or 3.
				boolean gameFail = false;
				for (BodyEntity item : bottles) {
					// A landed bottle's body is already destroyed, so it is not drawn again.
					if(item.landed) gameFail = true;
					else 
					{
					float x = item.body.getWorldCenter().x*item.scale - item.width / 2;
					float y = item.body.getWorldCenter().y*item.scale - item.height / 2;
					
					switch (item.phase) {
						case 1:
							
							sbatch.draw( item.region, x, y, item.width / 2, item.height / 2,
									item.width, item.height, 1, 1, item.body.getAngle() * MathUtils.radiansToDegrees);
							
							// Below drawn y 70 a bottle goes to phase 2 and plays a sound. After
							// 500 ms it becomes landed and its body is destroyed.
							if ( y<70 ) {
								item.phase = 2;
								item.phaseStart = TimeUtils.millis();
								
								item.sound.play(8);
							}
							break;
							
						case 2:
							
							sbatch.draw( item.region, x, y, item.width / 2, item.height / 2, item.width,
									item.height, 1, 1, item.body.getAngle() * MathUtils.radiansToDegrees);
							
							if ( TimeUtils.millis()-item.phaseStart > 500) {
								item.phase = 3;
							}
							break;
							
						case 3:
							item.landed = true;
							item.body.getWorld().destroyBody(item.body);
							break;
					}
					}
					// Checked again so a bottle that lands in this very frame fails the level now.
					if(item.landed) gameFail = true;
				}
				
				loadedBall.draw(sbatch);
				
				// Shot counter in the bottom-left corner: a ball icon, then the digit for shots
				// left.
				sbatch.draw ( ballRegion, 6, 6 );
				
				// Shows the shots left, for example num3 when ballCount is 5 and 2 shots are
				// fired. The index must stay within 0 to 9.
				sbatch.draw ( numberRegions[ballCount-shotsFired], 36, 6, 32, 32 );
				
				panel.draw();
				
				sbatch.end();
				
				// The batch has ended before the shape renderer begins, so only one of them draws
				// at a time.
				if ( shotsFired<ballCount ) {
					sr.setProjectionMatrix(mainCam.projection);
					sr.setTransformMatrix(mainCam.view);
					sr.begin(ShapeRenderer.ShapeType.Filled);
					if ( pulled ) {
						sr.setColor(outlineColor);
						// Two 3 px bands run from 15 px each side of the rest point to 15 px above
						// and below the pull point.
						sr.rectLine( slingshotRest.x-15, slingshotRest.y, slingshotPulled.x, slingshotPulled.y+15, 3 );
						sr.rectLine( slingshotRest.x+15, slingshotRest.y, slingshotPulled.x, slingshotPulled.y-15, 3 );
					}
					sr.end();
				}
				
				// The phase counter runs after drawing, using the counts just gathered this frame.
				switch (phase) {
				case 0:	
					//check level state
					stateDelay = 2000;
					// All monsters dead covers an empty monster list too, since 0 equals size 0.
					if ( monsterDead==monsters.size() ) {
						phase = 1;
					}
					if ( gameFail ) {
						phase = 1;
					}
					// Out of shots with monsters standing waits 3500 ms instead of 2000, so a last
					// shot still has time to knock them down.
					if ( shotsFired>=ballCount&&monstersStanding>0 ) {
						phase = 1;
						stateDelay = 3500;
					}
					break;
					
				case 1:	
					//delay before show dim screen
					stateStartTime = TimeUtils.millis();
					phase = 2;
					break;
					
				case 2:	
					//delay before show dim screen
					if ( TimeUtils.millis()-stateStartTime>stateDelay ) {
						phase = 3;
					}
					break;
					
				case 3:	
					boolean failed = false;
					// Failures are checked before the win, so a broken bottle fails the level even
					// when every monster is dead.
					if ( gameFail ) {
						failed = true;
						messageText = "Don't break the bottle";
						showLevelFail();
						measureTexts();
					} else if ( shotsFired>=ballCount&&monstersStanding>0 ) {
						failed = true;
						messageText = "Out of stone";
						showLevelFail();
						measureTexts();
					}
					
					if ( !failed ) {
						// Winning needs every monster at burnState 3. Until then nothing changes
						// state, so this phase repeats each frame.
						if ( monsterDead==monsters.size() ) {
							KnockdownGame app = game;
							app.showBanner();
							app.soundManager.play(0);
							
							state = GameState.LEVEL_COMPLETE;
							titleText = "LEVEL COMPLETE";
							messageText = "Excellent";
							measureTexts();
							pauseButton.visible = false;
							playButton.visible = false;
							retryButton.visible = true;
							menuButton.visible = true;
							nextButton.visible = true;
							retryButton.setPosition(300, 120);
							menuButton.setPosition(372, 120);
							nextButton.setPosition(444, 120);
							
							// stars from shots fired, clamped to 1..3
							int pts = 5 - (shotsFired);
							// Stars are 5 minus shots, held between 1 and 3. One or two shots give
							// 3, three shots give 2, and four or more give 1.
							if ( pts < 1 ) {
								pts = 1;
							}
							if ( pts>3 ) {
								pts = 3;
							}
							
							
							int curr = Integer.valueOf(levelNumber);
							// Stars are stored as pts + 1, so a saved value is compared after
							// subtracting one. Three stars write 4, which replaces a stored 3 (two
							// stars), and the file is only written on improvement.
							if ( pts>(progress.getFlag(curr)-1) ) {
								progress.flags[curr - 1] = (byte)(pts+1);
								progress.file.writeBytes(progress.flags, false);
								
								int next = curr + 1;
								// The next level's flag is set to 1 only if it is still 0, so an
								// earlier score there is kept.
								if ( progress.getFlag(next)==0 ) {
									progress.flags[next - 1] = (byte)1;
									progress.file.writeBytes(progress.flags, false);
								}
							}
						}
					}
					break;
				}
			} else if ( gs==GameState.PAUSE || gs==GameState.LEVEL_FAIL || gs==GameState.LEVEL_COMPLETE ) {
				
				// Menu path: background, then a dark-grey panel from x 240 to 570 at full height,
				// then buttons, texts and the result icon drawn on top.
				SpriteBatch sbatch = this.batch;
				sbatch.begin();
				game.viewport.apply();
				
				//OVERLAY BACKGROUND IMAGE
				sbatch.draw ( background, 0, 0 );
				sbatch.end();
				sr.setProjectionMatrix(mainCam.projection);
				sr.setTransformMatrix(mainCam.view);
				sr.begin(ShapeRenderer.ShapeType.Filled);
				sr.setColor(Color.DARK_GRAY);
				sr.rect( 240, 0, 330, 480 );
				sr.end();
				
				sbatch.begin();
				
				panel.draw();
				BitmapFont f = font;
				// Texts are centred on the camera's viewport width. A 200 px title on an 800 px
				// viewport starts at x 300.
				f.draw ( sbatch, titleText, (mainCam.viewportWidth-titleWidth)/2, 420 );
				f.draw ( sbatch, messageText, (mainCam.viewportWidth-messageWidth)/2, 390 );
				
				// The smile icon goes with LEVEL_COMPLETE and the lost icon with LEVEL_FAIL. PAUSE
				// shows neither.
				if ( state==GameState.LEVEL_COMPLETE ) {
					sbatch.draw( this.smileRegion, 372, 210, 64, 64 );
				} else {
					if ( state==GameState.LEVEL_FAIL ) {
						sbatch.draw( this.lostRegion, 372, 210, 64, 64 );
					}
				}
				
				sbatch.end();
			}
		
		
		// isKeyPressed stays true while the key is held, so the 300 ms gap stops one press from
		// being handled on many frames.
		if ( Gdx.input.isKeyPressed(Keys.BACK) ) {
			if ( System.currentTimeMillis()-lastPauseKeyTime>300 ) {
				
				//pause game
				if ( state==GameState.PLAYING ) {
					// Pause
					this.showPauseMenu();
					state = GameState.PAUSE;
				}
				// The time is stamped even when not PLAYING, so the debounce runs in every state.
				lastPauseKeyTime = System.currentTimeMillis();
			}
		}
	}
	
	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void show() {
		KnockdownGame app = game;
		// A new SaveFlags is created each time show() runs, so progress reflects what it reads
		// then.
		progress = new SaveFlags();
		
		// Gravity is -10 m/s² on y, and bodies may sleep when at rest.
		world = new World(new Vector2(0, -10), true);
		new Box2DDebugRenderer().dispose();
		
		// The camera matrix is scaled by 60 so one physics meter spans 60 pixels, the factor used
		// throughout render().
		physicsMatrix = new Matrix4(app.camera.combined);
		physicsMatrix.scale ( 60f, 60f, 1 );
		
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		
		// This AssetManager only loads the level map. The atlas and background come from the game
		// object and are not disposed here.
		this.assets = new AssetManager();
		this.assets.setLoader(Texture.class, new TextureLoader(resolver));
		this.assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		
		InternalFileHandleResolver fileHandleResolver = new InternalFileHandleResolver();
		this.assets.setLoader(TiledMap.class, new TmxMapLoader(fileHandleResolver));
		this.assets.load(getLevelPath(), TiledMap.class);
		shapes = new ShapeRenderer();
		
		this.batch = new SpriteBatch();
		
		// Loading blocks until the map is ready, because it is fetched on the next line and used
		// right away.
		this.assets.finishLoading();
		
		//load map
		map = this.assets.get(getLevelPath());
		SpriteBatch sbatch = this.batch;
		mapRenderer = new OrthogonalTiledMapRenderer(map, sbatch);
		// The map renderer shares this screen's sprite batch and uses the game camera's view.
		mapRenderer.setView(game.camera);
		
		
		
		//RESOURCE LOADING
		background = app.texture;
		// Every region below is looked up by name in the shared atlas. A name missing from the
		// atlas leaves that field null.
		atlas = app.atlas;
		slingshotRegion = atlas.findRegion("slingshot");

		ballRegion = atlas.findRegion("ballc32");
		bottleRegion = atlas.findRegion("bottle2");
		stoneRegion = atlas.findRegion("stone");
		woodRegion = atlas.findRegion("wood5");
		cloud1Region = atlas.findRegion("rcloud1");
		cloud2Region = atlas.findRegion("rcloud2");
		smileRegion = atlas.findRegion("smile");
		lostRegion = atlas.findRegion("lost");
		
		numberRegions[0] = atlas.findRegion("num0");
		numberRegions[1] = atlas.findRegion("num1");
		numberRegions[2] = atlas.findRegion("num2");
		numberRegions[3] = atlas.findRegion("num3");
		numberRegions[4] = atlas.findRegion("num4");
		numberRegions[5] = atlas.findRegion("num5");
		numberRegions[6] = atlas.findRegion("num6");
		numberRegions[7] = atlas.findRegion("num7");
		numberRegions[8] = atlas.findRegion("num8");
		numberRegions[9] = atlas.findRegion("num9");
		
		pauseRegion = atlas.findRegion("btnpause");
		playRegion = atlas.findRegion("btnplay");
		retryRegion = atlas.findRegion("btnigm2");
		menuRegion = atlas.findRegion("btnigm0");
		nextRegion = atlas.findRegion("btnigm1");
		
		// The map's ballcount property must be an integer string when present.
		String prop = (String) map.getProperties().get("ballcount");
		if ( prop!=null ) {
			ballCount = Integer.valueOf(prop);
		} else {
			ballCount = 7;
		}
		
		// One projectile more than the shot count is created.
		for (int i = 0; i < (ballCount + 1); i++) {
			projectiles.add(new PhysicsItem(ballRegion, ballRegion.getRegionWidth(), ballRegion.getRegionHeight()));
		}
		
		// Aiming input goes to the handler and contacts to the listener, and both get this screen
		// to work on.
		Gdx.input.setInputProcessor(new AimInputHandler(this));
		world.setContactListener(new ContactHandler(this));
		
		//ball on the slingshot
		FallingBody.pixelsPerMeter = 60;
		loadedBall = new TimedSprite(ballRegion, 0L);
		// Set before the layers are read. The moving-stone code below divides by this value.
		PhysicsConfig.pixelsPerMeter = 60;
		
		// Each building rectangle becomes a dynamic body of density 1 with a wood sprite. The
		// shape is disposed after createFixture, which copies it into the fixture.
		List<PhysicsSprite> buildings = new ArrayList<PhysicsSprite>();
		Iterator buildingObjects = Utils.layerObjects(map, "layer_buildings");
		while (buildingObjects.hasNext()) {
			BlockShape info = PhysicsConfig.createShape((RectangleMapObject) buildingObjects.next());
			BodyDef def = new BodyDef();
			def.type = BodyDef.BodyType.DynamicBody;
			Body body = world.createBody(def);
			body.createFixture(info.shape, 1);
			info.shape.dispose();
			buildings.add(new PhysicsSprite(woodRegion, body, info.width, info.height, info.centerX, info.centerY, PhysicsConfig.pixelsPerMeter));
		}
		buildingBlocks = buildings;
		
		// Monsters are dynamic bodies. Their frames, effects and sound are attached after all
		// layers are read.
		List<BallSprite> monsterList = new ArrayList<BallSprite>();
		Iterator monsterObjects = Utils.layerObjects(map, "layer_monster");
		while (monsterObjects.hasNext()) {
			BlockShape info = PhysicsConfig.createShape((RectangleMapObject) monsterObjects.next());
			BodyDef def = new BodyDef();
			def.type = BodyDef.BodyType.DynamicBody;
			Body body = world.createBody(def);
			body.createFixture(info.shape, 1);
			info.shape.dispose();
			monsterList.add(new BallSprite(body, info.width, info.height, PhysicsConfig.pixelsPerMeter));
		}
		monsters = monsterList;
		
		// Bottles are dynamic bodies drawn with the bottle region.
		List<BodyEntity> bottleList = new ArrayList<BodyEntity>();
		Iterator bottleObjects = Utils.layerObjects(map, "layer_bottle");
		while (bottleObjects.hasNext()) {
			BlockShape info = PhysicsConfig.createShape((RectangleMapObject) bottleObjects.next());
			BodyDef def = new BodyDef();
			def.type = BodyDef.BodyType.DynamicBody;
			Body body = world.createBody(def);
			body.createFixture(info.shape, 1);
			info.shape.dispose();
			bottleList.add(new BodyEntity(bottleRegion, body, info.width, info.height, PhysicsConfig.pixelsPerMeter));
		}
		bottles = bottleList;
		
		// Visible ground is static and drawn with the stone region.
		List<PhysicsSprite> grounds = new ArrayList<PhysicsSprite>();
		Iterator groundObjects = Utils.layerObjects(map, "layer_gnd_visible");
		while (groundObjects.hasNext()) {
			BlockShape info = PhysicsConfig.createShape((RectangleMapObject) groundObjects.next());
			BodyDef def = new BodyDef();
			def.type = BodyDef.BodyType.StaticBody;
			Body body = world.createBody(def);
			body.createFixture(info.shape, 1);
			info.shape.dispose();
			grounds.add(new PhysicsSprite(stoneRegion, body, info.width, info.height, info.centerX, info.centerY, PhysicsConfig.pixelsPerMeter));
		}
		groundBlocks = grounds;
		
		// With movingType set to KinematicBody, the ternary below builds each moving stone as an
		// OscillatingBody.
		BodyDef.BodyType movingType = BodyDef.BodyType.KinematicBody;
		List<FallingBody> moving = new ArrayList<FallingBody>();
		MapLayer movingLayer = map.getLayers().get("moving_stones");
		if ( movingLayer!=null ) {
			for (MapObject object : movingLayer.getObjects()) {
				RectangleMapObject rectObject = (RectangleMapObject) object;
				Rectangle rect = rectObject.getRectangle();
				String angleProp = (String) rectObject.getProperties().get("sudut");
				String rotationProp = (String) rectObject.getProperties().get("rotation");
				String lrProp = (String) rectObject.getProperties().get("lr");
				String tbProp = (String) rectObject.getProperties().get("tb");
				// Each of the four properties must parse as a float when present. Missing or empty
				// ones fall back to 0.
				float angle = angleProp!=null && !angleProp.isEmpty() ? Float.valueOf(angleProp) : 0f;
				float rotation = rotationProp!=null && !rotationProp.isEmpty() ? Float.valueOf(rotationProp) : 0f;
				float leftRight = lrProp!=null && !lrProp.isEmpty() ? Float.valueOf(lrProp) : 0f;
				float topBottom = tbProp!=null && !tbProp.isEmpty() ? Float.valueOf(tbProp) : 0f;
				
				// box centred on the rectangle, converted to meters
				PolygonShape shape = new PolygonShape();
				// Centre and half-extents go from pixels to meters. A 60x30 rectangle at (300,
				// 120) gives a centre of (5.5, 2.25) m and half-extents 0.5 by 0.25 m.
				Vector2 center = new Vector2((rect.x + rect.width * 0.5f) / PhysicsConfig.pixelsPerMeter,
						(rect.y + rect.height * 0.5f) / PhysicsConfig.pixelsPerMeter);
				shape.setAsBox(rect.width * 0.5f / PhysicsConfig.pixelsPerMeter, rect.height * 0.5f / PhysicsConfig.pixelsPerMeter,
						new Vector2(0, 0), MathUtils.degreesToRadians * angle);
				
				// The box is built around the body origin and the centre is kept in info, together
				// with the parsed motion values, for the moving body to use.
				BlockShape info = new BlockShape();
				info.shape = shape;
				info.width = rect.width;
				info.height = rect.height;
				info.centerX = center.x;
				info.centerY = center.y;
				info.angle = angle;
				info.rotation = rotation;
				info.leftRight = leftRight;
				info.topBottom = topBottom;
				
				BodyDef def = new BodyDef();
				def.type = movingType;
				Body body = world.createBody(def);
				body.createFixture(info.shape, 1);
				info.shape.dispose();
				moving.add(movingType.equals(BodyDef.BodyType.DynamicBody) ? new FallingBody(stoneRegion, body, info) : new OscillatingBody(stoneRegion, body, info));
			}
		}
		movingBlocks = moving;
		
		// Ground from this layer is static collision only: it gets no sprite and is not stored in
		// any list.
		Iterator solidGroundObjects = Utils.layerObjects(map, "layer_gnd");
		while (solidGroundObjects.hasNext()) {
			BlockShape info = PhysicsConfig.createShape((RectangleMapObject) solidGroundObjects.next());
			BodyDef def = new BodyDef();
			def.type = BodyDef.BodyType.StaticBody;
			world.createBody(def).createFixture(info.shape, 1);
			info.shape.dispose();
		}
		
		// One of three monster skins is picked per level load, and every monster in the level
		// shares it.
		int rand = RandomUtils.randomInt(1, 3);
		String ln = String.valueOf(rand);
		TextureAtlas.AtlasRegion idleFrame0 = atlas.findRegion("monst" + ln + "idle1");
		TextureAtlas.AtlasRegion idleFrame1 = atlas.findRegion("monst" + ln + "idle2");
		TextureAtlas.AtlasRegion hitFrame0 = atlas.findRegion("monst" + ln + "hit1");
		TextureAtlas.AtlasRegion hitFrame1 = atlas.findRegion("monst" + ln + "hit2");
		// Skin 3 uses its first hit region for both hit frames.
		if ( rand==3 ) hitFrame1 = hitFrame0;
		
		final TextureAtlas atlas = this.atlas;
		// Each monster gets its own fire ParticleEffect, loaded from the internal file fire using
		// the shared atlas. frames[0] holds the hit regions and frames[1] the idle ones.
		for (BallSprite item : monsters) {
			item.effect = new ParticleEffect();
			item.effect.load(Gdx.files.internal("fire"), atlas);
			
			item.frames[1][0] = idleFrame0;
			item.frames[1][1] = idleFrame1;
			
			item.frames[0][0] = hitFrame0;
			item.frames[0][1] = hitFrame1;
			
			item.soundManager = app.soundManager;
		}
		
		for (BodyEntity item : bottles) {
			item.sound = app.soundManager;
		}
		
		//BUTTONS
		panel = new ButtonPanel(this.batch, game.viewport);
		// The ids 1 to 5 are the command values that render() switches on.
		pauseButton = new Button2(1, pauseRegion, 0, 417, 64, 64);
		playButton = new Button2(2, playRegion, 264, 120, 64, 64);
		retryButton = new Button2(3, retryRegion, 336.00003f, 120, 64, 64);
		menuButton = new Button2(4, menuRegion, 408, 120, 64, 64);
		nextButton = new Button2(5, nextRegion, 480, 120, 64, 64);
		

		// Visibility is set before the buttons join the panel. The how-to check at the end of
		// show() can still override it.
		showPlayHud();
		
		panel.buttons.add(pauseButton);
		panel.buttons.add(playButton);
		panel.buttons.add(retryButton);
		panel.buttons.add(menuButton);
		panel.buttons.add(nextButton);
		
		// State is reset to PLAYING here, but it is set to PAUSE below when the how-to screen is
		// shown.
		state = GameState.PLAYING;
		
		//BACKGROUND ELEMENTS
		int cloud1Offset = -1 * RandomUtils.randomInt(0, 100);
		// The two clouds start at different distances left of the screen, both at y 270, and the
		// first one moves faster.
		int cloud2Offset = -1 * RandomUtils.randomInt(110, 250);
		cloud1Position = new Vector2(cloud1Offset, 270);
		cloud1Velocity = new Vector2(30, 0);
		
		cloud2Position = new Vector2(cloud2Offset, 270);
		cloud2Velocity = new Vector2(25, 0);
		
		// While flag 2 is still 0 the how-to text is shown in PAUSE, so physics waits until the
		// play button, command 2, resumes the level.
		if ( progress.getFlag(2)==0 ) {
			titleText = "How To Play";
			messageText = "1. Shoot & KnockDown The Monsters.\n2. Don't Break The Bottle";
			measureTexts();
			pauseButton.visible = false;
			
			this.playButton.visible = true;
			
			this.retryButton.visible = false;
			this.menuButton.visible = false;
			this.nextButton.visible = false;
			this.playButton.setPosition(372, 120);
			
			state = GameState.PAUSE;
		}
		
	}
	@Override
	public void dispose() {
		// The map goes with assets.
		assets.dispose();
		// Each of these objects was created in show(), so dispose() assumes show() has run.
		mapRenderer.dispose();
		batch.dispose();
		shapes.dispose();
		world.dispose();
		font.dispose();
	}
}
