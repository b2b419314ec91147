package com.ellaza.meldeza.news.sys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cloud TTS sign-in stays in force: no account ships, so none loads and the SDK init refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HciCloudSysHelperTest {

    @Test
    public void withoutAccountFileNothingLoadsAndInitRefuses() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AccountInfo.getInstance().loadAccountInfo(context));
        assertNotEquals(0, HciCloudSysHelper.getInstance().init(context));
    }
}
