/*
 * The host's part of a start (Robolectric is this app's host here), run by `mvn -B -q -Pstart test`:
 * starts the shop server stand-in on a free loopback port, points the JVM's proxy setting at it,
 * launches MainActivity, prints the text of the home screen once its data has loaded (a second
 * more for the images), saves a PNG of it as target/home.png, and ends, stopping the stand-in.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalmerix.azhigou.MainActivity;
import com.zalmerix.azhigou.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		HttpServer server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			ListView list = main.findViewById(R.id.home_list);
			ViewPager pager = main.findViewById(R.id.home_pager);
			long loaded = 0;
			for (long end = System.currentTimeMillis() + 10000; loaded == 0 || System.currentTimeMillis() < loaded + 1000;) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the home screen's data did not load");
				}
				if (loaded == 0 && list.getAdapter() != null && pager.getAdapter() != null) {
					loaded = System.currentTimeMillis();
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View root = main.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getWidth(), root.getHeight());
			print((View) main.findViewById(R.id.framelayout).getParent());
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/home.png");
		} finally {
			server.stop(0);
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
