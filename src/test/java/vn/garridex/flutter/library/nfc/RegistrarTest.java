/*
 * Tests the older registerWith path of the NFC and tracking plugins against a hand-built
 * Registrar, whose messenger and listener list are read back after registration. One test uses a
 * real MainActivity and registers the NFC plugin, then the tracking plugin. It calls the NFC
 * handler directly and expects each channel's handler to be the same object as the listener that
 * plugin added. The other test gives no activity and expects no handler on either channel and an
 * error log under each plugin's tag.
 */
package vn.garridex.flutter.library.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.Log;

import com.garridex.btrackclient.BtrackClientPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.PluginRegistry;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrarTest {
    static final String NFC = "plugins.flutter.io/busmap.vn.nfc";
    static final String TRACKING = "plugins.flutter.io/btrack.client";

    /** The older Registrar as a v1 host hands it over: an activity (or none) and a messenger. */
    static class Registrar implements PluginRegistry.Registrar {
        final Activity activity;
        /**
         * A real DartExecutor, so the test can ask getMessageHandler which handler each plugin set
         * on a channel.
         */
        final DartExecutor messenger = new DartExecutor();
        /**
         * Holds both kinds of listener in the order they arrive, so the index checks below need
         * each plugin to add exactly one listener.
         */
        final List<Object> listeners = new ArrayList<>();

        Registrar(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity activity() {
            return activity;
        }

        @Override
        public BinaryMessenger messenger() {
            return messenger;
        }

        @Override
        public PluginRegistry.Registrar addRequestPermissionsResultListener(
                PluginRegistry.RequestPermissionsResultListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public PluginRegistry.Registrar addNewIntentListener(PluginRegistry.NewIntentListener listener) {
            listeners.add(listener);
            return this;
        }
    }

    @Test
    public void job3_registerWithGivesBothChannelsTheirHandlers() {
        Registrar registrar = new Registrar(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The NFC plugin is registered first, which is why its handler is expected at listener
        // index 0 and the tracking one at index 1.
        NfcSdkPlugin.registerWith(registrar);
        BtrackClientPlugin.registerWith(registrar);

        DartSide result = new DartSide();
        // The handler is called without running the main looper, unlike DartSide.call, so the
        // reply must be given during onMethodCall itself.
        registrar.messenger.getMessageHandler(NFC).onMethodCall(new MethodCall("getPlatformVersion", null), result);
        assertEquals("Android 15", result.reply);
        assertSame(registrar.messenger.getMessageHandler(NFC), registrar.listeners.get(0));
        assertSame(registrar.messenger.getMessageHandler(TRACKING), registrar.listeners.get(1));
    }

    @Test
    public void registerWithoutActivityLogsAndSetsNoHandler() {
        Registrar registrar = new Registrar(null);
        NfcSdkPlugin.registerWith(registrar);
        BtrackClientPlugin.registerWith(registrar);

        assertNull(registrar.messenger.getMessageHandler(NFC));
        assertNull(registrar.messenger.getMessageHandler(TRACKING));
        for (String tag : new String[]{"NfcSdkController", "BLocationServicePlugin"}) {
            // Takes the newest entry for the tag; with nothing logged, size() - 1 is -1 and get
            // throws, failing the test.
            ShadowLog.LogItem last = ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1);
            assertEquals(Log.ERROR, last.type);
            assertEquals("registerWith(): register activity is null", last.msg);
        }
    }
}
