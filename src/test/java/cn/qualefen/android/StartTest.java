package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.launch.Phone;
import cn.qualefen.serialization.SoapObject;
import cn.qualefen.serialization.SoapSerializationEnvelope;
import cn.qualefen.soapan.AndroidHttpTransport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app's start: registration, splash, main screen with its tabs, update notice, no network, REDIRECT. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		WelcomeActivity.MAXVERSION = app.getString(R.string.max_version); // as WelcomeActivity sets it for MainActivity
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	/** The screen as Phone describes it; a crash reported on it fails the test. */
	static String screen(Phone phone) {
		String s = phone.screen();
		assertFalse(s, s.contains("** CRASH"));
		return s;
	}

	/** The GUID the app's start thread logs when it has registered and reported online, waiting up to 10 s. */
	private static String registeredGuid() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10_000; ShadowLog.getLogsForTag("-END-").isEmpty() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		return ShadowLog.getLogsForTag("-END-").get(0).msg;
	}

	private String storedGuid() {
		return app.getSharedPreferences("cn.qualefen", 0).getString("UID", "");
	}

	/** The service's count of online reports, asked with the app's own SOAP client (the ask counts too). */
	private static int onlineReports() throws Exception {
		SoapSerializationEnvelope envelope = RequestData.addProperty(new SoapObject("http://phone.service.example", "OnlineUserCounter"));
		new AndroidHttpTransport(System.getProperty("phone.service.url")).call("http://phone.service.example/OnlineUserCounter", envelope);
		return Integer.parseInt(((SoapObject) envelope.getResponse()).getProperty("Count").toString());
	}

	@Test
	public void launcherRegistersShowsTheBootAdThenTheTabsAndTheUpdateNotice() throws Exception {
		List<Activity> created = new ArrayList<>();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		phone.boot();
		String screen = screen(phone);
		List<Class<?>> order = new ArrayList<>();
		created.forEach(a -> order.add(a.getClass()));
		assertEquals(List.of(WelcomeActivity.class, LoadLogoActivity.class, MainActivity.class, ExpandableListViewActivity.class), order);
		// the splash showed the BootSplash image of GetAdInfo (the stand-in's is 120x90, colour 223355), not the default logo
		ImageView splash = (ImageView) created.get(1).findViewById(R.id.ImageView01);
		assertEquals(0xff223355, ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(0, 0));

		Activity main = phone.current();
		assertTrue(main instanceof MainActivity);
		int[] tabs = { R.id.tv_newest, R.id.tv_live, R.id.tv_film, R.id.tv_cater, R.id.tv_more };
		String[] labels = { "推荐", "分类", "排行", "足迹", "更多" };
		for (int i = 0; i < tabs.length; i++)
			assertEquals(labels[i], ((TextView) main.findViewById(tabs[i])).getText().toString());
		assertTrue(main.findViewById(R.id.search_button).isClickable());
		assertTrue(phone.focused() instanceof ExpandableListViewActivity);
		// the stand-in offers 1.1, newer than max_version 1.0: the notice, which can be put off
		assertTrue(screen, screen.contains("\"版本更新通知\"") && screen.contains("迈播1.1") && screen.contains("1: 新增直播频道列表 ⏎ 2: 评论和收藏更稳定 ⏎ 3: "));
		phone.button("暂不升级");
		assertFalse(screen(phone).contains("版本更新通知"));
		assertTrue(phone.current() instanceof MainActivity);

		// the install registered with the service: the GUID it gave is in the prefs
		String guid = registeredGuid();
		assertEquals(guid, storedGuid());
		assertTrue(guid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
	}

	@Test
	public void aLaterStartKeepsItsGuidAndReportsOnline() throws Exception {
		String guid = registeredGuid();
		int before = onlineReports();
		((MaxtvApp) app).registerAndReportOnline();
		assertEquals(guid, storedGuid()); // no new install
		assertEquals(before + 2, onlineReports());
	}

	private static long shownDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
	}

	@Test
	public void anEmptyStoredGuidRegistersAgain() throws Exception {
		registeredGuid();
		// an empty UID as read back from the prefs file: a new string, not the literal
		app.getSharedPreferences("cn.qualefen", 0).edit().putString("UID", new String("")).commit();
		((MaxtvApp) app).registerAndReportOnline();
		assertTrue(storedGuid().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
	}

	@Test
	public void withoutNetworkWelcomeOffersSettingsOrExit() throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		phone.boot();
		String screen = screen(phone);
		assertTrue(phone.current() instanceof WelcomeActivity);
		assertTrue(screen, screen.contains("\"网络错误\""));
		assertFalse(screen.contains("LoadLogoActivity"));
		assertEquals(1, shownDialogs()); // one check at the start, one dialog
		phone.button("设置网络");
		assertTrue(screen(phone).contains("handed to the system: android.settings.WIFI_SETTINGS"));
		assertEquals(0, shownDialogs());
		// back from the settings, still without network: the check runs again
		Activity welcome = phone.current();
		Instrumentation system = new Instrumentation();
		system.callActivityOnStop(welcome);
		system.callActivityOnRestart(welcome);
		system.callActivityOnStart(welcome);
		phone.settle();
		assertEquals(1, shownDialogs());
		phone.button("退出");
		screen(phone);
		assertNull(phone.current());
	}

	/** A D-pad press that the focused view leaves to the window, which moves the focus that way. */
	private static void dpad(Phone phone, int direction) {
		View focus = phone.current().getWindow().getDecorView().findFocus();
		focus.focusSearch(direction).requestFocus(direction);
		phone.settle();
	}

	@Test
	public void dpadFocusOnATabShowsAndHighlightsIt() throws Exception {
		phone.start(MainActivity.class.getName());
		phone.button("暂不升级");
		Activity main = phone.current();
		main.findViewById(R.id.tab_widget).requestFocusFromTouch(); // the D-pad reaches the bar, which passes focus to 推荐
		dpad(phone, View.FOCUS_RIGHT);
		assertTrue(phone.focused() instanceof CaterActivity);
		assertTrue(main.findViewById(R.id.tv_live).isSelected());
		assertFalse(main.findViewById(R.id.tv_newest).isSelected());
	}

	@Test
	public void dpadOutOfTheTabBarAndBackReturnsToTheShownTab() throws Exception {
		phone.start(MainActivity.class.getName());
		phone.button("暂不升级");
		Activity main = phone.current();
		main.findViewById(R.id.tab_widget).requestFocusFromTouch();
		for (int i = 0; i < 3; i++)
			dpad(phone, View.FOCUS_RIGHT); // to 足迹, whose empty list takes no focus
		dpad(phone, View.FOCUS_UP); // out of the bar
		dpad(phone, View.FOCUS_DOWN); // and back
		assertTrue(main.findViewById(R.id.tv_cater).isFocused());
		assertTrue(phone.focused() instanceof HistoryActivity);
	}

	@Test
	public void redirectOpensThatTab() throws Exception {
		phone.start(MainActivity.class.getName(), "REDIRECT=i:3");
		screen(phone);
		assertTrue(phone.focused() instanceof HistoryActivity);
		assertEquals("足迹", ((TextView) phone.current().findViewById(R.id.app_title)).getText().toString());
	}
}
