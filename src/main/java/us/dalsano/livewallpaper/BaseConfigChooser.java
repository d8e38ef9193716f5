/*
 * Picks an EGL configuration in two stages: eglChooseConfig filters by an attribute spec, then a
 * subclass ranks the matches. ComponentSizeChooser keeps configs with at least the wanted depth
 * and stencil bits and takes the one whose red, green, blue and alpha sizes come closest to its
 * targets. The RGB565 variant aims at 5, 6 and 5 bits with no alpha.
 */
package us.dalsano.livewallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {
   /**
    * EGL attribute list of key, value pairs ended by EGL_NONE.
    */
   protected int[] configSpec;

   public BaseConfigChooser(int[] configSpec) {
       this.configSpec = configSpec;
   }

   @Override
   public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
       int[] numConfig = new int[1];
       // With no output array this call only reports how many configs match, so the array below
       // can be sized exactly.
       egl.eglChooseConfig(display, configSpec, null,0, numConfig);
       int numConfigs = numConfig[0];
       if (numConfigs <= 0) {
           throw new IllegalArgumentException(
                   "No configs match configSpec");
       }

       EGLConfig[] configs = new EGLConfig[numConfigs];
       egl.eglChooseConfig(display, configSpec, configs, numConfigs,  numConfig);
       EGLConfig config = selectConfig(egl, display, configs);
       if (config == null) {
           throw new IllegalArgumentException("No config chosen");
       }
       return config;
   }

   abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);

    /**
    * Chooses an RGB565 configuration, optionally with a 16-bit depth buffer.
    */
   public static class Rgb565ConfigChooser extends ComponentSizeChooser {
       public Rgb565ConfigChooser(boolean withDepthBuffer) {
           // The spec asks EGL for at least 4 bits per color channel, since sizes there are
           // minimums. The fields are then set to 5, 6 and 5 so that selectConfig ranks the
           // matches by closeness to RGB565.
           super(4, 4, 4, 0, withDepthBuffer ? 16 : 0, 0);
           redSize = 5;
           greenSize = 6;
           blueSize = 5;
       }
   }

   public static class ComponentSizeChooser extends BaseConfigChooser {
       protected int redSize;
       protected int  greenSize;
       protected int  blueSize;
       protected int  alphaSize;
       protected int  depthSize;
       protected int  stencilSize;

       /**
        * One-element out parameter reused by every getAttrib call.
        */
       private int[] attribBuffer = new int[1];

       public ComponentSizeChooser(int redSize, int greenSize, int blueSize,
               int alphaSize, int depthSize, int stencilSize) {
           super(new int[] {
                   EGL10.EGL_RED_SIZE, redSize,
                   EGL10.EGL_GREEN_SIZE, greenSize,
                   EGL10.EGL_BLUE_SIZE, blueSize,
                   EGL10.EGL_ALPHA_SIZE, alphaSize,
                   EGL10.EGL_DEPTH_SIZE, depthSize,
                   EGL10.EGL_STENCIL_SIZE, stencilSize,
                   EGL10.EGL_NONE
            });
           this.redSize = redSize;
           this.greenSize = greenSize;
           this.blueSize = blueSize;
           this.alphaSize = alphaSize;
           this.depthSize = depthSize;
           this.stencilSize = stencilSize;
       }


       private int  getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
               int  attribute,  int  defaultValue) {

           // If the query fails the default is used instead, and every call here passes 0.
           if (egl.eglGetConfigAttrib(display, config, attribute, attribBuffer)) {
                  return attribBuffer[0];
           }
           return defaultValue;
       }

       @Override
       public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
               EGLConfig[] configs) {
           EGLConfig result = null;
           // Starting bound; the strict less-than keeps the first of several equally close
           // configs.
           int minDiff = 1000;
           for (EGLConfig config : configs) {

               int d = getAttrib(egl, display, config,
                       EGL10.EGL_DEPTH_SIZE, 0);
               int s = getAttrib(egl, display, config,
                       EGL10.EGL_STENCIL_SIZE, 0);
               if ((d >= depthSize) && (s >= stencilSize)) {
                   int r = getAttrib(egl, display, config,
                           EGL10.EGL_RED_SIZE, 0);
                   int g = getAttrib(egl, display, config,
                           EGL10.EGL_GREEN_SIZE, 0);
                   int b = getAttrib(egl, display, config,
                           EGL10.EGL_BLUE_SIZE, 0);
                   int a = getAttrib(egl, display, config,
                           EGL10.EGL_ALPHA_SIZE, 0);


                       // Sum of absolute channel differences. For targets 5, 6, 5, 0, a config of
                       // 8, 8, 8, 8 scores 3 + 2 + 3 + 8 = 16, while an exact 5, 6, 5, 0 scores 0
                       // and wins.
                       int diff = (r - redSize) >= 0 ? (r - redSize) : -(r - redSize);
                       diff += (g - greenSize)>= 0 ? (g - greenSize) : -(g - greenSize);
                       diff += (b - blueSize)>= 0 ? (b - blueSize) : -(b - blueSize);
                       diff += (a - alphaSize)>= 0 ? (a - alphaSize) : -(a - alphaSize);
                       if (diff < minDiff) {
                           minDiff = diff;
                           result = config;
                       }
               }
           }
           // Null when no config meets the depth and stencil minimums, which chooseConfig turns
           // into an exception.
           return result;
       }
   }
}
