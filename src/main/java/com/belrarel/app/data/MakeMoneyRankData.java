/* Stand-in for a missing app data class, written from the app's callers. */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class MakeMoneyRankData implements JsonInterface {
    public String Avatar, Nick, CreateTime, Money;
    public int VipType;
}
