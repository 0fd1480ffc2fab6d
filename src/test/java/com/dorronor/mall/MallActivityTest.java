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

    private void open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("pageId", pageId);
        modules = Robolectric.buildActivity(MallActivity.class, intent).setup().get().findViewById(R.id.llModules);
        idle();
    }

    private RecyclerView module(int index) {
        return (RecyclerView) modules.getChildAt(index);
    }

    private View row(int module, int row) {
        return module(module).getChildAt(row);
    }

    private void assertOpens(Class<?> screen, String productId, int module) {
        click(module(module), 0);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(productId, intent.getStringExtra("productId"));
    }

    @Test
    public void homePageShowsEachModuleWithTheAdapterThatItsSettingsPick() {
        open(null);
        List<String> adapters = new ArrayList<>();
        for (int i = 0; i < modules.getChildCount(); i++) {
            adapters.add(module(i).getAdapter().getClass().getSimpleName() + module(i).getChildCount());
        }
        assertEquals(Arrays.asList("HpCouponAreaAdapter1", "HpBargainListAdapter2", "HpGoodsCardAdapter2",
                "HpGoodsListAdapter2", "HpRecommendCardAdapter2", "HpRecommendLargeAdapter1"), adapters);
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
        assertEquals(View.VISIBLE, row(2, 0).findViewById(R.id.ivNewType).getVisibility());
        assertEquals(View.GONE, row(2, 1).findViewById(R.id.ivNewType).getVisibility());
        assertEquals(View.GONE, row(2, 1).findViewById(R.id.ivActivityLabel).getVisibility());
        assertEquals("", text(row(2, 1), R.id.tvOriginalPrice));
        // Reward: the commission, hidden at zero.
        assertEquals("奖励2.5元", text(row(2, 0), R.id.tvReward));
        assertEquals(View.GONE, row(2, 1).findViewById(R.id.tvReward).getVisibility());
        // Price: a bargain shows mall_free2, group-buy its activity price.
        assertEquals("免费拿", text(row(1, 0), R.id.tvPrice));
        assertEquals("￥49.00", text(row(4, 0), R.id.tvPrice));
        // Button: hidden by hide_button, or by show_btn "hide".
        assertEquals(View.GONE, row(3, 0).findViewById(R.id.tvBargain).getVisibility());
        assertEquals(View.GONE, row(5, 0).findViewById(R.id.tvBargain).getVisibility());
    }

    @Test
    public void tapsOpenTheDetailScreenThatTheRowNames() {
        open(null);
        assertOpens(BargainGoodsDetailsActivity.class, "103", 1);
        assertOpens(QiangGouGoodsDetailActivity.class, "101", 2);
        assertOpens(PintuanGoodsDetailsActivity.class, "104", 4);
    }

    @Test
    public void detailScreenShowsTheProductOrTheServersMessage() {
        View screen = Robolectric.buildActivity(PintuanGoodsDetailsActivity.class, PintuanGoodsDetailsActivity
                .buildIntent(RuntimeEnvironment.getApplication(), "104")).setup().get().getWindow().getDecorView();
        idle();
        assertEquals("阳光玫瑰葡萄 ￥59.00", text(screen, R.id.tvTitle) + " " + text(screen, R.id.tvPrice));
        screen = Robolectric.buildActivity(QiangGouGoodsDetailActivity.class, QiangGouGoodsDetailActivity
                .buildIntent(RuntimeEnvironment.getApplication(), "999")).setup().get().getWindow().getDecorView();
        idle();
        assertEquals("商品不存在", text(screen, R.id.tvTitle));
    }

    @Test
    public void couponTapOpensItsLinkInTheWebPageScreen() {
        open(null);
        click(module(0), 0);
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.example.com/coupon/1", intent.getStringExtra("url"));
    }
}
