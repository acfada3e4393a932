/*
 * Wraps a parsed VMAP document as a list of business-layer ad breaks, handing each break's checks
 * and conversion to AdBreakVO.transform.
 */
package com.welvaria.bas.data;

import android.support.annotation.NonNull;

import com.welvaria.bas.api.AdError;
import com.welvaria.bas.bean.VMAP;
import com.welvaria.bas.util.Preconditions;

import java.util.List;

/**
 * <br>类描述: 业务层 VMAP 广告的数据
 */
public class VMAPVO {


    @NonNull
    private List<AdBreakVO> adBreakList;

    @NonNull
    private long duration;


    public VMAPVO() {
    }


    public static VMAPVO transform(final VMAP vmap)
            throws AdError {
        // A null VMAP fails here, before any break is converted; an AdError from the break
        // conversion passes to the caller unchanged.
        Preconditions.checkNotNull(vmap, "VMAP cannot be null.");

        VMAPVO vo = new VMAPVO();
        List<AdBreakVO> adBreakVOList = AdBreakVO.transform(vmap.getAdBreakList());
        vo.setAdBreakList(adBreakVOList);

        return vo;
    }


    @NonNull
    public List<AdBreakVO> getAdBreakList() {
        return adBreakList;
    }

    public void setAdBreakList(@NonNull List<AdBreakVO> adBreakList) {
        this.adBreakList = adBreakList;
    }



    @Override
    public String toString() {
        return "VMAPVO{" +
                "adBreakList=" + adBreakList +
                '}';
    }
}
