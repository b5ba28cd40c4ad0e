/*
 * Builds the "More" tab as a list of configured links with a header image on top and a powered-by
 * footer that opens the business page. The list view and its header and footer are created in
 * onCreateView, and the adapter and click handling are attached afterwards in onActivityCreated.
 * Each row shows a link's name; tapping a row opens its URL, or the image credits screen when the
 * link has no URL.
 */
package com.pelretec.android_lisbon_inside;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretec.panda.PandaConfiguration;
import com.pelretec.panda.PandaFragment;
import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.model.PandaLinkItem;

import java.util.ArrayList;

public class MoreTabFragment extends PandaFragment
{
	protected ListView mListView = null;
	protected ImageButton mPoweredByButton = null;
	protected ImageView mHeaderImageView = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		setActionBarTitle(getString(R.string.tab_title_more));

		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// The layout's root view is the ListView itself, so the inflated view is cast directly.
		mListView = (ListView)view;

		View headerView = inflater.inflate(R.layout.listview_header_image, null);

		mHeaderImageView = (ImageView)headerView.findViewById(R.id.listview_header_imageview);

		// Set our bitmap
		mHeaderImageView.setImageBitmap(PandaUtility.getMoreHeaderImage(getActivity()));

		headerView.setClickable(false);

		// The header and footer are added here, before onActivityCreated sets the adapter, an
		// order older ListView versions require.
		mListView.addHeaderView(headerView);

		// Set footer
		View footerView = inflater.inflate(R.layout.listview_footer_poweredby, null);

		mListView.addFooterView(footerView);
		
		mPoweredByButton = (ImageButton) footerView.findViewById(R.id.listview_footer_poweredby_button);
		mPoweredByButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PandaUtility.openBusinessPage(getActivity());
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mListView.setAdapter(new MoreListViewAdapter(getActivity()));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions count the header row, so position 1 gives the first link; the header
				// and footer rows carry no data and yield null, which the check below skips.
				PandaLinkItem linkItem = (PandaLinkItem)mListView.getItemAtPosition(position);

				if (linkItem != null)
				{
					// Special-case hosted image credits
					//
					if (linkItem.stringURL != null)
					{
						PandaUtility.openURL(getActivity(), linkItem.stringURL);
					}
					else
					{
						// A link with no URL is the entry that opens the image credits screen.
						Intent intent = new Intent(getActivity(), ImageCreditsActivity.class);
						MoreTabFragment.this.startActivity(intent);
					}
				}
			}
		});
	}

	public class MoreListViewAdapter extends BaseAdapter
	{
		ArrayList<PandaLinkItem> mLinkItems = new ArrayList<PandaLinkItem>();

		LayoutInflater mInflater = null;

		public MoreListViewAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);

			// The list is read once, when the adapter is built, so changes to the configuration
			// are not shown until a new adapter is created.
			mLinkItems = PandaConfiguration.getInstance(context).getMoreLinks();
		}

		@Override
		public int getCount()
		{
			return mLinkItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mLinkItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Uses the position as the row id, so ids are only stable while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View returnView = convertView;

			// Inflate the view if it doesn't exist
			if (returnView == null)
			{
				// A recycled row already has the right layout, so only its title is reset below.
				returnView = mInflater.inflate(R.layout.listitem_more_link, parent, false);
			}

			// Set the headline
			PandaLinkItem linkItem = (PandaLinkItem)this.getItem(position);

			TextView textView = (TextView)returnView.findViewById(R.id.listitem_more_link_title);
			textView.setText(linkItem.linkName);

			return returnView;
		}

	}
}
