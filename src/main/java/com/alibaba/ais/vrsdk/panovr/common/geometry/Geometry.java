/*
 * Base class for drawable panorama geometry that compiles shaders, builds the GL program and looks
 * up its attribute and uniform locations. It also creates, fills and binds texture-coordinate
 * buffers, and sends each draw to a mono, left or right hook according to the eye type. Those
 * hooks, init and destroy do nothing here. Calls must come in order: createProgram first, since it
 * makes the program current, then genHandler, whose locations every later bind and draw reads.
 */
package com.alibaba.ais.vrsdk.panovr.common.geometry;

import android.opengl.GLES20;
import android.util.Log;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLProgram;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLVertexBuffer;

import java.nio.FloatBuffer;

public abstract class Geometry {
    public static final int VIDEO_MODE = 0x01;
    public static final int IMAGE_MODE = 0x02;
    protected static final int COORDS_PER_VERTEX = 3;
    protected static final int COORDS_PER_TEXTURE = 2;
    protected static final int SHORT_SIZE_BYTES = 2;
    /**
     * Multiplies a float count into a byte size for buffer uploads.
     */
    protected static final int FLOAT_SIZE_BYTES = 4;
    private static final String TAG = "Geometry";
    protected int glVersion;
    protected int mMediaMode = 0;
    protected VRRenderType mRenderType;
    protected int positionHandler = 0;
    protected int texCoordinateHandler = 0; //顶点着色器中的纹理坐标handler
    protected int mSTMatrixHandle = 0;
    protected int mMVPMatrixHandle = 0;
    protected int texSamplerHandle = 0; //纹理外部采样器handler
    protected int texSampler0Handle = 0; //img blend 0号纹理采样器 handler
    protected int texSampler1Handle = 0; //img blend 1号纹理采样器 handler
    protected int blendRatioHandler = 0;
    protected int alphaRatioHandler = 0;

    /**
     * Only stored by the setters below; genHandler looks up the matching uniform locations but
     * writes no value to them.
     */
    protected float blendRatio = 0; //设置混合值
    protected float alphaRatio = 1; //设置透明度值

    /**
     * Texture unit indices: unit 0 for the alpha texture and unit 1 for the actual texture.
     */
    protected int texSampler0 = 0; //透明纹理
    protected int texSampler1 = 1; //实际纹理

    protected GLTexture mTexture; //texture
    protected GLVertexBuffer mVBO; //vbo管理者

    //mProgram
    protected GLProgram mProgram = new GLProgram();

    /**
     * 创建并载入shader
     *
     * @param shaderType shader类型
     * @param source     shader源代码
     * @return shaderId
     */
    public static int loadShader(int shaderType, String source) {
        // A zero id from glCreateShader skips compilation and is returned as is, so zero is the
        // failure value in both paths.
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // On a failed compile the shader is deleted before the log is written, so the caller
            // never holds an id for a broken shader.
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                Log.e(TAG, "Could not compile shader " + shaderType + ":" + info);
                return 0;
            }
        }
        return shader;
    }

    /**
     * programId的创建，并使用该program
     *
     * @param vertexShader   顶点着色器源代码
     * @param fragmentShader 片段着色器源代码
     */
    public void createProgram(final String vertexShader, final String fragmentShader) {
        mProgram.createProgram(vertexShader, fragmentShader);
        // The program must be current before genHandler runs, because glUniform1i writes into
        // whichever program is in use.
        mProgram.use();
    }

    /**
     * OpenGLES cull mode
     */
    public void initCullMode() {
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_FRONT);
    }

    /**
     * 获取顶点着色器中的handler
     */
    public void genHandler() {

        // Reads the id built by createProgram; before that call every lookup below runs against an
        // unbuilt program.
        int mProgramId = mProgram.getProgramId();
        positionHandler = GLES20.glGetAttribLocation(mProgramId, "vPosition"); //顶点位置 handler
        GLES20.glEnableVertexAttribArray(positionHandler);
        GLCommon.checkGlError("glEnableVertexAttribArray vPosition");

        //textureCoordinateHandler
        texCoordinateHandler = GLES20.glGetAttribLocation(mProgramId, "texCoord");
        // A location of -1 means the shader has no active texCoord attribute, so it is left
        // disabled.
        if (texCoordinateHandler != -1) {
            GLES20.glEnableVertexAttribArray(texCoordinateHandler);
            GLCommon.checkGlError("glEnableVertexAttribArray v_texcoord");
        }

        //uMVPMatrixHandle
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramId, "uMVPMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uMVPMatrix");

        //surface texture handler
        mSTMatrixHandle = GLES20.glGetUniformLocation(mProgramId, "uSTMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uSTMatrix");

        //texSamplerHandle
        texSamplerHandle = GLES20.glGetUniformLocation(mProgramId, "texSampler");
        if (texSamplerHandle != -1) {
            // Points the sampler at texture unit 0; the value stays in this program until it is
            // set again.
            GLES20.glUniform1i(texSamplerHandle, 0);
        }

        //alphaRatioHandler
        alphaRatioHandler = GLES20.glGetUniformLocation(mProgramId, "alphaRatio");
        // These four lookups have no -1 check, so a shader without these uniforms leaves -1 in the
        // fields.
        blendRatioHandler = GLES20.glGetUniformLocation(mProgramId, "blendRatio");
        //texSampler0Handle
        texSampler0Handle = GLES20.glGetUniformLocation(mProgramId, "texSampler0");
        texSampler1Handle = GLES20.glGetUniformLocation(mProgramId, "texSampler1");
    }

    public void setAlphaRatio(float ratio) {
        alphaRatio = ratio;
    }

    public void setBlendRatio(float ratio) {
        blendRatio = ratio;
    }

    /**
     * 绑定纹理坐标VBO
     *
     * @param mVBOid 纹理坐标VBO
     */
    public void bindTextureCoordBuffer(final int mVBOid) {
        // The buffer must be bound first, because the offset 0 in glVertexAttribPointer refers to
        // the bound buffer; stride 0 means two floats per vertex, packed tightly.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBOid);
        GLES20.glEnableVertexAttribArray(texCoordinateHandler);
        GLES20.glVertexAttribPointer(texCoordinateHandler, COORDS_PER_TEXTURE, GLES20.GL_FLOAT, false, 0, 0);
    }

    /**
     * 创建纹理坐标VBO
     *
     * @param mVBOList vbo数据
     */
    public void createTextureCoordBuffer(final int[] mVBOList) {
        // Writes one new buffer id into each slot of the array, so the array length sets how many
        // buffers are made.
        GLES20.glGenBuffers(mVBOList.length, mVBOList, 0);
        GLCommon.checkGlError("glGenbuffer error");
    }

    /**
     * 复制纹理坐标VBO
     *
     * @param bufferId     buffer ID
     * @param textureCoord 纹理坐标数组
     * @param mTexBuffer   纹理坐标数据
     */
    public void copyTextureCoordBuffer(final int bufferId, final float[] textureCoord, final FloatBuffer mTexBuffer) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        // The size is in bytes: 4 vertices with 2 coordinates each give 8 floats, times 4, which
        // is 32 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, textureCoord.length * FLOAT_SIZE_BYTES, mTexBuffer, GLES20.GL_STATIC_DRAW);
    }

    /**
     * 根据eye类型绘制（0 mono，1 left，2 right）
     *
     * @param mvpMatrix mvp矩阵
     * @param stMatrix  st矩阵
     */
    public void draw(Eye eye, float mvpMatrix[], float stMatrix[]) {
        // An eye type other than these three matches no case, so nothing is drawn.
        switch (eye.getEyeType()) {
            case Eye.SINGLE:
                drawMono(mvpMatrix, stMatrix);
                break;
            case Eye.LEFT:
                drawLeft(mvpMatrix, stMatrix);
                break;
            case Eye.RIGHT:
                drawRight(mvpMatrix, stMatrix);
                break;
        }
    }

    /**
     * Does nothing at this level; the media mode is not stored here.
     */
    public void init(int mediaMode) {

    }

    /**
     * mono 绘制
     *
     * @param mvpMatrix mvp矩阵
     * @param stMatrix  st矩阵
     */
    public void drawMono(float[] mvpMatrix, float[] stMatrix) {

    }

    /**
     * left eye 绘制
     *
     * @param mvpMatrix mvp矩阵
     * @param stMatrix  st矩阵
     */
    public void drawLeft(float[] mvpMatrix, float[] stMatrix) {

    }

    /**
     * right eye 绘制
     *
     * @param mvpMatrix mvp矩阵
     * @param stMatrix  st矩阵
     */
    public void drawRight(float[] mvpMatrix, float[] stMatrix) {

    }

    public void setTexture(GLTexture texture) {
        // Keeps only the reference and makes no GL call, so the texture is not bound until a draw
        // uses it.
        mTexture = texture;
    }

    /**
     * Releases nothing at this level, including the program, the buffers and the texture.
     */
    public void destroy() {
    }
}
