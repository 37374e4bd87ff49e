/*
 * Opens series detail screens through FilmDetailTest.open and film and reads their fields back
 * with text. It checks content, comments, favourites, sharing, the episode grid, playing and
 * rating against RequestData and the local collection database. Playing is followed into
 * TVActivity through its extras: detailID, playFirstURL built by PlayerTest.media, grop as a
 * zero-based episode index, and tv, which is yes from an episode cell and no from the play button.
 * FilmDetailTest.reset runs before each test, and the service starts once for the class.
 */
package cn.qualefen.android;

import static cn.qualefen.android.FilmDetailTest.film;
import static cn.qualefen.android.FilmDetailTest.open;
import static cn.qualefen.android.FilmDetailTest.text;
import static cn.qualefen.android.PlayerTest.media;
import static cn.qualefen.android.PlayerTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.Collect_DBManager;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LatestBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The series detail screen, started with the film extras of a series as a list row sends them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesDetailTest {
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void fresh() throws Exception {
		FilmDetailTest.reset();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void showsTheSeriesAndItsCommentsAndPostsANewOne() throws Exception {
		// The comment is inserted before the screen opens, so the detail's comment area must show
		// it first.
		assertTrue(RequestData.insertComment(205, 0, "剧迷", "信号的谜底很精彩"));
		open(phone, film("tv", 205));
		assertEquals("第九号信号", text(phone, R.id.detail_title));
		assertEquals("许安", text(phone, R.id.detail_all_time));
		assertEquals("唐雨、苏一帆", text(phone, R.id.detail_protagonist));
		assertEquals("科幻剧情", text(phone, R.id.detail_type));
		BitmapDrawable image = (BitmapDrawable) ((ImageView) phone.current().findViewById(R.id.detail_image)).getDrawable();
		// Checks the top-left pixel of the cover, so the fetched bitmap itself must have reached
		// the ImageView.
		assertEquals(0xff339966, image.getBitmap().getPixel(0, 0));
		TextView intro = (TextView) phone.current().findViewById(R.id.detail_intro);
		assertEquals("简介：\n \t天文台收到一段来自深空的重复信号。", intro.getText().toString());
		// unfold toggles the intro between 100 lines and 3 lines.
		phone.tap("unfold");
		assertEquals(100, intro.getMaxLines());
		phone.tap("unfold");
		assertEquals(3, intro.getMaxLines());
		assertTrue(text(phone, R.id.detail_commenta).startsWith("剧迷:\n　　信号的谜底很精彩"));
		// The text posted here must come back as the first comment RequestData returns for series
		// 205.
		phone.touch("detail_commenta_edittext");
		phone.type("comment_edittext", "等第三集");
		phone.button("提交");
		assertTrue(phone.screen().contains("** toast: 评论成功,审核中..."));
		assertEquals("等第三集", RequestData.getCommentList(205, "").get(0).getRe_content());
	}

	@Test
	public void favouriteShareAndPlayFromTheFirstEpisode() throws Exception {
		LatestBean lb = film("tv", 206);
		open(phone, lb);
		// The save button toggles. The first tap stores 206 in the collection database and
		// relabels the button, and the second tap removes it, leaving zero rows.
		phone.tap("detail_save");
		assertEquals("已收藏", text(phone, R.id.detail_save_textView));
		assertEquals(206, Collect_DBManager.getContent(RuntimeEnvironment.getApplication()).get(0).ID);
		phone.tap("detail_save");
		assertEquals(0, Collect_DBManager.getContent(RuntimeEnvironment.getApplication()).size());
		phone.tap("detail_share");
		assertTrue(phone.screen().contains("** handed to the system: SEND type=text/plain TEXT=" + RequestData.getShareInfo("email", 206, "") + "\n"));
		phone.tap("detail_play");
		// Play first shows the mobile-data warning, which the no-mobile-radio test shows is
		// skipped. Confirming it starts episode 1 segment 1 and raises the play total by exactly
		// one, for example from 57 to 58.
		phone.button("继续观看");
		Intent played = phone.current().getIntent();
		assertEquals(TVActivity.class, phone.current().getClass());
		assertEquals("206", played.getStringExtra("cn.qualefen.android.detailID"));
		assertEquals(media(206, 1, 1), played.getStringExtra("cn.qualefen.android.playFirstURL"));
		assertEquals("no", played.getStringExtra("tv"));
		assertEquals(Integer.parseInt(lb.getPlayTotal()) + 1, Integer.parseInt(film("tv", 206).getPlayTotal()));
	}

	@Test
	public void episodeTabsPageTheGridByTwelveAndACellPlaysItsEpisode() throws Exception {
		open(phone, film("tv", 207)); // 14 episodes
		String screen = phone.screen();
		// Series 207 has 14 episodes, so the tabs split them by twelve into 1-12 and 13-14, and
		// the second tab shows two cells.
		assertTrue(screen, screen.contains("  \"1-12  \" (button)\n  \"13-14  \" (button)\n  list #grid01 (GridView, 12 rows)\n    0: 1\n"));
		phone.tap("13-14");
		screen = phone.screen();
		assertTrue(screen, screen.contains("list #grid01 (GridView, 2 rows)\n    0: 13\n    1: 14\n"));
		// The tab views have ids 1 and 2. The selected tab's text turns 0xff02d8ec and the other
		// tab's text turns white.
		assertEquals(0xff02d8ec, ((TextView) phone.current().findViewById(2)).getCurrentTextColor());
		assertEquals(0xffffffff, ((TextView) phone.current().findViewById(1)).getCurrentTextColor());
		// The second tab starts at episode 13, index 12, so cell 1 is episode 14 with grop 12 + 1
		// = 13.
		phone.item("grid01", 1);
		Intent played = phone.current().getIntent();
		assertEquals(TVActivity.class, phone.current().getClass());
		assertEquals("207", played.getStringExtra("cn.qualefen.android.detailID"));
		assertEquals(media(207, 14, 1), played.getStringExtra("cn.qualefen.android.playFirstURL"));
		assertEquals("the episode index", 13, played.getIntExtra("grop", -1));
		assertEquals("yes", played.getStringExtra("tv"));
		phone.idle(5);
		assertEquals("playback goes on in that episode", media(207, 14, 2), video(phone));
	}

	@Test
	public void playOnAPhoneWithoutMobileDataOpensThePlayerWithoutWarning() throws Exception {
		open(phone, film("tv", 206));
		// Mobile data is removed after opening but before the tap, because the check runs when
		// play is tapped.
		FilmDetailTest.noMobileRadio();
		phone.tap("detail_play");
		assertEquals(TVActivity.class, phone.current().getClass());
		assertEquals(media(206, 1, 1), phone.current().getIntent().getStringExtra("cn.qualefen.android.playFirstURL"));
	}

	@Test
	public void aSeriesOpenedOverAnotherLeavesTheOtherItsOwnEpisodes() throws Exception {
		open(phone, film("tv", 207));
		// Opening 204 on top of 207 must not replace 207's episodes. After back, cell 1 of 207
		// still plays 207's episode 2.
		open(phone, film("tv", 204));
		phone.back();
		phone.item("grid01", 1);
		assertEquals(TVActivity.class, phone.current().getClass());
		assertEquals(media(207, 2, 1), phone.current().getIntent().getStringExtra("cn.qualefen.android.playFirstURL"));
	}

	@Test
	public void ratingDialogOpensAgainAfterTheLastOneClosedAndScores() throws Exception {
		open(phone, film("tv", 208));
		phone.touch("ratingBar");
		phone.button("取消");
		int shown = ShadowDialog.getShownDialogs().size();
		// Cancel closed the first rating dialog, so the second touch must show a new dialog, one
		// more in the shown count.
		phone.touch("ratingBar");
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		phone.type("ratingBarDialog", "2");
		phone.button("提交");
		assertTrue(phone.screen().contains("** toast: 感谢您的评分"));
		// The average is a float, so it is compared within 0.01.
		assertEquals(2.0f, film("tv", 208).AverageScore, 0.01);
	}
}
