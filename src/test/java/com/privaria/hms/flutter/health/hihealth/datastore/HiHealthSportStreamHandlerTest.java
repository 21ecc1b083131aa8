/*
 * Tests HiHealthSportStreamHandler by acting as its event sink and feeding sport data through the
 * stub data store. Listening starts before each test, so the store's immediate onResult(0) is
 * always the first event. The tests then check which states are forwarded, how values are
 * converted, and that delivery waits for the main looper.
 */
package com.privaria.hms.flutter.health.hihealth.datastore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hihealthkit.data.store.HiHealthDataStore;

import io.flutter.plugin.common.EventChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays the Flutter engine's part: listens, and records what reaches its sink. */
@RunWith(RobolectricTestRunner.class)
public class HiHealthSportStreamHandlerTest implements EventChannel.EventSink {
    /**
     * Arrival order; errors become "error <code>" and the end becomes "end", so a run compares as
     * one list.
     */
    private final List<Object> events = new ArrayList<>();

    @Override
    public void success(Object event) {
        events.add(event);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        events.add("error " + errorCode);
    }

    @Override
    public void endOfStream() {
        events.add("end");
    }

    @Before
    public void listen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HiHealthSportStreamHandler(activity).onListen(null, this);
    }

    private static void send(int state, int heartRate, int calorie, int duration) {
        Bundle bundle = new Bundle();
        bundle.putInt("heartRate", heartRate);
        bundle.putInt("calorie", calorie);
        bundle.putInt("duration", duration);
        HiHealthDataStore.sendSportData(state, bundle);
    }

    @Test
    public void streamsResultThenSportDataOfStateTwo() {
        send(2, 120, 1500, 60);
        send(2, 90, 999, 5);
        send(3, 90, 800, 5);

        // Values arrive as strings, with calorie divided by 1000 and truncated (1500 gives "1",
        // 999 gives "0"). State 3 sends nothing.
        assertEquals(List.of(Map.of("resultCode", "0"),
                Map.of("state", "2", "heartRate", "120", "calorie", "1", "duration", "60"),
                Map.of("state", "2", "heartRate", "90", "calorie", "0", "duration", "5")), events);
    }

    @Test
    public void stateFourSendsItsDataThenEndsTheStream() {
        send(4, 100, 2000, 30);

        // State 4 sends its data like state 2, then ends the stream.
        assertEquals(List.of(Map.of("resultCode", "0"),
                Map.of("state", "4", "heartRate", "100", "calorie", "2", "duration", "30"), "end"), events);
    }

    @Test
    public void dataFromAnotherThreadWaitsForTheMainLooper() throws InterruptedException {
        Thread sender = new Thread(() -> send(2, 120, 10, 1));
        sender.start();
        sender.join();
        // Only the result event is present after the sender ends, so its data was posted to the
        // main looper; idling delivers it.
        assertEquals(1, events.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
    }
}
