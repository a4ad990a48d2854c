/*
 * Connects Android NFC to Flutter over a method channel. Dart calls check NFC support, pick a read
 * mode and start or stop foreground dispatch. Each tag found is posted back on the main thread as
 * nfc#readTagId (the id in hex) or as nfc#readTagContent (the id, "###", then the tag content).
 * Tags arrive through onNewIntent from foreground dispatch or through onTagDiscovered, and
 * readTagType picks the output in both cases. isReadingNfc is set by start and cleared by stop.
 * The lifecycle callbacks use it to turn dispatch back on when the bound activity resumes and off
 * when it pauses.
 */
package vn.garridex.flutter.library.nfc;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import vn.garridex.flutter.library.nfc.utils.LoggerUtil;
import vn.garridex.flutter.library.nfc.utils.NfcUtils;
import vn.garridex.flutter.library.nfc.utils.Utils;

public class NfcSdkController implements MethodChannel.MethodCallHandler,
        PluginRegistry.NewIntentListener,
        NfcAdapter.ReaderCallback,
        Application.ActivityLifecycleCallbacks {
    private static final String TAG = "NfcSdkController";
    private static final String METHOD_CHANNEL_NAME = "plugins.flutter.io/busmap.vn.nfc";
    /**
     * Read modes set from Dart through nfc#changeReadDataType: 11 sends only the tag id and 12
     * sends the id and the content.
     */
    private static final int READ_TYPE_TAG_ID_ONLY = 11;
    private static final int READ_TYPE_ALL_TAG = 12;

    private final MethodChannel methodChannel;
    /**
     * All channel calls are posted through this main-looper handler, so invokeMethod runs on the
     * main thread whichever thread reported the tag.
     */
    private final Handler uiThreadHandler;
    /**
     * Null on devices without NFC; startReadingWithForegroundDispatch fetches it again and stores
     * the result.
     */
    private NfcAdapter nfcAdapter;
    private Activity mActivity;

    private int readTagType = READ_TYPE_TAG_ID_ONLY;
    private boolean isReadingNfc = false;

    public NfcSdkController(Activity activity, MethodChannel channel) {
        this.mActivity = activity;
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        this.methodChannel = channel;
    }

    /**
     * Each call makes a new channel and controller, then hooks the controller up as the method
     * handler, the new-intent listener and the application's lifecycle callbacks. If there is no
     * activity, nothing is registered.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        LoggerUtil.d(TAG, "registerWith()");
        if (registrar.activity() != null) {
            final MethodChannel channel = new MethodChannel(
                    registrar.messenger(),
                    METHOD_CHANNEL_NAME
            );
            final NfcSdkController controller = new NfcSdkController(
                    registrar.activity(),
                    channel);
            channel.setMethodCallHandler(controller);
            registrar.addNewIntentListener(controller);
            registrar.activity().getApplication().registerActivityLifecycleCallbacks(controller);

        } else {
            LoggerUtil.e(TAG, "registerWith()", "register activity is null");
        }
    }

    /**
     * Does the same as registerWith, but takes the messenger and activity from the engine and
     * activity bindings.
     */
    public static void registerWithBinding(FlutterPlugin.FlutterPluginBinding pluginBinding,
                                           ActivityPluginBinding activityPluginBinding) {
        LoggerUtil.d(TAG, "registerWith()");
        if (activityPluginBinding.getActivity() != null) {
            final MethodChannel channel = new MethodChannel(
                    pluginBinding.getBinaryMessenger(),
                    METHOD_CHANNEL_NAME
            );
            final NfcSdkController controller = new NfcSdkController(
                    activityPluginBinding.getActivity(),
                    channel);
            channel.setMethodCallHandler(controller);
            activityPluginBinding.addOnNewIntentListener(controller);
            activityPluginBinding.getActivity().getApplication().
                    registerActivityLifecycleCallbacks(controller);

        } else {
            LoggerUtil.e(TAG, "registerWith()", "register activity is null");
        }
    }

    //region implement MethodCallHandler
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);

        } else if (call.method.equals("nfc#checkNfcIsAvailable")) {
            result.success(checkNfcIsAvailable());

        } else if (call.method.equals("nfc#checkNfcIsEnabled")) {
            result.success(checkNfcIsEnabled());

        } else if (call.method.equals("nfc#changeReadDataType")) {
            // A null or non-Integer argument throws here, during the cast or the unboxing.
            changeDataType((Integer) call.arguments);
            result.success(null);

        } else if (call.method.equals("nfc#startNfcReading")) {
            result.success(startReadingWithForegroundDispatch());

        } else if (call.method.equals("nfc#stopNfcReading")) {
            // The flag is cleared first so that a later resume does not turn dispatch back on.
            isReadingNfc = false;
            stopReadingNfc();
            result.success(null);

        } else {
            result.notImplemented();
        }
    }
    //endregion

    //region private methods
    private void stopReadingNfc() {
        if (nfcAdapter == null
                || !checkNfcIsAvailable()
                || !checkNfcIsEnabled()) {
            return;
        }

        // Only reached when an adapter exists and NFC is switched on.
        nfcAdapter.disableForegroundDispatch(mActivity);
    }

    private void changeDataType(int readType) {
        // Any other value falls back to id-only mode; for example, 5 sets 11.
        if (readType != READ_TYPE_TAG_ID_ONLY && readType != READ_TYPE_ALL_TAG) {
            readTagType = READ_TYPE_TAG_ID_ONLY;
            return;
        }

        readTagType = readType;
    }

    private boolean checkNfcIsAvailable() {
        LoggerUtil.d(TAG, "checkNfcIsAvailable()");
        // Both the NFC system feature and a default adapter are needed.
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                && nfcAdapter != null;
    }

    private boolean checkNfcIsEnabled() {
        LoggerUtil.d(TAG, "checkNfcIsEnabled()");
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    private void readNfcContent(Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            // The tag extra may be missing; both readers return early on a null tag.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (readTagType == READ_TYPE_ALL_TAG) {
                readNfcContentFromTagCode(tag);

            } else {
                readNfcContentFromTagId(tag);
            }
        }
    }

    private void readNfcContentFromTagId(Tag tag) {
        LoggerUtil.d(TAG, "readNfcContentFromTagId()", "tag is " + tag);
        if (tag == null || tag.getId() == null) {
            return;
        }

        String content = NfcUtils.byte2HexString(tag.getId());
        // Nothing is sent when the hex string comes out null or empty.
        if (Utils.checkStringIsNullOrEmpty(content)) {
            return;
        }

        LoggerUtil.d(TAG, "readNfcContentFromTagId()", "content is " + content);
        uiThreadHandler.post(() -> methodChannel.invokeMethod(
                "nfc#readTagId",
                content,
                null));

    }

    private void readNfcContentFromTagCode(Tag tag) {
        LoggerUtil.d(TAG, "readNfcContentFromTagCode()", "tag is " + tag);
        if (tag == null) {
            return;
        }

        // A tag with no id still sends its content; for example, content "X" is sent as "###X".
        String tagId = tag.getId() != null ? NfcUtils.byte2HexString(tag.getId()) : "";
        String content = tagId + "###" + NfcUtils.readContentFromTag(tag);
        LoggerUtil.d(TAG, "readNfcContentFromTagCode()", "content is " + content);

        uiThreadHandler.post(() -> methodChannel.invokeMethod(
                "nfc#readTagContent",
                content,
                null));
    }

    private boolean startReadingWithForegroundDispatch() {
        // Gives false when the device has no adapter; otherwise the new adapter is kept for the
        // later stop and resume checks.
        if ((nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity)) == null) {
            return false;
        }

        final Intent intent = new Intent(mActivity.getApplicationContext(), mActivity.getClass());
        // SINGLE_TOP makes the tag intent go to the running activity instance through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The NFC service adds the tag to this intent, so from Android 12 on it must be mutable.
        final PendingIntent pendingIntent = PendingIntent.getActivity(mActivity.getApplicationContext(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        String[][] techLists = new String[][]{};
        nfcAdapter.enableForegroundDispatch(mActivity, pendingIntent, null, techLists);

        // Also set when onActivityResumed calls this again, so reading stays active.
        isReadingNfc = true;
        return true;
    }
    //endregion

    //region implement NewIntentListener
    @Override
    public boolean onNewIntent(Intent intent) {
        LoggerUtil.d(TAG, "onNewIntent()");
        readNfcContent(intent);
        // Reports the intent as not handled, even after a tag has been read from it.
        return false;
    }
    //endregion

    //region implement ReaderCallback
    @Override
    public void onTagDiscovered(final Tag tag) {
        LoggerUtil.d(TAG, "onTagDiscovered()");
        // Chooses the output the same way readNfcContent does, but with no intent action to check.
        if (readTagType == READ_TYPE_ALL_TAG) {
            readNfcContentFromTagCode(tag);

        } else {
            readNfcContentFromTagId(tag);
        }
    }
    //endregion

    //region implement Application.ActivityLifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        // Foreground dispatch is dropped on pause, so it is enabled again on each resume of
        // mActivity while reading is active; other activities of the app are left alone.
        if (activity == mActivity && nfcAdapter != null && isReadingNfc) {
            startReadingWithForegroundDispatch();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Turns dispatch off while the activity is paused but keeps isReadingNfc set, so
        // onActivityResumed turns it back on.
        if (activity == mActivity && nfcAdapter != null && isReadingNfc) {
            stopReadingNfc();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
    //endregion
}
