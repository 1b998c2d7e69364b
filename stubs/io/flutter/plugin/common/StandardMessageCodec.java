// Stand-in for Flutter's StandardMessageCodec: a binary encoding of null, booleans, numbers,
// strings, byte and number arrays, lists and maps, written here from its known wire format
// (a type byte, then the value; sizes in 1, 3 or 5 bytes; little-endian numbers).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte BIGINT = 5;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte INT_ARRAY = 9;
    private static final byte LONG_ARRAY = 10;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte LIST = 12;
    private static final byte MAP = 13;
    private static final byte FLOAT_ARRAY = 14;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Out out = new Out();
        writeValue(out, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(out.size());
        buffer.put(out.bytes());
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    private static final class Out extends ByteArrayOutputStream {
        byte[] bytes() {
            return buf.length == count ? buf : toByteArray();
        }
    }

    private static boolean little() {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
    }

    private static void writeChar(Out out, int value) {
        if (little()) {
            out.write(value);
            out.write(value >>> 8);
        } else {
            out.write(value >>> 8);
            out.write(value);
        }
    }

    private static void writeInt(Out out, int value) {
        ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        b.putInt(value);
        out.write(b.array(), 0, 4);
    }

    private static void writeLong(Out out, long value) {
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        b.putLong(value);
        out.write(b.array(), 0, 8);
    }

    private static void writeFloat(Out out, float value) {
        writeInt(out, Float.floatToIntBits(value));
    }

    private static void writeDouble(Out out, double value) {
        writeLong(out, Double.doubleToLongBits(value));
    }

    private static void writeSize(Out out, int value) {
        if (value < 254) {
            out.write(value);
        } else if (value <= 0xffff) {
            out.write(254);
            writeChar(out, value);
        } else {
            out.write(255);
            writeInt(out, value);
        }
    }

    private static void writeBytes(Out out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeAlignment(Out out, int alignment) {
        int mod = out.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) {
                out.write(0);
            }
        }
    }

    /**
     * Private here, so a subclass cannot add types; Flutter's codec makes writeValue and
     * readValueOfType protected for that.
     */
    private void writeValue(Out out, Object value) {
        if (value == null || value.equals(null)) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Number) {
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                out.write(INT);
                writeInt(out, ((Number) value).intValue());
            } else if (value instanceof Long) {
                out.write(LONG);
                writeLong(out, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                out.write(DOUBLE);
                writeAlignment(out, 8);
                writeDouble(out, ((Number) value).doubleValue());
            } else if (value instanceof BigInteger) {
                out.write(BIGINT);
                writeBytes(out, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new IllegalArgumentException("Unsupported Number type: " + value.getClass());
            }
        } else if (value instanceof CharSequence) {
            out.write(STRING);
            writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(BYTE_ARRAY);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof int[]) {
            out.write(INT_ARRAY);
            int[] array = (int[]) value;
            writeSize(out, array.length);
            writeAlignment(out, 4);
            for (int n : array) {
                writeInt(out, n);
            }
        } else if (value instanceof long[]) {
            out.write(LONG_ARRAY);
            long[] array = (long[]) value;
            writeSize(out, array.length);
            writeAlignment(out, 8);
            for (long n : array) {
                writeLong(out, n);
            }
        } else if (value instanceof double[]) {
            out.write(DOUBLE_ARRAY);
            double[] array = (double[]) value;
            writeSize(out, array.length);
            writeAlignment(out, 8);
            for (double d : array) {
                writeDouble(out, d);
            }
        } else if (value instanceof float[]) {
            out.write(FLOAT_ARRAY);
            float[] array = (float[]) value;
            writeSize(out, array.length);
            writeAlignment(out, 4);
            for (float f : array) {
                writeFloat(out, f);
            }
        } else if (value instanceof List) {
            out.write(LIST);
            List<?> list = (List<?>) value;
            writeSize(out, list.size());
            for (Object o : list) {
                writeValue(out, o);
            }
        } else if (value instanceof Map) {
            out.write(MAP);
            Map<?, ?> map = (Map<?, ?>) value;
            writeSize(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int readSize(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return buffer.getChar();
        } else {
            return buffer.getInt();
        }
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    private static void readAlignment(ByteBuffer buffer, int alignment) {
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    private Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case BIGINT:
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case DOUBLE:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case INT_ARRAY: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asIntBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asLongBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case FLOAT_ARRAY: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asFloatBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
