package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welrarix.unicom.SmartHome.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginOpensHome() throws Exception {
		LoginActivity login = StandIn.login("13800000001");
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
