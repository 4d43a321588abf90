package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CaseDetailBean;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.Province;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineBizTest extends ServerTest {
    private final MineBiz biz = MineBiz.getInstance(app);

    @Test
    public void favouriteAddedIsCountedAndListedForThatUser() {
        login("13800000003", "123456");
        int before = Integer.parseInt(detail("130").getSubject_fav_nums());
        BaseResponse<Object> added = call(o -> biz.addFavouriteSubject(params("subject_id", "130"), o));
        BaseResponse<Object> again = call(o -> biz.addFavouriteSubject(params("subject_id", "130"), o));
        assertEquals("1000", added.getCode());
        assertEquals("已经收藏过了", again.getDescription());
        assertEquals(String.valueOf(before + 1), detail("130").getSubject_fav_nums());
        BaseResponse<List<DecorationCase>> liked = call(o -> biz.getMineLikeCase(o));
        assertEquals("130", liked.getData().get(0).getSubject_id());
        BaseResponse<Object> photo = call(o -> biz.addFavouritePhoto(params("photo_id", "13001"), o));
        assertEquals("1000", photo.getCode());
        BaseResponse<List<Photo>> photos = call(o -> biz.getMineLikePhotos(o));
        assertEquals("13001", photos.getData().get(0).getPhoto_id());

        biz.getMineLikeCaseIds();
        biz.getMineLikePhotoIds();
        waitFor(() -> SubjectLoveSPUtil.isSubjectLoved(app, "130") && PhotoLoveSPUtil.isPhotoLoved(app, "13001"));
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(app, "101"));

        call(o -> biz.removeFavouriteSubject(params("subject_id", "130"), o));
        call(o -> biz.removeFavouritePhoto(params("photo_id", "13001"), o));
        assertEquals(String.valueOf(before), detail("130").getSubject_fav_nums());
    }

    @Test
    public void formsAreStoredAndCitiesResolved() {
        call(o -> biz.submitSuggestion(params("message", "图片加载慢", "contact", "a@b.cn"), o));
        assertEquals("图片加载慢", server.getFeedbacks().get(server.getFeedbacks().size() - 1).get("message"));
        BaseResponse<City> city = call(o -> biz.getCityIdByBaiduCode("289", o));
        assertEquals("201", city.getData().getCity_id());
        BaseResponse<City> unknown = call(o -> biz.getCityIdByBaiduCode("0", o));
        assertEquals("暂不支持该城市，请手动选择", unknown.getDescription());
        BaseResponse<List<Province>> provinces = call(o -> biz.getProvinceCityList(o));
        assertEquals("北京", provinces.getData().get(0).getCity_list().get(0).getCity_name());
        BaseResponse<Object> applied = call(o -> biz.applyDesign(params("name", "王五", "phone", "13912345678",
                "city", city.getData().getCity_id(), "enter_type", "1", "des", "服务页"), o));
        BaseResponse<Object> noName = call(o -> biz.applyDesign(params("phone", "13912345678"), o));
        assertEquals("1000", applied.getCode());
        assertEquals("201", server.getApplications().get(server.getApplications().size() - 1).get("city"));
        assertEquals("请输入您的姓名", noName.getDescription());
    }

    private CaseDetailBean detail(String subjectId) {
        BaseResponse<CaseDetailBean> detail = call(o -> new DecorationCaseBiz(app).getDecorationCaseDetail(
                params("subject_id", subjectId), o));
        return detail.getData();
    }
}
