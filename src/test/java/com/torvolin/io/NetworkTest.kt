/*
 * Calls the app's version-check endpoint through RestClient and BaseController.baseCall, and
 * checks the status code and the parsed data that the callback carries. Each test sets the
 * torvolin.server system property before fetching the client, which points the call at the working
 * backend, a host that cannot be reached, or a path the backend does not serve. The property is
 * set back to the backend's base URL after every test.
 */
package com.torvolin.io

import com.torvolin.AppTest
import com.torvolin.base.callback.BaseCallback
import com.torvolin.base.controller.BaseController
import com.torvolin.model.api.AppVersionData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkTest : AppTest() {

    @After
    fun pointBack() {
        // Later tests expect the client to reach the running backend again.
        System.setProperty("torvolin.server", backend.baseUrl)
    }

    @Test
    fun callThroughRestClientReturnsParsedData() = runBlocking {
        // Sets the version the backend reports before the call, so the parsed fields can be
        // checked against known values.
        backend.setAppVersion(230, "2.3.0")
        val callback = BaseController.baseCall(RestClient.getClient().getCheckAppVersionAsync())
        assertEquals(200, callback.statusAccessing)
        assertEquals(230, callback.data!!.version)
        assertEquals("2.3.0", callback.data!!.version_name)
        // Sets the backend's reported version back for the tests that follow.
        backend.setAppVersion(219, "2.1.9")
    }

    @Test
    fun unreachableServerGives408() = runBlocking {
        // A host under .invalid never resolves, so the call cannot connect, and baseCall reports
        // that as 408.
        System.setProperty("torvolin.server", "http://unreachable.invalid/")
        val callback = BaseController.baseCall(RestClient.getClient().getCheckAppVersionAsync())
        assertEquals(408, callback.statusAccessing)
    }

    @Test
    fun nonSuccessAnswerGives500() = runBlocking {
        // An extra path segment makes the backend answer with a status that is not a success.
        // baseCall maps that to 500 and leaves data null.
        System.setProperty("torvolin.server", backend.baseUrl + "missing/")
        val callback: BaseCallback<AppVersionData> = BaseController.baseCall(RestClient.getClient().getCheckAppVersionAsync())
        assertEquals(500, callback.statusAccessing)
        assertTrue(callback.data == null)
    }
}
