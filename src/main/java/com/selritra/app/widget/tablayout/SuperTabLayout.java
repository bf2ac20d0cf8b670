/*
 * Shows a horizontally scrolling strip of text tabs kept in step with a ViewPager, with a rounded
 * indicator bar drawn under the tabs. setViewPager registers page and adapter listeners, then
 * builds one TabView per adapter page from its title. A tab click reports the tab index to the
 * optional listener and smooth-scrolls the pager there. The pager's scroll callbacks record the
 * position and offset, scroll the strip so the moving tab stays centred, and trigger a redraw;
 * onPageSelected moves the checked state. Nothing can be built until setViewPager has stored a
 * pager that has an adapter.
 */
package com.selritra.app.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selritra.app.R;

public class SuperTabLayout extends HorizontalScrollView {

    /**
     * Sole direct child of the scroll view; holds only TabViews, so a tab's child index equals its
     * page index.
     */
    private LinearLayout tabContainer;
    private ViewPager viewPager;

    private OnTabClickListener onTabClickListener;

    /**
     * Shared by every tab, so the page index comes from the clicked view's place in the container.
     */
    private View.OnClickListener onTabViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            int index = tabContainer.indexOfChild(v);

            if (onTabClickListener != null) {
                onTabClickListener.onClick(v, index);
            }

            if (viewPager != null) {
                // Smooth scroll; the pager's callbacks then move the indicator and the checked
                // tab, so this handler sets neither directly.
                viewPager.setCurrentItem(index, true);
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Kept for onDraw; the offset runs from 0 toward 1 as the page slides to position + 1.
            indicatorPosition = position;
            indicatorPositionOffset = positionOffset;
            scrollToCurrentTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private ViewPager.OnAdapterChangeListener onAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            // Rebuilds the tabs for the new adapter; a null adapter, as at teardown, leaves them.
            if (newAdapter != null) {
                setViewPager(viewPager);
            }
        }
    };

    /**
     * Last value passed to scrollTo, so repeated callbacks with the same target skip the call; it
     * starts at 0.
     */
    private int lastScrollX;


    private Paint indicatorPaint = new Paint();
    private RectF indicatorRectF = new RectF();
    private int indicatorColor = 0xFFFF0000;

    /**
     * -1 means no scroll callback has arrived yet, and onDraw draws nothing until one does.
     */
    private int indicatorPosition = -1;
    private float indicatorPositionOffset = -1f;

    /**
     * Indicator length in px while the pager is at rest; during a swipe it stretches between tab
     * centres.
     */
    private int indicatorWidth = 20;
    private int indicatorHeight = 10;

    private int layoutStyle = LayoutStyle.WRAP;

    /**
     * In WRAP style each side gets half of this, so neighbouring tabs are separated by the full
     * value.
     */
    private int tabSpacePX = 20;
    private int tabWidth = 100;

    private boolean isSelectedBold = true;

    private int selectTextColor = 0xFFFF0000;
    private int normalTextColor = 0xFF888888;

    /**
     * Read as a plain float and applied by TabView in dp units.
     */
    private float tabTextSize = 14f;
    private float tabSelectTextSize = 14f;

    /**
     * Only changed by onPageSelected; initial checked state comes from the pager's current item in
     * notifyDataSetChanged.
     */
    private int currentPosition = -1;

    private int gravity = Gravity.CENTER;

    // 当前标签（含滑动偏移）的左右边界，用于计算滚动位置
    private Rect tabScrollRect = new Rect();

    public SuperTabLayout(Context context) {
        this(context, null);
    }

    public SuperTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read first, because initView copies indicatorColor into the paint.
        initAttrs(context, attrs);
        initView(context);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperTabLayout);
        if (typedArray != null) {

            layoutStyle = typedArray.getInt(R.styleable.SuperTabLayout_tabLayoutStyle, LayoutStyle.WRAP);
            tabSpacePX = typedArray.getDimensionPixelSize(R.styleable.SuperTabLayout_tabSpace, 20);
            tabWidth = typedArray.getDimensionPixelSize(R.styleable.SuperTabLayout_tabWidth, 50);

            isSelectedBold = typedArray.getBoolean(R.styleable.SuperTabLayout_tabSelectBold, true);

            selectTextColor = typedArray.getColor(R.styleable.SuperTabLayout_tabSelectColor, 0xffff0000);
            normalTextColor = typedArray.getColor(R.styleable.SuperTabLayout_tabNormalColor, 0xff888888);

            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.SuperTabLayout_tabLineHeight, 10);
            indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.SuperTabLayout_tabLineWidth, 20);

            tabTextSize = typedArray.getFloat(R.styleable.SuperTabLayout_tabTextSize, 14f);

            tabSelectTextSize = typedArray.getFloat(R.styleable.SuperTabLayout_tabSelectTextSize, tabTextSize);

            indicatorColor = typedArray.getColor(R.styleable.SuperTabLayout_tabLineColor,
                    ContextCompat.getColor(context, R.color.colorAccent));

            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        // Stretches the tab container to at least the viewport width, which AVERAGE style needs to
        // split the width evenly.
        setFillViewport(true);


        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);

        addView(tabContainer);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }

        this.viewPager = viewPager;
        // Removing before adding keeps a single registration when this runs again, for example
        // from onAdapterChanged.
        this.viewPager.removeOnPageChangeListener(onPageChangeListener);
        this.viewPager.addOnPageChangeListener(onPageChangeListener);

        this.viewPager.removeOnAdapterChangeListener(onAdapterChangeListener);
        this.viewPager.addOnAdapterChangeListener(onAdapterChangeListener);

        // Throws IllegalStateException above before any state changes when the pager or its
        // adapter is null.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so it uses the style values current at call time.
        tabContainer.removeAllViews();

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            addTabView(viewPager.getAdapter().getPageTitle(i), i == viewPager.getCurrentItem());
        }
    }
    /**
     * Stored only; it is applied to tabs built by later calls to notifyDataSetChanged or
     * setViewPager.
     */
    public void setGravity(int gravity){
        this.gravity = gravity;
    }
    private void addTabView(CharSequence title, boolean isChecked) {

        TabView tabView = new TabView(getContext());
        tabView.setGravity(gravity);
        tabView.setText(title);
        tabView.setSelectBold(isSelectedBold);
        tabView.setSelectTextSize(tabSelectTextSize);
        tabView.setNormalTextSize(tabTextSize);
        tabView.setSelectColor(selectTextColor);
        tabView.setNormalColor(normalTextColor);
        // Called after the colours and sizes are set, so updateStatus applies them right away.
        tabView.setChecked(isChecked);
        tabView.setOnClickListener(onTabViewClickListener);

        LinearLayout.LayoutParams layoutParams = null;
        // Any layoutStyle value other than the three constants matches no case and adds no tab.
        switch (layoutStyle) {
            case LayoutStyle.WRAP:

                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                tabView.setPadding(tabSpacePX / 2, 0, tabSpacePX / 2, 0);
                tabContainer.addView(tabView, layoutParams);
                break;
            case LayoutStyle.FIXED:

                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                tabContainer.addView(tabView, layoutParams);
                ViewGroup.LayoutParams tabViewParams = tabView.getLayoutParams();
                // Width is forced after adding, replacing the WRAP_CONTENT width just given.
                tabViewParams.width = tabWidth;
                tabView.setLayoutParams(tabViewParams);
                break;
            case LayoutStyle.AVERAGE:

                // Zero width with weight 1 makes the container split its width equally among tabs.
                layoutParams = new LinearLayout.LayoutParams(0,
                        LayoutParams.MATCH_PARENT,
                        1.0f);
                tabContainer.addView(tabView, layoutParams);
                break;
        }
    }

    private void setCurrentPosition(int currentPosition) {

        // Repeated selection of the same page does no work.
        if (this.currentPosition == currentPosition) {
            return;
        }

        this.currentPosition = currentPosition;

        for (int i = 0; i < tabContainer.getChildCount(); i++) {

            // Cast holds because addTabView is the only code adding children.
            TabView childAt = (TabView) tabContainer.getChildAt(i);
            childAt.setChecked(i == this.currentPosition);
        }
    }

    private void scrollToCurrentTab(int position, float positionOffset) {

        if (tabContainer.getChildCount() <= 0) {
            return;
        }

        // Distance the swipe has moved through the current tab, scaled by that tab's width.
        int offsetPX = (int) (positionOffset * tabContainer.getChildAt(position).getWidth());
        int newScrollX = tabContainer.getChildAt(position).getLeft() + offsetPX;

        // The first tab at rest keeps the tab's left edge as the target, which scrolls to the
        // start. Otherwise the target centres the interpolated tab: tab left 300, width 100,
        // offset 0.5 gives 350; view width 400, padding 0 gives 150; next tab 400 to 520 gives a
        // rect from 350 to 460, half-width 55, target 205, placing the centre 405 mid-screen.
        if (position > 0 || offsetPX > 0) {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            calcIndicatorRect(position, positionOffset);
            newScrollX += ((tabScrollRect.right - tabScrollRect.left) / 2);
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Fills tabScrollRect with the horizontal span linearly interpolated from the current tab's
     * bounds toward the next tab's; the last page keeps its own bounds. Only left and right are
     * written.
     */
    private void calcIndicatorRect(final int position, final float positionOffset) {

        View currTab = tabContainer.getChildAt(position);
        float offset = positionOffset;

        float lineLeft = currTab.getLeft();
        float lineRight = currTab.getRight();

        // 不是最后一个Tab
        if (position < viewPager.getAdapter().getCount() - 1) {
            // 取下一个Tab View
            View nextTab = tabContainer.getChildAt(position + 1);
            float nextTabLeft = nextTab.getLeft();
            float nextTabRight = nextTab.getRight();

            lineLeft += (nextTabLeft - lineLeft) * offset;
            lineRight += (nextTabRight - lineRight) * offset;
        }

        tabScrollRect.left = (int) lineLeft;
        tabScrollRect.right = (int) lineRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing before the first scroll callback and when the recorded position has no
        // tab.
        if (indicatorPosition < 0 || indicatorPosition >= tabContainer.getChildCount()) {
            return;
        }

        float lineLeft, lineRight;

        // At rest the bar is centred under the tab with its fixed width.
        if (indicatorPositionOffset == 0f) {
            View currTab = tabContainer.getChildAt(indicatorPosition);
            float currTabCenterX = currTab.getLeft() + (currTab.getWidth() / 2f);
            lineLeft = currTabCenterX - (indicatorWidth / 2f);
            lineRight = currTabCenterX + (indicatorWidth / 2f);
        } else {
            View currTab = tabContainer.getChildAt(indicatorPosition);
            View nextTab = tabContainer.getChildAt(indicatorPosition + 1);

            float currTabCenterX = currTab.getLeft() + (currTab.getWidth() / 2f);
            float nextTabCenterX = nextTab.getLeft() + (nextTab.getWidth() / 2f);

            // The bar grows then shrinks. With centres 100 and 300 and width 20, offset 0.25 gives
            // 90 to 210; at 0.5 both branches give 90 to 310; at 0.75 the result is 190 to 310.
            if (indicatorPositionOffset < 0.5) {
                lineLeft = currTabCenterX - (indicatorWidth / 2f);
                lineRight = lineLeft + indicatorWidth + (nextTabCenterX - currTabCenterX) * indicatorPositionOffset * 2;
            } else {
                lineRight = nextTabCenterX + (indicatorWidth / 2f);
                lineLeft = lineRight - indicatorWidth - (nextTabCenterX - currTabCenterX) * (1f - indicatorPositionOffset) * 2;
            }
        }

        // Drawn along the bottom edge of the canvas.
        float lineTop = canvas.getHeight() - indicatorHeight;
        float lineBottom = canvas.getHeight();

        indicatorRectF.set(lineLeft, lineTop, lineRight, lineBottom);

        // A radius of half the height gives round ends.
        float radius = indicatorHeight / 2f;
        canvas.drawRoundRect(indicatorRectF, radius, radius, indicatorPaint);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onClick(View view, int position);
    }

    /**
     * Values of the tabLayoutStyle attribute.
     */
    interface LayoutStyle {
        // 内容宽自适应, 默认样式
        int WRAP = 0;
        // 平分宽度
        int AVERAGE = 1;
        // 固定宽
        int FIXED = 2;
    }
}
