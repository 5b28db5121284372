/*
 * Keeps a byte flag array in a local file, creating a 256-byte array with only the first flag set
 * when the file is missing.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class SaveFlags {
    public FileHandle file;
    public byte[] flags = new byte[256];

    public SaveFlags() {
        file = Gdx.files.local("fdsecnf.bin");
        if (file.exists()) {
            // The array takes the file's length, which may differ from 256.
            flags = file.readBytes();
        } else {
            for (int i = 0; i < 256; i++) flags[i] = 0;
            flags[0] = 1;
            file.writeBytes(flags, false);
        }
    }

    public int getFlag(int index) {
        // The index is 1-based: getFlag(1) reads flags[0], and 0 or anything past the length
        // throws.
        return flags[index - 1];
    }
}
