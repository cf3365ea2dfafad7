/*
 * Shows one banner ad inside a fragment, built with the Google, Facebook or StartApp SDK depending
 * on the BannerAdModel that the host gives for this fragment's container id. onCreateView inflates
 * the layout and keeps it in a field, and getView returns that field. onViewCreated then calls
 * initializeComponent, which finds the containers, creates the matching ad view, sizes it,
 * attaches listeners and loads it through callBannerAdRequest. The lifecycle methods pause, resume
 * and destroy the ad according to its SDK. Clicks on Facebook and StartApp banners, and the
 * closing of Google banners, are all forwarded to one Google AdListener set through setAdListener.
 */
package com.obtator.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtator.R;
import com.obtator.models.BannerAdModel;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;

public class AppBaseBannerAdFragment extends AppBaseFragment {
    /**
     * Receives onAdClosed for every SDK's event that is forwarded, whichever SDK shows the ad.
     */
    AdListener adListener;
    RelativeLayout rl_layout;
    View adView;
    /**
     * Read in initializeComponent, so setClickEnable must be called before the view is created to
     * take effect.
     */
    boolean isClickEnable = true;
    /**
     * Load failures are ignored, so a failed Google banner leaves an empty container.
     */
    public com.google.android.gms.ads.AdListener bannerAdListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdClosed() {
            if (adListener != null)
                adListener.onAdClosed();
        }
    };

    public com.facebook.ads.AdListener bannerAdListenerFb = new AbstractAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            super.onError(ad, adError);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            super.onAdLoaded(ad);
        }

        // A click on a Facebook banner reaches the shared listener as onAdClosed.
        @Override
        public void onAdClicked(Ad ad) {
            super.onAdClicked(ad);
            if (adListener != null)
                adListener.onAdClosed();
        }
    };

    BannerListener bannerAdListenerStap = new BannerListener() {
        @Override
        public void onReceiveAd(View view) {

        }

        @Override
        public void onFailedToReceiveAd(View view) {
        }

        // A click on a StartApp banner reaches the shared listener as onAdClosed.
        @Override
        public void onClick(View view) {
            if (adListener != null)
                adListener.onAdClosed();
        }
    };

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Does nothing before initializeComponent creates an ad view or once the fragment is detached.
     */
    private void callBannerAdRequest() {
        if (getActivity() == null)
            return;

        if (adView == null) {
            return;
        }
        if (adView instanceof AdView) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            ((AdView) adView).loadAd(adRequestBuilder.build());
        } else if (adView instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) adView).loadAd();
        } else if (adView instanceof BannerStandard) {
            // Banner and Mrec are the two StartApp kinds created in initializeComponent; they load
            // at 300x50 and 300x250 respectively.
            if (adView instanceof Banner)
                ((Banner) adView).loadAd(300, 50);
            else if (adView instanceof Mrec) {
                ((Mrec) adView).loadAd(300, 250);
            }
        }
    }

    /**
     * Hides rl_layout with GONE; it is called from initializeComponent while isClickEnable is
     * true.
     */
    public void enableClick() {
        if (rl_layout == null)
            return;
        updateViewVisibility(rl_layout, View.GONE);
    }

    public void setClickEnable(boolean clickEnable) {
        isClickEnable = clickEnable;
    }

    View view;

    /**
     * Returns the view kept by onCreateView, which lets initializeComponent find its children
     * through getView.
     */
    @Nullable
    @Override
    public View getView() {
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_banner_ad, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs before super.onViewCreated, so the ad is built and its request started before the
        // base class sees the view.
        initializeComponent();
        super.onViewCreated(view, savedInstanceState);
    }

    public void initializeComponent() {

        RelativeLayout fl_adview = getView().findViewById(R.id.fl_adview);
        rl_layout = getView().findViewById(R.id.rl_layout);
        if (isClickEnable) {
            enableClick();
        }

        // A fragment's id is its container view id, which the host uses to pick the ad settings. A
        // null or invalid model leaves the fragment with no ad.
        BannerAdModel bannerAdModel = getBannerAdDetail(getId());
        if (bannerAdModel != null && bannerAdModel.isValidDetail()) {
            if (bannerAdModel.isFbAdUnitId()) {
                adView = new com.facebook.ads.AdView(getActivity(), bannerAdModel.getRealFBAdUnitId(), bannerAdModel.getRealFbAdSize());
                ((com.facebook.ads.AdView) adView).setAdListener(bannerAdListenerFb);
                // A height of 0 or less falls back to WRAP_CONTENT for the ad view.
                int adHeight = bannerAdModel.getAdHeight();
                fl_adview.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (adHeight > 0) ? adHeight : RelativeLayout.LayoutParams.WRAP_CONTENT));
                callBannerAdRequest();
            } else if (bannerAdModel.isStartAppAdUnitId()) {
                // SMART_BANNER maps to a StartApp Banner and MEDIUM_RECTANGLE to an Mrec.
                AdSize adSize = bannerAdModel.getAdSize();
                if (adSize == AdSize.SMART_BANNER) {
                    adView = new Banner(getActivity());
                } else if (adSize == AdSize.MEDIUM_RECTANGLE) {
                    adView = new Mrec(getActivity());
                }

                ((BannerStandard) adView).setBannerListener(bannerAdListenerStap);

                int adHeight = bannerAdModel.getAdHeight();
                // The container's own height is set to adHeight before the ad is added, so it
                // reserves the ad's space.
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) fl_adview.getLayoutParams());
                layoutParams.height = adHeight;
                fl_adview.setLayoutParams(layoutParams);

                fl_adview.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (adHeight > 0) ? adHeight : RelativeLayout.LayoutParams.WRAP_CONTENT));
                callBannerAdRequest();
            } else {
                // Google banner
                adView = new AdView(getActivity());
                ((AdView) adView).setAdSize(bannerAdModel.getAdSize());
                // Debug builds load the test unit id from the BannerTest string resource instead
                // of the configured unit.
                if (isDebugBuild())
                    ((AdView) adView).setAdUnitId(getResources().getString(R.string.BannerTest));
                else
                    ((AdView) adView).setAdUnitId(bannerAdModel.getAdUnitId());
                ((AdView) adView).setAdListener(bannerAdListener);
                int adHeight = bannerAdModel.getAdHeight();

                fl_adview.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (adHeight > 0) ? adHeight : RelativeLayout.LayoutParams.WRAP_CONTENT));
                callBannerAdRequest();
            }
        }
    }


    /**
     * Only Google banners are paused; the other SDKs' views are left as they are.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView) adView).pause();
            } else if (adView instanceof BannerStandard) {
                // Nothing handled
            } else if (adView instanceof com.facebook.ads.AdView) {
                // Nothing handled
            }
        }
        super.onPause();
    }

    /**
     * Resumes after super.onResume, and only for Google banners.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView) adView).resume();
            } else if (adView instanceof BannerStandard) {

            } else if (adView instanceof com.facebook.ads.AdView) {

            }
        }
    }

    /**
     * Google and Facebook ad views are destroyed before the fragment itself; StartApp banners get
     * no call.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView) adView).destroy();
            } else if (adView instanceof BannerStandard) {

            } else if (adView instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) adView).destroy();
            }
        }
        super.onDestroy();
    }
}
