/*
 * Draws a textured rectangle centred on its node origin with OpenGL ES 1.1 buffer objects. The
 * constructor builds direct client buffers for the corner positions, the shared TextureHolder
 * texture coordinates and four strip indices. upload() copies them into three GL buffer objects,
 * and draw() renders from those ids, so upload must run with a current GL context before the first
 * draw. setSize only replaces the client vertex buffer, so a new size reaches the GPU only through
 * a later upload.
 */
package us.dalsano.livewallpaper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

public class QuadMesh extends SceneNode {
    private int vertexBufferId;
    private int indexBufferId;
    private int texCoordBufferId;
    private FloatBuffer vertices;
    private FloatBuffer texCoords;
    private ShortBuffer indexBuffer;
    private float width;
    private float height;
    /**
     * Used as a triangle strip over the corners in the order bottom-left, bottom-right, top-left,
     * top-right, giving triangles (0,1,2) and (2,1,3) that cover the rectangle.
     */
    private static final short[] indices = new short[] {0, 1, 2, 3};
    private TextureHolder texture;

    public QuadMesh(TextureHolder texture, float initialWidth, float initialHeight, int color) {
        this.texture = texture;

        this.texCoords = toFloatBuffer(TextureHolder.TEX_COORDS);
        this.indexBuffer = toShortBuffer(indices);
        this.width = initialWidth;
        this.height = initialHeight;
        setSize(width, height, 0);
    }
    /**
     * GL reads client arrays from direct buffers in native byte order, 4 bytes per float; the
     * position is reset to 0 so GL reads from the first element.
     */
    public static FloatBuffer toFloatBuffer(float[] array) {
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer ib = bb.asFloatBuffer();
        ib.put(array);
        ((Buffer) ib).position(0);
        return ib;
    }
    public static ShortBuffer toShortBuffer(short[] array) {
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer sb = bb.asShortBuffer();
        sb.put(array);
        ((Buffer) sb).position(0);
        return sb;
    }
    /**
     * Example: width 2, height 1 gives x of ±1 and y of ±0.5, all four corners at depth z.
     */
    public void setSize(float width, float height, int z) {
        float w2 = width / 2;
        float h2 = height / 2;
        vertices = toFloatBuffer(new float[] {
          -w2, -h2, z,  w2, -h2, z,
          -w2,  h2, z,  w2,  h2, z,
        });
    }
    public void upload(GL11 gl) {
        // The three generated ids are for vertices, indices and texture coordinates, in that
        // order.
        int[] vbos = new int[3];
        gl.glGenBuffers(vbos.length, vbos, 0);
        vertexBufferId = vbos[0];
        indexBufferId = vbos[1];
        texCoordBufferId = vbos[2];

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
        // The size is in bytes: 4 corners times 3 floats times 4 bytes is 48.
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, vertices.capacity() * 4,
                vertices, GL11.GL_STATIC_DRAW);

        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2,
                indexBuffer, GL11.GL_STATIC_DRAW);

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
        // 8 floats times 4 bytes gives 32 bytes, the same data as the texCoords buffer.
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, TextureHolder.TEX_COORDS.length * 4,
                texCoords, GL11.GL_STATIC_DRAW);
    }

    // Applies the parent's transform, binds the texture and draws the quad as a triangle strip.
    @Override
    void draw(GL11 gl) {
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        // The matrix is reset first so that only the parent chain's transforms, applied by the
        // inherited draw, affect this quad.
        gl.glLoadIdentity();
        draw(gl, parent);

        // Without a texture the quad is drawn untextured, using the current colour.
        if (texture != null) {
            texture.bind(gl, texCoordBufferId);
        }

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, 0);

        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Offset 0 is an offset into the bound element buffer, not a client pointer; the count is
        // the 4 indices.
        gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, indexBuffer.capacity(),
                GL11.GL_UNSIGNED_SHORT, 0);

        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        // Turns off the texture array enabled by TextureHolder.bind, so the next node starts from
        // a known client state.
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
    }
}
