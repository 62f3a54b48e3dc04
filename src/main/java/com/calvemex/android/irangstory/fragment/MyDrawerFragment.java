/*
 * Fragment that inflates the drawer's layout, sets a scrim color on the host activity's
 * DrawerLayout, and briefly disables any view it is told was clicked. onCreate casts and stores
 * the host activity, and setDrawerScrim later reads that stored activity from onActivityCreated.
 * onDestroyView passes the view to ViewCleaner.release. The DrawerListener callbacks, onDestroy
 * and onStop do nothing beyond calling the superclass.
 */
package com.calvemex.android.irangstory.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.activity.MainActivity;
import com.calvemex.android.irangstory.util.ViewCleaner;

public class MyDrawerFragment extends Fragment implements View.OnClickListener,
    DrawerLayout.DrawerListener {

  private MainActivity mainActivity;
  /**
   * Taken from mainActivity.getDrawerLayout() in setDrawerScrim, so it stays null until
   * onActivityCreated has run.
   */
  private DrawerLayout drawerLayout;

  /**
   * Reads mainActivity, which only onCreate assigns, so onCreate must have run before onActivityCreated.
   */
  private void setDrawerScrim(){
    drawerLayout = mainActivity.getDrawerLayout();
    drawerLayout.setScrimColor(0xB3000000);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setDrawerScrim();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Throws ClassCastException if getActivity() is not a MainActivity.
    mainActivity = (MainActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    return inflater.inflate(R.layout.fragment_gnb_mydrawer, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Passes the inflated view hierarchy to ViewCleaner.release while the fragment's view is being
    // torn down.
    ViewCleaner.release(getView());
  }

  // disables the view and re-enables it after the given delay
  private void disableViewBriefly(final View view, final long time){
    // A null view returns at once and posts nothing.
    if(view == null) return;

    view.setEnabled(false);
    // The no-argument Handler binds to the calling thread's Looper, so the re-enable runs on that
    // thread after time milliseconds; the runnable keeps a reference to the view until then.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if(view != null){
          view.setEnabled(true);
        }
      }
    }, time);
  }

  @Override
  public void onClick(View view) {
    // A disabled view fires no click events, so a second tap on the same view within 1500 ms is
    // ignored.
    disableViewBriefly(view, 1500);

  }

  @Override
  public void onStop() {
    super.onStop();
  }

  // DrawerLayout.DrawerListener
  @Override
  public void onDrawerStateChanged(int i) {

  }

  @Override
  public void onDrawerSlide(View view, float v) {
  }

  @Override
  public void onDrawerOpened(View view) {
  }

  @Override
  public void onDrawerClosed(View view) {
  }
}
