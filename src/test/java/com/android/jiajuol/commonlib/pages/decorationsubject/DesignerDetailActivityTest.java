/*
 * Drives the designer profile screen against the test server: from a case page's designer avatar
 * to the profile, its list of that designer's cases, a case opened from that list and the
 * full-size avatar. It also covers an unknown designer id, and the subject list adapter reusing a
 * row. showDesigner is the shared entry: it builds the started activity and waits until its
 * loading view is gone, so every later check reads loaded data.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.SingleBigImageActivity;
import com.android.jiajuol.commonlib.pages.adapter.DesignerSubjectListAdapter;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DesignerDetailActivityTest extends ServerTest {

    /**
     * Waiting for R.id.loading to turn GONE is what makes the name, header and list checks
     * meaningful; without it they would read the screen before its request has answered.
     */
    private static DesignerDetailActivity showDesigner(Intent intent) {
        DesignerDetailActivity designer = open(intent, DesignerDetailActivity.class);
        waitFor(() -> designer.findViewById(R.id.loading).getVisibility() == View.GONE);
        return designer;
    }

    @Test
    public void caseDesignerShowsTheDesignersCasesAndBigAvatar() {
        DecorationDetailActivity detail = openCase("101");
        detail.findViewById(R.id.iv_designer).performClick();
        DesignerDetailActivity designer = showDesigner(shadowOf(detail).getNextStartedActivity());
        assertEquals("张明", text(designer, R.id.designer_name));
        // The count 5 in the header must match the 5 child rows asserted next.
        assertEquals("TA的案例（5）", text(designer, R.id.header));
        ViewGroup cases = designer.findViewById(R.id.designer_subject_listview);
        assertEquals(5, cases.getChildCount());

        // Row 1 is the second case. The intent it starts must carry designer_detail as
        // SUBJECT_FROM, and the case page built from that intent shows that row's title.
        cases.getChildAt(1).performClick();
        Intent row = shadowOf(designer).getNextStartedActivity();
        assertEquals("designer_detail", row.getStringExtra("SUBJECT_FROM"));
        assertEquals("现代简约两居 黑白灰", text(showCase(row), R.id.tv_title));

        designer.findViewById(R.id.designer_photo).performClick();
        Intent big = shadowOf(designer).getNextStartedActivity();
        Activity image = open(big, SingleBigImageActivity.class);
        // Tapping the full-size image finishes that screen.
        image.findViewById(R.id.iv_big_image).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void unknownDesignerShowsTheServersWordAndNoProfile() {
        DecorationDetailActivity detail = openCase("105");
        // Id 99 goes straight to startActivity instead of through the avatar, so the server
        // answers with its error text as a toast, and the scroll container stays INVISIBLE.
        DesignerDetailActivity.startActivity(detail, "99");
        DesignerDetailActivity designer = showDesigner(shadowOf(detail).getNextStartedActivity());
        assertEquals("设计师不存在", toast());
        assertEquals(View.INVISIBLE, designer.findViewById(R.id.scroll_container).getVisibility());
    }

    @Test
    public void aRecycledRowOfASubjectWithNoCoverShowsAndOpensThatSubject() {
        DecorationCase first = subject("101", RunTimeConstant.HOST + "img/subject_101_m.png", "现代简约两居");
        DecorationCase noCover = subject("102", null, "北欧三居");
        DesignerSubjectListAdapter adapter = new DesignerSubjectListAdapter(app, Arrays.asList(first, noCover));
        // Row 0's view is passed as convertView for position 1. The adapter must therefore
        // overwrite the reused title and click target, even though subject 102 has a null cover.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("北欧三居", text(row, R.id.subject_title));
        row.performClick();
        assertEquals("102", shadowOf(app).getNextStartedActivity().getStringExtra("SUBJECT_ID"));
    }

    /**
     * Builds a DecorationCase with only the id, the medium cover and the name set.
     */
    private static DecorationCase subject(String id, String cover, String name) {
        DecorationCase subject = new DecorationCase();
        subject.setSubject_id(id);
        subject.setSubject_title_img_m(cover);
        subject.setSubject_name(name);
        return subject;
    }
}
