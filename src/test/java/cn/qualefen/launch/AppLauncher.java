/*
 * main prints the service address in use and then runs Session through JUnitCore. Running it that
 * way puts it under RobolectricTestRunner, which builds the Android sandbox that Phone needs.
 * Session boots the phone and hands each input line to run, which maps a command word onto one
 * Phone action. The screen description is printed after every action. The process exit status
 * follows the JUnit result, and any failure's trace is printed first.
 */
package cn.qualefen.launch;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app on the Robolectric phone for a person at a terminal (not a test: mvn test never runs it). It boots the
 * launcher activity, prints the screen, then reads one command a line from standard input (the commands of HELP below,
 * which help prints) and prints the screen after each, until quit or the end of input. The app reaches its web service
 * at -Dphone.service.url.
 */
public class AppLauncher {
	static final String HELP = String.join("\n",
			"commands:",
			"  tap ID|TEXT                 tap a view by id name (app or android:) or by its text; a list row by text",
			"  type ID TEXT                type TEXT into the text field ID (a rating bar ID: set N stars)",
			"  touch ID                    put a finger on view ID and lift it (a rating bar, the comment box)",
			"  item [LISTID] POS           pick row POS of the first visible list, or of list LISTID",
			"  child GROUP CHILD           pick a child row of the expandable list",
			"  back                        the back key (an open dialog takes it first)",
			"  menu [TITLE]                options menu item TITLE (without a title: list the items)",
			"  button positive|negative|neutral|TEXT   press a button of the open dialog",
			"  start CLASS [key=type:value ...]        start an activity; types s i f b l d, ser:Class{field=v,...}",
			"  view URI                    open a link (the app's matching activity, else the system)",
			"  search QUERY                send a search query to the app",
			"  wait SECONDS                let time pass",
			"  shot FILE.png               save a picture of the screen",
			"  screen                      describe the screen again",
			"  help                        this list",
			"  quit                        stop");

	public static void main(String[] args) {
		String url = System.getProperty("phone.service.url");
		System.out.println(url == null ? "phone.service.url is not set: the app uses its built-in service address, which does not answer here"
				: "phone service: " + url);
		Result r = new JUnitCore().run(Session.class);
		for (Failure f : r.getFailures())
			System.out.println("launcher failed: " + f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** The Robolectric run that hosts the phone; its single method is the whole session. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {
		@Test
		public void session() throws Exception {
			Phone phone = new Phone();
			phone.boot();
			System.out.println(phone.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			// Blank lines and lines starting with # are skipped, so a command file piped in can
			// carry comments.
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				System.out.println("> " + line);
				// The line is split once into the command word and everything after it: "type q
				// hello world" gives "type" and "q hello world".
				String[] w = line.split("\\s+", 2);
				String rest = w.length > 1 ? w[1] : "";
				if (w[0].equals("quit"))
					break;
				try {
					// run returns false for help and for unknown commands, which have already
					// printed their text, so the screen is not printed again.
					if (!run(phone, w[0], rest))
						continue;
				} catch (Exception | Error e) {
					System.out.println("** " + w[0] + " failed: " + e);
				}
				System.out.println(phone.screen());
			}
			phone.close();
		}

		private static boolean run(Phone phone, String cmd, String rest) throws Exception {
			// No arguments give an empty array rather than one empty word.
			String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+");
			switch (cmd) {
			case "tap": phone.tap(rest); break;
			// The text is everything after the id, so inner spaces survive: "type q a b" types "a
			// b" into q.
			case "type": phone.type(a[0], rest.substring(a[0].length()).trim()); break;
			case "touch": phone.touch(rest); break;
			// The last word is the position and a preceding word is the list id: "item 3" gives
			// null and 3, while "item list 3" gives "list" and 3.
			case "item": phone.item(a.length > 1 ? a[0] : null, Integer.parseInt(a[a.length - 1])); break;
			case "child": phone.child(Integer.parseInt(a[0]), Integer.parseInt(a[1])); break;
			case "back": phone.back(); break;
			case "menu": phone.menu(rest.isEmpty() ? null : rest); break;
			case "button": phone.button(rest); break;
			case "start": phone.start(a[0], Arrays.copyOfRange(a, 1, a.length)); break;
			case "view": phone.view(rest); break;
			case "search": phone.search(rest); break;
			// Fractional seconds are allowed: "wait 1.5" lets 1500 ms pass.
			case "wait": phone.idle(Double.parseDouble(rest)); break;
			case "shot": phone.shot(new File(rest)); System.out.println("saved " + new File(rest).getAbsolutePath()); break;
			// Does nothing itself; the shared print after run describes the screen.
			case "screen": break;
			case "help": System.out.println(HELP); return false;
			default: System.out.println("unknown command; " + HELP); return false;
			}
			return true;
		}
	}
}
