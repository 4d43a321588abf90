package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.SingleBigImageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DesignerDetailActivityTest extends ServerTest {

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
        assertEquals("TA的案例（5）", text(designer, R.id.header));
        ViewGroup cases = designer.findViewById(R.id.designer_subject_listview);
        assertEquals(5, cases.getChildCount());

        cases.getChildAt(1).performClick();
        Intent row = shadowOf(designer).getNextStartedActivity();
        assertEquals("designer_detail", row.getStringExtra("SUBJECT_FROM"));
        assertEquals("现代简约两居 黑白灰", text(showCase(row), R.id.tv_title));

        designer.findViewById(R.id.designer_photo).performClick();
        Intent big = shadowOf(designer).getNextStartedActivity();
        Activity image = open(big, SingleBigImageActivity.class);
        image.findViewById(R.id.iv_big_image).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void unknownDesignerShowsTheServersWordAndNoProfile() {
        DecorationDetailActivity detail = openCase("105");
        DesignerDetailActivity.startActivity(detail, "99");
        DesignerDetailActivity designer = showDesigner(shadowOf(detail).getNextStartedActivity());
        assertEquals("设计师不存在", toast());
        assertEquals(View.INVISIBLE, designer.findViewById(R.id.scroll_container).getVisibility());
    }
}
