// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.android.trade.page;

public class AlibcAddCartPage extends AlibcBasePage {
    public AlibcAddCartPage(String itemId) {
        super(page("addCart", "itemId", itemId));
    }
}
