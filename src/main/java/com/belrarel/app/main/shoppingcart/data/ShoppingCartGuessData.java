/*
 * Recommendation response: a list of goods, an int count and an identity code.
 */
package com.belrarel.app.main.shoppingcart.data;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class ShoppingCartGuessData implements JsonInterface {
    public List<ShoppingCartGoodsData> List;
    public int Count;
    public int Identity;
}
