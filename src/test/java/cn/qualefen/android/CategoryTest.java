/*
 * Tests the category tab and the per-category list screens against the phone service. The list
 * screens are tested for paging to the end, sorting by score or by plays, filtering by genre, and
 * opening detail or player screens. reset clears the static state that the list screens keep (the
 * page counts per channel, the list totals in RequestData and the databases), so each test starts
 * from empty caches. The helpers read the ListActivity on top: films lists its films without the
 * loading row, scrollToEnd pages until no footer is left, and assertDescending and assertAll check
 * order and channel or genre.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.CaterBean;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The category tab and the category screens, driven on the phone against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryTest {
	/**
	 * The intent extra key under which a category screen gets its CaterBean; showCategory sends it
	 * in the ser: form that Phone.start reads, and the tab test reads it back to check the eid.
	 */
	static final String CATER = "cn.qualefen.android.detailCater";
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		// The caches are reset before the Phone is made, so the first screen opened reads empty
		// counts.
		reset();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	/** Clears the app statics the list screens keep: page counts, list totals and the history database. */
	static void reset() throws ReflectiveOperationException {
		// Page counts kept by channel; a count left from an earlier test would change how many
		// pages a list asks for.
		WelcomeActivity.listNumCache.clear();
		// One chained assignment zeroes all three totals; cater_list_count is later compared with
		// the number of films left after scrolling to the end.
		RequestData.live_count = RequestData.order_list_count = RequestData.cater_list_count = 0;
		StandIns.newDatabases();
	}

	/** The films the list on top holds, in order, without its loading row. */
	static List<LatestBean> films(Phone phone) {
		// The cast holds only while a ListActivity is on top; any other screen makes the helper
		// throw.
		ListActivity a = (ListActivity) phone.current();
		List<LatestBean> out = new ArrayList<>();
		// Rows whose LatestBean has an ID of 0 or less are not films, so a page of 15 films plus
		// its loading row yields 15.
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			if (((LatestBean) a.getListAdapter().getItem(i)).ID > 0)
				out.add((LatestBean) a.getListAdapter().getItem(i));
		return out;
	}

	/** Scrolls down to the loading row, a second after the last page (the lists' refresh interval), until no pages are left. */
	static void scrollToEnd(Phone phone) {
		ListView list = ((ListActivity) phone.current()).getListView();
		// At most six rounds, so a list whose footer never goes away ends the loop, and the count
		// check that follows then fails.
		for (int n = 0; n < 6; n++) {
			// A page is only asked for a second or more after the last one came, so each round
			// waits first.
			phone.idle(1);
			if (list.getFooterViewsCount() == 0) // the last page came: the last row is a film now
				break;
			// Tapping the last row, the loading footer, asks for the next page.
			phone.item(null, list.getCount() - 1);
		}
	}

	/** Asserts a non-empty list, ordered by the key from high to low. */
	static void assertDescending(List<LatestBean> films, ToDoubleFunction<LatestBean> key) {
		// An empty list would pass the pair loop with nothing compared, so it is refused first.
		assertFalse(films.isEmpty());
		// Each neighbouring pair is compared, so scores 4.5, 4.0, 4.0 pass, while 3.0 followed by
		// 3.5 fails with the second film's name as the message.
		for (int i = 1; i < films.size(); i++)
			assertTrue(films.get(i).name, key.applyAsDouble(films.get(i - 1)) >= key.applyAsDouble(films.get(i)));
	}

	/** Asserts a non-empty list whose films all have this channel name and, unless null, this class name. */
	static void assertAll(List<LatestBean> films, String channelName, String className) {
		// Refuses an empty list for the same reason as assertDescending.
		assertFalse(films.isEmpty());
		// When className is null both sides end in a bare slash (for example "电影/" against "电影/"),
		// so only the channel is compared; otherwise the film's catergory must match too.
		for (LatestBean f : films)
			assertEquals(f.name, channelName + "/" + (className == null ? "" : className), f.ChannelName + "/" + (className == null ? "" : f.catergory));
	}

	private void showCategory(String screen, String eid, String name) throws Exception {
		// The eid selects the category the screen asks for, and the name becomes the title checked
		// on cater_detail_title.
		phone.start(screen, CATER + "=ser:CaterBean{eid=" + eid + ",name=" + name + "}");
	}

	/** Picks the genre shown again: the list is in update order again, and so is the sort tabs' highlight. */
	private void pickAgainHighlightsUpdate(String genre) {
		// Opens the genre picker and picks the genre again after another sort was chosen.
		phone.tap("分类");
		phone.tap(genre);
		// The update tab's text colour is 0xff02d8ec and the play tab's is white, so the highlight
		// has moved back to update order.
		assertEquals(0xff02d8ec, ((TextView) phone.current().findViewById(R.id.update_textView)).getCurrentTextColor());
		assertEquals(0xffffffff, ((TextView) phone.current().findViewById(R.id.play_textView)).getCurrentTextColor());
	}

	@Test
	public void categoryTabOpensEachCategoryByItsEid() {
		phone.boot(CaterActivity.class);
		// The category tab lists eight categories.
		assertEquals(8, ((ListActivity) phone.current()).getListAdapter().getCount());
		// Each route holds the tab label, the simple name of the screen it opens, and the
		// CaterBean eid expected in the intent; the live route sends no CaterBean to check, so its
		// eid is null.
		String[][] routes = { { "直播", "LiveActivity", null }, { "电影", "CaterDetailActivity_movie", "movie" }, { "电视剧", "CaterDetailActivity_tv", "tv" },
				{ "动漫", "CaterDetailActivity_cartoon", "dongman" }, { "片花", "CaterDetailActivity_prevue", "pianhua" } };
		for (String[] r : routes) {
			phone.tap(r[0]);
			assertEquals(r[1], phone.current().getClass().getSimpleName());
			if (r[2] != null)
				assertEquals(r[2], ((CaterBean) phone.current().getIntent().getSerializableExtra(CATER)).eid);
			// Back returns to the tab before the next label is tapped.
			phone.back();
		}
	}

	@Test
	public void movieScreenPagesSortsFiltersByGenreAndOpensDetail() throws Exception {
		showCategory("CaterDetailActivity_movie", "movie", "电影");
		assertEquals("电影", ((TextView) phone.current().findViewById(R.id.cater_detail_title)).getText().toString());
		// The first page holds 15 films; scrolling to the end must then reach the list total the
		// service reported into cater_list_count.
		assertEquals(15, films(phone).size());
		scrollToEnd(phone);
		assertEquals(RequestData.cater_list_count, films(phone).size());
		assertAll(films(phone), "电影", null);
		phone.tap("评分最高");
		assertDescending(films(phone), f -> f.AverageScore);
		phone.tap("分类");
		// Choosing a genre narrows the list to that catergory within the channel.
		phone.tap("喜剧");
		assertAll(films(phone), "电影", "喜剧");
		phone.tap("播放最多"); // a new order keeps the genre
		assertAll(films(phone), "电影", "喜剧");
		assertDescending(films(phone), f -> Integer.parseInt(f.PlayTotal));
		pickAgainHighlightsUpdate("喜剧");
		// The first film in the re-sorted list must open DetailContentActivity with its own ID and
		// be first in the history database.
		LatestBean first = films(phone).get(0);
		phone.tap(first.name);
		assertEquals(DetailContentActivity.class, phone.current().getClass());
		assertEquals(first.ID, phone.current().getIntent().getIntExtra("FILM_ID", 0));
		assertEquals(first.ID, DBManager.getHistory(phone.current()).get(0).ID);
	}

	@Test
	public void seriesAndPrevueScreensUseTheirOwnGenresAndSorts() throws Exception {
		showCategory("CaterDetailActivity_tv", "tv", "电视剧");
		// The series screen has its own genres; a series opens DetailContentTVActivity instead of
		// DetailContentActivity.
		phone.tap("分类");
		phone.tap("历史古装");
		assertAll(films(phone), "电视剧", "历史古装");
		phone.tap(films(phone).get(0).name);
		assertEquals(DetailContentTVActivity.class, phone.current().getClass());
		showCategory("CaterDetailActivity_cartoon", "dongman", "动漫");
		// The cartoon screen sorts by score within its channel and keeps the chosen genre through
		// a later sort change.
		phone.tap("评分最高");
		assertAll(films(phone), "动漫", null);
		assertDescending(films(phone), f -> f.AverageScore);
		phone.tap("分类");
		phone.tap("搞笑");
		assertAll(films(phone), "动漫", "搞笑");
		phone.tap("播放最多");
		pickAgainHighlightsUpdate("搞笑");
		showCategory("CaterDetailActivity_prevue", "pianhua", "片花");
		// The prevue screen sorts by plays, and its films open the movie detail screen.
		phone.tap("播放最多");
		assertAll(films(phone), "片花", null);
		assertDescending(films(phone), f -> Integer.parseInt(f.PlayTotal));
		phone.tap(films(phone).get(0).name);
		assertEquals(DetailContentActivity.class, phone.current().getClass());
	}

	@Test
	public void categoryListPlaysItsNamedCategoriesAtOnceAndOpensOthers() throws Exception {
		showCategory("CaterDetailActivity", "ent", "娱乐");
		Activity ent = phone.current();
		assertEquals("娱乐", ((TextView) ent.findViewById(R.id.cater_detail_title)).getText().toString());
		// Lays out the screen first, so item positions below refer to rows already built.
		phone.screen();
		// Row 0 is the header; tapping it must neither crash nor leave the screen.
		phone.item(null, 0); // the header row
		assertFalse(phone.screen().contains("CRASH"));
		assertEquals(ent, phone.current());
		LatestBean first = films(phone).get(0);
		// The header shifts the films down one row, so row 1 is films(phone).get(0), and the
		// entertainment category plays it at once in MovieActivity with its ID sent as a string.
		phone.item(null, 1);
		assertEquals(MovieActivity.class, phone.current().getClass());
		assertEquals(String.valueOf(first.ID), phone.current().getIntent().getStringExtra("cn.qualefen.android.detailID"));
		showCategory("CaterDetailActivity", "pianhua", "片花");
		// The same row position in the prevue category opens a detail screen instead of playing.
		phone.item(null, 1);
		assertEquals(DetailContentActivity.class, phone.current().getClass());
	}
}
