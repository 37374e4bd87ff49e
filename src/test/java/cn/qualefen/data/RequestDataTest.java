/*
 * Checks RequestData.isUpdate on a plain Application against the service that
 * StandIns.phoneService starts once for the class.
 */
package cn.qualefen.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.qualefen.StandIns;
import cn.qualefen.model.UpdateBean;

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
	public void updateCheckReportsTheNewerVersionWhenTheDigestMatches() {
		// For "1.0" the service reports a newer, non-forced version whose link names an apk; for
		// "9.9" it reports none.
		UpdateBean update = RequestData.isUpdate("1.0");
		assertTrue(update.isNewest);
		assertFalse(update.isForce());
		assertTrue(update.updateUrl.contains("apk"));
		assertFalse(RequestData.isUpdate("9.9").isNewest);
	}
}
