package cn.dallevan.error;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Error texts carry the code; the tips show a toast only in debug mode (LogHelper's switch).
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorTipsTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(LogHelper.class, "debugEnabled", false);
    }

    @Test
    public void tipsShowOnlyInDebugMode() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        assertEquals("登录失败，请重新登录，错误码=-10112", ErrorTips.buildErrorMessage(-10112));
        assertEquals("未知错误，错误码=-1", ErrorTips.buildErrorMessage(-1));

        ErrorTips.showErrorCode(-10104);
        ShadowLooper.idleMainLooper();
        assertNull("no toast outside debug mode", ShadowToast.getLatestToast());

        // the switch is set only by LogHelper's (undecoded) debug file; the test sets it directly
        ReflectionHelpers.setStaticField(LogHelper.class, "debugEnabled", true);
        ErrorTips.showErrorCode(-10104);
        ShadowLooper.idleMainLooper();
        assertEquals("渠道SDK初始化失败，错误码=-10104", ShadowToast.getTextOfLatestToast());
        ErrorTips.showErrorWithArgs(7, new SDKParams("payFailedMsg", "余额不足"));
        ShadowLooper.idleMainLooper();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        ErrorTips.showErrorWithArgs(5);
        ErrorTips.showErrorText("");
        ShadowLooper.idleMainLooper();
        assertEquals("unhandled codes and empty texts show nothing", 2, ShadowToast.shownToastCount());
    }
}
