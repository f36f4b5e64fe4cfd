// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
    public String adzoneid;
    public Map<String, String> extraParams;

    @Override
    public String toString() {
        return "pid=" + pid + ", unionId=" + unionId + ", subPid=" + subPid + ", adzoneid=" + adzoneid + ", extraParams=" + extraParams;
    }
}
