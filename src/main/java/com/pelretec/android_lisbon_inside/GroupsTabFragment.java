/*
 * Lists every place group, ordered by "order", below a header image. The cursor and adapter are
 * built in onCreate and attached once the activity exists. A DatabaseContentUpdatedEvent from the
 * event bus swaps in a fresh cursor. Tapping a row opens GroupActivity with that row's id as
 * content_autoid. The fragment registers with the bus in onCreate and unregisters in onDestroy, so
 * it gets updates for its whole lifetime.
 */
package com.pelretec.android_lisbon_inside;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretec.panda.PandaGlobal;
import com.pelretec.panda.PandaFragment;
import com.pelretec.panda.PandaTabFragment;
import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.api.DatabaseContentUpdatedEvent;
import com.pelretec.panda.model.PlaceGroup;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;

public class GroupsTabFragment extends PandaFragment implements PandaTabFragment {
	protected ListView mListView;
	public static final String Tag = "GroupsTabFragment";
	protected GroupCursorAdapter mCursorAdapter;
	private ImageView mHeaderImageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.tab_title_routes));
		getPandaDbEventBus().register(this);
		// The adapter is created before any view exists, so onActivityCreated can attach it
		// straight away.
		mCursorAdapter = new GroupCursorAdapter(getActivity(), getNewCursor(), 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_groups, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mListView = (ListView) getActivity().findViewById(R.id.fragment_groups_listview);
		
		View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.listview_header_image, null);
		mHeaderImageView = (ImageView)headerView.findViewById(R.id.listview_header_imageview);
		mHeaderImageView.setImageBitmap(PandaUtility.getGroupHeaderImage(getActivity()));		
		// Passing false makes the header unselectable, so item clicks only come from group rows.
		mListView.addHeaderView(headerView, null, false);
		
		mListView.setAdapter(mCursorAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent detailsIntent = new Intent(GroupsTabFragment.this.getActivity(),GroupActivity.class);
				// id is the row id the CursorAdapter reads from the cursor, cast to int and used
				// as the group's auto id.
				detailsIntent.putExtra(PandaGlobal.ARGUMENT_CONTENT_AUTOID, (int)id);
				startActivity(detailsIntent);
			}
        });
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getPandaDbEventBus().unregister(this);
		mCursorAdapter.changeCursor(null);
	}
	
	/**
	 * Sorts every group ascending by "order". Returns null if the query fails.
	 */
	public Cursor getNewCursor() {
		QueryBuilder<PlaceGroup, Integer> qb = getPandaDbHelper().getPlaceGroupDao().queryBuilder();
		Cursor cursor = null;
		try {
			qb.orderBy(PlaceGroup.COLUMN_ORDER, true);
			PreparedQuery<PlaceGroup> groupQuery = qb.prepare();
			cursor = getPandaDbHelper().getPlaceGroupDao().getCursorWithQuery(groupQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	@Subscribe
	public void databaseContentUpdate(DatabaseContentUpdatedEvent databaseContentUpdateEvent) {
		mCursorAdapter.changeCursor(getNewCursor());
		mCursorAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab) {
		// Reselecting the tab scrolls the list back to its first position.
		mListView.smoothScrollToPosition(0);
	} 
	
	private class GroupCursorAdapter extends CursorAdapter {
	    private final LayoutInflater mInflater;

	    public GroupCursorAdapter(Context context, Cursor c, int flags) {
	        super(context, c, flags);
	        mInflater = LayoutInflater.from(context);
	    }
	    
	    private class GroupItemViewHolder {
	    	TextView textView;
	    	ImageView iconImageView;
	    }

	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        // The holder keeps the name view so that bindView can skip the lookup.
	        final View view = mInflater.inflate(R.layout.listitem_group, null);
	        GroupItemViewHolder itemViewHolder = new GroupItemViewHolder();
	        itemViewHolder.textView = (TextView) view.findViewById(R.id.listitem_group_name);
	        view.setTag(itemViewHolder);
	        return view;
	    }

	    @Override
	    public void bindView(View view, Context context, Cursor cursor) {
	    	GroupItemViewHolder viewHolder = (GroupItemViewHolder) view.getTag();
	    	try {
				// Takes the row id at the cursor's current position, loads the full PlaceGroup by
				// that id and shows its name. A failed lookup leaves the recycled text unchanged.
				PlaceGroup placeGroup = getPandaDbHelper().getPlaceGroupDao().queryForId((int)getItemId(cursor.getPosition()));
				viewHolder.textView.setText(placeGroup.name);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    }
	}
}
