package com.lorvidex.smart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the stand-in backend on stubs/data/sample.json, then the launcher's
 * WelcomeActivity, following the activities it starts; prints the screen reached and its texts.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppRun {

	@Test
	public void start() throws Exception {
		startBackend(new String(Files.readAllBytes(Paths.get("stubs/data/sample.json")), "UTF-8"));
		Activity screen = launch();
		settle(1000);
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
			settle(1000);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : texts(screen.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
