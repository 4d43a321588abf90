/*
 * Sets up process-wide services when the app starts and tracks whether any activity is in the
 * foreground. onCreate first stores the instance in static fields. It then initialises logging,
 * runtime constants, a shared location service, Umeng statistics and push, two image loaders and
 * the analytics agent, registers itself for activity lifecycle callbacks, and last builds the biz
 * objects and fires the startup requests. Activities reach the shared LocationService through
 * getInstance(); Application.onCreate runs before any activity is created, so it already exists
 * then. The started and stopped callbacks keep a counter whose moves between 0 and 1 report app
 * start and end to the analytics agent.
 */
package android.decorate.jiajuol.com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.android.jiajuol.commonlib.baiduMap.LocationService;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.push.MyPushIntentService;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.ChannelUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.AnalyzelibConfiguration;
import com.jiajuol.analyticslib.GenerateAnalyzeData;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class JApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate and null before it runs; used elsewhere as the application context.
     */
    public static Context appContext;
    public static String appTag = "";
    /**
     * Activities started and not yet stopped; 0 means nothing of the app is visible.
     * onActivityStarted increments it and onActivityStopped decrements it.
     */
    private int startedActivityCount = 0;
    /**
     * Created minus destroyed activities, kept in step by onActivityCreated and
     * onActivityDestroyed.
     */
    private int createdActivityCount = 0;
    private static JApplication instance;
    private IntegratedServiceBiz integratedServiceBiz;
    private GalleryBiz galleryBiz;
    private MineBiz mineBiz;
    /**
     * One instance for the whole process. Each activity registers its own listener on it and
     * starts or stops it.
     */
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static references are set before any other setup, so getInstance() and appContext
        // are usable by everything that follows.
        appContext = this;
        instance = this;
        MultiDex.install(this);
        JLog.init(this);
        RunTimeConstant.init(this);
        locationService = new LocationService(getApplicationContext());
        initUmengStatistics();
        initPush();
        initImageLoaders();
        initAnalytics();
        registerActivityLifecycleCallbacks(this);
        // Runs last, so the startup requests are sent only after every SDK above has been
        // configured.
        initBizAndFetchData();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    /**
     * The listener hands the agent a callback instead of a fixed user id, so the id reflects the
     * login state at the moment the agent asks.
     */
    private void initAnalytics() {
        AnalyzelibConfiguration configuration = new AnalyzelibConfiguration.Builder(this)
                .channel(ChannelUtil.getChannel(this))
                .app_id(RunTimeConstant.ANALYZE_APP_ID)
                .debugEnable(false)
                .build();
        AnalyzeAgent.getInstance().init(configuration, new GenerateAnalyzeData.OnSendEventDataListenr() {
            @Override
            public String getUserId() {
                return LoginUtil.getUserId(getApplicationContext());
            }
        });
    }

    /**
     * Keeps three biz helpers in fields and fires one-shot startup fetches. Where a callback is
     * taken it passes null, so nothing here waits on or reacts to the results.
     */
    private void initBizAndFetchData() {
        integratedServiceBiz = new IntegratedServiceBiz(appContext);
        mineBiz = new MineBiz(appContext);
        galleryBiz = new GalleryBiz(appContext);
        LoginBiz.getInstance(appContext).reLogin();
        integratedServiceBiz.fetchAppInfo(null);
        //获取注册标题及协议内容接口
        integratedServiceBiz.fetchRegNote(null);
        //获取'服务'模块'合作码'接口
        integratedServiceBiz.getServiceNum(null);
        integratedServiceBiz.fetchUserPolicy(null);
        //首页的选项
        integratedServiceBiz.fetchServiceInfo(null);
        //获取我喜欢的图片id
        mineBiz.getMineLikePhotoIds();
        //获取我喜欢的案例id
        mineBiz.getMineLikeCaseIds();
        //获取图片类型列表
        galleryBiz.getSubjectTypeList();
        galleryBiz.getPhotoTypeList();
        //开机广告
        new IntegratedServiceBiz(getApplicationContext()).fetchStartingAD(null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context first becomes available here, before onCreate, so MultiDex can make
        // classes in secondary dex files loadable early.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static JApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    /**
     * 初始化Umeng统计
     */
    private void initUmengStatistics() {
        // Uses the same channel string as the analytics and push setup, so all three report the
        // same distribution channel.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, RunTimeConstant.UMENG_APPID,
                ChannelUtil.getChannel(this)));
        JLog.e("Channel==>:", ChannelUtil.getChannel(this));
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 初始化推送服务
     */
    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);

        mPushAgent.setMessageChannel(ChannelUtil.getChannel(this));
        mPushAgent.setAppkeyAndSecret(RunTimeConstant.UMENG_APPID,
                RunTimeConstant.UMENG_MESSAGE_SECRET);
        mPushAgent.setNotificationPlaySound(1);
        // Overrides the value set on the line above, so the final sound setting is 0.
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);

        // On success the token is first stored locally, then uploaded through its own
        // IntegratedServiceBiz, as the answer may come before initBizAndFetchData sets the field.
        // On failure it is only logged.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                AppInfoSPUtil.saveDeviceToken(appContext, deviceToken);
                new IntegratedServiceBiz(appContext).uploadPushToken(deviceToken);

                JLog.e("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                JLog.e("umeng register error:" + code, message);
            }
        });
        // Incoming push messages are handed to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

    }

    /**
     * 初始化ImageLoaders
     */
    private void initImageLoaders() {
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MB). It is reused as the Universal Image Loader
        // memory cache, ten times over (100 MB) as its disk cache, and again as the Fresco disk
        // cache limit.
        int MEM_CACHE_SIZE = 10 * 1024 * 1024;
        // Two image libraries are configured, Universal Image Loader here and Fresco below.
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in the memory
        // cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(MEM_CACHE_SIZE))
                .memoryCacheSize(MEM_CACHE_SIZE)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(MEM_CACHE_SIZE * 10)
                .diskCacheFileCount(2000)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDecoder(new BaseImageDecoder(true))
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
        // Fresco's disk cache goes in a "frescoCache" folder under the external cache directory,
        // capped at the same 10 MB.
        DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(MEM_CACHE_SIZE)
                .setBaseDirectoryPath(getExternalCacheDir())
                .setBaseDirectoryName("frescoCache").build();
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha. Downsampling lets Fresco decode large images at a reduced size.
        ImagePipelineConfig imageLoaderConfig = ImagePipelineConfig
                .newBuilder(this).setMainDiskCacheConfig(cacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true).build();
        Fresco.initialize(this, imageLoaderConfig);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check comes before the increment, so it sees the old value. The start event fires
        // only on the 0 → 1 edge, for example at launch or when returning from the background.
        if (startedActivityCount == 0){
            //程序由后台执行前台后才会执
            AnalyzeAgent.getInstance().onAppStart();
            JLog.e("application","打开Started");

        }
        startedActivityCount++;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (createdActivityCount == 0){

        }
        createdActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes before the check, so the end event fires when the last started
        // activity stops (1 → 0). A configuration change stops the old activity before the new one
        // starts, so it also produces an end/start pair.
        startedActivityCount--;
        if (startedActivityCount == 0){
            //程序由前台运行退回到后台执行
            AnalyzeAgent.getInstance().onAppEnd();
            JLog.e("application","关闭Stopped"+startedActivityCount);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Mirrors onActivityCreated; the zero check has no effect.
        createdActivityCount--;
        if (createdActivityCount == 0){

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

}
