package cn.dallevan.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dallevan.scan.qrcode.core.util.DensityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Skin colours, sizes and images come from the assets skin/skin.json and skin/img/*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinResourcesTest {

    @Test
    public void coloursSizesAndImagesLoadFromAssets() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Color.parseColor("#212121"), SkinResources.getColor(context, "c_web_navi_bg"));
        // sizes are written as twice the dp value
        assertEquals(DensityUtils.dpToPx(context, 13f), SkinResources.getDimensionSize(context, "ts_tab"));

        Drawable image = SkinResources.loadDrawable(context, "webview_close_normal");
        assertTrue(image instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) image).getBitmap().getWidth());
        Drawable buttons = SkinResources.drawableSelectorFour(context, "webview_back_normal",
                "webview_back_normal", "webview_back_press", "webview_back_disable");
        assertEquals(4, ((StateListDrawable) buttons).getStateCount());

        // unknown names: 0, no image, and a selector without the missing states (enabled, default)
        assertEquals(0, SkinResources.getColor(context, "no_such_colour"));
        assertEquals(0, SkinResources.getDimensionSize(context, "no_such_size"));
        assertNull(SkinResources.loadDrawable(context, "no_such_image"));
        assertEquals(2, ((StateListDrawable) SkinResources.drawableSelectorTwo(context, "webview_back_normal", "no_such_image")).getStateCount());
    }
}
