/*
 * Exercises JsonCallback over real HTTP round trips against the local stub server. Each test sends
 * one request, stores whatever reaches the callback in an AtomicReference, and then pumps the main
 * looper through TestSupport.await until that reference is filled, because the answer is delivered
 * asynchronously. The cases cover a parsed success, a server failure that becomes an AppException
 * and a toast, an unreachable host that shows the network-failure toast, and a JSONObject answer
 * that carries an error.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.obvobex.epiroc.component.http.BaseDTO;
import com.obvobex.epiroc.component.http.JsonCallback;
import com.obvobex.epiroc.data.AppException;
import com.obvobex.epiroc.data.ProjectInfoDTO;
import com.obvobex.epiroc.server.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** JsonCallback and the OkGo replacement against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {

    @Before
    public void startServer() throws Exception {
        // This runs before every test, but TestSupport.server() starts the server only on its
        // first call in the JVM and returns that same instance afterwards.
        TestSupport.server();
    }

    @Test
    public void successAnswerReachesDoSuccessParsed() throws Exception {
        // The callback runs after this method has moved on, and an anonymous class cannot reassign
        // a local variable, so the parsed DTO is handed back through this holder.
        AtomicReference<ProjectInfoDTO> result = new AtomicReference<>();
        Api.findProjectCategoryList(new JsonCallback<ProjectInfoDTO>() {
            @Override
            protected void doSuccess(ProjectInfoDTO dto) {
                result.set(dto);
            }
        });
        // This keeps polling until doSuccess has stored a value; await throws an AssertionError
        // after ten seconds if nothing arrives.
        TestSupport.await(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        assertEquals(4, result.get().getList().size());
        assertEquals("pc_a", result.get().getList().get(0).getFlag());
    }

    @Test
    public void failedAnswerShowsTheServersMessage() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("customerName", "Li");
        // The stub answers this feedback request with a failure, which JsonCallback routes to
        // onError instead of doSuccess.
        Api.addUserFeedBack(params, new JsonCallback<BaseDTO>() {
            @Override
            protected void doSuccess(BaseDTO dto) {
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<BaseDTO> response) {
                // The exception is captured first and super.onError is still called, because the
                // toast checked below comes from JsonCallback's own handling.
                error.set(response.getException());
                super.onError(response);
            }
        });
        TestSupport.await(() -> error.get() != null);
        assertTrue(error.get() instanceof AppException);
        // The toast text must equal the AppException message, so the server's message reaches the
        // user unchanged.
        assertEquals(error.get().getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsTheNetworkFailure() throws Exception {
        AtomicReference<Boolean> finished = new AtomicReference<>(false);
        // Port 9 on the loopback address normally has no listener, so the request fails before any
        // HTTP answer arrives.
        OkGo.<BaseDTO>post("http://127.0.0.1:9/epiroc/none.do").execute(new JsonCallback<BaseDTO>() {
            @Override
            protected void doSuccess(BaseDTO dto) {
            }

            @Override
            public void onFinish() {
                // The test waits for onFinish rather than onError because OkGo calls it after the
                // error handling, by which point the failure toast has already been shown.
                finished.set(true);
            }
        });
        TestSupport.await(finished::get);
        // When no server answer exists, the fixed fail_network string is shown instead of an
        // exception message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fail_network),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsonObjectAnswerWithErrIsAnAppException() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Even when the callback's type is a raw JSONObject, an error in the answer must reach
        // onError as an AppException rather than going to doSuccess.
        Api.findWorkingProcedureDetail("no-such-step", new JsonCallback<JSONObject>() {
            @Override
            protected void doSuccess(JSONObject object) {
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                error.set(response.getException());
                super.onError(response);
            }
        });
        TestSupport.await(() -> error.get() != null);
        assertTrue(error.get() instanceof AppException);
    }
}
