/*
 * Exercises DBManager's history table. Each test starts from new databases, saves beans built by
 * film(), reads them back and clears the table.
 */
package cn.qualefen.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.qualefen.StandIns;
import cn.qualefen.model.LatestBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilmDatabasesTest {
	private Context context;

	@Before
	public void openFresh() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs before every test, so rows saved by one test never show up in the next.
		StandIns.newDatabases();
	}

	private static LatestBean film(int id, String name) {
		LatestBean lb = new LatestBean();
		lb.ID = id;
		lb.name = name;
		lb.AverageScore = 3.5f;
		lb.ChannelName = "电视剧";
		return lb;
	}

	@Test
	public void historyKeepsTheFirstCopyOfAFilmAndClears() {
		DBManager.saveHistory(context, film(7, "first"));
		// The same ID is saved a second time. The assertions below show the table keeps the first
		// copy, so three saves leave two rows.
		DBManager.saveHistory(context, film(7, "again"));
		DBManager.saveHistory(context, film(8, "other"));
		List<LatestBean> history = DBManager.getHistory(context);
		assertEquals(2, history.size());
		// The order of the rows read back is not fixed by the test, so the bean with ID 7 is taken
		// from either position.
		LatestBean seven = history.get(0).ID == 7 ? history.get(0) : history.get(1);
		assertEquals("first", seven.name);
		assertEquals(3.5f, seven.AverageScore, 0.001);
		assertEquals("电视剧", seven.ChannelName);
		DBManager.deleteTable(context);
		assertEquals(0, DBManager.getHistory(context).size());
	}
}
