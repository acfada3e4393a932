package com.dalsaria.euthenia.core.data.net.http.response;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;

import java.util.List;

/**
 * 预加载结果：投放、广告（含素材）与资源文件
 */
public class PrepareResponse {
    private List<AdPlacement> placements;
    private List<Advertisement> advertisements;
    /**
     * md5Url names the resource file and md5Value its expected MD5. The loader keeps the file only
     * when the hashes match. A null md5Value throws there.
     */
    private String md5Url;
    private String md5Value;

    public List<AdPlacement> getPlacements() {
        return placements;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public String getMd5Url() {
        return md5Url;
    }

    public String getMd5Value() {
        return md5Value;
    }
}
