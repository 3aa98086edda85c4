/*
 * Renders a full-screen textured quad. Each frame it is fed by gxSelectUFOActivity.eyeviewUpdate,
 * which fills an RGBA byte array sized to the current surface. The GL thread calls
 * onSurfaceCreated first to build the shader program and the texture, then onSurfaceChanged to set
 * the viewport and reallocate the frame storage when the size differs, then onDrawFrame
 * repeatedly. The fields width, height, frame, frameBuffer and hasFrame are shared across these
 * callbacks. setSize keeps frame and frameBuffer at width*height*4 bytes and clears hasFrame. A
 * failed program link leaves program at 0, and nothing is drawn.
 */
package com.android.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.milerix.gxSelectUFOActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the eye view of the HD glasses full screen. On every frame it asks the eye-view library
 * (EyeViewJni, through gxSelectUFOActivity.eyeviewUpdate) for the picture at the surface's size
 * and screen angle, as RGBA, and shows it as a texture; until the library has a picture the
 * screen stays black.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
	private final String TAG = GLFrameRenderer.class.getSimpleName();

	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n" +
			"attribute vec2 aTexCoord;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = aPosition;\n" +
			"  vTexCoord = aTexCoord;\n" +
			"}\n";
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n" +
			"uniform sampler2D uTexture;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
			"}\n";
	// Full-screen quad as a triangle strip; the picture's first row is at the top.
	private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	/**
	 * One texture coordinate per vertex, in the same order as VERTICES; for example the
	 * bottom-left vertex (-1,-1) takes (0,1), the last row of the texture.
	 */
	private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

	private final Context context;
	private int width;
	private int height;
	private byte[] frame;
	private ByteBuffer frameBuffer;
	/**
	 * These are direct buffers in native byte order, because glVertexAttribPointer reads client
	 * memory outside the Java heap.
	 */
	private final FloatBuffer vertexBuffer = toFloatBuffer(VERTICES);
	private final FloatBuffer texCoordBuffer = toFloatBuffer(TEX_COORDS);
	private int program;
	private int texture;
	/**
	 * Set once a picture of the current size has been uploaded; until then onDrawFrame only clears
	 * the screen.
	 */
	private boolean hasFrame = false;

	public GLFrameRenderer(Context context, GLFrameSurface surface, DisplayMetrics dm) {
		this.context = context;
		// The display size is a first guess; onSurfaceChanged reallocates if the surface turns out
		// different.
		setSize(dm.widthPixels, dm.heightPixels);
	}

	private void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Four bytes per RGBA pixel, so 1920x1080 gives 8,294,400 bytes. eyeviewUpdate writes into
		// this array, and its contents are then copied into the direct buffer for upload.
		frame = new byte[width * height * 4];
		frameBuffer = ByteBuffer.allocateDirect(frame.length);
		// Cleared so that the texture, still holding the old size's picture, is not drawn until a
		// frame of the new size arrives.
		hasFrame = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		program = createProgram();
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		texture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// Linear filtering scales the picture to the viewport. Clamp-to-edge with no mipmaps is
		// what GLES 2.0 needs to sample textures whose sides are not powers of two.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// Reallocating only on a real change means a repeated call with the same size keeps the
		// current picture.
		if (width != this.width || height != this.height) {
			setSize(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// A true result means a new picture was written into frame; otherwise the texture uploaded
		// earlier, if any, is drawn again.
		if (gxSelectUFOActivity.eyeviewUpdate(screenAngle(), frame, width, height)) {
			// clear resets position and limit, put copies the whole array, and position(0) rewinds
			// so glTexImage2D reads from the first byte.
			frameBuffer.clear();
			frameBuffer.put(frame).position(0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frameBuffer);
			hasFrame = true;
		}
		// Nothing more is drawn before the first picture or when linking failed (program 0), so
		// the screen keeps the black clear colour.
		if (!hasFrame || program == 0) {
			return;
		}
		GLES20.glUseProgram(program);
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The sampler reads texture unit 0, where the texture has just been bound.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
		// The four strip vertices form two triangles that together cover the viewport.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(texCoord);
	}

	/**
	 * The screen's rotation in degrees (0, 90, 180 or 270).
	 */
	private int screenAngle() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRotation returns 0 to 3 for the Surface.ROTATION_ constants, so multiplying by 90
		// gives degrees; for example ROTATION_270, which is 3, gives 270.
		return wm.getDefaultDisplay().getRotation() * 90;
	}

	private int createProgram() {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// On link failure the program is deleted and 0 returned, which onDrawFrame treats as "do
		// not draw".
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A compile failure is only logged and the shader is still returned; it then shows up as a
		// link failure in createProgram.
		if (status[0] == 0) {
			Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private static FloatBuffer toFloatBuffer(float[] values) {
		// Four bytes per float; GL needs the platform's native byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
