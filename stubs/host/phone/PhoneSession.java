// Stand-in for the phone in the user's hand: the start (stubs/phone) runs this under Robolectric and
// types the commands read from standard input; the screen prints go to standard output.
// Arguments: none (the default location), "LAT LON", or "nofix" (no location fix).
package phone;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneSession extends Host {
	public static void main(String[] args) {
		System.setOut(System.err); // the app's and Robolectric's own prints stay off the screen
		System.setProperty("phone.args", String.join(" ", args));
		Result r = new JUnitCore().run(PhoneSession.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Override
	protected void prepare() {
		String[] a = System.getProperty("phone.args", "").trim().split("\\s+");
		if (a[0].equals("nofix")) fix = null;
		else if (a.length == 2) fix = new double[] {Double.parseDouble(a[0]), Double.parseDouble(a[1])};
	}

	@Test
	public void session() throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		boolean echo = System.console() == null;
		out.print(screen);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String l; (l = in.readLine()) != null; ) {
			l = l.replaceAll("#.*", "").trim();
			if (l.isEmpty()) continue;
			if (echo) out.println("> " + l);
			out.print(run(l));
			if (l.equals("quit")) break;
		}
	}
}
