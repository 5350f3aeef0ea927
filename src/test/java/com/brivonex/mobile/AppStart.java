/*
 * Each round runs the main looper for about 100 ms and, if the current activity has started
 * another, builds that one in its place. After 40 rounds, about four seconds, it prints the final
 * screen and draws it into a PNG.
 */
package com.brivonex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivonex.mobile.activity.SystemInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part only. It brings up the stub server, lets Robolectric create
 * SystemApplication from the manifest and launch SystemInitActivity, follows the activities the
 * app itself starts, and shows the screen it settles on: its class, its visible texts, and a
 * screenshot at target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity top = Robolectric.buildActivity(SystemInitActivity.class).setup().get();
		for (int i = 0; i < 40; i++) {
			Host.idle(100);
			// Only the latest activity is checked, so an intent started by an earlier, replaced
			// activity is not followed.
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
		}
		View root = top.getWindow().getDecorView();
		System.out.println("Screen: " + top.getClass().getName());
		System.out.println("Visible texts: " + Host.texts(root));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		// Falls back to 480x800 when the window has not been laid out, because createBitmap
		// rejects zero sizes.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
