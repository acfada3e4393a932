/*
 * Converts parsed ad-break beans into business-layer break records, each holding its break type,
 * time offset, converted ad list and summed duration. The static transform checks every break and
 * fills a fresh record through its setters; the getters then expose the result. Any missing
 * attribute or ad element stops the whole conversion with an AdError, so callers get either a full
 * list or none.
 */
package com.welvaria.bas.data;

import android.support.annotation.NonNull;

import com.welvaria.bas.api.Ad;
import com.welvaria.bas.api.AdError;
import com.welvaria.bas.bean.AdBean;
import com.welvaria.bas.bean.AdBreak;
import com.welvaria.bas.impl.AdImpl;
import com.welvaria.bas.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述: 业务层 广告时间段数据
 */
public class AdBreakVO {

    @NonNull
    private List<Ad> adDataList;


    @NonNull
    private String breakType;
    @NonNull
    private String timeOffset;

    // Duration of this progress of Ad, it is always the sum value of single Ad duration.
    private long totalDuration;


    private AdBreakVO() {
    }

    public static List<AdBreakVO> transform(final List<AdBreak> adBreakList)
            throws AdError {
        List<AdBreakVO> list = new ArrayList<>();
        // An absent or empty break list is rejected up front. A list holding only null entries
        // passes this check and yields an empty result.
        if (adBreakList == null || adBreakList.size() <= 0) {
            throw new AdError(
                    "LOAD", AdError.VAST_MALFORMED_RESPONSE, "缺少 <AdBreak> 元素。");
        }

        for (AdBreak adBreak : adBreakList) {
            if (adBreak == null) {
                // Null entries are skipped silently rather than treated as malformed.
                continue;
            }

            AdBreakVO vo = new AdBreakVO();

            final String breakType = adBreak.getBreakType();
            if (TextUtils.isEmpty(breakType)) {
                // Checks are all-or-nothing: one break lacking breakType, timeOffset or its ad
                // element throws, and records already built for earlier breaks are dropped with
                // the local list.
                throw new AdError(
                        "LOAD", AdError.VAST_MALFORMED_RESPONSE, "缺少 breakType 属性。");
            }
            vo.setBreakType(breakType);

            final String timeOffset = adBreak.getTimeOffset();
            if (TextUtils.isEmpty(timeOffset)) {
                throw new AdError(
                        "LOAD", AdError.VAST_MALFORMED_RESPONSE, "缺少 timeOffset 属性。");
            }
            vo.setTimeOffset(timeOffset);

            AdBean adBean = adBreak.getAdSource().getAdBean();
            if (adBean == null) {
                throw new AdError(
                        "LOAD", AdError.VAST_MALFORMED_RESPONSE, "缺少 <Ad> 元素。");
            }

            // Each break may carry several ads; their durations are added up below.
            List<Ad> adList = AdImpl.transformAd(adBean);
            // Running sum of the converted ads' durations; for example ads of 15 and 30 give 45,
            // and an empty ad list leaves 0.
            long duration = 0L;
            for (Ad ad : adList) {
                duration += ad.getDuration();
            }

            vo.setTotalDuration(duration);
            vo.setAdDataList(adList);
            list.add(vo);
        }

        return list;
    }


    @NonNull
    public List<Ad> getAdDataList() {
        return adDataList;
    }

    @NonNull
    public String getBreakType() {
        return breakType;
    }

    @NonNull
    public String getTimeOffset() {
        return timeOffset;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setAdDataList(@NonNull List<Ad> adDataList) {
        this.adDataList = adDataList;
    }

    public void setBreakType(@NonNull String breakType) {
        this.breakType = breakType;
    }

    public void setTimeOffset(@NonNull String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public String toString() {
        return "AdBreakVO{" +
                "breakType='" + breakType + '\'' +
                ", timeOffset='" + timeOffset + '\'' +
                ", adDataList=" + adDataList +
                ", totalDuration=" + totalDuration +
                '}';
    }
}
