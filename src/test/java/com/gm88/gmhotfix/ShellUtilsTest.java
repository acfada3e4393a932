package com.gm88.gmhotfix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShellUtilsTest {

    @Test
    public void execRunsTheCommandInAShell() {
        CommandResult result = ShellUtils.exec("echo hotfix; echo failed >&2", false);
        assertEquals(0, result.result);
        assertEquals("hotfix", result.successMsg);
        assertEquals("failed", result.errorMsg);
    }
}
