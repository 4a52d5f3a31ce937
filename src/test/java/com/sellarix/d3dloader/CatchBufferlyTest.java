package com.sellarix.d3dloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Environment;
import android.view.View;

import com.sellarix.R;
import com.sellarix.TestSupport;
import com.sellarix.application.Global;
import com.sellarix.data.SqliteData;
import com.sellarix.http.ButterfiyDataFetch;
import com.sellarix.http.MD5;
import com.sellarix.main.MainTabActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipException;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The catch tab as MainTabActivity starts it, at the first area of the game server's data: find
 * the butterflies, aim at one and shake to catch it, collect it into the book. The compass, the
 * accelerometer, the camera and the sound player are Robolectric's shadows; OpenGL draws nothing
 * here, so the GL frames run with a GL11 that keeps the matrices GLU reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchBufferlyTest {
	/**
	 * Every data source the player is asked about, in order, so a test can require exactly one
	 * sound and which one.
	 */
	private final List<DataSource> sounds = new ArrayList<DataSource>();
	private MainTabActivity main;
	private ShadowSensorManager sensors;
	private Sensor motion;
	private Sensor compass;

	@Test
	public void findBuildsTheButterfliesTheServerListsAroundTheDevice() throws Exception {
		CatchBufferly c = openCatchTab();

		// The first area request carries the device's latitude as the server gets it, a string.
		assertEquals("31.2304", new JSONObject(GameServer.requests("area").get(0)).getString("center_lat"));
		// the three areas in reach name groups "1", "3" and "1,2"
		List<String> fetches = GameServer.requests("butterfly");
		// The last fetch is read because it is the one made once all the areas in reach are known.
		String groups = new JSONObject(fetches.get(fetches.size() - 1)).getString("group_ids");
		// Compared as sets: order does not matter, and the "1" named by two areas counts once.
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3")), new HashSet<String>(Arrays.asList(groups.split(","))));
		// of 1001-1004, 1002 waits for its coords_frontid 1001 to be owned and 1004 is hidden until
		// scanned; 1003 is limited but not owned yet
		List<String> names = new ArrayList<String>();
		// The shown list keeps the server's order, so the names compare as a list.
		for (ButterflyObject shown : c.glSurfaceView.butterflies) {
			names.add(shown.getdata().name);
		}
		assertEquals(Arrays.asList("红凤蝶", "蓝夜蛾"), names);
		ButterflyObject b = c.glSurfaceView.butterflies.get(0);
		assertNotNull(b.wing_r.material.texture);
		// Downloaded pictures are cached under cache/ on external storage, named by the MD5 of the
		// picture's name.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cache/" + MD5.getMD5("bf_red.png")).exists());
	}

	@Test
	public void aShakeWithTheCursorLockedOnAButterflyCatchesIt() throws Exception {
		CatchBufferly c = openCatchTab();
		ButterflyObject b = c.glSurfaceView.butterflies.get(0);

		aimAndShake(c, b);

		// Locking the cursor is what makes a butterfly the target, before the shake catches it.
		assertSame(b, c.glSurfaceView.targetButterfly);
		assertEquals("你抓到了红凤蝶!", c.text.getText().toString());
		for (View shown : new View[] {c.text, c.netimg, c.bt2, c.butterfly}) {
			assertEquals(View.VISIBLE, shown.getVisibility());
		}
		assertSame(b.getdata(), c.butterfly.getbutterfly().getdata());
		// The tab bar stays hidden while the catch result is on screen.
		assertEquals(View.GONE, main.findViewById(R.id.main_radio).getVisibility());
		// One sound only: a second shake counted, or a second sound, would add an entry.
		assertEquals(Arrays.asList(asset("catch.caf")), sounds);
	}

	@Test
	public void collectStoresTheButterflyAndOpensTheBookOnIt() throws Exception {
		CatchBufferly c = openCatchTab();
		aimAndShake(c, c.glSurfaceView.butterflies.get(0));

		c.bt2.performClick();
		// Lets the collect request and its reply run before the database is read.
		TestSupport.settle();
		assertEquals("1001", new JSONObject(GameServer.requests("collect").get(0)).getString("butterflyid"));
		assertEquals(1, SqliteData.getOneButterflynum(c, "1001"));

		GL11 gl = matrixGl();
		// No GL thread runs here, so the rise is drawn frame by frame until it clears collect.
		while (c.butterfly.collect) {
			c.butterfly.onDrawFrame(gl); // the rise; its last frame sends message 3
		}
		TestSupport.settle();
		assertEquals("1", Global.getInstance().catchButtflySeriesId);
		assertEquals("book_tab", main.getTabHost().getCurrentTabTag());
		// the book reads Global's pbutterflyid on opening, then clears it
		ActivityGroup book = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("1001", book.getLocalActivityManager().getActivity("MyButterflyScrollView").getIntent().getStringExtra("bid"));
	}

	@Test
	public void aRefusedCollectStoresNothing() throws Exception {
		CatchBufferly c = openCatchTab();
		aimAndShake(c, c.glSurfaceView.butterflies.get(0));
		// After the reset the session token is unknown to the server, so the reply is a refusal.
		GameServer.reset(); // the server forgets the session, so it refuses the collect

		c.bt2.performClick();
		TestSupport.settle();

		// The request is still sent once; only the reply decides what is kept.
		assertEquals(1, GameServer.requests("collect").size());
		assertEquals(0, SqliteData.getOneButterflynum(c, "1001"));
		// collect never turns on, so no rise is drawn and the tab does not switch to the book.
		assertFalse(c.butterfly.collect);
		assertEquals("catch_tab", main.getTabHost().getCurrentTabTag());
	}

	/** Starts the program signed in, with a location fix at the first area, and picks the catch tab. */
	private CatchBufferly openCatchTab() throws Exception {
		TestSupport.fresh();
		Context app = RuntimeEnvironment.getApplication();
		// Marks the questionnaire as done, so the program does not treat this as a first run that
		// locks the tabs on the info tab.
		app.getSharedPreferences("iButterflyData", 0).edit().putBoolean("isquestioned", true).commit();
		// The sensors are added before the activity is built, so the catch tab finds them when it
		// registers its listeners.
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		motion = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(motion);
		sensors.addSensor(compass);
		// Asset file descriptors become "asset@<offset>", so a played sound compares by value with
		// asset().
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			// A duration of 500 ms and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});

		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.settle();
		main.findViewById(R.id.radio_button1).performClick();
		// Twice: once for the area reply, once for the butterfly fetch that needs its group ids.
		TestSupport.settle();
		TestSupport.settle();
		return (CatchBufferly) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Points the device at the butterfly: the compass heading towards it, and gravity (0, g sin t,
	 * g cos t), which CatchBufferly turns into a pitch of t + 90 degrees, tilting the view to its
	 * height. One GL frame then locks the cursor on it, and a jolt shakes.
	 */
	private void aimAndShake(CatchBufferly c, ButterflyObject b) throws InterruptedException {
		Vector3D p = b.obj.position;
		// The heading as the compass reports it: a butterfly straight ahead at (0, 0, -5) gives 0
		// degrees, one at (5, 0, 0) gives 90.
		send(compass, (float) Math.toDegrees(Math.atan2(p.x, -p.z)), 0, 0);
		// For a butterfly at eye height, p.y = 0, t is -90 degrees, gravity is (0, -9.8, 0) and
		// the pitch t + 90 is 0.
		double t = Math.atan2(-p.y, Math.hypot(p.x, p.z)) - Math.PI / 2;
		for (int i = 0; i < 30; i++) { // a shake counts only after 30 checks, at most one each 50 ms
			// Spacing the events by the interval makes each one count as a check.
			Thread.sleep(CatchBufferly.UPDATE_INTERVAL);
			send(motion, 0, (float) (9.8 * Math.sin(t)), (float) (9.8 * Math.cos(t)));
		}
		GL11 gl = matrixGl();
		// Sets the 480x800 viewport and projection that the frame's screen positions are worked
		// out with.
		c.glSurfaceView.onSurfaceChanged(gl, 480, 800);
		c.glSurfaceView.onDrawFrame(gl);
		assertTrue(c.curser.isLockon);
		// Without this wait the jolt would fall inside the last check's interval and be ignored.
		Thread.sleep(CatchBufferly.UPDATE_INTERVAL);
		// A jolt of about 17 against the 9.8 of gravity at rest.
		send(motion, 12, 12, 0);
	}

	private void send(Sensor sensor, float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build(), sensor);
	}

	private static DataSource asset(String name) throws Exception {
		// Built the same way as the transform in openCatchTab, so the two compare equal.
		return DataSource.toDataSource("asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset());
	}

	/** A GL11 that keeps the model-view and projection stacks and the viewport, and does nothing else. */
	private static GL11 matrixGl() {
		final ArrayDeque<float[]> modelview = new ArrayDeque<float[]>();
		final ArrayDeque<float[]> projection = new ArrayDeque<float[]>();
		final int[] viewport = new int[4];
		// Held in an array because the handler can only capture effectively final locals.
		final int[] state = {GL10.GL_MODELVIEW, 0}; // matrix mode, last buffer name
		modelview.push(new float[16]);
		projection.push(new float[16]);
		Matrix.setIdentityM(modelview.peek(), 0);
		Matrix.setIdentityM(projection.peek(), 0);
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, (proxy, method, a) -> {
			// The stack is chosen anew on each call, following the current matrix mode as GL does.
			ArrayDeque<float[]> stack = state[0] == GL10.GL_PROJECTION ? projection : modelview;
			float[] m = stack.peek();
			switch (method.getName()) {
			case "glMatrixMode": state[0] = (Integer) a[0]; break;
			case "glLoadIdentity": Matrix.setIdentityM(m, 0); break;
			// The pushed copy is a clone, so later changes to the top leave the saved matrix
			// alone.
			case "glPushMatrix": stack.push(m.clone()); break;
			case "glPopMatrix": stack.pop(); break;
			case "glTranslatef": Matrix.translateM(m, 0, (Float) a[0], (Float) a[1], (Float) a[2]); break;
			case "glScalef": Matrix.scaleM(m, 0, (Float) a[0], (Float) a[1], (Float) a[2]); break;
			case "glRotatef": Matrix.rotateM(m, 0, (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]); break;
			case "glFrustumf":
				float[] f = new float[16];
				Matrix.frustumM(f, 0, (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3], (Float) a[4], (Float) a[5]);
				// Multiplies the current matrix by the frustum, as glFrustumf does; m is cloned
				// because multiplyMM's result must not overlap its inputs.
				Matrix.multiplyMM(m, 0, m.clone(), 0, f, 0);
				break;
			case "glViewport": for (int i = 0; i < 4; i++) viewport[i] = (Integer) a[i]; break;
			// Any glGetIntegerv request is answered with the viewport, since GLU asks only for
			// that.
			case "glGetIntegerv": System.arraycopy(viewport, 0, (int[]) a[1], (Integer) a[2], 4); break;
			case "glGetFloatv":
				System.arraycopy((Integer) a[0] == GL11.GL_PROJECTION_MATRIX ? projection.peek() : modelview.peek(), 0, (float[]) a[1], (Integer) a[2], 16);
				break;
			// Buffer names count up from 1, so none is 0.
			case "glGenBuffers": ((int[]) a[1])[(Integer) a[2]] = ++state[1]; break;
			default: break;
			}
			// Int methods return 0, boolean ones false, void ones null.
			return method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? (Object) false : null;
		});
	}

	@Test
	public void aShakeInThePauseAfterACatchDoesNothingAndOneAfterItSendsTheButterflyAway() throws Exception {
		CatchBufferly c = openCatchTab();
		aimAndShake(c, c.glSurfaceView.butterflies.get(0));
		ButterflyObject caught = c.butterfly.getbutterfly();

		// the pause is 130 checks, at most one each 50 ms, however fast the jolts come
		for (int i = 0; i < 140; i++) {
			// Jolts with no wait between them: 140 of them come to only a few checks, well short
			// of the 130 the pause lasts.
			send(motion, i % 2 * 12, i % 2 * 12, 0);
		}
		assertEquals(ButterflyObject.ButterflyMoveType.ButterflyMoveTypeStop, caught.moveType);
		// 130 spaced checks at rest let the pause run out.
		for (int i = 0; i < 130; i++) {
			Thread.sleep(CatchBufferly.UPDATE_INTERVAL);
			send(motion, 0, 0, 9.8f);
		}
		Thread.sleep(CatchBufferly.UPDATE_INTERVAL);
		// The first shake after the pause is the one that sends the butterfly off.
		send(motion, 12, 12, 0);
		assertEquals(ButterflyObject.ButterflyMoveType.ButterflyMoveTypeFlight, caught.moveType);

		// it flies off one way: each frame takes it further along z
		GL11 gl = matrixGl();
		float z = caught.obj.position.z;
		for (int i = 0; i < 5; i++) {
			c.butterfly.onDrawFrame(gl);
			// z falls on every frame, not just overall, so the flight keeps one direction.
			assertTrue(caught.obj.position.z < z);
			z = caught.obj.position.z;
		}
	}

	/**
	 * An object placed by a plain translation, seen from a camera 5 back, through the catch
	 * screen's projection (45 degrees, 480x800): its screen point, worked out by hand for the eye
	 * position (1, 2, -10), is its position projected once.
	 */
	@Test
	public void anObjectIsProjectedAtItsPositionThroughTheGlMatrices() {
		GL11 gl = matrixGl();
		gl.glViewport(0, 0, 480, 800);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		GLU.gluPerspective(gl, 45.0f, 480f / 800f, 0.1f, 1000.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glTranslatef(0, 0, -5);
		Object3D o = new Object3D();
		o.position = new Vector3D(1, 2, -5);
		double f = 1 / Math.tan(Math.toRadians(22.5)); // x' = f / aspect * x / -z, y' = f * y / -z
		float nx = (float) (f / (480.0 / 800.0) * 1 / 10);
		float ny = (float) (f * 2 / 10);

		// Push and pop around each call, so both start from the same model-view matrix.
		gl.glPushMatrix();
		o.applyCoord3(gl);
		gl.glPopMatrix();
		// With f about 2.4142, nx is about 0.4024 and ny about 0.4828, giving a screen point near
		// (336.6, 593.1).
		assertEquals(240 * (1 + nx), o.displayPos.x, 0.01f);
		assertEquals(400 * (1 + ny), o.displayPos.y, 0.01f);

		gl.glPushMatrix();
		o.applyCoord2(gl); // normalized device units
		gl.glPopMatrix();
		assertEquals(nx, o.displayPos.x, 0.0001f);
		assertEquals(ny, o.displayPos.y, 0.0001f);
	}

	/**
	 * A model as a download leaves it unpacked in its folder: a box of six quads whose corners give
	 * normals but no texture index, and a material file with colours, shininess and an image. It
	 * loads as the catch loads a butterfly's model, and a second time from the loader's cache.
	 */
	@Test
	public void aDownloadedModelLoadsWithItsQuadsNormalsAndMaterial() throws Exception {
		TestSupport.fresh();
		File dir = new File(Obj3DManager.path("box"));
		dir.mkdirs();
		Files.write(new File(dir, "box.obj").toPath(), ("mtllib box.mtl\n"
				+ "v -1 -1 -1\nv 1 -1 -1\nv 1 1 -1\nv -1 1 -1\nv -1 -1 1\nv 1 -1 1\nv 1 1 1\nv -1 1 1\n"
				+ "vn 0 0 -1\nvn 0 0 1\nvn 0 -1 0\nvn 0 1 0\nvn -1 0 0\nvn 1 0 0\n"
				+ "g wing_r\nusemtl wing\n"
				+ "f 1//1 4//1 3//1 2//1\nf 5//2 6//2 7//2 8//2\nf 1//3 2//3 6//3 5//3\n"
				+ "f 4//4 8//4 7//4 3//4\nf 1//5 5//5 8//5 4//5\nf 2//6 3//6 7//6 6//6\n").getBytes());
		Files.write(new File(dir, "box.mtl").toPath(),
				"newmtl wing\nNs 40\nKd 0.8 0.2 0.1\nKs 0.5 0.5 0.5\nmap_Kd box.png\n".getBytes());
		FileOutputStream png = new FileOutputStream(new File(dir, "box.png"));
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();

		WFObjLoader loader = new WFObjLoader();
		// Not right-handed: the loader mirrors z.
		loader.rightHanded = false;
		String path = Obj3DManager.fetchObjPath("box");
		Object3D wing = loader.object3DWithPath(path).object3DForName("wing_r");

		assertEquals(36, wing.vertexIndexes.limit()); // 6 quads, 2 triangles each
		// the first quad 1 4 3 2 gives triangles 1 4 3 and 1 3 2; z is mirrored (left-handed)
		float[] second = new float[9];
		// Skips the first triangle: 3 corners of 3 floats each.
		wing.vertices.position(9);
		wing.vertices.get(second);
		// Corners 1, 3 and 2, each with z flipped from -1 to 1.
		assertEquals(Arrays.toString(new float[] {-1, -1, 1, 1, 1, 1, 1, -1, 1}), Arrays.toString(second));
		// One normal of 3 floats for each of the 36 indices.
		assertEquals(36 * 3, wing.normals.limit());
		// The z of the first normal.
		assertEquals(1f, wing.normals.get(2), 0f); // vn 0 0 -1, mirrored
		assertEquals(40f, wing.material.shininess, 0f);
		// An alpha of 1 is added to the three colour values in the file.
		assertEquals(Arrays.toString(new float[] {0.8f, 0.2f, 0.1f, 1}), Arrays.toString(wing.material.diffuse.getcvalue()));
		assertEquals(Arrays.toString(new float[] {0.5f, 0.5f, 0.5f, 1}), Arrays.toString(wing.material.specular.getcvalue()));
		assertEquals(2, wing.material.texture.bitmap.getWidth());

		// The second load comes from the loader's cache and gives the same triangles.
		assertEquals(36, loader.object3DWithPath(path).object3DForName("wing_r").vertexIndexes.limit());
	}

	/** The server's reply to a model key is no archive, as a cut-off download: each call fetches it again. */
	@Test
	public void aModelThatFailsToUnzipIsFetchedAgain() throws Exception {
		TestSupport.fresh();
		for (int i = 0; i < 2; i++) {
			try {
				// The key names a picture, so the server's reply for it is not an archive.
				Obj3DManager.fetchObjPath("bf_red.png");
				fail();
			} catch (ZipException expected) {
			}
		}
		// A failed unzip leaves nothing behind that would count as a stored model.
		assertFalse(Obj3DManager.isExists("bf_red.png"));
	}

	/** A wing picture in the cache answers each later request at once, and leaves no file open. */
	@Test
	public void aCachedPictureIsReadWithoutKeepingItsFileOpen() throws Exception {
		TestSupport.fresh();
		final List<Bitmap> got = new ArrayList<Bitmap>();
		CachedResource res = new CachedResource((bitmap, id) -> got.add(bitmap));
		res.getImage("bf_red.png", 0); // downloads it
		TestSupport.settle();
		assertNotNull(got.get(0));

		// Counts this process's open file descriptors, as Linux lists them.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 1; i <= 100; i++) {
			res.getImage("bf_red.png", i);
		}
		assertEquals(101, got.size());
		// A hundred cached reads leave fewer than 50 more descriptors open, so each read does not
		// keep its file.
		assertTrue(new File("/proc/self/fd").list().length - open < 50);
	}

	/** A butterfly list in XML: a coupon the server marks used stays used, and an expiry at 12:00 is noon. */
	@Test
	public void anXmlButterflyKeepsItsUsedCouponAndANoonExpiry() throws Exception {
		String xml = "<butterflies><butterfly id=\"1001\" name=\"红凤蝶\" used=\"1\" expire=\"2030-06-01 12:00:00\"/></butterflies>";
		ButterflyData b = ButterfiyDataFetch.butterflyXmlData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).get(0);
		assertTrue(b.getused_coupon());
		// HH is the 24-hour field, so 12:00 is noon.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-06-01 12:00"), b.getexpire());
	}
}
