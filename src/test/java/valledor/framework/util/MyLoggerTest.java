/*
 * Checks that MyLogger keeps one logger per name, writes under the shared tag [SAF_FRAMEWORK_IAP]
 * with the thread name and the logger's name in the message, and writes nothing while
 * Constants.sIsDebugLog is false; reset() turns that flag off after each test.
 */
package valledor.framework.util;

import static org.junit.Assert.*;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyLoggerTest {

	@After
	public void reset() {
		Constants.sIsDebugLog = false;
	}

	@Test
	public void logsUnderFrameworkTagOnlyWhenDebugOn() {
		MyLogger pay = MyLogger.getLogger("Pay");
		assertSame(pay, MyLogger.getLogger("Pay"));
		assertNotSame(pay, MyLogger.getLogger("Sms"));
		pay.d("off");
		Constants.sIsDebugLog = true;
		pay.d("one");
		MyLogger.getLogger("Sms").v("two");
		Constants.sIsDebugLog = false;
		pay.v("off");
		List<String> lines = new ArrayList<String>();
		// type is the Log priority, so each line is the priority followed by the message, and the
		// two "off" calls must not appear.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[SAF_FRAMEWORK_IAP]"))
			lines.add(item.type + item.msg);
		String thread = "{Thread:" + Thread.currentThread().getName() + "}";
		assertEquals(List.of(Log.DEBUG + thread + "[Pay:] one", Log.VERBOSE + thread + "[Sms:] two"), lines);
	}
}
