/*
 * Shows a grid of the places in one group, taken from the content_autoid argument and ordered by
 * each link's "order" value. The grid wraps its full content height so that it sits inside
 * GroupActivity's scroll view rather than scrolling on its own.
 */
package com.pelretec.android_lisbon_inside;

import android.database.Cursor;
import android.os.Bundle;

import com.pelretec.panda.PandaGlobal;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceGroupPlace;
import com.pelretec.panda.views.ContentWrappingGridView;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class GroupPlacesFragment extends PlacesTabFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setWrapsContent sizes the grid to all its rows, and making it non-focusable keeps it
		// from taking focus inside the enclosing scroll view.
		ContentWrappingGridView gridView = ((ContentWrappingGridView)mGridView);
		gridView.setWrapsContent(true);
		mGridView.setFocusable(false);
	}
	
	public ContentWrappingGridView getGridView() {
		return (ContentWrappingGridView)mGridView;
	}

	@Override
	protected Cursor getNewCursor() {
		Cursor cursor = null;
		try {
			QueryBuilder<PlaceGroupPlace, Integer> qb = getPandaDbHelper().getPlaceGroupPlaceDao().queryBuilder();
			Where<PlaceGroupPlace, Integer> where = qb.where();
			where.eq(PlaceGroupPlace.COLUMN_PLACE_GROUPID, getArguments().getInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID));
			qb.orderBy(PlaceGroupPlace.COLUMN_ORDER, true);
			QueryBuilder<Place, Integer> pqb = getPandaDbHelper().getPlaceDao().queryBuilder();
			PreparedQuery<Place> placeQuery = pqb.join(qb).prepare();
			cursor = getPandaDbHelper().getPlaceDao().getCursorWithQuery(placeQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public static GroupPlacesFragment newInstance(int placeGroupAutoId) {
		GroupPlacesFragment newFrag = new GroupPlacesFragment();
		Bundle fragArgs = new Bundle();
		fragArgs.putInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID, placeGroupAutoId);
		newFrag.setArguments(fragArgs);
		return newFrag;
	}	
}
