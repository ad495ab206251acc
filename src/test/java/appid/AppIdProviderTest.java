/*
 * Checks that AppIdProvider takes the app id from the context's resources and looks it up only
 * once, caching both a found id and a missing one (null). A ContextWrapper counts package-name
 * reads and supplies the resources to search.
 */
package appid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdProviderTest {

    /** Counts the reader's look-ups (one package name per read) over the given resources. */
    static final class AppContext extends ContextWrapper {
        /**
         * Incremented on each getPackageName call; one provider should cause exactly one read.
         */
        int reads;
        final Resources resources;

        AppContext(Context base, Resources resources) {
            super(base);
            this.resources = resources;
        }

        @Override
        public String getPackageName() {
            reads++;
            return super.getPackageName();
        }

        /**
         * Returning the supplied resources lets the test choose whether the id resource can be
         * found.
         */
        @Override
        public Resources getResources() {
            return resources;
        }
    }

    @Test
    public void returnsDeclaredIdAndReadsOnceEvenWhenNone() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext declared = new AppContext(app, app.getResources());
        AppIdProvider provider = new AppIdProvider(declared);
        // The second call must come from the cache, so the read count stays at one.
        assertEquals("uk.solrilix.offlinebritain", provider.getAppId());
        assertEquals("uk.solrilix.offlinebritain", provider.getAppId());
        assertEquals(1, declared.reads);

        Resources base = app.getResources();
        // getIdentifier always returns 0 here, so the resource is never found.
        Resources undeclared = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return 0;
            }
        };
        AppContext none = new AppContext(app, undeclared);
        provider = new AppIdProvider(none);
        // A missing id is cached as well: two null results from one read.
        assertNull(provider.getAppId());
        assertNull(provider.getAppId());
        assertEquals(1, none.reads);
    }
}
