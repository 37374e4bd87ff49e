/*
 * Exercises ShareActivity and BindActivity for film 101. SMS and mail shares are checked as
 * intents handed to the system. Weibo shares are checked through what the posting code prints to
 * System.out, and binding through what lands in the cn.qualefen preferences and in TokenStore.
 * Each test clears BindActivity's static oauth and auth before creating a Phone, because a static
 * binding would otherwise carry over from one test to the next.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.qualefen.StandIns;
import cn.qualefen.data.RequestData;
import cn.qualefen.launch.Phone;
import cn.qualefen.util.TokenStore;
import cn.qualefen.util.Utility;

import com.tencent.weibo.beans.OAuth;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sharing a film by SMS, mail and the two weibo services, and binding the weibo accounts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * Passed to every ShareActivity start: film ID 101 as an int extra.
	 */
	private static final String SHARE_ID = "cn.qualefen.android.shareID=i:101";
	private Context context;
	private SharedPreferences prefs;
	private Phone phone;

	@BeforeClass
	public static void service() throws Exception {
		StandIns.phoneService();
	}

	@Before
	public void open() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Holds the user name and the sina binding; read back to check binding and unbinding.
		prefs = context.getSharedPreferences("cn.qualefen", Context.MODE_PRIVATE);
		BindActivity.oauth = null;
		BindActivity.auth = null;
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void smsAndMailHandTheShareTextToTheSystem() throws Exception {
		// The stored name goes into both share texts, so the expected texts come from getShareInfo
		// with the same name.
		prefs.edit().putString("name", "阿明").commit();
		phone.start("ShareActivity", SHARE_ID);
		phone.tap("share_sms");
		phone.tap("share_email");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("handed to the system: VIEW type=vnd.android-dir/mms-sms sms_body="
				+ RequestData.getShareInfo("sms", 101, "阿明") + "\n"));
		assertTrue(screen, screen.contains("handed to the system: SEND type=text/plain TEXT="
				+ RequestData.getShareInfo("email", 101, "阿明") + "\n"));
	}

	@Test
	public void weiboPostsOnceBoundElseAsksToBind() throws Exception {
		phone.start("ShareActivity", SHARE_ID);
		// With nothing bound, each weibo button opens BindActivity instead of posting.
		for (String service : new String[] { "share_sina", "share_qq" }) {
			phone.tap(service);
			assertEquals(BindActivity.class, phone.current().getClass());
			phone.back();
		}
		// Binding both accounts directly, sina through Utility and qq through TokenStore, lets the
		// buttons post without passing through the bind screens.
		Utility.saveSinaUserInfor(context, "sinatoken", "sinasecret");
		OAuth qq = new OAuth();
		qq.setOauth_token("qqtoken");
		qq.setOauth_token_secret("qqsecret");
		TokenStore.store(context, qq);
		String text = RequestData.getShareInfo("tblog", 101, "");
		// The posts are only visible on System.out, so the stream is swapped for a UTF-8 buffer.
		// It is restored in finally, even if an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream posts = new ByteArrayOutputStream();
		System.setOut(new PrintStream(posts, true, "UTF-8"));
		try {
			phone.tap("share_sina");
			assertTrue(phone.screen().contains("toast: 分享成功"));
			phone.tap("share_qq");
			assertTrue(phone.screen().contains("toast: 分享成功"));
		} finally {
			System.setOut(out);
		}
		assertEquals(ShareActivity.class, phone.current().getClass());
		String printed = posts.toString("UTF-8");
		// The sina post is one line with its token and the text. The qq line starts with its
		// token, and the text must appear after that marker.
		assertTrue(printed, printed.contains("[weibo] sinatoken: " + text + "\n") && printed.contains("[t] qqtoken from "));
		assertTrue(printed, printed.indexOf(": " + text + "\n", printed.indexOf("[t] qqtoken")) > 0);
	}

	@Test
	public void bindAndUnbindSinaWithNameAndPassword() {
		phone.boot(BindActivity.class);
		phone.tap("sina_bind");
		// Binding with empty fields fails and stores no name. Valid ones are stored so that
		// ShareActivity.vaild accepts them, and a further tap unbinds and clears the name.
		phone.button("绑定");
		assertTrue(phone.screen().contains("toast: 对不起，您输入的用户名或者密码有误"));
		assertNull(prefs.getString("sina_name", null));
		phone.tap("sina_bind");
		phone.type("digu_username", "weibo-user");
		phone.type("digu_passwd", "pass1234");
		phone.button("绑定");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("toast: 绑定成功") && screen.contains("#sinatext \"取消新浪微博绑定\""));
		assertTrue(ShareActivity.vaild(prefs.getString("sina_name", null), prefs.getString("sina_passwd", null)));
		phone.tap("sina_bind");
		assertTrue(phone.screen().contains("#sinatext \"绑定新浪微博\""));
		assertNull(prefs.getString("sina_name", null));
	}

	@Test
	public void bindQQThroughTheBrowserCallbackAndUnbind() {
		phone.boot(BindActivity.class);
		phone.tap("qq_bind");
		// The qq bind hands an authorize address to the system; its token is captured so the
		// browser callback can be sent by hand.
		Matcher m = Pattern.compile("handed to the system: VIEW https://open\\.t\\.qq\\.com/cgi-bin/authorize\\?oauth_token=(\\w+)\n")
				.matcher(phone.screen());
		assertTrue(m.find());
		// A callback without oauth_verifier must fail without crashing. It leaves the label
		// unchanged and nothing in TokenStore.
		phone.view("maxtv://oauth.vcode/?oauth_token=" + m.group(1));
		String failed = phone.screen();
		assertTrue(failed, failed.contains("toast: 绑定失败") && failed.contains("#qq_text \"绑定腾讯微博\"") && !failed.contains("CRASH"));
		assertEquals(BindActivity.class, phone.current().getClass());
		assertNull(TokenStore.fetch(context)[0]);
		// With a verifier, the token pair fills slots 0 and 1 of TokenStore.fetch, and unbinding
		// clears slot 0 again.
		phone.view("maxtv://oauth.vcode/?oauth_token=" + m.group(1) + "&oauth_verifier=4711");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("toast: 绑定成功") && screen.contains("#qq_text \"取消腾讯微博绑定\""));
		assertNotNull(TokenStore.fetch(context)[0]);
		assertNotNull(TokenStore.fetch(context)[1]);
		phone.tap("qq_bind");
		assertTrue(phone.screen().contains("#qq_text \"绑定腾讯微博\""));
		assertNull(TokenStore.fetch(context)[0]);
	}
}
