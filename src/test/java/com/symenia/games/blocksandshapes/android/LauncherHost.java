package com.symenia.games.blocksandshapes.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.vending.billing.PlayStoreBillingService;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.GameStatus;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.screen.GameScreen;
import com.symenia.games.blocksandshapes.screen.TitleScreen;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import standin.DeviceGL20;

/**
 * The host's part, as the device would play it around AndroidLauncher under Robolectric: it serves
 * the ad server's files on localhost, binds the Play Store's billing stand-in, plays the GL thread
 * (surface created and changed at 720x1280, then frames) and delivers touches and keys to the GL
 * view as a player makes them.
 */
public class LauncherHost {
	public static final int WIDTH = 720, HEIGHT = 1280;
	static HttpServer adServer;

	public final PlayStoreBillingService billing;
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final AndroidGraphics graphics;
	public final List<String> screens = new ArrayList<>();
	final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	public LauncherHost() {
		this(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
	}

	public LauncherHost(PlayStoreBillingService billing) {
		Application application = RuntimeEnvironment.getApplication();
		serveAdFiles(application.getString(R.string.house_file));
		this.billing = billing;
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
		// The device's Play Store and browser open market: and web links.
		for(String scheme : new String[] {"market", "http", "https"}) {
			ComponentName viewer = new ComponentName("com.android.vending", scheme);
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme(scheme);
			shadowOf(application.getPackageManager()).addActivityIfNotPresent(viewer);
			shadowOf(application.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		}
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceCreated(gl10, null);
		graphics.setGL20(DeviceGL20.create());
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	static synchronized void serveAdFiles(String houseFileUrl) {
		if(adServer != null) {
			return;
		}
		try {
			adServer = HttpServer.create(new InetSocketAddress("localhost", URI.create(houseFileUrl).getPort()), 0);
			adServer.createContext("/", exchange -> {
				File file = new File("stubs/adserver", exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			adServer.start();
		} catch(Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public com.symenia.ad.BannerManager banners() {
		return activity.bannerManager;
	}

	public com.symenia.ad.InterstitialManager interstitials() {
		return activity.interstitialManager;
	}

	/** The activity started last, e.g. a browser opened on a link; null when none was. */
	public Intent started() {
		frame();
		Intent last = null;
		for(Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
			last = intent;
		}
		return last;
	}

	public BlocksAndShapesGame game() {
		return (BlocksAndShapesGame) activity.getApplicationListener();
	}

	/** One turn of the main looper, then one frame of the GL thread. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame(gl10);
		Object screen = game().getScreen();
		String name = screen == null ? null : screen.getClass().getSimpleName();
		if(name != null && (screens.isEmpty() || !screens.get(screens.size() - 1).equals(name))) {
			screens.add(name);
		}
		try {
			Thread.sleep(4);
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Frames for this much real time: libGDX animations and Timer tasks run on real time. */
	public void frames(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while(System.nanoTime() < end) {
			frame();
		}
	}

	/** Frames until the condition holds; fails after the timeout. */
	public void until(String what, float timeoutSeconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (timeoutSeconds * 1e9);
		while(!condition.getAsBoolean()) {
			if(System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screens " + screens);
			}
			frame();
		}
	}

	public <T> T screen(Class<T> type) {
		return type.isInstance(game().getScreen()) ? type.cast(game().getScreen()) : null;
	}

	public void startToTitle() {
		until("title screen", 20, () -> screens.contains("TitleScreen"));
	}

	/** Starts to the title and closes the house interstitial it shows on the first visit. */
	public TitleScreen title() {
		startToTitle();
		until("house interstitial", 10, () -> game().interstitialManager.isHouseInterstitialLoaded());
		back();
		return screen(TitleScreen.class);
	}

	/** Opens a stage the way the stage select does, and waits for play to begin. */
	public GameScreen stage(StageType type, int number) {
		game().setScreen(new GameScreen(game(), type, number));
		GameScreen stage = screen(GameScreen.class);
		until("play", 3, () -> stage.gameStatus == GameStatus.IN_PLAY);
		return stage;
	}

	void touch(int action, float screenX, float screenY) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, screenX, screenY, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	/** A tap at a point of the HUD stage. */
	public void tapHud(float stageX, float stageY) {
		Vector2 point = game().hudStage.stageToScreenCoordinates(new Vector2(stageX, stageY));
		touch(MotionEvent.ACTION_DOWN, point.x, point.y);
		touch(MotionEvent.ACTION_UP, point.x, point.y);
	}

	/** A tap on the middle of an actor of the HUD. */
	public void tap(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f));
		tapHud(point.x, point.y);
	}

	/** A drag between two points of the game screen's world, in steps. */
	public void drag(com.badlogic.gdx.graphics.Camera camera, float fromX, float fromY, float toX, float toY) {
		Vector3 from = camera.project(new Vector3(fromX, fromY, 0));
		Vector3 to = camera.project(new Vector3(toX, toY, 0));
		touch(MotionEvent.ACTION_DOWN, from.x, HEIGHT - from.y);
		for(int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 5, HEIGHT - (from.y + (to.y - from.y) * i / 5));
		}
		touch(MotionEvent.ACTION_UP, to.x, HEIGHT - to.y);
	}

	/** The back key as the device delivers it: a key event to the focused GL view. */
	public void back() {
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Plays the Play Store's checkout screen behind the last buy intent, and returns its result. */
	public void checkout() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		Intent buyIntent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		Intent result = new Intent();
		shadowOf(activity).callOnActivityResult(request.requestCode, billing.checkout(buyIntent, result), result);
		frame();
	}

	/** Pauses the activity while a GL thread takes the pause, as on a device. */
	public void pause() throws InterruptedException {
		AtomicBoolean paused = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while(!paused.get()) {
				graphics.onDrawFrame(gl10);
			}
		});
		glThread.start();
		controller.pause();
		paused.set(true);
		glThread.join();
	}

	/** Every actor on the HUD stage, windows' children included. */
	public List<Actor> actors() {
		List<Actor> all = new ArrayList<>();
		collect(game().hudStage.getRoot(), all);
		return all;
	}

	static void collect(Group group, List<Actor> all) {
		for(Actor child : group.getChildren()) {
			all.add(child);
			if(child instanceof Group) {
				collect((Group) child, all);
			}
		}
	}

	/** The first button on the HUD with the skin's style of that name. */
	public Button button(String style) {
		Button.ButtonStyle wanted = game().assetManager.hudSkin.get(style, Button.ButtonStyle.class);
		for(Actor actor : actors()) {
			if(actor instanceof Button && ((Button) actor).getStyle() == wanted) {
				return (Button) actor;
			}
		}
		return null;
	}

	public Label label(String text) {
		for(Actor actor : actors()) {
			if(actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
				return (Label) actor;
			}
		}
		return null;
	}

	public void destroy() throws InterruptedException {
		pause();
		controller.stop().destroy();
	}
}
