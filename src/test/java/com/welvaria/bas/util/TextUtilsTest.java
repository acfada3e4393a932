package com.welvaria.bas.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextUtilsTest {

    @Test
    public void parseVastTimeReadsClockAndPercentForms() {
        assertEquals(5000, TextUtils.parseVastTime(-1, "00:00:05"));
        // 3600000 + 120000 + 3000 + 500 = 3723500 ms.
        assertEquals(3723500, TextUtils.parseVastTime(-1, "01:02:03.500"));
        assertEquals(128170, TextUtils.parseVastTime(-1, " 00:02:08.170 "));
        // 25% of 8000 is 2000; a percentage keeps a duration of 0 as 0 and an unknown -1 as -1.
        assertEquals(2000, TextUtils.parseVastTime(8000, "25%"));
        assertEquals(0, TextUtils.parseVastTime(0, "50%"));
        assertEquals(-1, TextUtils.parseVastTime(-1, "50%"));
        assertEquals(-1, TextUtils.parseVastTime(8000, null));
        assertEquals(-1, TextUtils.parseVastTime(8000, "8"));
        assertEquals(-1, TextUtils.parseVastTime(8000, "00:05"));
        assertEquals(-1, TextUtils.parseVastTime(8000, "aa:bb:cc"));
    }
}
