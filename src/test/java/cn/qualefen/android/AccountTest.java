/*
 * Drives the login, registration and account screens through a Phone against the phone service,
 * which is started once for the class. The tests check toasts, the screen text, the activity on
 * top, and the userID and name stored in the cn.qualefen preferences. Each user is created through
 * RequestData under a nanoTime-based name, because the service keeps its users from one test to
 * the next. The account tests put favourites on the service through FilmDetailTest's detail-screen
 * helpers or through RequestData, then read them back on the account screen.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LatestBean;
import cn.qualefen.model.UserBean;
import cn.qualefen.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Logging in, registering, and the account screen with the server favourites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	/**
	 * Read directly so the tests can see what login, registration and logout store under userID
	 * and name.
	 */
	private SharedPreferences prefs;
	/**
	 * A new Phone for each test, closed in close.
	 */
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		// Starts the service only for the first class that asks; later calls return the URL
		// already kept in the phone.service.url property.
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		// The asserts expect the app's saved user in these preferences; a userID of -2 is the
		// getInt default, and here it means that no user is saved.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cn.qualefen", Context.MODE_PRIVATE);
		phone = new Phone();
	}

	@After
	public void close() {
		// Closing after each test keeps one test's screens from leaking into the next.
		phone.close();
	}

	/** A user new to the service (the service lives on across tests). */
	private static UserBean newUser(String password) {
		// The service outlives each test, so a nanoTime suffix gives a user name not registered
		// before; the returned UserBean supplies the id and name the asserts compare.
		return RequestData.userReg("nick", "u" + System.nanoTime(), "u@mail.example", password);
	}

	@Test
	public void loginSavesTheUserAndRefusesAnEmptyNameOrAWrongPassword() {
		UserBean user = newUser("secret1");
		phone.boot(LoginActivity.class);
		// With both fields empty, login is refused before any request and a toast names the empty
		// user name.
		phone.tap("login_go");
		assertTrue(phone.screen().contains("toast: 用户名为空"));
		phone.type("username", user.getUserName());
		phone.type("passwd", "wrong");
		// With a known name but a wrong password, the screen stays on LoginActivity and no userID
		// is stored.
		phone.tap("login_go");
		assertTrue(phone.screen().contains("toast: 登录失败"));
		assertEquals(LoginActivity.class, phone.current().getClass());
		assertEquals(-2, prefs.getInt("userID", -2));
		// The same fields with the right password: the success toast shows, LoginActivity closes,
		// and the user's id and name are stored.
		phone.type("passwd", "secret1");
		phone.tap("login_go");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("toast: 登录成功") && screen.contains("closed LoginActivity"));
		assertEquals(user.getUserId(), prefs.getInt("userID", -2));
		assertEquals(user.getUserName(), prefs.getString("name", null));
	}

	@Test
	public void registerChecksTheMailAddressAndTheRepeatedPassword() {
		String name = "r" + System.nanoTime();
		phone.boot(LoginActivity.class);
		// Each row holds a mail address, the repeated password and the expected toast. A bad
		// address is refused first, then a repeat that differs from pw1234, and only the third row
		// registers.
		String[][] tries = { { "no-at-sign", "pw1234", "邮箱地址不正确" }, { "r@mail.example", "pw9999", "两次输入的密码不 相同" },
				{ "r@mail.example", "pw1234", "注册成功" } };
		for (String[] t : tries) {
			// The register form is opened again on each round, so every try starts from the form
			// with all four fields typed anew.
			phone.tap("login_register");
			phone.type("reg_email", t[0]);
			phone.type("reg_username", name);
			phone.type("reg_passwd", "pw1234");
			phone.type("reg_repasswd", t[1]);
			phone.button("注册");
			assertTrue(t[2], phone.screen().contains("toast: " + t[2]));
		}
		// After a successful registration the login screen has left, the name is stored, and the
		// service accepts that name with pw1234.
		assertFalse(phone.current() instanceof LoginActivity);
		assertEquals(name, prefs.getString("name", null));
		assertTrue(RequestData.logIn(name, "pw1234").isResult());
	}

	@Test
	public void accountNeedsLoginThenListsTheFilmsFavouritedOnTheirPages() throws Exception {
		// With no user saved, the account screen sends the user to LoginActivity; the two backs
		// leave both screens.
		phone.boot(MoreInforActivity.class);
		assertEquals(LoginActivity.class, phone.current().getClass());
		phone.back();
		phone.back();

		UserBean user = newUser("secret2");
		// Marks the new user as logged in, and the new databases start the favourites empty,
		// before films 101 and 202 are favourited on their detail pages.
		Utility.saveUserInfor(RuntimeEnvironment.getApplication(), user);
		StandIns.newDatabases();
		for (LatestBean film : new LatestBean[] { FilmDetailTest.film("movie", 101), FilmDetailTest.film("tv", 202) }) {
			FilmDetailTest.open(phone, film);
			phone.tap("detail_save");
			assertTrue(phone.screen().contains("toast: 收藏成功"));
		}
		phone.boot(MoreInforActivity.class);
		String screen = phone.screen();
		// The header row shows the user name next to the quit label, and both favourited films
		// (one movie, one series) are listed with their durations.
		assertTrue(screen, screen.contains(" " + user.getUserName() + " | 退出") && screen.contains("长安月 | 时长")
				&& screen.contains("疾风追击 | 时长"));
		// Tapping the series opens DetailContentTVActivity with its FILM_ID of 202, so the listed
		// row keeps the film's channel.
		phone.tap("长安月");
		assertEquals(DetailContentTVActivity.class, phone.current().getClass());
		assertEquals(202, phone.current().getIntent().getIntExtra("FILM_ID", 0));
		phone.back();
		// Quitting shows a toast, leaves the account screen and removes the stored userID.
		phone.tap("infor_quit");
		assertTrue(phone.screen().contains("toast: 成功退出"));
		assertTrue(phone.current() == null || !(phone.current() instanceof MoreInforActivity));
		assertEquals(-2, prefs.getInt("userID", -2));
	}

	@Test
	public void accountListsTheFavouritesOfTheUserWhoLogsInFromIt() {
		UserBean user = newUser("secret3");
		// The favourite goes straight to the service, so the account screen can only list it by
		// fetching it for the user who logs in.
		RequestData.insertCollect(user.getUserId(), 202);
		phone.boot(MoreInforActivity.class);
		// Logging in from the account screen stays on MoreInforActivity and shows that user's
		// server favourites.
		phone.type("username", user.getUserName());
		phone.type("passwd", "secret3");
		phone.tap("login_go");
		String screen = phone.screen();
		assertEquals(MoreInforActivity.class, phone.current().getClass());
		assertTrue(screen, screen.contains(" " + user.getUserName() + " | 退出") && screen.contains("长安月 | 时长"));
	}
}
