package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CtrlOptions;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;
import com.android.jiajuol.commonlib.util.TypeSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class GalleryBizTest extends ServerTest {
    private final GalleryBiz biz = new GalleryBiz(app);
    private final List<CtrlOptions> posted = new ArrayList<>();

    @Subscribe
    public void onMessageEvent(CtrlOptions ctrlOptions) {
        posted.add(ctrlOptions);
    }

    @Test
    public void filterTypesAreStoredWhereTheListsReadThem() {
        biz.getSubjectTypeList();
        biz.getPhotoTypeList();
        waitFor(() -> new SubjectSPUtils(app).isHaveData() && new TypeSPUtil(app).isHaveData());
        assertEquals("house_type_id", new SubjectSPUtils(app).getValueByKey().get(0).getCondition_key());
        BaseResponse<List<TypeBean>> photoTypes = call(o -> biz.getPhotoTypeListForGallery(o));
        assertEquals("section_id", photoTypes.getData().get(0).getCondition_key());
        assertEquals(new TypeSPUtil(app).getValueByKey().size(), photoTypes.getData().size());
        BaseResponse<List<TypeBean>> caseTypes = call(o -> biz.getSubjectTypeListForHome(o));
        assertEquals(4, caseTypes.getData().size());
    }

    @Test
    public void photoFiltersAndPagingChangeTheList() {
        BaseListResponseData<Photo> all = photos(params("page", "1", "page_size", "24"));
        BaseListResponseData<Photo> second = photos(params("page", "2", "page_size", "24"));
        BaseListResponseData<Photo> livingRooms = photos(params("page", "1", "page_size", "24", "section_id", "1"));
        assertEquals(24, all.getList().size());
        assertEquals(all.getCount(), second.getCount());
        assertNotEquals(all.getList().get(0).getPhoto_id(), second.getList().get(0).getPhoto_id());
        assertTrue(livingRooms.getCount() < all.getCount());
        for (Photo photo : livingRooms.getList()) {
            assertTrue(photo.getLabel().startsWith("客厅"));
        }
    }

    @Test
    public void searchesFindTheKeywordAndCountIt() {
        BaseResponse<BaseListResponseData<DecorationCase>> cases =
                call(o -> biz.getSearchSubjectResults(params("q", "北欧", "page", "1", "page_size", "24"), o));
        assertTrue(cases.getData().getCount() > 0);
        for (DecorationCase c : cases.getData().getList()) {
            assertTrue(c.getLabel().contains("北欧") || c.getSubject_name().contains("北欧"));
        }
        BaseResponse<BaseListResponseData<Photo>> photos =
                call(o -> biz.getSearchPhotoResults(params("q", "厨房", "page", "1", "page_size", "24"), o));
        int found = photos.getData().getCount();
        assertTrue(found > 0 && found < photos(params("page", "1")).getCount());
        BaseResponse<List<String>> caseWords = call(o -> biz.getSearchSubjectHotKeyWords(o));
        BaseResponse<List<String>> photoWords = call(o -> biz.getSearchPhotoHotKeyWords(o));
        assertTrue(caseWords.getData().contains("北欧"));
        assertTrue(photoWords.getData().size() > 0 && photoWords.getData().size() <= 10);
    }

    @Test
    public void notifyStateMarksTheTabSeenAndReachesTheMainScreen() {
        AppInfoSPUtil.saveDeviceToken(app, "device-" + System.nanoTime());
        EventBus.getDefault().register(this);
        try {
            BaseResponse<CtrlOptions> state = call(o -> biz.fetchNotifyState("tab_photo_up", o));
            assertEquals("1000", state.getCode());
            assertEquals("0", posted.get(0).getTab_photo_up());
            assertEquals("1", posted.get(0).getTab_subject_up());
            // The case feed's first page asks the state too.
            new DecorationCaseBiz(app).getSubjectList(params("action", "get_subject_list", "page", "1"), null);
            waitFor(() -> posted.size() == 2);
            assertEquals("0", posted.get(1).getTab_photo_up());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private BaseListResponseData<Photo> photos(Map<String, String> params) {
        BaseResponse<BaseListResponseData<Photo>> page = call(o -> biz.getGalleryLibraryPhotos(params, o));
        return page.getData();
    }
}
