/*
 * Checks, on the app that AppTest starts, that game calls on VelroNoActivity reach the analytics,
 * Weibo, Weixin and Tencent SDKs. Each test reads the lines those SDKs write under their log tags,
 * the latest toast, and the messages sent back to Unity, idling the main looper first so posted
 * work has run.
 */
package com.velrono.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnalyticsShareTest extends AppTest {

	private String picture() throws Exception {
		// A three-byte file in app storage gives the share calls a picture path that exists.
		File file = new File(activity.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file.getPath();
	}

	@Test
	public void eventsReachUmeng() {
		activity.sendEvent("{\"EventName\":\"Fight\",\"EventAction\":\"Boss\",\"EventParameter\":\"win\"}");
		// Malformed JSON adds no Umeng line, since the expected lines go straight from Fight to
		// shop.
		activity.sendEvent("{broken");
		// Names and values split on [] and pair by position: a with 1, b with 2.
		activity.sendU3DEvent("shop", 2, "a[]b", "1[]2");
		// With no parameters the event is logged as a bare onEvent line.
		activity.sendU3DEvent("open", 0, "", null);
		activity.sendLevel(0, "1-1");
		activity.sendLevel(1, "1-2");
		activity.sendLevel(2, "1-3");
		// States 0, 1 and 2 log start, fail and finish; state 3 logs nothing, so the total stays
		// 10.
		activity.sendLevel(3, "1-4");
		// subList(4, 10) skips the four Umeng lines logged before these calls.
		assertEquals(Arrays.asList("onEvent Fight {Boss=win}", "onEvent shop {a=1, b=2}", "onEvent open",
				"startLevel 1-1", "failLevel 1-2", "finishLevel 1-3"), log("Umeng").subList(4, 10));
		assertEquals(10, log("Umeng").size());
	}

	@Test
	public void weiboShareReportsToTheGame() throws Exception {
		activity.InitSdk("{\"SdkId\":7}");
		idle();
		activity._Share(activity, "Main", "OnShare", 0, "get [q]", picture());
		// The second share points at a file that does not exist; the checks below expect a single
		// ShareResult across both calls.
		activity.shareWeibo("missing", activity.getFilesDir() + "/none.png");
		idle();
		assertEquals("正在分享微博,稍后通知结果...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Iap.ShareResult_Android 1"), log("UnitySendMessage"));
		// The [q] in the shared text reaches the Weibo request as you2pay.
		assertTrue(log("Weibo").get(1).contains("\"text\":\"get you2pay\""));
		assertEquals(2, log("Weibo").size());
		// _CallBack sends to the object and method that _Share was given, Main and OnShare.
		activity._CallBack("done");
		assertEquals("Main.OnShare done", log("UnitySendMessage").get(1));
	}

	@Test
	public void weixinShareNeedsWeixin() throws Exception {
		activity.shareWeixin("hi", picture());
		idle();
		assertEquals("您未安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
		// Without the reset the earlier toast would still be the latest, and the null check could
		// not pass.
		ShadowToast.reset();
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registering com.tencent.mm makes the install check pass, so no toast appears.
		shadowOf(activity.getPackageManager()).installPackage(weixin);
		activity.shareWeixin("hi", picture());
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tencentSdkGetsTheActivityOnResumeAndLetsGoOnDestroy() {
		activity.InitSdk("{\"SdkId\":3}");
		idle();
		app.pause().resume();
		// The expected log holds one SetCurActivity, from the resume after InitSdk, and one
		// Destroy.
		app.pause().stop().destroy();
		assertEquals(Arrays.asList("SetCurActivity com.velrono.mian.VelroNoActivity",
				"Destroy com.velrono.mian.VelroNoActivity"), log("Tencent"));
	}
}
