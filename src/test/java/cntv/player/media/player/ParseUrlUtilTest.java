package cntv.player.media.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseUrlUtilTest {
    @Test
    public void parsesTheQueryOfAUrlOrABareParameterList() {
        ParseUrlUtil util = new ParseUrlUtil();
        // This covers a query after "?", an empty value, a key with no "=", and a value cut at its
        // second "=".
        util.parser("http://host/live.m3u8?id=cctv1&k=&flag&x=1=2");
        assertEquals("cctv1", util.strUrlParas.get("id"));
        assertEquals("", util.strUrlParas.get("k"));
        assertEquals("", util.strUrlParas.get("flag"));
        assertEquals("1", util.strUrlParas.get("x"));
        assertEquals(4, util.strUrlParas.size());

        // Input without "?" is parsed as a query too. The size of 2 shows the earlier entries were
        // dropped.
        util.parser("a=1&b=2");
        assertEquals("1", util.strUrlParas.get("a"));
        assertEquals("2", util.strUrlParas.get("b"));
        assertEquals(2, util.strUrlParas.size());
    }
}
