/*
 * Holds push content fields for JSON mapping: public strings plus an int Style, with no logic.
 */
package com.belrarel.app.push;

import com.weiliu.library.json.JsonInterface;

public class PushContentData implements JsonInterface {
    public String PushId;
    public String Title;
    public String ImgUrl;
    public int Style;
    public String NumberDesc;
    public String Desc;
    public String OrgPrice;
    public String Price;
    public String AppUrl;
}
