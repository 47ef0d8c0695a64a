/*
 * Paged list adapter for the shopping cart. The first rows are cart data held locally: an optional
 * head summary, goodsList, and an optional tail, all supplied through setHeadData. The rows after
 * them are recommended "guess" items that GyqAdapter pages from the server. Every position is
 * offset by getHeaderCount, and getGoods maps positions past that header block into the paged
 * data. While loading is true, the header block is a single animation row of type 6, and loading
 * is cleared only by setHeadData or setRefreshFail. A subclass's loadGoods must therefore reach
 * one of those two methods for the animation to go away.
 */
package com.belrarel.app.main.shoppingcart;

import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.shoppingcart.data.ShoppingCartGoodsData;
import com.belrarel.app.main.shoppingcart.data.ShoppingCartGuessData;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.web.BaseWebviewActivity;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 购物车Adapter
 */
public abstract class ShoppingCartAdapter extends GyqAdapter {

    @Argument
    private final LayoutInflater inflater;
    @Argument
    private ShoppingCartFragment fragment;
    @Argument
    private ShoppingCartGoodsData headGoods;
    @Argument
    private ShoppingCartGoodsData tailGoods;
    /**
     * Cart items shown right after the optional head row. setHeadData replaces the whole list, and
     * getGoodsList exposes the same instance.
     */
    @Argument
    private List<ShoppingCartGoodsData> goodsList = new ArrayList<>();
    /**
     * Starts true, so the first layout shows only the animation row. setHeadData or setRefreshFail
     * clears it, and requestPage sets it again when the first page is requested with nothing on
     * screen.
     */
    @Argument
    private boolean loading = true;

    /**
     * Hints shown under the loading animation, with one picked at random per bind. The constructor
     * swaps in InitData.CartRemind when that list is non-empty.
     */
    private List<String> remindTexts = Arrays.asList(
            "操作方法：点击【省钱购买】，去淘宝正常付款即可哦~",
            "小提示：付费成功后，可在【我的订单】查看。如有疑问，请及时与客服联系！",
            "小提示：淘宝购物前，先领取再下单，一年可省上千元！"
    );

    @Override
    protected List parseList(Object data) {
        return convertGuessList((ShoppingCartGuessData) data);
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public ShoppingCartAdapter(ShoppingCartFragment fragment, PageLoader pageLoader, HttpRequest request) {
        super(pageLoader, request);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
        // The page size of 10 matches the size passed to onPageSuccess and onPageFail below.
        setPageSize(10);
        InitData initData = InitData.read();
        if (initData != null && !CollectionUtils.isEmpty(initData.CartRemind)) {
            this.remindTexts = initData.CartRemind;
        }
    }

    // 猜你喜欢数据转换
    protected List<ShoppingCartGoodsData> convertGuessList(ShoppingCartGuessData guessData) {
        List<ShoppingCartGoodsData> list = new ArrayList<>();
        // showType is fixed from the VIP state at parse time: 4 selects common_commodity_vip and
        // 41 selects common_commodity_no_vip. Items already parsed keep their type if the VIP
        // state changes later.
        for (ShoppingCartGoodsData item : guessData.List) {
            if (UserStore.isVip()) {
                item.showType = 4;
            } else {
                item.showType = 41;
            }
            list.add(item);
        }

        return list;
    }

    @Override
    protected void requestPage(int typeId, int lastPosition) {
        // Type 0 is the first page. Instead of a server request it calls loadGoods, and
        // setHeadData later delivers the first guess page through onPageSuccess. Other types page
        // through GyqAdapter as usual.
        if (typeId == 0) {
            // The animation row returns only when neither cart goods nor paged data exist, so
            // refreshing over existing rows keeps them visible.
            if (goodsList.size() == 0 && getData().size() == 0) {
                loading = true;
            }
            loadGoods();
        } else {
            super.requestPage(typeId, lastPosition);
        }
    }

    protected abstract void loadGoods();

    @Override
    protected int getItemType(int position) {
        // Checked first, so while loading the header count is 1 and that one row is the animation.
        if (loading) {
            return 6;
        }
        // Example with a head, 3 cart goods and a tail: position 0 is the head, positions 1 to 3
        // are goodsList[position-1], position 4 is the tail, and positions from 5 read paged item
        // position-5 through getGoods.
        if (headGoods != null && position == 0) {
            return headGoods.showType;
        }
        if (position >= (headGoods != null ? 1 : 0) && position < goodsList.size() + (headGoods == null ? 0 : 1)) {
            return goodsList.get(position - (headGoods == null ? 0 : 1)).showType;
        }
        if (tailGoods != null &&
                position == goodsList.size() + (headGoods == null ? 0 : 1)) {
            return tailGoods.showType;
        }
        return getGoods(position).showType;
    }

    @Override
    protected int getFailedRetryRes() {
        return super.getFailedRetryRes();
    }

    @Override
    protected ViewByIdHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Type map: 0 head summary, 1 and 2 VIP cart goods, 11 and 21 non-VIP cart goods, 3 guess
        // title with a loading indicator, 4 and 41 VIP and non-VIP recommended items, 5 empty-cart
        // view, 6 loading animation. Any other type returns null.
        switch (viewType) {
            case 0:
                return new HeadHolder(inflater.inflate(R.layout.fragment_shopping_cart_head_holder, parent, false));
            case 1:
            case 2:
                return new GoodsHolder(inflater.inflate(R.layout.fragment_shopping_cart_goods_holder_vip, parent, false));
            case 11:
            case 21:
                return new GoodsHolder(inflater.inflate(R.layout.fragment_shopping_cart_goods_holder_no_vip, parent, false));
            case 3:
                return new LoadingHolder(inflater.inflate(R.layout.fragment_shopping_cart_guess_title_holder, parent, false));
            case 4:
                return new CommonCommodityHolder(inflater.inflate(R.layout.common_commodity_vip, parent, false));
            case 41:
                return new CommonCommodityHolder(inflater.inflate(R.layout.common_commodity_no_vip, parent, false));
            case 5:
                return new ViewByIdHolder(inflater.inflate(R.layout.fragment_shopping_cart_empty_holder, parent, false));
            case 6:
                return new ShoppingCartAdapter.AnimationHolder(inflater.inflate(R.layout.fragment_shopping_animation_holder, parent, false));
            default:
                return null;
        }
    }

    @Override
    protected void onBindHolder(ViewByIdHolder holder, final int position, boolean body, List list) {
        // Once a row past position 10 is bound, the fragment's hint fades out over 5000 ms.
        // autoRefresh then blocks a repeat until the fragment resets it.
        if (fragment.shoppingCartHint != null && position > 10 && !fragment.autoRefresh) {
            fragment.autoRefresh = true;
            UiHelper.fadeOutAndHide(fragment.shoppingCartHint, 5000L);
        }

        // Dispatch is by holder class. The type 5 holder is a plain ViewByIdHolder that matches no
        // branch, so it is shown as inflated.
        if (holder instanceof HeadHolder) {
            bindHeadHolder((HeadHolder) holder, position);
        } else if (holder instanceof GoodsHolder) {
            bindGoodsHolder((GoodsHolder) holder, position);
        } else if (holder instanceof LoadingHolder) {
            bindLoadingHolder((LoadingHolder) holder, position);
        } else if (holder instanceof CommonCommodityHolder) {
            bindCommodity((CommonCommodityHolder) holder, position);
        } else if (holder instanceof ShoppingCartAdapter.AnimationHolder) {
            bindAnimationHolder((ShoppingCartAdapter.AnimationHolder) holder, position);
        }
    }

    protected void bindAnimationHolder(ShoppingCartAdapter.AnimationHolder holder, int position) {
        // The animation starts only when the ImageView's drawable is an AnimationDrawable.
        Drawable drawable = holder.animationView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        Random random = new Random();
        // nextInt needs a non-empty list. There are three defaults, and the constructor only swaps
        // in a non-empty list, so the size is at least 1. A rebind may show a different hint.
        int index = random.nextInt(remindTexts.size());
        holder.hintView.setText(remindTexts.get(index));
    }

    public int getHeaderCount() {
        // Example: not loading, with a head, no tail and 4 goods gives 1 + 0 + 4 = 5 header rows.
        // While loading the count is always 1.
        return loading ? 1 : (headGoods != null ? 1 : 0) + (tailGoods == null ? 0 : 1) + goodsList.size();
    }

    public ShoppingCartGoodsData getGoods(int position) {
        // With 5 header rows, position 7 reads paged item 2.
        return (ShoppingCartGoodsData) super.getItem(position - getHeaderCount());
    }

    @Override
    public int getTotalCount() {
        // Adds the header block to GyqAdapter's count of paged items.
        return super.getTotalCount() + getHeaderCount();
    }

    public void setHeadData(ShoppingCartGoodsData headData, List<ShoppingCartGoodsData> goodsList, ShoppingCartGoodsData tailData,
                            List<ShoppingCartGoodsData> moreData, int moreCount) {
        this.headGoods = headData;
        // The caller's list instance is kept as the field, so later changes to it by the caller
        // appear in these rows.
        this.goodsList = goodsList;
        this.tailGoods = tailData;
        // Cleared before onPageSuccess, so the update counts the real header rows instead of the
        // animation row.
        loading = false;
        // hasMore is true only when the server total exceeds what arrived. For example, moreCount
        // 25 with 10 items gives true, and moreCount 10 with 10 items gives false. moreData must
        // be non-null because size() is called on it.
        onPageSuccess(moreData, 0, 10, moreData.size(), moreCount > moreData.size() ? true : false);
    }

    public void setRefreshFail() {
        ErrorLogger.log("ShoppingCartAdapter setRefreshFail");
        loading = false;
        // Reports the first page as failed to GyqAdapter after dropping the animation row.
        onPageFail(0, 10, "", true);
    }

    private static class HeadHolder extends ViewByIdHolder {
        @ViewInject(R.id.zhuan)
        public TextView earnView;
        @ViewInject(R.id.vip)
        public TextView vipView;

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindHeadHolder(HeadHolder headHolder, int position) {
        // Reads headGoods.TotalMoney and appends "元". The VIP label shows only for VIP users.
        headHolder.earnView.setText(this.headGoods.TotalMoney.concat("元"));
        headHolder.vipView.setVisibility(UserStore.isVip() ? View.VISIBLE : View.GONE);
    }

    private static class GoodsHolder extends CommodityHolder {
        public GoodsHolder(View root) {
            super(root);
        }
    }

    private static class CommonCommodityHolder extends CommodityHolder {
        public CommonCommodityHolder(View root) {
            super(root);
        }
    }

    private static class AnimationHolder extends ViewByIdHolder {
        @ViewInject(R.id.bindOrderLodingAnim)
        ImageView animationView;
        @ViewInject(R.id.hint2)
        TextView hintView;

        public AnimationHolder(View root) {
            super(root);
        }
    }

    private void bindCommodity(CommodityHolder holder, int position) {
        // Reads through getGoods, so the item comes from the paged guess data past the header
        // block.
        final ShoppingCartGoodsData goodsData = getGoods(position);
        // The title is rebuilt from empty: a Taobao icon when TbOrTm is "taobao" and a Tmall icon
        // otherwise, then a space, then the title.
        holder.titleView.setText("");
        if (TextUtils.equals(goodsData.TbOrTm, "taobao")) {
            holder.titleView.append(UiHelper.taobaoIconText());
        } else {
            holder.titleView.append(UiHelper.tmallIconText());
        }
        holder.titleView.append(" " + goodsData.Title);

        // A price with no dot is shown as is. Otherwise the part after the first dot is drawn at
        // 0.7 scale, so "19.90" shows "90" smaller.
        if (goodsData.Price.indexOf(".") == -1) {
            holder.discountPrice.setText(goodsData.Price);
        } else {
            UiHelper.setScaledLastSubstring(
                    holder.discountPrice,
                    goodsData.Price,
                    goodsData.Price.substring(goodsData.Price.indexOf(".") + 1), 0.7f);
        }
        holder.rushBuyLabel.setText(goodsData.SaleNum);

        // The commission views depend on UserStore.shouldShowCommission. When they are hidden they
        // become INVISIBLE and keep their space. The null checks let one binder serve holders that
        // lack these views.
        if (UserStore.shouldShowCommission()) {
            UiHelper.setTextOrHideView(holder.fanNumber, holder.fanNumberLayout, goodsData.Commission, GyqApplication.getInstance().getString(R.string.goods_yue_fan).concat(goodsData.Commission != null ? goodsData.Commission : ""));
            if (holder.vipFanNumberLayout != null && holder.vipFanNumber != null) {
                UiHelper.setTextOrHideView(holder.vipFanNumber, holder.vipFanNumberLayout, goodsData.VipText, goodsData.VipText);
            }
        } else {
            if (holder.fanNumberLayout != null) {
                holder.fanNumberLayout.setVisibility(View.INVISIBLE);
            }
            if (holder.vipFanNumberLayout != null) {
                holder.vipFanNumberLayout.setVisibility(View.INVISIBLE);
            }
        }

        UiHelper.setTextOrGone(holder.quanPrice, String.valueOf(goodsData.Coupon), String.valueOf(goodsData.Coupon).concat("元券"));

        if (holder.originPrice != null) {
            holder.originPrice.setText(GyqApplication.getInstance().getString(R.string.rmb) + goodsData.Origin);
            // Strike-through is ORed into the existing paint flags, so the other flags stay set.
            holder.originPrice.getPaint().setFlags(holder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
        // Applies 1 dp of padding on all four sides, converted to pixels for the screen density.
        holder.imageLayout.setPadding(
                DensityUtils.dpToPx(GyqApplication.getInstance(), 1.0F),
                DensityUtils.dpToPx(GyqApplication.getInstance(), 1.0F),
                DensityUtils.dpToPx(GyqApplication.getInstance(), 1.0F),
                DensityUtils.dpToPx(GyqApplication.getInstance(), 1.0F)
        );

        // Cover images here use RoundedCornersTransform(5, 15), while cart goods below use (5, 3).
        com.weiliu.library.glide4_7_1.GlideImageLoader.with(fragment)
                .load(goodsData.Photo)
                .apply(UiHelper.defaultRequestOptions()
                        .transform(new RoundedCornersTransform(5, 15))
                        .placeholder(R.drawable.placeholder_square)
                )
                .into(holder.coverImage);
        // A tap opens the item's Url in BaseWebviewActivity.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebviewActivity.start(fragment.getActivity(), goodsData.Url, false);
            }
        });
    }

    private void bindGoodsHolder(GoodsHolder holder, int position) {
        // Subtracting 1 when a head row exists matches the goods range used in getItemType.
        final ShoppingCartGoodsData data = goodsList.get(position - (headGoods != null ? 1 : 0));
        // Types 1 and 11 show the shop header, and 2 and 21 hide it. ShopType 1 sets the Taobao
        // icon and 2 the Tmall icon. Any other value leaves the icon as it was, which on a
        // recycled view may be an earlier row's icon.
        if (data.showType == 1 || data.showType == 11) {
            holder.shopTitleLayout.setVisibility(View.VISIBLE);
            holder.shopTitle.setText(data.ShopName);
            switch (Integer.parseInt(data.ShopType)) {
                case 1://淘宝
                    holder.shopTypeIcon.setImageResource(R.drawable.taobao);
                    break;
                case 2://天猫
                    holder.shopTypeIcon.setImageResource(R.drawable.tianmao);
                    break;
            }
        } else {
            holder.shopTitleLayout.setVisibility(View.GONE);
        }
        holder.titleView.setText(data.Title);
        holder.discountPrice.setText(data.Price);
        UiHelper.setTextOrHideView(holder.fanNumber, holder.fanNumberLayout, data.Commission, GyqApplication.getInstance().getString(R.string.goods_yue_fan).concat(data.Commission != null ? data.Commission : ""));
        if (holder.vipFanNumberLayout != null && holder.vipFanNumber != null) {
            UiHelper.setTextOrHideView(holder.vipFanNumber, holder.vipFanNumberLayout, data.VipText, data.VipText);
        }
        UiHelper.setTextOrGone(holder.quanPrice, String.valueOf(data.Coupon), String.valueOf(data.Coupon).concat("元券"));
        if (holder.discountPriceHint != null) {
            // Shows "抢购" when Coupon is empty or "0", and "券后" otherwise.
            holder.discountPriceHint.setText(TextUtils.isEmpty(data.Coupon) || TextUtils.equals(data.Coupon, "0") ? "抢购" : "券后");
        }
        if (holder.originPrice != null) {
            holder.originPrice.setText(GyqApplication.getInstance().getString(R.string.rmb) + data.Origin);
            holder.originPrice.getPaint().setFlags(holder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        com.weiliu.library.glide4_7_1.GlideImageLoader.with(fragment)
                .load(data.Photo)
                .apply(UiHelper.defaultRequestOptions()
                        .transform(new RoundedCornersTransform(5, 3))
                        .placeholder(R.drawable.placeholder_square)
                )
                .into(holder.coverImage);
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebviewActivity.start(fragment.getActivity(), data.Url, false);
            }
        });
    }

    protected void bindLoadingHolder(LoadingHolder holder, int position) {
        // The guess title's loading indicator stays visible only until the first paged item
        // exists.
        holder.loadingLayout.setVisibility(getData().size() == 0 ? View.VISIBLE : View.GONE);
    }

    private static class LoadingHolder extends ViewByIdHolder {
        @ViewInject(R.id.loading_progress_layout)
        View loadingLayout;

        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the live list, the same instance the adapter draws from.
     */
    public List<ShoppingCartGoodsData> getGoodsList() {
        return goodsList;
    }
}
