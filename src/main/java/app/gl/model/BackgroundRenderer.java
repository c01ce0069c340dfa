/*
 * Draws a textured quad through a GL ES 2.0 shader and tints it with a colour uniform, which is
 * either a fixed colour or a pulsing grey level. The constructor packs vertex positions and
 * texture coordinates into direct buffers. init creates the program, compiles the inline shaders
 * and loads the texture from an asset or a raw resource. draw binds all of this and issues the
 * draw call each frame. setBackground stores the image resource and tint and resets the pulse;
 * setAnimating and setFadeStep steer the pulse, which draw advances one step per frame. A draw
 * that throws, such as one before init has set shader, runs init instead of drawing.
 */
package app.gl.model;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BackgroundRenderer extends Vector4{


    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public Context context;
    public Texture texture;
	public ShaderProgram shader;
	public int programId;
    /**
     * Zero makes init load the bundled asset; any other value is opened as a raw resource id, and
     * a change only takes effect the next time init runs.
     */
    public int resourceId = 0;
    public Vector4 currentColor;
    public Vector4 tintColor;
    /**
     * Pulse state: brightness is the current grey level and nextThreshold the turning point it is
     * heading toward, moved by fadeStep per drawn frame.
     */
    public float brightness;
    public float nextThreshold;
    public float fadeStep;
    public boolean animating;

    public BackgroundRenderer(Context context,float windowWidth,float windowHeight, float distance) {

        this.context = context;
        fadeStep = 0.005f;
        animating = false;
        Log.d("Wallpaper engine", "create vertexarray ");
        // The first four vertices form the quad that draw renders: a rectangle at depth distance
        // spanning plus and minus windowWidth across and windowHeight up. They are ordered
        // top-left, bottom-left, top-right, bottom-right, so a triangle strip yields two
        // triangles. Each group of 4 vertices of 3 floats makes 72 floats for the 6 groups.
        float[]	vertex = new float[] {
                // UV plane
                -windowWidth, windowHeight, distance,
                -windowWidth, -windowHeight, distance,
                windowWidth, windowHeight, distance,
                windowWidth, -windowHeight, distance,
                // EF plane
                -windowWidth, 	-windowWidth, 	-windowWidth,
                -windowWidth, 	-windowWidth, 	windowWidth,
                windowWidth,  -windowWidth, 	-windowWidth,
                windowWidth,  -windowWidth, 	windowWidth,
                // AB plane
                -windowWidth, windowWidth, 	windowWidth,
                -windowWidth, -windowWidth, 	windowWidth,
                -windowWidth, windowWidth, 	-windowWidth,
                -windowWidth, -windowWidth, 	-windowWidth,
                // CD plane
                windowWidth, windowWidth, -windowWidth,
                windowWidth, -windowWidth, -windowWidth,
                windowWidth, windowWidth, windowWidth,
                windowWidth, -windowWidth, windowWidth,
                // GH plane
                -windowWidth, windowWidth, windowWidth,
                -windowWidth, windowWidth, -windowWidth,
                windowWidth, windowWidth, windowWidth,
                windowWidth, windowWidth, -windowWidth,
                // IJ plane
                windowWidth, windowWidth, windowWidth,
                windowWidth, -windowWidth, windowWidth,
                -windowWidth, windowWidth, windowWidth,
                -windowWidth, -windowWidth, windowWidth
        };


        // Two floats per vertex, matched one to one with the positions above, 48 in all; (0,0)
        // falls on each group's top-left vertex and (1,1) on its bottom-right.
        float [] texcoord = new float[]{
                // UV plane
                0,0,
                0,1,
                1,0,
                1,1,
                // EF plane
                0,0,
                0,1,
                1,0,
                1,1,
                // AB plane
                0,0,
                0,1,
                1,0,
                1,1,
                // CD plane
                0,0,
                0,1,
                1,0,
                1,1,
                // GH plane
                0,0,
                0,1,
                1,0,
                1,1,
                // IJ plane
                0,0,
                0,1,
                1,0,
                1,1
        };


        // Direct, native-ordered storage lets GL read the floats in place; at 4 bytes per float,
        // the 72 floats take 288 bytes.
        ByteBuffer vertexBB = ByteBuffer.allocateDirect(vertex.length * 4);
        vertexBB.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBB.asFloatBuffer();
        vertexBuffer.position(0);
        Log.d("Wallpaper engine", "create vertex buffer");
        vertexBuffer.put(vertex);
        // Rewind after put, because glVertexAttribPointer reads from the buffer's current position
        // and would otherwise start past the data.
        vertexBuffer.position(0);

        ByteBuffer texCoordBB = ByteBuffer.allocateDirect(texcoord.length * 4);
        texCoordBB.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBB.asFloatBuffer();
        texCoordBuffer.position(0);
        texCoordBuffer.put(texcoord);
        texCoordBuffer.position(0);

        currentColor = new Vector4();
        tintColor = new Vector4(0.5921569f,0.38039216f,0.59607846f,0.78431374f);
    }

    public void draw(SkyRenderer renderer, float[] modelMatrix, float[] modelViewProjectionMatrix) {

        try {

            // Any exception from here on lands in the catch, including a null shader or texture
            // before init has run. The frame is then skipped and the program and texture are
            // rebuilt.
            shader.useProgram(programId);

            // Stride 0 marks the data as tightly packed: 2 floats per vertex here, and 3 for the
            // positions below.
            int u_texCHandle = GLES20.glGetAttribLocation(programId, "a_texcoord");
            GLES20.glEnableVertexAttribArray(u_texCHandle);
            GLES20.glVertexAttribPointer(u_texCHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);


            int u_vHandle = GLES20.glGetAttribLocation(programId, "a_vertex");
            GLES20.glEnableVertexAttribArray(u_vHandle);
            GLES20.glVertexAttribPointer(u_vHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

            if (renderer.stepCount == 1) {

                tintColor.x = 1f;
                tintColor.y = 0.92941177f;
                tintColor.z = 0.9137255f;
            } else {

                tintColor.x = 0.5921569f;
                tintColor.y = 0.38039216f;
                tintColor.z = 0.59607846f;
            }

            int r_timeOfdayColorHandle = GLES20.glGetUniformLocation(programId, "u_timeOfdayColor");
            // While animating, brightness goes to all four channels, so the tint turns grey and
            // the alpha follows it; otherwise currentColor is sent as it stands.
            if (animating) {

                // pulse the brightness up and down around the base alpha
                if (brightness <= nextThreshold) {
                    // Example with alpha 1 and fadeStep 0.005: setBackground leaves brightness 1
                    // and the threshold 0.5, so the second test fires first and moves the
                    // threshold to 0.7. Brightness then falls 0.005 per frame until it reaches
                    // 0.7. There the first test raises it and moves the threshold to 1.3. It
                    // climbs until it passes 1.3, where the second test turns it down again, at
                    // about 120 frames per leg.
                    brightness += fadeStep;
                    nextThreshold = currentColor.w + 0.3f;
                }
                if (brightness >= nextThreshold) {
                    brightness -= fadeStep;
                    nextThreshold = currentColor.w - 0.3f;
                }
                GLES20.glUniform4f(r_timeOfdayColorHandle, brightness, brightness, brightness, brightness);
            } else {

                GLES20.glUniform4f(r_timeOfdayColorHandle, currentColor.x, currentColor.y, currentColor.z, currentColor.w);
            }

            int modelMatrixHandle = GLES20.glGetUniformLocation(programId, "u_modelMatrix");
            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0);

            int modelViewMatrixHandle = GLES20.glGetUniformLocation(programId, "u_modelViewProjectionMatrix");
            GLES20.glUniformMatrix4fv(modelViewMatrixHandle, 1, false, modelViewProjectionMatrix, 0);

            int mTextureUniformHandle = GLES20.glGetUniformLocation(programId, "u_texture0");


            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
            GLES20.glUniform1i(mTextureUniformHandle, 0);

            // Uses only vertices 0 to 3, the first quad, as one strip of two triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }catch (Exception e){

            // The next draw then uses the fresh programId, shader and texture.
            init();
        }
    }

	public void init() {
		if (texture == null)
			texture = new Texture();
        // Every call makes a new program id and relinks the shaders, while an existing texture
        // object is reused and only reloaded.
        programId = GLES20.glCreateProgram();
        Log.d("Wallpaper engine", "create shader");
        shader = new ShaderProgram(programId);
        shader.programId = programId;
        Log.d("Wallpaper engine", "create shader program");
        // The vertex shader passes texture coordinates through and projects positions with
        // u_modelViewProjectionMatrix. The fragment shader copies the texel's red channel into
        // alpha, so red acts as the coverage mask, then multiplies the texel by u_timeOfdayColor.
        shader.linkShaders(
                //vertex
                "uniform mat4 u_modelViewProjectionMatrix;" +
                        "uniform mat4 u_modelMatrix;" +
                        "attribute vec3 a_vertex;" +
                        "attribute vec2 a_texcoord;"+
                        "varying vec3 v_vertex;" +
                        "varying vec2 v_texcoord0;"+
                        "void main() {" +
                            "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +
                            "v_texcoord0=a_texcoord;"+
                            "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
                    +
                        "}"
                ,
                //fragment
                "precision mediump float;" +
                        "uniform  sampler2D u_texture0;" +
                              "uniform vec4 u_timeOfdayColor;"+
                        "varying vec3 v_vertex;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                                "vec4 Texture =texture2D(u_texture0, v_texcoord0);" +
                                "Texture.a = Texture.r;"
                        +
                        "gl_FragColor= Texture*u_timeOfdayColor;"
                        + "}"
        );

		if (resourceId == 0) {
			InputStream open = null;
			try {
				open = context.getAssets().open("raw/backimage.pkm");
                texture.load(open);
				if (open != null) {
					try {
						open.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			InputStream is = context.getApplicationContext().getResources().openRawResource(resourceId);
            texture.load(is);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setFadeStep(float fadeStep) {
		this.fadeStep = fadeStep;
	}

	public void setBackground(int imageResId,Vector4 tint) {
		this.resourceId = imageResId;
        // A null tint means opaque white, which leaves the texel unchanged when the colour is not
        // animating.
        if(tint != null) {
            currentColor.x = tint.x;
            currentColor.y = tint.y;
            currentColor.z = tint.z;
            currentColor.w = tint.w;
        } else {
            currentColor.x = 1f;
            currentColor.y = 1f;
            currentColor.z = 1f;
            currentColor.w = 1f;
        }
        // Resetting here restarts the pulse from the new alpha, with the dimming leg first because
        // the threshold sits below it.
        nextThreshold = currentColor.w - 0.5f;
        brightness = currentColor.w;
	}

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

}
