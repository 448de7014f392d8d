/*
 * Plays a camera animation from a scene file. initScene sets up the viewport, loads the scene and
 * starts animation 0. startAnimation picks that index's camera and copies its transform into the
 * shared view. stepAnimation advances the camera by the current index's step and reports when the
 * animation ends. renderScene draws the frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;

public class AnimationScene
{

	public static SceneView view;
	private static SceneLoader renderer;
	private static Camera camera;
	public static long startTime = 0;
	/**
	 * Time advance per step for each animation index; index 2 adds 0, so that animation does not
	 * advance.
	 */
	public final static int[] frameSteps =
	{
		60, 60, 0, 60, 60
	};
	public static int stepIndex;
	private static int elapsedSteps;
	private static int pendingFlag = 0;
	public static Ticker state = new Ticker();
	public static int counter = 0;

	public static void initScene()
	{

		Input.setListener(null);
		Viewport.reset();
		Viewport.setBounds(0, 0, 176, 208);
		Viewport.setMode(1);
		renderer = SceneLoader.create(false);
		try
		{
			renderer.load("/test_15.m3g", 1, 0);
			view = new SceneView();
			startAnimation(0);
		}
		catch (Exception e)
		{
		}
	}

	public static void startAnimation(int index)
	{
		stepIndex = index;
		elapsedSteps = 0;
		startTime = System.currentTimeMillis();
		camera = renderer.getCamera(index);
		camera.getCompositeTransform(view.transform);
		view.dirty = false;
		view.redraw = true;
	}

	public static boolean stepAnimation()
	{
		elapsedSteps += frameSteps[stepIndex];
		// A result of Integer.MAX_VALUE from animate marks the end; the counter resets and the
		// view transform is left as it was.
		if (camera.animate(elapsedSteps) == Integer.MAX_VALUE)
		{
			elapsedSteps = 0;
			return true;
		}
		camera.getCompositeTransform(view.transform);
		view.redraw = true;
		return false;
	}

	public static void renderScene(Graphics g)
	{
		Game.drawFrame(g, 0);
		try
		{
			Viewport.render(g, view);
			Viewport.flush();
			SceneLoader.draw(renderer);
		}
		catch (Exception exc)
		{
		}
		finally
		{
			// In finally so the viewport is always ended, even when rendering throws.
			Viewport.end();
		}

	}
}
