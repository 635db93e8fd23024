package com.valtelin.mobile.android.gamekitfree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.widget.ImageView;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a person does to the screens: menu items, dialogs.
 */
public class Ui {
	/** The screen's own options menu. */
	public static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Selects the item with that title from the screen's own options menu. */
	public static void menu(Activity activity, String title) {
		Menu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				activity.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		fail("No menu item " + title);
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	/** Taps a button of the latest dialog, such as AlertDialog.BUTTON_POSITIVE. */
	public static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Empties a screen's static fields, as a new start of the app finds them. */
	public static void newStart(Class<?> screen, String... fields) {
		for (String field : fields) {
			ReflectionHelpers.setStaticField(screen, field, null);
		}
	}
}
