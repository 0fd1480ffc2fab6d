/*
 * Checks how MallActivity lays out a mall page fetched from the local server that MallServerTest
 * starts for each test: one RecyclerView per module inside llModules, the views each row binds,
 * and the screen a tap starts. The group-buy detail screen is also checked, built on its own. Each
 * test builds a screen through open or detail, both of which drain the main looper, and then reads
 * its views by child index.
 */
package com.dorronor.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.mall.web.WebActivity;
import com.niuer.shb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallActivityTest extends MallServerTest {
    private ViewGroup modules;

    /**
     * setup() takes the activity through create, start and resume. idle() then runs the
     * main-thread work queued meanwhile, so the modules exist when open returns. The tests pass a
     * null pageId for the home page.
     */
    private void open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("pageId", pageId);
        modules = Robolectric.buildActivity(MallActivity.class, intent).setup().get().findViewById(R.id.llModules);
        idle();
    }

    private RecyclerView module(int index) {
        return (RecyclerView) modules.getChildAt(index);
    }

    /**
     * Class name and productId are joined into one string, so a single assertion reports both
     * values when either one is wrong.
     */
    private void assertOpens(Class<?> screen, String productId, int module) {
        click(module(module), 0);
        Intent intent = nextStarted();
        assertEquals(screen.getName() + productId, intent.getComponent().getClassName() + intent.getStringExtra("productId"));
    }

    /**
     * row counts the list's attached child views, not adapter positions.
     */
    private int visibility(int module, int row, int id) {
        return module(module).getChildAt(row).findViewById(id).getVisibility();
    }

    @Test
    public void homePageShowsEachModuleWithTheAdapterThatItsSettingsPick() {
        open(null);
        List<String> adapters = new ArrayList<>();
        for (int i = 0; i < modules.getChildCount(); i++) {
            // Each entry is the adapter's simple name followed by the number of rows the list
            // shows, so HpCouponAreaAdapter1 means an HpCouponAreaAdapter list with one row.
            adapters.add(module(i).getAdapter().getClass().getSimpleName() + module(i).getChildCount());
        }
        assertEquals(Arrays.asList("HpCouponAreaAdapter1", "HpBargainListAdapter2", "HpGoodsCardAdapter2",
                "HpGoodsListAdapter2", "HpRecommendCardAdapter2", "HpRecommendLargeAdapter2"), adapters);
        assertEquals(Arrays.asList("海南香蕉", "纯棉T恤"), texts(module(1), R.id.tvTitle));
    }

    @Test
    public void aPageWithoutModulesShowsNone() {
        open("no-such-page");
        assertEquals(0, modules.getChildCount());
    }

    @Test
    public void rowsFollowTheirAdaptersBindingRules() {
        open(null);
        // Badge: is_new "1" with show_type "show"; label and original price: none for huodong_type "0".
        assertEquals(View.VISIBLE, visibility(2, 0, R.id.ivNewType));
        assertEquals(View.GONE, visibility(2, 1, R.id.ivNewType));
        assertEquals(View.GONE, visibility(2, 1, R.id.ivActivityLabel));
        assertEquals("", text(module(2).getChildAt(1), R.id.tvOriginalPrice));
        // Reward: the commission, hidden at zero.
        assertEquals("奖励2.5元", text(module(2).getChildAt(0), R.id.tvReward));
        assertEquals(View.GONE, visibility(2, 1, R.id.tvReward));
        // Price: a bargain shows mall_free2, group-buy its activity price.
        assertEquals("免费拿", text(module(1).getChildAt(0), R.id.tvPrice));
        assertEquals("￥49.00", text(module(4).getChildAt(0), R.id.tvPrice));
        // Button: hidden by hide_button, or by show_btn "hide".
        assertEquals(View.GONE, visibility(3, 0, R.id.tvBargain));
        assertEquals(View.GONE, visibility(5, 0, R.id.tvBargain));
        // Label: a row recycled from huodong_type "0" shows the label of its new item.
        for (int module = 2; module <= 5; module++) {
            // This is the second visible row. In module 2 the checks above show it bound to a
            // huodong_type "0" item with its label GONE.
            RecyclerView.ViewHolder row = module(module).getChildViewHolder(module(module).getChildAt(1));
            // Binding that holder straight to position 0 skips layout, so only the adapter's bind
            // code decides the views. A bind that never sets the label back to VISIBLE would leave
            // it GONE and fail here.
            module(module).getAdapter().bindViewHolder(row, 0);
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ivActivityLabel).getVisibility());
        }
    }

    @Test
    public void tapsOpenTheDetailScreenThatTheRowNames() {
        open(null);
        // nextStarted removes each intent it returns, so every assertOpens sees only the intent
        // its own tap started.
        assertOpens(BargainGoodsDetailsActivity.class, "103", 1);
        assertOpens(QiangGouGoodsDetailActivity.class, "101", 2);
        assertOpens(PintuanGoodsDetailsActivity.class, "104", 4);
    }

    @Test
    public void detailScreenShowsTheProductOrTheServersMessage() {
        View screen = detail("104");
        assertEquals("阳光玫瑰葡萄 ￥59.00", text(screen, R.id.tvTitle) + " " + text(screen, R.id.tvPrice));
        // For an id with no product, the title view shows the server's message instead of a
        // product name.
        assertEquals("商品不存在", text(detail("999"), R.id.tvTitle));
    }

    private static View detail(String productId) {
        View screen = Robolectric.buildActivity(PintuanGoodsDetailsActivity.class, PintuanGoodsDetailsActivity
                .buildIntent(RuntimeEnvironment.getApplication(), productId)).setup().get().getWindow().getDecorView();
        idle();
        return screen;
    }

    @Test
    public void couponTapOpensItsLinkInTheWebPageScreen() {
        open(null);
        click(module(0), 0);
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName() + " https://m.example.com/coupon/1",
                intent.getComponent().getClassName() + " " + intent.getStringExtra("url"));
    }
}
