/*
 * Sets up a local HTTP server, the activity with its engine, and a database helper for each test,
 * and plays Android's service lifecycle by hand. Each call on the tracking channel is followed by
 * running every start intent the app queued. Tests hand fixes straight to the running service's
 * provider, which is found by reflection. They switch the network with a connectivity broadcast
 * and poll with waitFor while idling the main looper. close must be called after each test to stop
 * the service, the server and the database.
 */
package com.garridex.btrackclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garridex.btrackclient.provider.BAndroidPositionProvider;
import com.garridex.btrackclient.services.BTrackingService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

/**
 * The started app with what stands around it in the tests: the tracking server on 127.0.0.1
 * (each request kept as {path, Authorization, body}; it answers 500 while {@link #failures} is
 * above 0, else 200, and runs {@link #onRequest} before it answers), the network, and Android's
 * part in running BTrackingService: each intent the app starts goes to onStartCommand of the one
 * running instance, which is destroyed once it stops itself, and the activity manager lists it
 * while it runs.
 */
class TrackingHarness {
    static final String CHANNEL = "plugins.flutter.io/btrack.client";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server's thread adds to it while the test thread reads it.
     */
    final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every request decrements it, so setting it to n makes exactly the next n requests answer
     * 500.
     */
    final AtomicInteger failures = new AtomicInteger();
    /**
     * Volatile because it is set on the test thread and run on the server's thread.
     */
    volatile Runnable onRequest = () -> { };
    final HttpServer server;
    final MainActivity activity;
    final FlutterEngine engine;
    final BDbHelper db;
    /**
     * Null while no service runs.
     */
    ServiceController<BTrackingService> service;
    /**
     * Start ids go up from 1 across the harness's life.
     */
    private int startId;

    TrackingHarness() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[]{exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8)});
            // Runs after the request is recorded and before the reply, so a test can act while the
            // app waits for the answer.
            onRequest.run();
            // -1 sends the headers with no body.
            exchange.sendResponseHeaders(failures.getAndDecrement() > 0 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        db = new BDbHelper(app);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The map the Dart side sends to location#startSharingLocation. */
    Map<String, Object> settings() {
        Map<String, Object> map = new HashMap<>();
        map.put("server_endpoint_update_location_url", url("/location"));
        map.put("server_endpoint_update_location_list_url", url("/locations"));
        map.put("notification_icon_key", "ic_notification");
        return map;
    }

    /**
     * The started service runs its start commands before this returns, so the test sees their
     * effect at once.
     */
    DartSide call(String method, Object arguments) {
        DartSide reply = DartSide.call(engine, CHANNEL, method, arguments);
        runStartedServices();
        return reply;
    }

    List<String> callsBack() {
        List<String> methods = new ArrayList<>();
        for (MethodCall call : engine.getDartExecutor().getSentCalls(CHANNEL)) {
            methods.add(call.method);
        }
        return methods;
    }

    private void runStartedServices() {
        Intent intent;
        // Drains every queued start intent. A self-stop ends the instance, and a later intent
        // builds a new one.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // The first intent both creates the service and is handed to onStartCommand below.
                service = Robolectric.buildService(BTrackingService.class, intent).create();
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, BTrackingService.class);
                info.started = true;
                setRunningServices(Collections.singletonList(info));
            }
            // Passes flags 0, and the start id grows by one per command.
            service.withIntent(intent).startCommand(0, ++startId);
            // A service that stopped itself is destroyed and removed from the running list.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
                setRunningServices(Collections.emptyList());
            }
        }
    }

    private void setRunningServices(List<ActivityManager.RunningServiceInfo> services) {
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(services);
    }

    BAndroidPositionProvider provider() {
        // Reads private fields by name, so renaming trackingController or positionProvider breaks
        // this. It throws if no service runs.
        Object controller = ReflectionHelpers.getField(service.get(), "trackingController");
        return ReflectionHelpers.getField(controller, "positionProvider");
    }

    /** Hands a fix to the provider, as the device does. */
    Location fix(double latitude, double longitude, long time, float bearing) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setBearing(bearing);
        // Calls the provider's listener method directly, bypassing the location manager.
        provider().onLocationChanged(location);
        return location;
    }

    void setOnline(boolean online) {
        // Online means a connected Wi-Fi network; offline means no active network at all, which
        // NetworkManager reads as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        // The broadcast makes the registered receivers check the network again, and idle delivers
        // it on the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work (database, requests) meets the condition. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 rounds of 20 ms, about 10 s, before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    void close() {
        // The running service is destroyed first, while the server still answers.
        if (service != null) {
            service.destroy();
        }
        // 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        db.close();
    }
}
