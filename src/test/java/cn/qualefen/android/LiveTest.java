package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.widget.ListView;
import android.widget.VideoView;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.launch.Phone;
import cn.qualefen.model.LiveBean;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The live channel list: paging on the live count, playing a channel's stream, a channel that cannot play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
	private static String host;
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		host = URI.create(StandIns.phoneService()).getAuthority();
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
	public void liveListPagesOnItsCountAndPlaysATappedChannel() {
		phone.boot(LiveActivity.class);
		ListView list = ((ListActivity) phone.current()).getListView();
		assertEquals(1 + 15, list.getCount()); // the header and the first page
		assertTrue(RequestData.live_count > 15);
		phone.item(null, 15); // scrolling down to the last channel pages in the rest
		assertEquals(1 + RequestData.live_count, list.getCount());
		String url = "rtsp://" + host + "/live/" + ((LiveBean) list.getItemAtPosition(15)).id;
		assertEquals(Streaming.class, phone.current().getClass());
		assertEquals(url, phone.current().getIntent().getStringExtra(LiveActivity.INTENT_LIVE_STREAMURL));
		assertEquals(url, shadowOf((VideoView) phone.current().findViewById(R.id.videovi)).getVideoURIString());
	}

	@Test
	public void liveListOpenedAgainHoldsEachChannelOnce() {
		phone.boot(LiveActivity.class);
		phone.back();
		phone.boot(LiveActivity.class); // the count is known now, so the list pages while its loading row stands
		assertEquals(1 + 15, ((ListActivity) phone.current()).getListView().getCount());
	}

	@Test
	public void channelWithoutAStreamGetsAToast() {
		phone.boot(LiveActivity.class);
		// a channel the service no longer knows (gone off the air after the list came): GetFilmUrl fails, "without url"
		LiveBean gone = new LiveBean();
		gone.id = 899;
		gone.setName("停播频道");
		((LiveActivity.LiveAdapter) ((ListActivity) phone.current()).getListAdapter()).add(gone);
		phone.tap("停播频道");
		assertEquals("该节目暂时不能播放", ShadowToast.getTextOfLatestToast());
		assertEquals(LiveActivity.class, phone.current().getClass());
	}
}
