/*
 * Plays camera animations from one M3G file. initScene loads the scene and starts animation 0,
 * advanceAnimation steps the selected camera and copies its transform into the world sprite, and
 * renderScene draws that sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transformable;

public class SceneRenderer {

    public static Sprite world;
    private static SoundPlayer scene;
    private static Camera camera;
    public static long frameCounter;
    public static final int[] animationSpeeds = {
        60, 60, 0, 60, 60
    };
    public static int animationIndex;
    private static int frameTime;
    private static int elapsedFrames;
    public static Hud hud;
    public static int tickCount;

    public SceneRenderer() {
    }

    /**
     * If the load throws, world is not created.
     */
    public static void initScene() {
        Renderer.reset(null);
        Viewport.resetScene();
        Viewport.setViewport(0, 0, 352, 416);
        Viewport.setAnimationFrame(1);
        scene = SoundPlayer.create(false);
        try {
            scene.load("/test_15.m3g", 1, 0);
            world = new Sprite();
            startAnimation(0);
        } catch (Exception ignored) {
        }
    }

    public static void startAnimation(int animIndex) {
        // Resets the clock and copies the new camera's transform at once, so world is placed
        // before the first advance.
        animationIndex = animIndex;
        frameTime = 0;
        frameCounter = System.currentTimeMillis();
        camera = scene.getCamera(animIndex);
        ((Transformable) camera).getCompositeTransform(world.transform);
        world.finished = false;
        world.transformDirty = true;
    }

    public static boolean advanceAnimation() {
        // Each call adds the current animation's speed, 60 for index 0; index 2 has speed 0 and
        // never moves on.
        frameTime += animationSpeeds[animationIndex];
        // A result of Integer.MAX_VALUE counts as the end: the time rewinds and true is returned
        // without copying the transform.
        if (((Object3D) camera).animate(frameTime) == 0x7fffffff) {
            frameTime = 0;
            return true;
        }
        ((Transformable) camera).getCompositeTransform(world.transform);
        world.transformDirty = true;
        return false;
    }

    public static void renderScene(Graphics g) {
        GameCore.clearScreen(g, 0);
        try {
            Viewport.render(g, world);
            Viewport.updateScene();
            SoundPlayer.update(scene);
        } catch (Exception ignored) {
        } finally {
            // pauseScene runs even when rendering throws.
            Viewport.pauseScene();
        }
    }

    static {
        frameCounter = 0L;
        animationIndex = 0;
        elapsedFrames = 0;
        hud = new Hud();
        tickCount = 0;
    }
}
