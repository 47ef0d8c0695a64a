/*
 * One shop in the cart: its goods, its name and its type string.
 */
package com.belrarel.app.main.shoppingcart.data;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class ShoppingCartStoreData implements JsonInterface {
    public List<ShoppingCartGoodsData> GoodsList;
    public String ShopName;
    public String ShopType;//"tb" , "tm"
}
