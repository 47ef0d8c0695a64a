/*
 * Plain holder of four strings: a title, a description, a link and a refresh link.
 */
package com.belrarel.app.main.shoppingcart.data;

import com.weiliu.library.json.JsonInterface;

public  class FanliStatusData implements JsonInterface {
        public  String Title;
        public  String Desc;
        public  String Url;
        public  String RefreshUrl;
    }
