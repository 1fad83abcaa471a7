/*
 * Registers the "hyperSnapSDK_flutter" method channel and routes each Dart call, by method name,
 * to one of the wrapper objects. Setup calls reply at once with a fixed string or a boolean.
 * Capture and network calls reply later, from an SDK completion callback that gets a two-element
 * list from FLHVUtils and sends it as a map under the errorObj and resultObj keys. The application
 * context comes from engine attachment and the activity from activity attachment. Capture and
 * network calls pass the activity, so they run against whatever activity is attached at that
 * moment.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HypersnapsdkFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * activity is set while the plugin is attached to one and is where capture screens and network calls
     * start. context is the application context from the engine.
     */
    protected Activity activity;
    protected Context context;

    /**
     * Created in onAttachedToEngine; onDetachedFromEngine removes its handler.
     */
    private MethodChannel hyperSnapSDKChannel;

    /**
     * Each wrapper is built once per plugin instance and reused for every call, so its config
     * state is shared between successive captures.
     */
    private final FLHyperSnapSDK flHyperSnapSDK = new FLHyperSnapSDK();
    private final FLHVDocsCapture flhvDocsCapture = new FLHVDocsCapture();
    private final FLHVFaceCapture flhvFaceCapture = new FLHVFaceCapture();
    private final FLHVNetworkHelper flhvNetworkHelper = new FLHVNetworkHelper();
    private final FLHVQRScanCapture flhvqrScanCapture = new FLHVQRScanCapture();

    /**
     * Keys of the map sent back to Dart by every callback-based call: index 0 of the FLHVUtils
     * list goes under errorObj and index 1 under resultObj.
     */
    private static final String RESULT_OBJ = "resultObj";
    private static final String ERROR_OBJ = "errorObj";

    /**
     * The context is stored before the handler is set, so initialize and config calls that pass it
     * on never see it unset.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.context = flutterPluginBinding.getApplicationContext();
        hyperSnapSDKChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "hyperSnapSDK_flutter");
        hyperSnapSDKChannel.setMethodCallHandler(this);
    }

    /**
     * Calls createNewDocConfig on the shared wrapper each time, then applies hvDocConfig only when
     * Dart sent one. The channel Result is answered only from onResult, so the Dart future stays
     * pending until the capture finishes.
     */
    private void startDocCapture(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        Map<String, Object> hvDocConfig = call.argument("hvDocConfig");
        flhvDocsCapture.createNewDocConfig();
        if (hvDocConfig != null) {
            flhvDocsCapture.setHVDocConfig(hvDocConfig);
        }
        DocCaptureCompletionHandler docResultListener = new DocCaptureCompletionHandler() {
            @Override
            public void onResult(HVError error, HVResponse resultObj) {
                List<Map<String, Object>> mapArrayList = FLHVUtils.getMapsFromOnResult(error, resultObj);

                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put(ERROR_OBJ, mapArrayList.get(0));
                resultMap.put(RESULT_OBJ, mapArrayList.get(1));
                result.success(resultMap);
            }
        };

        flhvDocsCapture.start(activity, docResultListener);
    }

    /**
     * Same flow as startDocCapture: the face config is recreated each call, the optional map is
     * applied, and the reply waits for onResult.
     */
    private void startFaceCapture(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        Map<String, Object> hvFaceConfig = call.argument("hvFaceConfig");
        flhvFaceCapture.createNewFaceConfig();
        if (hvFaceConfig != null) {
            flhvFaceCapture.setHVFaceConfig(hvFaceConfig);
        }
        FaceCaptureCompletionHandler faceResultListener = new FaceCaptureCompletionHandler() {
            @Override
            public void onResult(HVError error, HVResponse resultObj) {
                List<Map<String, Object>> mapArrayList = FLHVUtils.getMapsFromOnResult(error, resultObj);

                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put(ERROR_OBJ, mapArrayList.get(0));
                resultMap.put(RESULT_OBJ, mapArrayList.get(1));
                result.success(resultMap);
            }
        };

        flhvFaceCapture.start(activity, faceResultListener);
    }

    /**
     * QR results arrive as a JSONObject rather than an HVResponse, so they go through
     * getALFromOnResultQRScan, which turns the whole JSON into a nested map.
     */
    private void qrScanCaptureStart(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        Map<String, Object> hvQRConfig = call.argument("hvQRConfig");
        flhvqrScanCapture.createNewConfig();
        if (hvQRConfig != null) {
            flhvqrScanCapture.setHVQRConfig(hvQRConfig);
        }
        QRScannerCompletionHandler qrScanResultListener = new QRScannerCompletionHandler() {
            @Override
            public void onResult(HVError error, JSONObject resultObj) {
                List<Map<String, Object>> mapArrayList = FLHVUtils.getALFromOnResultQRScan(error, resultObj);

                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put(ERROR_OBJ, mapArrayList.get(0));
                resultMap.put(RESULT_OBJ, mapArrayList.get(1));
                result.success(resultMap);
            }
        };

        flhvqrScanCapture.start(activity, qrScanResultListener);
    }

    /**
     * Each case reads its arguments by key, and a missing key reads as null. Synchronous cases
     * call result.success once before break. Network and capture cases leave the reply to their
     * callback, which captured this call's Result. Unknown method names get notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "initialize":
                String appId = (String) call.argument("appId");
                String appKey = (String) call.argument("appKey");
                String region = (String) call.argument("region");
                flHyperSnapSDK.initialize(context, appId, appKey, region);
                // If the region is not a Region constant name, the exception thrown inside
                // initialize stops this reply from being sent.
                result.success("Initialized");
                break;
            case "initializeWithToken":
                String appId_token = (String) call.argument("appId");
                String accessToken = (String) call.argument("accessToken");
                String region_token = (String) call.argument("region");
                flHyperSnapSDK.initializeWithToken(context, appId_token, accessToken, region_token);
                result.success("Initialized");
                break;
            case "hyperSnapSDKConfig":
                Boolean enableSSLPinning = (Boolean) call.argument("shouldEnableSSLPinning");
                Boolean shouldUseSignature = (Boolean) call.argument("shouldUseSignature");
                Boolean shouldReturnRawResponse = (Boolean) call.argument("shouldReturnRawResponse");
                Integer connectTimeout = (Integer) call.argument("connectTimeout");
                Integer readTimeout = (Integer) call.argument("readTimeout");
                Integer writeTimeout = (Integer) call.argument("writeTimeout");
                String uiConfigMap = (String) call.argument("uiConfigMap");
                // Nulls are passed straight through; FLHyperSnapSDK decides which settings to
                // apply.
                flHyperSnapSDK.setHyperSnapConfig(context, enableSSLPinning, shouldUseSignature, shouldReturnRawResponse, connectTimeout, readTimeout, writeTimeout, uiConfigMap);
                result.success("sdk config set");
                break;
            case "startUserSession":
                String emailArg = (String) call.argument("userId");
                // A null userId yields false, an empty one starts a session without an id, and the
                // boolean goes back to Dart as is.
                boolean isSessionStarted = flHyperSnapSDK.startUserSession(emailArg);
                result.success(isSessionStarted);
                break;
            case "endUserSession":
                flHyperSnapSDK.endUserSession();
                result.success("user session ended");
                break;
            case "isInitialised":
                final boolean isInitialised = flHyperSnapSDK.isInitialised();
                result.success(isInitialised);
                break;
            case "networkHelperMakeOCRCall":
                // Built per call, so the callback answers the Result of this call only; the reply
                // is sent from onResult, not from this switch.
                APICompletionCallback ocrCallback = new APICompletionCallback() {
                    @Override
                    public void onResult(HVError error, HVResponse resultObj) {
                        List<Map<String, Object>> mapArrayList = FLHVUtils.getArrayListFromOnResultNetworkHelper(error, resultObj);

                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put(ERROR_OBJ, mapArrayList.get(0));
                        resultMap.put(RESULT_OBJ, mapArrayList.get(1));
                        result.success(resultMap);
                    }
                };
                final String ocrEndPoint = (String) call.argument("endpoint");
                String imageUri = (String) call.argument("documentUri");
                Map<String, Object> ocrData = call.argument("parameters");
                Map<String, Object> systemInformation = call.argument("headers");
                // Nothing is sent back here; ocrCallback replies once the request completes.
                flhvNetworkHelper.makeOCRCall(activity, ocrEndPoint, imageUri, ocrData, systemInformation, ocrCallback);
                break;
            case "networkHelperMakeFaceMatchCall":
                APICompletionCallback faceMatchCallback = new APICompletionCallback() {
                    @Override
                    public void onResult(HVError error, HVResponse resultObj) {

                        List<Map<String, Object>> mapArrayList = FLHVUtils.getArrayListFromOnResultNetworkHelper(error, resultObj);

                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put(ERROR_OBJ, mapArrayList.get(0));
                        resultMap.put(RESULT_OBJ, mapArrayList.get(1));
                        result.success(resultMap);
                    }
                };
                final String faceMatchEndPoint = (String) call.argument("endpoint");
                String link1 = (String) call.argument("documentUri");
                String link2 = (String) call.argument("faceUri");
                String metadata = (String) call.argument("faceMatchMode");
                Map<String, Object> faceMatchData = call.argument("parameters");
                Map<String, Object> systemInfo = call.argument("headers");
                // The face URI goes ahead of the document URI in this argument list, followed by
                // the faceMatchMode string, the parameters map and the headers map.
                flhvNetworkHelper.makeFaceMatchCall(activity, faceMatchEndPoint, link2, link1, metadata, faceMatchData, systemInfo, faceMatchCallback);
                break;
            case "startDocCapture":
                startDocCapture(call, result);
                break;
            case "startFaceCapture":
                startFaceCapture(call, result);
                break;
            case "qrScanCaptureStart":
                qrScanCaptureStart(call, result);
                break;
            case "sortJSONKeysAlphabetically":
                Map<String, Object> dataToBeSorted = call.argument("map");
                // The map arrives from Dart in no fixed order; FLHyperSnapSDK copies it into a
                // TreeMap before the SDK call.
                final String sortedJson = flHyperSnapSDK.sortJSONKeysAlphabetically(dataToBeSorted);
                result.success(sortedJson);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Removing the handler stops later Dart calls from reaching this instance once the engine
        // detaches.
        hyperSnapSDKChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Until this runs, and again after onDetachedFromActivity, capture and network calls pass
        // a null activity.
        this.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Picks up the activity recreated after a configuration change, such as a rotation.
        this.activity = binding.getActivity();
    }

    /**
     * Nothing is cleared here, so the previous activity stays in the field until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }
}
