/*
 * Stand-in for the Flutter embedding (Dart is not here). The byte layout is the stand-in's
 * own: both ends of every channel are in this JVM, so it only has to round-trip.
 */
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binary codec for null, Boolean, Integer (also Byte, Short), Long, Double (also Float), String,
 * byte[], int[], long[], double[], List and Map, nested freely. Lists decode as ArrayList and
 * maps as HashMap. Each value is one type byte followed by its data, big-endian; sizes are
 * four-byte ints. Subclasses may add types by overriding writeValue and readValueOfType.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  private static final byte NULL = 0;
  private static final byte TRUE = 1;
  private static final byte FALSE = 2;
  private static final byte INT = 3;
  private static final byte LONG = 4;
  private static final byte DOUBLE = 5;
  private static final byte STRING = 6;
  private static final byte BYTE_ARRAY = 7;
  private static final byte INT_ARRAY = 8;
  private static final byte LONG_ARRAY = 9;
  private static final byte DOUBLE_ARRAY = 10;
  private static final byte LIST = 11;
  private static final byte MAP = 12;

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    return toBuffer(stream.toByteArray());
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    // The buffer's own byte order is used, big-endian unless changed; Flutter's codec sets native
    // order on the buffer first.
    Object value = readValue(message);
    if (message.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted: bytes left after the value");
    }
    return value;
  }

  protected void writeValue(ByteArrayOutputStream stream, Object value) {
    if (value == null) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      stream.write(INT);
      writeInt(stream, ((Number) value).intValue());
    } else if (value instanceof Long) {
      stream.write(LONG);
      writeLong(stream, (Long) value);
    } else if (value instanceof Double || value instanceof Float) {
      stream.write(DOUBLE);
      writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
    } else if (value instanceof CharSequence) {
      stream.write(STRING);
      writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
    } else if (value instanceof byte[]) {
      stream.write(BYTE_ARRAY);
      writeBytes(stream, (byte[]) value);
    } else if (value instanceof int[]) {
      int[] array = (int[]) value;
      stream.write(INT_ARRAY);
      writeInt(stream, array.length);
      for (int item : array) {
        writeInt(stream, item);
      }
    } else if (value instanceof long[]) {
      long[] array = (long[]) value;
      stream.write(LONG_ARRAY);
      writeInt(stream, array.length);
      for (long item : array) {
        writeLong(stream, item);
      }
    } else if (value instanceof double[]) {
      double[] array = (double[]) value;
      stream.write(DOUBLE_ARRAY);
      writeInt(stream, array.length);
      for (double item : array) {
        writeLong(stream, Double.doubleToLongBits(item));
      }
    } else if (value instanceof List) {
      List<?> list = (List<?>) value;
      stream.write(LIST);
      writeInt(stream, list.size());
      for (Object item : list) {
        writeValue(stream, item);
      }
    } else if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      stream.write(MAP);
      writeInt(stream, map.size());
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        writeValue(stream, entry.getKey());
        writeValue(stream, entry.getValue());
      }
    } else {
      // BigInteger and float[] end here in this stub, while Flutter's codec encodes both as types
      // of their own.
      throw new IllegalArgumentException(
          "Unsupported value: '" + value + "' of type '" + value.getClass().getName() + "'");
    }
  }

  protected final Object readValue(ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted: no value");
    }
    return readValueOfType(buffer.get(), buffer);
  }

  protected Object readValueOfType(byte type, ByteBuffer buffer) {
    switch (type) {
      case NULL:
        return null;
      case TRUE:
        return Boolean.TRUE;
      case FALSE:
        return Boolean.FALSE;
      case INT:
        return buffer.getInt();
      case LONG:
        return buffer.getLong();
      case DOUBLE:
        return buffer.getDouble();
      case STRING:
        return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case BYTE_ARRAY:
        return readBytes(buffer);
      case INT_ARRAY: {
        int[] array = new int[buffer.getInt()];
        for (int i = 0; i < array.length; i++) {
          array[i] = buffer.getInt();
        }
        return array;
      }
      case LONG_ARRAY: {
        long[] array = new long[buffer.getInt()];
        for (int i = 0; i < array.length; i++) {
          array[i] = buffer.getLong();
        }
        return array;
      }
      case DOUBLE_ARRAY: {
        double[] array = new double[buffer.getInt()];
        for (int i = 0; i < array.length; i++) {
          array[i] = buffer.getDouble();
        }
        return array;
      }
      case LIST: {
        int size = buffer.getInt();
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
          list.add(readValue(buffer));
        }
        return list;
      }
      case MAP: {
        int size = buffer.getInt();
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
          Object key = readValue(buffer);
          map.put(key, readValue(buffer));
        }
        return map;
      }
      default:
        throw new IllegalArgumentException("Message corrupted: unknown type " + type);
    }
  }

  /**
   * These helpers are private, while Flutter's codec offers writeSize, writeInt, writeLong,
   * writeBytes, readSize and readBytes as protected static methods for subclasses that add types.
   */
  private static void writeInt(ByteArrayOutputStream stream, int value) {
    stream.write(value >>> 24);
    stream.write(value >>> 16);
    stream.write(value >>> 8);
    stream.write(value);
  }

  private static void writeLong(ByteArrayOutputStream stream, long value) {
    writeInt(stream, (int) (value >>> 32));
    writeInt(stream, (int) value);
  }

  private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
    writeInt(stream, bytes.length);
    stream.write(bytes, 0, bytes.length);
  }

  private static byte[] readBytes(ByteBuffer buffer) {
    byte[] bytes = new byte[buffer.getInt()];
    buffer.get(bytes);
    return bytes;
  }

  /** A direct buffer holding the bytes, positioned at zero. */
  static ByteBuffer toBuffer(byte[] bytes) {
    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    // The flip leaves the position at zero, ready to read; Flutter's codecs return the buffer with
    // its position after the last byte, which BinaryMessenger.send takes as the message size.
    buffer.flip();
    return buffer;
  }
}
