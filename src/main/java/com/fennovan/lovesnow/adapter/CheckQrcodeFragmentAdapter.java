/*
 * Serves the given CheckQrcodeFragment instances to a pager by position. The list is kept by
 * reference, so its size and order are the pager's page count and order.
 */
package com.fennovan.lovesnow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fennovan.lovesnow.fragment.CheckQrcodeFragment;

import java.util.List;

/**
 * Pages of the ticket screen: one CheckQrcodeFragment per ticket.
 */
public class CheckQrcodeFragmentAdapter extends FragmentStatePagerAdapter {

	private List<CheckQrcodeFragment> mList;

	public CheckQrcodeFragmentAdapter(FragmentManager fm, List<CheckQrcodeFragment> list) {
		super(fm);
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
