/*
 * Starts MovieActivity and TVActivity directly with the detail ID and first-URL extras. It then
 * follows which file the VideoView is given as segments end, as a segment is picked in the drawer,
 * and as episodes run out. media builds segment URLs from the service base, video reads the path
 * back through Robolectric's VideoView shadow, and phone.idle(5) advances the clock until the
 * current video completes. Several tests start a second player without a detail ID, to check that
 * nothing of the previously opened film or series is listed.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SlidingDrawer;
import android.widget.VideoView;

import cn.qualefen.StandIns;
import cn.qualefen.launch.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The film and series players, started with the player extras; every video plays for 5 s of clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	/** The URL of segment k of episode n of a film, as its playlist gives it. */
	static String media(int film, int n, int k) throws Exception {
		// Drops /phone.asmx from the service URL to get the base. For example, media(101, 1, 2)
		// gives that base followed by /media/101/1/2.mp4.
		return StandIns.phoneService().replace("/phone.asmx", "") + "/media/" + film + "/" + n + "/" + k + ".mp4";
	}

	/** The video the player plays. */
	static String video(Phone phone) {
		// Reads from whatever activity is current, so it is only usable while a player is on top;
		// after the last segment current() is null.
		return shadowOf((VideoView) phone.current().findViewById(R.id.player)).getVideoPath();
	}

	@Test
	public void moviePlaysTheFirstUrlThenAPickedSegmentAndTheNextUntilTheLast() throws Exception {
		// Extras are written as name=type:value, with s for a string and i for an int.
		phone.start("MovieActivity", "cn.qualefen.android.detailID=s:101", "cn.qualefen.android.playFirstURL=s:" + media(101, 1, 1));
		assertEquals(media(101, 1, 1), video(phone));
		// the drawer pulled open at once: a tap's settling (the list's scrollbar fade) would outlast the segment
		((SlidingDrawer) phone.current().findViewById(R.id.SlidingDrawer)).open();
		String screen = phone.screen();
		assertTrue(screen, screen.contains("(GridView, 3 rows)\n    0: 第 1 段\n    1: 第 2 段\n    2: 第 3 段\n"));
		// Film 101's first episode has three segments, grid rows 0 to 2. Picking row 1 plays
		// segment 2, one completion moves to segment 3, and the next completion finishes the
		// activity.
		phone.item("expandList", 1);
		assertEquals(media(101, 1, 2), video(phone));
		phone.idle(5);
		assertEquals(media(101, 1, 3), video(phone));
		phone.idle(5);
		assertNull("the last segment ends the player", phone.current());
	}

	@Test
	public void movieWithoutAFilmIdListsNoSegmentsOfTheFilmOpenedBefore() throws Exception {
		phone.start("MovieActivity", "cn.qualefen.android.detailID=s:101", "cn.qualefen.android.playFirstURL=s:" + media(101, 1, 1));
		// The second start has no detailID. The player must show the network-error toast and must
		// not list the segments of film 101 left from the first start.
		phone.start("MovieActivity", "cn.qualefen.android.playFirstURL=s:" + media(102, 1, 1));
		((SlidingDrawer) phone.current().findViewById(R.id.SlidingDrawer)).open();
		String screen = phone.screen();
		assertTrue(screen, screen.contains("** toast: 网络连接有误"));
		assertFalse(screen, screen.contains("第 1 段"));
	}

	@Test
	public void seriesWithoutAFilmIdListsNoEpisodesOfTheSeriesOpenedBefore() throws Exception {
		phone.start("TVActivity", "cn.qualefen.android.detailID=s:204", "cn.qualefen.android.playFirstURL=s:" + media(204, 1, 1));
		phone.start("TVActivity", "cn.qualefen.android.playFirstURL=s:" + media(205, 1, 1));
		String screen = phone.screen();
		assertTrue(screen, screen.contains("** toast: 网络连接有误"));
		assertFalse(screen, screen.contains("第1集"));
	}

	@Test
	public void tappingTheLoadingRowOfASeriesWithoutItsEpisodeListKeepsPlaying() throws Exception {
		phone.start("TVActivity", "cn.qualefen.android.playFirstURL=s:" + media(205, 1, 1));
		// Series 205 is started without detailID, so its episode list never loads and the drawer
		// holds only the loading row. Tapping that row must neither crash nor change the video.
		phone.tap("slideHandleButton");
		phone.tap("正在加载中");
		assertFalse(phone.screen().contains("CRASH"));
		assertEquals(media(205, 1, 1), video(phone));
	}

	@Test
	public void theFirstVideoOfASeriesWithoutItsEpisodeListEndsWithoutACrash() throws Exception {
		phone.start("TVActivity", "cn.qualefen.android.playFirstURL=s:" + media(205, 1, 1));
		// The first segment completes with no episode list to continue from; the CRASH check
		// catches an exception in that completion.
		phone.idle(5);
		assertFalse(phone.screen().contains("CRASH"));
		assertEquals("nothing follows", media(205, 1, 1), video(phone));
	}

	@Test
	public void seriesPlaysOnThroughSegmentsAndEpisodesAndAPickedSegment() throws Exception {
		// as the series detail starts it for episode 4 of 4: playback goes on in that episode's group
		phone.start("TVActivity", "cn.qualefen.android.detailID=s:204", "cn.qualefen.android.playFirstURL=s:" + media(204, 4, 1),
				"grop=i:3", "tv=s:yes");
		assertEquals(media(204, 4, 1), video(phone));
		// grop 3 is the zero-based index of episode 4. Playback stays in group 3, going from
		// segment 1 to segment 2, and then stops because episode 4 is the last.
		phone.idle(5);
		assertEquals(media(204, 4, 2), video(phone));
		phone.idle(5);
		assertEquals("nothing follows the last segment of the last episode", media(204, 4, 2), video(phone));
		// so no completion closes the drawer while a segment is picked
		phone.tap("slideHandleButton");
		phone.tap("第1集");
		String screen = phone.screen();
		// Row 0 is the header, then one group per episode. The tap expanded group 0, so its two
		// segments sit at rows 2 and 3 as g0c0 and g0c1.
		assertTrue(screen, screen.contains("(ExpandableListView, 7 rows)\n    0: 剧集\n    1 g0: 第1集\n    2 g0c0: 第 1 段\n    3 g0c1: 第 2 段\n"
				+ "    4 g1: 第2集\n    5 g2: 第3集\n    6 g3: 第4集\n"));
		phone.child(0, 1);
		assertEquals(media(204, 1, 2), video(phone));
		// Group 0 child 1 is episode 1 segment 2, its last. The next completion crosses into
		// episode 2 segment 1.
		phone.idle(5);
		assertEquals(media(204, 2, 1), video(phone));
	}
}
