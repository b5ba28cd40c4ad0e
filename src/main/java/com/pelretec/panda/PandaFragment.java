package com.pelretec.panda;

import android.app.ActionBar;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelretec.android_lisbon_inside.R;
import com.pelretec.panda.model.PandaDbHelper;
import com.squareup.otto.Bus;

/**
 * Base fragment giving access to the shared database helper and event bus, and showing its title
 * in the host's action bar while it is the pager page in view.
 */
public abstract class PandaFragment extends Fragment {
  private String mActionBarTitle;

  /**
   * Only a pager calls setUserVisibleHint, so a fragment that no pager shows never sets the
   * activity's title.
   */
  private boolean mIsVisiblePage = false;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    mIsVisiblePage = isVisibleToUser;
    showActionBarTitle();
  }

  /**
   * The pager may make the page visible before the title is set, so both paths show it.
   */
  protected void setActionBarTitle(String title) {
    mActionBarTitle = title;
    showActionBarTitle();
  }

  private void showActionBarTitle() {
    if (mIsVisiblePage && mActionBarTitle != null && getActivity() != null) {
      TextView titleView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.actionbar_title, null);
      titleView.setText(mActionBarTitle);
      ActionBar actionBar = getActivity().getActionBar();
      actionBar.setCustomView(titleView);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
    }
  }

  protected PandaDbHelper getPandaDbHelper() {
    return ((PandaApplication) getActivity().getApplication()).getDbHelper();
  }

  protected Bus getPandaDbEventBus() {
    return ((PandaApplication) getActivity().getApplication()).getDbEventBus();
  }
}
