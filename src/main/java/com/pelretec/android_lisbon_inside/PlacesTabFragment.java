/*
 * Shows every stored place in a grid, newest first, and opens a place's screen when a cell is
 * tapped. onCreate registers on the database event bus and builds the adapter over an ORMLite
 * cursor ordered by creation date; onActivityCreated then finds the grid and attaches that
 * adapter, so onCreate must run first. bindView looks each cell's place up again by row id to get
 * its name and default thumbnail. A database-updated event swaps in a fresh cursor, and onDestroy
 * unregisters from the bus and drops the cursor.
 */
package com.pelretec.android_lisbon_inside;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretec.panda.PandaFragment;
import com.pelretec.panda.PandaTabFragment;
import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.api.DatabaseContentUpdatedEvent;
import com.pelretec.panda.model.Image;
import com.pelretec.panda.model.Place;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;

public class PlacesTabFragment extends PandaFragment implements PandaTabFragment {
  
  public static final String Tag = "PlacesTabFragment";
  
  /**
   * Uses the cursor only for positions and row ids; the full Place for each bound cell is loaded
   * through the DAO.
   */
  private class SquarePlacesCursorAdapter extends CursorAdapter {
    
    /**
     * Holds the child views found once in newView, so bindView can skip repeated findViewById
     * lookups.
     */
    private class SquarePlaceViewHolder {
      ImageView imageView;
      TextView  nameTextView;
      ImageView groupImageView;
    }
    
    protected LayoutInflater mInflater;
    
    public SquarePlacesCursorAdapter(Context context, Cursor c, int flags) {
      super(context, c, flags);
      mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public void bindView(View view, Context ctx, Cursor c) {
      // newView attached this holder, so every view handed back for reuse carries one.
      SquarePlaceViewHolder holder = (SquarePlaceViewHolder) view.getTag();
      try {
        // CursorAdapter takes the row id from the cursor's _id column. It is narrowed to int
        // because the Place DAO is keyed by Integer, and the place is read again from the database
        // rather than from the cursor's columns.
        Place place = getPandaDbHelper().getPlaceDao().queryForId((int) getItemId(c.getPosition()));
        
        Image defaultImage = place.getDefaultImage(getPandaDbHelper());
        // Without a default image the placeholder is set directly, so a reused cell does not keep
        // the previous place's picture.
        if (defaultImage != null) {
          ImageLoader.getInstance().displayImage(defaultImage.getThumbnailUriString(), holder.imageView);
        } else {
          holder.imageView.setImageResource(R.drawable.image_placeholder);
        }

        holder.nameTextView.setText(place.name);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      // Inflated with no parent, so the layout root's params are not resolved against the grid.
      View view = mInflater.inflate(R.layout.staggeredgriditem_place, null);
      
      //  Prepare a view holder
      SquarePlaceViewHolder viewHolder = new SquarePlaceViewHolder();

      viewHolder.imageView = (ImageView) view.findViewById(R.id.staggeredgriditem_place_placeimage);
      viewHolder.nameTextView     = (TextView) view.findViewById(R.id.staggeredgriditem_place_placename);
      viewHolder.groupImageView   = (ImageView) view.findViewById(R.id.staggeredgriditem_place_placegroup_image);
      
      view.setTag(viewHolder);
      
      return view;
    }
  }
  
  //  Views
  protected GridView      mGridView;
  protected ListView      mListView;
  
  //  Adapters
  protected SquarePlacesCursorAdapter  mCursorAdapter;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setActionBarTitle(getString(R.string.tab_title_places));

    getPandaDbEventBus().register(this);
    
    // The query runs here on the calling thread before any view exists; getNewCursor returns null
    // if the query throws.
    mCursorAdapter = new SquarePlacesCursorAdapter(getActivity(), getNewCursor(), 0);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    
    View view = inflater.inflate(R.layout.fragment_places, container, false);
    
    return view;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    // Looked up through the activity rather than the fragment's own view, which relies on the
    // fragment layout already being attached; that holds by onActivityCreated.
    mGridView = (GridView) getActivity().findViewById(R.id.fragment_places_gridview);
    mGridView.setAdapter(mCursorAdapter);
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        // rowId is the tapped place's database id, handed to the place screen as an int argument.
        PandaUtility.openActivityWithAutoIdArgument(getActivity(), PlaceActivity.class, (int) rowId);
      }
    });
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab) {
  }
  
  /**
   * Selects all places ordered by the created column descending, since false means not ascending.
   * Returns null if preparing or running the query throws.
   */
  protected Cursor getNewCursor() {
    QueryBuilder<Place, Integer> qb = getPandaDbHelper().getPlaceDao().queryBuilder();
    qb.orderBy(Place.COLUMN_CREATED, false);
    
    Cursor out = null;
    
    try {
      out = getPandaDbHelper().getPlaceDao().getCursorWithQuery(qb.prepare());
    } catch (SQLException e) {
      e.printStackTrace();
    }
    
    return out;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregistering before dropping the cursor stops later update events from opening a new one.
    getPandaDbEventBus().unregister(this);
    mCursorAdapter.changeCursor(null);
  }

  /**
   * Otto calls this on the thread that posted the event; the preloader posts from the main thread.
   */
  @Subscribe
  public void databaseContentUpdate(DatabaseContentUpdatedEvent event) {
    // changeCursor closes the old cursor, and a null cursor here empties the grid.
    mCursorAdapter.changeCursor(getNewCursor());
    mCursorAdapter.notifyDataSetChanged();
  }
}
