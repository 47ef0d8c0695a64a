/*
 * Cart response: the cart's shops in order, a total money string and an identity code.
 */
package com.belrarel.app.main.shoppingcart.data;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class ShoppingCartData implements  JsonInterface {
    public List<ShoppingCartStoreData> List;
    public String TotalMoney;
    public int Identity;
}
