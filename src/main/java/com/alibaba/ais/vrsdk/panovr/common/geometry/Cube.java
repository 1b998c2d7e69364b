/*
 * Draws a cube around the viewer for panorama playback in one of three layouts: mono, up-down
 * stereo and left-right stereo. Three static instances, built when the class loads, hold the
 * CPU-side geometry for each layout: 36 vertices in draw order, an identity index list and per-eye
 * texture coordinate tables in direct buffers. An instance from the public constructor gets init,
 * which compiles a shader for the media mode and then runs createVBO to copy the matching static
 * instance's tables into GPU buffers. The draw methods bind program, VBO, texture and per-eye
 * coordinates, set uniforms and draw all 36 indices; destroy frees the GL objects.
 */
package com.alibaba.ais.vrsdk.panovr.common.geometry;

import android.opengl.GLES20;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLVertexBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Program, VBO, texture, uniform handles, render type and media mode are inherited state set up by
 * init and used by the draw methods.
 */
public class Cube extends Geometry {
    private static final String TAG = "Cube";

    /**
     * Edge length for the two stereo instances, so their vertices sit at plus or minus 2 on each
     * axis.
     */
    public static final float HALF_CUBE_SIDE_LENGTH = 4.0f;

    /**
     * Edge length for the mono instance, so its vertices sit at plus or minus 3 on each axis.
     */
    public static final float FULL_CUBE_SIDE_LENGTH = 6.0f;

    public static final int LEFT = 1;

    public static final int RIGHT = 2;

    public static final int UP = 3;
    public static final int DOWN = 4;
    public static final int BACK = 5;
    public static final int FRONT = 6;

    private float side = FULL_CUBE_SIDE_LENGTH;
    /**
     * GL buffer names for texture coordinates: slot 0 feeds the mono or left eye and slot 1 feeds
     * the right eye.
     */
    private int[] vertexIds = new int[4];

    /**
     * Index count for glDrawElements: 6 faces times 2 triangles times 3 vertices gives 36.
     */
    private int vertex_count;

    /**
     * 108 floats, xyz per vertex, with no vertex shared between triangles.
     */
    private float[] vertice;
    /**
     * Mono layout only: 72 floats, one u,v pair per vertex in the same order as vertice.
     */
    private float[] texCoords;
    /**
     * Stereo layouts only; these stay null in the mono instance.
     */
    private float[] leftTexCoords;
    private float[] rightTexCoords;

    /**
     * Identity list 0..35, since vertices are already in draw order.
     */
    private short[] index;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer leftTexCoordBuffer;
    private FloatBuffer rightTexCoordBuffer;
    private ShortBuffer indexBuffer;
    private float scale = 1.0f;

    /**
     * These constructors touch only Java arrays and direct buffers, so building them at class load
     * makes no GL call.
     */
    private static Cube mFullScreenInstance = new Cube(FULL_CUBE_SIDE_LENGTH, VRRenderType.CUBE_MONO_PANORAMA);
    private static Cube mUpDownInstance = new Cube(HALF_CUBE_SIDE_LENGTH, VRRenderType.CUBE_UP_DOWN_PANORAMA);
    private static Cube mLeftRightInstance = new Cube(HALF_CUBE_SIDE_LENGTH, VRRenderType.CUBE_LEFT_RIGHT_PANORAMA);


    /**
     * The render type picks the table builder: mono gets one coordinate table, any other type gets
     * a left and a right table.
     */
    private Cube(float side, VRRenderType vrRenderType) {
        this.side = side;
        mRenderType = vrRenderType;
        if (mRenderType == VRRenderType.CUBE_MONO_PANORAMA) {
            initCubeFullScreenBuffer();
        } else {
            initCubeHalfScreenBuffer();
        }
    }

    /**
     * Builds no geometry of its own; createVBO later borrows the static instance matching this
     * render type, and init must run on the GL thread before any draw.
     */
    public Cube(VRRenderType vrRenderType) {
        mRenderType = vrRenderType;
    }

    private void GenerateFullScreenCubeCoordData() {
        // Half the edge, e.g. 6 / 2 = 3 for the mono instance, so the cube spans -3..3.
        final float d = side / 2;
        // Faces in order z = +d, x = +d, z = -d, x = -d, y = +d, y = -d, each as two triangles of
        // three xyz vertices.
        final float[] coord_data = {
                -d, d, d, -d, -d, d, d, d, d,
                -d, -d, d, d, -d, d, d, d, d,

                d, d, d, d, -d, d, d, d, -d,
                d, -d, d, d, -d, -d, d, d, -d,

                d, d, -d, d, -d, -d, -d, d, -d,
                d, -d, -d, -d, -d, -d, -d, d, -d,

                -d, d, -d, -d, -d, -d, -d, d, d,
                -d, -d, -d, -d, -d, d, -d, d, d,

                -d, d, -d, -d, d, d, d, d, -d,
                -d, d, d, d, d, d, d, d, -d,

                d, -d, -d, d, -d, d, -d, -d, -d,
                d, -d, d, -d, -d, d, -d, -d, -d
        };


        vertice = coord_data;


        // u splits at about 1/3 and 2/3 and v at 1/2, giving a 3-by-2 grid of face cells whose
        // corners sit slightly inside each cell border.
        final float[] texCoord_data = {

                0.99930555F, 0.49895832F, 0.99930555F, 0.0010416667F, 0.66736114F, 0.49895832F,
                0.99930555F, 0.0010416667F, 0.66736114F, 0.0010416667F, 0.66736114F, 0.49895832F,

                0.3326389F, 0.99895835F, 0.3326389F, 0.50104165F, 0.00069444446F, 0.99895835F,
                0.3326389F, 0.50104165F, 0.00069444446F, 0.50104165F, 0.00069444446F, 0.99895835F,

                0.66597223F, 0.49895832F, 0.66597223F, 0.0010416667F, 0.3340278F, 0.49895832F,
                0.66597223F, 0.0010416667F, 0.3340278F, 0.0010416667F, 0.3340278F, 0.49895832F,

                0.66597223F, 0.99895835F, 0.66597223F, 0.50104165F, 0.3340278F, 0.99895835F,
                0.66597223F, 0.50104165F, 0.3340278F, 0.50104165F, 0.3340278F, 0.99895835F,

                0.66736114F, 0.50104165F, 0.66736114F, 0.99895835F, 0.99930555F, 0.50104165F,
                0.66736114F, 0.99895835F, 0.99930555F, 0.99895835F, 0.99930555F, 0.50104165F,

                0.3326389F, 0.49895832F, 0.3326389F, 0.0010416667F, 0.00069444446F, 0.49895832F,
                0.3326389F, 0.0010416667F, 0.00069444446F, 0.0010416667F, 0.00069444446F, 0.49895832F

        };


        texCoords = texCoord_data;


        // index[i] = i++ stores the old i and then increments it, so index[k] = k; the increment
        // lives in the body, leaving the loop header without one.
        index = new short[36];
        for (short i = 0; i < 36;) {
            index[i] = i++;
        }
    }

    /**
     * Allocates direct buffers sized from the arrays just generated, so the generate call must
     * come first.
     */
    public void initCubeFullScreenBuffer() {

        GenerateFullScreenCubeCoordData();

        // Four bytes per float, in native byte order so GL reads the values as written.
        vertexBuffer = ByteBuffer.allocateDirect(vertice.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();


        // Two bytes per short index.
        indexBuffer = ByteBuffer.allocateDirect(index.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        // The puts below leave each buffer's position at its end, so each is rewound to 0 for GL
        // to read from the start; the Buffer cast calls Buffer's position method.
        vertex_count = index.length;

        ((Buffer) vertexBuffer.put(vertice)).position(0);
        ((Buffer) texCoordBuffer.put(texCoords)).position(0);
        ((Buffer) indexBuffer.put(index)).position(0);

    }

    private void GenerateHalfScreenCubeCoordData() {
        // Half the edge, e.g. 4 / 2 = 2 for the stereo instances.
        final float d = side / 2;
        final float[] coord_data = {
                -d, d, d, -d, -d, d, d, d, d,
                -d, -d, d, d, -d, d, d, d, d,

                d, d, d, d, -d, d, d, d, -d,
                d, -d, d, d, -d, -d, d, d, -d,

                d, d, -d, d, -d, -d, -d, d, -d,
                d, -d, -d, -d, -d, -d, -d, d, -d,

                -d, d, -d, -d, -d, -d, -d, d, d,
                -d, -d, -d, -d, -d, d, -d, d, d,

                -d, d, -d, -d, d, d, d, d, -d,
                -d, d, d, d, d, d, d, d, -d,

                d, -d, -d, d, -d, d, -d, -d, -d,
                d, -d, d, -d, -d, d, -d, -d, -d
        };

        vertice = coord_data;

        // Left eye table: same 3-by-2 face grid squeezed into v 0.5..1.
        final float[] leftTexCoord_data = {

                0.99934894F, 0.7495117F, 0.99934894F, 0.5004883F, 0.66731775F, 0.7495117F,
                0.99934894F, 0.5004883F, 0.66731775F, 0.5004883F, 0.66731775F, 0.7495117F,

                0.3326823F, 0.9995117F, 0.3326823F, 0.7504883F, 0.0006510417F, 0.9995117F,
                0.3326823F, 0.7504883F, 0.0006510417F, 0.7504883F, 0.0006510417F, 0.9995117F,

                0.6660156F, 0.7495117F, 0.6660156F, 0.5004883F, 0.33398438F, 0.7495117F,
                0.6660156F, 0.5004883F, 0.33398438F, 0.5004883F, 0.33398438F, 0.7495117F,

                0.6660156F, 0.9995117F, 0.6660156F, 0.7504883F, 0.33398438F, 0.9995117F,
                0.6660156F, 0.7504883F, 0.33398438F, 0.7504883F, 0.33398438F, 0.9995117F,

                0.66731775F, 0.7504883F, 0.66731775F, 0.9995117F, 0.99934894F, 0.7504883F,
                0.66731775F, 0.9995117F, 0.99934894F, 0.9995117F, 0.99934894F, 0.7504883F,

                0.3326823F, 0.7495117F, 0.3326823F, 0.5004883F, 0.0006510417F, 0.7495117F,
                0.3326823F, 0.5004883F, 0.0006510417F, 0.5004883F, 0.0006510417F, 0.7495117F

        };


        // The field holds this same array, so the in-place rewrite below also changes
        // leftTexCoords.
        leftTexCoords = leftTexCoord_data;


        // Right eye table: the same grid in v 0..0.5.
        final float[] rightTexCoord_data = {
                0.99934894F, 0.24951172F, 0.99934894F, 0.00048828125F, 0.66731775F, 0.24951172F,
                0.99934894F, 0.00048828125F, 0.66731775F, 0.00048828125F, 0.66731775F, 0.24951172F,

                0.3326823F, 0.49951172F, 0.3326823F, 0.25048828F, 0.0006510417F, 0.49951172F,
                0.3326823F, 0.25048828F, 0.0006510417F, 0.25048828F, 0.0006510417F, 0.49951172F,

                0.6660156F, 0.24951172F, 0.6660156F, 0.00048828125F, 0.33398438F, 0.24951172F,
                0.6660156F, 0.00048828125F, 0.33398438F, 0.00048828125F, 0.33398438F, 0.24951172F,

                0.6660156F, 0.49951172F, 0.6660156F, 0.25048828F, 0.33398438F, 0.49951172F,
                0.6660156F, 0.25048828F, 0.33398438F, 0.25048828F, 0.33398438F, 0.49951172F,

                0.66731775F, 0.25048828F, 0.66731775F, 0.49951172F, 0.99934894F, 0.25048828F,
                0.66731775F, 0.49951172F, 0.99934894F, 0.49951172F, 0.99934894F, 0.25048828F,

                0.3326823F, 0.24951172F, 0.3326823F, 0.00048828125F, 0.0006510417F, 0.24951172F,
                0.3326823F, 0.00048828125F, 0.0006510417F, 0.00048828125F, 0.0006510417F, 0.24951172F


        };

        rightTexCoords = rightTexCoord_data;

        // The tables above are up-down (left eye v in [0.5, 1], right eye v in [0, 0.5]). A
        // left-right frame instead gives the left eye u in [0, 0.5] and the right eye u in
        // [0.5, 1], each over the full height.
        if (mRenderType == VRRenderType.CUBE_LEFT_RIGHT_PANORAMA) {
            // Worked example for the first vertex: left (0.99934894, 0.7495117) becomes
            // (0.49967447, 0.4990234); right (0.99934894, 0.24951172) becomes (0.99967447,
            // 0.49902344).
            for (int i = 0; i < leftTexCoord_data.length; i += 2) {
                leftTexCoord_data[i] = leftTexCoord_data[i] / 2;
                leftTexCoord_data[i + 1] = (leftTexCoord_data[i + 1] - 0.5f) * 2;
                rightTexCoord_data[i] = rightTexCoord_data[i] / 2 + 0.5f;
                rightTexCoord_data[i + 1] = rightTexCoord_data[i + 1] * 2;
            }
        }

        // Same identity index list as the mono layout.
        index = new short[36];
        for (short i = 0; i < 36; ) {
            index[i] = i++;
        }
    }


    /**
     * Same steps as the mono version, but fills a left and a right coordinate buffer in place of
     * the single one.
     */
    public void initCubeHalfScreenBuffer() {

        GenerateHalfScreenCubeCoordData();

        vertexBuffer = ByteBuffer.allocateDirect(vertice.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Stereo instances fill only these two coordinate buffers; texCoordBuffer stays null.
        leftTexCoordBuffer = ByteBuffer.allocateDirect(leftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        rightTexCoordBuffer = ByteBuffer.allocateDirect(rightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();


        indexBuffer = ByteBuffer.allocateDirect(index.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        vertex_count = index.length;

        ((Buffer) vertexBuffer.put(vertice)).position(0);
        ((Buffer) leftTexCoordBuffer.put(leftTexCoords)).position(0);
        ((Buffer) rightTexCoordBuffer.put(rightTexCoords)).position(0);
        ((Buffer) indexBuffer.put(index)).position(0);

    }

    /**
     * Mode 2 draws from cube-map samplers and needs no coordinate buffers; any other mode uses an
     * external texture sampled through per-vertex coordinates.
     */
    @Override
    public void init(int mediaMode) {
        mMediaMode = mediaMode;
        if (mMediaMode == 2) {
            // The vertex shader uses the vertex position as the cube-map lookup direction with z
            // negated; blendRatio 0 or 1 picks one sampler, anything between mixes both, and
            // alphaRatio scales alpha.
            createProgram(
                    "uniform mat4 uMVPMatrix;" +
                            "uniform mat4 uSTMatrix;" +
                            "attribute vec4 vPosition;" +
                            "varying vec3 vTexCoord;\n" +
                            "void main() { gl_Position = uMVPMatrix * vPosition; vTexCoord = vPosition.xyz; vTexCoord.z = -vTexCoord.z;}",

                    "precision mediump float;\n" +
                            "uniform samplerCube texSampler0;\n" +
                            "uniform samplerCube texSampler1;\n" +
                            "varying vec3 vTexCoord;\n" +
                            "uniform float blendRatio;\n" +
                            "uniform float alphaRatio;\n" +
                            "void main() {\n" +
                            "vec4 color;\n" +
                            "if (0.0 == blendRatio)\n" +
                            " color = textureCube(texSampler0, vTexCoord);\n" +
                            "else if (1.0 == blendRatio)\n" +
                            " color = textureCube(texSampler1, vTexCoord);\n" +
                            "else\n" +
                            "  color = mix(textureCube(texSampler0, vTexCoord), textureCube(texSampler1, vTexCoord), blendRatio);\n" +
                            "color.a = color.a * alphaRatio;\n" +
                            "gl_FragColor = color;\n" +
                            "}\n");
        } else {
            // The ST matrix transforms each texture coordinate; blendRatio mixes the sampled color
            // toward opaque black, so 1.0 draws plain black.
            createProgram(
                    "uniform mat4 uMVPMatrix;" +
                            "uniform mat4 uSTMatrix;" +
                            "attribute vec4 vPosition;" +
                            "attribute vec4 texCoord;" +
                            "varying vec2 vTexCoord;\n" +
                            "void main() { gl_Position = uMVPMatrix * vPosition; " +
                            "vTexCoord = (uSTMatrix * texCoord).xy;}",

                    "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "uniform samplerExternalOES texSampler;\n" +
                            "uniform float blendRatio;\n" +
                            "uniform float alphaRatio;\n" +
                            "varying vec2 vTexCoord;\n" +
                            "void main() {\n" +
                            "vec4 color;\n" +
                            "vec4 bgcolor;\n" +
                            "bgcolor = vec4(0, 0, 0, 1.0);\n" +
                            "  gl_FragColor = mix(texture2D(texSampler, vTexCoord), bgcolor, blendRatio);\n" +
                            "}\n");
        }
        // Must follow createProgram: createVBO reads the program id to bind the vPosition
        // attribute.
        genHandler();
        createVBO();
    }

    /**
     * Sets the uniforms of the current program, so a caller must have called mProgram.use() first.
     */
    public void updateUniform(float[] mvpMatrix, float[] stMatrix) {
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Only mode 1 feeds the ST matrix, matching the coordinate buffers createVBO makes for
        // that mode.
        if (mMediaMode == 1) {
            GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, stMatrix, 0);
        }
        // A handle of -1 means the linked program has no such uniform, so it is skipped instead of
        // being set.
        if (texSamplerHandle != -1) {
            // Unit 0 matches the mTexture.bindTexture(0) call in the draw methods.
            GLES20.glUniform1i(texSamplerHandle, 0);
        }

        if (texSampler0Handle != -1) {
            GLES20.glUniform1i(texSampler0Handle, texSampler0);
        }

        if (texSampler1Handle != -1) {
            GLES20.glUniform1i(texSampler1Handle, texSampler1);
        }

        if (alphaRatioHandler != -1) {
            GLES20.glUniform1f(alphaRatioHandler, alphaRatio);
        }

        if (blendRatioHandler != -1) {
            GLES20.glUniform1f(blendRatioHandler, blendRatio);
        }
    }

    /**
     * Binds in the order program, VBO, texture, then coordinates, so the uniforms land on the
     * active program before drawing.
     */
    @Override
    public void drawMono(float[] mvpMatrix, float[] stMatrix) {
        initCullMode();
        mProgram.use();
        bindVBO();
        GLCommon.checkGlError("after bind VBO");
        if (mTexture != null) {
            mTexture.bindTexture(0);
        }
        // Mode 1 reads coordinates from slot 0, which holds the mono table or the left eye table.
        if (mMediaMode == 1) {
            bindTextureCoordBuffer(vertexIds[0]);
        }
        updateUniform(mvpMatrix, stMatrix);
        // Passes 0 as the index pointer, so the indices come from the element buffer bound with
        // the VBO.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertex_count,
                GLES20.GL_UNSIGNED_SHORT, 0);
        GLCommon.checkGlError("drawMono");
    }

    /**
     * The left eye goes through drawMono, which always reads slot 0.
     */
    @Override
    public void drawLeft(float[] mvpMatrix, float[] stMatrix) {
        drawMono(mvpMatrix, stMatrix);
    }

    /**
     * Mono repeats the left eye draw; both stereo layouts switch to slot 1 for the right eye's
     * coordinates.
     */
    @Override
    public void drawRight(float[] mvpMatrix, float[] stMatrix) {
        switch (mRenderType) {
            case CUBE_MONO_PANORAMA:
                drawMono(mvpMatrix, stMatrix);
                break;
            case CUBE_LEFT_RIGHT_PANORAMA:
            case CUBE_UP_DOWN_PANORAMA:
                initCullMode();
                mProgram.use();
                bindVBO();
                if (mMediaMode == 1) {
                    bindTextureCoordBuffer(vertexIds[1]);
                }

                if (mTexture != null) {
                    mTexture.bindTexture(0);
                }
                updateUniform(mvpMatrix, stMatrix);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertex_count,
                        GLES20.GL_UNSIGNED_SHORT, 0);
                break;
            // Any other render type draws nothing for the right eye.
            default:

        }
    }

    /**
     * Takes vertices, indices and coordinate tables from the static instance matching mRenderType,
     * so an instance from the public constructor needs no tables of its own.
     */
    public void createVBO() {
        mVBO = new GLVertexBuffer();

        switch (mRenderType) {
            case CUBE_MONO_PANORAMA:
                // Only mode 1 makes coordinate buffers; mode 2's shader derives its lookup from
                // positions alone.
                if (mMediaMode == 1) {
                    createTextureCoordBuffer(vertexIds);
                    copyTextureCoordBuffer(vertexIds[0], mFullScreenInstance.texCoords,
                            mFullScreenInstance.texCoordBuffer);
                }
                mVBO.setVertexData(mFullScreenInstance.vertice, mFullScreenInstance.index);
                // Copied from the static instance, giving 36 for every layout.
                vertex_count = mFullScreenInstance.vertex_count;
                break;
            case CUBE_UP_DOWN_PANORAMA:
                if (mMediaMode == 1) {
                    createTextureCoordBuffer(vertexIds);
                    copyTextureCoordBuffer(vertexIds[0], mUpDownInstance.leftTexCoords,
                            mUpDownInstance.leftTexCoordBuffer);
                    copyTextureCoordBuffer(vertexIds[1], mUpDownInstance.rightTexCoords,
                            mUpDownInstance.rightTexCoordBuffer);
                }
                mVBO.setVertexData(mUpDownInstance.vertice, mUpDownInstance.index);
                vertex_count = mUpDownInstance.vertex_count;
                break;
            case CUBE_LEFT_RIGHT_PANORAMA:
                if (mMediaMode == 1) {
                    createTextureCoordBuffer(vertexIds);
                    copyTextureCoordBuffer(vertexIds[0], mLeftRightInstance.leftTexCoords,
                            mLeftRightInstance.leftTexCoordBuffer);
                    copyTextureCoordBuffer(vertexIds[1], mLeftRightInstance.rightTexCoords,
                            mLeftRightInstance.rightTexCoordBuffer);
                }
                mVBO.setVertexData(mLeftRightInstance.vertice, mLeftRightInstance.index);
                vertex_count = mLeftRightInstance.vertex_count;
                break;
            // For another render type no vertex data is set before the VBO is created.
            default:
        }

        mVBO.createVBO();
        // Three floats per vertex: stride Float.SIZE / 8 * 3 = 4 * 3 = 12 bytes, starting at
        // offset 0.
        mVBO.addVertexAttribute(mProgram.getProgramId(), "vPosition", GLES20.GL_FLOAT, 3, Float.SIZE / 8 * 3, 0);
    }

    public void bindVBO() {
        mVBO.bindVBO();
    }

    /**
     * Frees the GL objects this instance made; the static instances keep their CPU-side tables.
     */
    @Override
    public void destroy() {
        if (mVBO != null) {
            mVBO.destroyVBO();
        }
        if (mProgram != null) {
            mProgram.destroyProgram();
        }
        // Skips a texture that is already released, so it is not destroyed twice.
        if (mTexture != null && !mTexture.isReleased()) {
            mTexture.destroyTexture();
        }
        // Deletes all four slots; any entry still 0 is ignored by glDeleteBuffers.
        GLES20.glDeleteBuffers(vertexIds.length, vertexIds, 0);
    }
}
