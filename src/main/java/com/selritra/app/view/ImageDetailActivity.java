/*
 * start packs a URL list and a starting index into the intent. initView reads them back and builds
 * a ViewPager whose adapter creates one Glide-loaded ImageView per page on demand and removes it
 * when paged away, and it keeps the indicator text in step with the current page.
 */
package com.selritra.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selritra.app.R;

import java.util.ArrayList;

/**
 * Full-screen pictures with an "i/N" indicator; a tap closes the screen.
 */
public class ImageDetailActivity extends BaseActivity {

    private static final String KEY_URLS = "urls";
    private static final String KEY_POSITION = "position";

    public static void start(Activity activity, ArrayList<String> urls, int position) {
        // A null activity or a null list opens nothing.
        if (activity == null || urls == null) {
            return;
        }
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putStringArrayListExtra(KEY_URLS, urls);
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_detail);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
        TextView indicatorView = findViewById(R.id.tv_indicator);
        ViewPager viewPager = findViewById(R.id.vp_image);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                // Glide.with(imageView) ties the request to the lifecycle of the screen hosting
                // the view.
                Glide.with(imageView).load(urls.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that ViewPager drops are removed from the container, so only pages near
                // the current one stay in memory.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the third of five pages reads 3/5.
                indicatorView.setText((position + 1) + "/" + urls.size());
            }
        });
        // Defaults to 0 when the extra is absent.
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        viewPager.setCurrentItem(position);
        // setCurrentItem fires onPageSelected only when the page changes, so nothing fires for
        // position 0; setting the indicator here covers every start position.
        indicatorView.setText((position + 1) + "/" + urls.size());
    }
}
