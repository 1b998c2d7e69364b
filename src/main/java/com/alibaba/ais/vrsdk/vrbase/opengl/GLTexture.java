/*
 * Wraps one or more GL texture names of a single target, together with the texture unit they were
 * created on. The target can be 2D, external OES or, through the Bitmap[] overload, six cube
 * faces. A createTexture overload must run first: it activates the unit, generates every id,
 * configures only texIds[0] and then unbinds. bindTexture later reactivates that saved unit before
 * binding a chosen id. destroyTexture deletes all the ids once, guarded by the released flag.
 */
package com.alibaba.ais.vrsdk.vrbase.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GLTexture {

    /**
     * Its length is fixed by the constructor's count, and glGenTextures fills it in createTexture.
     */
    private int[] texIds;
    private int width;
    private int height;

    private int mTextureTarget;
    /**
     * Texture unit enum such as GL_TEXTURE0, saved by createTexture for use by bindTexture.
     */
    private int mTextureSampler;

    private boolean released = false;

    /**
     * Only records parameters and makes no GL call, so it can run without a current context.
     */
    public GLTexture(int target, int count, int w, int h) {
        texIds = new int[count];
        width = w;
        height = h;
        mTextureTarget = target;

    }

    public void createTexture(int textureSampler) {
        GLCommon.checkGlError("before create Texture");
        GLES20.glActiveTexture(textureSampler);

        GLES20.glGenTextures(texIds.length, texIds, 0);

        GLES20.glBindTexture(mTextureTarget, texIds[0]);

        // A 2D target gets empty RGBA byte storage of width×height; for example, 1920×1080
        // reserves 8,294,400 bytes, ready to be rendered into.
        if (mTextureTarget == GLES20.GL_TEXTURE_2D) {
            // 生成颜色纹理
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, // 目标纹理类型
                    0, // 层次细节编号。一般为0。
                    GLES20.GL_RGBA, // 纹理格式
                    width, // 宽度
                    height, // 高度
                    0, // 边界，一般为0
                    GLES20.GL_RGBA, // 源纹理格式
                    GLES20.GL_UNSIGNED_BYTE, // 数据源纹理格式
                    null); // 纹理数据指针
            initTex2DParams();
        } else if (mTextureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            // External OES textures get no storage here, only sampling parameters.
            initTexExternalParams();
        }

        GLES20.glBindTexture(mTextureTarget, 0); // 重置操作
        GLCommon.checkGlError("after create Texture");
        mTextureSampler = textureSampler;
    }


    /**
     * Applies to whatever 2D texture is bound on the active unit, using linear filtering and edge
     * clamping.
     */
    public static void initTex2DParams() {
        GLCommon.checkGlError("before init Texture");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR); // 设置放大时候策略
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR); // 设置缩小时候策略，一般和放大一样
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE); // 设置s轴拉伸方式，一般用这个
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE); // 设置t轴拉伸方式，一般用这个
        GLCommon.checkGlError("end init Texture");
    }

    public static void initTexExternalParams() {
        // Like initTex2DParams, but for the currently bound external texture and with nearest
        // filtering.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
    }

    public void createTexture(int textureSampler, Bitmap texture) {
        GLCommon.checkGlError("before create bitmap to Texture");
        GLES20.glActiveTexture(textureSampler);

        GLES20.glGenTextures(texIds.length, texIds, 0);

        GLES20.glBindTexture(mTextureTarget, texIds[0]);

        // Parameters are set before the upload; the width and height fields are not used, since
        // GLUtils.texImage2D takes the bitmap's own size.
        initTex2DParams();

        GLUtils.texImage2D(mTextureTarget, 0, texture, 0);
        GLES20.glBindTexture(mTextureTarget, 0); // 重置操作
        GLCommon.checkGlError("after create bitmap to Texture");
        mTextureSampler = textureSampler;

    }

    public void createTexture(int textureSampler, Bitmap[] textures) {
        GLCommon.checkGlError("before create bitmap to Texture");
        GLES20.glActiveTexture(textureSampler);

        GLES20.glGenTextures(texIds.length, texIds, 0);

        GLES20.glBindTexture(mTextureTarget, texIds[0]);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);

        // Faces in the array go in the order -X, +X, -Y, +Y, -Z, +Z; an array shorter than six
        // throws ArrayIndexOutOfBoundsException before every face is uploaded.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, textures[0], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, textures[1], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, textures[2], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, textures[3], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, textures[4], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, textures[5], 0);


        GLES20.glBindTexture(mTextureTarget, 0); // 重置操作
        GLCommon.checkGlError("after create bitmap to Texture");
        mTextureSampler = textureSampler;

    }

    public int[] getTexIds() {
        return texIds;
    }

    public int getTextureSampler() {
        return mTextureSampler;
    }

    /**
     * index selects among texIds; createTexture configures only texIds[0].
     */
    public void bindTexture(int index) {
        GLES20.glActiveTexture(mTextureSampler);
        GLES20.glBindTexture(mTextureTarget, texIds[index]);
    }

    public void destroyTexture() {
        // The released flag makes repeated calls harmless, because only the first one deletes the
        // ids.
        if (!released) {
            GLES20.glDeleteTextures(texIds.length, texIds, 0);
            released = true;
        }
    }

    public boolean isReleased() {
        return released;
    }
}
