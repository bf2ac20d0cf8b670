/*
 * Robolectric tests of the product screens: the grid on the main screen, the pager a tap on it
 * opens, and the single-product screen. They share one product list, whose item at index 2 is a
 * video named 抛竿教学, and they check its name, its play icon and its video URL on each screen.
 */
package com.selritra.app.view.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.MainActivity;
import com.selritra.app.view.fishing.ScreenTestSupport;
import com.selritra.app.view.product.detail.ProductActivity;
import com.selritra.app.view.product.detail.ProductSwitchActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductTest extends ScreenTestSupport {

    /**
     * Opens the main screen, finds the product fragment's grid and waits until its adapter holds
     * four items, so that later row lookups such as rows 0 and 2 find bound views.
     */
    static RecyclerView grid() {
        MainActivity main = openMain();
        RecyclerView grid = fragment(main, "product").getView().findViewById(R.id.rv_product);
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        return grid;
    }

    @Test
    public void gridOpensThePagerAtTheTappedItemWithItsVideo() {
        RecyclerView grid = grid();
        // Row 2 is the video item; row 0 is the contrast, with its play icon hidden.
        View card = row(grid, 2);
        assertEquals("抛竿教学", text(card, R.id.tv_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_play).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.img_play).getVisibility());
        card.performClick();

        // The pager must hold the whole list (4 pages, not just the tapped one) and be scrolled to
        // the tapped position 2, not left at 0.
        ProductSwitchActivity pager = next(ProductSwitchActivity.class).get();
        RecyclerView pages = pager.findViewById(R.id.rv_detail);
        assertEquals(4, pages.getAdapter().getItemCount());
        RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(2);
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        StandardGSYVideoPlayer player = shown.itemView.findViewById(R.id.video_player);
        assertEquals("抛竿教学", text(shown.itemView, R.id.tv_name));
        // The actual URL is the assertion message, so a failure prints it; only the suffix is
        // fixed.
        assertTrue(player.getUrl(), player.getUrl().endsWith("/files/product-video.mp4"));
    }

    /** A grid made for another type asks for that type; the stand-in has none of it. */
    @Test
    public void gridOfAnotherTypeShowsOnlyThatType() {
        MainActivity main = openMain();
        // commitNow attaches the fragment at once, so its view and its own view model exist on the
        // next line; the loading flag turning FALSE marks the request as finished before the empty
        // grid is checked.
        ProductFragment other = ProductFragment.newInstance("new");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();
        ProductViewModel model = ViewModelProviders.of(other).get(ProductViewModel.class);
        idleUntil(() -> Boolean.FALSE.equals(model.isLoadingLiveData.getValue()));
        assertEquals(0, ((RecyclerView) other.getView().findViewById(R.id.rv_product)).getAdapter().getItemCount());
    }

    @Test
    public void productScreenShowsItsProduct() throws Exception {
        // Loads the same list synchronously (20 per page, page 1, "remd") and takes index 2, the
        // item the grid test shows to be the video.
        ProductInfo video = NetHelper.getInstance().appService.loadProductList(20, 1, true, "remd").execute().body().getData().getResults().get(2);
        // A bare Activity is enough to call start; the activity it launches is then taken with
        // next.
        ProductActivity.start(Robolectric.buildActivity(Activity.class).get(), video);
        ProductActivity screen = next(ProductActivity.class).get();
        assertEquals("抛竿教学", text(screen, R.id.tv_name));
        // For a video item the product image is hidden and the player has begun playing.
        assertEquals(View.GONE, screen.findViewById(R.id.img_product).getVisibility());
        StandardGSYVideoPlayer player = screen.findViewById(R.id.video_player);
        assertTrue(player.getUrl().endsWith("/files/product-video.mp4"));
        assertTrue(player.isInPlayingState());
    }
}
