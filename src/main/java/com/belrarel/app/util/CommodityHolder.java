/*
 * Holds the views of one commodity row in a list, looked up once when the holder is built so
 * binding code can set text, images and visibility without repeated searches. The public fields
 * are written only by the constructor and read by whatever binds the row. An id missing from the
 * inflated layout leaves its field null, so binding code for a layout that omits a section must
 * check for null.
 */
package com.belrarel.app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

public class CommodityHolder extends ViewByIdHolder {  public View layoutView;
  public View imageLayout;
  public ImageView coverImage;
  public TextView titleView;  public TextView discountPriceHint;
  public TextView discountPrice;  public TextView rushBuyLabel;
  public View fanNumberLayout;
  public TextView fanNumber;  public TextView quanPrice;
  public TextView originPrice;
  public View vipFanNumberLayout;
  public TextView vipFanNumber;
  public View shopTitleLayout;
  public TextView shopTitle;
  public ImageView shopTypeIcon;

  public CommodityHolder(View itemView) {
    super(itemView);
    // Ids are searched only among itemView's descendants, so views in other rows are never picked
    // up.
    layoutView = itemView.findViewById(R.id.layout);
    imageLayout = itemView.findViewById(R.id.image_layout);
    coverImage = itemView.findViewById(R.id.iv_cover);
    titleView = itemView.findViewById(R.id.tv_title);
    discountPriceHint = itemView.findViewById(R.id.tv_discount_price_hint);
    discountPrice = itemView.findViewById(R.id.tv_discount_price);
    rushBuyLabel = itemView.findViewById(R.id.yi_qiang);
    fanNumberLayout = itemView.findViewById(R.id.fan_number_layout);
    fanNumber = itemView.findViewById(R.id.fan_number);
    quanPrice = itemView.findViewById(R.id.quan_price);
    originPrice = itemView.findViewById(R.id.originPrice);
    vipFanNumberLayout = itemView.findViewById(R.id.vip_fan_number_layout);
    vipFanNumber = itemView.findViewById(R.id.vip_fan_number);
    shopTitleLayout = itemView.findViewById(R.id.ShopTitle_layout);
    shopTitle = itemView.findViewById(R.id.ShopTitle);
    shopTypeIcon = itemView.findViewById(R.id.ShopType);
  }
}
