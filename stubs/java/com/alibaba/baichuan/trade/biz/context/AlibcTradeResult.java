/* Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): a trade's result, never read
   by the app. */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
