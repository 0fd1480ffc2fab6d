/*
 * Runs IndexActivity under Robolectric with the idle, online, text, texts and click helpers of
 * MallServerTest. It checks which category is selected on open, that a tap swaps the product list,
 * and how load-more copes with being offline, an empty next page and having no categories.
 */
package com.dorronor.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.activity.IndexActivity;
import com.niuer.shb.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class IndexActivityTest extends MallServerTest {
    private IndexActivity activity;

    private void open(String cateId) {
        activity = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.buildIntent(RuntimeEnvironment.getApplication(), cateId)).setup().get();
        idle();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private boolean selected(int row) {
        TextView name = list(R.id.rvCategory).getChildAt(row).findViewById(R.id.tvName);
        // A row counts as selected when its name has the red that IndexCategoryAdapter gives the
        // selected category.
        return name.getCurrentTextColor() == Color.parseColor("#FF4D5B");
    }

    /** Drags the product list up past its end, as a user asks for more; then the count of products. */
    private int pullUp() {
        SmartRefreshLayout layout = activity.findViewById(R.id.srlMain);
        long time = SystemClock.uptimeMillis();
        // Sends 42 events: a down at y 400, then 40 moves that each fall 50 pixels 16 ms apart,
        // then an up at y -1650, which drags far past the list's end.
        for (int i = 0; i <= 41; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 41 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, action, 100, 400 - i * 50, 0));
        }
        // After idle(3000) the layout must be back in None, so a load that never finishes fails
        // the test here.
        idle(3000);
        assertEquals(RefreshState.None, layout.getState());
        return list(R.id.rvProducts).getAdapter().getItemCount();
    }

    @Test
    public void opensWithAllCategoriesAndTheFirstOnesProducts() {
        open(null);
        assertEquals("全部分类", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(Arrays.asList("水果", "数码", "服饰"), texts(list(R.id.rvCategory), R.id.tvName));
        assertTrue(selected(0));
        assertEquals(Arrays.asList("红富士苹果", "赣南脐橙"), texts(list(R.id.rvProducts), R.id.tvTitle).subList(0, 2));
        assertEquals(4, list(R.id.rvProducts).getAdapter().getItemCount());
    }

    @Test
    public void opensWithTheGivenCategory() {
        open("2");
        assertTrue(selected(1));
        assertEquals(Arrays.asList("蓝牙耳机", "充电宝"), texts(list(R.id.rvProducts), R.id.tvTitle));
    }

    @Test
    public void tapOnACategorySelectsItAndReplacesTheProducts() {
        open(null);
        click(list(R.id.rvCategory), 2);
        assertTrue(selected(2));
        assertEquals(Arrays.asList("纯棉T恤"), texts(list(R.id.rvProducts), R.id.tvTitle));
    }

    @Test
    public void loadMoreAppendsTheNextPageAfterAFailedTryAndAnEmptyPageNothing() {
        open("1");
        online(false);
        // Offline, the load fails and category 1 keeps its four products. Back online, the next
        // page adds one for five, and a further pull gets an empty page and adds nothing.
        assertEquals(4, pullUp());
        online(true);
        assertEquals(5, pullUp());
        assertEquals(5, pullUp());
    }

    @Test
    public void aCategoryTappedAfterAFailedLoadMoreReplacesTheProducts() {
        open("2");
        online(false);
        assertEquals(2, pullUp());
        online(true);
        click(list(R.id.rvCategory), 0);
        // The first category's four products replace the two, so the failed load-more does not
        // block the switch.
        assertEquals(4, list(R.id.rvProducts).getAdapter().getItemCount());
    }

    @Test
    public void loadMoreWithoutCategoriesEndsWithNoProducts() {
        // Going offline before open means no categories load; pulling up must then leave an empty
        // list, not a stuck load.
        online(false);
        open(null);
        assertEquals(0, pullUp());
    }

    @Test
    public void backArrowClosesTheScreen() {
        open(null);
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
