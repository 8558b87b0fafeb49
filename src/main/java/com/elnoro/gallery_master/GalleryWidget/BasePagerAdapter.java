/*
 * Pager adapter over a list of paths, one page per entry, where each page's view is also its key
 * object. A subclass builds the view in instantiateItem, adds it to the container and returns it,
 * because isViewFromObject matches by identity and destroyItem removes that same view.
 * setPrimaryItem passes each change of page to the listener, which may be null.
 */
package com.elnoro.gallery_master.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per path; the listener hears each change of the shown page.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context m_Context;
	protected final List<String> m_Resources;
	/**
	 * Starts at -1, which is no real position, so the first primary page is reported too.
	 */
	private int m_CurrentPosition = -1;
	private OnItemChangeListener m_OnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		m_Context = context;
		m_Resources = resources;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != m_CurrentPosition) {
			m_CurrentPosition = position;
			if (m_OnItemChangeListener != null)
				m_OnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return m_Resources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		m_OnItemChangeListener = listener;
	}

	public static interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
