/*
 * Runs under the Robolectric runner, so MallActivity is built without a device, and starts and
 * stops the server inside the same method.
 */
package com.dorronor.mall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.activity.MallActivity;
import com.dorronor.stub.MallServer;
import com.niuer.shb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * The start, not a test (the README's start command names it): the mall server's stand-in at the
 * mall_server_url setting, then the launcher activity, MallActivity; prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMall {
    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.mall_server_url);
        // URI.getPort gives -1 when the URL has no explicit port, and -1 cannot be bound, so the
        // setting must name a port.
        MallServer server = MallServer.start(URI.create(url).getPort());
        View screen = Robolectric.buildActivity(MallActivity.class).setup().get().getWindow().getDecorView();
        // This class installs no trampoline scheduler, unlike MallServerTest, so the loop waits up
        // to 100 rounds of 50 ms, about five seconds. Each round sleeps and then drains the main
        // looper, stopping once llModules has a child. If no modules arrive, it prints whatever
        // the screen shows.
        for (int i = 0; i < 100 && ((ViewGroup) screen.findViewById(R.id.llModules)).getChildCount() == 0; i++) {
            Thread.sleep(50);
            MallServerTest.idle();
        }
        print(screen, "");
        server.stop();
    }

    /**
     * Walks depth-first. A RecyclerView prints its adapter's simple name and indents its whole
     * subtree two more spaces. A TextView prints only when shown and non-empty. Every ViewGroup,
     * RecyclerViews included, is walked child by child.
     */
    private static void print(View view, String indent) {
        if (view instanceof RecyclerView) {
            System.out.println(indent + ((RecyclerView) view).getAdapter().getClass().getSimpleName() + ":");
            indent += "  ";
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
