/*
 * Stand-in for the platform's EGL context, for runs on a machine with no GPU: its GL10 takes every
 * call and draws nothing. It stands ahead of android-all on the test class path, whose own class
 * needs native code.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
    private final GL gl_ = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> switch (method.getName()) {
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> "GL10 stand-in";
                default -> method.getReturnType() == int.class ? 0 : null;
            });

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return gl_;
    }
}
