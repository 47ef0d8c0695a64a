/*
 * Plain JSON-mapped holder of a user right value, group-purchase display strings and seckill goods
 * details.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class TypeInfoData implements JsonInterface {

	public int UserRight;
    public String GroupPurchasePrice;
    public String GroupScale;
    public String GroupButton;

	//秒杀商品相关信息 {@link SecKillGoodsInfoData}
	public int IsSecKillGoods;
	public SecKillGoodsInfoData SecKillGoodsInfo;

}
