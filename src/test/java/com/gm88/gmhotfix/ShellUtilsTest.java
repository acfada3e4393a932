package com.gm88.gmhotfix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShellUtilsTest {

    @Test
    public void execRunsTheCommandInAShell() {
        CommandResult result = ShellUtils.exec("echo hotfix; echo failed >&2", false);
        assertEquals(0, result.result);
        assertEquals("hotfix", result.successMsg);
        assertEquals("failed", result.errorMsg);
    }

    @Test(timeout = 20000)
    public void execReadsOutputLargerThanThePipeBuffer() {
        // Each stream gets 20000 lines, more than a pipe holds. If one stream were read to the end
        // before the other, the shell would block and the 20 s timeout would fail the test.
        CommandResult result = ShellUtils.exec("seq 20000; seq 20000 >&2", false);
        assertEquals(0, result.result);
        // The lines are joined without separators: "19999" followed by "20000".
        assertTrue(result.successMsg.endsWith("1999920000"));
        assertTrue(result.errorMsg.endsWith("1999920000"));
    }
}
