/*
 * Follows the first start. MainActivity sends a user who has not been onboarded to
 * PermissionOnboardActivity, whose OK stores the acknowledgement and requests storage permission.
 * A denial closes that screen, and on resume MainActivity asks for the permission itself.
 */
package uk.solrilix.offlinebritain.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.AppSettings;
import uk.solrilix.offlinebritain.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionOnboardTest {

    @Test
    public void okStoresTheAcknowledgementAsksForStorageAndCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With nothing stored yet, MainActivity's setup starts the onboarding screen.
        assertEquals(PermissionOnboardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PermissionOnboardActivity onboard = Robolectric.buildActivity(PermissionOnboardActivity.class).setup().get();
        onboard.findViewById(R.id.button_ok).performClick();
        assertTrue(AppSettings.getInstance().isOnboarded());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(onboard).getLastRequestedPermission().requestedPermissions);
        // The screen stays open until the permission answer arrives.
        assertFalse(onboard.isFinishing());

        // Delivers a denial by hand, as the platform would after its prompt.
        onboard.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(onboard.isFinishing());

        // Back on the map, the user is asked directly rather than sent to onboarding again.
        controller.pause().resume();
        // Pausing and resuming reruns MainActivity's resume checks. The permission request is
        // recorded both as this started intent and as a requested permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivity().getAction());
        assertArrayEquals(storage, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
