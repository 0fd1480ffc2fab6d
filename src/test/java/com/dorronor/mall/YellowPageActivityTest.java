/*
 * Opens the shop yellow-page screen for a shop id. Once the main looper has run, it checks the
 * texts built from the server's answer and the chat link a tap starts.
 */
package com.dorronor.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dorronor.mall.activity.YellowPageActivity;
import com.niuer.shb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class YellowPageActivityTest extends MallServerTest {
    private View open(String shopId) {
        View screen = Robolectric.buildActivity(YellowPageActivity.class, YellowPageActivity.Companion.buildIntent(
                RuntimeEnvironment.getApplication(), shopId)).setup().get().getWindow().getDecorView();
        idle();
        return screen;
    }

    @Test
    public void showsTheShopItsTakeAwayItsModulesAndChat() {
        View screen = open("1");
        // Name, address and phone are expected on separate lines of one view, and each module on
        // its own line.
        assertEquals("鲜果小铺\n幸福路 8 号\n0571-0000000", text(screen, R.id.tvShop));
        assertEquals("鲜果外卖 起送￥20 营业中", text(screen, R.id.tvWaimai));
        assertEquals("店铺公告 新鲜水果每日到店\n营业时间 09:00-21:00", text(screen, R.id.tvModules));
        screen.findViewById(R.id.tvChat).performClick();
        assertEquals("https://m.example.com/chat/1", nextStarted().getStringExtra("url"));
    }

    @Test
    public void anUnknownShopShowsTheServersMessage() {
        assertEquals("店铺不存在", text(open("9"), R.id.tvShop));
    }
}
