package com.obvevan.knockdown.host;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;

/**
 * Stand-in renderer: libGDX's Android GL binding over Robolectric's GLES20 shadow, which draws
 * nothing and fakes only the int[] queries. The IntBuffer queries that libGDX makes are answered
 * here: shaders compile and programs link, logs are empty, the version is GL ES 2.0 and textures
 * may be 4096 pixels.
 */
public class StandInGL20 extends AndroidGL20 {
    @Override
    public void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(0, pname == GL20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Override
    public void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(0, pname == GL20.GL_LINK_STATUS ? 1 : 0);
    }

    @Override
    public String glGetShaderInfoLog(int shader) {
        return "";
    }

    @Override
    public String glGetProgramInfoLog(int program) {
        return "";
    }

    @Override
    public String glGetString(int name) {
        if (name == GL20.GL_VERSION) {
            return "OpenGL ES 2.0 stand-in";
        }
        return name == GL20.GL_EXTENSIONS ? "" : "stand-in";
    }

    @Override
    public void glGetIntegerv(int pname, IntBuffer params) {
        params.put(0, pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
    }
}
