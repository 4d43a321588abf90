/*
 * Hosts the app's four main pages in a ViewPager with a custom footer tab bar, and starts device
 * location for the session. onCreate registers with EventBus, builds views and fragments, shows
 * either the saved price dialog or the design guide, and applies any jump request from the
 * launching intent. It then starts location once permissions are held. Pager swipes and footer
 * clicks both lead to updateFooterTabs, which keeps the footer in step with the page. Location
 * fixes are stored locally and reported to analytics, CtrlOptions events toggle the dots on two
 * tabs, and onDestroy undoes the location and EventBus registrations made at creation.
 */
package android.decorate.jiajuol.com.pages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorate.jiajuol.com.JApplication;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.gallery.GalleryLibraryFragment;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.badger.ShortcutBadger;
import com.android.jiajuol.commonlib.baiduMap.LocationBean;
import com.android.jiajuol.commonlib.baiduMap.LocationService;
import com.android.jiajuol.commonlib.biz.dtos.CtrlOptions;
import com.android.jiajuol.commonlib.pages.adapter.BaseFragmentAdapter;
import com.android.jiajuol.commonlib.pages.appGuide.PriceBean;
import com.android.jiajuol.commonlib.pages.appGuide.SubmitFreeDesign;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.mine.MineFragment;
import com.android.jiajuol.commonlib.pages.service.NewServiceFragment;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.AlertDialogUtil;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LocationSPUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private RelativeLayout galleryTab;
    private RelativeLayout caseTab;
    private RelativeLayout serviceTab;
    private RelativeLayout mineTab;
    private ImageView galleryIcon;
    private ImageView caseIcon;
    private ImageView serviceIcon;
    private ImageView mineIcon;
    private TextView galleryText;
    private TextView caseText;
    private TextView serviceText;
    private TextView mineText;
    /**
     * Pages in pager order: 0 home, 1 gallery library, 2 service, 3 mine. Jump handling, footer
     * tabs and onBackPressed all index by this order.
     */
    private List<Fragment> fragments;
    private BaseFragmentAdapter pagerAdapter;
    private HomePageFragment homeFragment;
    private GalleryLibraryFragment galleryFragment;
    private NewServiceFragment serviceFragment;
    private MineFragment mineFragment;
    /**
     * The shared instance from JApplication. This activity only adds its listener and stops the
     * service in onDestroy.
     */
    private LocationService locationService;
    /**
     * Data URI of the last ACTION_VIEW intent; only its path is checked.
     */
    Uri jumpUri;
    private TextView photoDot;
    private TextView caseDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        startLocation();
    }

    /**
     * Selects a page from the PAGE_JUMP_PARAMS extra: "main_case_list" → 0 (home),
     * "main_photo_list" → 1, "free_design" → 2. An empty or unknown value leaves the page
     * unchanged, and a null intent or a pager not yet created returns early. setCurrentItem fires
     * onPageSelected, which updates the footer.
     */
    private void handleJumpIntent(Intent intent) {
        if (intent==null || viewPager==null){
            return;
        }
        String jumpParam = intent.getStringExtra("PAGE_JUMP_PARAMS");
        if (!TextUtils.isEmpty(jumpParam)){
            switch (jumpParam){
                case "main_case_list":
                    viewPager.setCurrentItem(0);
                    break;
                case "main_photo_list":
                    viewPager.setCurrentItem(1);
                    break;
                case "free_design":
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * The listener and options are set before start, so the first fix is handled. Location starts
     * at once only if both fine and coarse permission are held; otherwise it asks for both under
     * request code 1092 and waits for onRequestPermissionsResult.
     */
    private void startLocation() {
        locationService = JApplication.getInstance().locationService;
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        if (ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                && ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)){
            locationService.start();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1092);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only when request 1092 comes back with exactly two results, both
        // granted. A denial, a partial grant or any other request code reaching this method shows
        // the no-permission toast.
        if (requestCode == 1092 && grantResults != null && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            locationService.start();
        } else {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_location_permission));
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected String getPageIdForTouchDown() {
        // With no child views yet, for example before the pager's first layout, no page id is
        // reported.
        if (viewPager != null && viewPager.getChildCount() > 0) {
            return ((BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem()))
                    .getPageId();
        } else {
            return null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to the running instance. A VIEW intent whose path is
        // "/free_design" selects page 2 first, and then handleJumpIntent applies any extra. If
        // both are present the extra wins: path "/free_design" plus "main_case_list" ends on page
        // 0.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            jumpUri = intent.getData();
            if ("/free_design".equals(jumpUri.getPath())) {
                viewPager.setCurrentItem(2);
            }
        }
        handleJumpIntent(intent);
    }

    /**
     * Finds the footer views, wires tab clicks and page changes to this activity, then builds the
     * pages and picks the startup dialog.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        galleryTab = (RelativeLayout) findViewById(R.id.main_gallery);
        caseTab = (RelativeLayout) findViewById(R.id.main_case);
        serviceTab = (RelativeLayout) findViewById(R.id.main_service);
        mineTab = (RelativeLayout) findViewById(R.id.main_mine);

        galleryIcon = (ImageView) findViewById(R.id.main_footer_btn_gallery);
        caseIcon = (ImageView) findViewById(R.id.main_footer_btn_case);
        serviceIcon = (ImageView) findViewById(R.id.main_footer_btn_service);
        mineIcon = (ImageView) findViewById(R.id.main_footer_btn_mine);

        galleryText = (TextView) findViewById(R.id.main_gallery_text);
        caseText = (TextView) findViewById(R.id.main_case_text);
        serviceText = (TextView) findViewById(R.id.main_service_text);
        mineText = (TextView) findViewById(R.id.main_mine_text);

        photoDot = (TextView) findViewById(R.id.view_photo_dot);
        caseDot = (TextView) findViewById(R.id.view_case_dot);

        galleryTab.setOnClickListener(this);
        caseTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        // The listener is set before initFragments, so a page that initFragments selects through
        // setCurrentItem also refreshes the footer via onPageSelected.
        viewPager.setOnPageChangeListener(this);
        initFragments();

        PriceBean priceBean =  AppGuiSPUtil.getPriceData(this);
        // Saved price data means the price dialog, which later leads to the design guide. Without
        // price data, the design guide is shown directly if its own conditions allow.
        if(null != priceBean){
            showPriceInfo(priceBean);
        }else{
            showDesignGuide();
        }
        // The jump extra is applied last, after the adapter is set, so setCurrentItem has pages to
        // select.
        handleJumpIntent(getIntent());

    }

    /**
     * restoredOr reuses fragments that the manager restored after recreation, so fields such as
     * homeFragment point at the fragments actually shown rather than unattached new ones.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        homeFragment = (HomePageFragment) restoredOr(0, new HomePageFragment());
        fragments.add(homeFragment);
        galleryFragment = (GalleryLibraryFragment) restoredOr(1, new GalleryLibraryFragment());
        fragments.add(galleryFragment);
        serviceFragment = (NewServiceFragment) restoredOr(2, new NewServiceFragment());
        fragments.add(serviceFragment);
        mineFragment = (MineFragment) restoredOr(3, new MineFragment());
        fragments.add(mineFragment);

        pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive, so switching tabs does not recreate their
        // views.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // The footer starts on page 0. The VIEW check below may move to page 2, and onPageSelected
        // then updates the footer.
        updateFooterTabs(0);

        Intent intent = getIntent();
        String action = intent.getAction();
        JLog.e("message",action);
        // A launch through a VIEW link with path "/free_design" opens the service page, index 2.
        if (Intent.ACTION_VIEW.equals(action)) {
            jumpUri = intent.getData();
            if ("/free_design".equals(jumpUri.getPath())) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * The page at position that the fragment manager restored when the activity was recreated
     * (the pager shows that one, found by the tag FragmentPagerAdapter gives it), else page.
     */
    private Fragment restoredOr(int position, Fragment page) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return restored != null ? restored : page;
    }

    /**
     * Resets all four tabs to the normal icon and grey text, then highlights only the tab at pos.
     * A pos outside 0–3 leaves every tab unselected.
     */
    private void updateFooterTabs(int pos) {
        setFooterIcon(R.mipmap.gallery_normal, galleryIcon);
        setFooterIcon(R.mipmap.case_normal, caseIcon);
        setFooterIcon(R.mipmap.service_normal, serviceIcon);
        setFooterIcon(R.mipmap.mine_normal, mineIcon);

        galleryText.setTextColor(getResources().getColor(R.color.color_text_767676));
        caseText.setTextColor(getResources().getColor(R.color.color_text_767676));
        serviceText.setTextColor(getResources().getColor(R.color.color_text_767676));
        mineText.setTextColor(getResources().getColor(R.color.color_text_767676));

        if (pos == 0) {
            setFooterIcon(R.mipmap.gallery_selected, galleryIcon);
            galleryText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (pos == 1) {
            setFooterIcon(R.mipmap.case_selected, caseIcon);
            caseText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (pos == 2) {
            setFooterIcon(R.mipmap.service_selected, serviceIcon);
            serviceText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (pos == 3) {
            setFooterIcon(R.mipmap.mine_selected, mineIcon);
            mineText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
    }

    private void setFooterIcon(int resId, ImageView imageView) {
        Drawable itemDraw = getResources().getDrawable(resId);
        if (itemDraw != null) {
            imageView.setImageDrawable(itemDraw);
        }
    }

    //在Viewpager滑动过程中调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called for swipes and for setCurrentItem calls that change the page, so the footer
        // follows both.
        updateFooterTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Tapping the tab of the page already shown acts on that page instead of switching: home
        // calls onFilterChanged and gallery calls applyFilter. The service and mine tabs only
        // select their page.
        switch (v.getId()) {
            case R.id.main_gallery:
                if (viewPager.getCurrentItem() == 0) {
                    homeFragment.onFilterChanged();
                } else {
                    viewPager.setCurrentItem(0);
                    updateFooterTabs(0);
                }

                break;

            case R.id.main_case:
                if (viewPager.getCurrentItem() == 1) {
                    galleryFragment.applyFilter();
                } else {
                    viewPager.setCurrentItem(1);
                    updateFooterTabs(1);
                }
                break;

            case R.id.main_service:
                viewPager.setCurrentItem(2);
                updateFooterTabs(2);
                break;

            case R.id.main_mine:
                viewPager.setCurrentItem(3);
                updateFooterTabs(3);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // On home or gallery, Back first lets the fragment close its open popup. Only when the
        // collapse method returns false does the default back handling run.
        if ((fragments.get(viewPager.getCurrentItem()) instanceof HomePageFragment) && (homeFragment != null)) {
            if (!homeFragment.collapseFilterPopup()) {
                super.onBackPressed();
            }
        } else if ((fragments.get(viewPager.getCurrentItem()) instanceof GalleryLibraryFragment) && (galleryFragment != null)) {
            if (!galleryFragment.collapsePopView()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the listener and the running service are undone here; the LocationService object
        // stays in JApplication for later activities.
        locationService.stop();
        locationService.unregisterListener(locationListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Null fixes and server errors are ignored. Any other fix is copied into a LocationBean, with
     * latitude and longitude stored as strings.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                LocationBean locationBean = new LocationBean();
                locationBean.setTime(location.getTime());
                locationBean.setLatitude(String.valueOf(location.getLatitude()));
                locationBean.setLontitude(String.valueOf(location.getLongitude()));

                locationBean.setCity(location.getCity());
                locationBean.setCityCode(location.getCityCode());
                locationBean.setCountry(location.getCountry());
                locationBean.setCountryCode(location.getCountryCode());
                locationBean.setDistrict(location.getDistrict());
                locationBean.setAddr(location.getAddrStr());
                locationBean.setProvince(location.getProvince());
                locationBean.setStreet(location.getStreet());
                JLog.e("MESSAGE",locationBean.toString());
                // A fix without a city is logged but neither stored nor reported. Otherwise it is
                // saved through LocationSPUtil and sent to analytics, with longitude passed before
                // latitude.
                if (locationBean.getCity() != null) {
                    LocationSPUtil locationSPUtil = new LocationSPUtil(getApplicationContext());
                    locationSPUtil.putData(locationBean);
                    AnalyzeAgent.getInstance().onLocation(locationBean.getLontitude(),locationBean.getLatitude(),"__sys_decare_baidu");
                }

            }
        }


    };

    /**
     * Shown only while the design flow is unfinished and getDesignLayerTime allows it. Close
     * stores the time through saveDesignLayerTime; submit does not, and dismisses the dialog to
     * open the apply page with "8" and an empty string.
     */
    public void showDesignGuide(){
        if (!AppGuiSPUtil.getFinishDesign(MainActivity.this) && AppGuiSPUtil.getDesignLayerTime(MainActivity.this)) {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            View view = inflater.inflate(R.layout.view_design_guide, null);
            ImageView close = (ImageView) view.findViewById(R.id.iv_close);
            ImageView submit = (ImageView) view.findViewById(R.id.iv_design);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppGuiSPUtil.saveDesignLayerTime(MainActivity.this);
                    AlertDialogUtil.dismissDialog();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogUtil.dismissDialog();
                    NewFreeDesignApplyActivity.startActivity(MainActivity.this, "8", "");
                }
            });
            AlertDialogUtil.showWithCustomView(MainActivity.this, view, Gravity.CENTER);
        }
    }

    /**
     * Shows the estimate saved by the guide flow: the total in 万元, plus the material and labour
     * parts through HTML string resources. Both submit and close end by calling showDesignGuide,
     * which may then show a second dialog.
     */
    public void showPriceInfo(final PriceBean priceBean){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_price_info, null);
        final EditText tv_name = (EditText) view.findViewById(R.id.tv_name);

        final EditText tv_phone = (EditText) view.findViewById(R.id.tv_phone);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);

        TextView tv_material_price = (TextView) view.findViewById(R.id.tv_material_price);
        TextView tv_material_artificial = (TextView) view.findViewById(R.id.tv_material_artificial);

        // For example, a total of 12.5 is shown as "12.5万元".
        tv_total_price.setText(priceBean.total+"万元");

        String ms = getString(R.string.text_material_result, String.valueOf(priceBean.material));
        String ma = getString(R.string.text_manual_result, String.valueOf(priceBean.manual));
        tv_material_price.setText(Html.fromHtml(ms));
        tv_material_artificial.setText(Html.fromHtml(ma));
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks that the name is non-empty, then that the phone is non-empty and
                // passes isPhoneNumberValid. A failure shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(tv_name.getText().toString())) {
                    ToastView.showAutoDismiss(MainActivity.this, "请输入姓名");
                } else if (TextUtils.isEmpty(tv_phone.getText().toString()) || !LoginUtil.isPhoneNumberValid(tv_phone.getText().toString())) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
                } else {
                    // The dialog is dismissed before showDesignGuide opens the next one.
                    AlertDialogUtil.dismissDialog();
                    showDesignGuide();
                    SubmitFreeDesign submitFreeDesign = new SubmitFreeDesign(MainActivity.this);
                    submitFreeDesign.doSubmit(tv_name.getText().toString(), tv_phone.getText().toString(),priceBean.guiBean);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
                showDesignGuide();
            }
        });
        // The data is removed before the dialog is shown, so it appears once even if the user
        // leaves without closing it. A later launch then takes the design-guide branch of
        // initViews.
        AppGuiSPUtil.removePriceData(this);
        AlertDialogUtil.showWithCustomView(this, view, Gravity.CENTER);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the launcher icon badge each time the main screen returns to the foreground.
        ShortcutBadger.removeCount(this);
    }

    @Subscribe
    public void onMessageEvent(final CtrlOptions ctrlOptions) {
        // Event delivery may come off the UI thread, so view changes are posted with
        // runOnUiThread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dot changes only while its page reports isIdle. A flag of "1" shows the dot,
                // and any other value, null included, hides it. tab_subject_up drives caseDot and
                // tab_photo_up drives photoDot.
                if (homeFragment.isIdle()){
                    setCaseDotVisible("1".equals(ctrlOptions.getTab_subject_up()));
                }
                if (galleryFragment.isIdle()) {
                    setPhotoDotVisible("1".equals(ctrlOptions.getTab_photo_up()));
                }
            }
        });
    }

    public void setCaseDotVisible(boolean visible) {
        if (visible) {
            caseDot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space in the footer layout.
            caseDot.setVisibility(View.INVISIBLE);
        }
    }

    public void setPhotoDotVisible(boolean visible) {
        if (visible) {
            photoDot.setVisibility(View.VISIBLE);
        } else {
            photoDot.setVisibility(View.INVISIBLE);
        }
    }

}
