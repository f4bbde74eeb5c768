/*
 * Rebuilds MotionEvents from flat arrays, queues them and posts a runnable to the activity's UI
 * thread that drains the queue into the decor view. Pointer-class events take touch dispatch,
 * trackball events take trackball dispatch, and the rest go to generic motion dispatch, which is
 * skipped below API 12. getTouchRange separately reports the first touchpad's size.
 */
package com.unity3d.player;

import android.app.NativeActivity;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TouchEventQueue implements TouchInputSource {
  private final NativeActivity activity;
  /**
   * Filled on the caller's thread and drained on the UI thread; the concurrent queue lets both
   * sides work without extra locking.
   */
  private final Queue pendingEvents = new ConcurrentLinkedQueue();
  private final Runnable dispatchRunnable = new Runnable() {
     public void run() {
        // Each run empties the whole queue, so one run can deliver events queued by several posts,
        // and the later runs then find nothing.
        while (true) {
           MotionEvent entry = (MotionEvent) pendingEvents.poll();
           if (entry == null) {
              break;
           }

           View rootView = activity.getWindow().getDecorView();

           int sourceIds = entry.getSource();
           // Pointer-class sources go to dispatchTouchEvent for the listed touch actions. Any other
           // action, such as hover, takes the generic path.
           if ((sourceIds & InputDevice.SOURCE_CLASS_POINTER) != 0) {
              int action = entry.getAction();
              switch (action & MotionEvent.ACTION_MASK) {
                 case MotionEvent.ACTION_DOWN:
                 case MotionEvent.ACTION_UP:
                 case MotionEvent.ACTION_MOVE:
                 case MotionEvent.ACTION_CANCEL:
                 case MotionEvent.ACTION_OUTSIDE:
                 case MotionEvent.ACTION_POINTER_DOWN:
                 case MotionEvent.ACTION_POINTER_UP:
                    rootView.dispatchTouchEvent(entry);
                    break;
                 default:
                    dispatchInputEvent(rootView, entry);
                    break;
              }
           } else if ((sourceIds & InputDevice.SOURCE_CLASS_TRACKBALL) != 0) {
              rootView.dispatchTrackballEvent(entry);
           } else {
              dispatchInputEvent(rootView, entry);
           }
        }
     }

     private void dispatchInputEvent(View rootView, MotionEvent event) {
        // Below API 12 the event is dropped.
        if (SdkFeatures.sdkAtLeast12) {
           InputDeviceHelper.dispatchGenericMotion(rootView, event);
        }
     }
  };

  public TouchEventQueue(ContextWrapper activity) {
     // The context must be a NativeActivity; any other type throws ClassCastException here.
     this.activity = (NativeActivity) activity;
  }

  private static MotionEvent.PointerCoords[] createPointerCoords(int count, float[] data) {
     MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[count];
     fillPointerCoords(pointerCoords, data, 0);
     return pointerCoords;
  }

  /**
   * Reads nine floats per pointer, in the order orientation, pressure, size, toolMajor, toolMinor,
   * touchMajor, touchMinor, x, y, and returns the offset just past them. Two pointers starting at
   * 0 read indices 0 to 17 and return 18.
   */
  private static int fillPointerCoords(MotionEvent.PointerCoords[] output, float[] input, int inputOffset) {
     for (int i = 0; i < output.length; i++) {
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        output[i] = pc;
        pc.orientation = input[inputOffset++];
        pc.pressure = input[inputOffset++];
        pc.size = input[inputOffset++];
        pc.toolMajor = input[inputOffset++];
        pc.toolMinor = input[inputOffset++];
        pc.touchMajor = input[inputOffset++];
        pc.touchMinor = input[inputOffset++];
        pc.x = input[inputOffset++];
        pc.y = input[inputOffset++];
     }
     return inputOffset;
  }

  @Override
  public final RectF getTouchRange() {
     for (int deviceId : InputDevice.getDeviceIds()) {
        InputDevice dev = InputDevice.getDevice(deviceId);
        if (dev != null) {
           int devSources = dev.getSources();
           // Requires every touchpad source bit. The first matching device, in getDeviceIds order,
           // with both X and Y ranges wins; null means none was found.
           if ((devSources & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD) {
              InputDevice.MotionRange mrX = dev.getMotionRange(MotionEvent.AXIS_X);
              InputDevice.MotionRange mrY = dev.getMotionRange(MotionEvent.AXIS_Y);
              if (mrX != null && mrY != null) {
                 return new RectF(0, 0, mrX.getRange(), mrY.getRange());
              }
           }
        }
     }
     return null;
  }

  @Override
  public final void queueMotionEvent(long downTimeMs, long eventTimeMs, int action, int pointerCount, int[] pointerIds, float[] pointerCoords, int metaState, float xPrecision, float yPrecision, int deviceId, int edgeFlags, int source, int flags, int historyCount, long[] historyTimes, float[] historyCoords) {
     if (activity != null) {
        // pointerCoords must hold at least 9 * pointerCount floats.
        MotionEvent.PointerCoords[] pointerCoordsCopy = createPointerCoords(pointerCount, pointerCoords);
        MotionEvent event = MotionEvent.obtain(downTimeMs, eventTimeMs, action, pointerCount, pointerIds, pointerCoordsCopy, metaState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);

        int historyOffset = 0;
        // historyCoords is read in order, 9 * pointerCount floats per entry; each entry is
        // appended with its own historyTimes timestamp and the event's meta state.
        for (int historyIndex = 0; historyIndex < historyCount; historyIndex++) {
           MotionEvent.PointerCoords[] entryCoords = new MotionEvent.PointerCoords[pointerCount];
           historyOffset = fillPointerCoords(entryCoords, historyCoords, historyOffset);
           event.addBatch(historyTimes[historyIndex], entryCoords, metaState);
        }

        pendingEvents.add(event);
        // runOnUiThread runs the drain at once when already on the UI thread and otherwise posts
        // it.
        activity.runOnUiThread(dispatchRunnable);
     }
  }
}
