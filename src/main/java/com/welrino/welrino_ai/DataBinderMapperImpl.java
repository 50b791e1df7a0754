/*
 * Maps inflated layouts to their generated binding classes for the data binding library. A static
 * table turns each known layout id into a small private constant. getDataBinder looks the id up,
 * then reads the root view's tag to choose between portrait and landscape binding implementations.
 * getLayoutId maps a tag string back to the layout id, and bindings from the library's base
 * adapters are reached through collectDependencies.
 */
package com.welrino.welrino_ai;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.ActivityAudioBindingImpl;
import bindings.ActivityCameraBindingImpl;
import bindings.ActivityCameraBindingLandImpl;
import bindings.FragmentAudioBindingImpl;
import bindings.FragmentCameraBindingLandImpl;
import bindings.FragmentCameraBindingImpl;
import bindings.FragmentModelListBindingImpl;
import bindings.ItemSampleBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

   /**
    * The private constants start at 1 so that a zero from the lookup table can mean an unknown
    * layout.
    */
   private static final int LAYOUT_ACTIVITYAUDIO = 1;

   private static final int LAYOUT_ACTIVITYCAMERA = 2;

   private static final int LAYOUT_FRAGMENTAUDIO = 3;

   private static final int LAYOUT_FRAGMENTCAMERA = 4;

   private static final int LAYOUT_FRAGMENTMODEL = 5;

   private static final int LAYOUT_SNACKBARCUSTOM = 6;

   /**
    * Keyed by layout id and valued by the constants above; the capacity of 6 matches the six
    * entries put in the static block. SparseIntArray.get returns 0 for a missing key, which
    * getDataBinder treats as a layout it does not handle.
    */
   private static final SparseIntArray layoutIds = new SparseIntArray(6);

   static {
      layoutIds.put(R.layout.activity_audio, LAYOUT_ACTIVITYAUDIO);
      layoutIds.put(R.layout.activity_camera, LAYOUT_ACTIVITYCAMERA);
      layoutIds.put(R.layout.fragment_audio, LAYOUT_FRAGMENTAUDIO);
      layoutIds.put(R.layout.fragment_camera, LAYOUT_FRAGMENTCAMERA);
      layoutIds.put(R.layout.fragment_model, LAYOUT_FRAGMENTMODEL);
      layoutIds.put(R.layout.snackbar_custom, LAYOUT_SNACKBARCUSTOM);
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      // Returns the library's own base-adapter mapper so the framework can also consult it for
      // layouts this class does not know.
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // An id absent from the table yields 0, which skips the switch and returns null so that
      // another mapper can try.
      int localizedLayoutId = layoutIds.get(layoutId);
      if(localizedLayoutId > 0) {
         // The tag holds the layout path and variant, which decides the concrete binding class; a
         // view without a tag cannot be matched and is rejected with a RuntimeException.
         final Object tag = view.getTag();
         if(tag == null) {
            throw new RuntimeException("view must have a tag");
         }
         switch(localizedLayoutId) {
            case  LAYOUT_ACTIVITYAUDIO: {
               if("layout/activity_audio_0".equals(tag)) {
                  return new ActivityAudioBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for activity_audio is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCAMERA: {
               // activity_camera and fragment_camera each have a landscape variant, so the tag
               // chooses between the Land and plain implementations; the two checks can run in
               // either order because the tags differ.
               if("layout-land/activity_camera_0".equals(tag)) {
                  return new ActivityCameraBindingLandImpl(bindingComponent, view);
               }
               if("layout/activity_camera_0".equals(tag)) {
                  return new ActivityCameraBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTAUDIO: {
               if("layout/fragment_audio_0".equals(tag)) {
                  return new FragmentAudioBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for fragment_audio is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCAMERA: {
               if("layout/fragment_camera_0".equals(tag)) {
                  return new FragmentCameraBindingImpl(bindingComponent, view);
               }
               if("layout-land/fragment_camera_0".equals(tag)) {
                  return new FragmentCameraBindingLandImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTMODEL: {
               if("layout/fragment_model_0".equals(tag)) {
                  return new FragmentModelListBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for fragment_model is invalid. Received: " + tag);
            }
            case  LAYOUT_SNACKBARCUSTOM: {
               if("layout/snackbar_custom_0".equals(tag)) {
                  return new ItemSampleBindingImpl(bindingComponent, view);
               }
               throw new IllegalArgumentException("The tag for snackbar_custom is invalid. Received: " + tag);
            }
         }
      }
      return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      // Null or empty arrays return null up front, so views[0] below is never read out of bounds.
      if(views == null || views.length == 0) {
         return null;
      }
      int localizedLayoutId = layoutIds.get(layoutId);
      if(localizedLayoutId > 0) {
         final Object tag = views[0].getTag();
         if(tag == null) {
            throw new RuntimeException("view must have a tag");
         }
      }
      return null;
   }

   @Override
   public int getLayoutId(String tag) {
      // A null tag maps to 0, the same value returned for an unrecognised tag, so callers get a
      // single not-found result.
      if (tag == null) {
         return 0;
      }
      switch (tag) {
         case "layout/activity_audio_0": return R.layout.activity_audio;
         // Portrait and landscape tags resolve to the same layout id, merging the split that
         // getDataBinder makes.
         case "layout/activity_camera_0": case "layout-land/activity_camera_0": return R.layout.activity_camera;
         case "layout/fragment_audio_0": return R.layout.fragment_audio;
         case "layout/fragment_camera_0": case "layout-land/fragment_camera_0": return R.layout.fragment_camera;
         case "layout/fragment_model_0": return R.layout.fragment_model;
         case "layout/snackbar_custom_0": return R.layout.snackbar_custom;
      }
      return 0;
   }

   @Override
   public String convertBrIdToString(int localId) {
      // Only id 0 has a name here, "_all"; every other id yields null.
      return localId == 0 ? "_all" : null;
   }
}
