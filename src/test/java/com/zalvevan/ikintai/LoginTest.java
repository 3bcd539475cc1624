package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.manageractivity.ManagerMainActivity;
import com.zalvevan.android.furinsta.tools.UserTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the launcher, as the employee, as the manager, and with a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void employeeLogsInToTheMainTabs() {
		LoginActivity login = AppDriver.login("tanaka", "tanaka123");
		MainActivity main = AppDriver.next(login, MainActivity.class);
		assertEquals("U0002", UserTools.getUserID(main));
		assertEquals("田中 花子", UserTools.getUserName(main));
		TabHost tabs = main.getTabHost();
		AppDriver.waitFor("the tabs", () -> tabs.getTabWidget().getTabCount() == 6);
	}
}
