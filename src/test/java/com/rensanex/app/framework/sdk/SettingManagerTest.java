/*
 * Checks that SettingManager's stored name outlives the instance that wrote it. Until a name is
 * stored, and again after clear, getName falls back to the R.string.unkown resource.
 */
package com.rensanex.app.framework.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rensanex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Test
    public void nameFallsBackToTheResourceUntilOneIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        SettingManager settings = new SettingManager(context);
        assertEquals(context.getString(R.string.unkown), settings.getName());
        settings.setName("Li Lei");
        // A new SettingManager reads the name, so the value comes from storage and not from the
        // first instance's fields.
        assertEquals("Li Lei", new SettingManager(context).getName());
        settings.clear();
        assertEquals(context.getString(R.string.unkown), settings.getName());
    }
}
