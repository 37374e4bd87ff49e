/*
 * Tests the history tab and the local favourites screen over the app's databases, which are
 * replaced by new files before each test. The history test fills the history by opening a film
 * from a search result, then opens, plays and clears it from the tab. The favourites tests save
 * rows straight into Collect_DBManager, then use the screen to open a film, delete ticked rows,
 * delete all and clear from the menu. They also check that rows added while a detail screen was on
 * top appear when the user comes back.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import cn.qualefen.StandIns;
import cn.qualefen.db.Collect_DBManager;
import cn.qualefen.db.DBManager;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LatestBean;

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

/** The history tab and the favourites screen over their local databases. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryAndFavouritesTest {
	/**
	 * The application context used for the database calls made directly by the tests.
	 */
	private Context context;
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// New database files before the Phone opens any screen, so history and favourites start
		// empty.
		StandIns.newDatabases();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	/**
	 * Film names in database order, so the tests can compare which rows remain after a delete.
	 */
	private static List<String> names(List<LatestBean> films) {
		List<String> names = new ArrayList<String>();
		for (LatestBean lb : films)
			names.add(lb.name);
		return names;
	}

	@Test
	public void historyListsOpenedFilmsOpensPlaysAndClears() throws Exception {
		// Opening a film from a search result is what records it in the history.
		phone.start("SearchResultActivity", "cn.qualefen.android.keywords=s:长安月");
		phone.tap("长安月");
		assertEquals(DetailContentTVActivity.class, phone.current().getClass());
		// Two backs leave the detail screen and the search result before the history tab is
		// booted.
		phone.back();
		phone.back();
		phone.boot(HistoryActivity.class);
		// The history row shows the name and the duration.
		assertTrue(phone.screen().contains("长安月 | 时长：45分钟"));
		phone.tap("长安月");
		assertEquals(DetailContentTVActivity.class, phone.current().getClass());
		assertEquals(202, phone.current().getIntent().getIntExtra("FILM_ID", 0));
		phone.back();
		// The row's play icon opens TVActivity with the film id sent as the string "202".
		phone.tap("bronewest");
		assertEquals(TVActivity.class, phone.current().getClass());
		assertEquals("202", phone.current().getIntent().getStringExtra("cn.qualefen.android.detailID"));
		phone.back();
		// Clearing from the menu empties both the list and the database and shows the empty text.
		phone.menu("清空");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("#emptyText \"您还没有浏览过视频?\"") && screen.contains("(ListView, 0 rows)"));
		assertEquals(0, DBManager.getHistory(context).size());
	}

	@Test
	public void favouritesDeleteTickedOrAllAndClear() {
		// Three films are saved before the screen boots, so its first load shows three rows.
		for (int id : new int[] { 101, 102, 103 }) {
			LatestBean lb = new LatestBean();
			lb.ID = id;
			lb.name = "film" + id;
			lb.ChannelName = "电影";
			Collect_DBManager.saveContent(context, lb);
		}
		phone.boot(Local_Collectors_Activity.class);
		assertTrue(phone.screen().contains("(ListView, 3 rows)"));
		phone.tap("film102");
		assertEquals(DetailContentActivity.class, phone.current().getClass());
		assertEquals(102, phone.current().getIntent().getIntExtra("FILM_ID", 0));
		phone.back();
		phone.tap("编辑");
		// With nothing ticked, delete only shows a toast.
		phone.tap("editModeDeleteButton");
		assertTrue(phone.screen().contains("toast: Nothing to delete"));
		// The database order is read so the asserts below can name the row left after deleting the
		// ticked ones.
		List<String> shown = names(Collect_DBManager.getContent(context));
		// The first row's box is ticked by tap, and the third row's through child 2 of the list,
		// so after the delete only the middle row remains.
		phone.tap("checkBoxEdit");
		((ListView) phone.current().findViewById(android.R.id.list)).getChildAt(2).findViewById(R.id.checkBoxEdit).performClick();
		phone.tap("editModeDeleteButton");
		// Deleting ticked rows first asks for confirmation.
		assertTrue(phone.screen().contains("确定要删除吗？"));
		phone.button("确认");
		assertEquals(shown.subList(1, 2), names(Collect_DBManager.getContent(context)));
		assertTrue(phone.screen().contains("(ListView, 1 rows)"));
		// Delete-all removes every favourite and shows the empty text.
		phone.tap("editModeDeleteAllButton");
		assertEquals(0, Collect_DBManager.getContent(context).size());
		assertTrue(phone.screen().contains("#emptyText \"您还没有收藏过视频?\""));

		LatestBean again = new LatestBean();
		again.ID = 104;
		again.name = "film104";
		// Saved while the screen is in edit mode; leaving edit mode with 完成 makes the list show
		// it.
		Collect_DBManager.saveContent(context, again);
		phone.tap("完成");
		assertTrue(phone.screen().contains("film104"));
		// Clearing from the menu empties the list and the database.
		phone.menu("清空");
		assertTrue(phone.screen().contains("(ListView, 0 rows)"));
		assertEquals(0, Collect_DBManager.getContent(context).size());
	}

	@Test
	public void favouritesEditListShowsFavouritesAddedWhileADetailPageWasOpen() {
		LatestBean lb = new LatestBean();
		lb.ID = 101;
		lb.name = "film101";
		Collect_DBManager.saveContent(context, lb);
		phone.boot(Local_Collectors_Activity.class);
		// In edit mode, tapping a row still opens its detail screen.
		phone.tap("编辑");
		phone.tap("film101");
		assertEquals(DetailContentActivity.class, phone.current().getClass());
		// Two more favourites are saved while the detail screen is on top.
		for (int id : new int[] { 102, 103 }) {
			lb = new LatestBean();
			lb.ID = id;
			lb.name = "film" + id;
			Collect_DBManager.saveContent(context, lb);
		}
		// Coming back must show all three rows without a crash, so the edit list reloads rather
		// than keeping its old rows.
		phone.back();
		String screen = phone.screen();
		assertTrue(screen, screen.contains("(ListView, 3 rows)") && screen.contains("film103") && !screen.contains("CRASH"));
	}
}
