// Stand-in for the Flutter engine's FlutterApplication: a plain Application, no engine start-up.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
    @Override
    public void onCreate() {
        // Starts no Flutter loader, unlike the engine's class, which begins initialisation here.
        super.onCreate();
    }
}
