/*
 * Tracks joystick-class input devices and turns their motion events into per-axis value samples.
 * refreshDeviceIds scans the devices, sorts the joystick ids and replaces the devices map from id
 * to ControllerInfo, which holds the sorted position and sorted axes. getPointerSamples looks up
 * the event's device, rescanning on a miss, and reads every mapped axis for each pointer.
 */
package com.unity3d.player;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public final class InputDeviceHelper {
   /**
    * Holds a controller's index and the axis values read for one pointer, in that controller's
    * sorted axis order; the values array is kept as given, not copied.
    */
   public static final class PointerSample {
      final int id;
      final float[] values;

      public PointerSample(int pointerId, float[] axisValues) {
         id = pointerId;
         values = axisValues;
      }
   }

   public static float getVerticalScroll(MotionEvent event, int pointerIndex) {
      return getAxisValueAt(event, MotionEvent.AXIS_VSCROLL, pointerIndex);
   }

   private static float getAxisValueAt(MotionEvent event, int axis, int pointerIndex) {
      return event.getAxisValue(axis, pointerIndex);
   }

   /**
    * Only ever shrinks: if length is not below the current length, the same array comes back;
    * otherwise a new array of the same component type holds the first length elements, e.g. 5
    * trimmed to 2.
    */
   private static Object resizeArray(Object array, int length) {
      Object ret = array;
      if (length < Array.getLength(array)) {
         ret = Array.newInstance(array.getClass().getComponentType(), length);
         System.arraycopy(array, 0, ret, 0, length);
      }
      return ret;
   }

   /**
    * Sorts ascending in place and returns that same array.
    */
   private static int[] sortInts(int[] array) {
      Arrays.sort(array);
      return array;
   }

   private LinkedHashMap devices = new LinkedHashMap();

   /**
    * Each ControllerInfo index is the id's position in deviceIds, so a new device with a lower id
    * shifts the indices of later ones. Devices that vanished since the scan give null axes and are
    * left out.
    */
   private void buildDeviceMap(int[] deviceIds) {
      LinkedHashMap deviceMap = new LinkedHashMap();
      int index = 0;
      int length;
      for(length = deviceIds.length; index < length; ++index) {
         int deviceId = deviceIds[index];
         ControllerInfo info = new ControllerInfo(index, getGameControllerAxes(deviceId));
         if(info.axes != null) {
            deviceMap.put(deviceId, info);
         }
      }

      this.devices = deviceMap;
   }

   public static boolean dispatchGenericMotion(View view, MotionEvent event) {
      return view.dispatchGenericMotionEvent(event);
   }

   /**
    * Returns null when no device has this id; otherwise it returns the axes of ranges whose source
    * includes all joystick bits, trimmed and sorted. A device with no such range gives an empty
    * array.
    */
   public static int[] getGameControllerAxes(int id) {
      int[] ret;
      InputDevice device = InputDevice.getDevice(id);
      if(device == null) {
         ret = null;
      }
      else {
         List ranges = device.getMotionRanges();
         int[] axes = new int[ranges.size()];
         int count = 0;

         for(Object mr : ranges) {
            if((((InputDevice.MotionRange)mr).getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
               axes[count] = ((InputDevice.MotionRange)mr).getAxis();
               count++;
            }
         }
         ret = sortInts((int[])resizeArray(axes, count));
      }
      return ret;
   }

   public static String getDeviceName(int id) {
      InputDevice device = InputDevice.getDevice(id);
      return device != null ? device.getName() : null;
   }

   private ControllerInfo findDeviceInfo(int deviceId) {
      // A miss rescans all devices once; if the id is still absent, null is returned.
      ControllerInfo deviceInfo = (ControllerInfo) this.devices.get(deviceId);
      if(deviceInfo == null) {
         this.refreshDeviceIds();
         deviceInfo = (ControllerInfo) this.devices.get(deviceId);
      }
      return deviceInfo;
   }

   public final int[] refreshDeviceIds() {
      int[] deviceIds = InputDevice.getDeviceIds();
      int[] gameControllerIds = new int[deviceIds.length];
      int count = 0;
      for(int deviceId : deviceIds) {
         InputDevice device = InputDevice.getDevice(deviceId);
         if(device != null && (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            gameControllerIds[count] = deviceId;
            ++count;
         }
      }
      int[] controllerIds = sortInts((int[])resizeArray(gameControllerIds, count));
      this.buildDeviceMap(controllerIds);
      return controllerIds;
   }

   public final PointerSample[] getPointerSamples(MotionEvent event) {
      // Slots are filled only when the device is known, then trimmed, so an event from an unmapped
      // device yields an empty array.
      PointerSample[] samples = new PointerSample[event.getPointerCount()];

      int count = 0;
      for(int pointerIndex = 0; pointerIndex < samples.length; pointerIndex++) {
         ControllerInfo deviceInfo = this.findDeviceInfo(event.getDeviceId());
         if(deviceInfo != null) {
            PointerSample sample = new PointerSample(deviceInfo.index, new float[deviceInfo.axes.length]);
            for(int axisIndex = 0; axisIndex < deviceInfo.axes.length; ++axisIndex) {
               sample.values[axisIndex] = getAxisValueAt(event, deviceInfo.axes[axisIndex], pointerIndex);
            }

            samples[count] = sample;
            ++count;
         }
      }
      return (PointerSample[])resizeArray(samples, count);
   }
}
