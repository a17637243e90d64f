/*
 * Stand-in for the device's EGL 1.0 interface. Under Robolectric the framework's EGL10 cannot load:
 * its object constants come from native code. This one keeps the four object constants and the
 * calls libGDX makes before its GL surface exists; EGLContext.getEGL() answers them.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {};
	EGLContext EGL_NO_CONTEXT = EGLContext.NONE;
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

	EGLDisplay eglGetDisplay(Object nativeDisplay);

	boolean eglInitialize(EGLDisplay display, int[] majorMinor);

	boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

	EGLContext eglGetCurrentContext();

	boolean eglTerminate(EGLDisplay display);
}
