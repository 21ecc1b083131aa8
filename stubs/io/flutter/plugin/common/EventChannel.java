// Stand-in for the Flutter engine's EventChannel, which no registry here serves: only the two
// interfaces that a stream handler meets. The engine calls StreamHandler and hands it an EventSink.
package io.flutter.plugin.common;

public final class EventChannel {

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
