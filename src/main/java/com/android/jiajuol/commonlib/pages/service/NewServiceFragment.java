/*
 * Shows the service tab. It reads the stored list of service entries and builds one child page per
 * entry in a ViewPager, with a matching custom tab for each, or shows a refresh label when the
 * list is empty. Entries whose app URL contains "free_design_wpz" get
 * WZPFreeDesignForServiceFragment, other entries with an app URL get
 * NewFreeDesignForServiceFragment, and entries without one get the web-page
 * ServiceConstructionFragment. onViewCreated calls initView, which binds views and listeners and
 * then calls initViewWithData. The refresh label fetches service info and reruns initViewWithData
 * from the fetch callback, while the phone icon logs analytics events and dials the stored app
 * number.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignForServiceFragment;
import com.android.jiajuol.commonlib.pages.freeapply.WZPFreeDesignForServiceFragment;
import com.android.jiajuol.commonlib.pages.views.TabLayout.TabLayout;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.AppUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务
 */
public class NewServiceFragment extends BaseFragment {

    private final static String TAG = NewServiceFragment.class.getSimpleName();

    //服务商列表
    private List<ServiceInfo> serviceInfoBeanList;

    private ImageView ivPhone;

    private TabLayout tabLayout;

    private RelativeLayout id_tab_top;

    private ViewPager idViewpager;

    private TextView tvRerfesh;

    /**
     * Child pages in the same order as serviceInfoBeanList, so the adapter's getItem and
     * getPageTitle use the same index; cleared and refilled on each initViewWithData call.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();


    private FragmentPagerAdapter mAdapter;

    private boolean isCreated;

    /**
     * Page id used as the page argument of the phone-call analytics event.
     */
    @Override public String getPageId() {
        return "main_tab_service";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // Inflates through a clone of the inflater themed with Theme_PageIndicatorZXSJ, so the
        // layout's views take that theme instead of the activity's.
        LayoutInflater localInflater = inflater.cloneInContext(
            new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorZXSJ));
        View rootView = localInflater.inflate(R.layout.new_fragment_service, container, false);
        isCreated = true;
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        ivPhone = (ImageView) view.findViewById(R.id.iv_phone);
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AnalyEventMap eventMap = new AnalyEventMap();
                eventMap.put("type", "service");
                AnalyzeAgent.getInstance()
                    .onCustomEvent("service_call_phone", getPageId(), eventMap);
                UmengEventUtil.onEvent(getActivity(), "Z0301");

                String tel;
                // When no app info is stored, tel falls back to an empty string, and that empty
                // number is what reaches dialPhoneNumber.
                AppInfo appInfo = AppInfoSPUtil.getAppInfo(getActivity());
                if (appInfo != null) {
                    tel = appInfo.getApp_tel();
                } else {
                    tel = "";
                }
                AppUtil.dialPhoneNumber(getContext(), tel);
            }
        });

        tvRerfesh = (TextView) view.findViewById(R.id.tv_rerfesh);
        tvRerfesh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The callback reruns initViewWithData, which reads the list from AppInfoSPUtil
                // rather than from the fetch, so the tabs only change if fetchServiceInfo has
                // stored new data by the time the callback runs.
                IntegratedServiceBiz integratedServiceBiz =
                    new IntegratedServiceBiz(getContext().getApplicationContext());
                integratedServiceBiz.fetchServiceInfo(new Runnable() {
                    @Override public void run() {
                        initViewWithData();
                    }
                });
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.indicator);
        tabLayout.setBackgroundColor(getResources().getColor(RunTimeConstant.HEADBGCOLOR));
        id_tab_top = (RelativeLayout) view.findViewById(R.id.id_tab_top);
        id_tab_top.setBackgroundColor(getResources().getColor(RunTimeConstant.HEADBGCOLOR));
        idViewpager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Keeps up to two pages on each side of the current one alive; with three services, every
        // page stays created while swiping.
        idViewpager.setOffscreenPageLimit(2);
        // Runs last because it uses idViewpager, tvRerfesh, tabLayout and id_tab_top, which must
        // all be bound first.
        initViewWithData();

    }

    private void initViewWithData() {
        serviceInfoBeanList = AppInfoSPUtil.getServiceInfo(getContext());

        // Null or empty list: hides the pager and shows the refresh label, leaving any tabs from
        // an earlier call in place.
        if (serviceInfoBeanList == null || serviceInfoBeanList.size() == 0) {
            idViewpager.setVisibility(View.GONE);
            tvRerfesh.setVisibility(View.VISIBLE);
        } else {
            // With a single service the tab indicator is made transparent, since there is nothing
            // to switch between.
            if (serviceInfoBeanList.size() == 1) {
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_transparent));
            }
            idViewpager.setVisibility(View.VISIBLE);
            tvRerfesh.setVisibility(View.GONE);
            mFragments.clear();
            for (ServiceInfo info : serviceInfoBeanList) {
                //设置viewpage内容
                Bundle bundle = new Bundle();
                bundle.putSerializable("serviceInfoBean", info);
                // Page type per entry, for example an appurl containing "free_design_wpz" gives
                // the WZP page, any other non-empty appurl gives the NewFreeDesign page, and an
                // empty or null appurl gives the web page.
                if (!TextUtils.isEmpty(info.getAppurl())) {
                    if (info.getAppurl().contains("free_design_wpz")) {
                        WZPFreeDesignForServiceFragment wzpFreeDesignForServiceFragment =
                            new WZPFreeDesignForServiceFragment();
                        mFragments.add(wzpFreeDesignForServiceFragment);
                    } else {
                        NewFreeDesignForServiceFragment freeDesignFragment =
                            new NewFreeDesignForServiceFragment();
                        freeDesignFragment.setArguments(bundle);
                        mFragments.add(freeDesignFragment);
                        // A single free-design service hides the whole tab bar, not just the
                        // indicator.
                        if (serviceInfoBeanList.size() == 1) {
                            id_tab_top.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ServiceConstructionFragment serviceConstructionFragment=
                    new ServiceConstructionFragment();
                    serviceConstructionFragment.setArguments(bundle);
                    mFragments.add(serviceConstructionFragment);
                }
            }

            // A new adapter on every call; titles are read straight from serviceInfoBeanList, so
            // that list and mFragments must keep the same size and order.
            mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override public int getCount() {
                    return mFragments.size();
                }

                @Override public CharSequence getPageTitle(int position) {
                    return serviceInfoBeanList.get(position).getTitle();
                }

                @Override public Fragment getItem(int position) {
                    return mFragments.get(position);
                }
            };
            idViewpager.setAdapter(mAdapter);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // One custom tab per service, titled from the entry and colored with HEADTEXTCOLOR,
            // added in the same order as the pager pages.
            for (int i = 0; i < serviceInfoBeanList.size(); i++) {

                View customView = inflater.inflate(R.layout.custom_tab_layout,
                    null);
                TextView tv_content =
                    (TextView) customView.findViewById(
                        R.id.custom_indicator_text);
                tv_content.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
                tv_content.setText(serviceInfoBeanList.get(i).getTitle());
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(customView);
                tabLayout.addTab(tab);
            }
            // Links both ways: swiping selects the matching tab, and tapping a tab moves the
            // pager.
            idViewpager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(
                new TabLayout.ViewPagerOnTabSelectedListener(idViewpager));

        }
    }
}
