// Launcher stand-in for the device: runs the server stand-ins, starts SplashActivity as the launcher would, waits for
// the main screen, prints the categories it shows and saves a screenshot. Run it as the README says.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.SplashActivity;
import com.velbevio.lebanonmobile.utils.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.directory.DirectoryServer;
import stubs.push.PushServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		DirectoryServer directory = new DirectoryServer();
		PushServer push = new PushServer();
		directory.start();
		push.start();
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			Application app = RuntimeEnvironment.getApplication();
			Intent next = null;
			// Unlike a device, Robolectric's paused main looper runs posted work only when idled;
			// each turn advances it 10 ms, for at most 20 s.
			for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(5);
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next == null) {
				throw new IllegalStateException("the main screen did not open");
			}
			// Robolectric only records started intents, so the named activity is built here rather
			// than by the system.
			Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();

			ListAdapter grid = ((GridView) main.findViewById(R.id.main_menu_grid)).getAdapter();
			System.out.println("Main screen categories:");
			for (int i = 0; i < grid.getCount(); i++) {
				System.out.println("  " + ((Category) grid.getItem(i)).getCategoryName());
			}

			View root = main.getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File out = new File("target/screenshots/main.png");
			out.getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("Screenshot: " + out.getAbsolutePath());
		} finally {
			push.stop();
			directory.stop();
		}
	}
}
