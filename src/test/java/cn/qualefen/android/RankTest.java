/*
 * Drives RankActivity, MoreRankActivity and MoreSubjectActivity. It checks the order and channel
 * of the film rows with CategoryTest's films, assertDescending and assertAll, and paging with
 * scrollToEnd up to RequestData.order_list_count. Each test resets shared state with
 * CategoryTest.reset and gets a new Phone, and the service starts once for the class.
 */
package cn.qualefen.android;

import static cn.qualefen.android.CategoryTest.assertAll;
import static cn.qualefen.android.CategoryTest.assertDescending;
import static cn.qualefen.android.CategoryTest.films;
import static cn.qualefen.android.CategoryTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ListActivity;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LatestBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The ranking tab, the more rankings and the subjects, driven on the phone against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankTest {
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		CategoryTest.reset();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void rankingTabPagesSwitchesChannelsSortsAndPlays() {
		phone.boot(RankActivity.class);
		// PlayTotal is a string, so it is parsed to an int before comparing; as text, 9 would sort
		// above 10.
		assertDescending(films(phone), f -> Integer.parseInt(f.PlayTotal)); // all channels by plays
		scrollToEnd(phone);
		// After scrolling to the end, the list holds every film the service counts, not only the
		// first page.
		assertEquals(RequestData.order_list_count, films(phone).size());
		HorizontalScrollView strip = (HorizontalScrollView) phone.current().findViewById(R.id.scroll_textview);
		phone.tap("rank_scroll_right");
		// Each arrow tap moves the channel strip by 80 pixels, from 0 to 80 and back to 0.
		assertEquals(80, strip.getScrollX());
		phone.tap("rank_scroll_left");
		assertEquals(0, strip.getScrollX());
		phone.tap("电视剧");
		// Tapping a channel limits every row to that channel and keeps the play-count order.
		assertAll(films(phone), "电视剧", null);
		assertDescending(films(phone), f -> Integer.parseInt(f.PlayTotal));
		phone.tap("评分最高"); // a new order keeps the channel
		assertAll(films(phone), "电视剧", null);
		assertDescending(films(phone), f -> f.AverageScore);
		LatestBean first = films(phone).get(0);
		phone.tap("bronewest"); // the first row's play icon
		// The play icon opens the series player with the ID as a string extra. Tapping the name
		// opens the series detail with FILM_ID as an int extra, and both carry the first row's ID.
		assertEquals(TVActivity.class, phone.current().getClass());
		assertEquals(String.valueOf(first.ID), phone.current().getIntent().getStringExtra("cn.qualefen.android.detailID"));
		phone.back();
		phone.tap(first.name);
		assertEquals(DetailContentTVActivity.class, phone.current().getClass());
		assertEquals(first.ID, phone.current().getIntent().getIntExtra("FILM_ID", 0));
	}

	@Test
	public void moreRankingsPageToTheirTotalAndSubjectsSearchTheirTag() throws Exception {
		phone.start("MoreRankActivity");
		assertEquals(6, ((ListActivity) phone.current()).getListAdapter().getCount());
		phone.tap("评分排行");
		// The opened ranking takes its title from the tapped entry, and detail_return goes back to
		// the list of rankings.
		assertEquals("评分排行", ((TextView) phone.current().findViewById(R.id.cater_detail_title)).getText().toString());
		phone.tap("detail_return");
		assertEquals(MoreRankActivity.class, phone.current().getClass());
		phone.tap("评分排行");
		scrollToEnd(phone);
		// No footer is left once the last page is in, and the row count equals the service's
		// total.
		assertEquals(0, ((ListActivity) phone.current()).getListView().getFooterViewsCount());
		assertEquals(RequestData.order_list_count, films(phone).size());
		assertDescending(films(phone), f -> f.AverageScore);
		phone.start("MoreSubjectActivity");
		// The first subject tag is tapped, which runs a search. The result screen gets the tag as
		// its keywords extra and lists at least one film.
		String tag = (String) ((ListActivity) phone.current()).getListAdapter().getItem(0);
		phone.tap(tag);
		assertEquals(SearchResultActivity.class, phone.current().getClass());
		assertEquals(tag, phone.current().getIntent().getStringExtra("cn.qualefen.android.keywords"));
		assertFalse(films(phone).isEmpty());
	}
}
