/*
 * Loads the province and city list from the server, shows the provinces as expandable groups of
 * cities, and hands the tapped city back to the caller. initViews runs before initData, so the
 * list view and its click listener exist by the time the response sets the adapter. A city tap
 * sets RESULT_OK with the city and province names and ids, then closes the page.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.Province;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.adapter.ProvinceCityExpendAdapter;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.util.List;

import rx.Observer;

/**
 * 预约设计选择城市：服务器的省份（展开为城市）列表，点城市即返回
 */
public class LocationforApplyDesignActivity extends BaseActivity {
    /**
     * The caller's onActivityResult must match this value to pick up the city.
     */
    public static final int REQUEST_CODE = 32;
    /**
     * Stays without an adapter until a "1000" response arrives, so the list is empty on error.
     */
    private ExpandableListView elvProvinceCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_for_apply_design);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
        initData();
    }

    @Override
    protected String getPageId() {
        return "select_city";
    }

    public static void startActivityForResult(Activity activity) {
        // Opened for a result under REQUEST_CODE, which the caller's onActivityResult uses to
        // recognise the answer.
        activity.startActivityForResult(new Intent(activity, LocationforApplyDesignActivity.class), REQUEST_CODE);
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.account_select_city));
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        headView.setLeftBtn(leftImg, null);
    }

    private void initViews() {
        initHead();
        elvProvinceCity = (ExpandableListView) findViewById(R.id.elv_province_city);
        // Only child rows (cities) end the page; tapping a province just expands or collapses it.
        elvProvinceCity.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Province and city are read from the adapter by position, so these casts hold
                // only while the adapter's groups are Province and its children are City.
                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                Province province = (Province) adapter.getGroup(groupPosition);
                City city = (City) adapter.getChild(groupPosition, childPosition);
                Intent data = new Intent();
                // Four extras go back: "city_name" and "city" carry the city's name and id, and
                // "province_name" and "province" carry the province's name and id.
                data.putExtra("city_name", city.getCity_name());
                data.putExtra("city", city.getCity_id());
                data.putExtra("province_name", province.getProvince_name());
                data.putExtra("province", province.getProvince_id());
                // Leaving with the back key sets no result, so the caller sees the Activity
                // default, RESULT_CANCELED, and no extras.
                setResult(RESULT_OK, data);
                finish();
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    private void initData() {
        MineBiz.getInstance(getApplicationContext()).getProvinceCityList(new Observer<BaseResponse<List<Province>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure leaves the list without an adapter; nothing retries.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<Province>> response) {
                // The adapter keeps this list, and every province of it needs a non-null city list.
                if ("1000".equals(response.getCode())) {
                    elvProvinceCity.setAdapter(new ProvinceCityExpendAdapter(LocationforApplyDesignActivity.this,
                            response.getData()));
                } else {
                    // Any code other than "1000" shows the server's description instead of a list.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }
}
