package pl.obsalix.pogoda

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.obsalix.backend.StringResources

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun pinnedStringIdsAndLayoutsResolveThroughTheAppContext() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("http://127.0.0.1:18089/", context.getString(StringResources.pogoda_api_prod_url))
        assertEquals(context.getString(R.string.pl_obsalix_rodosdk_rodo_close),
            context.getString(pl.obsalix.rodo.StringResources.pl_obsalix_rodosdk_rodo_close))
        val themed = ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_NoActionBar)
        assertNotNull(LayoutInflater.from(themed).inflate(R.layout.abc_screen_simple, null))
    }
}
