/*
 * Boots MainActivity under Robolectric and acts as the Dart side against its engine. It calls the
 * NFC and tracking channels, creates map view 0 through the factory registered as
 * plugins.flutter.io/bmap, and then calls that view's own channel. The calls the app sent back on
 * the three channels are printed last, so they include any that the earlier steps caused.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

/**
 * Starts the app as Android does and plays the Dart side: one method call on each plug-in's
 * channel and one map view created through the registered view factory. Prints each reply and
 * each call that came back. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String NFC = "plugins.flutter.io/busmap.vn.nfc";
    private static final String TRACKING = "plugins.flutter.io/btrack.client";
    /**
     * The view's channel is the factory name followed by the view id 0 that is passed to create
     * below.
     */
    private static final String MAP = "plugins.flutter.io/bmap_0";

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so its engine exists for
        // the calls that follow.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        System.out.println("started " + activity.getClass().getName());

        System.out.println(NFC + " getPlatformVersion -> "
                + DartSide.call(engine, NFC, "getPlatformVersion", null));
        Map<String, Object> sharing = new HashMap<>();
        // Sharing needs this update URL; the tracking tests show that a map without it is refused
        // with false.
        sharing.put("server_endpoint_update_location_url", "http://127.0.0.1:8080/location");
        System.out.println(TRACKING + " location#startSharingLocation -> "
                + DartSide.call(engine, TRACKING, "location#startSharingLocation", sharing));

        Map<String, Object> target = new HashMap<>();
        target.put("latitude", 10.7769);
        target.put("longitude", 106.7009);
        Map<String, Object> camera = new HashMap<>();
        camera.put("target", target);
        camera.put("zoom", 14.0);
        Map<String, Object> params = new HashMap<>();
        params.put("cameraPosition", camera);
        params.put("options", new HashMap<String, Object>());
        params.put("myLocation", target);
        engine.getPlatformViewsController().getRegistry().getFactory("plugins.flutter.io/bmap")
                .create(activity, 0, params);
        // Runs what the view creation posted on the main looper before the view's channel is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("map view 0 created");
        System.out.println(MAP + " map#getZoomLevel -> " + DartSide.call(engine, MAP, "map#getZoomLevel", null));

        for (String channel : new String[]{NFC, TRACKING, MAP}) {
            for (MethodCall call : engine.getDartExecutor().getSentCalls(channel)) {
                System.out.println("called back on " + channel + ": " + call.method + " " + call.arguments);
            }
        }
    }
}
