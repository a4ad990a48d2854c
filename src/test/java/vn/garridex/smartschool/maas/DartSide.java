/*
 * Acts as the Dart caller of a method channel and records how the call was answered. call() looks
 * up the handler set for the channel on the engine's DartExecutor and invokes it with this object
 * as the Result. It then runs the main looper so that replies posted there arrive before it
 * returns. Each callback sets answered, and toString tells the three outcomes apart.
 */
package vn.garridex.smartschool.maas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart side: sends one method call on a channel, runs the main looper and keeps the
 * reply.
 */
public class DartSide implements MethodChannel.Result {
    public boolean answered;
    public boolean notImplemented;
    public Object reply;

    public static DartSide call(FlutterEngine engine, String channel, String method, Object arguments) {
        DartSide result = new DartSide();
        engine.getDartExecutor().getMessageHandler(channel).onMethodCall(new MethodCall(method, arguments), result);
        // Runs tasks queued on the main looper; without this, a handler that posts its reply would
        // leave answered false.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Override
    public void success(Object result) {
        answered = true;
        reply = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answered = true;
        // Folds the error into text: code "E1" and message "bad" give "E1: bad", and the details
        // are dropped.
        reply = errorCode + ": " + errorMessage;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        // Checked in this order: no answer first, then not implemented, then the reply, with a
        // null reply shown as "null".
        return !answered ? "(no answer)" : notImplemented ? "(not implemented)" : String.valueOf(reply);
    }
}
