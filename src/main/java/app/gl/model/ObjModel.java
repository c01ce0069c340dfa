/*
 * Loads a text mesh made of v, vn, vt and f lines, either from external storage or from the app
 * assets, and turns it into GPU-ready arrays. The constructor parses the lines into flat lists,
 * then copies the position, texture coordinate and normal of each face corner into its own vertex,
 * so corner i of the file becomes vertex i and the index buffer simply counts 0, 1, 2 and so on.
 * initGl must run next, on a thread with a current GL context, to upload those buffers and build
 * one of three shader programs. draw then uses the stored buffer ids, program, tint and ambient on
 * every frame.
 */
package app.gl.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ObjModel {
    /**
     * Only the asset branch of the constructor reads it, to reach the AssetManager.
     */
    public Context context;

    /**
     * Scratch array for glGenBuffers, shared by uploadBuffer and initGl; each caller reads element
     * 0 straight after generating, because the next call overwrites it.
     */
    public int[] bufferNames = new int[1];
    /**
     * Holds three floats per expanded vertex, direct and in native byte order so GL can read the
     * bytes as they are; texcoordBuffer holds two floats per vertex and normalBuffer three.
     */
    public FloatBuffer vertexBuffer;
    public FloatBuffer texcoordBuffer;
    public FloatBuffer normalBuffer;
    /**
     * This model's own indices, which initGl uploads.
     */
    public CharBuffer indexBuffer;
    /**
     * Highest index written by the constructor, so lastIndex + 1 is the corner count that draw
     * passes to glDrawElements; with six corners it ends at 5.
     */
    public int lastIndex;
    /**
     * Reused on every draw to hold the color sent as u_timeofdayColor.
     */
    public Vector4 tint;
    /**
     * Buffer ids filled by initGl; they stay 0 until it runs.
     */
    public int vertexVbo;
    public int texcoordVbo;
    /**
     * Sent as the uambient uniform on each draw; the lit shader adds it to the diffuse term and
     * the mask shader multiplies the color by it.
     */
    public float ambient = 0.1f;
    public int normalVbo;
    public int indexVbo;
    /**
     * Id of the linked program that draw installs with glUseProgram.
     */
    public int program;


    /**
     * One face corner, holding zero-based indices into the position, texture coordinate and normal
     * lists; vertexIndex is a long and is cast back to int when the corner is expanded.
     */
    private class FaceIndex {
        public long vertexIndex;
        public int texcoordIndex;
        public int normalIndex;

        public FaceIndex(long vertexIndex, int texcoordIndex, int normalIndex) {
            this.vertexIndex = vertexIndex;
            this.texcoordIndex = texcoordIndex;
            this.normalIndex = normalIndex;
        }
    }

    /**
     * useSdCard true reads from external storage under Asteroids/Installed, otherwise from the app
     * assets; both branches parse the same way. A file that can't be read or parsed throws, naming
     * the file.
     */
    public ObjModel(Context c, String objFileUrl, boolean useSdCard) {
        context = c;
        tint = new Vector4();



        // The two branches differ only in where the reader comes from; each builds its own lists
        // and buffers.
        if (useSdCard) {

            // Flat lists: vertex k sits at entries 3k to 3k+2 of vertices, normal k likewise in
            // normals, and texture coordinate k at 2k and 2k+1 of texCoords.
            ArrayList<Float> vertices = new ArrayList<Float>();
            ArrayList<Float> normals = new ArrayList<Float>();
            ArrayList<Float> texCoords = new ArrayList<Float>();
            ArrayList<FaceIndex> indices = new ArrayList<FaceIndex>();

            BufferedReader reader = null;
            try {

                // For objFileUrl ship.obj the path becomes the external storage root followed by
                // /Asteroids/Installed/ship.obj.
                String pathToFile = Environment.getExternalStorageDirectory()
                        .toString();
                pathToFile = pathToFile + "/Asteroids/" + "Installed/" + objFileUrl;
                reader = new BufferedReader(new FileReader(pathToFile));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Tokens are split on single spaces, so a doubled space yields an empty token
                    // that parseFloat or parseInt rejects, and the whole load then fails through
                    // the catch below.
                    String[] lv = line.split(" ");

                    // Line types are matched case-insensitively, and every other line, such as
                    // comments or groups, is skipped; a v line must carry at least three numbers,
                    // and any beyond three are ignored.
                    if (lv[0].equalsIgnoreCase("v")) {
                        vertices.add(Float.parseFloat(lv[1]));
                        vertices.add(Float.parseFloat(lv[2]));
                        vertices.add(Float.parseFloat(lv[3]));

                    }
                    if (lv[0].equalsIgnoreCase("vn")) {
                        normals.add(Float.parseFloat(lv[1]));
                        normals.add(Float.parseFloat(lv[2]));
                        normals.add(Float.parseFloat(lv[3]));


                    }
                    // Only u and v are kept, two floats per line.
                    if (lv[0].equalsIgnoreCase("vt")) {
                        texCoords.add(Float.parseFloat(lv[1]));
                        texCoords.add(Float.parseFloat(lv[2]));


                    }
                    // Only the first three corners of a face are read, so the file must hold
                    // triangles, and each corner must be written as position/texcoord/normal with
                    // all three numbers present.
                    if (lv[0].equalsIgnoreCase("f")) {
                        String[] parsedFaceIndex = lv[1].split("/");
                        // File indices start at 1; subtracting 1 turns them into list positions,
                        // so the corner 5/2/3 becomes position 4, texcoord 1 and normal 2.
                        int pos = Integer.parseInt(parsedFaceIndex[0]) - 1;
                        int tex = Integer.parseInt(parsedFaceIndex[1]) - 1;
                        int nor = Integer.parseInt(parsedFaceIndex[2]) - 1;

                        indices.add(new FaceIndex(pos, tex, nor));


                        parsedFaceIndex = lv[2].split("/");
                        pos = Integer.parseInt(parsedFaceIndex[0]) - 1;
                        tex = Integer.parseInt(parsedFaceIndex[1]) - 1;
                        nor = Integer.parseInt(parsedFaceIndex[2]) - 1;


                        indices.add(new FaceIndex(pos, tex, nor));

                        parsedFaceIndex = lv[3].split("/");
                        pos = Integer.parseInt(parsedFaceIndex[0]) - 1;
                        tex = Integer.parseInt(parsedFaceIndex[1]) - 1;
                        nor = Integer.parseInt(parsedFaceIndex[2]) - 1;


                        indices.add(new FaceIndex(pos, tex, nor));


                    }

                }
                // The success path closes the reader here; the catch closes it on failure.
                reader.close();

                // Each face corner becomes a vertex, so the sizes come from the corner count: two
                // triangles give six corners, which is 6 * 3 * 4 = 72 bytes of positions, 48 bytes
                // of texture coordinates and 72 bytes of normals.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.size() * 4 * 3);
                byteBuffer.order(ByteOrder.nativeOrder());

                vertexBuffer = byteBuffer.asFloatBuffer();

                byteBuffer = ByteBuffer.allocateDirect(indices.size() * 4 * 2);
                byteBuffer.order(ByteOrder.nativeOrder());

                texcoordBuffer = byteBuffer.asFloatBuffer();

                byteBuffer = ByteBuffer.allocateDirect(indices.size() * 4 * 3);
                byteBuffer.order(ByteOrder.nativeOrder());

                normalBuffer = byteBuffer.asFloatBuffer();


                // Corner i copies its three lookups into slot i of each buffer; a corner with
                // vertexIndex 4 reads vertices 12, 13 and 14. An index past the end of a list
                // throws and fails the load.
                for (int i = 0; i < indices.size(); ++i) {

                    vertexBuffer.put(vertices.get((int) (indices.get(i).vertexIndex * 3))); //x
                    vertexBuffer.put(vertices.get((int) (indices.get(i).vertexIndex * 3 + 1))); //y
                    vertexBuffer.put(vertices.get((int) (indices.get(i).vertexIndex * 3 + 2))); //z

                    //texCoord
                    texcoordBuffer.put(texCoords.get(indices.get(i).texcoordIndex * 2));
                    texcoordBuffer.put(texCoords.get(indices.get(i).texcoordIndex * 2 + 1));

                    //normal
                    normalBuffer.put(normals.get(indices.get(i).normalIndex * 3));
                    normalBuffer.put(normals.get(indices.get(i).normalIndex * 3 + 1));
                    normalBuffer.put(normals.get(indices.get(i).normalIndex * 3 + 2));

                }


                // Indices are 16-bit chars to match GL_UNSIGNED_SHORT in draw, so the corner count
                // must stay within 65536 for every index to be distinct.
                indexBuffer = CharBuffer.allocate(indices.size());

                for (int i = 0; i < indices.size(); ++i) {
                    // Vertices are already expanded in corner order, so index i just points at
                    // vertex i.
                    indexBuffer.put((char) i);
                    lastIndex = i;
                }


                // A triangle uses nine position floats, so capacity / 9 is the triangle count: 18
                // floats log as tris:2.
                Log.i(objFileUrl, " " + "tris:" + (vertexBuffer.capacity() / 9));

                // The put calls left every position at the end; rewinding lets uploadBuffer and
                // the index upload read from the start.
                vertexBuffer.position(0);
                texcoordBuffer.position(0);
                normalBuffer.position(0);
                indexBuffer.position(0);
            } catch (Exception e) {
                try {
                    if (reader != null) reader.close();
                } catch (IOException ignored) {
                }
                throw new RuntimeException("Can't load model " + objFileUrl, e);
            }
        } //useSDCard


        else
        {

            // Same parsing and expansion as the external storage branch; only the source of the
            // reader differs.
            ArrayList<Float> vertices = new ArrayList<Float>();
            ArrayList<Float> normals = new ArrayList<Float>();
            ArrayList<Float> texCoords = new ArrayList<Float>();
            ArrayList<FaceIndex> indices = new ArrayList<FaceIndex>();

            BufferedReader reader = null;
            try {
                AssetManager am = context.getAssets();
                // AssetManager.open resolves objFileUrl inside the app's assets; a missing asset
                // throws and lands in the catch below.
                reader = new BufferedReader(new InputStreamReader(am.open(objFileUrl)), 8 * 1024); // 8K buffer
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String[] lv = line.split(" ");

                    if (lv[0].equalsIgnoreCase("v")) {
                        vertices.add(Float.parseFloat(lv[1]));
                        vertices.add(Float.parseFloat(lv[2]));
                        vertices.add(Float.parseFloat(lv[3]));

                    }
                    if (lv[0].equalsIgnoreCase("vn")) {
                        normals.add(Float.parseFloat(lv[1]));
                        normals.add(Float.parseFloat(lv[2]));
                        normals.add(Float.parseFloat(lv[3]));


                    }
                    if (lv[0].equalsIgnoreCase("vt")) {
                        texCoords.add(Float.parseFloat(lv[1]));
                        texCoords.add(Float.parseFloat(lv[2]));


                    }
                    if (lv[0].equalsIgnoreCase("f")) {
                        String[] parsedFaceIndex = lv[1].split("/");
                        long pos = Integer.parseInt(parsedFaceIndex[0]) - 1;
                        int tex = Integer.parseInt(parsedFaceIndex[1]) - 1;
                        int nor = Integer.parseInt(parsedFaceIndex[2]) - 1;

                        indices.add(new FaceIndex(pos, tex, nor));


                        parsedFaceIndex = lv[2].split("/");
                        pos = Integer.parseInt(parsedFaceIndex[0]) - 1;
                        tex = Integer.parseInt(parsedFaceIndex[1]) - 1;
                        nor = Integer.parseInt(parsedFaceIndex[2]) - 1;


                        indices.add(new FaceIndex(pos, tex, nor));

                        parsedFaceIndex = lv[3].split("/");
                        pos = Integer.parseInt(parsedFaceIndex[0]) - 1;
                        tex = Integer.parseInt(parsedFaceIndex[1]) - 1;
                        nor = Integer.parseInt(parsedFaceIndex[2]) - 1;


                        indices.add(new FaceIndex(pos, tex, nor));


                    }

                }
                reader.close();

                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.size() * 4 * 3);
                byteBuffer.order(ByteOrder.nativeOrder());

                vertexBuffer = byteBuffer.asFloatBuffer();

                byteBuffer = ByteBuffer.allocateDirect(indices.size() * 4 * 2);
                byteBuffer.order(ByteOrder.nativeOrder());

                texcoordBuffer = byteBuffer.asFloatBuffer();

                byteBuffer = ByteBuffer.allocateDirect(indices.size() * 4 * 3);
                byteBuffer.order(ByteOrder.nativeOrder());

                normalBuffer = byteBuffer.asFloatBuffer();


                for (int i = 0; i < indices.size(); ++i) {

                    vertexBuffer.put(vertices.get((int) (indices.get(i).vertexIndex * 3))); //x
                    vertexBuffer.put(vertices.get((int) (indices.get(i).vertexIndex * 3 + 1))); //y
                    vertexBuffer.put(vertices.get((int) (indices.get(i).vertexIndex * 3 + 2))); //z

                    //texCoord
                    texcoordBuffer.put(texCoords.get(indices.get(i).texcoordIndex * 2));
                    texcoordBuffer.put(texCoords.get(indices.get(i).texcoordIndex * 2 + 1));

                    //normal
                    normalBuffer.put(normals.get(indices.get(i).normalIndex * 3));
                    normalBuffer.put(normals.get(indices.get(i).normalIndex * 3 + 1));
                    normalBuffer.put(normals.get(indices.get(i).normalIndex * 3 + 2));

                }


                // Sequential 16-bit indices, built the same way as in the other branch.
                indexBuffer = CharBuffer.allocate(indices.size());

                for (int i = 0; i < indices.size(); ++i) {
                    indexBuffer.put((char) i);
                    lastIndex = i;
                }


                Log.i(objFileUrl, " " + "tris:" + (vertexBuffer.capacity() / 9));

                // Rewind so that initGl reads each buffer from its start.
                vertexBuffer.position(0);
                texcoordBuffer.position(0);
                normalBuffer.position(0);
                indexBuffer.position(0);
            } catch (Exception e) {
                try {
                    if (reader != null) reader.close();
                } catch (IOException ignored) {
                }
                throw new RuntimeException("Can't load model " + objFileUrl, e);
            }
        }

    }

    /**
     * shaderType selects the fragment shader: 0 is lit and faded by u_arg, 1 is dissolved by the mask
     * against u_arg, any other value is an unlit masked texture. Requires a current GL context and
     * a constructor that finished loading.
     */
    public void initGl(int shaderType) {
        //upload data to gpu

        vertexVbo = uploadBuffer(vertexBuffer);
        // clear only resets position and limit; the floats stay in the buffer, and GL now holds
        // its own copy.
        vertexBuffer.clear();

        texcoordVbo = uploadBuffer(texcoordBuffer);
        texcoordBuffer.clear();

        normalVbo = uploadBuffer(normalBuffer);
        normalBuffer.clear();


        // The index data goes to an element array buffer; each char is 2 bytes, so six indices
        // upload 12 bytes.
        GLES20.glGenBuffers(1, bufferNames, 0);
        final int bufferId = bufferNames[0];
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity()
                        * 2, indexBuffer,
                GLES20.GL_STATIC_DRAW);
        // Unbinding leaves no element buffer attached; draw binds indexVbo again before drawing.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        indexVbo = bufferId;
        indexBuffer.clear();


        // The vertex shader sends the position through mvpMatrix for the screen. It passes on the
        // position and normal after u_modelMatrix, the normal with w 0.0 so translation doesn't
        // move it, and the texture coordinate unchanged.
        int vert = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vert, "uniform mat4 mvpMatrix;     \n"
                + "uniform mat4 u_modelMatrix; \n"
                + "attribute vec3 a_vertex;    \n"
                + "attribute vec3 a_normal;    \n"
                + "attribute vec2 a_texcoord;  \n"
                + "varying vec3 v_vertex;      \n"
                + "varying vec3 v_normal;      \n"
                + "varying vec2 v_texcoord;    \n"
                + "void main() {               \n"
                + "   v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));\n"
                + "   v_normal=normalize(vec3(u_modelMatrix*vec4(a_normal,0.0)));\n"
                + "   v_texcoord  = a_texcoord;                       \n"
                + "   gl_Position =  mvpMatrix* vec4(a_vertex,1.0);   \n"
                + "}                           \n");


        // Compile status isn't read here; a shader that fails to compile makes the link check
        // below fail.
        GLES20.glCompileShader(vert);

        int frag = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        // The lit shader flips t to 1 - t, scales diffuse by 6, and multiplies the texture by the
        // tint times diffuse plus ambient. mix then moves toward transparent black by u_arg, so 0
        // shows the lit color and 1 outputs zero. With the normal half facing the light and
        // ambient 0.1, the factor is 6 * 0.5 + 0.1 = 3.1.
        if (shaderType == 0) {
            GLES20.glShaderSource(frag, "precision mediump float;                   \n"
                    + "uniform  vec3 u_camera;                    \n"
                    + "uniform  vec3 u_lightPosition;             \n"
                    + "uniform vec4 u_timeofdayColor;             \n"
                    + "uniform      sampler2D u_texture0;         \n"
                    + "uniform \t   float\t u_arg;\t\t    \t\t"
                    + "uniform      float     uambient;"
                    + "varying vec3 v_vertex;                     \n"
                    + "varying vec3 v_normal;                     \n"
                    + "varying vec2 v_texcoord  ;                    \n"
                    + "void main() {                              \n"

                    + "vec3 n_normal=v_normal;"
                    + "vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); "
                    + "vec4 textureColor=texture2D(u_texture0, texcoord);"
                    + "vec3 lightvector = normalize(u_lightPosition - v_vertex);"

                    + "vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0.0,0.0,0.0,0.0);"
                    + "float ambient=uambient;"
                    + "float k_diffuse=6.0;"

                    + "float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0); "

                    + "vec4 one= v_color*(diffuse+ambient);"


                    + "gl_FragColor = mix(textureColor*one, alpha, u_arg);"

                    + "}");

        } else if (shaderType == 1) {
            // Fragments whose mask red is at or below u_arg are discarded, so raising u_arg
            // removes more of the surface: a mask value of 0.4 survives u_arg 0.3 and goes at 0.5.
            // The color written is texture times tint times ambient, with alpha first set to the
            // texture's red.
            GLES20.glShaderSource(frag, "precision mediump float;                   \n"
                    + "uniform  vec3 u_camera;                    \n"
                    + "uniform  vec3 u_lightPosition;             \n"
                    + "uniform vec4 u_timeofdayColor;             \n"
                    + "uniform      sampler2D u_texture0;         \n"
                    + "uniform      sampler2D u_textureMask;      \n"
                    + "uniform \t   float\t u_arg;\t\t    \t\t"
                    + "uniform      float     uambient;"
                    + "varying vec3 v_vertex;                     \n"
                    + "varying vec3 v_normal;                     \n"
                    + "varying vec2 v_texcoord  ;                    \n"
                    + "void main() {                              \n"

                    + "vec3 n_normal=v_normal;"
                    + "float distance = length(u_lightPosition - v_vertex); "
                    + "vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); "
                    + "vec4 textureColor=texture2D(u_texture0, texcoord);"
                    + "vec4 textureMask=texture2D(u_textureMask, texcoord);"
                    + "if (textureMask.r<=u_arg){discard;}"
                    + "vec3 lightvector = normalize(u_lightPosition - v_vertex);"
                    + "vec3 lookvector = normalize(u_camera - v_vertex);"
                    + "vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0.,0.,0.,0.);"
                    + "float ambient=uambient;"
                    + "float k_diffuse=3.0;"
                    + "float k_specular=1.9;"

                    + "float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0);"

                    + "vec3 reflectvector = reflect(-lightvector, n_normal);"

                    + "float specular=k_specular*pow( max(dot(lookvector,reflectvector),0.0),1.0); "


                    + "vec4 one= v_color*specular;"


                    + "textureColor.a = textureColor.r;"
                    + "gl_FragColor = (textureColor*v_color)*ambient;"

                    + "}");
        } else {
            // Fragments with mask red at or below 0.0 are discarded, and the rest write the
            // texture clamped to 0..1, with no tint or lighting in the written color.
            GLES20.glShaderSource(frag, "precision mediump float;                   \n"
                    + "uniform  vec3 u_camera;                    \n"
                    + "uniform  vec3 u_lightPosition;             \n"
                    + "uniform vec4 u_timeofdayColor;             \n"
                    + "uniform      sampler2D u_texture0;         \n"
                    + "uniform      sampler2D u_textureMask;      \n"
                    + "uniform \t   float\t u_arg;\t\t    \t\t"
                    + "uniform      float     uambient;"
                    + "varying vec3 v_vertex;                     \n"
                    + "varying vec3 v_normal;                     \n"
                    + "varying vec2 v_texcoord  ;                    \n"
                    + "void main() {                              \n"

                    + "vec3 n_normal=v_normal;"
                    + "float distance = length(u_lightPosition - v_vertex); "
                    + "vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); "
                    + "vec4 textureColor=texture2D(u_texture0, texcoord);"
                    + "vec4 textureMask=texture2D(u_textureMask, texcoord);"
                    + "vec3 lightvector = normalize(u_lightPosition - v_vertex);"
                    + "vec3 lookvector = normalize(u_camera - v_vertex);"
                    + "vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0,0,0,0);"
                    + "float ambient= uambient;"
                    + "float k_diffuse=0.18;"
                    + "float k_specular=3.7;"

                    + "float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0);"
                    + "if (textureMask.r<=0.0){discard;}"
                    + "vec3 reflectvector = reflect(-lightvector, n_normal);"

                    + "float specular=k_specular*pow( max(dot(lookvector,reflectvector),0.0),30.5); "


                    + "vec4 one= v_color*(ambient+diffuse);"


                    + "gl_FragColor =clamp(textureColor, 0.0, 1.0);"

                    + "}");
        }


        GLES20.glCompileShader(frag);


        // Both shaders are attached to a fresh program, which then links.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vert);
        GLES20.glAttachShader(program, frag);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // A failed link logs the info log, deletes the program and both shaders, then returns.
        if (linkStatus[0] == 0) {
            Log.e("DEBUG", "Shader code error.");
            Log.e("DEBUG", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vert);
            GLES20.glDeleteShader(frag);
            return;
        }


        // After a good link the shaders are only flagged for deletion; GL frees them once the
        // program no longer holds them, and the program keeps working.
        GLES20.glDeleteShader(vert);
        GLES20.glDeleteShader(frag);


    }

    /**
     * Generates one buffer id, uploads capacity * 4 bytes of floats to GL_ARRAY_BUFFER, unbinds it
     * and returns the id. The buffer's position must be 0 because the upload reads from there; an
     * 18-float buffer sends 72 bytes.
     */
    public final int uploadBuffer(FloatBuffer buffer) {

        GLES20.glGenBuffers(1, bufferNames, 0);
        final int bufferId = bufferNames[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);

        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4,
                buffer, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return bufferId;
    }

    /**
     * matrix is sent as both mvpMatrix and u_modelMatrix, so the light and camera positions must
     * be given in that same space. discardLevel drives u_arg; a null ambientColor gives a white tint.
     */
    public void draw(float[] matrix, float lightX, float lightY, float lightZ, float cameraX, float cameraY, float cameraZ, Vector4 ambientColor, int texture0, int textureMask, float fade, float discardLevel) {
        // The components are copied into tint, so the caller's vector is not kept.
        if (ambientColor != null) {
            tint.x = ambientColor.x;
            tint.y = ambientColor.y;
            tint.z = ambientColor.z;
            tint.w = ambientColor.w;
        } else {
            tint.x = 1.0f;
            tint.y = 1.0f;
            tint.z = 1.0f;
            tint.w = 1.0f;
        }

        // glUniform calls act on the program in use, so this call must come first.
        GLES20.glUseProgram(program);
        // Locations are looked up by name on each call rather than cached.
        int aVertex = GLES20.glGetAttribLocation(program, "a_vertex");

        // u_arg feeds the fade in shader 0 and the discard threshold in shader 1.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_arg"), discardLevel);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uambient"), ambient);


        //BIND VBOs

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo);
        GLES20.glEnableVertexAttribArray(aVertex);
        // A 12-byte stride and offset 0 match the tightly packed x, y, z written by the
        // constructor.
        GLES20.glVertexAttribPointer(aVertex, 3, GLES20.GL_FLOAT, false, 3 * 4,
                0);

        int aTexcoord = GLES20.glGetAttribLocation(program, "a_texcoord");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texcoordVbo);
        GLES20.glEnableVertexAttribArray(aTexcoord);
        // Two floats per vertex, so the stride is 8 bytes.
        GLES20.glVertexAttribPointer(aTexcoord, 2, GLES20.GL_FLOAT, false, 2 * 4,
                0);


        int aNormal = GLES20.glGetAttribLocation(program, "a_normal");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalVbo);
        GLES20.glEnableVertexAttribArray(aNormal);
        GLES20.glVertexAttribPointer(aNormal, 3, GLES20.GL_FLOAT, false, 3 * 4,
                0);


        // transpose is false, so matrix must be in GL's column-major order.
        GLES20.glUniformMatrix4fv(
                GLES20.glGetUniformLocation(program, "mvpMatrix"), 1, false,
                matrix, 0);

        GLES20.glUniformMatrix4fv(
                GLES20.glGetUniformLocation(program, "u_modelMatrix"), 1, false,
                matrix, 0);

        //Put camera
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "u_camera"),
                cameraX, cameraY, cameraZ);


        GLES20.glUniform3f(
                GLES20.glGetUniformLocation(program, "u_lightPosition"), lightX, lightY, lightZ);

        int timeOfDayLocation = GLES20.glGetUniformLocation(program, "u_timeofdayColor");
        GLES20.glUniform4f(timeOfDayLocation, tint.x, tint.y, tint.z, tint.w);

        int texture0Location = GLES20.glGetUniformLocation(program, "u_texture0");
        // The shaderType 0 shader has no u_textureMask, so the location is -1 and GL ignores the later
        // glUniform1i for it.
        int textureMaskLocation = GLES20.glGetUniformLocation(program, "u_textureMask");


        // texture0 goes to unit 0 and textureMask to unit 1; the sampler uniforms receive the unit
        // numbers, not the texture ids.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0);

        GLES20.glUniform1i(texture0Location, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMask);

        GLES20.glUniform1i(textureMaskLocation, 1);


        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_PTime"), SystemClock.uptimeMillis() / 1000.0f);


        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
        // The count is lastIndex + 1, the corner count, read as 2-byte indices from offset 0 of
        // the bound element buffer; six corners draw two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, lastIndex + 1, GLES20.GL_UNSIGNED_SHORT,
                0);
        // Buffers are unbound and the three attribute arrays disabled, so later drawing starts
        // without this model's arrays; the program and both texture bindings stay in place.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(aVertex);
        GLES20.glDisableVertexAttribArray(aTexcoord);
        GLES20.glDisableVertexAttribArray(aNormal);

    }

}
