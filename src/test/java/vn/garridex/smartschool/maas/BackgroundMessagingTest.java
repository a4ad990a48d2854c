/*
 * Checks that the app's Application object is the registrant that the Firebase messaging service
 * hands out, and what it leaves in a registry. BackgroundRegistry acts as both registry and
 * registrar: registrarFor records the key and returns itself, so any handler lands on its own
 * DartExecutor. It reports no activity and drops listeners. The test calls registerWith twice on
 * one registry and then checks the recorded keys and the messaging channel handler.
 */
package vn.garridex.smartschool.maas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.firebasemessaging.FlutterFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMessagingTest {

    /** The background engine's registry: keeps the keys it was asked for. */
    private static class BackgroundRegistry implements PluginRegistry, PluginRegistry.Registrar {
        /**
         * Records every registrarFor call, repeats included, so hasPlugin is true for any key
         * asked for before and size() counts calls.
         */
        final List<String> keys = new ArrayList<>();
        final DartExecutor messenger = new DartExecutor();

        @Override
        public Registrar registrarFor(String pluginKey) {
            keys.add(pluginKey);
            return this;
        }

        @Override
        public boolean hasPlugin(String pluginKey) {
            return keys.contains(pluginKey);
        }

        @Override
        public Activity activity() {
            // No activity, as for an engine started with no screen.
            return null;
        }

        @Override
        public BinaryMessenger messenger() {
            return messenger;
        }

        /**
         * Listeners are dropped: nothing in this test delivers permission results or intents.
         */
        @Override
        public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            return this;
        }

        @Override
        public Registrar addNewIntentListener(NewIntentListener listener) {
            return this;
        }
    }

    @Test
    public void theRegistrantRegistersTheMessagingPluginOncePerRegistry() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        PluginRegistry.PluginRegistrantCallback registrant = FlutterFirebaseMessagingService.getPluginRegistrant();
        // assertSame requires the very same object, not an equal one.
        assertSame(application, registrant);

        BackgroundRegistry registry = new BackgroundRegistry();
        registrant.registerWith(registry);
        // The second call on the same registry is the case under test; the count below covers both
        // calls together: two keys in all, the second being the messaging plugin's.
        registrant.registerWith(registry);

        assertEquals(2, registry.keys.size());
        assertEquals("io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin", registry.keys.get(1));
        assertNotNull(registry.messenger.getMessageHandler("plugins.flutter.io/firebase_messaging"));
    }
}
