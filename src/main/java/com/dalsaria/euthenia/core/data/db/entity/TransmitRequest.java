package com.dalsaria.euthenia.core.data.db.entity;

/**
 * A cached ad event (table transmit_request), keyed by uuid, until the server takes it. retry holds the ad position refreshed after the upload.
 */
public class TransmitRequest {
    private String uuid;
    /**
     * Every field is boxed and stays null until set. Unboxing an unset one throws
     * NullPointerException.
     */
    private Long adId;
    private Long displayTime;
    private Integer triggered;
    private Integer duration;
    private Integer adFrom;
    private Integer dailyFreq;
    private Integer totalFreq;
    private Integer freqType;
    private String adSign;
    private Integer retry;
    private Integer requestType;
    private String validateInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public Long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(Long displayTime) {
        this.displayTime = displayTime;
    }

    public Integer getTriggered() {
        return triggered;
    }

    public void setTriggered(Integer triggered) {
        this.triggered = triggered;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public Integer getFreqType() {
        return freqType;
    }

    public void setFreqType(Integer freqType) {
        this.freqType = freqType;
    }

    public String getAdSign() {
        return adSign;
    }

    public void setAdSign(String adSign) {
        this.adSign = adSign;
    }

    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    public String getValidateInfo() {
        return validateInfo;
    }

    public void setValidateInfo(String validateInfo) {
        this.validateInfo = validateInfo;
    }

    /**
     * Returns the stored number, not a yes or no. Null gives defaultValue, so isTriggered(0) on a
     * fresh record returns 0, and a stored 2 returns 2.
     */
    public int isTriggered(int defaultValue) {
        return triggered == null ? defaultValue : triggered;
    }
}
