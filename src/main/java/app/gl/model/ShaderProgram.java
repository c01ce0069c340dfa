/*
 * Wraps an existing GL program id and compiles, attaches and links a vertex and a fragment shader
 * into it through GLES20. Each call needs a current GL context on the calling thread.
 */
package app.gl.model;

import static android.opengl.GLES20.*;

public class ShaderProgram {

    public int programId;

    public ShaderProgram(int programId) {
        this.programId = programId;
    }

    public void useProgram(int programId) {
        // Uses the argument, not the programId field.
        glUseProgram(programId);
    }

    public void linkShaders(String vsh, String fsh) {
        int vertexShaderId = glCreateShader(GL_VERTEX_SHADER);
        glShaderSource(vertexShaderId, vsh);
        glCompileShader(vertexShaderId);

        int fragmentShaderId = glCreateShader(GL_FRAGMENT_SHADER);
        glShaderSource(fragmentShaderId, fsh);
        glCompileShader(fragmentShaderId);

        glAttachShader(this.programId, vertexShaderId);
        glAttachShader(this.programId, fragmentShaderId);

        glLinkProgram(this.programId);
        // Deleting after linking is allowed: GL only frees each shader once it is detached or its
        // program is deleted.
        glDeleteShader(vertexShaderId);
        glDeleteShader(fragmentShaderId);
    }

}
