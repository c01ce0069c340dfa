package app.gl.model;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A GL texture read from a .pkm stream: a 16-byte header ("PKM 10", format, padded width and
 * height, width and height, all big-endian) and ETC1 data, 8 bytes per 4x4 block. load and
 * prepare make GL calls, so they run on the GL thread, as their callers do.
 */
public class Texture {

    /**
     * GL_ETC1_RGB8_OES, the compressed format of .pkm data.
     */
    public static final int ETC1_RGB8 = 0x8D64;

    public int id;

    /**
     * Uploads the image into a new texture object. A stream that is not a .pkm or ends early is
     * only printed, and id stays 0.
     */
    public void load(InputStream stream) {
        try {
            DataInputStream in = new DataInputStream(stream);
            byte[] magic = new byte[6];
            in.readFully(magic);
            if (!"PKM 10".equals(new String(magic, "US-ASCII"))) {
                throw new IOException("not a PKM 10 image");
            }
            in.readUnsignedShort(); // format 0: ETC1 RGB without mipmaps
            int paddedWidth = in.readUnsignedShort();
            int paddedHeight = in.readUnsignedShort();
            int width = in.readUnsignedShort();
            int height = in.readUnsignedShort();
            byte[] data = new byte[(paddedWidth / 4) * (paddedHeight / 4) * 8];
            in.readFully(data);
            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            buffer.put(data).position(0);

            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            id = names[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1_RGB8, width, height, 0,
                    data.length, buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the texture's mipmaps, in the quality that SkyRenderer's GL_GENERATE_MIPMAP_HINT
     * asks for, and samples them when the texture is drawn smaller.
     */
    public void prepare() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR_MIPMAP_LINEAR);
    }

    /**
     * The GL texture name, 0 until load succeeds.
     */
    public int getId() {
        return id;
    }
}
