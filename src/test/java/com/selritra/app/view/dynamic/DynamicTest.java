/*
 * Checks the dynamic tab of the home screen for a logged-in caller: the orders being made, the
 * caller's own order with its tracking link, and the queue grouped by date. It logs in, opens the
 * launcher, waits for the caller's own block to show, then reads rows, spans and grid cells
 * straight from the views.
 */
package com.selritra.app.view.dynamic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.view.MainActivity;
import com.selritra.app.view.WebActivity;
import com.selritra.app.view.fishing.ScreenTestSupport;

import org.junit.Test;

public class DynamicTest extends ScreenTestSupport {

    @Test
    public void ordersShowTheCallersOwnHighlightedAndTheQueueByDate() throws Exception {
        login("13800000002");
        MainActivity main = openMain();
        View page = fragment(main, "dynamic").getView();
        // The own-order block showing is taken as the sign that the page's data is in; every check
        // below reads views filled from that answer.
        idleUntil(() -> page.findViewById(R.id.layout_own).getVisibility() == View.VISIBLE);

        RecyclerView making = page.findViewById(R.id.rv_making);
        assertEquals(asList("王先生", "李女士", "赵先生"), texts(making, R.id.tv_name));
        // The first row, the caller's, shows the highlight background while the second row's is
        // gone.
        assertEquals(View.VISIBLE, row(making, 0).findViewById(R.id.img_selectBg).getVisibility());
        assertEquals(View.GONE, row(making, 1).findViewById(R.id.img_selectBg).getVisibility());
        ViewGroup workers = row(making, 0).findViewById(R.id.layout_workerContainer);
        assertEquals(5, workers.getChildCount());
        // Each worker cell is a group whose second child holds the code, so the second cell reads
        // A02.
        assertEquals("A02", ((TextView) ((ViewGroup) workers.getChildAt(1)).getChildAt(1)).getText().toString());

        assertEquals("制作中", text(page, R.id.tv_orderStatusMine));
        assertEquals("鱼竿正在制作，预计3天后发货", text(page, R.id.tv_orderDesMine));
        TextView express = page.findViewById(R.id.tv_orderDesMineExpress);
        Spanned links = (Spanned) express.getText();
        ClickableSpan link = links.getSpans(0, links.length(), ClickableSpan.class)[0];
        // The link covers the courier text; trim drops any spacing the span takes in at its ends.
        assertEquals("顺丰 SF1001 已揽收", links.subSequence(links.getSpanStart(link), links.getSpanEnd(link)).toString().trim());
        link.onClick(express);
        // Tapping the span must start the web screen on the tracking page for that waybill number.
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.KEY_URL).endsWith("/files/track-SF1001.html"));

        ViewGroup queue = page.findViewById(R.id.layout_orderContainer);
        assertEquals(2, queue.getChildCount());
        assertEquals("2025-06-02", text(queue.getChildAt(0), R.id.tv_date));
        assertEquals("2025-06-03", text(queue.getChildAt(1), R.id.tv_date));
        GridView day = queue.getChildAt(0).findViewById(R.id.gv_order);
        // Grid cells are built straight from the adapter with no recycled view, so they are
        // checked without the grid laying them out.
        TextView other = day.getAdapter().getView(0, null, day).findViewById(R.id.tv_name);
        TextView mine = day.getAdapter().getView(1, null, day).findViewById(R.id.tv_name);
        assertEquals("陈女士", other.getText().toString());
        assertTrue(other.isEnabled());
        assertEquals("王先生", mine.getText().toString());
        // The caller's own slot in the queue is shown but cannot be tapped, while another person's
        // slot stays enabled.
        assertFalse(mine.isEnabled());
    }
}
