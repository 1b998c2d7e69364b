package com.alibaba.ais.vrsdk.vrbase.distortion;

import android.opengl.GLES20;

import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.base.FieldOfView;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLFrameBuffer;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLProgram;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLVertexBuffer;

import java.lang.ref.WeakReference;

/**
 * Distortion Grid provides the grid model required for distortion.
 */
public class DistortionMesh {
  // Grid Units in the X direction.
  public static final int COL_SIZE = 40;
  // Grid Units in the Y direction.
  public static final int ROW_SIZE = 40;

  // Distortion data amount of grid data.
  public static final int STRIDE = 2 + 1 + 2 + 2 + 2;

  // A floating-point size.
  public static final int FLOAT_SIZE_BYTES = 4;
  // A short integer size.
  public static final int SHORT_SIZE_BYTES = 2;

  // Offset, and vertex coordinates.
  protected static final int COORDS_PER_VERTEX = 2;
  // Texture coordinates.
  protected static final int COORDS_PER_TEXTURE = 2;
  // Brightness dimension of each vertex.
  protected static final int VIGNETTE_PER_VERTEX = 1;

  /**
   * Distortion computing tool class.
   */
  private Distortion mDistortion;

  /**
   * Vertex Buffering object.
   */
  private GLVertexBuffer vertexBuffer;

  /**
   * Shader program.
   */
  private GLProgram mProgram;
  private int texSamplerHandle;

  /**
   * FrameBuffer, the texture used saves the scene data that needs to be distorted.
   */
  private GLFrameBuffer frameBuffer;

  /**
   * Tag Eye.
   */
  private WeakReference<Eye> eyeWeakReference;
  private final String TAG = "DistortionMesh";

  /**
   * Data array after generating grid data.
   */
  public float[] vertice = new float[COL_SIZE * ROW_SIZE * STRIDE];
  /**
   * One strip covering ROW_SIZE - 1 row pairs, each with 2 * COL_SIZE indexes, plus one repeated
   * index between consecutive pairs. For 40 by 40 this gives 3120 + 38 = 3158.
   */
  public short[] indexes = new short[COL_SIZE * 2 * (ROW_SIZE - 1) + (ROW_SIZE - 2)];

  public DistortionMesh(Distortion distortion, WeakReference<Eye> eyeWeakReference) {
    this.mDistortion = distortion;
    this.vertexBuffer = new GLVertexBuffer();
    this.eyeWeakReference = eyeWeakReference;
  }

  /**
   * Create distorted mesh data based on a series of parameter calculations.
   *
   * @param vertice             Return array.
   * @param drawIndexes         Index array.
   * @param resolutionScaleX    Horizontal scale from lens space to the drawing area.
   * @param resolutionScaleY    Vertical scale from lens space to the drawing area.
   * @param chOffsetBig         Horizontal offset of the lens in the drawing area.
   * @param hOffset             Vertical offset of the lens in the drawing area.
   * @param textureCoordScaleX  Horizontal extent of the texture.
   * @param textureCoordScaleY  Vertical extent of the texture.
   * @param textureCoordOffsetX Horizontal position of the lens center in the texture.
   * @param textureCoordOffsetY Vertical position of the lens center in the texture.
   * @param textureX            X coordinate of the sampled texture area.
   * @param textureY            Y coordinate of the sampled texture area.
   * @param width               Width of the sampled texture area.
   * @param height              Height of the sampled texture area.
   */
  public void createDistortionMesh(float[] vertice, short[] drawIndexes,
                                   float resolutionScaleX, float resolutionScaleY,
                                   float chOffsetBig, float hOffset,
                                   float textureCoordScaleX, float textureCoordScaleY,
                                   float textureCoordOffsetX, float textureCoordOffsetY,
                                   float textureX, float textureY,
                                   float width, float height) {
    int vOffset = 0;

    final float col = COL_SIZE - 1;
    final float row = ROW_SIZE - 1;

    for (int rowIndex = 0; rowIndex < ROW_SIZE; ++rowIndex) {
      for (int colIndex = 0; colIndex < COL_SIZE; ++colIndex) {
        // Maps the grid column onto the sampled area [textureX, textureX + width], expressed as a
        // fraction of textureCoordScaleX.
        float textureCoordU = colIndex / col * (width / textureCoordScaleX) + textureX / textureCoordScaleX;
        float textureCoordV = rowIndex / row * (height / textureCoordScaleY) + textureY / textureCoordScaleY;

        float textureCoordU_R = textureCoordU * textureCoordScaleX;
        float textureCoordV_R = textureCoordV * textureCoordScaleY;

        float deltaR = textureCoordU_R - textureCoordOffsetX;
        float deltaT = textureCoordV_R - textureCoordOffsetY;
        float r = (float) Math.sqrt(deltaR * deltaR + deltaT * deltaT);
        // The inverse distortion is applied as a ratio so the same factor scales both axes; at r =
        // 0 the ratio is defined as 1 to avoid 0/0.
        float distR = r > 0 ? mDistortion.distortInverse(r) / r : 1;
        float distW = deltaR * distR;
        float distT = deltaT * distR;
        float vertexX = (distW + chOffsetBig) / resolutionScaleX;
        float vertexT = (distT + hOffset) / resolutionScaleY;

        // index for G color.
        float distSqr = r * distR;
        // The red and green lookups are computed identically, so both channels sample the same
        // coordinates.
        float distSqrFactor = 0 < distSqr ? mDistortion.distortionFactor(distSqr) : 1.0f;
        float gTextureCoordU = (distW * distSqrFactor + textureCoordOffsetX) / textureCoordScaleX;
        float gTextureCoordV = (distSqrFactor * distT + textureCoordOffsetY) / textureCoordScaleY;
        // index for R color.
        float distSqr1 = r * distR;
        float distSqrFactor1 = 0 < distSqr1 ? mDistortion.distortionFactor(distSqr1) : 1.0f;
        float rTextureCoordU = (distW * distSqrFactor1 + textureCoordOffsetX) / textureCoordScaleX;
        float rTextureCoordV = (distT * distSqrFactor1 + textureCoordOffsetY) / textureCoordScaleY;

        float margin = 0.002f;
        // The margin is divided by distR so the fade band keeps a similar width after distortion.
        margin /= distR;

        // Distance of the sample point outside the inset texture area, used to fade the edges.
        float xf = textureCoordU_R - mDistortion.clamp(textureCoordU_R, textureX + margin,
            textureX + width - margin);
        float yf = textureCoordV_R - mDistortion.clamp(textureCoordV_R, textureY + margin,
            textureY + height - margin);
        float widthAlphaComponent =  margin;

        float d = (float) Math.sqrt(xf * xf + yf * yf);
        // The vignette is 1 inside the inset area and falls linearly to 0 one margin width outside
        // it.
        float widthAlpha = mDistortion.clamp(d / widthAlphaComponent, 0, 1);
        float vignette = 1 - widthAlpha;


        int offset = vOffset;
        // Maps the 0..1 viewport fraction to the -1..1 range expected as the GL position.
        vertice[offset + 0] = vertexX * 2 - 1;
        vertice[offset + 1] = vertexT * 2 - 1;
        vertice[offset + 2] = vignette;
        // The order here (position, vignette, red, green, blue) must match the byte offsets used
        // in createVBO.
        vertice[offset + 3] = rTextureCoordU;
        vertice[offset + 4] = rTextureCoordV;
        vertice[offset + 5] = gTextureCoordU;
        vertice[offset + 6] = gTextureCoordV;
        vertice[offset + 7] = textureCoordU;
        vertice[offset + 8] = textureCoordV;
        vOffset += STRIDE;
      }
    }

    // Build a single triangle strip snaking through the rows, rows joined by a repeated index.
    int idx = 0;
    short vertexIndex = 0;
    for (int iRow = 0; iRow < ROW_SIZE - 1; ++iRow) {
      if (iRow > 0) {
        // The previous index is repeated so the joint between rows produces degenerate triangles
        // that are not drawn.
        drawIndexes[idx] = (drawIndexes[idx - 1]);
        ++idx;
      }
      for (int iCol = 0; iCol < COL_SIZE; ++iCol) {
        if (iCol > 0) {
          // Even rows walk left to right and odd rows right to left. Each column emits the
          // lower-row vertex (index + COL_SIZE) and then the upper one.
          if (iRow % 2 == 0) {
            vertexIndex++;
          } else {
            vertexIndex--;
          }
        }

        drawIndexes[idx++] = (short) (vertexIndex + COL_SIZE);
        drawIndexes[idx++] = vertexIndex;
      }
      // Moves to the next row's vertex at the same column where the walk ended.
      vertexIndex += COL_SIZE;
    }
  }


  /**
   * Generate distortion effect related data mesh based on preset parameters in EYE.
   */
  public void createDistortionMesh() {
    // Get eye object.
    Eye eye = eyeWeakReference.get();
    if (eye != null) {
      // Get the FOV information of the distorted Eye. In right Eye case, textureX != 0.
      FieldOfView fov = eye.getDistortedFov();
      // By passing the FOV of both eyes to the geometry of the screen, the values for left and right are loaded.
      float textureX = 0;

      float tanLeft = (float) Math.tan(Math.toRadians(fov.getLeft()));
      float tanRight = (float) Math.tan(Math.toRadians(fov.getRight()));
      float tanBottom = (float) Math.tan(Math.toRadians(fov.getBottom()));
      float tanTop = (float) Math.tan(Math.toRadians(fov.getTop()));

      // Right eye.
      if (eye.getEyeType() == Eye.RIGHT) {
        // For the right eye, the lens center and the sampled area shift right by one eye's total
        // horizontal tangent width.
        textureX = tanLeft + tanRight;
      }

      // The full width covered by both eyes is tanWidth * 2, passed as textureCoordScaleX, so each
      // eye samples one half of the texture.
      float tanWidth = tanLeft + tanRight;
      float tanHeight = tanBottom + tanTop;
      float lensCenterX = tanLeft + textureX;


      // Get the real width of the screen in meters.
      float screenWidth = mDistortion.getScreenWidthInMeters();
      // Get the real height of the screen in meters.
      float screenHeight = mDistortion.getScreenHeightInMeters();
      float screenToLensDistance = mDistortion.screenToLensDistance;
      float offsetX = 0;
      float offsetY = 0;

      // Left eye.
      if (eye != null && eye.getEyeType() == Eye.LEFT) {
        offsetX = (screenWidth / 2 - mDistortion.interLensDistance / 2) / screenToLensDistance;
        offsetY = (mDistortion.verticalDistanceToLensCenter - mDistortion.borderSizeMeters) / screenToLensDistance;
      } else {
        // For the right eye, the lens center lies half the inter-lens distance in from the
        // screen's center, measured from the start of that eye's half.
        offsetX = (mDistortion.interLensDistance / 2) / mDistortion.screenToLensDistance;
        offsetY = (mDistortion.verticalDistanceToLensCenter - mDistortion.borderSizeMeters) / screenToLensDistance;
      }

      createDistortionMesh(this.vertice, this.indexes,
          screenWidth / screenToLensDistance / 2, screenHeight / screenToLensDistance,
          offsetX, offsetY,
          tanWidth * 2, tanHeight,
          lensCenterX, tanBottom,
          textureX, 0, tanWidth, tanHeight);
    }
  }

  /**
   * Initializes the distortion grid system.
   */
  public void initDistortionMesh() {
    try {
      // The program must be in use before initGLUniform, because glUniform1i affects only the
      // current program.
      mProgram.use();
      createDistortionMesh();
      createVBO();
      initGLUniform();
      mProgram.unuse();
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Initialize VBO, Interlace data.
   */
  public void createVBO() {
    vertexBuffer.setVertexData(vertice, indexes);
    vertexBuffer.createVBO();

    int programId = mProgram.getProgramId();
    // Every attribute uses the same stride of 9 floats, 36 bytes per vertex; the offsets are 0, 8,
    // 12, 20 and 28 bytes.
    vertexBuffer.addVertexAttribute(programId, "position", GLES20.GL_FLOAT, COORDS_PER_VERTEX, STRIDE * FLOAT_SIZE_BYTES, 0);
    vertexBuffer.addVertexAttribute(programId, "vignette", GLES20.GL_FLOAT, VIGNETTE_PER_VERTEX, STRIDE * FLOAT_SIZE_BYTES, COORDS_PER_VERTEX * FLOAT_SIZE_BYTES);
    vertexBuffer.addVertexAttribute(programId, "redTextureCoord", GLES20.GL_FLOAT, COORDS_PER_TEXTURE, STRIDE * FLOAT_SIZE_BYTES, VIGNETTE_PER_VERTEX * FLOAT_SIZE_BYTES + COORDS_PER_VERTEX * FLOAT_SIZE_BYTES);
    vertexBuffer.addVertexAttribute(programId, "greenTextureCoord", GLES20.GL_FLOAT, COORDS_PER_TEXTURE, STRIDE * FLOAT_SIZE_BYTES, VIGNETTE_PER_VERTEX * FLOAT_SIZE_BYTES + COORDS_PER_VERTEX * FLOAT_SIZE_BYTES + FLOAT_SIZE_BYTES * COORDS_PER_TEXTURE);
    vertexBuffer.addVertexAttribute(programId, "blueTextureCoord", GLES20.GL_FLOAT, COORDS_PER_TEXTURE, STRIDE * FLOAT_SIZE_BYTES, VIGNETTE_PER_VERTEX * FLOAT_SIZE_BYTES + COORDS_PER_VERTEX * FLOAT_SIZE_BYTES + FLOAT_SIZE_BYTES * COORDS_PER_TEXTURE * 2);
  }

  /**
   * Bind the VBO interlacing data.
   *
   * @param useIndex Use Flag Bit of the VBO.
   */
  public void bindVBO(boolean useIndex) {
    vertexBuffer.bindVBO(useIndex);
  }

  /**
   * Unbind in VBO.
   */
  public void unbindVBO() {
    vertexBuffer.unbindVBO();
  }

  /**
   * Gets the Texture index of the shader global variable.
   */
  public void initGLUniform() {
    texSamplerHandle = GLES20.glGetUniformLocation(mProgram.getProgramId(), "texSampler");
    GLCommon.checkGlError("glUniform1i of texSampler");

    //Pass in the texture sampler.
    GLES20.glUniform1i(texSamplerHandle, 0);
    GLCommon.checkGlError("glUniform1i of texSampler");
  }

  /**
   * Destruction distortion grid, release resources.
   */
  public void destroy() {
    vertexBuffer.destroyVBO();
  }

  public void setGLProgram(GLProgram mProgram) {
    this.mProgram = mProgram;
  }

  public void setFrameBuffer(GLFrameBuffer frameBuffer) {
    this.frameBuffer = frameBuffer;
  }

  /**
   * Tracking the Eye object, corresponding to the mapping process.
   */
  public void draw() {
    Eye eye = eyeWeakReference.get();
    if (eye != null) {
      // Get view information.
      eye.getViewport().setViewport();
      // Left eye.
      if (eye.getEyeType() == Eye.LEFT) {
        // The left eye binds the program and indexed VBO and the right eye unbinds them, so calls
        // are expected to come left first, then right, on a shared program and vertex buffer.
        mProgram.use();
        bindVBO(true);
      } else {
        bindVBO(false);
      }

      // draw texture.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glUniform1i(texSamplerHandle, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffer.getTexture().getTexIds()[0]);
      GLCommon.checkGlError("after bind texture");
      // The index count equals indexes.length, so the array built in createDistortionMesh must be
      // completely filled.
      GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, this.indexes.length, GLES20.GL_UNSIGNED_SHORT, 0);

      GLCommon.checkGlError("distortion draw error");
      // Right eye.
      if (eye.getEyeType() == Eye.RIGHT) {
        unbindVBO();
        mProgram.unuse();
      }
    }
  }
}
