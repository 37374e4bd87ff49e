package cn.qualefen.android;

import static cn.qualefen.android.StartTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.db.DBManager;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LatestBean;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Search: the title bar's button, and SearchResultActivity fed by a search intent or the keywords extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		StandIns.newDatabases();
		WelcomeActivity.listNumCache.clear(); // page counts kept by query
		WelcomeActivity.MAXVERSION = RuntimeEnvironment.getApplication().getString(R.string.max_version); // as WelcomeActivity sets it for MainActivity
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void titleBarSearchButtonOpensTheSearch() throws Exception {
		phone.boot(MainActivity.class);
		phone.button("暂不升级");
		// Robolectric has no search UI: the search the button asks for leaves its dialog in the activity's SearchManager
		Field dialog = SearchManager.class.getDeclaredField("mSearchDialog");
		dialog.setAccessible(true);
		SearchManager search = (SearchManager) phone.current().getSystemService(Context.SEARCH_SERVICE);
		assertNull(dialog.get(search));
		phone.tap("search_button");
		screen(phone);
		assertNotNull(dialog.get(search));
	}

	@Test
	public void searchQueryPagesItsResultsAndOpensAFilm() {
		phone.search("小"); // 16 films of the stand-in: two pages
		screen(phone);
		ListActivity results = (ListActivity) phone.current();
		assertTrue(results instanceof SearchResultActivity);
		ListView list = results.getListView();
		assertEquals("搜索  \"小 \"  结果为：", ((TextView) list.findViewById(R.id.cater_detail_title)).getText().toString());
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) results.getListAdapter();
		assertEquals(15, adapter.getCount());
		phone.idle(1); // a page is asked for a second or more after the last one came
		phone.item(null, list.getCount() - 1);
		screen(phone);
		assertEquals(16, adapter.getCount());
		assertEquals(0, list.getFooterViewsCount());

		LatestBean last = (LatestBean) adapter.getItem(15);
		phone.item(null, 16);
		screen(phone);
		Intent detail = phone.current().getIntent();
		assertEquals(last.ID, detail.getIntExtra("FILM_ID", 0));
		assertEquals(last.ChannelName, detail.getStringExtra("FILM_PLAYVOLUME"));
		assertEquals(last.name, DBManager.getHistory(RuntimeEnvironment.getApplication()).get(0).name);
	}

	@Test
	public void keywordsExtraSearchesAndItsHeaderIsInert() throws Exception {
		phone.start(SearchResultActivity.class.getName(), "cn.qualefen.android.keywords=s:春天");
		screen(phone);
		ListActivity results = (ListActivity) phone.current();
		assertEquals(2, results.getListAdapter().getCount()); // 春天的信 and its making-of
		phone.item(null, 0); // the header with the query
		screen(phone);
		assertSame(results, phone.current());
		phone.tap("春天的信");
		screen(phone);
		assertEquals(DetailContentActivity.class, phone.current().getClass());
		assertEquals("春天的信", phone.current().getIntent().getStringExtra("FILM_NAME"));
	}
}
