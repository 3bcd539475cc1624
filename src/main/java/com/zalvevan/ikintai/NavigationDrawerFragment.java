package com.zalvevan.ikintai;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;

// SKELETON: compile-only placeholder, to be written for real.
public class NavigationDrawerFragment extends Fragment {
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
	}

	public boolean isDrawerOpen() {
		return false;
	}

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}
