/*
 * Compiles a pass-through shader pair that samples an external OES texture, and draws it as a quad
 * filling the viewport: once across the whole surface, or twice, once in each horizontal half.
 * init fills the vertex buffers, links the program and stores its attribute and uniform locations
 * in static fields. The public draw methods clear to opaque black and then call draw for each
 * viewport. All state is static and shared by every caller, so init must have run with a current
 * GL context before any drawing. If compiling or linking fails, program stays 0 and draw does
 * nothing, leaving only the black clear.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external OES texture (the decoder's frames) onto the current GL surface: over the whole
 * surface, or in VR mode once in each half, side by side. init must run on the GL thread first.
 */
public class GLOESTexture2RGBTexture {
    private static final String TAG = "GLOESTexture2RGBTexture";

    /**
     * Passes clip-space positions through unchanged and forwards each vertex's texture coordinate
     * to the fragment stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTextureCoord = aTextureCoord;\n"
                    + "}\n";

    /**
     * The extension directive must come first; a samplerExternalOES is needed to read a
     * GL_TEXTURE_EXTERNAL_OES texture, such as one a SurfaceTexture fills.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * Two triangles over the whole viewport, as a strip.
     */
    private static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /**
     * Texture coordinates with the picture's top at the top of the viewport.
     */
    private static final float[] TEXTURE_COORDINATES = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /**
     * 0 means no linked program: it stays 0 until init succeeds, and draw checks it before
     * touching any GL state.
     */
    private static int program = 0;
    /**
     * Locations belong to the program they were queried from, so init looks them up again each
     * time it builds a program.
     */
    private static int positionHandle;
    private static int textureCoordHandle;
    private static int textureHandle;
    /**
     * Direct buffers in native byte order, because glVertexAttribPointer hands client memory
     * straight to the driver.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer textureCoordBuffer;

    /**
     * Must run on the thread whose EGL context is current; each call replaces the buffers, the
     * program and all three handles.
     */
    public static void init() {
        vertexBuffer = toFloatBuffer(VERTICES);
        textureCoordBuffer = toFloatBuffer(TEXTURE_COORDINATES);
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
    }

    public static void drawOESTexture2Screen(int oesTextureId, int screenWidth, int screenHeight) {
        clear();
        draw(oesTextureId, 0, 0, screenWidth, screenHeight);
    }

    public static void drawOESTexture2ScreenVRMode(int oesTextureId, int screenWidth, int screenHeight) {
        clear();
        // Integer division keeps odd widths covered: for 1081 the left view is 540 wide and the
        // right one gets 1081 - 540 = 541.
        int half = screenWidth / 2;
        draw(oesTextureId, 0, 0, half, screenHeight);
        draw(oesTextureId, half, 0, screenWidth - half, screenHeight);
    }

    /**
     * glClear is not limited by the viewport, so the whole surface turns black and any part no
     * draw call covers stays black.
     */
    private static void clear() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    private static void draw(int oesTextureId, int x, int y, int width, int height) {
        // 0 means init never ran or the shaders failed to build; return before changing the
        // viewport or bindings.
        if (program == 0) {
            return;
        }
        // The viewport maps the fixed -1..1 quad onto exactly this rectangle, which lets both VR
        // halves reuse the same vertices.
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(program);

        // The texture is bound to unit 0 and the sampler uniform is set to 0; the two must agree
        // or the shader samples the wrong unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform1i(textureHandle, 0);

        // glVertexAttribPointer reads from the buffer's current position, so rewinding guards
        // against anything that moved it since init.
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Two floats per vertex, and stride 0 means tightly packed.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);

        // Four vertices in a strip make two triangles, (v0,v1,v2) and (v1,v2,v3), together
        // covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays and unbinding the texture keeps later GL code in the same context
        // from picking up this state.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float: the eight values of each array need 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 for the first read.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Returns the linked program id, or 0 if either shader fails to compile or the link fails.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int newProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(newProgram, vertexShader);
        GLES20.glAttachShader(newProgram, fragmentShader);
        GLES20.glLinkProgram(newProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(newProgram, GLES20.GL_LINK_STATUS, linked, 0);
        // glLinkProgram reports failure only through this status; a failed program is logged and
        // deleted, and 0 is returned.
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(newProgram));
            GLES20.glDeleteProgram(newProgram);
            return 0;
        }
        return newProgram;
    }

    /**
     * Returns the compiled shader id, or 0 after logging the info log under TAG when compiling
     * fails.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
