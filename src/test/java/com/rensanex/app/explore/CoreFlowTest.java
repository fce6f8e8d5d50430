package com.rensanex.app.explore;

import static org.junit.Assert.assertEquals;

import com.rensanex.app.AppFlow;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreFlowTest {
    @Test
    public void loginBindHome() throws Exception {
        AppFlow f = new AppFlow();
        assertEquals(CommunityActivity.class, f.loggedIn("li@example.com", "secret1").getClass());
        assertEquals(HomeActivity.class, f.home().getClass());
    }
}
