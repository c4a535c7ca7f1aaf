/*
 * Shows one page per account entry in a swipeable pager. Each page shows the amount string at that
 * index and, if the matching flag is set, a charge button that opens the card's menu item. The
 * three lists are read by position, so they must line up index by index. Because every page
 * reports itself as changed, a data refresh rebuilds all pages.
 */
package com.brameza.xuepay.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.common.WebNavigator;

import java.util.List;

import brameza.commerce.R;

public class CardAccountPagerAdapter extends PagerAdapter {

    private List<String> moneys;
    private List<String> titles;
    private List<Boolean> chargeFlags;
    private Context context;
    private AppMenuItem cardInfo;

    public CardAccountPagerAdapter(Context context, List<String> titles, List<String> moneys, List<Boolean> chargeFlags, AppMenuItem cardInfo) {
        this.context = context;
        this.titles = titles;
        this.moneys = moneys;
        this.chargeFlags = chargeFlags;
        this.cardInfo = cardInfo;
    }

    @Override
    public int getCount() {
        // The page count comes only from moneys, so titles and chargeFlags need at least as many
        // entries, or getPageTitle and instantiateItem throw for the last pages.
        return moneys.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View objView = LayoutInflater.from(context).inflate(R.layout.item_card_property, container, false);
        TextView moneyView = objView.findViewById(R.id.card_money);
        moneyView.setText(moneys.get(position));


        Button chargeBtn = objView.findViewById(R.id.card_charge_btn);
        // With a null cardInfo the button is still shown but has no click listener. INVISIBLE,
        // unlike GONE, keeps the button's space so pages line up whether or not they can be
        // charged.
        if (chargeFlags.get(position)) {
            chargeBtn.setVisibility(View.VISIBLE);
            if (cardInfo != null) {
                chargeBtn.setOnClickListener((v) -> {
                    WebNavigator.openMenuItem(context, cardInfo);
                });
            }
        } else {
            chargeBtn.setVisibility(View.INVISIBLE);
        }
        // The inflated view itself is the page key returned to the pager, which is why
        // isViewFromObject compares by identity and destroyItem casts it back to a View.
        container.addView(objView);
        return objView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so new
        // amounts and flags appear even though the pages are never updated in place.
        return POSITION_NONE;
    }


}
