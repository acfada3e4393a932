package com.dalsaria.euthenia.core.data.local.entity;

/**
 * Ad detail (table ad_detail), keyed by adid.
 */
public class AdDetail {
    /**
     * adid is the key. planId, orderId and creativeId are boxed and stay null until set.
     */
    private Long adid;
    private Long planId;
    private Long orderId;
    private Long creativeId;

    public Long getAdid() {
        return adid;
    }

    public void setAdid(Long adid) {
        this.adid = adid;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(Long creativeId) {
        this.creativeId = creativeId;
    }
}
