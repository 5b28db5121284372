package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Holds the ten sound slots filled by KnockdownGame.create, the menu music and the saved "sound"
 * setting.
 */
public class SoundManager {
    public Sound[] sounds = new Sound[10];
    public Music music;
    public Preferences prefs = Gdx.app.getPreferences("knockdown");
    public boolean soundEnabled = true;

    /** Sound and music files live in the assets' sounds folder. */
    public String soundPath(String name) {
        return "sounds/" + name;
    }

    /** Plays slot i when sound is on. */
    public void playSound(int i) {
        if (soundEnabled) {
            sounds[i].play();
        }
    }

    public void play(int i) {
        playSound(i);
    }
}
