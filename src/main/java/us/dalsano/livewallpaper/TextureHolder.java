/*
 * Wraps one OpenGL ES texture built from a Bitmap. The constructor generates a texture id, uploads
 * the pixels with filtering chosen by the flag, and then recycles the bitmap, so callers must not
 * use that bitmap afterwards. QuadMesh calls bind() on each draw with its texture-coordinate
 * buffer id. All calls need a current GL context.
 */
package us.dalsano.livewallpaper;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TextureHolder {
    /**
     * One (s,t) pair per QuadMesh corner. The bottom-left vertex gets t=1 because the bitmap's
     * first row is uploaded at t=0, which keeps the image upright.
     */
    public static final float[] TEX_COORDS = new float[] {
            0, 1,
            1, 1,
            0, 0,
            1, 0
    };

    // OpenGL texture id.
    public int textureId;

    // Creates a new texture from the given bitmap.  The bitmap is recycled by
    // this TextureHolder instance.
    public TextureHolder(GL11 gl, Bitmap bitmap, boolean potAspectRatio) {
        createTexture(gl);
        uploadBitmap(gl, bitmap, potAspectRatio);
        // The bitmap will not be needed afterwards and can be recycled here.
        bitmap.recycle();
    }

    private void createTexture(GL10 gl) {
        int[] textures = new int[1];
        // Enables 2D texturing on the context as a whole, not just for this texture.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];
    }

    private void uploadBitmap(GL11 gl, Bitmap bitmap, boolean potAspectRatio) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // With the flag set, GL_GENERATE_MIPMAP is turned on before texImage2D so the mip levels
        // are built during that upload for trilinear filtering; otherwise there are no mipmaps and
        // minification uses nearest sampling.
        if (potAspectRatio) {
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
        } else {
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        }

        // Level 0 with no border; GLUtils derives the format and type from the bitmap.
        GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Leaves GL_ARRAY_BUFFER bound to the texture coordinates, which is why QuadMesh rebinds its
     * vertex buffer afterwards; the texture array enabled here is disabled again by QuadMesh.draw.
     */
    public void bind(GL11 gl, int texCoordBufferId) {
        gl.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0);
    }
}
