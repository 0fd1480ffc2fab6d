package com.dorronor.mall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.time.Duration;
import java.util.Arrays;

public class IndexActivityTest extends MallServerTest {
    private IndexActivity activity;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        idle();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private boolean selected(int row) {
        TextView name = list(R.id.rvCategory).getChildAt(row).findViewById(R.id.tvName);
        return name.getCurrentTextColor() == Color.parseColor("#FF4D5B");
    }

    private int productCount() {
        return list(R.id.rvProducts).getAdapter().getItemCount();
    }

    /** Drags the product list up past its end, as a user asks for more, until the load is over. */
    private void pullUp() {
        SmartRefreshLayout layout = activity.findViewById(R.id.srlMain);
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, y - 2000, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RefreshState.None, layout.getState());
    }

    @Test
    public void opensWithAllCategoriesAndTheFirstOnesProducts() {
        open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        assertEquals("全部分类", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(Arrays.asList("水果", "数码", "服饰"), texts(list(R.id.rvCategory), R.id.tvName));
        assertTrue(selected(0));
        assertEquals(Arrays.asList("红富士苹果", "赣南脐橙"), texts(list(R.id.rvProducts), R.id.tvTitle).subList(0, 2));
        assertEquals(4, productCount());
    }

    @Test
    public void opensWithTheGivenCategory() {
        open(IndexActivity.buildIntent(RuntimeEnvironment.getApplication(), "2"));
        assertTrue(selected(1));
        assertEquals(Arrays.asList("蓝牙耳机", "充电宝"), texts(list(R.id.rvProducts), R.id.tvTitle));
    }

    @Test
    public void tapOnACategorySelectsItAndReplacesTheProducts() {
        open(IndexActivity.buildIntent(RuntimeEnvironment.getApplication(), null));
        click(list(R.id.rvCategory), 2);
        assertTrue(selected(2));
        assertEquals(Arrays.asList("纯棉T恤"), texts(list(R.id.rvProducts), R.id.tvTitle));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAnEmptyPageNothing() {
        open(IndexActivity.buildIntent(RuntimeEnvironment.getApplication(), "1"));
        pullUp();
        assertEquals(5, productCount());
        pullUp();
        assertEquals(5, productCount());
    }

    @Test
    public void backArrowClosesTheScreen() {
        open(IndexActivity.buildIntent(RuntimeEnvironment.getApplication(), null));
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
