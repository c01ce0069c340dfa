/*
 * Checks four things under Robolectric with the app's context: how ObjModel expands an .obj file
 * into per-corner buffers, how it reports a failed load, how Quad lays out its vertices, and how
 * Light derives a unit direction from two points.
 */
package app.gl.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RendererRulesTest {

    /**
     * Copies the whole buffer from its current position, and get advances that position, so each
     * buffer can be read only once.
     */
    static float[] read(java.nio.FloatBuffer buffer) {
        float[] values = new float[buffer.capacity()];
        buffer.get(values);
        return values;
    }

    @Test
    public void objModelGivesEachFaceCornerItsOwnCopy() {
        ObjModel square = new ObjModel(RuntimeEnvironment.getApplication(), "billboard.obj", false);
        // Two triangles make six corners, so the last index is 5. The two corners the triangles
        // share each appear twice in the vertex data.
        assertEquals(5, square.lastIndex);
        assertArrayEquals(new float[] {-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, -1, 0, 1, 1, 0, -1, 1, 0},
                read(square.vertexBuffer), 0);
        assertArrayEquals(new float[] {0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1}, read(square.texcoordBuffer), 0);
        // Three normal components for each of the six corners gives 18.
        assertEquals(18, square.normalBuffer.capacity());

        ObjModel petal = new ObjModel(RuntimeEnvironment.getApplication(), "petal1.obj", false);
        assertEquals(11, petal.lastIndex);
        // This is checked after the petal is built, so an index buffer shared between models would
        // show the petal's twelve entries instead of the square's six.
        assertEquals("each model keeps its own indices", 6, square.indexBuffer.capacity());
        float[] normals = read(petal.normalBuffer);
        // normals[2] is the z of the first corner, and normals[35] (11 * 3 + 2) is the z of the
        // twelfth and last corner.
        assertEquals(1, normals[2], 0);   // front side
        assertEquals(-1, normals[35], 0); // back side
    }

    @Test
    public void objModelThatFailsToLoadSaysSo() {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new ObjModel(RuntimeEnvironment.getApplication(), "missing.obj", false));
        assertEquals("Can't load model missing.obj", e.getMessage());
    }

    @Test
    public void quadKeepsItsBoundsAndAFullscreenClipQuad() {
        Quad quad = new Quad();
        // With these arguments the corners run from x 3 to 7 and y -1 to 1, while the clip quad
        // covers -1 to 1 at z 1.
        quad.build(2, 1, 5, 0, 0);
        assertArrayEquals(new float[] {3, 1, 0, 3, -1, 0, 7, 1, 0, 7, -1, 0}, read(quad.vertices), 0);
        assertArrayEquals(new float[] {-1, 1, 1, -1, -1, 1, 1, 1, 1, 1, -1, 1}, read(quad.clipVertices), 0);
    }

    @Test
    public void lightDirectionIsTheUnitVectorFromStartToTarget() {
        Light light = new Light();
        light.setFrom(1, 1, 1);
        light.setTo(4, 5, 1);
        // From (1, 1, 1) to (4, 5, 1) the difference is (3, 4, 0), of length 5, so the direction
        // is (0.6, 0.8, 0).
        light.computeDirection();
        assertEquals(5, light.distance, 1e-6);
        assertEquals(0.6f, light.dirX, 1e-6);
        assertEquals(0.8f, light.dirY, 1e-6);
        assertEquals(0f, light.dirZ, 0);
    }
}
