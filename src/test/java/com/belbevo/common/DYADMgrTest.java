/*
 * Calls DYADMgr's static entry points as the script would, with a BelbeVo activity set up before
 * each test. It checks the callbacks that come back by reading the bridge log through
 * DYCommonTest.scripts().
 */
package com.belbevo.common;

import static com.belbevo.common.DYCommonTest.script;
import static com.belbevo.common.DYCommonTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

// The ad manager as the script calls it.
@RunWith(RobolectricTestRunner.class)
public class DYADMgrTest {

    @Before
    public void start() {
        Robolectric.buildActivity(BelbeVo.class).setup();
    }

    @Test
    public void initSucceedsAndShowHideReachTheHandler() {
        // Success is reported to listener 3 as EVENT_INIT_SUCC with the id as param.
        DYADMgr.init("ad1", 3);
        assertEquals(List.of(script(3, "EVENT_INIT_SUCC", "ad1")), scripts());
        // canShow answers with the string "false". show and hide send no callback, and the empty
        // DYThreadHelper log shows that no reflective call failed.
        assertEquals("false", DYADMgr.canShow("banner"));
        DYADMgr.show("banner");
        DYADMgr.hide("banner");
        assertEquals(List.of(script(3, "EVENT_INIT_SUCC", "ad1")), scripts());
        assertTrue(ShadowLog.getLogsForTag("DYThreadHelper").isEmpty());
    }

    @Test
    public void secondInitBeforeTheFirstRanFailsThenInitIsAcceptedAgain() {
        DYADMgr.init("a", 1);
        DYADMgr.init("b", 2);
        // The second init fails at once, so its callback comes before the first init's success,
        // which is still waiting in the looper.
        assertEquals(List.of(script(2, "EVENT_INIT_FAIL", "b"), script(1, "EVENT_INIT_SUCC", "a")), scripts());
        // Once the waiting init has run, a new init succeeds. scripts() returns the whole log, so
        // each list carries the earlier entries.
        DYADMgr.init("c", 3);
        assertEquals(List.of(script(2, "EVENT_INIT_FAIL", "b"), script(1, "EVENT_INIT_SUCC", "a"),
                script(3, "EVENT_INIT_SUCC", "c")), scripts());
    }
}
