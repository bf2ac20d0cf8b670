/*
 * Connects CompetitionActivity to its layout. It finds the refresh layout, the sort and filter
 * labels and layouts, and the search box, and assigns them to the activity's fields. It also
 * routes clicks on six views to onViewClick. Each clickable view is kept in its own field so that
 * unbind() can later detach its listener, after which the activity's view fields are set to null.
 */
package com.selritra.app.view.competition;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selritra.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CompetitionActivity_ViewBinding implements Unbinder {
    private CompetitionActivity target;

    private View view7f0802ff;
    private View view7f080186;
    private View view7f080172;
    private View view7f08017f;
    private View view7f080219;
    private View view7f0800bd;

    /**
     * Uses the window's decor view as the root, so every id is searched for across the whole
     * activity content.
     */
    public CompetitionActivity_ViewBinding(CompetitionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CompetitionActivity_ViewBinding(final CompetitionActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups fail when an id is missing or the view has another type, naming the
        // field in the error message.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.sortTV = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'sortTV'", TextView.class);
        target.filterTV = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'filterTV'", TextView.class);
        // layout_filter both fills filterLayout and takes a click listener.
        // DebouncingOnClickListener drops a click that follows too closely on one just handled, so
        // a quick double tap does not call onViewClick twice.
        view = Utils.findRequiredView(source, R.id.layout_filter, "field 'filterLayout' and method 'onViewClick'");
        target.filterLayout = view;
        view7f0802ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_sort, "field 'sortLayout' and method 'onViewClick'");
        target.sortLayout = view;
        view7f080186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.searchKey = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'searchKey'", EditText.class);
        // These four views are only click targets; none of the activity's fields receives them.
        view = Utils.findRequiredView(source, R.id.tv_myCompetition, "method 'onViewClick'");
        view7f080172 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_launchCompetition, "method 'onViewClick'");
        view7f08017f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClick'");
        view7f080219 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_scan, "method 'onViewClick'");
        view7f0800bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target also serves as the bound flag: a second unbind finds null and throws.
        CompetitionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.sortTV = null;
        target.filterTV = null;
        target.filterLayout = null;
        target.sortLayout = null;
        target.searchKey = null;

        // Each listener is cleared so the views no longer refer back to the activity.
        view7f0802ff.setOnClickListener(null);
        view7f0802ff = null;
        view7f080186.setOnClickListener(null);
        view7f080186 = null;
        view7f080172.setOnClickListener(null);
        view7f080172 = null;
        view7f08017f.setOnClickListener(null);
        view7f08017f = null;
        view7f080219.setOnClickListener(null);
        view7f080219 = null;
        view7f0800bd.setOnClickListener(null);
        view7f0800bd = null;
    }
}
