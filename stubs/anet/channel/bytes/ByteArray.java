// Stand-in for the network SDK's byte buffer: a chunk of body bytes handed to callbacks.
package anet.channel.bytes;

public class ByteArray {
    private final byte[] buffer;
    private final int dataLength;

    private ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    public static ByteArray wrap(byte[] bytes) {
        return new ByteArray(bytes, bytes != null ? bytes.length : 0);
    }

    public static ByteArray wrap(byte[] bytes, int length) {
        return new ByteArray(bytes, length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void writeTo(java.io.OutputStream out) throws java.io.IOException {
        out.write(buffer, 0, dataLength);
    }

    public int getDataLength() {
        return dataLength;
    }
}
