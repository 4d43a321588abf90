/*
 * Checks that FragmentUserVisibleController reports visibility through UserVisibleCallback for a
 * parent fragment and a child in its child FragmentManager. PageFragment forwards its lifecycle
 * and hint calls to its controller and appends each report, tagged with the fragment's tag, to the
 * shared changes list. The test compares that list as a string after each step: hint lowered
 * before the add, then raised, then host paused, hint dropped and host resumed.
 */
package com.android.jiajuol.commonlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserVisibleControllerTest {
    /**
     * Static so the static nested PageFragment can reach it; it outlives one test, so the test
     * clears it first.
     */
    private static final List<String> changes = new ArrayList<>();

    public static class PageFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {
        private final FragmentUserVisibleController controller = new FragmentUserVisibleController(this, this);

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            controller.activityCreated();
        }

        @Override
        public void onResume() {
            super.onResume();
            controller.resume();
        }

        @Override
        public void onPause() {
            super.onPause();
            controller.pause();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            controller.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void setWaitingShowToUser(boolean waitingShowToUser) {
            controller.setWaitingShowToUser(waitingShowToUser);
        }

        @Override
        public boolean isWaitingShowToUser() {
            return controller.isWaitingShowToUser();
        }

        @Override
        public boolean isVisibleToUser() {
            return controller.isVisibleToUser();
        }

        @Override
        public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
            // Calls Fragment's own setUserVisibleHint directly, skipping the override above, which
            // also forwards to the controller.
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
            // Records entries such as "child hidden (resume/pause)"; getTag() is the tag given
            // when the fragment was added.
            changes.add(getTag() + (isVisibleToUser ? " shown" : " hidden") + (invokeInResumeOrPause ? " (resume/pause)" : ""));
        }
    }

    @Test
    public void hintAndResumePauseReachOnVisibleToUserChanged() {
        changes.clear();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PageFragment parent = new PageFragment();
        // Set before the add, so adding the pair reports nothing, as the empty list below checks.
        parent.setUserVisibleHint(false);
        host.get().getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        PageFragment child = new PageFragment();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        assertEquals("[]", changes.toString());

        parent.setUserVisibleHint(true);
        // Raising only the parent's hint reports the child as well, parent first.
        assertEquals("[parent shown, child shown]", changes.toString());
        host.pause();
        parent.setUserVisibleHint(false);
        host.resume();
        // Exactly two entries follow, both flagged resume/pause, child before parent; the hint
        // dropped while paused and the resume add none of their own.
        assertEquals("[parent shown, child shown, child hidden (resume/pause), parent hidden (resume/pause)]",
                changes.toString());
    }
}
