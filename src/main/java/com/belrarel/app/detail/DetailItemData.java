/*
 * JSON-mapped fields of one detail row, each shown as text.
 */
package com.belrarel.app.detail;

import com.weiliu.library.json.JsonInterface;

public class DetailItemData implements JsonInterface {
	public String Title; //标题
	public String Type; // 类型说明
	public String Money;
	public String CreateTime;

}
