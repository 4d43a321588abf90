package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CaseDetailBean;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DecorationCaseBizTest extends ServerTest {
    private final DecorationCaseBiz biz = new DecorationCaseBiz(app);

    @Test
    public void feedFiltersAndPagingChangeTheList() {
        BaseListResponseData<DecorationCase> first = cases(params("action", "get_subject_list", "page", "1",
                "page_size", "10", "style_id", ""));
        BaseListResponseData<DecorationCase> second = cases(params("action", "get_subject_list", "page", "2",
                "page_size", "10"));
        BaseListResponseData<DecorationCase> nordic = cases(params("action", "get_subject_list", "page", "1",
                "page_size", "24", "style_id", "2"));
        assertEquals(10, first.getList().size());
        assertEquals("1", first.getList().get(4).getAd_type());
        assertNotEquals(first.getList().get(0).getSubject_id(), second.getList().get(0).getSubject_id());
        assertTrue(nordic.getCount() < first.getCount());
        for (DecorationCase c : nordic.getList()) {
            assertTrue("1".equals(c.getAd_type()) || "2".equals(c.getStyle_id()));
        }
        BaseResponse<Object> shown = call(o -> biz.sendRecordFlowAd(params("ad_id", "801", "event", "1"), o));
        BaseResponse<Object> unknown = call(o -> biz.sendRecordFlowAd(params("ad_id", "1", "event", "1"), o));
        assertEquals("1000", shown.getCode());
        assertEquals("广告不存在", unknown.getDescription());
    }

    @Test
    public void caseDesignerAndLikersPages() {
        BaseResponse<CaseDetailBean> detail = call(o -> biz.getDecorationCaseDetail(params("subject_id", "102"), o));
        assertEquals("102", detail.getData().getSubject_id());
        assertEquals("101", detail.getData().getPrev().getId());
        assertFalse(detail.getData().getSubject_photo_list().isEmpty());
        String designerId = detail.getData().getDesigner_id();
        BaseResponse<DesignerInfo> designer = call(o -> biz.getDesignerInfo(params("designer_id", designerId), o));
        for (DecorationCase c : designer.getData().getSubject_list()) {
            assertEquals(designerId, c.getDesigner_id());
        }
        BaseResponse<BaseListResponseData<LikeUserList>> likers = call(o -> biz.getSubjectUserList(
                params("subject_id", "101", "page", "1", "page_size", "24"), o));
        BaseResponse<CaseDetailBean> liked = call(o -> biz.getDecorationCaseDetail(params("subject_id", "101"), o));
        assertEquals(String.valueOf(likers.getData().getCount()), liked.getData().getSubject_fav_nums());
        BaseResponse<BaseListResponseData<DecorationCase>> favourites = call(o -> biz.getSubjectList(
                params("action", "get_user_subject_list", "user_base_id", "1001", "page", "1"), o));
        assertEquals("101", favourites.getData().getList().get(0).getSubject_id());
        assertEquals(3, favourites.getData().getCount());
    }

    private BaseListResponseData<DecorationCase> cases(Map<String, String> params) {
        BaseResponse<BaseListResponseData<DecorationCase>> page = call(o -> biz.getSubjectList(params, o));
        return page.getData();
    }
}
