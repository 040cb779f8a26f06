/*
 * Auto-advancing ad carousel. startGallery wraps a list of Ads in a FragmentPagerAdapter whose
 * pages are AdFragment instances, binds the circle indicator if one was set, and posts a Runnable
 * that moves to the next page every SCROLL_DELAY milliseconds and reposts itself. Touches pause
 * this cycle and restart it on release. The adapter uses whatever FragmentManager, indicator and
 * listener are set when startGallery runs.
 */
package com.velbevio.lebanonmobile.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.BrowserActivity;
import com.velbevio.lebanonmobile.composites.CustomViewPager;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.lazyimage.LazyImage;
import com.velbevio.lebanonmobile.utils.model.Ads;
import com.velbevio.lebanonmobile.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ImageFlipper extends CustomViewPager {
    /**
     * Milliseconds between automatic page moves. It is also the pause restored after each touch is
     * released.
     */
    public final static int SCROLL_DELAY = 4000;
    private AdAdapter mAdapter;
    private CirclePageIndicator mIndicator;
    private Handler mHandler;
    private FragmentManager mFragmentManager;
    /**
     * Advances one page with wrap-around, then reposts itself, so the cycle keeps running until it
     * is removed from mHandler or the adapter becomes null. With 3 pages, current page 2 gives
     * (2+1)%3 = 0.
     */
    private Runnable mScrollPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null) {
                int currentItem = getCurrentItem();
                int maxItems = getAdapter().getCount();
                // An empty adapter would make the modulo divide by zero, so this falls back to
                // page 0.
                if (maxItems != 0) {
                    setCurrentItem((currentItem + 1) % maxItems, true);
                } else {
                    setCurrentItem(0, true);
                }

                mHandler.postDelayed(mScrollPage, SCROLL_DELAY);
            }
        }
    };
    private OnResultListener mListener;

    public ImageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void startGallery(ArrayList<Ads> images) {
        mAdapter = new AdAdapter(mFragmentManager, images);
        setAdapter(mAdapter);

        if (mIndicator != null && images.size() >= 2) {
            mIndicator.setVisibility(VISIBLE);
            mIndicator.setViewPager(this);
        }

        // Removing first keeps a single timer when startGallery is called again. Otherwise each
        // call would add another self-reposting chain, and pages would advance faster.
        mHandler.removeCallbacks(mScrollPage);
        mHandler.postDelayed(mScrollPage, SCROLL_DELAY);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN stops the timer while the user drags. ACTION_UP and ACTION_CANCEL
                // remove and repost it, giving a full SCROLL_DELAY before the next automatic move.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeCallbacks(mScrollPage);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.removeCallbacks(mScrollPage);
                        mHandler.postDelayed(mScrollPage, SCROLL_DELAY);
                }

                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe.
                return false;
            }
        });

        // Called synchronously once the adapter and timer are in place, without waiting for images
        // to load.
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    public interface OnResultListener {
        public void onSuccess();
    }

    public Runnable getScrollPage() {
        return mScrollPage;
    }

    public CirclePageIndicator getIndicator() {
        return mIndicator;
    }

    public void setIndicator(CirclePageIndicator mPageIndicator) {
        this.mIndicator = mPageIndicator;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public OnResultListener getListener() {
        return mListener;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.mListener = listener;
    }


    /**
     * Static so the framework can recreate it. The Ads travels in the argument Bundle as a
     * Serializable under the key "Ads".
     */
    public static class AdFragment extends Fragment {

        private Ads ads = null;

        public static AdFragment newInstance(Ads ads) {
            AdFragment frag = new AdFragment();
            Bundle b = new Bundle();
            b.putSerializable("Ads", ads);
            frag.setArguments(b);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
            View view = ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.view_pager_flipper, null, false);
            if (getArguments() != null) {
                ads = (Ads) getArguments().getSerializable("Ads");
            }
            // The image is center-cropped and loaded through the application's shared image
            // buffer, which requires the application context to be an AppController.
            LazyImage image = (LazyImage) view.findViewById(R.id.home_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.loadBitmap(((AppController) getActivity()
                    .getApplicationContext()).getBufferProvider()
                    .getImageBuffer(), ads.getImage());

            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any exception while building or starting the intent, such as trim() on a
                    // null link, is only printed, so the tap does nothing.
                    try {
                        String url = ads.getLink();
                        Intent intent = new Intent(getActivity(),
                                BrowserActivity.class);
                        intent.putExtra("url", url.trim());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Holds the list exactly as passed to startGallery. Its size is the count that the scroll
     * runnable uses for wrap-around.
     */
    class AdAdapter extends FragmentPagerAdapter {

        private ArrayList<Ads> items;

        public AdAdapter(FragmentManager fm, ArrayList<Ads> list) {
            super(fm);
            items = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position yet, so each page is built once and then reused.
            return AdFragment.newInstance(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }

    }

}
