/*
 * Streams live sport readings from the health data store to Flutter through an event channel. When
 * Dart subscribes, onListen registers a callback for the given activity. Each callback turns its
 * result into a map of strings and posts it to the event sink on the UI thread. onResult reports
 * the registration result, while onDataChanged forwards readings only in states 2 and 4, and state
 * 4 also closes the stream.
 */
package com.privaria.hms.flutter.health.hihealth.datastore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;

public class HiHealthSportStreamHandler implements EventChannel.StreamHandler {
    private static final String TAG = "hi_sport";


    /**
     * Serves as the context for registration and as the way to post every sink call onto the UI
     * thread.
     */
    private Activity activity;

    public HiHealthSportStreamHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Object arguments) {
        // Only logs; nothing here touches the registration made in onListen.
        Log.i(TAG, "onCancel : ");
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {

        // Runs on each subscription, and the callback keeps this events sink, so all later
        // readings go to it.
        HiHealthDataStore
                .registerSportData(
                activity,
                new HiSportDataCallback() {
                    @Override
                    public void onDataChanged(int state, Bundle bundle) {

                        // Example: 1500 becomes 1; integer division drops the remainder, so 1999
                        // also becomes 1, and 999 becomes 0.
                        int calorie = bundle.getInt("calorie");
                        // every value is scaled down by 1000, so all go out in one unit
                        calorie = calorie / 1000;
                        // Ints go out as strings, so Dart receives a map of strings keyed state,
                        // heartRate, calorie and duration.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("state", "" + state);
                        map.put("heartRate", "" + bundle.getInt("heartRate"));
                        map.put("calorie", "" + calorie);
                        map.put("duration", "" + bundle.getInt("duration"));
                        // Any state other than 2 or 4 builds the map and drops it.
                        if (state == 2) {
                            // This catches only failures of posting the task; success itself runs
                            // later on the UI thread, outside this try.
                            try {
                                activity.runOnUiThread(() -> {
                                    events.success(map);
                                });
                            } catch (Exception e) {
                                events.error("-10", e.getMessage(), e.toString());
                                Log.i(TAG, "success 异常 ------- \n" + e);
                            }
                        } else if (state == 4) {
                            // 停止运动
                            activity.runOnUiThread(() -> {
                                events.success(map);
                                Log.i(TAG, "停止运动 : " + state);
                                events.endOfStream();
                            });
                        }
                    }

                    @Override
                    public void onResult(int resultCode) {
                        Log.i(TAG, "启用监听 onResult resultCode:" + resultCode);
                        // The only key here is resultCode, which lets Dart tell this map apart
                        // from data maps.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("resultCode", "" + resultCode);
                        activity.runOnUiThread(() -> {
                            events.success(map);
                        });
                    }
                });


    }
}
