/*
 * Shows one native ad over a randomly chosen particle animation and blocks the back key for the
 * first four seconds. onCreate reads the placement id from the intent. For two known ids it takes
 * an ad the application already holds; for any other id it requests a new NativeAd. A loaded ad
 * goes to onAdLoaded, which inflates a unit into adContainer, fills it with bindNativeAd and fades
 * it in. A failure goes to onError, which tries an AdMob banner or passes control to the
 * application. showFallbackAd builds a unit from a random arrAd entry, and finish and onDestroy
 * release the emitters and the ad.
 */
package com.elvaren.aimera.camera.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.elvaren.aimera.camera.R;
import com.elvaren.aimera.camera.Utils.AdLoadListener;
import com.elvaren.aimera.camera.ad.AdItem;
import com.elvaren.aimera.camera.log.AppLog;
import com.elvaren.aimera.camera.ui.AimeraApplication;
import com.nineoldandroids.animation.Animator;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

/**
 * Acts as its own Facebook AdListener, so freshly requested ads and ads handed to onAdLoaded
 * directly from onCreate share one display path.
 */
public class FacebookNativeAdActivity extends AdActivity implements AdListener {

    /**
     * The ad being loaded or shown. onAdLoaded accepts only a callback for this exact instance,
     * and onDestroy unregisters and destroys it.
     */
    private NativeAd nativeAd;
    /**
     * Receives whichever unit is shown: native, AdMob or fallback. Each is added while the
     * container is GONE and is revealed when its fade-in starts.
     */
    private LinearLayout adContainer;
    /**
     * The most recently inflated unit, replaced by both onAdLoaded and showFallbackAd.
     */
    private LinearLayout adUnitView;

    /**
     * Ten emitters, five for the top and five for the bottom, are created by startParticleEffects
     * and stopped in finish. They stay null if the effects never started.
     */
    private ParticleSystem emitterTopRight;
    private ParticleSystem emitterTopLeft;
    private ParticleSystem emitterTopLeft2;
    private ParticleSystem emitterTopRight2;
    private ParticleSystem emitterTopCenter;

    private ParticleSystem emitterBottomRight;
    private ParticleSystem emitterBottomLeft;
    private ParticleSystem emitterBottomLeft2;
    private ParticleSystem emitterBottomRight2;
    private ParticleSystem emitterBottomCenter;

    /**
     * Loaded once in onCreate from assets and applied to the unit's text views in onAdLoaded and
     * showFallbackAd.
     */
    private Typeface typeface;
    /**
     * False until messageHandler handles message 1; onBackPressed does nothing while it is false.
     */
    private boolean canExit;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_facebook_native_ad);
        // Without an intent, or without a non-empty id extra, there is nothing to load, so the
        // activity finishes before any ad or animation work starts.
        if (this.getIntent() == null) {
            AppLog.log("get Intent is null");
            finish();
            return;
        }
        String id = getIntent().getStringExtra("id");

        // Finishing here happens before the particle runnable is posted, so finish finds every
        // emitter still null.
        if (id == null || id.isEmpty()) {
            AppLog.log("get id is null or empty");
            finish();
            return;
        }

        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/AN-Regular.otf");
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        FrameLayout layout = (FrameLayout) findViewById(R.id.layout_ani);
        // The animation layout is inflated on its own and set to fill layout_ani, the same
        // container id the particle systems draw into.
        FrameLayout aniLayout = (FrameLayout) View.inflate(this, R.layout.layout_ani_1, null);
        layout.addView(aniLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        // Ads for these two placements come from the application. Only an ad that is already
        // loaded is shown here through onAdLoaded; one still loading appears only if a later
        // onAdLoaded call reaches this activity.
        if (id.equals("YOUR_FACEBOOK_CAMERA_PLACEMENT_ID")) {
            AppLog.log("facebook native camera acitivity");
            nativeAd = AimeraApplication.getInstance(this).getFacebookCameraAd(this);
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                this.onAdLoaded(nativeAd);
            }
        } else if (id.equals("YOUR_FACEBOOK_DETAIL_PLACEMENT_ID")) {

            nativeAd = AimeraApplication.getInstance(getApplicationContext()).getFacebookNativeAdDetail(this);
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                this.onAdLoaded(nativeAd);
            }

        } else {
            // Any other id is loaded fresh with all media cached up front. The result comes back
            // to this activity's onAdLoaded or onError.
            nativeAd = new NativeAd(this, id);
            nativeAd.setAdListener(this);
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }

        // Emission is deferred 300 ms rather than run inside onCreate, where the anchor views
        // found by id have not yet been laid out.
        new AdLoadListener().postDelayed(new Runnable() {
            @Override
            public void run() {
                startParticleEffects();
            }
        }, 300);

        // Visibility is set when the fade-in starts, so whatever visibility the inflated layout
        // declares holds until the animation begins.
        YoYo.with(Techniques.FadeInUp).duration(500).
                withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        aniLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(aniLayout);

        // Message 1 arrives after 4000 ms and sets canExit. For example, a back press at 2 s does
        // nothing, while one at 5 s finishes the activity.
        messageHandler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Fills the title, body, call-to-action and media views of a unit from the ad and sizes the
     * media view. It expects a unit inflated from facebook_ad_unit so every looked-up id exists.
     * Registering adUnit last ties clicks on the whole unit to the ad.
     */
    private void bindNativeAd(NativeAd nativeAd, View adUnit, Context context) {

        TextView nativeAdTitle = (TextView) adUnit.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adUnit.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adUnit.findViewById(R.id.native_ad_media);
        nativeAdMedia.setBackgroundColor(Color.parseColor("#ffffff"));
        Button nativeAdCallToAction = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        // A body shorter than three characters, including an empty one, hides the body view. The
        // text is still set either way, and a null body leaves the view visible.
        if (nativeAd.getAdBody() != null && nativeAd.getAdBody().length() < 3) {
            nativeAdBody.setVisibility(View.GONE);
        }
        nativeAdBody.setText(nativeAd.getAdBody());

        // The cover image's width and height supply the aspect ratio used to size the media view.
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();

        int coverWidth = coverImage.getWidth();
        int coverH = coverImage.getHeight();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Keep the cover aspect ratio, capped at a third of the screen height
        int w = adUnit.getWidth() > 0 ? adUnit.getWidth() : dm.widthPixels;
        // The unit has just been added and not yet laid out, so its width is normally 0 and the
        // screen width is used instead.
        int mediaWidth = w - this.getResources().getDimensionPixelOffset(R.dimen.dp_40);
        // Example: a 1080x1920 screen with dp_40 resolving to 120 px gives mediaWidth 960. A
        // 1200x628 cover gives 960/1200*628 = 502.4, truncated to 502, which is under the cap of
        // 1920/3 = 640. A 600x900 cover gives 1440 and is capped to 640.
        int mediaHeight = (int) ((double) mediaWidth / coverWidth * coverH);
        int maxH = dm.heightPixels / 3;
        // A cover width of 0 makes the double division infinite, which casts to Integer.MAX_VALUE
        // and is then capped to maxH. If the height is also 0, the product is NaN and casts to 0.
        mediaHeight = Math.min(mediaHeight, maxH);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);

        nativeAdMedia.setLayoutParams(layoutParams);
        // The MediaView renders the ad's media at the size just set.
        nativeAdMedia.setNativeAd(nativeAd);


        nativeAd.registerViewForInteraction(adUnit);

    }

    /**
     * Handles a failed native load. onAdLoaded also calls it with a null ad and null error when
     * the callback does not match nativeAd, which is why the log message checks error for null.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        AppLog.log("Ad failed to load is null" + (error != null ? error.getErrorMessage() : null));

        // With the flag set, an AdMob banner from ad_gallery_detail_admob is tried. Success adds
        // the banner to adContainer and fades it in; failure asks the application to start another
        // request through reqPubNative. Without the flag, showFailFacebookAd handles the failure.
        if (ActivityFlags.useAdmobFallback) {
            AppLog.log("make us loadExistADMOB");

            final RelativeLayout admobLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_gallery_detail_admob, null);
            AdView adView = (AdView) admobLayout.findViewById(R.id.img_ad);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    AppLog.log("loadExistADMOB on success load");
                    // The container is hidden before the banner is added, so the banner is not
                    // drawn until the fade-in begins.
                    adContainer.setVisibility(View.GONE);
                    adContainer.addView(admobLayout);
                    YoYo.with(Techniques.FadeInUp)
                            .duration(500)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    adContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(adContainer);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AppLog.log("loadExistADMOB on failed load - pubnative load start");
                    AimeraApplication.getInstance(FacebookNativeAdActivity.this.getApplicationContext()).reqPubNative();
                }
            });

            // The request marks the emulator and one listed device as test devices, so those
            // receive test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            adView.loadAd(adRequest);
        } else {
            AimeraApplication.getInstance(this).showFailFacebookAd(this);
        }
    }

    /**
     * Displays a loaded ad. It is reached either from the SDK callback for a fresh request or
     * directly from onCreate for an ad the application already had. A null field, a callback for
     * another Ad instance, or an ad not marked loaded all go to onError instead.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if ((nativeAd == null) || (nativeAd != ad) || !nativeAd.isAdLoaded()) {
            AppLog.log("Ad failed to load is null");
            onError(null, null);
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();

        // adContainer is passed only to supply layout params, with attach false; the unit is added
        // explicitly below.
        adUnitView = (LinearLayout) LayoutInflater.from(FacebookNativeAdActivity.this).
                inflate(R.layout.facebook_ad_unit, adContainer, false);

        TextView txtAdName = (TextView) adUnitView.findViewById(R.id.ad_title);
        TextView native_ad_title = (TextView) adUnitView.findViewById(R.id.native_ad_title);
        TextView native_ad_body = (TextView) adUnitView.findViewById(R.id.native_ad_body);
        Button native_ad_call_to_action = (Button) adUnitView.findViewById(R.id.native_ad_call_to_action);

        // The ad_title label belongs to the unit layout rather than the ad, and it gets the same
        // typeface as the ad's own texts.
        txtAdName.setTypeface(typeface);
        native_ad_title.setTypeface(typeface);
        native_ad_body.setTypeface(typeface);
        native_ad_call_to_action.setTypeface(typeface);
        // The container is hidden before the unit is added and bound, and only the fade-in's start
        // makes it visible. This keeps the unit from showing before it is filled and animating.
        adContainer.setVisibility(View.GONE);
        adContainer.addView(adUnitView);

        bindNativeAd(nativeAd, adUnitView, FacebookNativeAdActivity.this);
        // Logs which part of the ad was pressed, by view id, and only on ACTION_DOWN. Returning
        // false leaves the touch unconsumed, so the view's normal click handling still runs.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                        case R.id.native_ad_media:
                            AppLog.log("Main image clicked");
                            break;
                        case R.id.native_ad_call_to_action:
                            AppLog.log("Call to action button clicked");
                            break;
                        default:
                            AppLog.log("Other ad component clicked");
                            break;
                    }
                }
                return false;
            }
        });

        YoYo.with(Techniques.FadeInUp)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(adContainer);
    }

    /**
     * Left empty; presses are logged only by the touch listener set in onAdLoaded.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Builds a unit from basic_ad_unit. When the application's arrAd list is non-empty, it fills
     * the unit with a random item and a random one of that item's image URLs. The unit is added
     * while the container is GONE and before the list is checked, so with a null or empty list
     * nothing is revealed.
     */
    @Override
    public void showFallbackAd() {
        AppLog.log("facebook Ad failed to load to alter inmobi or pub");
        // An exception thrown before the fade-in is caught and dropped, leaving the container
        // hidden. One example is nextInt(0) throwing IllegalArgumentException for an item with no
        // image URLs.
        try {
            adUnitView = (LinearLayout) LayoutInflater.from(FacebookNativeAdActivity.this).
                    inflate(R.layout.basic_ad_unit, adContainer, false);

            TextView txtAdName = (TextView) adUnitView.findViewById(R.id.ad_title);
            Button native_ad_call_to_action = (Button) adUnitView.findViewById(R.id.native_ad_call_to_action);

            txtAdName.setTypeface(typeface);
            native_ad_call_to_action.setTypeface(typeface);

            adContainer.setVisibility(View.GONE);
            adContainer.addView(adUnitView);

            if (AimeraApplication.getInstance(getApplicationContext()).arrAd != null
                    && AimeraApplication.getInstance(getApplicationContext()).arrAd.size() > 0) {
                // Example: with three items, nextInt(3) picks index 0, 1 or 2. The same Random
                // then picks an index within that item's own URL list.
                Random r = new Random();
                int i_ran = r.nextInt(AimeraApplication.getInstance(getApplicationContext()).arrAd.size());
                AdItem adItem = AimeraApplication.getInstance(getApplicationContext()).arrAd.get(i_ran);
                int b_ran = r.nextInt(adItem.getImageUrls().size());
                String url = adItem.getImageUrls().get(b_ran);

                final ImageView iv_Ad = (ImageView) adUnitView.findViewById(R.id.iv_ad);
                iv_Ad.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The button text is fixed rather than taken from the item, and the button is
                // shown only on this filled path.
                native_ad_call_to_action.setText("go to app");
                native_ad_call_to_action.setVisibility(View.VISIBLE);
                // A click passes the chosen item to the application's nativeHandleClick with the
                // label full_click.
                native_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AimeraApplication.getInstance(getApplicationContext()).nativeHandleClick(FacebookNativeAdActivity.this, adItem, "full_click");
                    }
                });
                // Glide loads the image asynchronously into the center-cropped view; the fade-in
                // below starts without waiting for it.
                Glide.with(this).load(url).into(iv_Ad);
                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).playOn(adContainer);
                // Each time a fallback item is shown, one analytics event is sent. It uses the
                // item name as action, full_impressions as category and an empty label.
                AimeraApplication.getInstance(getApplicationContext()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setAction(adItem.getName())
                        .setCategory("full_impressions")
                        .setLabel("")
                        .build());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picks one of two drawable sets at random and starts ten emitters drawing into layout_ani,
     * each anchored at a view found by id. Pattern 0 uses c_1 to c_5, each twice; pattern 1 uses
     * b_1 to b_10, each once. Both patterns use the same motion settings per position, so only the
     * drawables differ.
     */
    private void startParticleEffects() {

        Random r = new Random();
        // nextInt(2) returns only 0 or 1, so one of the two branches always runs.
        int pattern = r.nextInt(2);

        if (pattern == 0) {
            // Each system holds up to 20 particles that live 10000 ms, emits one per second from
            // its anchor, and fades particles over their last 2000 ms. Top emitters fire between
            // 60 and 120 degrees, a downward fan, since screen y grows downward.
            emitterTopRight = new ParticleSystem(this, 20, R.drawable.c_1, 10000L, R.id.layout_ani);
            emitterTopRight.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(144)
                    .setAcceleration(0.000039f, 92)
                    .emit(findViewById(R.id.emiter_top_right), 1);

            emitterTopLeft = new ParticleSystem(this, 20, R.drawable.c_2, 10000L, R.id.layout_ani);
            emitterTopLeft.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(90)
                    .setAcceleration(0.000036f, 94)
                    .emit(findViewById(R.id.emiter_top_left), 1);

            emitterTopLeft2 = new ParticleSystem(this, 20, R.drawable.c_3, 10000L, R.id.layout_ani);
            emitterTopLeft2.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setRotationSpeed(124)
                    .setScaleRange(0.3f, 0.9f)
                    .setAcceleration(0.000039f, 95)
                    .emit(findViewById(R.id.emiter_top_left2), 1);

            emitterTopRight2 = new ParticleSystem(this, 20, R.drawable.c_4, 10000L, R.id.layout_ani);
            emitterTopRight2.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.9f)
                    .setRotationSpeed(67)
                    .setAcceleration(0.00003f, 85)
                    .emit(findViewById(R.id.emiter_top_right2), 1);

            // The center emitters accelerate at angle 5, nearly straight to the right, while the
            // others accelerate between 85 and 95 degrees, roughly downward.
            emitterTopCenter = new ParticleSystem(this, 20, R.drawable.c_5, 10000L, R.id.layout_ani);
            emitterTopCenter.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.6f, 0.8f)
                    .setRotationSpeed(130)
                    .setAcceleration(0.000036f, 5)
                    .emit(findViewById(R.id.emiter_top_center), 1);

            // Bottom emitters fire between -60 and -120 degrees, an upward fan, against a roughly
            // downward acceleration. Each uses twice the acceleration of its top counterpart, for
            // example 0.000078 against 0.000039.
            emitterBottomRight = new ParticleSystem(this, 20, R.drawable.c_1, 10000L, R.id.layout_ani);
            emitterBottomRight.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(144)
                    .setAcceleration(0.000078f, 92)
                    .emit(findViewById(R.id.emiter_bottom_right), 1);

            emitterBottomLeft = new ParticleSystem(this, 20, R.drawable.c_2, 10000L, R.id.layout_ani);
            emitterBottomLeft.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(90)
                    .setAcceleration(0.000072f, 94)
                    .emit(findViewById(R.id.emiter_bottom_left), 1);

            emitterBottomLeft2 = new ParticleSystem(this, 20, R.drawable.c_3, 10000L, R.id.layout_ani);
            emitterBottomLeft2.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setRotationSpeed(124)
                    .setScaleRange(0.3f, 0.9f)
                    .setAcceleration(0.000078f, 95)
                    .emit(findViewById(R.id.emiter_bottom_left2), 1);

            emitterBottomRight2 = new ParticleSystem(this, 20, R.drawable.c_4, 10000L, R.id.layout_ani);
            emitterBottomRight2.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.9f)
                    .setRotationSpeed(67)
                    .setAcceleration(0.00006f, 85)
                    .emit(findViewById(R.id.emiter_bottom_right2), 1);

            emitterBottomCenter = new ParticleSystem(this, 20, R.drawable.c_5, 10000L, R.id.layout_ani);
            emitterBottomCenter.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.6f, 0.8f)
                    .setRotationSpeed(130)
                    .setAcceleration(0.000072f, 5)
                    .emit(findViewById(R.id.emiter_bottom_center), 1);
        } else if (pattern == 1) {
            emitterTopRight = new ParticleSystem(this, 20, R.drawable.b_1, 10000L, R.id.layout_ani);
            emitterTopRight.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(144)
                    .setAcceleration(0.000039f, 92)
                    .emit(findViewById(R.id.emiter_top_right), 1);

            emitterTopLeft = new ParticleSystem(this, 20, R.drawable.b_10, 10000L, R.id.layout_ani);
            emitterTopLeft.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(90)
                    .setAcceleration(0.000036f, 94)
                    .emit(findViewById(R.id.emiter_top_left), 1);

            emitterTopLeft2 = new ParticleSystem(this, 20, R.drawable.b_2, 10000L, R.id.layout_ani);
            emitterTopLeft2.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setRotationSpeed(124)
                    .setScaleRange(0.3f, 0.9f)
                    .setAcceleration(0.000039f, 95)
                    .emit(findViewById(R.id.emiter_top_left2), 1);

            emitterTopRight2 = new ParticleSystem(this, 20, R.drawable.b_9, 10000L, R.id.layout_ani);
            emitterTopRight2.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.9f)
                    .setRotationSpeed(67)
                    .setAcceleration(0.00003f, 85)
                    .emit(findViewById(R.id.emiter_top_right2), 1);

            emitterTopCenter = new ParticleSystem(this, 20, R.drawable.b_3, 10000L, R.id.layout_ani);
            emitterTopCenter.setSpeedModuleAndAngleRange(0.1f, 0.13f, 60, 120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.6f, 0.8f)
                    .setRotationSpeed(130)
                    .setAcceleration(0.000036f, 5)
                    .emit(findViewById(R.id.emiter_top_center), 1);

            emitterBottomRight = new ParticleSystem(this, 20, R.drawable.b_8, 10000L, R.id.layout_ani);
            emitterBottomRight.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(144)
                    .setAcceleration(0.000078f, 92)
                    .emit(findViewById(R.id.emiter_bottom_right), 1);

            emitterBottomLeft = new ParticleSystem(this, 20, R.drawable.b_4, 10000L, R.id.layout_ani);
            emitterBottomLeft.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.93f)
                    .setRotationSpeed(90)
                    .setAcceleration(0.000072f, 94)
                    .emit(findViewById(R.id.emiter_bottom_left), 1);

            emitterBottomLeft2 = new ParticleSystem(this, 20, R.drawable.b_7, 10000L, R.id.layout_ani);
            emitterBottomLeft2.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setRotationSpeed(124)
                    .setScaleRange(0.3f, 0.9f)
                    .setAcceleration(0.000078f, 95)
                    .emit(findViewById(R.id.emiter_bottom_left2), 1);

            emitterBottomRight2 = new ParticleSystem(this, 20, R.drawable.b_5, 10000L, R.id.layout_ani);
            emitterBottomRight2.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.5f, 0.9f)
                    .setRotationSpeed(67)
                    .setAcceleration(0.00006f, 85)
                    .emit(findViewById(R.id.emiter_bottom_right2), 1);

            emitterBottomCenter = new ParticleSystem(this, 20, R.drawable.b_6, 10000L, R.id.layout_ani);
            emitterBottomCenter.setSpeedModuleAndAngleRange(0.1f, 0.13f, -60, -120)
                    .setFadeOut(2000L)
                    .setScaleRange(0.6f, 0.8f)
                    .setRotationSpeed(130)
                    .setAcceleration(0.000072f, 5)
                    .emit(findViewById(R.id.emiter_bottom_center), 1);
        }
    }

    /**
     * Stops and cancels every emitter that exists before finishing. The null checks cover a finish
     * from onCreate's early exits and a back press before the emitters were created.
     */
    @Override
    public void finish() {
        if(emitterTopRight != null) {
            emitterTopRight.stopEmitting();
            emitterTopRight.cancel();
        }
        if(emitterTopLeft != null) {
            emitterTopLeft.stopEmitting();
            emitterTopLeft.cancel();
        }
        if(emitterTopLeft2 != null) {
            emitterTopLeft2.stopEmitting();
            emitterTopLeft2.cancel();
        }
        if(emitterTopRight2 != null) {
            emitterTopRight2.stopEmitting();
            emitterTopRight2.cancel();
        }
        if(emitterTopCenter != null) {
            emitterTopCenter.stopEmitting();
            emitterTopCenter.cancel();
        }

        if(emitterBottomRight != null) {
            emitterBottomRight.stopEmitting();
            emitterBottomRight.cancel();
        }
        if(emitterBottomLeft != null) {
            emitterBottomLeft.stopEmitting();
            emitterBottomLeft.cancel();
        }
        if(emitterBottomLeft2 != null) {
            emitterBottomLeft2.stopEmitting();
            emitterBottomLeft2.cancel();
        }
        if(emitterBottomRight2 != null) {
            emitterBottomRight2.stopEmitting();
            emitterBottomRight2.cancel();
        }
        if(emitterBottomCenter != null) {
            emitterBottomCenter.stopEmitting();
            emitterBottomCenter.cancel();
        }
        super.finish();
    }

    /**
     * Releases the ad's view registration and then the ad itself before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        // Unregister last ad
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // canExit is the only gate, so until message 1 is handled the back key leaves the activity
        // open.
        if (canExit) closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    // 1 enables closing with the back key, 15 closes the activity
    private AdLoadListener messageHandler = new AdLoadListener() {
        // Only codes 1 and 15 have cases; any other code falls through the switch with no effect.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    canExit = true;
                    break;

                case 15: {
                    closeActivity();
                    break;
                }

            }

        }
    };

}
