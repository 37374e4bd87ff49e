package cn.qualefen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.qualefen.StandIns;
import cn.qualefen.model.CommentBean;
import cn.qualefen.model.LatestBean;
import cn.qualefen.model.UpdateBean;
import cn.qualefen.model.UserBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** RequestData's SOAP calls against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDataTest {

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Test
	public void filmListPagesByFifteenAndKeepsTheCount() {
		List<LatestBean> first = RequestData.getFilmList("movie", "", "", "", "1");
		assertEquals(15, first.size());
		int total = RequestData.film_count;
		assertTrue(total > 15);
		List<LatestBean> second = RequestData.getFilmList("movie", "", "", "", "2");
		assertEquals(total - 15, second.size());
		Set<Integer> ids = new HashSet<Integer>();
		for (LatestBean lb : first) {
			assertEquals("电影", lb.ChannelName);
			ids.add(lb.ID);
		}
		for (LatestBean lb : second) {
			assertTrue(ids.add(lb.ID));
		}
	}

	@Test
	public void liveListSetsItsOwnCount() {
		RequestData.live_count = 0;
		assertFalse(RequestData.getLive("live", "", "", "", "1").isEmpty());
		assertTrue(RequestData.live_count > 0);
	}

	@Test
	public void loginChecksThePasswordOfARegisteredUser() {
		UserBean reg = RequestData.userReg("nick", "reader", "reader@mail.example", "secret");
		assertTrue(reg.isResult());
		assertTrue(RequestData.logIn("reader", "secret").isResult());
		assertFalse(RequestData.logIn("reader", "wrong").isResult());
		UserBean again = RequestData.userReg("nick", "reader", "reader@mail.example", "other");
		assertFalse(again.isResult());
	}

	@Test
	public void insertedCommentComesBackFirst() {
		int film = RequestData.getFilmList("tv", "", "", "", "1").get(0).ID;
		assertTrue(RequestData.insertComment(film, 0, "匿名", "好看的剧"));
		List<CommentBean> comments = RequestData.getCommentList(film, "");
		assertEquals("好看的剧", comments.get(0).getRe_content());
		assertFalse(RequestData.insertComment(film, 0, "匿名", ""));
	}

	@Test
	public void updateCheckReportsTheNewerVersionWhenTheDigestMatches() {
		UpdateBean update = RequestData.isUpdate("1.0");
		assertTrue(update.isNewest);
		assertFalse(update.isForce());
		assertTrue(update.updateUrl.contains("apk"));
		assertTrue(update.message.startsWith("1: "));
		assertFalse(RequestData.isUpdate("9.9").isNewest);
	}
}
