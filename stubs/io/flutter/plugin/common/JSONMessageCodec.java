/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * UTF-8 JSON text through org.json. Maps, collections and arrays are wrapped by
 * JSONObject.wrap; messages decode as JSONObject, JSONArray, String, Boolean or a Number, and
 * JSON null decodes to null.
 */
public final class JSONMessageCodec implements MessageCodec<Object> {
  public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

  private JSONMessageCodec() {}

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    Object wrapped = JSONObject.wrap(message);
    if (wrapped == null) {
      throw new IllegalArgumentException("Not JSON-encodable: " + message.getClass().getName());
    }
    String text = wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
    return StringCodec.INSTANCE.encodeMessage(text);
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    try {
      JSONTokener tokener = new JSONTokener(StringCodec.INSTANCE.decodeMessage(message));
      Object value = tokener.nextValue();
      if (tokener.more()) {
        throw new IllegalArgumentException("Invalid JSON: text left after the value");
      }
      return value == JSONObject.NULL ? null : value;
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid JSON", e);
    }
  }
}
