/*
 * Tests the film detail screens and the all-comments screen against the phone service. open starts
 * DetailContentActivity, or DetailContentTVActivity for 电视剧 and 动漫 films, with the same extras a
 * list row sends, taken from a film that film finds page by page through RequestData.getFilmList.
 * The tests check the fields shown, the folding intro, the comment preview and dialog, rating,
 * sharing, favourites, and play with and without a mobile radio. reset clears the favourites
 * database, Utility's rated-film id and both rat_toggle flags, static state that would otherwise
 * carry over from one test to the next.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.Collect_DBManager;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.CommentBean;
import cn.qualefen.model.LatestBean;
import cn.qualefen.util.Utility;

import java.lang.reflect.Field;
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

/** The film detail screen, started with the film extras as a list row sends them, and the all-comments screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilmDetailTest {
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		// Starts the phone service once if no earlier class has started it.
		StandIns.phoneService();
	}

	@Before
	public void fresh() throws Exception {
		// Statics are cleared before the Phone is made, so the detail screen starts with nothing
		// rated.
		reset();
		phone = new Phone();
	}

	/** A new favourites database, no film rated and no rating dialog open, as in a new process. */
	static void reset() throws Exception {
		StandIns.newDatabases();
		// The rated-film id is a private static of Utility; it is set back to 0 so the first
		// rating in a test is accepted rather than refused as a repeat.
		Field rated = Utility.class.getDeclaredField("ratedFilmID");
		rated.setAccessible(true);
		rated.set(null, 0);
		// Both screen classes keep their own rating-dialog flag, so each is cleared.
		DetailContentActivity.rat_toggle = false;
		DetailContentTVActivity.rat_toggle = false;
	}

	@After
	public void close() {
		phone.close();
	}

	/** A film of the service's channel as the lists get it. */
	static LatestBean film(String channel, int id) {
		// Pages are read from 1 with no upper bound; the loop ends when the film is found or,
		// through the assert, at the first empty page, so an id missing from the channel fails
		// instead of looping forever.
		for (int page = 1;; page++) {
			List<LatestBean> films = RequestData.getFilmList(channel, "", "", "", String.valueOf(page));
			assertFalse("no film " + id, films.isEmpty());
			for (LatestBean lb : films)
				if (lb.ID == id)
					return lb;
		}
	}

	/** Opens the film's detail screen with the extras a list row sends (abstr/BaseListActivity). */
	static void open(Phone phone, LatestBean lb) throws Exception {
		// The channel name alone picks the series screen over the movie screen.
		boolean series = lb.ChannelName.equals("电视剧") || lb.ChannelName.equals("动漫");
		// Each extra is key=prefix:value, with s for strings, i for the int FILM_ID and f for the
		// float score; FILM_PLAYVOLUME carries the channel name.
		phone.start(series ? "DetailContentTVActivity" : "DetailContentActivity", "LIST_IMAGE=s:" + lb.listImage, "FILM_ID=i:" + lb.ID,
				"FILM_NAME=s:" + lb.name, "FILM_SCORE=f:" + lb.AverageScore, "FILM_TIMELONG=s:" + lb.getTimelong(),
				"FILM_PLAYTOTAL=s:" + lb.getPlayTotal(), "FILM_DETAILiMAGE=s:" + lb.getDetailImage(), "FILM_FIRSTPLAYPATH=s:" + lb.firstPlayPath,
				"FILM_PLAYVOLUME=s:" + lb.ChannelName, "FILM_PROTAGONIST=s:" + lb.star, "FILM_TYPE=s:" + lb.catergory,
				"FILM_INTRO=s:" + lb.description, "FILM_DIRECTOR=s:" + lb.director);
	}

	static String text(Phone phone, int id) {
		// Reads the text of a TextView on the screen on top, found by resource id.
		return ((TextView) phone.current().findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheFilmItsImageFoldingIntroAndCommentPreview() throws Exception {
		// Longer than the 25-character preview cut once the name prefix is added, so the preview
		// must shorten it.
		String longText = "山村老师写给城里的每一封信都让人想起自己的老师";
		// Both comments are posted before the screen opens, so its preview fetch already sees
		// them.
		assertTrue(RequestData.insertComment(115, 0, "影迷", "信写得真好"));
		assertTrue(RequestData.insertComment(115, 0, "匿名", longText));
		open(phone, film("movie", 115));
		assertEquals("远山来信", text(phone, R.id.detail_title));
		assertEquals("许安", text(phone, R.id.detail_all_time));
		assertEquals("程立、叶子青", text(phone, R.id.detail_protagonist));
		assertEquals("文艺", text(phone, R.id.detail_type));
		assertEquals(4.0f, ((RatingBar) phone.current().findViewById(R.id.ratingBar)).getRating(), 0.01);
		BitmapDrawable image = (BitmapDrawable) ((ImageView) phone.current().findViewById(R.id.detail_image)).getDrawable();
		// Pixel (0,0) of the detail image matches the image the service sends for this film.
		assertEquals("the service's detail image", 0xff339966, image.getBitmap().getPixel(0, 0));
		TextView intro = (TextView) phone.current().findViewById(R.id.detail_intro);
		assertEquals("简介：\n 　　山村教师与一位城市来信者多年的通信。", intro.getText().toString());
		// The intro starts folded at 3 lines; each tap on unfold switches between 100 and 3.
		assertEquals(3, intro.getMaxLines());
		phone.tap("unfold");
		assertEquals(100, intro.getMaxLines());
		phone.tap("unfold");
		assertEquals(3, intro.getMaxLines());
		// newest first, each cut to 25 characters
		assertTrue(text(phone, R.id.detail_commenta).startsWith(("匿名:\n　　" + longText).substring(0, 25) + "\n影迷:\n　　信写得真好"));
	}

	@Test
	public void commentDialogPostsACommentAndRefusesAnEmptyOne() throws Exception {
		open(phone, film("movie", 113));
		// The count before posting lets the test check that exactly one comment was added.
		int before = RequestData.getCommentList(113, "").size();
		phone.touch("detail_commenta_edittext");
		// A comment of spaces only is refused with a toast and nothing is posted.
		phone.type("comment_edittext", "  ");
		phone.button("提交");
		assertTrue(phone.screen().contains("** toast: 请提交有效评论"));
		phone.touch("detail_commenta_edittext");
		phone.type("comment_edittext", "结尾出人意料");
		phone.button("提交");
		assertTrue(phone.screen().contains("** toast: 评论成功,审核中..."));
		// The new comment comes back first in the service's list, under the name 匿名.
		List<CommentBean> comments = RequestData.getCommentList(113, "");
		assertEquals(before + 1, comments.size());
		assertEquals("匿名", comments.get(0).getUser_id());
		assertEquals("结尾出人意料", comments.get(0).getRe_content());
	}

	@Test
	public void ratingDialogScoresTheFilmOnceAndRefusesASecondRating() throws Exception {
		open(phone, film("movie", 117));
		// The first touch opens the rating dialog, and its count of shown dialogs is kept to
		// compare against.
		phone.touch("ratingBar");
		int shown = ShadowDialog.getShownDialogs().size();
		phone.touch("ratingBar");
		assertEquals("no second dialog while one is open", shown, ShadowDialog.getShownDialogs().size());
		// Back closes the dialog, so the next touch on the bar opens a new one and the count rises
		// by one.
		phone.back();
		phone.touch("ratingBar");
		assertEquals("Back closed the dialog and the bar opens it again", shown + 1, ShadowDialog.getShownDialogs().size());
		// Setting the dialog's bar to 1 star changes its label at once, before submitting.
		phone.type("ratingBarDialog", "1");
		assertTrue(phone.screen().contains("#rating_text \"唉，太难看了\""));
		phone.button("提交");
		assertTrue(phone.screen().contains("** toast: 感谢您的评分"));
		// With this film's single 1-star rating, its average score on the service is 1.0.
		assertEquals("the service's score of one 1-star rating", 1.0f, film("movie", 117).AverageScore, 0.01);
		// A second rating of the same film is refused and the average stays 1.0, since Utility now
		// remembers the rated film.
		phone.touch("ratingBar");
		phone.type("ratingBarDialog", "5");
		phone.button("提交");
		assertTrue(phone.screen().contains("** toast: 谢谢,您已经提交过了"));
		assertEquals(1.0f, film("movie", 117).AverageScore, 0.01);
	}

	@Test
	public void shareHandsTheServiceTextToTheSystem() throws Exception {
		open(phone, film("movie", 102));
		phone.tap("detail_share");
		String screen = phone.screen();
		// The text handed to the system is exactly what the service returns for
		// getShareInfo("email", 102, "").
		assertTrue(screen, screen.contains("** handed to the system: SEND type=text/plain TEXT=" + RequestData.getShareInfo("email", 102, "") + "\n"));
	}

	@Test
	public void favouriteStoresTheFilmLocallyAndRemovesIt() throws Exception {
		open(phone, film("movie", 110));
		// The first tap saves the film to the local favourites database and relabels the button.
		phone.tap("detail_save");
		assertTrue(phone.screen().contains("#detail_save_textView \"已收藏\"\n"));
		List<LatestBean> saved = Collect_DBManager.getContent(RuntimeEnvironment.getApplication());
		assertEquals(1, saved.size());
		assertEquals(110, saved.get(0).ID);
		assertEquals("春天的信", saved.get(0).name);
		assertEquals("电影", saved.get(0).ChannelName);
		// A second tap on the same film removes the row and shows a toast.
		phone.tap("detail_save");
		assertTrue(phone.screen().contains("** toast: 取消收藏"));
		assertEquals(0, Collect_DBManager.getContent(RuntimeEnvironment.getApplication()).size());
	}

	@Test
	public void playCountsThePlayAndOpensTheFilmPlayerOnItsPlaylist() throws Exception {
		// The film is fetched before play so its play total can be compared with the count after
		// the tap.
		LatestBean lb = film("movie", 107);
		open(phone, lb);
		phone.tap("detail_play");
		// Play first warns about a mobile data connection; confirming opens the player.
		phone.button("继续观看"); // the warning of a mobile data connection
		assertEquals(MovieActivity.class, phone.current().getClass());
		assertEquals("107", phone.current().getIntent().getStringExtra("cn.qualefen.android.detailID"));
		assertEquals(PlayerTest.media(107, 1, 1), phone.current().getIntent().getStringExtra("cn.qualefen.android.playFirstURL"));
		// Play adds exactly one to the film's play total on the service.
		assertEquals(Integer.parseInt(lb.getPlayTotal()) + 1, Integer.parseInt(film("movie", 107).getPlayTotal()));
	}

	@Test
	public void opensWithoutAFilmNameAndFoldsTheIntro() throws Exception {
		// Only FILM_ID is sent, with no name, intro or other extras; the screen must still open
		// and unfold its intro.
		phone.start("DetailContentActivity", "FILM_ID=i:115");
		assertFalse(phone.screen().contains("CRASH"));
		phone.tap("unfold");
		assertEquals(100, ((TextView) phone.current().findViewById(R.id.detail_intro)).getMaxLines());
	}

	/** A phone without a cellular radio has no mobile network info. */
	static void noMobileRadio() {
		// Setting the mobile network info to null makes the app see no cellular radio.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	@Test
	public void playOnAPhoneWithoutMobileDataOpensThePlayerWithoutWarning() throws Exception {
		open(phone, film("movie", 107));
		// The radio is removed after the screen opens but before play, so it is play that takes
		// the path with no warning.
		noMobileRadio();
		phone.tap("detail_play");
		assertEquals(MovieActivity.class, phone.current().getClass());
		// No dialog button is pressed: the player opens straight away on the film's first media
		// URL.
		assertEquals(PlayerTest.media(107, 1, 1), phone.current().getIntent().getStringExtra("cn.qualefen.android.playFirstURL"));
	}

	@Test
	public void allCommentsListsThemAndOpensOneInADialog() throws Exception {
		assertTrue(RequestData.insertComment(114, 0, "夜猫", "楼上的脚步声原来是猫"));
		// Counted after posting, so the expected row count includes the new comment.
		int count = RequestData.getCommentList(114, "").size();
		phone.start("ShowAllComment", "cn.qualefen.android.detailID=i:114");
		String screen = phone.screen();
		// The new comment is row 0, shown as "name | text".
		assertTrue(screen, screen.contains("(ListView, " + count + " rows)\n    0: 夜猫 | 楼上的脚步声原来是猫\n"));
		phone.tap("楼上的脚步声原来是猫");
		screen = phone.screen();
		// Tapping a row opens a dialog titled with the commenter's name and showing the full
		// comment.
		assertTrue(screen, screen.contains("-- dialog\n  #android:title \"夜猫\"\n  #dialog_comment_content \"楼上的脚步声原来是猫\"\n"));
		// The dialog's button closes it.
		phone.tap("dialog_comment_btn");
		assertFalse(phone.screen().contains("-- dialog"));
	}
}
