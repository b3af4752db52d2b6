/*
 * Holds one shared instance that collects native ads for the camera screens and hands them to an
 * AdActivity. NativeAdsManager placements are preloaded in a chain (finish, then camera, then
 * detail) and read by the getFacebook*Ad methods. When a placement has no ad or reports an error,
 * showFailFacebookAd falls back to refreshNative, whose first call fetches two JSON ad lists from
 * ActivityFlags.pubNativeUrl. Those responses are cached and parsed into arrAd and arrAdGallery,
 * without blacklisted or installed apps, and the stored AdActivity is then notified. Impressions,
 * click analytics and opening click URLs are handled here too.
 */
package com.elvaren.aimera.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvaren.aimera.camera.R;
import com.elvaren.aimera.camera.Utils.AdLoadListener;
import com.elvaren.aimera.camera.activity.ActivityFlags;
import com.elvaren.aimera.camera.activity.ActivityWebView;
import com.elvaren.aimera.camera.activity.AdActivity;
import com.elvaren.aimera.camera.log.AppLog;
import com.elvaren.aimera.camera.ad.AdItem;
import com.elvaren.aimera.camera.util.AssetReader;
import com.elvaren.aimera.camera.util.DeviceIdProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AimeraApplication {

    /**
     * Created lazily by getInstance and kept for the life of the process, together with the
     * Context passed on that first call.
     */
    private static AimeraApplication mInstance;

    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    private Context mContext;
    private Tracker mTracker;

    /**
     * Cached zone 1 response; while non-null, reqPubNative re-parses it instead of making a new
     * request, and clearAll resets it to null.
     */
    private JSONObject pubNative;
    /**
     * Cached zone 2 response for the gallery list; clearAll does not reset it, so once filled it
     * is reused for every later request.
     */
    private JSONObject pubNativeGallery;
    private AQuery aq;

    /**
     * Activity that gets the loaded callbacks; set by initNrefreshNative and refreshNative, and
     * cleared by clearActivity.
     */
    private AdActivity adActivity;
    /**
     * Query fragment of the form "&android_id=<id>", rebuilt before each ad request from
     * getIdThread.
     */
    private String USERID;

    /**
     * Zone 1 ads that survived filtering, refilled by each getContentPubNative call; public so
     * that screens can read it directly.
     */
    public ArrayList<AdItem> arrAd;
    public ArrayList<AdItem> arrAdGallery;

    /**
     * False until the first refreshNative call, which starts the network load; every later call
     * only re-notifies the activity with the lists already held.
     */
    private boolean isFirstLoadedNative;

    /**
     * Store ids whose ads are dropped; an empty list disables the blacklist check entirely in the
     * parsers.
     */
    private ArrayList<String> mBlackListApp = new ArrayList<String>();

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static AimeraApplication getInstance(Context context){
        if(mInstance==null){
            mInstance = new AimeraApplication(context);
        }
        return mInstance;
    }

    public AimeraApplication(Context context){
        super();
        mContext = context;
        initAppContext();
    }

    public void initAppContext(){
        aq = new AQuery(mContext);
        arrAd = new ArrayList<AdItem>();
    }

    /**
     * Synchronized so that concurrent first calls build only one Tracker. If the package lookup
     * fails, the tracker is still returned, just without an app version.
     */
    synchronized public Tracker getDefaultTracker(){
        if(mTracker==null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext.getApplicationContext());
            mTracker = analytics.newTracker(PROPERTY_ID);
            mTracker.enableAutoActivityTracking(true);
            mTracker.enableExceptionReporting(true);
            mTracker.setAppName(mContext.getString(R.string.app_name));
            try {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0);
                mTracker.setAppVersion(pInfo.versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }
        return mTracker;
    }

    public AQuery getAQuery(){
        return aq;
    }

    /**
     * Reloads the blacklist from the bundled asset ad_blacklist.json, expecting {"blacklist":
     * [...]} with store ids as strings. The list is cleared first, so a parse error leaves it
     * empty, while one bad entry is only skipped. Nothing happens when the given AQuery is null.
     */
    public void initJPAdBlackList(AQuery aq, int versionCode, SharedPreferences prefs, SharedPreferences.Editor editor){
        if(aq != null){
            AppLog.log("initJPAdBlackList start");
            mBlackListApp.clear();
            try {
                JSONObject json = new JSONObject(AssetReader.readAsset(mContext, "ad_blacklist.json"));
                JSONArray arr = json.getJSONArray("blacklist");
                for(int i = 0; i < arr.length(); i++){
                    try {
                        mBlackListApp.add(arr.getString(i));
                        AppLog.log("initJPAdBlackList get asset data " + arr.getString(i));
                    } catch ( Exception e ) {
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    public static final String ID_FACEBOOK_PLACEMENT_CAMERA_P = "YOUR_FACEBOOK_PLACEMENT_ID_CAMERA_P";
    public static final String ID_FACEBOOK_PLACEMENT_FINISH = "YOUR_FACEBOOK_PLACEMENT_ID_FINISH";
    public static final String ID_FACEBOOK_PLACEMENT_ALBUM_P = "YOUR_FACEBOOK_PLACEMENT_ID_ALBUM_P";
    public static final String ID_FACEBOOK_PLACEMENT_DETAIL = "YOUR_FACEBOOK_PLACEMENT_ID_DETAIL";

    private NativeAdsManager mCameraManager;
    private NativeAdsManager mFinishManager;
    private NativeAdsManager mAlbumDManager;

    /**
     * Returns the next ad from the camera placement, or null after starting the fallback when the
     * manager is missing, not loaded yet or has no ad left. The listener attached here also runs
     * the fallback if the returned ad later reports an error.
     */
    public NativeAd getFacebookCameraAd(final AdActivity adActivity){
        if(mCameraManager!=null&&mCameraManager.isLoaded()){
            NativeAd nativeAd = mCameraManager.nextNativeAd();
            if(nativeAd!=null){
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        AppLog.log("facebook getFacebookCameraAd onError : " + adError.getErrorMessage());
                        showFailFacebookAd(adActivity);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        AppLog.log("facebook getFacebookCameraAd onAdLoaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        AppLog.log("facebook getFacebookCameraAd onAdClicked");
                    }
                });
                return nativeAd;
            }else{
                AppLog.log("facebook getFacebookCameraAd fail : inmobi or pub");
                showFailFacebookAd(adActivity);
            }
        }else{
            AppLog.log("facebook getFacebookCameraAd fail : inmobi or pub");
            showFailFacebookAd(adActivity);
        }
        return null;
    }

    /**
     * Same flow as getFacebookCameraAd, but for the finish placement, which preloadNative loads
     * with room for only one ad.
     */
    public NativeAd getFacebookFinishAd(final AdActivity adActivity){
        if(mFinishManager!=null&&mFinishManager.isLoaded()){
            NativeAd nativeAd = mFinishManager.nextNativeAd();
            if(nativeAd!=null){
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        AppLog.log("facebook getFacebookFinishAd onError : " + adError.getErrorMessage());
                        showFailFacebookAd(adActivity);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        AppLog.log("facebook getFacebookFinishAd onAdLoaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        AppLog.log("facebook getFacebookFinishAd onAdClicked");
                    }
                });
                return nativeAd;
            }else{
                AppLog.log("facebook getFacebookFinishAd fail : inmobi or pub");
                showFailFacebookAd(adActivity);
            }
        }else{
            AppLog.log("facebook getFacebookFinishAd fail : inmobi or pub");
            showFailFacebookAd(adActivity);
        }
        return null;
    }

    /**
     * Same flow as getFacebookCameraAd for the detail placement; this manager exists only after
     * preloadNativeDetail has run.
     */
    public NativeAd getFacebookNativeAdDetail(final AdActivity adActivity){
        if(mAlbumDManager!=null&&mAlbumDManager.isLoaded()){
            NativeAd nativeAd = mAlbumDManager.nextNativeAd();
            if(nativeAd!=null){
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        AppLog.log("facebook getFacebookNativeAdDetail onError : " + adError.getErrorMessage());
                        showFailFacebookAd(adActivity);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        AppLog.log("facebook getFacebookNativeAdDetail onAdLoaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        AppLog.log("facebook getFacebookNativeAdDetail onAdClicked");
                    }
                });
                return nativeAd;
            }else{
                AppLog.log("facebook getFacebookNativeAdDetail fail : inmobi or pub");
                showFailFacebookAd(adActivity);
            }
        }else{
            AppLog.log("facebook getFacebookNativeAdDetail fail : inmobi or pub");
            showFailFacebookAd(adActivity);
        }
        return null;
    }

    /**
     * Empties both lists before requesting, so screens see no stale ads while the responses are
     * pending; when cached JSON exists, reqPubNative refills them right away.
     */
    public void initNrefreshNative(AdActivity activity){
        AppLog.log("initNrefreshNative");
        this.adActivity = activity;
        if (arrAd == null) arrAd = new ArrayList<AdItem>();
        arrAd.clear();
        if (arrAdGallery == null) arrAdGallery = new ArrayList<AdItem>();
        arrAdGallery.clear();
        reqPubNative();
    }

    /**
     * Starts the preload chain. The next step runs on both success and error, so one failed
     * placement does not stop the ones after it; if the finish placement is disabled the chain
     * starts at the camera step.
     */
    public void preloadNative(final AdActivity adActivity, final AdLoadListener adListener){
        if(ActivityFlags.isFinishNativeAdEnabled){
            mFinishManager = new NativeAdsManager(adActivity, ID_FACEBOOK_PLACEMENT_FINISH, 1);
            mFinishManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    preloadNativeOther(adActivity);
                    AppLog.log("facebook preloadNative finish on Ads Loaded ");
                }

                @Override
                public void onAdError(AdError adError) {
                    preloadNativeOther(adActivity);
                    AppLog.log("facebook preloadNative finish on Ads Loaded error " + adError.getErrorCode() + " " + adError.getErrorMessage());
                }
            });
            mFinishManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }else{
            preloadNativeOther(adActivity);
        }
    }

    /**
     * The detail placement is loaded only from this step's callbacks, so when the camera placement
     * is disabled the chain ends here and mAlbumDManager stays null.
     */
    private void preloadNativeOther(final AdActivity adActivity){
        if(ActivityFlags.isCameraNativeAdEnabled){
            mCameraManager = new NativeAdsManager(adActivity, ID_FACEBOOK_PLACEMENT_CAMERA_P, 2);
            mCameraManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    AppLog.log("facebook preloadNative camera capture on Ads Loaded ");
                    preloadNativeDetail(adActivity);
                }

                @Override
                public void onAdError(AdError adError) {
                    AppLog.log("facebook preloadNative camera capture on Ads Loaded error " + adError.getErrorCode() + " " + adError.getErrorMessage());
                    preloadNativeDetail(adActivity);
                }
            });
            mCameraManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }
    }

    /**
     * Calls loadAds() without a MediaCacheFlag, unlike the finish and camera managers; its
     * callbacks only log and end the chain.
     */
    public void preloadNativeDetail(final AdActivity adActivity){
        mAlbumDManager = new NativeAdsManager(adActivity, ID_FACEBOOK_PLACEMENT_DETAIL, 2);
        mAlbumDManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                AppLog.log("facebook preloadNative album detail on Ads Loaded ");
            }

            @Override
            public void onAdError(AdError adError) {
                AppLog.log("facebook preloadNative album detail on Ads Loaded error " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }
        });
        mAlbumDManager.loadAds();
    }

    /**
     * First call: sets the flag and starts the full load, so the activity is notified once the
     * responses are parsed. Later calls skip the network and call onNativeAdsLoaded at once with
     * the current arrAd.
     */
    public void refreshNative(AdActivity activity){
        AppLog.log("refreshNative");
        if(!isFirstLoadedNative){
            isFirstLoadedNative = true;
            initNrefreshNative(activity);
        }else{
            this.adActivity = activity;
            adActivity.onNativeAdsLoaded();
        }
    }

    /**
     * Every failure path of the getFacebook*Ad methods comes here, so the fallback to the fetched
     * list depends on the isFirstLoadedNative state.
     */
    public void showFailFacebookAd(AdActivity activity){
        refreshNative(activity);
    }

    /**
     * Handles two zones in turn: zone_id=1 fills pubNative and arrAd, and zone_id=2 fills
     * pubNativeGallery and arrAdGallery. A zone with a cached response is parsed again without a
     * request. A null response leaves its cache null, so the next call retries that zone.
     */
    public void reqPubNative(){
        AppLog.log("reqPubNative load start");

        if (pubNative == null) {
            // Rebuilds the AQuery that clearAll sets to null.
            if (aq==null) aq = new AQuery(mContext);
            Runnable callPUBNATIVE = new Runnable() {
                @Override
                public void run() {
                    // The Runnable is run directly below, so the ID lookup and URL building take
                    // place on the calling thread; only the response comes back later through the
                    // AjaxCallback.
                    USERID = "&android_id=" + getIdThread();
                    String pubURL = ActivityFlags.pubNativeUrl + "?app_token=YOUR_PUBNATIVE_APP_TOKEN&icon_size=80x80&banner_size=1200x627&os=android&bundle_id=com.example.cameraapp&os_version=" + Build.VERSION.RELEASE + "&device_model=" + Build.MODEL + USERID + "&ad_count=3&zone_id=1";
                    aq.ajax(pubURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            if (json != null) {
                                pubNative = json;
                                getContentPubNative();
                            }
                        }
                    });
                }
            };
            callPUBNATIVE.run();
        } else {
            getContentPubNative();
        }
        if (pubNativeGallery == null) {
            if (aq==null) aq = new AQuery(mContext);
            Runnable callPUBNATIVE = new Runnable() {
                @Override
                public void run() {
                    USERID = "&android_id=" + getIdThread();
                    String pubURL = ActivityFlags.pubNativeUrl + "?app_token=YOUR_PUBNATIVE_APP_TOKEN&icon_size=80x80&banner_size=1200x627&os=android&bundle_id=com.example.cameraapp&os_version=" + Build.VERSION.RELEASE + "&device_model=" + Build.MODEL + USERID + "&ad_count=3&zone_id=2";
                    aq.ajax(pubURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            if (json != null) {
                                AppLog.log("reqPubNative update");
                                pubNativeGallery = json;
                                getContentPubNativeGallery();
                            }
                        }
                    });
                }
            };
            callPUBNATIVE.run();
        } else {
            AppLog.log("reqPubNative cache");
            getContentPubNativeGallery();
        }
    }

    /**
     * Uses the advertising ID when it can be read; any exception, of whatever kind, switches to
     * DeviceIdProvider's ID instead.
     */
    public String getIdThread() {
        String idThread = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            idThread = adInfo.getId();
        } catch (Exception e1) {
            idThread = DeviceIdProvider.getDeviceId(mContext);
        }
        return idThread;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to
     * that list are seen by the parsers.
     */
    public void setBlackListApp(ArrayList<String> list){
        mBlackListApp = list;
    }

    /**
     * Each entry needs app_details.store_id, beacons[0].url, click_url, banner_url and
     * portrait_banner_url; title and description are optional. A missing required field throws
     * JSONException, which ends the loop but keeps the ads already added. For example, three ads
     * with one blacklisted and one already installed leave one item in arrAd. The activity is
     * notified even after a parse error.
     */
    public void getContentPubNative() {
        if (pubNative != null) {
            try {
                JSONArray arr = pubNative.getJSONArray("ads");
                if (arrAd == null) arrAd = new ArrayList<AdItem>();
                arrAd.clear();
                for (int i = 0; i < arr.length(); i++) {
                    AdItem ad = new AdItem();
                    String strAppId = arr.getJSONObject(i).getJSONObject("app_details").getString("store_id");
                    if(mBlackListApp!=null&&mBlackListApp.size()>0){
                        if(!mBlackListApp.contains(strAppId)){
                            ad.setPackageName(strAppId);
                            ad.setImpressionUrl(arr.getJSONObject(i).getJSONArray("beacons").getJSONObject(0).getString("url"));
                            ad.setNetwork("pubnative");
                            // The id is the store id, which becomes the second half of the
                            // analytics label in nativeHandleClick.
                            ad.setId(ad.getPackageName());
                            ad.setClickUrl(arr.getJSONObject(i).getString("click_url"));
                            ArrayList<String> arrBanner = new ArrayList<String>();
                            arrBanner.add(arr.getJSONObject(i).getString("banner_url"));
                            ad.setBannerUrls(arrBanner);
                            ArrayList<String> arrPBanner = new ArrayList<String>();
                            arrPBanner.add(arr.getJSONObject(i).getString("portrait_banner_url"));
                            ad.setPortraitBannerUrls(arrPBanner);
                            try {
                                ad.setTitle(arr.getJSONObject(i).getString("title"));
                            } catch (Exception e) {
                            }
                            try {
                                ad.setDescription(arr.getJSONObject(i).getString("description"));
                            } catch (Exception e) {
                            }
                            // Installed apps are dropped, so the list only offers apps the user
                            // does not have.
                            if (!isPackageInstalled(ad.getPackageName()))
                                arrAd.add(ad);
                        }
                    }else{
                        ad.setPackageName(strAppId);
                        ad.setImpressionUrl(arr.getJSONObject(i).getJSONArray("beacons").getJSONObject(0).getString("url"));
                        ad.setNetwork("pubnative");
                        ad.setId(ad.getPackageName());
                        ad.setClickUrl(arr.getJSONObject(i).getString("click_url"));
                        ArrayList<String> arrBanner = new ArrayList<String>();
                        arrBanner.add(arr.getJSONObject(i).getString("banner_url"));
                        ad.setBannerUrls(arrBanner);
                        ArrayList<String> arrPBanner = new ArrayList<String>();
                        arrPBanner.add(arr.getJSONObject(i).getString("portrait_banner_url"));
                        ad.setPortraitBannerUrls(arrPBanner);
                        try {
                            ad.setTitle(arr.getJSONObject(i).getString("title"));
                        } catch (Exception e) {
                        }
                        try {
                            ad.setDescription(arr.getJSONObject(i).getString("description"));
                        } catch (Exception e) {
                        }
                        if (!isPackageInstalled(ad.getPackageName()))
                            arrAd.add(ad);
                    }

                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }

            if (adActivity != null) adActivity.onNativeAdsLoaded();
        }
    }

    /**
     * Parses the zone 2 response the same way into arrAdGallery.
     */
    public void getContentPubNativeGallery() {
        if (pubNativeGallery != null) {
            try {
                JSONArray arr = pubNativeGallery.getJSONArray("ads");
                if (arrAdGallery == null) arrAdGallery = new ArrayList<AdItem>();
                arrAdGallery.clear();
                for (int i = 0; i < arr.length(); i++) {
                    AdItem ad = new AdItem();
                    String strAppId = arr.getJSONObject(i).getJSONObject("app_details").getString("store_id");
                    if(mBlackListApp!=null&&mBlackListApp.size()>0){
                        if(!mBlackListApp.contains(strAppId)){
                            ad.setPackageName(strAppId);
                            ad.setImpressionUrl(arr.getJSONObject(i).getJSONArray("beacons").getJSONObject(0).getString("url"));
                            ad.setNetwork("pubnative");
                            ad.setId(ad.getPackageName());
                            ad.setClickUrl(arr.getJSONObject(i).getString("click_url"));
                            ArrayList<String> arrBanner = new ArrayList<String>();
                            arrBanner.add(arr.getJSONObject(i).getString("banner_url"));
                            ad.setBannerUrls(arrBanner);
                            ArrayList<String> arrPBanner = new ArrayList<String>();
                            arrPBanner.add(arr.getJSONObject(i).getString("portrait_banner_url"));
                            ad.setPortraitBannerUrls(arrPBanner);
                            try {
                                ad.setTitle(arr.getJSONObject(i).getString("title"));
                            } catch (Exception e) {
                            }
                            try {
                                ad.setDescription(arr.getJSONObject(i).getString("description"));
                            } catch (Exception e) {
                            }
                            if (!isPackageInstalled(ad.getPackageName()))
                                arrAdGallery.add(ad);
                        }
                    }else{
                        ad.setPackageName(strAppId);
                        ad.setImpressionUrl(arr.getJSONObject(i).getJSONArray("beacons").getJSONObject(0).getString("url"));
                        ad.setNetwork("pubnative");
                        ad.setId(ad.getPackageName());
                        ad.setClickUrl(arr.getJSONObject(i).getString("click_url"));
                        ArrayList<String> arrBanner = new ArrayList<String>();
                        arrBanner.add(arr.getJSONObject(i).getString("banner_url"));
                        ad.setBannerUrls(arrBanner);
                        ArrayList<String> arrPBanner = new ArrayList<String>();
                        arrPBanner.add(arr.getJSONObject(i).getString("portrait_banner_url"));
                        ad.setPortraitBannerUrls(arrPBanner);
                        try {
                            ad.setTitle(arr.getJSONObject(i).getString("title"));
                        } catch (Exception e) {
                        }
                        try {
                            ad.setDescription(arr.getJSONObject(i).getString("description"));
                        } catch (Exception e) {
                        }
                        if (!isPackageInstalled(ad.getPackageName()))
                            arrAdGallery.add(ad);
                    }

                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }

            // The gallery callback runs only when ActivityFlags.galleryNativeAdCount is positive,
            // so with a count of 0 the list is still filled but the activity is never told.
            if (adActivity != null) if(ActivityFlags.galleryNativeAdCount > 0) adActivity.onGalleryNativeAdsLoaded();
        }
    }

    /**
     * Sends a request to the ad's impression URL and ignores the response; it does nothing when
     * the ad or the view is null, and the view itself is not used beyond that check.
     */
    public void nativeImpression(AdItem ad, ViewGroup weakReferenceRoot) {
        if (aq==null) aq = new AQuery(mContext);
        if (ad != null) if (weakReferenceRoot != null) {
            String impUrl = ad.getImpressionUrl();
            aq.ajax(impUrl,JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                        }
                    });
        }
    }

    /**
     * Records an analytics event with category strCat, action = package name and label
     * "network_id", for example "pubnative_<storeId>", then opens the click URL in
     * ActivityWebView.
     */
    public void nativeHandleClick(Activity activity, AdItem ad, String strCat){
        if(activity!=null){
            if(ad!=null){
                Tracker analyticsTracker = getDefaultTracker();
                analyticsTracker.send(new HitBuilders.EventBuilder().setAction(ad.getPackageName())
                        .setCategory(strCat).setLabel(ad.getNetwork() + "_" + ad.getId()).build());
                Intent itNative = new Intent(activity, ActivityWebView.class);
                // Adds NEW_TASK to the intent passed to startActivity.
                itNative.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itNative.putExtra("url", ad.getClickUrl());
                activity.startActivity(itNative);
            }
        }
    }

    /**
     * A package is treated as installed when PackageManager can return its info;
     * NameNotFoundException means it is not.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * After this, getContentPubNative and getContentPubNativeGallery skip their callbacks until
     * refreshNative or initNrefreshNative stores a new activity.
     */
    public void clearActivity(){
        adActivity = null;
    }

    /**
     * Drops the AQuery and the zone 1 cache so that the next reqPubNative requests zone 1 again.
     * The gallery cache and arrAdGallery are kept.
     */
    public void clearAll(){
        if (aq!=null){
            aq.clear();
            aq = null;
        }
        if(arrAd!=null){
            arrAd.clear();
        }
        pubNative = null;
    }

}
