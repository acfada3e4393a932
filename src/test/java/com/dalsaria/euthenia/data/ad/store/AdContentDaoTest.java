package com.dalsaria.euthenia.data.ad.store;

import com.dalsaria.euthenia.EuthTestBase;
import com.dalsaria.euthenia.core.data.cache.VideoCache;
import com.dalsaria.euthenia.core.data.model.ad.AdContent;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdContentDaoTest extends EuthTestBase {

    /**
     * The md5 is "md5" plus the uuid, so each content gets its own path in the video cache.
     */
    static AdContent content(String uuid, long adid, long closeTime) {
        AdContent content = new AdContent();
        content.setUuid(uuid);
        content.setAdid(adid);
        content.setMd5("md5" + uuid);
        content.setCloseTime(closeTime);
        DaoProvider.getInstance().getAdContentDao().insert(content);
        return content;
    }

    @Test
    public void expiredContentsLoseTheirCachedVideoAndRows() throws Exception {
        File expired = new File(VideoCache.buildPath(content("old", 1, System.currentTimeMillis() - 1000).getMd5()));
        File current = new File(VideoCache.buildPath(content("new", 2, System.currentTimeMillis() + 60000).getMd5()));
        // Both files share the video cache directory, created once here.
        expired.getParentFile().mkdirs();
        Files.write(expired.toPath(), new byte[]{1});
        Files.write(current.toPath(), new byte[]{1});
        content("same", 3, System.currentTimeMillis() + 60000);

        // Deleting ad 3 also purges every content whose close time has passed. The expired file
        // goes later, so it is awaited. The current file and row for ad 2 stay.
        DaoProvider.getInstance().getAdContentDao().deleteByAdid(3);
        await(() -> !expired.exists());
        assertTrue(current.exists());
        assertEquals(1, rows("ad_content", null));
        assertEquals(1, rows("ad_content", "uuid = 'new'"));
    }
}
