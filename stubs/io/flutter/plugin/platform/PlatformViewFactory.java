// Stand-in for the Flutter engine's PlatformViewFactory: creates a view from its creation
// parameters, which arrive as objects, so the codec has no work to do.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
