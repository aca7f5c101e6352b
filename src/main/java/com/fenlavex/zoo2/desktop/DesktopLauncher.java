package com.fenlavex.zoo2.desktop;

import java.util.Locale;

import javax.swing.JOptionPane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.fenlavex.zoo2.Main;
import com.fenlavex.zoo2.android.BuildConfig;
import com.fenlavex.zoo2.interfaces.Communicator;
import com.fenlavex.zoo2.interfaces.ConfirmInterface;

/**
 * Desktop start: runs Main in a 480x800 LWJGL3 window, with this class as its Communicator.
 * The language comes from the system locale and URLs open through Gdx.net. LWJGL3 has no text
 * dialog of its own, so the one the phone would show is a Swing input dialog here.
 * Stand-ins: interstitial ads, banners, notifications, sharing, toasts, analytics and the confirm
 * prompt are phone services; here they only print what they would do, and confirm answers no.
 */
public class DesktopLauncher implements Communicator {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Zoo");
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		// The anonymous subclass swaps in its own input so that getTextInput works on desktop,
		// where LWJGL3 shows no text dialog.
		new Lwjgl3Application(new Main(new DesktopLauncher()), config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public void getTextInput(TextInputListener listener, String title, String text, String hint,
							OnscreenKeyboardType type) {
						// showInputDialog blocks until the dialog closes, so it runs on its own
						// thread instead of stalling the render loop.
						new Thread(() -> {
							String input = JOptionPane.showInputDialog(null, title, text);
							// The answer is handed back through postRunnable, so the listener runs
							// on the render thread like every other input callback. A null input
							// means the dialog was cancelled or closed.
							Gdx.app.postRunnable(() -> {
								if (input == null) listener.canceled();
								else listener.input(input);
							});
						}).start();
					}
				};
			}
		};
	}

	@Override
	public void openURL(String url) {
		System.out.println("Open URL: " + url);
		// The URL is printed before it is opened.
		Gdx.net.openURI(url);
	}

	@Override
	public void postConstruct(boolean removedAds) {
	}

	@Override
	public void showInterstitial() {
		System.out.println("Interstitial ad");
	}

	@Override
	public void showToast(String message, boolean longLength) {
		System.out.println("Toast: " + message);
	}

	@Override
	public void cancelNotification() {
		System.out.println("Cancel notification");
	}

	@Override
	public void setNotification(String title, String message, int delay, int resumeTimes) {
		System.out.println("Notification in " + delay + " min: " + title + ": " + message);
	}

	@Override
	public void share(String shareSubject, String shareText, String link, String title) {
		System.out.println("Share: " + shareSubject + " " + shareText + " " + link);
	}

	@Override
	public void sendAnalyticsData(String indexing, String identifier) {
		System.out.println("Analytics: " + indexing + " " + identifier);
	}

	@Override
	public void confirm(ConfirmInterface cl, String info) {
		System.out.println("Confirm: " + info + " (answered no)");
		// The answer comes at once and inside this call, so callers only ever take the no path
		// here.
		cl.no();
	}

	/**
	 * Main passes its portrait flag, so true keeps the 480x800 portrait window.
	 */
	@Override
	public void setOrientation(boolean portrait) {
		// Width and height swap: landscape is 800x480.
		Gdx.graphics.setWindowedMode(portrait ? 480 : 800, portrait ? 800 : 480);
	}

	@Override
	public void showBanners(boolean show) {
		System.out.println("Banners " + (show ? "shown" : "hidden"));
	}

	@Override
	public String getPackage() {
		// This is the package name of the imported BuildConfig, com.fenlavex.zoo2.android.
		return BuildConfig.class.getPackage().getName();
	}

	@Override
	public String getLanguage() {
		// This is the lowercase language code of the system locale, such as "en".
		return Locale.getDefault().getLanguage();
	}
}
