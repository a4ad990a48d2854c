// Stand-in for the Flutter engine's DartExecutor, the messenger between the app and Dart: no Dart
// code runs. It keeps one handler per channel, for whoever plays the Dart side to call, and the
// calls sent to Dart, for that caller to read.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sentCalls = new HashMap<>();

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        // The callback is never called; the engine would deliver the reply from Dart.
        sentCalls.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public MethodChannel.MethodCallHandler getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    public List<MethodCall> getSentCalls(String channel) {
        return sentCalls.computeIfAbsent(channel, name -> new ArrayList<>());
    }
}
