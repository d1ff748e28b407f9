// Stand-in for the phone's Android system (host side): where Robolectric's own shadows leave out
// what a phone does, these take over. Tabs hold real activities (LocalActivityManager), a child's
// finish() finishes its TabActivity, every activity start is noted with the activity that asked
// (so results go back to it), the microphone is found while it records, and the speech engine is ready.
package phone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ToastPresenter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class Shadows {

	@ForType(Activity.class)
	interface Direct_ {
		@Direct void startActivityForResult(Intent intent, int requestCode, Bundle options);
	}

	/** Every activity: notes who starts what; a tab's finish() finishes its TabActivity, as on a phone. */
	@Implements(Activity.class)
	public static class Act extends ShadowActivity {
		@Implementation
		protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
			Phone.starters.put(intent, realActivity);
			reflector(Direct_.class, realActivity).startActivityForResult(intent, requestCode, options);
		}

		@Implementation
		protected void finish() {
			if (getParent() != null) getParent().finishFromChild(realActivity);
			else super.finish();
		}
	}

	/** The framework's own ActivityGroup, TabActivity, TabHost and TabSpec code runs. */
	@Implements(ActivityGroup.class)
	public static class Group extends Act {}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {}

	@Implements(TabHost.class)
	public static class Tab extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {}

	/** A TabActivity's embedded activities, built and moved through their lifecycle with the group's. */
	@Implements(LocalActivityManager.class)
	public static class Lam {
		@RealObject LocalActivityManager real;
		final Map<String, ActivityController<? extends Activity>> acts = new LinkedHashMap<>();
		final Map<String, Integer> st = new HashMap<>(); // 1 stopped, 2 paused, 3 resumed
		String cur;
		int state = 1;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> c = acts.get(id);
			int to = state;
			if (state == 3 && cur != null && !id.equals(cur)) move(cur, 2);
			if (c != null && !c.getIntent().filterEquals(intent)) {
				move(id, 0);
				c = null;
			}
			if (c == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				c = Robolectric.buildActivity(Phone.activityClass(intent), intent);
				shadowOf(c.get()).setParent(parent);
				c.create();
				ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
				c.start().postCreate(null);
				acts.put(id, c);
				st.put(id, 2);
				to = Math.max(state, 2);
			}
			cur = id;
			move(id, to);
			return c.get().getWindow();
		}

		void move(String id, int to) {
			ActivityController<? extends Activity> c = acts.get(id);
			int s = st.get(id);
			if (s == 3 && to < 3) c.pause();
			if (s >= 2 && to < 2) c.stop();
			if (s == 1 && to >= 2) c.restart();
			if (s < 3 && to == 3) c.resume();
			if (to > 0) st.put(id, to);
			else {
				c.destroy();
				acts.remove(id);
				st.remove(id);
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(cur);
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = id == null ? null : acts.get(id);
			return c == null ? null : c.get();
		}

		/**
		 * The saved Bundle is ignored here, so embedded activities are never restored from it,
		 * unlike Android's LocalActivityManager, which gives each child its saved state back.
		 */
		@Implementation
		protected void dispatchCreate(Bundle state) {
			this.state = 1;
		}

		@Implementation
		protected void dispatchResume() {
			state = 3;
			if (getActivity(cur) != null) move(cur, 3);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			state = 2;
			if (getActivity(cur) != null) move(cur, 2);
		}

		@Implementation
		protected void dispatchStop() {
			state = 1;
			for (String id : acts.keySet()) move(id, 1);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : new ArrayList<>(acts.keySet())) move(id, 0);
		}
	}

	/** A text toast of an app that targets a level below 30 has the platform's text view, as on a phone. */
	@Implements(Toast.class)
	public static class Toasts extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast t = ShadowToast.makeText(context, text, duration);
			t.setView(ToastPresenter.getTextToastView(context, text));
			return t;
		}
	}

	/** The microphone: the recorder that runs is the one that gets the sound. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			super.start();
			Phone.mic = this;
		}
	}

	/** The speech engine: bound at once, it tells the app it is ready (onInit SUCCESS, on the main thread). */
	@Implements(TextToSpeech.class)
	public static class Tts extends ShadowTextToSpeech {
		/**
		 * Here onInit always gets SUCCESS once the main looper runs, while on a phone it gets
		 * ERROR when no engine binds.
		 */
		@Implementation
		protected void __constructor__(Context c, TextToSpeech.OnInitListener l, String engine, String pkg, boolean b) {
			super.__constructor__(c, l, engine, pkg, b);
			if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onInit(TextToSpeech.SUCCESS));
		}
	}
}
