/*
 * Stand-in for the device's EGL context class: getEGL() answers with a device that offers one
 * OpenGL ES 2.0 config and knows no config attributes, so libGDX takes its defaults.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	static final EGLContext NONE = new EGLContext() {
		@Override
		public GL getGL() {
			return null;
		}
	};

	private static final EGL10 DEVICE = new EGL10() {
		@Override
		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			return EGL_NO_DISPLAY;
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			return true;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
			if(configs != null && configSize > 0) {
				configs[0] = new EGLConfig() {};
			}
			numConfig[0] = 1;
			return true;
		}

		@Override
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			return false;
		}

		@Override
		public EGLContext eglGetCurrentContext() {
			return NONE;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	};

	public static EGL getEGL() {
		return DEVICE;
	}

	public abstract GL getGL();
}
