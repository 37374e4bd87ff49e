/*
 * Tests the home tab and two film lists against the phone service. The home tab is checked for its
 * four groups, ad view, carousel, play and detail shortcuts, options menu and exit dialog;
 * FilmActivity is paged to its end, and NewestActivity shows a single page. Each test resets the
 * databases and WelcomeActivity's static ad list and page-count cache, so every screen fetches its
 * data again. opened checks the activity on top, keeps its intent and goes back, so one test can
 * check several targets from the same home screen; history reads the names recorded in the history
 * database.
 */
package cn.qualefen.android;

import static cn.qualefen.android.StartTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.db.DBManager;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LatestBean;

import com.google.ads.AdView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The home tab (ExpandableListViewActivity) and the paged lists NewestActivity and FilmActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAndListsTest {
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		// Starts the phone service once if no earlier class has started it.
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		// New databases, so the history the tests read holds only this test's films.
		StandIns.newDatabases();
		WelcomeActivity.s_ad = new ArrayList<>(); // the carousel asks GetAdInfo again
		WelcomeActivity.listNumCache.clear(); // page counts kept by channel
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	/** Checks the screen on top and returns its intent, then goes back. */
	private Intent opened(Class<? extends Activity> cls) {
		screen(phone);
		// The intent is taken before back, because after back the activity on top is the one
		// below.
		assertEquals(cls, phone.current().getClass());
		Intent i = phone.current().getIntent();
		phone.back();
		return i;
	}

	private static Set<String> history() {
		// A set, so the order of the history rows and any repeated film do not matter to the
		// asserts.
		Set<String> names = new HashSet<>();
		for (LatestBean lb : DBManager.getHistory(RuntimeEnvironment.getApplication()))
			names.add(lb.name);
		return names;
	}

	@Test
	public void homeTabShowsTheGroupsAndAdsAndOpensOrPlaysFilms() {
		phone.boot(ExpandableListViewActivity.class);
		screen(phone);
		Activity home = phone.current();
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.list);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		String[] names = { "火爆大片", "剧集连播", "新片预告", "动漫精选" }, channels = { "电影", "电视剧", "片花", "动漫" };
		// Four groups of eight films each, with every film belonging to its group's channel.
		assertEquals(4, groups.getGroupCount());
		for (int g = 0; g < 4; g++) {
			assertEquals(names[g], groups.getGroup(g));
			assertEquals(8, groups.getChildrenCount(g));
			for (int c = 0; c < 8; c++)
				assertEquals(channels[g], ((LatestBean) groups.getChild(g, c)).ChannelName);
		}
		// The first group starts expanded, and an AdView fills the ad layout.
		assertTrue(list.isGroupExpanded(0));
		assertTrue(((ViewGroup) home.findViewById(R.id.admodlayout)).getChildAt(0) instanceof AdView);

		// the first row's play icon: 旧城时光 has a direct http address, so the movie player starts at once
		phone.tap("bronewest");
		Intent play = opened(MovieActivity.class);
		assertEquals("116", play.getStringExtra("cn.qualefen.android.detailID"));
		assertTrue(play.getStringExtra("cn.qualefen.android.playFirstURL").contains("/media/116/"));

		// the carousel holds the recommended films of GetAdInfo; the shown one opens its (series) detail screen
		assertEquals("飞跃球场", ((TextView) home.findViewById(R.id.ad_video_name)).getText().toString());
		// Position 2 of the gallery is the film named under the carousel; it opens the series
		// detail screen.
		phone.item("gallery", 2);
		assertEquals("飞跃球场", opened(DetailContentTVActivity.class).getStringExtra("FILM_NAME"));

		// The second child of group 0 opens the movie detail screen with the film's full extras.
		phone.child(0, 1);
		Intent movie = opened(DetailContentActivity.class);
		assertEquals(104, movie.getIntExtra("FILM_ID", 0));
		assertEquals("快乐搬家记", movie.getStringExtra("FILM_NAME"));
		assertEquals("电影", movie.getStringExtra("FILM_PLAYVOLUME"));
		assertEquals(3.75f, movie.getFloatExtra("FILM_SCORE", 0), 0.001);
		assertEquals("许安", movie.getStringExtra("FILM_DIRECTOR"));
		phone.child(1, 0);
		assertEquals("楼上楼下", opened(DetailContentTVActivity.class).getStringExtra("FILM_NAME"));
		// Play, carousel and both detail opens each recorded their film in the history.
		assertEquals(Set.of("旧城时光", "飞跃球场", "快乐搬家记", "楼上楼下"), history());
	}

	@Test
	public void homeTabKeepsItsCarouselWhenTheAdsCannotBeFetched() throws Exception {
		ProxySelector system = ProxySelector.getDefault();
		int closed;
		// Binding port 0 gets a free port, and closing the socket leaves no listener on it.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// the calls go to a port nobody listens on, as when the connection drops: GetAdInfo gives an empty list
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), closed)));
		// The default is restored in finally, so later tests reach the service even if booting
		// throws.
		try {
			phone.boot(ExpandableListViewActivity.class);
			screen(phone);
		} finally {
			ProxySelector.setDefault(system);
		}
		// With no ads fetched, the carousel keeps its loading label instead of failing.
		assertEquals("加载中...", ((TextView) phone.current().findViewById(R.id.ad_video_name)).getText().toString());
	}

	@Test
	public void homeTabMenuAndTheExitQuestion() {
		phone.boot(ExpandableListViewActivity.class);
		// A null item opens the menu without choosing anything, so its three items show on the
		// screen.
		phone.menu(null);
		assertTrue(screen(phone).contains("menu: [关于, 我的收藏, 退出]"));
		phone.menu("关于");
		opened(MoreAboutActivity.class);
		phone.menu("我的收藏");
		opened(Local_Collectors_Activity.class);
		phone.back();
		// Back on the home tab asks before exiting; cancel closes the question.
		assertTrue(screen(phone).contains("\"您真的要退出吗?\""));
		phone.button("取消");
		assertFalse(screen(phone).contains("退出吗"));
		phone.back();
		// Confirming exit kills the process, and no activity is left on top.
		phone.button("退出");
		assertTrue(screen(phone).contains("the app killed its process"));
		assertNull(phone.current());
	}

	@Test
	public void filmListLoadsTheNextPageAtTheEndAndOpensMovies() {
		phone.boot(FilmActivity.class);
		screen(phone);
		ListActivity films = (ListActivity) phone.current();
		ListView list = films.getListView();
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) films.getListAdapter();
		// The first page holds 15 films, with one loading footer below them.
		assertEquals(15, adapter.getCount());
		assertEquals(1, list.getFooterViewsCount());
		// Waits a second, since a page is only asked for a second or more after the last one came.
		phone.idle(1); // a page is asked for a second or more after the last one came
		phone.item(null, list.getCount() - 1); // scrolls to the "load more" footer
		screen(phone);
		// The second page brings the total to 17, and the footer goes once no more pages are left.
		assertEquals(17, adapter.getCount()); // all the stand-in's movies
		assertEquals(0, list.getFooterViewsCount());

		phone.item(null, 0); // the carousel header row
		screen(phone);
		// Tapping the header stays on the list.
		assertSame(films, phone.current());
		// Adapter item 1 is list row 2 because of the header, so the name taken here is the film
		// that row opens.
		String second = ((LatestBean) adapter.getItem(1)).name;
		phone.item(null, 2); // the header shifts the rows by one
		Intent detail = opened(DetailContentActivity.class);
		assertEquals(second, detail.getStringExtra("FILM_NAME"));
		assertEquals("电影", detail.getStringExtra("FILM_PLAYVOLUME"));
	}

	@Test
	public void newestListIsOnePageAndOpensSeriesWithHistory() {
		phone.boot(NewestActivity.class);
		screen(phone);
		ListActivity newest = (ListActivity) phone.current();
		// Eleven films, all on a single page, so no footer is added.
		assertEquals(11, newest.getListAdapter().getCount()); // the stand-in's recommended films
		assertEquals(0, newest.getListView().getFooterViewsCount());
		phone.tap("楼上楼下");
		assertEquals("电视剧", opened(DetailContentTVActivity.class).getStringExtra("FILM_PLAYVOLUME"));
		// Only the opened series is in the history.
		assertEquals(Set.of("楼上楼下"), history());
	}
}
