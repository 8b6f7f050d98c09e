/*
 * Stand-in for the OpenGL ES 1.x driver, which can't run here: one object, gl, that is a GL10, GL11
 * and GL11Ext. It hands out texture and buffer names, answers every other call with zero (so
 * glGetError gives GL_NO_ERROR), and records each call with its arguments, buffers and arrays
 * copied as they were at the call, so that a run can read what each frame drew.
 */
package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class RecordingGL implements InvocationHandler {
	/**
	 * One call: the method's name, its arguments, and the frame it came in (0 until the first frame
	 * ends).
	 */
	public static final class Call {
		public final String name;
		public final Object[] args;
		public final int frame;

		Call(String name, Object[] args, int frame) {
			this.name = name;
			this.args = args;
			this.frame = frame;
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL11.class, GL11Ext.class }, this);

	private final List<Call> mCalls = new ArrayList<Call>();
	private int mFrames;
	private int mLastName;

	public synchronized int frames() {
		return mFrames;
	}

	synchronized void endFrame() {
		mFrames++;
	}

	/**
	 * The calls of that name so far, in order.
	 */
	public synchronized List<Call> calls(String name) {
		List<Call> calls = new ArrayList<Call>();
		for (Call call : mCalls)
			if (call.name.equals(name))
				calls.add(call);
		return calls;
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(this, args);
		if (method.getName().equals("glGenTextures") || method.getName().equals("glGenBuffers")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				names[(Integer) args[2] + i] = ++mLastName;
		}
		Object[] copies = args == null ? new Object[0] : args.clone();
		for (int i = 0; i < copies.length; i++)
			copies[i] = copy(copies[i]);
		mCalls.add(new Call(method.getName(), copies, mFrames));

		Class<?> type = method.getReturnType();
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}

	private static Object copy(Object arg) {
		if (arg instanceof FloatBuffer) {
			float[] values = new float[((FloatBuffer) arg).remaining()];
			((FloatBuffer) arg).duplicate().get(values);
			return values;
		} else if (arg instanceof ShortBuffer) {
			short[] values = new short[((ShortBuffer) arg).remaining()];
			((ShortBuffer) arg).duplicate().get(values);
			return values;
		} else if (arg instanceof ByteBuffer) {
			byte[] values = new byte[((ByteBuffer) arg).remaining()];
			((ByteBuffer) arg).duplicate().get(values);
			return values;
		} else if (arg instanceof int[]) {
			return ((int[]) arg).clone();
		}
		return arg;
	}
}
