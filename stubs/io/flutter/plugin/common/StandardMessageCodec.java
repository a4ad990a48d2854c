// Stand-in for the Flutter engine's StandardMessageCodec: messages pass as objects, so it has no
// work to do.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
