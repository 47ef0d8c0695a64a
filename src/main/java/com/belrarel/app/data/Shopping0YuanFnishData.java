/*
 * Four strings (picture, original price, title and button link) and no methods.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class Shopping0YuanFnishData implements JsonInterface {
    public String Pic, OriginPrice, Title, BtnUrl;
}
