/*
 * Base for fragment activities. It gives them shortcuts to the application's database helper,
 * database event bus and sharing helper, a custom action-bar title view, and the content id passed
 * in the launch intent.
 */
package com.pelretec.panda;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelretec.android_lisbon_inside.R;
import com.pelretec.panda.model.PandaDbHelper;
import com.squareup.otto.Bus;

public abstract class PandaFragmentActivity extends FragmentActivity {
  private TextView mTitleView;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Inflated once here, so setActionBarTitle works only after onCreate.
    mTitleView = (TextView) getLayoutInflater().inflate(R.layout.actionbar_title, null, false);
  }
  
  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }
  
  protected int getAutoIdArgument() {
    Bundle extras = getIntent().getExtras();
    
    int autoID = 0;
    if(extras != null) {
      // A missing key reads as 0, the same value returned when there are no extras.
      autoID = extras.getInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID);
    }
    return autoID;
  }
  
  protected void setActionBarTitle(String title) {
    mTitleView.setText(title);
    getActionBar().setCustomView(mTitleView);
    // Hides the built-in title so only the custom view shows.
    getActionBar().setDisplayShowTitleEnabled(false);
    getActionBar().setDisplayShowCustomEnabled(true);
  }
  
  protected PandaDbHelper getPandaDbHelper() {
    return ((PandaApplication) getApplication()).getDbHelper();
  }
  
  protected Bus getPandaDbEventBus() {
    return ((PandaApplication) getApplication()).getDbEventBus();
  }
  
  protected PandaApplication getPandaApplication() {
    return (PandaApplication) getApplication();
  }
  
  protected SharingUtility getSharingUtility() {
    return getSharingUtility(null);
  }
  
  protected SharingUtility getSharingUtility(String activityTitle) {
    int stringId = getApplicationInfo().labelRes;
    // The app's label string from the application info is passed last; activityTitle may be null,
    // as in the no-argument form.
    return new SharingUtility(this, getPandaApplication().getPandaConfiguration().getSharingConfiguration(), activityTitle, getString(stringId));
  }
}
