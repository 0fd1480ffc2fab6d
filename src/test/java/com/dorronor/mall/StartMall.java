package com.dorronor.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
 * The start, not a test (the README's start command runs it by name): the mall server's stand-in at the
 * mall_server_url setting, then the launcher activity, MallActivity, under Robolectric; prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMall {
    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.mall_server_url);
        MallServer server = MallServer.start(URI.create(url).getPort());
        try {
            Activity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
            ViewGroup modules = activity.findViewById(R.id.llModules);
            for (int i = 0; i < 100 && modules.getChildCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view instanceof RecyclerView) {
            System.out.println(indent + "[" + ((RecyclerView) view).getAdapter().getClass().getSimpleName() + "]");
            indent += "  ";
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
