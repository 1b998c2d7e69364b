/*
 * Holds interleaved float vertex data and short index data, uploads them into one array buffer and
 * one element buffer, and binds them with a list of attribute layouts for indexed drawing. Calls
 * go in order: setVertexData fills direct native-order buffers, createVBO copies them to GPU
 * buffers, addVertexAttribute records each attribute's location in a given program, and
 * bindVBO/unbindVBO wrap each draw. destroyVBO frees both GPU buffers.
 */
package com.alibaba.ais.vrsdk.vrbase.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class GLVertexBuffer {

    public static final String TAG = GLVertexBuffer.class.getSimpleName();


    public static final int SHORT_SIZE_BYTES = 2;
    public static final int FLOAT_SIZE_BYTES = 4;

    /**
     * Copies of the caller's arrays; their lengths set the sizes of the GPU uploads.
     */
    private float[] vertice;
    private short[] indexes;

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    /**
     * Index 0 is the vertex array buffer and index 1 the element (index) buffer.
     */
    private int[] bufIds = new int[2];

    private class VertexAttribute {
        public String name;
        public int type;
        public int size;
        /**
         * sizePerVertex is the byte stride between vertices and offset is where this attribute
         * starts within one vertex; for example, a position of 3 floats at offset 0 and a UV of 2
         * floats at offset 12 give a stride of 20.
         */
        public int sizePerVertex;
        public int offset;

        public int handler;

        public VertexAttribute(String name, int type, int size, int sizePerVertex, int offset) {
            this.name = name;
            this.type = type;
            this.size = size;
            this.sizePerVertex = sizePerVertex;
            this.offset = offset;
        }
    }

    private ArrayList<VertexAttribute> vertexAttribs = new ArrayList<VertexAttribute>(20);

    public GLVertexBuffer() {

    }

    public void setVertexData(float[] vertexData, short[] indexData) {
        vertice = new float[vertexData.length];
        indexes = new short[indexData.length];

        // initialize vertex byte buffer for shape coordinates
        vertexBuffer = ByteBuffer.allocateDirect(vertice.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // initialize byte buffer for draw list
        indexBuffer = ByteBuffer.allocateDirect(indexes.length * SHORT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        System.arraycopy(vertexData, 0, vertice, 0, vertexData.length);
        System.arraycopy(indexData, 0, indexes, 0, indexData.length);

        // Positions are rewound to 0 after filling so that glBufferData reads from the first
        // element.
        vertexBuffer.put(vertexData).position(0);
        indexBuffer.put(indexes).position(0);
    }

    public void createVBO() {
        // generate VBO ids and load data in
        GLES20.glGenBuffers(bufIds.length, bufIds, 0);
        GLCommon.checkGlError("glGenbuffer error");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufIds[0]);
        // Sizes are in bytes: for example, 20 floats give 80 bytes and 6 shorts give 12.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertice.length * FLOAT_SIZE_BYTES,
                vertexBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufIds[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexes.length * SHORT_SIZE_BYTES,
                indexBuffer, GLES20.GL_STATIC_DRAW);
        // unbind buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void addVertexAttribute(int program, String name, int type, int size, int sizePerVertex, int offset) {
        VertexAttribute attribute = new VertexAttribute(name, type, size, sizePerVertex, offset);
        // The location is looked up once in the given program; if the name is not an active
        // attribute, -1 is stored as it is.
        attribute.handler = GLES20.glGetAttribLocation(program, name);
        vertexAttribs.add(attribute);
    }

    public void bindVBO(boolean isSet) {
        // bind and setup VBOs
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufIds[0]);
        for (int i = 0; i < vertexAttribs.size(); ++i) {
            // set vertex attribute and enabled it
            VertexAttribute attribute = vertexAttribs.get(i);
            GLES20.glVertexAttribPointer(attribute.handler, attribute.size, attribute.type, false,
                    attribute.sizePerVertex, attribute.offset);
            // With isSet false, the pointers are set but the arrays are not enabled, which is left
            // to the caller.
            if (isSet) {
                GLES20.glEnableVertexAttribArray(attribute.handler);
            }
            GLCommon.checkGlError("vertex attribute");
        }
        // The element buffer stays bound after return so that glDrawElements can take offsets into
        // it.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufIds[1]);
        GLCommon.checkGlError("bind vbo");
    }

    public void bindVBO() {
        bindVBO(true);
    }

    public void unbindVBO() {
        for (int i = 0; i < vertexAttribs.size(); ++i) {
            GLES20.glDisableVertexAttribArray(vertexAttribs.get(i).handler);
            GLCommon.checkGlError("vertex attribute");
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void destroyVBO() {
        GLES20.glDeleteBuffers(bufIds.length, bufIds, 0);
    }
}
