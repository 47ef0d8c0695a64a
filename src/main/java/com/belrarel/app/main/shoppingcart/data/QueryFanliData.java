/*
 * Plain holder of a link, a text and a refresh link.
 */
package com.belrarel.app.main.shoppingcart.data;

import com.weiliu.library.json.JsonInterface;

public class QueryFanliData implements JsonInterface {
    public String Url;
    public String Text;
    public String RefreshUrl;
}
