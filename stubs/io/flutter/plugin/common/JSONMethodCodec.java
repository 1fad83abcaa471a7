/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Method codec over JSONMessageCodec. A call is {"method": name, "args": arguments}; arguments
 * decode as org.json values. A success envelope is [result]; an error envelope is
 * [code, message, details].
 */
public final class JSONMethodCodec implements MethodCodec {
  public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

  private JSONMethodCodec() {}

  @Override
  public ByteBuffer encodeMethodCall(MethodCall methodCall) {
    try {
      JSONObject call = new JSONObject();
      call.put("method", methodCall.method);
      call.put("args", JSONObject.wrap(methodCall.arguments));
      return JSONMessageCodec.INSTANCE.encodeMessage(call);
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid JSON", e);
    }
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer message) {
    Object decoded = JSONMessageCodec.INSTANCE.decodeMessage(message);
    if (decoded instanceof JSONObject) {
      JSONObject call = (JSONObject) decoded;
      Object method = call.opt("method");
      if (method instanceof String) {
        return new MethodCall((String) method, unwrap(call.opt("args")));
      }
    }
    throw new IllegalArgumentException("Invalid method call: " + decoded);
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) {
    return JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put(JSONObject.wrap(result)));
  }

  @Override
  public ByteBuffer encodeErrorEnvelope(
      String errorCode, String errorMessage, Object errorDetails) {
    return JSONMessageCodec.INSTANCE.encodeMessage(
        new JSONArray()
            .put(errorCode)
            .put(JSONObject.wrap(errorMessage))
            .put(JSONObject.wrap(errorDetails)));
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    Object decoded = JSONMessageCodec.INSTANCE.decodeMessage(envelope);
    if (decoded instanceof JSONArray) {
      JSONArray array = (JSONArray) decoded;
      if (array.length() == 1) {
        return unwrap(array.opt(0));
      }
      Object code = array.opt(0);
      Object message = unwrap(array.opt(1));
      if (array.length() == 3
          && code instanceof String
          && (message == null || message instanceof String)) {
        throw new FlutterException((String) code, (String) message, unwrap(array.opt(2)));
      }
    }
    throw new IllegalArgumentException("Invalid envelope: " + decoded);
  }

  private static Object unwrap(Object value) {
    return value == JSONObject.NULL ? null : value;
  }
}
