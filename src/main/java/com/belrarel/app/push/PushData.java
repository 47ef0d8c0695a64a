/*
 * Push payload holder: title, description and nested PushContentData.
 */
package com.belrarel.app.push;

import com.weiliu.library.json.JsonInterface;

public class PushData implements JsonInterface {
    public String Desc;
    public String Title;
    public PushContentData Data;
}
