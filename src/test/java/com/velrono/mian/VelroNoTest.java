/*
 * Checks the promotion client VelroNo against a local PromotionServer whose answer each test sets
 * through serve(). The answer's type picks the overlay control that gets the icon and link: type 1
 * the button, type 2 the bar. Answers arrive on another thread, so tests wait with waitFor;
 * stopServer runs after each test and needs serve to have been called.
 */
package com.velrono.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velrono.sdk.VelroNo;
import com.velrono.sdk.server.PromotionServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;

public class VelroNoTest extends AppTest {
	PromotionServer promotion;

	/**
	 * Each call starts a new server and repoints VelroNo; only the latest server is kept, so the
	 * caller stops the previous one first.
	 */
	private void serve(String entry) throws IOException {
		promotion = new PromotionServer(entry);
		VelroNo.serverUrl = promotion.url();
	}

	@After
	public void stopServer() {
		promotion.stop();
	}

	/**
	 * Control 0 is the promotion button and 1 the bar, both children of the overlay under the
	 * content view.
	 */
	private ImageButton control(int i) {
		return (ImageButton) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(i);
	}

	/** Keeps what VelroNo.init hands it: the type, or the error. */
	static VelroNo.LGListener<Byte> listener(final List<Object> answers) {
		return new VelroNo.LGListener<Byte>() {
			public void onSuccess(Byte result) {
				answers.add(result);
			}

			public void onError(Exception e) {
				answers.add(e);
			}

			public void onCanceled() {
			}
		};
	}

	/**
	 * Runs init with channel you2pay and waits for the first success or error the listener
	 * receives.
	 */
	private Object answer() throws Exception {
		List<Object> answers = new ArrayList<Object>();
		VelroNo.init(activity, "you2pay", null, listener(answers));
		waitFor(() -> !answers.isEmpty());
		return answers.get(0);
	}

	@Test
	public void buttonShowsTheIconAndOpensTheLink() throws Exception {
		serve("{\"type\":1,\"url\":\"http://www.velrono.example/games\"}");
		activity.InitSdk("{\"SdkId\":7}");
		idle();
		activity.initVelroNo(true);
		// The icon arrives asynchronously and is 48 px wide while the bar stays empty; the logged
		// request carries channel you2pay and unity=1.
		waitFor(() -> control(0).getDrawable() != null);
		assertEquals(48, control(0).getDrawable().getIntrinsicWidth());
		assertNull(control(1).getDrawable());
		control(0).performClick();
		assertEquals("http://www.velrono.example/games", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(log("VelroNo").get(0).endsWith("/sdk/entry?channel=you2pay&unity=1"));

		// openAds and goneAds switch both controls, whichever of them has content.
		activity.openAds();
		assertEquals(View.VISIBLE, control(0).getVisibility());
		assertEquals(View.VISIBLE, control(1).getVisibility());
		activity.goneAds();
		assertEquals(View.INVISIBLE, control(0).getVisibility());
		assertEquals(View.INVISIBLE, control(1).getVisibility());
	}

	@Test
	public void barShowsTheEntry() throws Exception {
		serve("{\"type\":2,\"url\":\"http://www.velrono.example/bar\"}");
		activity.InitSdk("{\"SdkId\":7}");
		idle();
		activity.initVelroNo(false);
		waitFor(() -> control(1).getDrawable() != null);
		assertNull(control(0).getDrawable());
		control(1).performClick();
		assertEquals("http://www.velrono.example/bar", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void garbageOrNoAnswerIsAnErrorAndDestroyStopsAnswers() throws Exception {
		// An answer that is not JSON gives a JSONException and serve(null) an IOException; neither
		// leaves a click listener on either control.
		serve("garbage");
		assertTrue(answer() instanceof JSONException);
		promotion.stop();
		serve(null);
		assertTrue(answer() instanceof IOException);
		assertFalse(control(0).hasOnClickListeners() || control(1).hasOnClickListeners());

		// onDestroy right after init must keep the listener from ever being called: the test waits
		// until the server has logged its third request, then a pause and an idle give any answer
		// time to be delivered.
		List<Object> late = new ArrayList<Object>();
		VelroNo.init(activity, "you2pay", null, listener(late));
		VelroNo.onDestroy();
		waitFor(() -> log("PromotionServer").size() == 3);
		Thread.sleep(200);
		idle();
		assertTrue(late.isEmpty());
	}
}
