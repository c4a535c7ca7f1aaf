/*
 * Gives the pager one fragment per message group, with that group's title as the tab label. The
 * pages are set after construction through setPages, and until then the pager shows nothing.
 */
package com.brameza.xuepay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brameza.xuepay.entity.MessageGroup;
import com.brameza.xuepay.ui.fragment.MessagePageFragment;

import java.util.List;

public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    private List<MessageGroup> pages;


    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(List<MessageGroup> pages) {
        this.pages = pages;
        // The whole list is replaced, not copied, and the pager is told to rebuild its pages from
        // it.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built only from the group's id. The state adapter saves and restores
        // each fragment's state as pages scroll out of range and back.
        return MessagePageFragment.newInstance(pages.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public int getCount() {
        // Before setPages is called, pages is null and the count is zero, so the pager does not
        // call getItem or getPageTitle.
        return pages == null ? 0 : pages.size();
    }
}
