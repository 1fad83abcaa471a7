package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    InAppApp app;

    @Before
    public void setUp() throws Exception {
        app = new InAppApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void initPostsToTheServer() throws Exception {
        app.server.reply("/sdk/init", "{}");
        app.init();
        assertEquals(1, app.server.await("/sdk/init", 1, 5000).size());
    }
}
