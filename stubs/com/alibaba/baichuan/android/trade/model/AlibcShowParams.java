// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean option;

    public AlibcShowParams(OpenType openType, boolean option) {
        this.openType = openType;
        this.option = option;
    }

    @Override
    public String toString() {
        return openType + ", " + option;
    }
}
