/*
 * Builds an indexed sphere mesh on a 10-degree latitude/longitude grid, with a vertex position and
 * a matching equirectangular texture coordinate at each grid point, then draws it with OpenGL ES
 * 2.0 for mono or stereo panoramas. Four prebuilt static instances hold the CPU-side arrays, one
 * per render type. A Sphere made with the public constructor builds no mesh data of its own: init
 * compiles the shaders, and createVBO then copies the matching prebuilt arrays into GL buffers.
 * The draw methods bind that state and issue one indexed draw per eye, using texture-coordinate
 * buffer 0 for mono and the left eye and buffer 1 for the right eye.
 */
package com.alibaba.ais.vrsdk.panovr.common.geometry;

import android.opengl.GLES20;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLVertexBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 在OpenGLES中，没有横纵坐标的对应，只有(x,y,z)构成世界点或者(x,y,z,w)构成齐次点的坐标概念，具体到屏幕的平面描述也是使用(x,y)。
 * 对于纹理映射，也是(s,t)。这里用横(x)纵(y)描述平面坐标只是为了便于描述
 */
public class Sphere extends Geometry {
    private static final String TAG = "Sphere";
    /**
     * Media modes passed to init: IMAGE_MODE chooses the two-sampler sampler2D shaders, and any
     * other value chooses the external-OES video shaders.
     */
    public final static int VIDEO_MODE = 1;
    public final static int IMAGE_MODE = 2;
    //纵向顶点格式 180
    private static final int LATITUDE = 180;
    //横向顶点个数 360
    private static final int LONGITUDE = 360;
    private static final int LONGITUDE_180 = 180;

    /**
     * Grid spacing in degrees; it gives 180/10 + 1 = 19 rows and 360/10 + 1 = 37 columns, with
     * both end angles included.
     */
    private static final int step = 10;

    /**
     * Every prebuilt instance below uses FULL_SCREEN_RADIUS.
     */
    public static final float FULL_SCREEN_RADIUS = 3f;
    public static final float HALF_SCREEN_RADIUS = 2f;

    private float radius = FULL_SCREEN_RADIUS;
    /**
     * Vertex count of the full grid: 19 * 37 = 703.
     */
    private int bufferSize = (LATITUDE / step + 1) * (LONGITUDE / step + 1);
    /**
     * Vertex count of the half-longitude grid: 19 * (180/10 + 1) = 19 * 19 = 361.
     */
    private int bufferSize_180 = (LATITUDE / step + 1) * (LONGITUDE_180 / step + 1);
    private float[] vertice;
    private float[] texCoords;
    private short[] index;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    /**
     * Stereo texture coordinates: left serves drawMono/drawLeft and right serves drawRight, and
     * both index the same vertices.
     */
    private float[] leftTexCoords;
    private float[] rightTexCoords;
    private FloatBuffer leftTexCoordBuffer;
    private FloatBuffer rightTexCoordBuffer;
    private int vertex_count;
    /**
     * GL buffer names for texture coordinates; slot 0 is read for mono and left-eye draws, and
     * slot 1 for right-eye draws.
     */
    private int[] vertexIds = new int[4];

    private float scale = 1;

    /**
     * 按渲染类型生成球面顶点数据
     *
     * @param radius      球半径
     * @param mRenderType 渲染类型
     */
    private Sphere(float radius, VRRenderType mRenderType) {
        // radius must be set before the init call below, because each vertex position is scaled by
        // it.
        this.radius = radius;
        this.mRenderType = mRenderType;
        // Mono gets one shared coordinate set, the 180 type gets the half-longitude grid, and
        // every other type gets the full grid with separate left and right coordinates.
        if (mRenderType == VRRenderType.EQUIRECTANGULAR_MONO_PANORAMA) {
            initFullScreenData();
        } else if (mRenderType == VRRenderType.EQUIRECTANGULAR_UP_DOWN_PANORAMA_180) {
            initHalfScreenData_180();
        } else {
            initHalfScreenData();
        }
    }

    /**
     * Built once at class initialisation, these hold the mesh arrays that createVBO copies from,
     * so each layout is computed only once however many spheres are drawn.
     */
    private static Sphere mFullScreenInstance = new Sphere(FULL_SCREEN_RADIUS, VRRenderType.EQUIRECTANGULAR_MONO_PANORAMA);
    private static Sphere mUpDownInstance = new Sphere(FULL_SCREEN_RADIUS, VRRenderType.EQUIRECTANGULAR_UP_DOWN_PANORAMA);
    private static Sphere mUpDown180Instance = new Sphere(FULL_SCREEN_RADIUS, VRRenderType.EQUIRECTANGULAR_UP_DOWN_PANORAMA_180);
    private static Sphere mLeftRightInstance = new Sphere(FULL_SCREEN_RADIUS, VRRenderType.EQUIRECTANGULAR_LEFT_RIGHT_PANORAMA);

    /**
     * Sets only the render type; geometry comes from the static instance matching that type once
     * createVBO runs.
     */
    public Sphere(VRRenderType mRenderType) {
        this.mRenderType = mRenderType;
    }


    /**
     * 初始化全屏模式下的顶点数据信息
     */
    public void initFullScreenData() {
        // Each vertex takes three floats, written in x, y, z order.
        vertice = new float[bufferSize * 5];
        texCoords = new float[bufferSize * 2];
        index = new short[bufferSize * 6];
        int vIndex = 0;
        int tIndex = 0;

        vertexBuffer = ByteBuffer
                .allocateDirect(vertice.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer
                .allocateDirect(texCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(index.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        //纵向 -90 -- 90
        for (float zAngle = -90.f; zAngle <= 90.f; zAngle += step) {
            float z0, z1;
            z0 = (float) Math.sin(zAngle * Math.PI / 180.f);
            z1 = (float) Math.cos(zAngle * Math.PI / 180.f);
            float xAngle;
            //横向 0 -- 360
            for (xAngle = 0.f; xAngle <= 360.f; xAngle += step) {
                float c1 = (float) Math.cos(xAngle * Math.PI / 180.f);
                float c2 = (float) Math.sin(xAngle * Math.PI / 180.f);
                //为了保证球体顶点和纹理图片之间的对应关系,这里由于顶点坐标和纹理坐标的原点不同,再加上OpenGL的纹理坐标计算由于一些规则存在差异,这里建议
                //顶点坐标转换的时候，采用向量化的描述规则（世界坐标转换规则）
                vertice[vIndex++] = c2 * z1 * radius;
                // Position is (sin lon * cos lat, sin lat, cos lon * cos lat) * radius, so lat 0
                // and lon 90 give (3, 0, 0) with radius 3, and each pole row collapses onto a
                // single point.
                vertice[vIndex++] = z0 * radius;
                vertice[vIndex++] = c1 * z1 * radius;

                //这里的texCoords是搭配texSampler2D使用的，然后矩阵模型在手机上显示的时候是从下到上访问的，而纹理坐标是从上到下的（注意）
                //这里必须要做一个倒转
                texCoords[tIndex++] = 1.f - xAngle / 360;
                // s = 1 - lon/360 and t = (lat+90)/180, so lon 90 and lat -90 give (0.75, 0). The
                // column at 360 repeats the position of the column at 0 but has s = 0 instead of
                // 1, which lets the texture wrap across the seam.
                texCoords[tIndex++] = (zAngle + 90.f) / 180;
            }
        }

        vIndex = 0;
        // Each grid cell between rows i and i+1 and columns j and j+1 becomes two triangles, with
        // rows 37 vertices apart.
        for (int i = 0; i < LATITUDE / step; i++) {
            for (int j = 0; j < LONGITUDE / step; j++) {
                //每个循环里面构成两个三角形，一个正方向三角，一个负方向三角
                /******
                 * *****
                 * ******
                 */
                index[vIndex++] = (short) ((i + 1) * (LONGITUDE / step + 1) + j);
                // For i=0, j=0 the two triangles are (37, 0, 38) and (38, 0, 1); both keep the
                // same winding. The largest index is 18*37+36 = 702, which fits in a short.
                index[vIndex++] = (short) (i * (LONGITUDE / step + 1) + j);
                index[vIndex++] = (short) ((i + 1) * (LONGITUDE / step + 1) + j + 1);

                index[vIndex++] = (short) ((i + 1) * (LONGITUDE / step + 1) + j + 1);
                index[vIndex++] = (short) (i * (LONGITUDE / step + 1) + j);
                index[vIndex++] = (short) (i * (LONGITUDE / step + 1) + j + 1);
            }
        }
        // Holds the number of indices written, 18 * 36 * 6 = 3888, and that count is what
        // glDrawElements draws, so index slots past it are never used.
        vertex_count = vIndex;

        // Each buffer is rewound to 0 after put, so readers start from the first element.
        vertexBuffer.put(vertice).position(0);
        texCoordBuffer.put(texCoords).position(0);
        indexBuffer.put(index).position(0);
    }

    /**
     * 初始化半球模式下的顶点数据信息
     */
    public void initHalfScreenData() {
        // Same grid and positions as initFullScreenData, but with one texture-coordinate array for
        // each eye.
        vertice = new float[bufferSize * 3];
        leftTexCoords = new float[bufferSize * 2];
        rightTexCoords = new float[bufferSize * 2];
        index = new short[bufferSize * 6];
        int vIndex = 0;
        int tIndex = 0;

        vertexBuffer = ByteBuffer
                .allocateDirect(vertice.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftTexCoordBuffer = ByteBuffer
                .allocateDirect(leftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightTexCoordBuffer = ByteBuffer
                .allocateDirect(rightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(index.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        //纵向 -90 -- 90
        for (float zAngle = -90.f; zAngle <= 90.f; zAngle += step) {
            float z0, z1;
            z0 = (float) Math.sin(zAngle * Math.PI / 180.f);
            z1 = (float) Math.cos(zAngle * Math.PI / 180.f);
            float xAngle;
            //横向 0 -- 360
            for (xAngle = 0.f; xAngle <= 360.f; xAngle += step) {
                float c1 = (float) Math.cos(xAngle * Math.PI / 180.f);
                float c2 = (float) Math.sin(xAngle * Math.PI / 180.f);
                //为了保证球体顶点和纹理图片之间的对应关系,这里由于顶点坐标和纹理坐标的原点不同,再加上OpenGL的纹理坐标计算由于一些规则存在差异,这里建议
                //顶点坐标转换的时候，采用向量化的描述规则（世界坐标转换规则）
                vertice[vIndex++] = c2 * z1 * radius;
                vertice[vIndex++] = z0 * radius;
                vertice[vIndex++] = c1 * z1 * radius;
                //这里的texCoords是搭配texSampler2D使用的，然后矩阵模型在手机上显示的时候是从下到上访问的，而纹理坐标是从上到下的（注意）
                //这里必须要做一个倒转
                if (mRenderType == VRRenderType.EQUIRECTANGULAR_UP_DOWN_PANORAMA) {
                    float xTexDegree = xAngle / 360.0f;
                    float yTexDegree = (zAngle + 90.f) / 180.0f;
                    //leftTexCoords
                    leftTexCoords[tIndex] = 1.0f - xTexDegree;
                    // Each eye keeps the full s range, and t is halved into one half of the image:
                    // left uses 0.5..1 and right uses 0..0.5.
                    leftTexCoords[tIndex + 1] = yTexDegree / 2.0f + 0.5f;//加0.5是为了对应到贴图的下半部分

                    rightTexCoords[tIndex] = 1.0f - xTexDegree;
                    rightTexCoords[tIndex + 1] = yTexDegree / 2.0f;//除以2是为了对应到贴图的上半部分
                } else if (mRenderType == VRRenderType.EQUIRECTANGULAR_LEFT_RIGHT_PANORAMA) {
                    float xTexDegree = xAngle / 360.0f;
                    float yTexDegree = (zAngle + 90.f) / 180.0f;
                    //leftTexCoords
                    leftTexCoords[tIndex] = 0.5f - xTexDegree / 2.0f;
                    leftTexCoords[tIndex + 1] = yTexDegree;

                    rightTexCoords[tIndex] = 1.0f - xTexDegree / 2.0f;
                    rightTexCoords[tIndex + 1] = yTexDegree;
                }

                // Advances only once per vertex because both arrays share this index.
                tIndex += 2;
            }
        }

        vIndex = 0;
        // Same triangulation as the full sphere, giving 3888 indices over 703 vertices.
        for (int i = 0; i < LATITUDE / step; i++) {
            for (int j = 0; j < LONGITUDE / step; j++) {
                //每个循环里面构成两个三角形，一个正方向三角，一个负方向三角
                /******
                 * *****
                 * ******
                 */
                index[vIndex++] = (short) ((i + 1) * (LONGITUDE / step + 1) + j);
                index[vIndex++] = (short) (i * (LONGITUDE / step + 1) + j);
                index[vIndex++] = (short) ((i + 1) * (LONGITUDE / step + 1) + j + 1);

                index[vIndex++] = (short) ((i + 1) * (LONGITUDE / step + 1) + j + 1);
                index[vIndex++] = (short) (i * (LONGITUDE / step + 1) + j);
                index[vIndex++] = (short) (i * (LONGITUDE / step + 1) + j + 1);
            }
        }
        vertex_count = vIndex;

        vertexBuffer.put(vertice).position(0);
        leftTexCoordBuffer.put(leftTexCoords).position(0);
        rightTexCoordBuffer.put(rightTexCoords).position(0);
        indexBuffer.put(index).position(0);
    }

    /**
     * 初始化半球模式下的顶点数据信息
     */
    public void initHalfScreenData_180() {
        // Builds only longitudes 0..180, the hemisphere where x = sin(lon) * cos(lat) is not
        // negative, for up-down 180-degree content.
        vertice = new float[bufferSize_180 * 3];
        leftTexCoords = new float[bufferSize_180 * 2];
        rightTexCoords = new float[bufferSize_180 * 2];
        index = new short[bufferSize_180 * 6];
        int vIndex = 0;
        int tIndex = 0;

        vertexBuffer = ByteBuffer
                .allocateDirect(vertice.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftTexCoordBuffer = ByteBuffer
                .allocateDirect(leftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightTexCoordBuffer = ByteBuffer
                .allocateDirect(rightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(index.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        //纵向 -90 -- 90
        for (float zAngle = -90.f; zAngle <= 90.f; zAngle += step) {
            float z0, z1;
            z0 = (float) Math.sin(zAngle * Math.PI / 180.f);
            z1 = (float) Math.cos(zAngle * Math.PI / 180.f);
            float xAngle;
            //横向 0 -- 180
            for (xAngle = 0.f; xAngle <= 180.f; xAngle += step) {
                float c1 = (float) Math.cos(xAngle * Math.PI / 180.f);
                float c2 = (float) Math.sin(xAngle * Math.PI / 180.f);
                //为了保证球体顶点和纹理图片之间的对应关系,这里由于顶点坐标和纹理坐标的原点不同,再加上OpenGL的纹理坐标计算由于一些规则存在差异,这里建议
                //顶点坐标转换的时候，采用向量化的描述规则（世界坐标转换规则）
                vertice[vIndex++] = c2 * z1 * radius;
                vertice[vIndex++] = z0 * radius;
                vertice[vIndex++] = c1 * z1 * radius;

                //这里的texCoords是搭配texSampler2D使用的，然后矩阵模型在手机上显示的时候是从下到上访问的，而纹理坐标是从上到下的（注意）
                //这里必须要做一个倒转
                float xTexDegree = xAngle / 180.0f;
                float yTexDegree = (zAngle + 90.f) / 180.0f;
                leftTexCoords[tIndex] = 1.0f - xTexDegree;
                leftTexCoords[tIndex + 1] = yTexDegree / 2.0f + 0.5f;//加0.5是为了对应到贴图的下半部分

                rightTexCoords[tIndex] = 1.0f - xTexDegree;
                rightTexCoords[tIndex + 1] = yTexDegree / 2.0f;//除以2是为了对应到贴图的上半部分
                tIndex += 2;
            }
        }

        vIndex = 0;
        for (int i = 0; i < LATITUDE / step; i++) {
            // The row stride here is 19 rather than 37, giving 18 * 18 * 6 = 1944 indices with a
            // largest index of 18*19+18 = 360.
            for (int j = 0; j < LONGITUDE_180 / step; j++) {
                //每个循环里面构成两个三角形，一个正方向三角，一个负方向三角
                /******
                 * *****
                 * ******
                 */
                index[vIndex++] = (short) ((i + 1) * (LONGITUDE_180 / step + 1) + j);
                index[vIndex++] = (short) (i * (LONGITUDE_180 / step + 1) + j);
                index[vIndex++] = (short) ((i + 1) * (LONGITUDE_180 / step + 1) + j + 1);

                index[vIndex++] = (short) ((i + 1) * (LONGITUDE_180 / step + 1) + j + 1);
                index[vIndex++] = (short) (i * (LONGITUDE_180 / step + 1) + j);
                index[vIndex++] = (short) (i * (LONGITUDE_180 / step + 1) + j + 1);
            }
        }
        vertex_count = vIndex;

        vertexBuffer.put(vertice).position(0);
        leftTexCoordBuffer.put(leftTexCoords).position(0);
        rightTexCoordBuffer.put(rightTexCoords).position(0);
        indexBuffer.put(index).position(0);
    }


    /**
     * 初始化OpenGL所需的程序和纹理
     *
     * @param mMediaMode VIDEO_MODE IMAGE_MODE
     */
    @Override
    public void init(int mMediaMode) {
        // Stored for updateUniform, which sets uSTMatrix only in video mode.
        this.mMediaMode = mMediaMode;
        if (mMediaMode == IMAGE_MODE) {
            // The image vertex shader ignores uSTMatrix and flips t with 1 - y. The fragment
            // shader samples texSampler0 when blendRatio is exactly 0, samples texSampler1 when it
            // is exactly 1, mixes the two otherwise, and scales the result by alphaRatio.
            String mVertexShader =
                    "precision mediump float;" +
                            "uniform mat4 uMVPMatrix;" +
                            "uniform mat4 uSTMatrix;" +
                            "attribute vec4 vPosition;" +
                            "attribute vec4 texCoord;" +
                            "varying vec2 vTexCoord;\n" +
                            "void main() {" +
                            " gl_Position = uMVPMatrix * vPosition;" +
                            " vTexCoord.x = texCoord.x;" +
                            " vTexCoord.y = 1.0 - texCoord.y;" +
                            "}";
            String mFragShader =
                    "precision mediump float;\n" +
                            "uniform sampler2D texSampler0;\n" +
                            "uniform sampler2D texSampler1;\n" +
                            "varying vec2 vTexCoord;\n" +
                            "uniform float blendRatio;\n" +
                            "uniform float alphaRatio;\n" +
                            "void main() {\n" +
                            "vec4 color;\n" +
                            "if (0.0 == blendRatio)\n" +
                            " color = texture2D(texSampler0, vTexCoord);\n" +
                            "else if (1.0 == blendRatio)\n" +
                            " color = texture2D(texSampler1, vTexCoord);\n" +
                            "else\n" +
                            "  color = mix(texture2D(texSampler0, vTexCoord), texture2D(texSampler1, vTexCoord), blendRatio);\n" +
                            "color = color * alphaRatio;\n" +
                            "gl_FragColor = color;\n" +
                            "}\n";
            createProgram(mVertexShader, mFragShader);

        } else {
            // The video path maps texture coordinates through uSTMatrix, which is set from
            // viewMatrix on each draw.
            String mVertexShader = "uniform mat4 uMVPMatrix;" +
                    "uniform mat4 uSTMatrix;" +
                    "attribute vec4 vPosition;" +
                    "attribute vec4 texCoord;" +
                    "varying vec2 vTexCoord;\n" +
                    "void main() {" +
                    " gl_Position = uMVPMatrix * vPosition;" +
                    " vTexCoord = (uSTMatrix * texCoord).xy;" +
                    "}";
            // An external OES sampler is needed to read video frames; blendRatio fades the frame
            // toward opaque black, where 0 shows the frame and 1 shows full black.
            String mFragShader =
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
                            "}\n";
            createProgram(mVertexShader, mFragShader);

        }
        // Gen Uniform Handler
        genHandler();
        // Must come after createProgram, because createVBO binds the vPosition attribute to
        // mProgram's id.
        createVBO();
    }

    /**
     * 更新程序中需要的Uniform参数
     *
     * @param projMatrix MVP矩阵
     * @param viewMatrix 纹理变换矩阵，仅视频模式使用
     */
    public void updateUniform(float[] projMatrix, float[] viewMatrix) {
        // Each glUniform call below acts on the program currently in use, so callers must call
        // mProgram.use() first, as the draw methods do.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, projMatrix, 0);
        // Only the video vertex shader reads uSTMatrix, so image mode does not set it.
        if (mMediaMode == VIDEO_MODE) {
            GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, viewMatrix, 0);
        }
        // A handle of -1 means the uniform does not exist in the chosen program: texSampler exists
        // only in the video shader, and texSampler0/1 only in the image shader.
        if (texSamplerHandle != -1) {
            GLES20.glUniform1i(texSamplerHandle, 0);
        }

        if (texSampler0Handle != -1) {
            GLES20.glUniform1i(texSampler0Handle, texSampler0);
        }

        if (texSampler1Handle != -1) {
            GLES20.glUniform1i(texSampler1Handle, texSampler1);
        }

        // Only the image fragment shader reads alphaRatio; the video shader declares it but never
        // uses it.
        if (alphaRatioHandler != -1) {
            GLES20.glUniform1f(alphaRatioHandler, alphaRatio);
        }

        if (blendRatioHandler != -1) {
            GLES20.glUniform1f(blendRatioHandler, blendRatio);
        }
    }

    /**
     * 真正的绘制动作，单眼
     *
     * @param projMatrix MVP矩阵
     * @param viewMatrix 纹理变换矩阵
     */
    @Override
    public void drawMono(float[] projMatrix, float[] viewMatrix) {
        // Binds everything this draw needs in one place, so a draw does not depend on GL state
        // left behind by another object.
        initCullMode();
        mProgram.use();
        bindVBO();
        // Buffer 0 holds the mono coordinates, or the left-eye coordinates for stereo types.
        bindTextureCoordBuffer(vertexIds[0]);
        if (mTexture != null) {
            mTexture.bindTexture(0);
        }
        updateUniform(projMatrix, viewMatrix);
        // vertex_count is the index count copied in createVBO, and the last argument 0 is an
        // offset into the element buffer bound at this point.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertex_count, GLES20.GL_UNSIGNED_SHORT, 0);
    }

    /**
     * 真正的绘制动作，左眼
     *
     * @param projMatrix MVP矩阵
     * @param viewMatrix 纹理变换矩阵
     */
    @Override
    public void drawLeft(float[] projMatrix, float[] viewMatrix) {
        // The left eye and mono share the same path and buffer 0.
        drawMono(projMatrix, viewMatrix);
    }

    /**
     * 真正的绘制动作，右眼
     *
     * @param projMatrix MVP矩阵
     * @param viewMatrix 纹理变换矩阵
     */
    @Override
    public void drawRight(float[] projMatrix, float[] viewMatrix) {
        // Mono types draw the same image to both eyes; stereo types repeat drawMono's steps but
        // read texture buffer 1. A type outside these four draws nothing.
        switch (mRenderType) {
            case EQUIRECTANGULAR_MONO_PANORAMA:
                drawMono(projMatrix, viewMatrix);
                break;
            case EQUIRECTANGULAR_UP_DOWN_PANORAMA:
            case EQUIRECTANGULAR_LEFT_RIGHT_PANORAMA:
            case EQUIRECTANGULAR_UP_DOWN_PANORAMA_180:
                initCullMode();
                mProgram.use();
                bindVBO();
                bindTextureCoordBuffer(vertexIds[1]);
                if (mTexture != null) {
                    mTexture.bindTexture(0);
                }
                updateUniform(projMatrix, viewMatrix);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertex_count, GLES20.GL_UNSIGNED_SHORT, 0);
                break;
            default:
                break;
        }

    }

    /**
     * 构建创建一个VBO
     */
    public void createVBO() {
        // Takes positions, indices and texture coordinates from the static instance matching
        // mRenderType, so this object's own arrays can stay empty.
        mVBO = new GLVertexBuffer();
        switch (mRenderType) {
            case EQUIRECTANGULAR_MONO_PANORAMA:
                // Mono fills only buffer 0, because drawRight sends mono to drawMono as well.
                createTextureCoordBuffer(vertexIds);
                copyTextureCoordBuffer(vertexIds[0], mFullScreenInstance.texCoords, mFullScreenInstance.texCoordBuffer);
                mVBO.setVertexData(mFullScreenInstance.vertice, mFullScreenInstance.index);
                vertex_count = mFullScreenInstance.vertex_count;
                break;
            case EQUIRECTANGULAR_UP_DOWN_PANORAMA:
                createTextureCoordBuffer(vertexIds);
                copyTextureCoordBuffer(vertexIds[0], mUpDownInstance.leftTexCoords, mUpDownInstance.leftTexCoordBuffer);
                copyTextureCoordBuffer(vertexIds[1], mUpDownInstance.rightTexCoords, mUpDownInstance.rightTexCoordBuffer);
                mVBO.setVertexData(mUpDownInstance.vertice, mUpDownInstance.index);
                vertex_count = mUpDownInstance.vertex_count;
                break;
            case EQUIRECTANGULAR_LEFT_RIGHT_PANORAMA:
                createTextureCoordBuffer(vertexIds);
                copyTextureCoordBuffer(vertexIds[0], mLeftRightInstance.leftTexCoords, mLeftRightInstance.leftTexCoordBuffer);
                copyTextureCoordBuffer(vertexIds[1], mLeftRightInstance.rightTexCoords, mLeftRightInstance.rightTexCoordBuffer);
                mVBO.setVertexData(mLeftRightInstance.vertice, mLeftRightInstance.index);
                vertex_count = mLeftRightInstance.vertex_count;
                break;
            case EQUIRECTANGULAR_UP_DOWN_PANORAMA_180:
                createTextureCoordBuffer(vertexIds);
                copyTextureCoordBuffer(vertexIds[0], mUpDown180Instance.leftTexCoords, mUpDown180Instance.leftTexCoordBuffer);
                copyTextureCoordBuffer(vertexIds[1], mUpDown180Instance.rightTexCoords, mUpDown180Instance.rightTexCoordBuffer);
                mVBO.setVertexData(mUpDown180Instance.vertice, mUpDown180Instance.index);
                vertex_count = mUpDown180Instance.vertex_count;
                break;
            // For an unlisted render type no vertex data or texture buffers are set up, and
            // vertex_count stays as it was.
            default:
                break;
        }
        // The attribute below is set up after createVBO, and it describes three packed floats per
        // vertex (a 12-byte stride at offset 0), which matches the x, y, z layout of vertice.
        mVBO.createVBO();
        mVBO.addVertexAttribute(mProgram.getProgramId(), "vPosition", GLES20.GL_FLOAT, 3, 4 * 3, 0);
    }

    public void bindVBO() {
        mVBO.bindVBO();
    }

    /**
     * 销毁资源
     */
    @Override
    public void destroy() {
        // Each resource is released only when it exists, so destroy can run before init has
        // completed.
        if (mVBO != null) {
            mVBO.destroyVBO();
        }
        if (mProgram != null) {
            mProgram.destroyProgram();
        }

        if (mTexture != null && !mTexture.isReleased()) {
            mTexture.destroyTexture();
        }

        // Deletes the texture-coordinate buffers from createTextureCoordBuffer. Like the other GL
        // calls here, this needs the GL context that created them to be current.
        GLES20.glDeleteBuffers(vertexIds.length, vertexIds, 0);

    }

}
