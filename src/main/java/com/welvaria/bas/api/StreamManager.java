/*
 * Declares what a stream ad manager adds to BaseManager: stream id, ad progress, two-way stream
 * and content time conversion, and cue point lookup.
 */
package com.welvaria.bas.api;

import java.util.List;

/**
 * 流式广告管理器
 * <li> 提供广告进度、内容时间与流时间的换算以及 CuePoint 查询.</li>
 */
public interface StreamManager extends BaseManager {

    String getStreamId();

    AdProgressInfo getAdProgressInfo();

    double getContentTimeForStreamTime(double streamTime);

    double getStreamTimeForContentTime(double contentTime);

    CuePoint getPreviousCuePointForStreamTime(double streamTime);

    List<CuePoint> getCuePoints();
}
