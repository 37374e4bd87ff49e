package cn.qualefen.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.android.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Drives the app inside the Robolectric sandbox as a person on a phone would: starts screens, follows every activity
 * they start, returns to the previous one when a screen finishes, lets the clock and background work run, taps, types,
 * presses back and describes the screen. Use it on the Robolectric main thread; close() it at the end.
 */
public class Phone {
	/** The app's package, where ids and activities are looked up first. */
	public static final String PKG = "cn.qualefen.android";
	/** Length of every video and media file on this phone, in milliseconds. */
	public static final int MEDIA_MS = 5000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final List<String> events = new ArrayList<>();
	private final Set<Thread> baseline = new HashSet<>(Thread.getAllStackTraces().keySet());
	private final Map<VideoView, Playback> videos = new WeakHashMap<>();
	private final Thread main = Thread.currentThread();
	private volatile boolean selfSleeping, closed;
	private Toast lastToast;

	/** The app installed with its permissions granted (as for an old-target app), media of fixed length, a live clock. */
	public Phone() throws Exception {
		// LocalActivityManager (the tabs of ActivityGroup) fails on the SDK-sandbox activity check: turn it off
		Field flags = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
		flags.setAccessible(true);
		Object real = flags.get(null);
		if (!Proxy.isProxyClass(real.getClass()))
			flags.set(null, Proxy.newProxyInstance(real.getClass().getClassLoader(), real.getClass().getInterfaces(),
					(p, m, a) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(real, a)));
		String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (wanted != null)
			shadowOf(app).grantPermissions(wanted);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
		if (SystemClock.elapsedRealtime() < 60_000) // a phone has been up a while (lists load once 1 s has passed since 0)
			ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		Thread clock = new Thread(this::moveClockWhileMainSleeps, "phone-clock");
		clock.setDaemon(true);
		clock.start();
	}

	/** On a phone the clock runs while the UI thread sleeps; Robolectric's paused clock does not, so move it. */
	private void moveClockWhileMainSleeps() {
		for (long last = System.nanoTime(), now; !closed; last = now) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			now = System.nanoTime();
			if (!selfSleeping && sleeping(main))
				ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
		}
	}

	/** Starts the manifest's launcher activity, as the home screen icon does, and lets it settle. */
	public Phone boot() {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		launch(home.setClassName(app, app.getPackageManager().queryIntentActivities(home, 0).get(0).activityInfo.name));
		settle();
		return this;
	}

	/** Starts an activity by class and lets it settle. */
	public Phone boot(Class<? extends Activity> cls) {
		launch(new Intent(app, cls));
		settle();
		return this;
	}

	/** The activity on top, or null when the app has closed. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** The activity that gets keys and menus: inside an ActivityGroup the shown tab's activity, else the top one. */
	public Activity focused() {
		Activity a = current(), shown = a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null;
		try { // the shown tab is the embedded activity whose window is visible, not always the last one started
			for (Object r : a instanceof ActivityGroup ? ((Map<?, ?>) field(((ActivityGroup) a).getLocalActivityManager(), "mActivities")).values() : List.of()) {
				Activity c = (Activity) field(r, "activity");
				View decor = c == null || c.isFinishing() ? null : c.getWindow().getDecorView();
				shown = decor != null && decor.getVisibility() == View.VISIBLE && decor.getParent() != null ? c : shown;
			}
		} catch (ReflectiveOperationException e) {
			// keep the last started one
		}
		return shown != null ? shown : a;
	}

	private static Object field(Object o, String name) throws ReflectiveOperationException {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
		throw new NoSuchFieldException(name);
	}

	/** Taps a view by id name (app's or android:NAME) or by its visible text; a list row by text gets an item click. */
	public void tap(String idOrText) {
		act("tapping " + idOrText, () -> tapNow(idOrText));
	}

	private void tapNow(String idOrText) {
		View v = first(root(), byId(idOrText, View.class));
		v = v != null ? v : first(root(), byText(idOrText, true));
		v = v != null ? v : first(root(), byText(idOrText, false));
		if (v != null)
			click(v);
		else if (!rowByText(idOrText))
			events.add("nothing to tap: " + idOrText + (dialog() != null ? " (a dialog is open)" : ""));
	}

	/** Types text into the EditText with this id name. */
	public void type(String id, String text) {
		act("typing into " + id, () -> {
			View e = first(root(), byId(id, EditText.class));
			View stars = e != null ? null : first(root(), byId(id, RatingBar.class));
			if (stars != null)
				((RatingBar) stars).setRating(Float.parseFloat(text));
			else if (e == null)
				events.add("no text field " + id);
			else {
				e.requestFocus();
				((EditText) e).setText(text);
			}
		});
	}

	/** A finger put down on the view and lifted: what touch listeners (a rating bar, the comment box) react to. */
	public void touch(String id) {
		act("touching " + id, () -> {
			View v = first(root(), byId(id, View.class));
			v = v != null || current() == null ? v : first(current().getWindow().getDecorView(), byId(id, View.class));
			long t = SystemClock.uptimeMillis();
			if (v == null)
				events.add("nothing to touch: " + id);
			else
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
					v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		});
	}

	/** Picks row POS of the named AdapterView, or of the first visible list (ListView/GridView before galleries). */
	public void item(String listId, int position) {
		act("picking row " + position, () -> {
			View av = first(root(), listId != null ? byId(listId, AdapterView.class) : v -> v instanceof AbsListView);
			av = av != null || listId != null ? av : first(root(), v -> v instanceof AdapterView);
			if (av == null || ((AdapterView<?>) av).getAdapter() == null || position >= ((AdapterView<?>) av).getCount())
				events.add("no row " + position + " in " + (listId == null ? "a list" : listId));
			else
				pick((AdapterView<?>) av, position);
		});
	}

	/** Picks a child row of the first visible ExpandableListView, expanding its group first. */
	public void child(int group, int child) {
		act("picking child " + group + "/" + child, () -> {
			ExpandableListView elv = (ExpandableListView) first(root(), v -> v instanceof ExpandableListView);
			if (elv == null)
				events.add("no expandable list");
			else {
				if (!elv.isGroupExpanded(group))
					elv.expandGroup(group);
				pick(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
			}
		});
	}

	/** The back key: an open dialog takes it first, then the focused activity (a tab's activity closes its group). */
	public void back() {
		act("pressing back", () -> {
			Dialog d = dialog();
			if (d != null) {
				d.onBackPressed();
				if (d.isShowing())
					events.add("the dialog stays: it cannot be cancelled");
			} else if (current() != null) {
				long t = SystemClock.uptimeMillis();
				focused().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
				focused().dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
			}
		});
	}

	/** Selects the focused activity's options-menu item with this title; null or an unknown title lists the items. */
	public void menu(String title) {
		act("using the menu", () -> {
			Activity a = focused();
			RoboMenu m = new RoboMenu(a);
			a.onCreateOptionsMenu(m);
			a.onPrepareOptionsMenu(m);
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < m.size(); i++) {
				MenuItem item = m.getItem(i);
				titles.add(String.valueOf(item.getTitle()));
				if (item.isVisible() && String.valueOf(item.getTitle()).equals(title)) {
					a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
					return;
				}
			}
			events.add("menu: " + titles);
		});
	}

	/** Presses a button of the open dialog: positive, negative, neutral, or a button, item or view by its text. */
	public void button(String which) {
		act("pressing " + which, () -> {
			Dialog d = dialog();
			View b = null;
			String[] names = { "", "positive", "negative", "neutral" };
			for (int i = 1; d instanceof AlertDialog && i <= 3; i++) {
				View v = ((AlertDialog) d).getButton(-i);
				if (v != null && v.getVisibility() == View.VISIBLE && (names[i].equalsIgnoreCase(which) || which.equals(String.valueOf(((TextView) v).getText()))))
					b = v;
			}
			if (d == null)
				events.add("no dialog open");
			else if (b != null)
				click(b);
			else
				tapNow(which);
		});
	}

	/** Does what a person does on the screen (a crash is reported), then lets the phone settle. */
	private void act(String what, Runnable r) {
		if (current() == null)
			events.add("no screen: the app has closed");
		else
			guard(what, r);
		settle();
	}

	/** Starts an activity by class name with extras key=type:value (s i f b l d, ser:Class{field=value,...}). */
	public void start(String className, String... extras) throws ReflectiveOperationException {
		Intent i = new Intent().setClassName(app, className.contains(".") ? className : PKG + "." + className);
		for (String e : extras) {
			String key = e.substring(0, e.indexOf('=')), rest = e.substring(e.indexOf('=') + 1);
			String type = rest.contains(":") ? rest.substring(0, rest.indexOf(':')) : "", v = rest.substring(rest.indexOf(':') + 1);
			switch (type) {
			case "i": i.putExtra(key, Integer.parseInt(v)); break;
			case "f": i.putExtra(key, Float.parseFloat(v)); break;
			case "b": i.putExtra(key, Boolean.parseBoolean(v)); break;
			case "l": i.putExtra(key, Long.parseLong(v)); break;
			case "d": i.putExtra(key, Double.parseDouble(v)); break;
			case "ser": i.putExtra(key, (Serializable) bean(v)); break;
			case "s": i.putExtra(key, v); break;
			default: i.putExtra(key, rest);
			}
		}
		launch(i);
		settle();
	}

	/** ClassName{field=value,...} (a bare name is in cn.qualefen.model) made with its no-argument constructor. */
	private static Object bean(String spec) throws ReflectiveOperationException {
		int brace = spec.indexOf('{');
		String cls = brace < 0 ? spec : spec.substring(0, brace);
		Object o = Class.forName(cls.contains(".") ? cls : "cn.qualefen.model." + cls).getDeclaredConstructor().newInstance();
		for (String pair : brace < 0 ? new String[0] : spec.substring(brace + 1, spec.lastIndexOf('}')).split(",")) {
			Field f = o.getClass().getDeclaredField(pair.substring(0, pair.indexOf('=')).trim());
			String v = pair.substring(pair.indexOf('=') + 1);
			Class<?> t = f.getType();
			f.setAccessible(true);
			f.set(o, t == int.class ? Integer.valueOf(v) : t == float.class ? Float.valueOf(v) : t == boolean.class ? Boolean.valueOf(v) : v);
		}
		return o;
	}

	/** Opens a URI as a browser link would: the app's activity whose filter matches, else the system takes it. */
	public void view(String uri) {
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
		settle();
	}

	/** Sends a search query to the app's searchable activity. */
	public void search(String query) {
		launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		settle();
	}

	/** Lets the given seconds pass on the clock, then settles. */
	public void idle(double seconds) {
		run((long) (seconds * 1000));
	}

	/** Runs the main looper with the clock moving until nothing is due soon and no background thread works. */
	public void settle() {
		run(0);
	}

	/** Writes the current window, with an open dialog over it, to a PNG file. */
	public void shot(File png) throws IOException {
		if (current() == null)
			return;
		View decor = current().getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		decor.draw(c);
		if (dialog() != null) {
			View dv = dialog().getWindow().getDecorView();
			c.drawColor(0x99000000);
			c.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Stops the clock helper. */
	public void close() {
		closed = true;
	}

	/** The current screen and an open dialog, then what happened since the last call (toasts, hand-offs, crashes). */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		if (a == null)
			sb.append("== no screen: the app has closed\n");
		else {
			List<String> names = new ArrayList<>();
			stack.forEach(c -> names.add(0, c.get().getClass().getSimpleName()));
			sb.append("== ").append(a.getClass().getSimpleName()).append(focused() != a ? " > tab " + focused().getClass().getSimpleName() : "")
					.append("   title: ").append(a.getTitle()).append(names.size() > 1 ? "   stack: " + String.join(" > ", names) : "").append('\n');
			walk(a.getWindow().getDecorView(), sb);
			if (dialog() != null) {
				sb.append("-- dialog\n");
				walk(dialog().getWindow().getDecorView(), sb);
			}
			if (popup() != null) {
				sb.append("-- popup\n");
				walk(popup(), sb);
			}
		}
		toast();
		events.forEach(e -> sb.append("** ").append(e).append('\n'));
		events.clear();
		return sb.toString();
	}

	/** Visible views one a line: #id "text", text fields ✎, ticks, ratings, videos, clickable views; lists by rows. */
	private void walk(View v, StringBuilder sb) {
		String tag = idName(v).isEmpty() ? "" : "#" + idName(v) + " ", line = null;
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			int n = av.getAdapter() == null ? 0 : av.getCount(), first = Math.max(0, av.getFirstVisiblePosition());
			sb.append("  list ").append(tag).append('(').append(v.getClass().getSimpleName()).append(", ").append(n).append(" rows)\n");
			for (int p = first; p < Math.min(n, first + 10); p++) {
				String row = String.join(" | ", texts(row(av, p)));
				sb.append("    ").append(p).append(group(av, p)).append(": ").append(row.length() > 150 ? row.substring(0, 150) + "…" : row).append('\n');
			}
			if (n > first + 10)
				sb.append("    … ").append(n - first - 10).append(" more\n");
			return;
		}
		if (v instanceof EditText)
			line = tag + "✎\"" + ((EditText) v).getText() + "\"" + (((EditText) v).getHint() == null ? "" : " (" + ((EditText) v).getHint() + ")");
		else if (v instanceof TextView && (tag.length() > 0 || ((TextView) v).getText().length() > 0))
			line = tag + (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "") + "\"" + ((TextView) v).getText() + "\""
					+ (v.isClickable() && !(v instanceof CompoundButton) ? " (button)" : "");
		else if (v instanceof RatingBar)
			line = tag + "rating " + ((RatingBar) v).getRating();
		else if (v instanceof VideoView)
			line = tag + "video " + path((VideoView) v) + (((VideoView) v).isPlaying() ? " (playing)" : "");
		else if (tag.length() > 0 && v.isClickable())
			line = "[" + tag.trim() + "] (button)";
		if (line != null)
			sb.append("  ").append(line.replace("\n", " ⏎ ")).append('\n');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			walk(((ViewGroup) v).getChildAt(i), sb);
	}

	/** " g2" for a group row, " g2c3" for a child row of an ExpandableListView. */
	private static String group(AdapterView<?> av, int p) {
		if (!(av instanceof ExpandableListView))
			return "";
		long packed = ((ExpandableListView) av).getExpandableListPosition(p);
		int type = ExpandableListView.getPackedPositionType(packed), g = ExpandableListView.getPackedPositionGroup(packed);
		return type == ExpandableListView.PACKED_POSITION_TYPE_GROUP ? " g" + g
				: type == ExpandableListView.PACKED_POSITION_TYPE_CHILD ? " g" + g + "c" + ExpandableListView.getPackedPositionChild(packed) : "";
	}

	/** The row's view: the laid-out one, else a fresh one from the adapter. */
	private static View row(AdapterView<?> av, int p) {
		int i = p - av.getFirstVisiblePosition();
		return i >= 0 && i < av.getChildCount() ? av.getChildAt(i) : av.getAdapter().getView(p, null, av);
	}

	private static List<String> texts(View row) {
		List<String> out = new ArrayList<>();
		for (View v : all(row, v -> v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof RatingBar, new ArrayList<>()))
			out.add(v instanceof RatingBar ? "★" + ((RatingBar) v).getRating() : String.valueOf(((TextView) v).getText()).replace('\n', ' '));
		return out;
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) // not a resource id
			return "";
		try {
			String pkg = v.getResources().getResourcePackageName(v.getId());
			return (PKG.equals(pkg) ? "" : pkg + ":") + v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Where taps go: a shown popup window, else the open dialog's window, else the activity's. */
	private View root() {
		View popup = popup();
		return popup != null ? popup : dialog() != null ? dialog().getWindow().getDecorView() : current() != null ? current().getWindow().getDecorView() : null;
	}

	/** The last shown PopupWindow (a drop-down) of the top activity or of its tabs, if any. */
	private View popup() {
		List<View> shown = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).getClass().getName().startsWith(PopupWindow.class.getName()) && shown.get(i).isAttachedToWindow()
					&& c instanceof Activity && (c == current() || parent((Activity) c) == current()))
				return shown.get(i);
		}
		return null;
	}

	/** The first visible view, depth first, that matches. */
	private static View first(View v, Predicate<View> p) {
		List<View> found = all(v, p, new ArrayList<>());
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<View> all(View v, Predicate<View> p, List<View> out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return out;
		if (p.test(v))
			out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all(((ViewGroup) v).getChildAt(i), p, out);
		return out;
	}

	private Predicate<View> byId(String name, Class<? extends View> type) {
		String n = name.replaceFirst("^@?\\+?id/", "");
		int id = n.startsWith("android:") ? app.getResources().getIdentifier(n.substring(8), "id", "android") : app.getResources().getIdentifier(n, "id", PKG);
		int any = id != 0 ? id : app.getResources().getIdentifier(n, "id", "android");
		return v -> any != 0 && v.getId() == any && type.isInstance(v);
	}

	private static Predicate<View> byText(String text, boolean exact) {
		return v -> v instanceof TextView && (exact ? String.valueOf(((TextView) v).getText()).trim().equals(text.trim())
				: ((TextView) v).getText().length() > 0 && String.valueOf(((TextView) v).getText()).contains(text.trim()));
	}

	/** Clicks the view or its nearest clickable ancestor; inside a list row without one, clicks the row; a drawer handle slides its drawer. */
	private static void click(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getParent() instanceof SlidingDrawer && ((SlidingDrawer) p.getParent()).getHandle() == p) { // a tap on a drawer's handle
				((SlidingDrawer) p.getParent()).animateToggle();
				return;
			}
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) p.getParent();
				int pos = av.getPositionForView(p);
				av.performItemClick(p, pos, av.getAdapter().getItemId(pos));
				return;
			}
			if (p.isClickable() && p.isEnabled()) {
				p.performClick();
				return;
			}
		}
		v.performClick();
	}

	/** Finds a list row, also one not laid out yet (the first 100 rows), by its text and clicks it. */
	private boolean rowByText(String text) {
		for (boolean exact : new boolean[] { true, false })
			for (View v : all(root(), l -> l instanceof AdapterView, new ArrayList<>())) {
				AdapterView<?> av = (AdapterView<?>) v;
				for (int p = 0; av.getAdapter() != null && p < Math.min(av.getCount(), 100); p++)
					for (String t : texts(row(av, p)))
						if (exact ? t.trim().equals(text.trim()) : t.contains(text.trim())) {
							pick(av, p);
							return true;
						}
			}
		return false;
	}

	private void pick(AdapterView<?> av, int p) {
		if (av instanceof AbsListView && (p < av.getFirstVisiblePosition() || p > av.getLastVisiblePosition())) {
			Object before = av.getItemAtPosition(p);
			av.setSelection(p);
			step(20);
			if (p >= av.getCount() || av.getItemAtPosition(p) != before) { // scrolling there loaded rows: another row stands there now
				events.add("the list changed while scrolling to row " + p);
				return;
			}
		}
		av.performItemClick(row(av, p), p, av.getAdapter().getItemId(p));
	}

	/** The showing dialog of the top activity or of its tabs, if any. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && c != null && (c == current() || parent((Activity) c) == current()))
				return shown.get(i);
		}
		return null;
	}

	/** The ActivityGroup an embedded activity runs in (Robolectric's getParent does not know it). */
	private static Activity parent(Activity a) {
		try {
			return (Activity) field(a, "mParent");
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Starts the activity an intent names or resolves to in the app; the system gets anything else. */
	private void launch(Intent intent) {
		Intent wanted = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		String cls = wanted == null || wanted.getComponent() == null ? null : wanted.getComponent().getClassName();
		List<ResolveInfo> found = cls != null || wanted == null ? List.of()
				: app.getPackageManager().queryIntentActivities(new Intent(wanted).setPackage(app.getPackageName()), 0);
		cls = found.isEmpty() ? cls : found.get(0).activityInfo.name;
		Class<? extends Activity> type = null;
		try {
			type = cls == null ? null : Class.forName(cls).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			events.add("no such activity: " + cls);
		}
		if (type == null) {
			events.add("handed to the system: " + describe(intent));
			return;
		}
		ActivityController<? extends Activity> below = stack.peek(), c = Robolectric.buildActivity(type, parcelled(wanted));
		if (below != null)
			guard("pausing " + below.get().getClass().getSimpleName(), below::pause);
		stack.push(c);
		events.add("opened " + type.getSimpleName());
		boolean[] resumed = { false };
		if (!guard("starting " + type.getSimpleName(), () -> {
			c.create(); // an activity that finishes in onCreate is neither started nor resumed, as on a phone
			if (resumed[0] = !c.get().isFinishing())
				c.start().postCreate(null).resume().visible().topActivityResumed(true);
		}))
			stack.remove(c);
		else if (!resumed[0]) {
			stack.remove(c);
			events.add("closed " + type.getSimpleName());
			guard("closing " + type.getSimpleName(), c::destroy);
		}
		if (below != null)
			guard("leaving " + below.get().getClass().getSimpleName(), stack.peek() == below ? below::resume : below::stop);
	}

	/** The intent as the started activity gets it from the system: written to a parcel and read back. */
	private static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(p);
			copy.setExtrasClassLoader(Phone.class.getClassLoader());
			return copy;
		} catch (RuntimeException e) {
			return intent;
		} finally {
			p.recycle();
		}
	}

	private static String describe(Intent i) {
		StringBuilder s = new StringBuilder(String.valueOf(i.getAction()).replace("android.intent.action.", ""));
		s.append(i.getData() != null ? " " + i.getData() : "").append(i.getType() != null ? " type=" + i.getType() : "");
		Bundle b = i.getExtras();
		for (String k : b == null ? Set.<String>of() : b.keySet())
			s.append(' ').append(k.replace("android.intent.extra.", "")).append('=').append(b.get(k) instanceof Intent ? "{" + describe((Intent) b.get(k)) + "}" : b.get(k));
		return s.toString();
	}

	/** Starts what the app asked for, drops finished activities and resumes the one that comes back on top. */
	private void follow() {
		for (int n = 0; n < 20; n++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				launch(next);
				continue;
			}
			if (ShadowProcess.wasKilled(Process.myPid())) {
				ShadowProcess.clearKilledProcesses();
				events.add("the app killed its process");
				while (!stack.isEmpty())
					guard("destroying", stack.pop()::destroy);
				return;
			}
			if (focused() != current() && focused().isFinishing())
				current().finish(); // a tab's activity finishing closes its group, as on the old systems this app targets
			ActivityController<? extends Activity> done = null;
			for (ActivityController<? extends Activity> c : stack)
				done = c.get().isFinishing() ? c : done;
			if (done == null)
				return;
			boolean top = done == stack.peek();
			ActivityController<? extends Activity> d = done;
			stack.remove(d);
			events.add("closed " + d.get().getClass().getSimpleName());
			guard("closing " + d.get().getClass().getSimpleName(), top ? () -> d.pause().stop().destroy() : d::destroy);
			if (top && !stack.isEmpty())
				guard("resuming " + current().getClass().getSimpleName(), () -> stack.peek().restart().resume());
		}
	}

	/** Runs app code; a crash is reported on the screen (its trace on stderr) and the phone goes on. */
	private boolean guard(String what, Runnable r) {
		try {
			r.run();
			return true;
		} catch (RuntimeException | Error e) {
			Throwable root = e;
			while (root.getCause() != null && root.getCause() != root)
				root = root.getCause();
			StackTraceElement at = where(root.getStackTrace());
			events.add("CRASH while " + what + ": " + root + (at == null ? "" : " at " + at));
			e.printStackTrace();
			return false;
		}
	}

	/** Moves the clock by at least atLeastMs, then until settled: for 1 s no app message due soon, no thread working. */
	private void run(long atLeastMs) {
		long start = SystemClock.uptimeMillis(), realStart = System.currentTimeMillis(), quiet = 0;
		while (true) {
			follow();
			Thread worker = busy();
			String queued = worker == null ? queued() : null;
			boolean busy = worker != null || queued != null;
			if (stack.isEmpty())
				break;
			if (busy)
				sleepReal(20);
			step(busy ? 20 : 100);
			long ran = SystemClock.uptimeMillis() - start;
			Message m = nextMessage();
			quiet = !busy && (m == null || m.getWhen() - SystemClock.uptimeMillis() > 1000) ? quiet + 100 : 0;
			if (ran >= atLeastMs && quiet >= 1000)
				break;
			if (ran > atLeastMs + 20_000 || System.currentTimeMillis() - realStart > atLeastMs + 60_000) {
				events.add("still busy after " + ran / 1000 + " s on the clock" + (worker != null ? ": thread " + worker.getName() + " at " + where(worker.getStackTrace())
						: queued != null ? ": work queued on " + queued : m != null ? ": messages to " + m.getTarget().getClass().getName() + (m.getCallback() != null ? " running " + m.getCallback().getClass().getName() : " what=" + m.what) : ""));
				break;
			}
		}
		follow();
		toast();
	}

	/** Moves the clock by ms: the main looper runs what falls due and videos play on. */
	private void step(long ms) {
		guard("running the main looper", () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
		if (current() != null)
			guard("playing video", () -> all(current().getWindow().getDecorView(), v -> v instanceof VideoView, new ArrayList<>())
					.forEach(v -> play((VideoView) v, ms)));
		if (current() != null) // nothing draws here, and drawing is what moves a smooth scroll (computeScroll) on
			guard("scrolling", () -> all(current().getWindow().getDecorView(), v -> true, new ArrayList<>()).forEach(View::computeScroll));
	}

	private static String path(VideoView v) {
		ShadowVideoView s = shadowOf(v);
		return s.getVideoPath() != null ? s.getVideoPath() : s.getVideoURIString();
	}

	/** A video path as set on a VideoView, and how far it has played. */
	private static class Playback {
		String path;
		long played;
		boolean prepared, completed;
	}

	/** Robolectric's VideoView plays nothing: prepare each newly set path, and complete it after MEDIA_MS playing. */
	private void play(VideoView v, long ms) {
		ShadowVideoView s = shadowOf(v);
		Playback p = videos.get(v);
		if (path(v) != null && (p == null || p.path != path(v))) {
			videos.put(v, p = new Playback());
			p.path = path(v);
			s.setDuration(MEDIA_MS);
		}
		if (p != null && !p.prepared && s.getOnPreparedListener() != null) {
			p.prepared = true;
			s.getOnPreparedListener().onPrepared(player(p.path));
		}
		if (p != null && v.isPlaying() && !p.completed && (p.played += ms) >= MEDIA_MS) {
			p.completed = true;
			if (s.getOnCompletionListener() != null)
				s.getOnCompletionListener().onCompletion(player(p.path));
		}
	}

	private static MediaPlayer player(String path) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
		} catch (IOException | RuntimeException e) {
			// an unprepared player still serves as the listeners' argument
		}
		return mp;
	}

	/** The main looper's next message of app work (frames, layout and the cursor blink do not count), or null. */
	private static Message nextMessage() {
		try {
			MessageQueue q = Looper.getMainLooper().getQueue();
			synchronized (q) {
				for (Message m = (Message) field(q, "mMessages"); m != null; m = (Message) field(m, "next"))
					if (m.getTarget() != null && !m.getTarget().getClass().getName().startsWith("android.view.Choreographer")
							&& (m.getCallback() == null || !m.getCallback().getClass().getName().matches("android\\.(view\\.Choreographer|widget\\.Editor).*")))
						return m;
			}
		} catch (ReflectiveOperationException e) {
			// no queue to look into: count it as empty
		}
		return null;
	}

	/** A thread started since boot that is working: running, blocked, or sleeping in app code (one that waits is idle);
	 * an older one (a reused AsyncTask pool thread) only while it runs app code (a socket read counts as running). */
	private Thread busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement at = t == main ? null : where(t.getStackTrace());
			at = at != null && baseline.contains(t) && (t.getState() != Thread.State.RUNNABLE || !at.getClassName().startsWith("cn.qualefen")) ? null : at;
			if (at != null && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED
					|| sleeping(t) && at.getClassName().startsWith("cn.qualefen") && !at.getClassName().equals(Phone.class.getName())))
				return t;
		}
		return null;
	}

	/** The background executor (AsyncTask's or the app's image loaders') holding work not yet done, or null. */
	private static String queued() {
		try {
			Object serial = AsyncTask.SERIAL_EXECUTOR;
			synchronized (serial) {
				if (field(serial, "mActive") != null || !((Collection<?>) field(serial, "mTasks")).isEmpty())
					return "AsyncTask";
			}
			Field images = BaseListAdapter.class.getDeclaredField("sImageFetchThreadPool");
			images.setAccessible(true);
			Object[] pools = { AsyncTask.THREAD_POOL_EXECUTOR, WelcomeActivity.executor, images.get(null) };
			for (Object p : pools) // a task counts from its submission until it has run
				if (p instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) p).getTaskCount() > ((ThreadPoolExecutor) p).getCompletedTaskCount())
					return p == pools[0] ? "AsyncTask" : "the image loader";
		} catch (ReflectiveOperationException e) {
			// no such executor: nothing queued there
		}
		return null;
	}

	/** The innermost frame of app code in a stack, else its top frame. */
	private static StackTraceElement where(StackTraceElement[] stack) {
		for (StackTraceElement s : stack)
			if (s.getClassName().startsWith("cn.qualefen"))
				return s;
		return stack.length > 0 ? stack[0] : null;
	}

	private static boolean sleeping(Thread t) {
		StackTraceElement[] top = t.getStackTrace();
		return t.getState() == Thread.State.TIMED_WAITING && top.length > 0 && top[0].getClassName().equals("java.lang.Thread")
				&& top[0].getMethodName().startsWith("sleep");
	}

	private void sleepReal(long ms) {
		selfSleeping = true;
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			selfSleeping = false;
		}
	}

	private void toast() {
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			events.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
