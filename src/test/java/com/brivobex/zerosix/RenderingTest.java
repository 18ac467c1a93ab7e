/*
 * Calls the activity's renderer callbacks directly and tests ConfigChooser and ContextFactory
 * against a fake EGL10 built with java.lang.reflect.Proxy, so no GL thread or real display is
 * needed.
 */
package com.brivobex.zerosix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.brivobex.zerosix.engine.Engine;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Test;

public class RenderingTest extends GameTest {

    @Test
    public void surfaceSendsPathAssetsSizeOnceAndFrames() throws Exception {
        launch();
        // GLSurfaceView keeps the renderer in a private field, so reflection fetches the one the
        // activity set.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(activity.glView);

        // Surface creation sends the files path and the bundled "assets" file byte by byte through
        // command 6, and Engine rebuilds both.
        renderer.onSurfaceCreated(null, null);
        assertEquals(activity.getFilesDir().getAbsolutePath(), new String(Engine.path, UTF_8));
        try (InputStream asset = activity.getAssets().open("assets")) {
            byte[] shipped = asset.readAllBytes();
            // A non-empty asset keeps the comparison from passing on two empty arrays.
            assertTrue(shipped.length > 0);
            assertArrayEquals(shipped, Engine.assets);
        }
        renderer.onSurfaceChanged(null, 720, 1280);
        renderer.onSurfaceChanged(null, 1280, 720);
        // Two size changes, the second a rotation, give one command 1 with the first size: later
        // sizes are not sent.
        assertEquals(1, calls(1).size());
        assertArrayEquals(new int[] {1, 720, 1280, 0}, calls(1).get(0));
        renderer.onDrawFrame(null);
        assertArrayEquals(new int[] {3, 0, 0, 0}, calls(3).get(0));
    }

    @Test
    public void configChooserPicksRgb565WithDepth() {
        // The configs are empty and told apart only by identity, as map keys and return values.
        EGLConfig rgba8888 = new EGLConfig() {};
        EGLConfig rgb565 = new EGLConfig() {};
        EGLConfig rgb565Depth = new EGLConfig() {};
        // Depth, red, green, blue, alpha.
        Map<EGLConfig, int[]> sizes = Map.of(rgba8888, new int[] {16, 8, 8, 8, 8},
                rgb565, new int[] {0, 5, 6, 5, 0}, rgb565Depth, new int[] {16, 5, 6, 5, 0});
        // Only rgb565Depth combines 5-6-5 colour, no alpha and a depth buffer, and it is the one
        // picked.
        assertSame(rgb565Depth, new ConfigChooser().chooseConfig(egl(sizes, null, rgba8888, rgb565, rgb565Depth), null));
        // Without it the chooser returns null rather than settling for rgba8888 or the depthless
        // rgb565.
        assertNull(new ConfigChooser().chooseConfig(egl(sizes, null, rgba8888, rgb565), null));
    }

    @Test
    public void contextFactoryMakesEs2ContextAndDestroysIt() {
        EGLConfig config = new EGLConfig() {};
        List<Object> asked = new ArrayList<>();
        EGL10 egl = egl(null, asked);
        new ContextFactory().destroyContext(egl, null, new ContextFactory().createContext(egl, null, config));
        // The fake answers eglCreateContext with EGL_NO_CONTEXT, so that is what destroyContext
        // passes on; between the two calls come contextAttribs' three values.
        assertEquals(List.of("eglCreateContext", config, EGL10.EGL_NO_CONTEXT, 12440, 2, EGL10.EGL_NONE,
                "eglDestroyContext", EGL10.EGL_NO_CONTEXT), asked);
    }

    /** A fake EGL10 offering these configs with these sizes; it notes each context call. */
    private static EGL10 egl(Map<EGLConfig, int[]> sizes, List<Object> asked, EGLConfig... configs) {
        // Each queried attribute's position in this list indexes a config's sizes array, in depth,
        // red, green, blue, alpha order.
        List<Integer> attributes = List.of(EGL10.EGL_DEPTH_SIZE, EGL10.EGL_RED_SIZE,
                EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE);
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "eglChooseConfig":
                            // A null config array asks only for the count; otherwise the offered
                            // configs are copied in, and the count is written either way.
                            if (args[2] != null) {
                                System.arraycopy(configs, 0, args[2], 0, configs.length);
                            }
                            ((int[]) args[4])[0] = configs.length;
                            return true;
                        // Writes the config's size for the asked attribute into value[0]; only the
                        // five listed attributes can be looked up.
                        case "eglGetConfigAttrib":
                            ((int[]) args[3])[0] = sizes.get(args[1])[attributes.indexOf((Integer) args[2])];
                            return true;
                        case "eglCreateContext":
                            asked.addAll(List.of(method.getName(), args[1], args[2]));
                            for (int value : (int[]) args[3]) {
                                asked.add(value);
                            }
                            return EGL10.EGL_NO_CONTEXT; // The context it made.
                        // Any other call, here only eglDestroyContext, records its name and its
                        // second argument, the context.
                        default:
                            asked.addAll(List.of(method.getName(), args[1]));
                            return true;
                    }
                });
    }
}
