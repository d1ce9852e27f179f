/*
 * Checks that starting BelbeVo under Robolectric sets BelbeVo.theActivity and shows two loading
 * views. It also checks that advancing the main looper's clock hides rl_loading1 after
 * MAX_LOADING_TICK1 ms and rl_loading2 after a further MAX_LOADING_TICK2 ms.
 */
package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belbevo.hyqs.taptap.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The start, with its two loading views hiding in turn.
@RunWith(RobolectricTestRunner.class)
public class BelbeVoTest {

    @Test
    public void startPlaysBothLoadingViews() {
        ActivityController<BelbeVo> controller = Robolectric.buildActivity(BelbeVo.class).setup();
        BelbeVo activity = controller.get();
        assertSame(activity, BelbeVo.theActivity);

        View loading1 = activity.findViewById(R.id.rl_loading1);
        View loading2 = activity.findViewById(R.id.rl_loading2);
        ViewGroup root = (ViewGroup) loading1.getParent();
        // loading1 has the higher child index, so it is drawn over loading2.
        assertTrue(root.indexOfChild(loading1) > root.indexOfChild(loading2));
        assertEquals(View.VISIBLE, loading1.getVisibility());
        assertEquals(View.VISIBLE, loading2.getVisibility());

        // idleFor moves the looper clock forward and runs each task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BelbeVo.MAX_LOADING_TICK1));
        assertEquals(View.INVISIBLE, loading1.getVisibility());
        assertEquals(View.VISIBLE, loading2.getVisibility());

        // The clock keeps its earlier advance, so loading2 is hidden once TICK1 + TICK2 ms have
        // passed in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BelbeVo.MAX_LOADING_TICK2));
        assertEquals(View.INVISIBLE, loading2.getVisibility());

        // The activity is paused, stopped and destroyed at the end of the test.
        controller.pause().stop().destroy();
    }
}
