/*
 * Lists image credits, one entry per photo, built in code as name and URL pairs. A ListView shows
 * each name through a small ArrayAdapter. Tapping an entry opens its URL with
 * PandaUtility.openURL, and the footer image button opens the business page. A header view sits
 * above the list, and the up button closes the activity.
 */
package com.pelretec.android_lisbon_inside;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.model.PandaLinkItem;

import java.util.ArrayList;

public class ImageCreditsActivity extends Activity {
	private ListView mListView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_image_credits);
		
		mListView = (ListView)findViewById(R.id.image_credits_list_view);		
		// A fixed list; the order of these calls is the order shown on screen.
		ArrayList<PandaLinkItem> linkValues = new ArrayList<PandaLinkItem>();
		linkValues.add(new PandaLinkItem("noma, Photographer A","http://photographer-a.example/"));
		linkValues.add(new PandaLinkItem("The Royal Cafe, Photographer B","http://photographer-b.example/"));
		linkValues.add(new PandaLinkItem("Den Bl\u00e5 Hal, Photographer C","http://photographer-c.example/"));
		linkValues.add(new PandaLinkItem("Galleri Feldt, Photographer D","http://photographer-d.example/"));
		linkValues.add(new PandaLinkItem("Frb Flea Market, Photographer E","http://photographer-e.example/"));
		linkValues.add(new PandaLinkItem("DAC, Photographer F","http://photographer-f.example/"));
		linkValues.add(new PandaLinkItem("Christiania, Photographer G","http://photographer-g.example/"));
		linkValues.add(new PandaLinkItem("Latin Quarter, Photographer H","http://photographer-h.example/"));
		linkValues.add(new PandaLinkItem("Bredgade, Photographer I","http://photographer-i.example/"));
		linkValues.add(new PandaLinkItem("Illum, Photographer J","http://photographer-j.example/"));
		ImageCreditsArrayAdapter dataAdapter = new ImageCreditsArrayAdapter(this,linkValues);		
		// Before Android 4.4 a header can only be added before the adapter is set.
		View headerView = LayoutInflater.from(this).inflate(R.layout.image_credits_header,null);
		mListView.addHeaderView(headerView);
		mListView.setAdapter(dataAdapter);
		// Kept so the anonymous listener can pass this activity to openURL.
		final ImageCreditsActivity activity = this;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	        	// Positions count the header too. Asking the ListView rather than the adapter
	        	// returns the header's data, which is null, for a header tap, and the null check
	        	// skips it.
	        	PandaLinkItem item = (PandaLinkItem) mListView.getItemAtPosition(position);
	        	if (item != null) {
	        		PandaUtility.openURL(activity, item.stringURL);
	        	}
            }
        });
		
		// final so the click listener can use the button's context.
		final ImageButton footerButton = (ImageButton)findViewById(R.id.image_credits_business_image_button);
		footerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PandaUtility.openBusinessPage(footerButton.getContext());
			}
		});
	}
	
	/**
	 * Home closes the activity and consumes the event; every other item goes to the base
	 * implementation.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
    	switch(item.getItemId()) {
    		case android.R.id.home:
    			finish();
    			returnVal = true;
    			break;
    		default:
    			returnVal = super.onOptionsItemSelected(item);
    			break;
        }
    	return returnVal;
    }
	
	private class ImageCreditsArrayAdapter extends ArrayAdapter<PandaLinkItem>
	{
		private LayoutInflater mInflater;
		public ImageCreditsArrayAdapter(Context context,ArrayList<PandaLinkItem> linkItemList)
		{
			// Passes 0 as the resource id because getView inflates its own layout, so the base
			// adapter's default view is never built.
			super(context, 0, linkItemList);
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(int position,View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given. Otherwise it inflates a new one, passing
			// the parent for layout parameters without attaching, since the ListView adds it.
			View returnView = convertView;
			if (returnView == null)
			{
				returnView = mInflater.inflate(R.layout.listitem_image_credits, parent, false);
			}
			PandaLinkItem item = getItem(position);
			TextView textView = (TextView)returnView.findViewById(R.id.listitem_image_credits_textview);
			// Only the link name is shown; the URL is used when the row is tapped.
			textView.setText(item.linkName);
			return returnView;			
		}		
	}
}
