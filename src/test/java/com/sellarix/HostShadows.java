package com.sellarix;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part (robolectric.properties names these): Robolectric's own shadows of TabHost,
 * TabActivity and ActivityGroup are fakes that start no pages, so these empty shadows put the
 * framework's real code back; its Activity keeps a page's parent, result and finish to itself,
 * where a page of a tab or group hands them to its group; SDK 35 asks its system context, which
 * Robolectric does not have, whether a page is an SDK-sandbox activity, which no page of this app
 * is; stopping a method trace that never started throws here, where a device ignores it; and
 * java.net of the JVM answers URL.getContent() for a picture with an AWT image, where Android
 * answers with the stream that the app's image loaders read.
 */
public class HostShadows {
	/**
	 * Robolectric's own TabHost shadow is a fake that starts no pages; this empty shadow lets the
	 * framework's real TabHost code run instead.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(Activity.class)
	public static class PageActivity extends ShadowActivity {
		static {
			try {
				// A content handler factory can be set only once per JVM, and a second call throws
				// Error. Each Robolectric sandbox runs this static block again, so the catch
				// swallows that Error.
				URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
					@Override
					public Object getContent(URLConnection connection) throws IOException {
						// The factory ignores the content type, so every URL.getContent() call
						// returns the raw stream, not only calls for pictures.
						return connection.getInputStream();
					}
				});
			} catch (Error setByAnEarlierSandbox) {
			}
		}

		@RealObject
		private Activity page;

		@Implementation
		protected Activity getParent() {
			// @Direct calls the framework's own getParent and skips ShadowActivity's, so a page
			// started by a group sees that group as its parent.
			return reflector(Page.class, page).getParent();
		}

		@Implementation
		protected void setResult(int resultCode, Intent data) {
			// Both copies are kept. The shadow's copy is what shadowOf(page).getResultCode()
			// reads, and the direct call sets the fields that the framework's code reads.
			super.setResult(resultCode, data);
			reflector(Page.class, page).setResult(resultCode, data);
		}

		@Implementation
		protected void finish() {
			super.finish();
			// A top-level activity has no parent. A page of a tab or group hands its finish to
			// that group.
			if (getParent() != null) {
				getParent().finishFromChild(page);
			}
		}
	}

	@ForType(Activity.class)
	interface Page {
		@Direct
		Activity getParent();

		@Direct
		void setResult(int resultCode, Intent data);
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends PageActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(Debug.class)
	public static class QuietDebug extends ShadowDebug {
		@Implementation
		protected static void stopMethodTracing() {
		}
	}

	/**
	 * The class is named by string and marked isInAndroidSdk = false because it is not part of the
	 * public SDK classes.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
