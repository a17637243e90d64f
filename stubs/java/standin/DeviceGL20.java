/*
 * Stand-in for the device's OpenGL ES 2.0, installed by the test host with Gdx.graphics.setGL20.
 * Robolectric's GLES20 shadow does not answer the buffer queries libGDX makes, so this one does:
 * it hands out object ids, reports every shader compiled and program linked (with no active
 * attributes or uniforms), finds every uniform and attribute, and draws nothing.
 */
package standin;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class DeviceGL20 implements InvocationHandler {
	int lastId;

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new DeviceGL20());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if(name.startsWith("glCreate") || name.startsWith("glGen") && args == null) {
			return ++lastId;
		}
		if(name.startsWith("glGen") && args.length == 2) {
			IntBuffer ids = (IntBuffer) args[1];
			for(int i = 0; i < (Integer) args[0]; i++) {
				ids.put(ids.position() + i, ++lastId);
			}
			return null;
		}
		if(name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}
		if(name.equals("glGetIntegerv")) {
			((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
			return null;
		}
		if(name.equals("glGetString")) {
			return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
		}
		if(name.equals("glCheckFramebufferStatus")) {
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		}
		if(name.equals("glGetUniformLocation") || name.equals("glGetAttribLocation")) {
			return 1;
		}
		Class<?> type = method.getReturnType();
		if(type == int.class) {
			return 0;
		}
		if(type == boolean.class) {
			return false;
		}
		return type == String.class ? "" : null;
	}
}
