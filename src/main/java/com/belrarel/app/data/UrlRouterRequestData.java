/*
 * Holds a single Url string and no methods.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class UrlRouterRequestData implements JsonInterface {
    public String Url;
}
