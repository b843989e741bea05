/*
 * Tests Util against the kernel's own figures under Robolectric. kbOf reads a "key:" line from a
 * /proc file, and the wipe test samples VmRSS of this process before the wipes, after them and
 * after Util.release. The memory test checks getTotalMemory against /proc/meminfo.
 */
package cx.ath.dish.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static long kbOf(String file, String key) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file)))
            if (line.startsWith(key + ":"))
                return Long.parseLong(line.replaceAll("[^0-9]", ""));
        throw new AssertionError(key);
    }

    @Test
    public void wipeFillsMemoryUntilReleased() throws IOException {
        long before = kbOf("/proc/self/status", "VmRSS");
        Util.init();
        assertEquals(0, Util.wipe(32));
        assertEquals(0, Util.wipe(32));
        long filled = kbOf("/proc/self/status", "VmRSS");
        Util.release();
        long after = kbOf("/proc/self/status", "VmRSS");

        // 60 * 1024 kB is 60 MiB, so the two wipes must add at least that much resident memory,
        // and release must hand at least as much back.
        assertTrue(filled - before >= 60 * 1024);
        assertTrue(filled - after >= 60 * 1024);
    }

    @Test
    public void totalMemoryIsTheMachines() throws IOException {
        // MemTotal is in kB, so 4000000 kB must equal 4096000000 bytes from getTotalMemory.
        assertEquals(kbOf("/proc/meminfo", "MemTotal") * 1024, Util.getTotalMemory());
    }
}
