/*
 * Drives the More tab, its about page and the feedback screen on a Robolectric phone. It checks
 * which activity each list entry opens, which links leave the app as VIEW intents, and when
 * feedback actually reaches the mail server. The class starts the phone service and one mail
 * server, started with port 0 and asked for its real port later. Each test gets fresh databases
 * and a new Phone. The mail test points the SMTP system properties at that server only inside its
 * own try block.
 */
package cn.qualefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.qualefen.StandIns;
import cn.qualefen.launch.Phone;

import java.util.List;

import mailserver.MailServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The More tab, the about page and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {
	/**
	 * One server for the whole class, stopped in stopMail; only the feedback test sends anything
	 * to it.
	 */
	private static MailServer mail;
	private Phone phone;

	/** The servers start before any Phone, whose settling waits for threads started after it. */
	@BeforeClass
	public static void servers() throws Exception {
		StandIns.phoneService();
		mail = MailServer.start(0);
	}

	@AfterClass
	public static void stopMail() {
		mail.stop();
	}

	@Before
	public void open() throws Exception {
		// Fresh databases for each test, so the history screen starts empty; the empty-text
		// assertion on that screen depends on it.
		StandIns.newDatabases();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void entriesOpenTheirScreensAndHandLinksToTheSystem() {
		phone.boot(MoreActivity.class);
		phone.item("listview_1", 0);
		assertEquals(Local_Collectors_Activity.class, phone.current().getClass());
		phone.back();
		phone.item("listview_1", 1);
		assertEquals("add", phone.current().getIntent().getStringExtra("title"));
		// screen() returns the current screen as text. The history check needs both the title bar
		// and the empty-list text, so it fails if an earlier test left browsing history behind.
		String history = phone.screen();
		assertTrue(history, history.contains("返回 | 我的足迹") && history.contains("#emptyText \"您还没有浏览过视频?\""));
		phone.tap("detail_return");
		assertEquals(MoreActivity.class, phone.current().getClass());
		phone.item("listview_3", 0);
		assertEquals(QuestionActivity.class, phone.current().getClass());
		phone.tap("return_image");
		phone.item("listview_3", 1);
		assertEquals(MoreAboutActivity.class, phone.current().getClass());
		phone.tap("return_image");
		assertEquals(MoreActivity.class, phone.current().getClass());
		phone.screen();
		// Entries 2 and 3 of the third list leave the app, so the check is not a new activity but
		// the two VIEW intents recorded in the screen text.
		phone.item("listview_3", 2);
		phone.item("listview_3", 3);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("handed to the system: VIEW https://market.android.com/details?id=cn.qualefen.android\n"));
		assertTrue(screen, screen.contains("handed to the system: VIEW http://portal.example/\n"));
	}

	@Test
	public void feedbackIsMailedOnlyWithQuestionAndContact() throws Exception {
		// Host and port are set before the activity boots and are cleared in finally, so no later
		// test in this JVM mails this server.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.port()));
		try {
			phone.boot(QuestionActivity.class);
			phone.tap("submit");
			assertTrue(phone.screen().contains("toast: 内容不能为空"));
			phone.type("question", "播放时没有声音");
			phone.tap("submit");
			assertTrue(phone.screen().contains("toast: 联系方式不能为空"));
			// Submit is refused twice, first with no question and then with no contact. The zero
			// count proves neither refused tap sent mail.
			assertEquals(0, mail.received().size());
			phone.type("email_qq", "viewer@mail.example");
			phone.tap("submit");
			String screen = phone.screen();
			// A successful send also clears the question field, which the screen text shows as
			// empty.
			assertTrue(screen, screen.contains("toast: 发送成功") && screen.contains("#question ✎\"\""));
			List<String> mails = mail.received();
			assertEquals(1, mails.size());
			assertTrue(mails.get(0), mails.get(0).contains("播放时没有声音") && mails.get(0).contains("viewer@mail.example"));
		} finally {
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
		}
	}
}
