// Stand-in for the phone around the app (Android's host part, under Robolectric): the activity
// manager (back stack, results, services), the screen (the print), the user's fingers and the
// device's sensors, GPS, microphone and media player. run() takes one command line as HOST.md lists them.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
	static final Map<Intent, Activity> starters = Collections.synchronizedMap(new IdentityHashMap<>());
	static ShadowMediaRecorder mic;

	final Application app = RuntimeEnvironment.getApplication();
	final List<Rec> stack = new ArrayList<>();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	final List<String> notes = new ArrayList<>();
	final Map<String, Integer> ids = new HashMap<>();
	final Map<Integer, String> names = new HashMap<>();
	int toasts, startId, said;
	TextToSpeech tts; // the speech engine the app opened last
	long down;

	/** An activity on the back stack: who asked for it (for a result) and results waiting for it. */
	static class Rec {
		final ActivityController<? extends Activity> c;
		final Activity from;
		final int code;
		final List<Runnable> results = new ArrayList<>();
		int st = 3; // 1 stopped, 2 paused, 3 resumed

		Rec(ActivityController<? extends Activity> c, Activity from, int code) {
			this.c = c;
			this.from = from;
			this.code = code;
		}
	}

	static class Miss extends RuntimeException {
		Miss(String m) {
			super(m);
		}
	}

	public Phone() {
		starters.clear();
		mic = null;
		try {
			for (Class<?> r : new Class<?>[] {android.R.id.class, Class.forName(app.getPackageName() + ".R$id")})
				for (Field f : r.getFields()) {
					ids.put(f.getName(), f.getInt(null));
					names.put(f.getInt(null), f.getName());
				}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		player();
	}

	/** Installs the app as a phone does (its permissions granted) and opens its launcher activity. */
	public void start() {
		PackageManager pm = app.getPackageManager();
		try {
			String[] p = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (p != null) shadowOf(app).grantPermissions(p);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		launch(pm.getLaunchIntentForPackage(app.getPackageName()), null, -1);
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
	}

	/** A line for the print from outside the app (e.g. "sms: PHONE CODE"); any thread. */
	public void note(String line) {
		synchronized (notes) {
			notes.add(line);
		}
	}

	/** Runs one command and returns the screen print that follows it (or "error: ..."). */
	public String run(String line) {
		String[] w = line.trim().split("\\s+", 3);
		try {
			switch (w[0]) {
			case "tap":
				View v = view(w, 1);
				if (v.isEnabled()) v.performClick();
				break;
			case "type":
				TextView tv = as(view(w, 1), TextView.class, w[1]);
				if (tv instanceof EditText) tv.getEditableText().replace(0, tv.length(), w.length > 2 ? w[2] : ""); // as a keyboard: the cursor after the text
				else tv.setText(w.length > 2 ? w[2] : "");
				break;
			case "item":
				item(as(view(w, 1), AdapterView.class, w[1]), (int) num(w, 2));
				break;
			case "wheel":
				v = view(w, 1);
				if (!v.getClass().getSimpleName().equals("WheelView")) throw new Miss(w[1] + " is no WheelView");
				ReflectionHelpers.callInstanceMethod(v, "setCurrentItem",
						ReflectionHelpers.ClassParameter.from(int.class, (int) num(w, 2)));
				break;
			case "press":
				touch(view(w, 1), MotionEvent.ACTION_DOWN);
				break;
			case "release":
				v = view(w, 1);
				if (mic != null && mic.getState() == ShadowMediaRecorder.STATE_RECORDING) sound(mic.getOutputPath(), SystemClock.uptimeMillis() - down);
				touch(v, MotionEvent.ACTION_UP);
				break;
			case "back":
				key(KeyEvent.KEYCODE_BACK);
				break;
			case "menu":
				key(KeyEvent.KEYCODE_MENU);
				break;
			case "fling":
				fling();
				break;
			case "pull":
				pull(view(w, 1));
				break;
			case "shake":
				shake();
				break;
			case "open": // the app's icon on the home screen
				start();
				break;
			case "location":
				location(num(w, 1), num(w, 2));
				break;
			case "wait":
				// Each round advances the main looper 100 ms but sleeps only 50 ms of real time.
				// So "wait 0.5" is 5 rounds: 500 ms of the app's clock and 250 ms real. On a
				// device the two clocks run together.
				for (long i = Math.round(num(w, 1) * 10); i > 0; i--) step(50);
				break;
			case "screen":
			case "quit":
				break;
			default:
				return "error: unknown command " + w[0] + "\n";
			}
			settle();
		} catch (Miss e) {
			return "error: " + e.getMessage() + "\n";
		} catch (Throwable e) { // the app crashed: shown, and the phone goes on
			e.printStackTrace();
			note("crash: " + e);
		}
		return screen();
	}

	static String arg(String[] w, int i) {
		if (w.length <= i) throw new Miss("missing argument to " + w[0]);
		return w[i];
	}

	static double num(String[] w, int i) {
		try {
			return Double.parseDouble(arg(w, i).split("\\s+")[0]);
		} catch (NumberFormatException e) {
			throw new Miss("not a number: " + w[i]);
		}
	}

	static <T> T as(View v, Class<T> c, String name) {
		if (!c.isInstance(v)) throw new Miss(name + " is no " + c.getSimpleName());
		return c.cast(v);
	}

	/** A shown view by its R.id name, in the top window (a TabActivity's current tab included). */
	View view(String[] w, int i) {
		Integer id = ids.get(arg(w, i));
		if (id != null) for (View v : shown()) if (v.getId() == id) return v;
		throw new Miss("no view " + w[i]);
	}

	List<View> shown() {
		List<View> out = new ArrayList<>();
		if (top() != null) walk(content(top().getWindow().getDecorView()), out);
		return out;
	}

	static View content(View decor) {
		View c = decor.findViewById(android.R.id.content);
		return c != null ? c : decor;
	}

	static void walk(View g, List<View> out) {
		if (!(g instanceof ViewGroup)) return;
		for (int i = 0; i < ((ViewGroup) g).getChildCount(); i++) {
			View v = ((ViewGroup) g).getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) continue;
			if (v.getClass().getName().endsWith(".DecorView")) { // a tab's activity
				walk(content(v), out);
				continue;
			}
			out.add(v);
			if (!(v instanceof AdapterView)) walk(v, out);
		}
	}

	/** The print: "== Activity" (" > TabActivityContent"), the shown views, then the notes since the last print. */
	public String screen() {
		Activity a = top(), t = a instanceof ActivityGroup ? ((ActivityGroup) a).getCurrentActivity() : null;
		StringBuilder b = new StringBuilder("== ").append(a == null ? "home" : a.getClass().getSimpleName())
				.append(t == null ? "" : " > " + t.getClass().getSimpleName()).append('\n');
		for (View v : shown()) line(v, b);
		toasts();
		synchronized (notes) {
			for (String n : notes) b.append(n).append('\n');
			notes.clear();
		}
		return b.toString();
	}

	void line(View v, StringBuilder b) {
		String name = names.get(v.getId());
		CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
		if ((name == null || v.getId() >>> 24 == 1) && (t == null || t.length() == 0) && !(v instanceof AdapterView)) return;
		b.append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
		if (t != null) b.append(" \"").append(flat(t)).append('"');
		if (v.getClass().getSimpleName().equals("WheelView")) { // what the wheel shows, and its index
			int i = ReflectionHelpers.callInstanceMethod(v, "getCurrentItem");
			Object ad = ReflectionHelpers.getField(v, "adapter");
			b.append(" \"").append(ad == null ? "" : ReflectionHelpers.callInstanceMethod(ad, "getItem",
					ReflectionHelpers.ClassParameter.from(int.class, i))).append("\" [").append(i).append(']');
		}
		if (!v.isEnabled()) b.append(" [off]");
		if (v instanceof Checkable && ((Checkable) v).isChecked()) b.append(" [x]");
		b.append('\n');
		Adapter ad = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			List<String> ts = new ArrayList<>();
			texts(ad.getView(i, null, (ViewGroup) v), ts);
			b.append("  [").append(i).append("] ").append(String.join(" | ", ts)).append('\n');
		}
	}

	static String flat(CharSequence t) {
		return t.toString().replace("\n", "\\n");
	}

	static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).length() > 0) out.add(flat(((TextView) v).getText()));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	void toasts() {
		List<Toast> l = shadowOf(app).getShownToasts();
		for (; toasts < l.size(); toasts++) {
			Toast t = l.get(toasts);
			List<String> ts = new ArrayList<>();
			if (t.getView() != null) texts(t.getView(), ts);
			else ts.add(ReflectionHelpers.getField(shadowOf(t), "text"));
			note("toast: " + String.join(" ", ts));
		}
	}

	/** The device's speech engine (Shadows.Tts makes a new one ready): what it says goes to the print as "tts: TEXT". */
	boolean speech() {
		TextToSpeech t = ShadowTextToSpeech.getLastTextToSpeechInstance();
		boolean fresh = t != null && t != tts;
		if (fresh) {
			tts = t;
			said = 0;
		}
		for (List<String> l = tts == null ? null : shadowOf(tts).getSpokenTextList(); l != null && said < l.size(); ) note("tts: " + l.get(said++));
		return fresh;
	}

	/** Row n as the print numbers it: the adapter position (a list's header rows count). */
	static void item(AdapterView<?> av, int n) {
		Adapter ad = av.getAdapter();
		if (ad == null || n < 0 || n >= ad.getCount()) throw new Miss("no row " + n);
		int i = n - av.getFirstVisiblePosition();
		View row = i >= 0 && i < av.getChildCount() ? av.getChildAt(i) : ad.getView(n, null, av);
		av.performItemClick(row, n, ad.getItemId(n));
	}

	void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) down = t;
		MotionEvent e = MotionEvent.obtain(down, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The microphone's part: (silent) AMR frames of 20 ms for as long as the button was held, in the recorder's output file. */
	static void sound(String path, long ms) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write("#!AMR\n".getBytes());
		for (long i = ms / 20; i > 0; i--) {
			o.write(0x3C);
			o.write(new byte[31]);
		}
		Files.write(Paths.get(path), o.toByteArray());
	}

	/** The sound's length: AMR frames of 32 bytes, 20 ms each; another sound, a second. */
	static int ms(byte[] b) {
		return b.length > 6 && new String(b, 0, 6).equals("#!AMR\n") ? (b.length - 6) / 32 * 20 : 1000;
	}

	/** The phone's speaker and media player: it reads a file by its descriptor or an http URL (through the proxy) for its length; an unreadable URL fails; any other sound lasts a second. */
	static void player() {
		DataSource.setFileDescriptorTransform((fd, off) -> {
			try {
				FileChannel c = new FileInputStream(fd).getChannel();
				ByteBuffer b = ByteBuffer.allocate((int) (c.size() - off));
				c.read(b, off);
				return "ms:" + ms(b.array());
			} catch (IOException e) {
				return fd + "" + off;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			String s = ReflectionHelpers.getField(ds, "dataSource");
			if (s.startsWith("ms:")) return new ShadowMediaPlayer.MediaInfo(Integer.parseInt(s.substring(3)), 0);
			if (!s.startsWith("http")) return new ShadowMediaPlayer.MediaInfo(1000, 0);
			try (InputStream in = new URL(s).openStream()) {
				return new ShadowMediaPlayer.MediaInfo(ms(in.readAllBytes()), 0);
			} catch (IOException e) {
				return null;
			}
		});
	}

	/** A key goes to the focused window's activity: for a TabActivity its current tab first. */
	void key(int code) {
		Activity a = top();
		if (a == null) throw new Miss("no screen");
		Activity t = a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null
				? ((ActivityGroup) a).getCurrentActivity() : a;
		KeyEvent d = new KeyEvent(KeyEvent.ACTION_DOWN, code), u = new KeyEvent(KeyEvent.ACTION_UP, code);
		boolean used = t.dispatchKeyEvent(d);
		t.dispatchKeyEvent(u);
		if (!used && t != a) {
			a.dispatchKeyEvent(d);
			a.dispatchKeyEvent(u);
		}
	}

	/** A quick swipe from right to left across the middle of the top window. */
	void fling() {
		Activity a = top();
		if (a == null) throw new Miss("no screen");
		View d = a.getWindow().getDecorView();
		float w = d.getWidth() > 0 ? d.getWidth() : 320, y = (d.getHeight() > 0 ? d.getHeight() : 470) / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, w * (0.9f - 0.2f * i), y, 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A finger on the view near its top drags it 800 px down and lets go (a list's pull-to-refresh). */
	void pull(View v) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, v.getWidth() / 2f, 10 + 200 * i, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A few strong accelerometer readings, swinging back and forth 100 ms apart. */
	void shake() throws InterruptedException {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 8; i++) {
			// Eight readings only, ±25 on x and y with gravity on z, whereas a real accelerometer
			// keeps streaming readings.
			float x = i % 2 == 0 ? 25 : -25;
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
					.setValues(new float[] {x, x, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			step(100);
		}
	}

	/** The device's GPS and network fix. */
	public void location(double lat, double lon) {
		ShadowLocationManager s = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			s.setProviderEnabled(p, true);
			s.setLastKnownLocation(p, l);
			s.simulateLocation(l);
		}
	}

	/** 100 ms of the phone's clock, with real time for the app's threads (and the server) to answer. */
	void step(long realMillis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
		Thread.sleep(realMillis);
	}

	/** Runs what is due on the main thread and plays the activity manager until nothing new happens. */
	void settle() {
		boolean more = true;
		for (int n = 0; more && n < 100; n++) { // an app that starts screens without end does not hang the phone
			shadowOf(Looper.getMainLooper()).idle();
			toasts();
			more = speech();
			IntentForResult f;
			while ((f = shadowOf(app).getNextStartedActivityForResult()) != null) {
				launch(f.intent, starters.remove(f.intent), f.requestCode);
				more = true;
			}
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null) more |= service(s, true);
			while ((s = shadowOf(app).getNextStoppedService()) != null) more |= service(s, false);
			more |= services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
			for (int i = stack.size() - 1; i >= 0 && !more; i--)
				if (stack.get(i).c.get().isFinishing()) {
					close(i);
					more = true;
				}
		}
		shadowOf(app).clearNextStartedActivities();
	}

	static Class<? extends Activity> activityClass(Intent i) {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName cn = i.getComponent();
		ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(i, 0) : null;
		if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) return null;
		try {
			return Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Starts an activity over the top one; one for another app is printed, and for a result it answers "cancelled". */
	void launch(Intent i, Activity from, int code) {
		Class<? extends Activity> cls = activityClass(i);
		Rec top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// An intent for another app starts nothing here, unlike Android, which would open that app
		// (a dialer, the package installer). Here it is only printed as "intent: ...". A request
		// for a result is answered RESULT_CANCELED at once, with the top screen stopped and
		// brought back around it.
		if (cls == null) {
			note("intent: " + i.getAction() + (i.getData() == null ? "" : " " + i.getDataString())
					+ (i.getType() == null ? "" : " " + i.getType()));
			if (from != null && code >= 0 && top != null) {
				stop(top);
				result(from, code, Activity.RESULT_CANCELED, null);
				uncover(top);
			}
			return;
		}
		if (top != null) pause(top);
		Rec r = new Rec(Robolectric.buildActivity(cls, i), from, code);
		stack.add(r);
		r.c.create();
		if (r.c.get().isFinishing()) r.st = 1;
		else r.c.start().postCreate(null).resume().visible().windowFocusChanged(true);
		if (top != null) stop(top);
	}

	void result(Activity from, int code, int resultCode, Intent data) {
		for (Rec r : stack)
			if (r.c.get() == from || r.c.get() == from.getParent())
				r.results.add(() -> shadowOf(from).internalCallDispatchActivityResult(null, code, resultCode, data));
	}

	void pause(Rec r) {
		if (r.st == 3) r.c.pause();
		r.st = Math.min(r.st, 2);
	}

	void stop(Rec r) {
		pause(r);
		if (r.st == 2) r.c.stop();
		r.st = 1;
	}

	void uncover(Rec r) {
		if (r.st == 1) r.c.restart();
		for (Runnable x : r.results) x.run();
		r.results.clear();
		r.c.resume();
		r.st = 3;
	}

	/** A finished activity goes: its result to the one that asked, the one below comes back. */
	void close(int i) {
		Rec r = stack.remove(i);
		pause(r);
		if (r.from != null && r.code >= 0)
			result(r.from, r.code, shadowOf(r.c.get()).getResultCode(), shadowOf(r.c.get()).getResultIntent());
		if (i == stack.size() && i > 0) uncover(stack.get(i - 1));
		stop(r);
		r.c.destroy();
	}

	boolean service(Intent s, boolean start) {
		ComponentName cn = s.getComponent();
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) return false;
		ServiceController<? extends Service> c = services.get(cn.getClassName());
		if (start) {
			if (c == null) {
				try {
					c = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), s).create();
				} catch (ClassNotFoundException e) {
					return false;
				}
				services.put(cn.getClassName(), c);
			}
			// startId counts across all services over the phone's life, while Android numbers each
			// service's starts from 1.
			c.withIntent(s).startCommand(0, ++startId);
		} else if (c != null) services.remove(cn.getClassName()).destroy();
		return true;
	}

	/** Switching the phone off: services and activities end. */
	public void close() {
		for (ServiceController<? extends Service> c : services.values()) c.destroy();
		services.clear();
		while (!stack.isEmpty()) {
			Rec r = stack.remove(stack.size() - 1);
			stop(r);
			r.c.destroy();
		}
	}
}
