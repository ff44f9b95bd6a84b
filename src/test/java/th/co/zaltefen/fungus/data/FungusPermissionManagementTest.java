/*
 * Checks how FungusPermissionManagement answers from the permission table held by the
 * FungusParameter singleton. setUp puts in five entries, each built from a name and two numeric
 * strings. tearDown calls FungusParameter.initialize, so neither the entries nor a raised login
 * level carry into another test.
 */
package th.co.zaltefen.fungus.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FungusPermissionManagementTest {

	@Before
	public void setUp() {
		Hashtable<String, FungusPermission> list = FungusParameter.getInstance().getPermissionList();
		list.put("open", new FungusPermission("open", "1", "0"));
		list.put("closed", new FungusPermission("closed", "0", "0"));
		list.put("password", new FungusPermission("password", "3", "1"));
		list.put("otp", new FungusPermission("otp", "4", "1"));
		list.put("special", new FungusPermission("special", "2", "9"));
	}

	@After
	public void tearDown() {
		FungusParameter.initialize();
	}

	private static FungusPermissionManagement api(String name) {
		return new FungusPermissionManagement(name);
	}

	@Test
	public void loginRaisesTheLevelOfItsOwnGroupOnly() {
		assertTrue(api("open").isApiAllow());
		assertFalse(api("open").isRequireLogin());
		assertFalse(api("closed").isApiAllow());
		assertFalse(api("unknown").isApiAllow());
		assertTrue(api("password").isRequireLogin());

		api("password").setCurrentPermissionLevel();
		assertFalse(api("password").isRequireLogin());
		// Only password stops asking for login after its own login. otp shares its third value "1"
		// but has second value "4", and special differs in both, so each still asks.
		assertTrue(api("otp").isRequireLogin());
		assertTrue(api("special").isRequireLogin());

		api("special").setCurrentPermissionLevel();
		assertFalse(api("special").isRequireLogin());
		api("otp").setCurrentPermissionLevel();
		// A lower login after it keeps the level reached.
		api("open").setCurrentPermissionLevel();
		assertFalse(api("otp").isRequireLogin());

		// Resetting empties the table, so even password is refused. After refilling, password and
		// special ask for login again, showing that the earlier logins did not outlast the reset.
		FungusParameter.initialize();
		assertFalse(api("password").isApiAllow());
		setUp();
		assertTrue(api("password").isRequireLogin());
		assertTrue(api("special").isRequireLogin());
	}
}
