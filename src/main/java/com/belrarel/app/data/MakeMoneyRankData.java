/*
 * One ranking row: avatar, nick, time and money strings plus an int VipType.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class MakeMoneyRankData implements JsonInterface {
    public String Avatar, Nick, CreateTime, Money;
    public int VipType;
}
