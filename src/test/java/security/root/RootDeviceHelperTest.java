/*
 * Checks the root detection both ways: a build tagged test-keys must count as rooted, and a plain
 * build must not. The plain case runs PlainDevice in a child JVM launched through JUnitCore with
 * the same classpath and a PATH holding no su binary, so the host's own su cannot affect the
 * result.
 */
package security.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RootDeviceHelperTest {
    @Test
    public void testKeysBuildIsRooted() {
        ShadowBuild.setTags("test-keys");
        assertTrue(RootDeviceHelper.INSTANCE.isDeviceRooted(RuntimeEnvironment.getApplication().getPackageManager()));
    }

    /**
     * Robolectric runs on the host, whose su a device without root lacks: the check runs in a JVM
     * whose PATH holds no su.
     */
    @Test
    public void plainDeviceIsNotRooted() throws Exception {
        // The child's output goes to a temp file because a pipe that nobody reads could fill and
        // block the child.
        ProcessBuilder process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                JUnitCore.class.getName(), PlainDevice.class.getName())
                .redirectErrorStream(true)
                .redirectOutput(File.createTempFile("plain-device", ".log"));
        // Replacing PATH hides every su binary that the host may have.
        process.environment().put("PATH", "/nonexistent");
        // JUnitCore's main exits with 0 only when every test passed, so this checks that
        // PlainDevice.notRooted succeeded in the child.
        assertEquals(0, process.start().waitFor());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class PlainDevice {
        @Test
        public void notRooted() {
            assertFalse(RootDeviceHelper.INSTANCE.isDeviceRooted(RuntimeEnvironment.getApplication().getPackageManager()));
        }
    }
}
