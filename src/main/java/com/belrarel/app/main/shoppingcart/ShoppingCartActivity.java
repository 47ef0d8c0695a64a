/*
 * Shows the shopping-cart layout with no enter or exit transition and hides its status-bar spacer
 * view.
 */
package com.belrarel.app.main.shoppingcart;

import android.os.Bundle;
import android.view.View;

import com.belrarel.app.GyqActivity;
import com.weiliu.belrarel.R;

/**
 * 购物车Activity（废弃）
 */
@Deprecated
public class ShoppingCartActivity extends GyqActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0, 0 here and in onPause suppresses the transition animation on opening and on
        // leaving.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_shopping_cart);

        findViewById(R.id.status_bar_height_holder).setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
