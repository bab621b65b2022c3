/*
 * Shared test steps that drive the app through its screens. startMain fakes media durations and
 * starts the main screen. openAdd and synthesize walk through the add screen and feed its result
 * back to main. waitFor pumps the main looper while background work finishes.
 */
package com.eltavik.voicetotext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Drives the app from its start as a user would; the tests' shared steps. */
final class AppDriver {
    static final int DURATION = 3000;

    private AppDriver() {
    }

    /** The device's part: every media file plays for DURATION ms. The storage permission request is dropped. */
    static MainActivity startMain() {
        // MediaInfo(DURATION, 0): every data source lasts 3000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the started-activity queue so that getNextStartedActivity in openAdd returns the
        // add screen.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets background threads progress; idling the main looper then runs whatever
            // they posted, such as toasts and callbacks.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static NewActivity openAdd(MainActivity main) {
        main.findViewById(R.id.btn_tianjia).performClick();
        return Robolectric.buildActivity(NewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Synthesizes text on the add screen; once it finishes, main gets the result back. */
    static void synthesize(MainActivity main, NewActivity add, String text) throws InterruptedException {
        // The count is taken before the click so that a toast from an earlier step cannot end the
        // wait. The wait ends when the screen finishes or a new toast appears.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) add.findViewById(R.id.et_wenzi)).setText(text);
        add.findViewById(R.id.btn_hecheng).performClick();
        waitFor(() -> add.isFinishing() || ShadowToast.shownToastCount() > toasts);
        if (add.isFinishing()) {
            // Hands main the RESULT_OK it would get from the system, with the add screen's own
            // intent as the request.
            shadowOf(main).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        }
    }

    static void addRecording(MainActivity main, String text) throws InterruptedException {
        synthesize(main, openAdd(main), text);
    }

    /** The list row at position, laid out as on screen. */
    static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.listview);
        // findViewHolderForAdapterPosition finds only holders that are laid out, hence the layout
        // pass first.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }
}
